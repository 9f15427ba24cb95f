// Stand-in for the WeChat OpenSDK: the WeChat login (auth) request and its answer.
package com.tencent.mm.opensdk.modelmsg

import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

class SendAuth private constructor() {
    /**
     * Unlike the OpenSDK's SendAuth.Req, there is no checkArgs here, so a null or empty scope is
     * still sent.
     */
    class Req : BaseReq() {
        var scope: String? = null
        var state: String? = null

        override val type = BaseResp.TYPE_AUTH

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putString("scope", scope)
            bundle.putString("state", state)
        }
    }

    class Resp : BaseResp() {
        var code: String? = null
        var state: String? = null
        var url: String? = null

        override val type = TYPE_AUTH

        override fun toBundle(bundle: Bundle) {
            super.toBundle(bundle)
            bundle.putString("code", code)
            bundle.putString("state", state)
            bundle.putString("url", url)
        }

        override fun fromBundle(bundle: Bundle) {
            super.fromBundle(bundle)
            code = bundle.getString("code")
            state = bundle.getString("state")
            url = bundle.getString("url")
        }
    }
}
