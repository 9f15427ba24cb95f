// Stand-in for the old Weibo SDK: the text of a post.
package com.sina.weibo.sdk.api

class TextObject {
    var text: String? = null
}
