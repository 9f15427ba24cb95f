// Stand-in for the WeChat OpenSDK: requests go to the WeChat app (com.tencent.mm) as intents, and
// its answers come back as intents to the app's wxapi activities. There is no WeChat certificate
// to check here, so checkSignature is taken and not used; nor is the app id, which only WeChat reads.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp

object WXAPIFactory {
    @JvmStatic
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean = false): IWXAPI = WXApi(context)
}

private class WXApi(private val context: Context) : IWXAPI {
    override fun registerApp(appId: String) = appId.isNotEmpty()

    override val isWXAppInstalled: Boolean
        get() = try {
            context.packageManager.getPackageInfo(WECHAT, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    override fun sendReq(req: BaseReq): Boolean {
        val extras = Bundle()
        req.toBundle(extras)
        context.startActivity(Intent(ACTION_REQUEST).setPackage(WECHAT).putExtras(extras))
        return true
    }

    override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler): Boolean {
        val extras = intent?.extras ?: return false
        val resp = when (extras.getInt(BaseResp.KEY_TYPE)) {
            BaseResp.TYPE_AUTH -> SendAuth.Resp()
            BaseResp.TYPE_SEND_MESSAGE -> SendMessageToWX.Resp()
            BaseResp.TYPE_PAY -> PayResp()
            else -> return false
        }
        resp.fromBundle(extras)
        handler.onResp(resp)
        return true
    }

    companion object {
        const val WECHAT = "com.tencent.mm"
        const val ACTION_REQUEST = "com.tencent.mm.opensdk.REQUEST"
    }
}
