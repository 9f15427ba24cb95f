// Stand-in for the QQ Connect SDK: the app id with the logged-in user's openid and access token.
package com.tencent.connect

class QQToken(val appId: String) {
    var openId: String? = null
    var accessToken: String? = null
    var expiresIn: String? = null
}
