// Stand-in for the WeChat OpenSDK: WeChat's answer to a request, read from its intent's extras.
package com.tencent.mm.opensdk.modelbase

import android.os.Bundle

abstract class BaseResp {
    object ErrCode {
        const val ERR_OK = 0
        const val ERR_COMM = -1
        const val ERR_USER_CANCEL = -2
    }

    var errCode = ErrCode.ERR_OK
    var errStr: String? = null

    /** The kind of request answered. */
    abstract val type: Int

    /** Writes the answer into intent extras, as the WeChat app does. */
    open fun toBundle(bundle: Bundle) {
        bundle.putInt(KEY_TYPE, type)
        bundle.putInt("errCode", errCode)
        bundle.putString("errStr", errStr)
    }

    open fun fromBundle(bundle: Bundle) {
        errCode = bundle.getInt("errCode")
        errStr = bundle.getString("errStr")
    }

    companion object {
        const val KEY_TYPE = "wxType"
        const val TYPE_AUTH = 1
        const val TYPE_SEND_MESSAGE = 2
        const val TYPE_PAY = 3
    }
}
