/*
 * Drives the "payment" channel as the Dart side would: registering WeChat with an appId map,
 * asking whether WeChat is usable, and paying through WeChat and through Alipay. A WeChat payment
 * sends its order to the WeChat app as an intent, and its reply arrives only once
 * WXPayEntryActivity receives WeChat's PayResp. The Alipay reply is expected from another thread
 * through the main looper. JUnit makes a new instance for each test, so app starts fresh every
 * time.
 */
package com.cynolor.ttz

import android.content.pm.PackageInfo
import com.alipay.sdk.app.PayTask
import com.cynolor.ttz1.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val app = startApp().get()

    @Test
    fun registerWxWithAppId() {
        assertEquals(true, app.call("payment", "registerWx", hashMapOf("appId" to "wx1")).value)
    }

    @Test
    fun registerWxRefusalsThenRetry() {
        // A bare string, a non-string appId and an empty appId each give false, and a valid map
        // afterwards still gives true, so a refusal does not block a later registration.
        assertEquals(false, app.call("payment", "registerWx", "wx1").value)
        assertEquals(false, app.call("payment", "registerWx", hashMapOf("appId" to 1)).value)
        assertEquals(false, app.call("payment", "registerWx", hashMapOf("appId" to "")).value)
        assertEquals(true, app.call("payment", "registerWx", hashMapOf("appId" to "wx1")).value)
    }

    @Test
    fun wxEnableIsNullUntilRegisteredThenTellsIfWeChatIsInstalled() {
        // A fake com.tencent.mm package makes WeChat count as installed, yet wxEnable still
        // replies null until registerWx is called.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        assertNull(app.call("payment", "wxEnable").value)
        app.call("payment", "registerWx", hashMapOf("appId" to "wx1"))
        assertEquals(true, app.call("payment", "wxEnable").value)
    }

    @Test
    fun wxPaySendsOrderAndRepliesWithWeChatsAnswer() {
        app.call("payment", "registerWx", hashMapOf("appId" to "wx1"))
        val order = hashMapOf("appId" to "wx1", "partnerid" to "p", "prepayid" to "pre", "noncestr" to "n",
                "timestamp" to "1", "sign" to "s")
        val reply = app.call("payment", "wxPay", order)
        val request = app.sentTo("com.tencent.mm")
        // The order's lowercase keys are expected under the OpenSDK's camel-case names, with the
        // fixed packageValue Sign=WXPay added between prepayId and nonceStr.
        assertEquals(listOf("wx1", "p", "pre", "Sign=WXPay", "n", "1", "s"),
                listOf("appId", "partnerId", "prepayId", "packageValue", "nonceStr", "timeStamp", "sign")
                        .map { request.getStringExtra(it) })
        // There is no reply yet, because the result waits for WeChat's answer.
        assertEquals(emptyList<Any?>(), reply.values)
        wechatAnswers(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0; errStr = "paid" })
        // errCode 0 comes back as the string "0", and errStr comes back as ext.
        assertEquals(mapOf("code" to "0", "ext" to "paid"), reply.value)
    }

    @Test
    fun wxPayBeforeRegisterWxRepliesWithAnError() {
        // Without registerWx the payment is expected to fail with code "-1" only after the main
        // looper runs, so the reply may be posted to it.
        val reply = app.call("payment", "wxPay", hashMapOf("appId" to "wx1"))
        idleMainLooper()
        assertEquals("-1", (reply.value as Map<*, *>)["code"])
    }

    @Test
    fun alipayPaysOffTheCallingThreadAndReplies() {
        // The stub's nextAnswer applies to the next payV2 only and then resets to unpaid.
        PayTask.nextAnswer = mapOf("resultStatus" to "9000", "result" to "ok", "memo" to "")
        assertEquals(true, app.call("payment", "registerAliPay").value)
        val reply = app.call("payment", "alipay", "order")
        // Polls up to 500 times at 10 ms, about 5 s in all, because the reply is posted from a
        // background thread and only reaches reply once the main looper is idled.
        for (i in 1..500) {
            if (reply.values.isNotEmpty()) break
            Thread.sleep(10)
            idleMainLooper()
        }
        assertEquals(mapOf("code" to "9000", "ext" to "ok"), reply.value)
    }
}
