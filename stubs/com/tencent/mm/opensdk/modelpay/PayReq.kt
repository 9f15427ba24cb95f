// Stand-in for the WeChat OpenSDK: a WeChat Pay request built from an order.
package com.tencent.mm.opensdk.modelpay

import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

class PayReq : BaseReq() {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var packageValue: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null

    override val type = BaseResp.TYPE_PAY

    /**
     * Unlike the OpenSDK's PayReq, there is no checkArgs here, so empty order fields still go out.
     */
    override fun toBundle(bundle: Bundle) {
        super.toBundle(bundle)
        mapOf("appId" to appId, "partnerId" to partnerId, "prepayId" to prepayId,
                "packageValue" to packageValue, "nonceStr" to nonceStr,
                "timeStamp" to timeStamp, "sign" to sign).forEach(bundle::putString)
    }
}
