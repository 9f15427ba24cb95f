// Stand-in for Flutter's BinaryMessenger: method calls pass as objects, with no message codec.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler)

    /** The Dart side's way in: sends a method call on a channel; the reply comes to [reply]. */
    fun send(channel: String, call: MethodCall, reply: MethodChannel.Result)
}
