package com.cynolor.ttz

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.tencent.mm.opensdk.modelbase.BaseResp
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the Dart side gets back for one call. */
class Reply : MethodChannel.Result {
    val values = ArrayList<Any?>()
    var notImplemented = false

    override fun success(result: Any?) {
        values.add(result)
    }

    override fun notImplemented() {
        notImplemented = true
    }

    /** The one reply; fails if there was none or more. */
    val value get() = values.single()
}

/** Starts the app as Android does. */
fun startApp() = Robolectric.buildActivity(MainActivity::class.java).setup()

/** The Dart side calls [method] on [channel]. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null) =
        Reply().also { send(channel, MethodCall(method, arguments), it) }

fun shareArgs(type: Int) = hashMapOf("type" to type, "title" to "T", "content" to "C", "url" to "https://u")

/** The intent the app last sent to the app [pkg]. */
fun MainActivity.sentTo(pkg: String): Intent = shadowOf(this).nextStartedActivity.also { assertEquals(pkg, it.`package`) }

/** Another app answers [request] through the activity result. */
fun MainActivity.answer(request: Intent, data: Intent) = shadowOf(this).receiveResult(request, Activity.RESULT_OK, data)

fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/** WeChat delivers [resp] to the app's activity [entry]. */
fun wechatAnswers(entry: Class<out Activity>, resp: BaseResp) {
    val extras = Bundle()
    resp.toBundle(extras)
    Robolectric.buildActivity(entry, Intent().putExtras(extras)).create()
    idleMainLooper()
}
