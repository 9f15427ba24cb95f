// Stand-in for QQ's profile service (a sign-in service, not rebuilt): it answers from the profiles
// it holds by openid, which the example or a test gives it, as QQ's server holds them.
package com.tencent.connect

import android.content.Context
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

class UserInfo(context: Context, private val token: QQToken) {
    fun getUserInfo(listener: IUiListener) {
        val profile = profiles[token.openId]
        if (token.accessToken.isNullOrEmpty() || profile == null) {
            listener.onError(UiError(-1, "no profile for this token"))
        } else {
            listener.onComplete(JSONObject(profile))
        }
    }

    companion object {
        /** Profiles by openid, with "nickname" and "figureurl_qq_2". */
        @JvmField
        val profiles = HashMap<String, Map<String, String>>()
    }
}
