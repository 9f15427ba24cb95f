// Stand-in for the WeChat OpenSDK: WeChat Pay's answer.
package com.tencent.mm.opensdk.modelpay

import com.tencent.mm.opensdk.modelbase.BaseResp

class PayResp : BaseResp() {
    override val type = TYPE_PAY
}
