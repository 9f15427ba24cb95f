/*
 * Bridges a Flutter method channel named "share" to a single ShareDelegate held in the companion
 * object. registerWith builds that delegate from the registrar's activity and messenger, attaches
 * it as activity-result and new-intent listener, then installs a SharePlugin as the channel
 * handler, so it must run before any call reaches onMethodCall. onMethodCall routes each method
 * name to the matching delegate call and hands it the Result to answer. handleIntent separately
 * rebroadcasts an incoming intent's extras under SHARE_ACTION within the app's own package.
 */
package com.valroto.share

import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class SharePlugin(private var registrar: PluginRegistry.Registrar):MethodChannel.MethodCallHandler{

    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // The delegate is static, so every SharePlugin instance uses the delegate from the
            // most recent registerWith call.
            SharePlugin.delegate = ShareDelegate(registrar.activity(), registrar.messenger())

            registrar.addActivityResultListener(delegate)
            registrar.addNewIntentListener(delegate)

            MethodChannel(registrar.messenger(), "share").setMethodCallHandler(SharePlugin(registrar))
        }

        /**
         * Being lateinit, reading it before registerWith has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var delegate:ShareDelegate

        @JvmStatic
        fun handleIntent(intent: Intent?,context: Context){
            intent?:return
            val data = Intent(SHARE_ACTION)
            // setPackage limits delivery to receivers in this app's package.
            data.setPackage(context.packageName)
            data.putExtras(intent)
            context.sendBroadcast(data)
        }

        @JvmStatic
        var SHARE_ACTION = "com.valroto.share"
            private set

        @JvmStatic
        val TYPE_QQ = 0
        @JvmStatic
        var TYPE_QZONE = 1
            private set
        @JvmStatic
        var TYPE_WX = 2
            private set
        @JvmStatic
        var TYPE_CIRCLE = 3
            private set
        @JvmStatic
        var TYPE_SINA = 4
            private set
        @JvmStatic
        var TYPE_LINK = 5
            private set

        @JvmStatic
        val STATUS_COMPLETE = 0
        @JvmStatic
        var STATUS_CANCEL = 1
            private set
        @JvmStatic
        var STATUS_ERROR = 2
            private set
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "registerWx"){
            // Register calls need a String argument; anything else, including null, is answered
            // with false without reaching the delegate.
            if (call.arguments is String){
                delegate.registerWx(call.arguments as String,result)
            } else{
                result.success(false)
            }
        } else if (call.method == "registerQQ"){
            if (call.arguments is String){
                delegate.registerQQ(call.arguments as String,result)
            } else{
                result.success(false)
            }
        } else if (call.method == "registerSina"){
            if (call.arguments is String){
                delegate.registerSina(call.arguments as String,result)
            } else{
                result.success(false)
            }
        }else if (call.method == "share") {
            // Arguments must be a map whose type is an Int and whose title, url and content are
            // Strings, otherwise these casts throw.
            val params = call.arguments as HashMap<String, Any>
            val platform = params["type"] as Int
            val title = params["title"] as String
            val url = params["url"] as String
            val content = params["content"] as String

            delegate.share(platform, title, content, url, result)
        } else if (call.method == "loginWx") {
            delegate.loginWx(result)
        } else if (call.method == "loginQQ") {
            delegate.loginQQ(result)
        } else {
            result.notImplemented()
        }
    }
}
