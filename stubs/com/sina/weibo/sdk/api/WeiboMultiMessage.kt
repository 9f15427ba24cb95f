// Stand-in for the old Weibo SDK: a post to share.
package com.sina.weibo.sdk.api

class WeiboMultiMessage {
    var textObject: TextObject? = null
}
