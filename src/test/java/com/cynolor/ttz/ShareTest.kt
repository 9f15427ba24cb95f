/*
 * Drives the "share" channel: registering WeChat, QQ and Weibo, sharing a link to each target,
 * copying it to the clipboard, and logging in through WeChat or QQ. The share type picks the
 * target (0 QQ, 1 Qzone, 2 WeChat chat, 3 Moments, 4 Weibo, 5 clipboard), and each share replies
 * with a map of that type and a status: 0 success, 1 cancel for QQ or Weibo, 2 failure or not
 * registered. QQ and Weibo answers return through the activity result (Weibo also through a new
 * intent), and WeChat's return through WXEntryActivity.
 */
package com.cynolor.ttz

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.cynolor.ttz1.wxapi.WXEntryActivity
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * The controller is kept for newIntent, and app is its activity.
     */
    private val controller = startApp()
    private val app = controller.get()

    private fun status(type: Int, status: Int) = mapOf("type" to type, "status" to status)

    /**
     * The QQ stub reads "result" as complete or cancel, and treats anything else as an error.
     */
    private fun qq(result: String) = Intent().putExtra("result", result)

    /**
     * The Weibo stub reads wb_result as 0 for success and 1 for cancel, and treats any other value
     * as a failure.
     */
    private fun weibo(result: Int) = Intent().putExtra("wb_result", result)

    private fun sendResp(code: Int) = SendMessageToWX.Resp().apply { errCode = code }

    @Test
    fun registerWithAppIds() {
        assertEquals(true, app.call("share", "registerWx", "wx1").value)
        assertEquals(true, app.call("share", "registerQQ", "1101").value)
        assertEquals(true, app.call("share", "registerSina", "123").value)
    }

    @Test
    fun registerRefusals() {
        for (method in listOf("registerWx", "registerQQ", "registerSina")) {
            // Each of the three register methods refuses both a non-string id and an empty one.
            assertEquals(method, false, app.call("share", method, 1).value)
            assertEquals(method, false, app.call("share", method, "").value)
        }
    }

    @Test
    fun qqShareSendsBundleAndRepliesWithQQsAnswer() {
        app.call("share", "registerQQ", "1101")
        val reply = app.call("share", "share", shareArgs(0))
        val request = app.sentTo("com.tencent.mobileqq")
        // A QQ share expects the title as title, the content as summary and the url as targetUrl.
        assertEquals(listOf("T", "C", "https://u"), listOf("title", "summary", "targetUrl").map { request.getStringExtra(it) })
        // The stub parses response as JSON text, so "{}" is the smallest complete answer.
        app.answer(request, qq("complete").putExtra("response", "{}"))
        assertEquals(status(0, 0), reply.value)
    }

    @Test
    fun qqAndQzoneCancelErrorAndUnregistered() {
        // Before registerQQ, both QQ and Qzone reply with status 2 at once.
        assertEquals(status(0, 2), app.call("share", "share", shareArgs(0)).value)
        assertEquals(status(1, 2), app.call("share", "share", shareArgs(1)).value)
        app.call("share", "registerQQ", "1101")
        var reply = app.call("share", "share", shareArgs(1))
        app.answer(app.sentTo("com.tencent.mobileqq"), qq("cancel"))
        assertEquals(status(1, 1), reply.value)
        reply = app.call("share", "share", shareArgs(0))
        // An error answer with error_code 3 maps to status 2, the same as the unregistered case.
        app.answer(app.sentTo("com.tencent.mobileqq"), qq("error").putExtra("error_code", 3))
        assertEquals(status(0, 2), reply.value)
    }

    @Test
    fun wxShareRepliesWithWeChatsAnswer() {
        app.call("share", "registerWx", "wx1")
        val reply = app.call("share", "share", shareArgs(2))
        val request = app.sentTo("com.tencent.mm")
        assertEquals(listOf("T", "C", "https://u"), listOf("title", "description", "webpageUrl").map { request.getStringExtra(it) })
        // The default of -1 would show that the extra is missing; a chat share expects
        // WXSceneSession, which is 0.
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("scene", -1))
        wechatAnswers(WXEntryActivity::class.java, sendResp(BaseResp.ErrCode.ERR_OK))
        assertEquals(status(2, 0), reply.value)
    }

    @Test
    fun momentsShareErrorsAndWeChatUnregistered() {
        assertEquals(status(2, 2), app.call("share", "share", shareArgs(2)).value)
        assertEquals(status(3, 2), app.call("share", "share", shareArgs(3)).value)
        // loginWx before registerWx replies with a single null instead of a status map.
        assertEquals(listOf(null), app.call("share", "loginWx").values)
        app.call("share", "registerWx", "wx1")
        val reply = app.call("share", "share", shareArgs(3))
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, app.sentTo("com.tencent.mm").getIntExtra("scene", -1))
        // Unlike QQ and Weibo, a user cancel from WeChat gives status 2, not 1.
        wechatAnswers(WXEntryActivity::class.java, sendResp(BaseResp.ErrCode.ERR_USER_CANCEL))
        assertEquals(status(3, 2), reply.value)
    }

    @Test
    fun weiboShareRepliesThroughNewIntent() {
        app.call("share", "registerSina", "123")
        val reply = app.call("share", "share", shareArgs(4))
        assertEquals("C https://u", app.sentTo("com.sina.weibo").getStringExtra("text"))
        // Weibo answers through onNewIntent here, and wb_result 0 gives status 0.
        controller.newIntent(weibo(0))
        assertEquals(status(4, 0), reply.value)
    }

    @Test
    fun weiboCancelAndFailThroughActivityResultAndUnregistered() {
        assertEquals(status(4, 2), app.call("share", "share", shareArgs(4)).value)
        app.call("share", "registerSina", "123")
        var reply = app.call("share", "share", shareArgs(4))
        app.answer(app.sentTo("com.sina.weibo"), weibo(1))
        assertEquals(status(4, 1), reply.value)
        reply = app.call("share", "share", shareArgs(4))
        app.answer(app.sentTo("com.sina.weibo"), weibo(9))
        assertEquals(status(4, 2), reply.value)
    }

    @Test
    fun linkIsCopiedToClipboard() {
        // Type 5 replies with success at once, and no other app is started.
        assertEquals(status(5, 0), app.call("share", "share", shareArgs(5)).value)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://u", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun loginWxRepliesWithAuthAnswerOnce() {
        app.call("share", "registerWx", "wx1")
        val reply = app.call("share", "loginWx")
        // A WeChat login is expected to request the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", app.sentTo("com.tencent.mm").getStringExtra("scope"))
        val resp = SendAuth.Resp().apply { code = "c1"; state = "wechat_sdk_userinfo"; url = "https://a" }
        wechatAnswers(WXEntryActivity::class.java, resp)
        // The same answer is delivered twice, and value fails if the second one added another
        // reply.
        wechatAnswers(WXEntryActivity::class.java, resp)
        assertEquals(mapOf("code" to "c1", "state" to "wechat_sdk_userinfo", "url" to "https://a"), reply.value)
    }

    /**
     * Starts a QQ login and answers it at once through the activity result.
     */
    private fun loginQQ(answer: Intent): Reply {
        val reply = app.call("share", "loginQQ")
        app.answer(app.sentTo("com.tencent.mobileqq"), answer)
        return reply
    }

    /**
     * A complete QQ login answer that carries openid, access token and expiry as JSON text.
     */
    private val login = qq("complete").putExtra("response", """{"openid":"o1","access_token":"t","expires_in":"90"}""")

    @Test
    fun loginQQSetsTokenAndRepliesWithProfile() {
        // UserInfo.profiles is static, so the test that needs it empty clears it first; the
        // expected avatar comes from figureurl_qq_2.
        UserInfo.profiles["o1"] = mapOf("nickname" to "Ann", "figureurl_qq_2" to "https://a/100")
        app.call("share", "registerQQ", "1101")
        assertEquals(mapOf("code" to "0", "openid" to "o1", "nickname" to "Ann", "avatar" to "https://a/100"),
                loginQQ(login).value)
    }

    @Test
    fun loginQQCancelErrorAndNoProfile() {
        // With no profile, the UserInfo stub errors, so even a complete login is expected to give
        // -2, the same as a QQ error.
        UserInfo.profiles.clear()
        app.call("share", "registerQQ", "1101")
        // A cancel maps to code -1, and an error maps to -2.
        assertEquals(mapOf("code" to "-1"), loginQQ(qq("cancel")).value)
        assertEquals(mapOf("code" to "-2"), loginQQ(qq("error")).value)
        assertEquals(mapOf("code" to "-2"), loginQQ(login).value)
    }
}
