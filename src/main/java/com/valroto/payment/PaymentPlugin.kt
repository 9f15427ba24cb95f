/*
 * Bridges a Flutter "payment" method channel to the WeChat and Alipay payment SDKs, with every
 * call handled in onMethodCall. registerWx builds the WeChat API and a WxReceiver kept in a
 * companion field, and registerAliPay builds the Handler that receives Alipay results, so each
 * must run before its pay call can be answered. A pay call parks its Result in _result, and the
 * matching SDK callback later answers it with a map of "code" and "ext". WeChat callback intents
 * come in through handleWxIntent.
 */
package com.valroto.payment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

/**
 * PaymentPlugin
 */
class PaymentPlugin(private val activity: Activity) : MethodCallHandler {

  /**
   * Only one pending payment Result is kept, so a second pay call before the first finishes
   * replaces it. Callbacks set it to null after answering so it is answered once.
   */
  private var _result: Result? = null
  companion object {

    @JvmStatic
    private var SDK_PAY_FLAG = 666
    @JvmStatic
    private var WX_ACTION = "com.valroto.wx_action"
    @Volatile
    private var wxActiveReceiver: WxReceiver? = null

    /**
     * 注册插件
     */
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "payment")
      channel.setMethodCallHandler(PaymentPlugin(registrar.activity()))
    }

    /**
     * 将微信回调Intent转发给本应用内已注册的接收器
     */
    @JvmStatic
    fun handleWxIntent(intent: Intent?, context: Context) {
      // The extras are copied into a new WX_ACTION intent and handed straight to the receiver's
      // onReceive, not sent as a system broadcast; with no receiver set the intent is dropped.
      if (intent != null) {
        val broadcastIntent = Intent(WX_ACTION)
        broadcastIntent.putExtras(intent)
        wxActiveReceiver?.onReceive(context, broadcastIntent)
      }
    }
  }

  /**
   * 微信Api
   */
  private var iwxapi:IWXAPI? = null
  private var mHandler:Handler? = null
  private var wxReceiver:WxReceiver? = null

  override fun onMethodCall(call: MethodCall, result: Result) {
    when {
      call.method == "registerWx" -> {
        // Non-map arguments answer false. If iwxapi already exists, the call answers true without
        // registering again.
        if (!(call.arguments is HashMap<*, *>)) {
          Log.d(this.javaClass.simpleName,"TypeError arguments is not instance of map")
          result.success(false)
        } else if (iwxapi == null){
          registerWx(call,result)
        } else {
          result.success(true)
        }
      }
      call.method == "wxPay" -> {
        _result = result
        if (call.arguments is HashMap<*, *>)
          @Suppress("UNCHECKED_CAST")
          wxPay(call.arguments as HashMap<String, String>)
      }
      call.method == "registerAliPay" -> {
        // 注册订单处理
        if (mHandler == null) {
          // A Handler built this way uses the calling thread's Looper, so results posted from the
          // Alipay worker thread run on that thread.
          mHandler = Handler(Handler.Callback { msg: Message? ->
            if (msg != null && msg.obj is Map<*, *>) {
              @Suppress("UNCHECKED_CAST")
              val payMap = msg.obj as Map<String, String>
              for (key in payMap.keys) {
                Log.d("aliPay", "$key = ${payMap[key]}")
              }
              // The map must hold "resultStatus", since !! throws otherwise; {resultStatus="X",
              // result="Y"} answers {code="X", ext="Y"}.
              val resultStatus = payMap["resultStatus"]
              _result?.success(result(resultStatus!!,payMap["result"] as Any))
              _result = null
            }
            true
          })
        }
        result.success(true)
      }
      call.method == "alipay" -> {
        _result = result
        if (call.arguments is String)
          aliPay(call.arguments as String)
      }
      call.method == "wxEnable" -> {
        // Answers null while registerWx has not succeeded.
        result.success(iwxapi?.isWXAppInstalled)
      }
      else -> result.notImplemented()
    }
  }

  private fun result(code:String,ext:Any):HashMap<*,*> {
    return hashMapOf(Pair("code",code), Pair("ext",ext))
  }

  private fun registerWx(call: MethodCall, result: Result) {
    val args = call.arguments as HashMap<*,*>
    val appId = args["appId"]
    if (appId is String) {
      if (iwxapi == null) {
        iwxapi = WXAPIFactory.createWXAPI(activity, appId, true)
        // On failure iwxapi is reset so a later registerWx can retry.
        if(!iwxapi!!.registerApp(appId)) {
          // 注册失败
          iwxapi = null
          result.success(false)
          Log.d(this.javaClass.simpleName,"register wx app fail")
          return
        }
        // 注册回调
        wxReceiver = WxReceiver(iwxapi!!,object:IWXAPIEventHandler {
          override fun onResp(baseResp: BaseResp?) {
            Log.d("WxReceiver", "resp = $baseResp")
            if (baseResp is PayResp) {
              _result?.success(this@PaymentPlugin.result("${baseResp.errCode}", "${baseResp.errStr}"))
              Log.d("WxReceiver", "transform complete")
            }
            this@PaymentPlugin._result = null
          }

          override fun onReq(baseReq: BaseReq?) {
            Log.d("WxReceiver", "BaseReq = $baseReq")
          }
        })
        wxReceiver!!.register(activity)
      }
      result.success(true)
    } else {
      result.success(false)
    }
  }

  private fun aliPay(orderInfo:String) {
    // payV2 blocks, so it runs on a new thread and posts its map through mHandler; without
    // registerAliPay first, mHandler is null and no answer is sent.
    val run = Runnable {
      val alipay = PayTask(activity)
      val result = alipay.payV2(orderInfo, true)
      val msg = Message()
      msg.what = SDK_PAY_FLAG
      msg.obj = result
      mHandler?.sendMessage(msg)
    }
    val payThread = Thread(run)
    payThread.start()
  }

  /**
   * Reads lowercase keys except "appId", while packageValue is fixed.
   */
  private fun wxPay(data:HashMap<String,String>) {
    val req = PayReq()
    req.appId = data["appId"]
    req.partnerId = data["partnerid"]
    req.prepayId = data["prepayid"]
    req.packageValue = "Sign=WXPay"
    req.nonceStr = data["noncestr"]
    req.timeStamp = data["timestamp"]
    req.sign = data["sign"]
    // Without a WeChat API the pending call is answered at once instead of waiting for onResp.
    activity.runOnUiThread {
      if (iwxapi != null) {
        iwxapi?.sendReq(req)
      } else {
        // registerWx has not succeeded: answer with WeChat's common error code.
        _result?.success(result("${BaseResp.ErrCode.ERR_COMM}", "wx not registered"))
        _result = null
      }
    }
  }

  /**
   * The receiver is never registered with the system; register only stores it in the companion
   * field, and the activity argument is unused.
   */
  class WxReceiver(private val iwxapi:IWXAPI,private val handler:IWXAPIEventHandler): BroadcastReceiver() {
    // 注册接收器（仅限本应用进程内）
    fun register(activity: Activity) {
      wxActiveReceiver = this
    }
    // 取消注册接收器
    fun unregister(activity:Activity) {
      // The identity check keeps an older receiver from clearing a newer one.
      if (wxActiveReceiver === this) {
        wxActiveReceiver = null
      }
    }
    // 广播回调接收
    override fun onReceive(context: Context?, intent: Intent?) {
      Log.d("WxReceiver", "onReceive = $intent")
      iwxapi.handleIntent(intent,handler)
    }
  }
}
