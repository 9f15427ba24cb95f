// Stand-in for Flutter's PluginRegistry (the v1 embedding's): what a plugin gets when it registers.
package io.flutter.plugin.common

import android.app.Activity
import android.content.Intent

interface PluginRegistry {
    fun registrarFor(pluginKey: String): Registrar

    interface Registrar {
        fun activity(): Activity
        fun messenger(): BinaryMessenger
        fun addActivityResultListener(listener: ActivityResultListener)
        fun addNewIntentListener(listener: NewIntentListener)
    }

    interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    interface NewIntentListener {
        fun onNewIntent(intent: Intent?): Boolean
    }
}
