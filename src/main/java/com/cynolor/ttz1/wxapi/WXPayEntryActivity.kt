package com.cynolor.ttz1.wxapi

import android.app.Activity
import android.os.Bundle
import com.valroto.payment.PaymentPlugin

/**
 * WeChat delivers its pay answers here, found by the application id; they go on to PaymentPlugin.
 */
class WXPayEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PaymentPlugin.handleWxIntent(intent, this)
        finish()
    }
}
