// Stand-in for Flutter's embedding (the engine, Dart VM and renderer are not here): the activity is
// the plugin registry and the binary messenger, and hands activity results and new intents to the
// listeners that plugins add. The Dart side reaches the plugins through send().
package io.flutter.app

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

open class FlutterActivity : Activity(), PluginRegistry, BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val activityResultListeners = ArrayList<PluginRegistry.ActivityResultListener>()
    private val newIntentListeners = ArrayList<PluginRegistry.NewIntentListener>()

    override fun registrarFor(pluginKey: String): PluginRegistry.Registrar = object : PluginRegistry.Registrar {
        override fun activity() = this@FlutterActivity
        override fun messenger() = this@FlutterActivity
        override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
            activityResultListeners.add(listener)
        }
        override fun addNewIntentListener(listener: PluginRegistry.NewIntentListener) {
            newIntentListeners.add(listener)
        }
    }

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    override fun send(channel: String, call: MethodCall, reply: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, reply) ?: reply.notImplemented()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultListeners.any { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        newIntentListeners.any { it.onNewIntent(intent) }
    }
}
