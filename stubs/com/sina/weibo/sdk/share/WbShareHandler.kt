// Stand-in for the old Weibo SDK: a share starts the Weibo app (com.sina.weibo) with the text,
// for a result. Weibo answers through a new intent or the activity result, whose extra "wb_result"
// is 0 for success or 1 for cancel; anything else is a failure.
package com.sina.weibo.sdk.share

import android.app.Activity
import android.content.Intent
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.WeiboMultiMessage

class WbShareHandler(private val activity: Activity) {
    private var appKey: String? = null

    fun registerApp(): Boolean {
        appKey = WbSdk.authInfo?.appKey
        return appKey != null
    }

    /** Always through the Weibo app, whatever [clientOnly] says. */
    fun shareMessage(message: WeiboMultiMessage, clientOnly: Boolean) {
        val intent = Intent(ACTION_SHARE).setPackage(WEIBO)
                .putExtra("appKey", appKey)
                .putExtra("text", message.textObject?.text)
        activity.startActivityForResult(intent, REQUEST_SHARE)
    }

    fun doResultIntent(intent: Intent?, callback: WbShareCallback) {
        when (intent?.getIntExtra("wb_result", -1)) {
            0 -> callback.onWbShareSuccess()
            1 -> callback.onWbShareCancel()
            else -> callback.onWbShareFail()
        }
    }

    companion object {
        const val WEIBO = "com.sina.weibo"
        const val ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE"
        const val REQUEST_SHARE = 765
    }
}
