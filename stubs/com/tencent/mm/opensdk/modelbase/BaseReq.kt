// Stand-in for the WeChat OpenSDK (the real one needs the genuine WeChat app): a request to WeChat.
package com.tencent.mm.opensdk.modelbase

import android.os.Bundle

abstract class BaseReq {
    /** The kind of request: WeChat's answer carries it back. */
    abstract val type: Int

    /** Writes the request's fields into the extras of the intent that goes to WeChat. */
    open fun toBundle(bundle: Bundle) = bundle.putInt(BaseResp.KEY_TYPE, type)
}
