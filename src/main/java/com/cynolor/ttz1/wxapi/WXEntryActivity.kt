package com.cynolor.ttz1.wxapi

import android.app.Activity
import android.os.Bundle
import com.valroto.share.SharePlugin

/**
 * WeChat delivers its share and login answers here, found by the application id; they go on to
 * SharePlugin.
 */
class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharePlugin.handleIntent(intent, this)
        finish()
    }
}
