// Stand-in for the old Weibo SDK: how a share ended.
package com.sina.weibo.sdk.share

interface WbShareCallback {
    fun onWbShareSuccess()
    fun onWbShareCancel()
    fun onWbShareFail()
}
