// Stand-in for the QQ Connect SDK (not served): login and shares start the QQ app
// (com.tencent.mobileqq) for a result. QQ's answer comes back to the activity's onActivityResult
// as an intent whose extra "result" is "complete" (with "response", a JSON object's text),
// "cancel" or "error" (with "error_code" and "error_msg"); handleResultData reads it.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.connect.QQToken
import org.json.JSONObject

class Tencent private constructor(appId: String) {
    val qqToken = QQToken(appId)

    var openId: String?
        get() = qqToken.openId
        set(value) {
            qqToken.openId = value
        }

    fun setAccessToken(accessToken: String?, expiresIn: String?) {
        qqToken.accessToken = accessToken
        qqToken.expiresIn = expiresIn
    }

    /** The answer goes to handleResultData, not to [listener]. */
    fun login(activity: Activity, scope: String, listener: IUiListener) =
            startQQ(activity, REQUEST_LOGIN, Bundle().apply { putString("scope", scope) })

    fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener) =
            startQQ(activity, REQUEST_QQ_SHARE, params)

    fun shareToQzone(activity: Activity, params: Bundle, listener: IUiListener) =
            startQQ(activity, REQUEST_QZONE_SHARE, params)

    private fun startQQ(activity: Activity, requestCode: Int, extras: Bundle) {
        extras.putString("appId", qqToken.appId)
        activity.startActivityForResult(Intent(ACTION_REQUEST).setPackage(QQ).putExtras(extras), requestCode)
    }

    companion object {
        const val QQ = "com.tencent.mobileqq"
        const val ACTION_REQUEST = "com.tencent.connect.REQUEST"
        const val REQUEST_LOGIN = 1
        const val REQUEST_QQ_SHARE = 2
        const val REQUEST_QZONE_SHARE = 3

        /** No instance for an empty app id. */
        @JvmStatic
        fun createInstance(appId: String, context: Context): Tencent? = if (appId.isEmpty()) null else Tencent(appId)

        @JvmStatic
        fun handleResultData(data: Intent?, listener: IUiListener) {
            when (data?.getStringExtra("result")) {
                "complete" -> listener.onComplete(JSONObject(data.getStringExtra("response") ?: "{}"))
                "cancel" -> listener.onCancel()
                else -> listener.onError(UiError(data?.getIntExtra("error_code", -1) ?: -1, data?.getStringExtra("error_msg")))
            }
        }
    }
}
