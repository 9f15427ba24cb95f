// Stand-in for the WeChat OpenSDK: a message shared to a chat or to Moments, and its answer.
package com.tencent.mm.opensdk.modelmsg

import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

class SendMessageToWX private constructor() {
    /**
     * Unlike the OpenSDK's SendMessageToWX.Req, there is no checkArgs here, so a null message is
     * still sent.
     */
    class Req : BaseReq() {
        var message: WXMediaMessage? = null
        var scene = WXSceneSession

        override val type = BaseResp.TYPE_SEND_MESSAGE

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putInt("scene", scene)
            bundle.putString("title", message?.title)
            bundle.putString("description", message?.description)
            bundle.putString("webpageUrl", message?.mediaObject?.webpageUrl)
            bundle.putString("extInfo", message?.mediaObject?.extInfo)
        }

        companion object {
            const val WXSceneSession = 0
            const val WXSceneTimeline = 1
        }
    }

    class Resp : BaseResp() {
        override val type = TYPE_SEND_MESSAGE
    }
}
