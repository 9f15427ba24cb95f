package com.cynolor.ttz

import com.cynolor.ttz1.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts MainActivity under Robolectric and plays the Dart side for a few calls on both channels,
 * printing each reply. WeChat answers the pay request unpaid (user cancelled).
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val app = startApp().get()
        fun show(channel: String, method: String, arguments: Any? = null, reply: Reply = app.call(channel, method, arguments)) =
                println("$channel.$method(${arguments ?: ""}) -> " + if (reply.notImplemented) "not implemented" else reply.values)

        show("payment", "registerWx", hashMapOf("appId" to "wx_example"))
        show("payment", "wxEnable")
        val order = hashMapOf("appId" to "wx_example", "partnerid" to "p1", "prepayid" to "pre1", "noncestr" to "n1",
                "timestamp" to "1700000000", "sign" to "s1")
        val pay = app.call("payment", "wxPay", order)
        wechatAnswers(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; errStr = "cancelled" })
        show("payment", "wxPay", order, pay)
        show("share", "registerQQ", "1101")
        show("share", "share", shareArgs(5))
        show("share", "loginWx")
        show("share", "unknown")
    }
}
