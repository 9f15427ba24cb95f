package io.flutter.plugins;

import com.valroto.payment.PaymentPlugin;
import com.valroto.share.SharePlugin;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the app's Flutter plugins, each under its own key (Flutter's tool writes this file).
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(PluginRegistry registry) {
    PaymentPlugin.registerWith(registry.registrarFor("com.valroto.payment.PaymentPlugin"));
    SharePlugin.registerWith(registry.registrarFor("com.valroto.share.SharePlugin"));
  }
}
