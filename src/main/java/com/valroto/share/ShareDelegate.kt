/*
 * Connects a Flutter method channel to the Weibo, QQ and WeChat SDKs for app registration, login
 * and link sharing, and also copies links to the clipboard. Each share or login stores its
 * MethodChannel.Result in pendingResult and starts the SDK action. The SDK callback that comes
 * later answers that result once and clears it: IUiListener for QQ, WbShareCallback for Weibo, and
 * IWXAPIEventHandler for WeChat, which is reached through the WxReceiver broadcast. Share replies
 * are maps of "type" and "status", and login replies are maps keyed by "code". The matching
 * register method must run first, and the host must forward onActivityResult and onNewIntent here
 * so that QQ and Weibo results arrive.
 */
package com.valroto.share

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import org.json.JSONObject

/**
 * Serves as the result listener for every SDK, so the QQ login and share callbacks arrive in the
 * same onComplete, onCancel and onError methods, and the loginQQ flag tells them apart.
 */
class ShareDelegate(private val activity: Activity, private val messenger: BinaryMessenger)
    : PluginRegistry.ActivityResultListener
        , WbShareCallback
        , PluginRegistry.NewIntentListener
        , IUiListener
        , IWXAPIEventHandler {
    
    // Holds the only reply that is still waiting. A new share or login replaces it, so callbacks
    // answer only the latest request.
    private var pendingResult: MethodChannel.Result? = null
    // Only share() sets this. Login calls leave the type of the last share in place, so
    // shareResult and onActivityResult see that older value.
    private var mType: Int = -1
    // While true, QQ SDK callbacks answer with the login map ("code" of "0", "-1" or "-2") instead
    // of the share map from shareResult.
    private var loginQQ: Boolean = false
    
    //wx
    private var iwxapi: IWXAPI? = null
    // Its existence, together with iwxapi, lets registerWx return early on repeat calls.
    private var wxReceiver: WxReceiver? = null
    //qq
    private var mTencent: Tencent? = null
    //sina
    private var shareHandler: WbShareHandler? = null
    
    // On login, the openid and token returned by QQ are used for a second UserInfo request. For
    // example, a success replies {"code":"0", "openid", "nickname", "avatar"}, an error replies
    // "-2" and a cancel replies "-1". Otherwise the call is a finished share.
    override fun onComplete(data: Any?) {
        if (pendingResult != null && loginQQ) {
            // Cleared now so that later QQ callbacks on this delegate are treated as shares, while
            // the nested listener below still answers this login.
            loginQQ = false
            if (data !is JSONObject) {
                return
            }
            // 用户登录成功，释放之前请求保存的结果
            mTencent!!.openId = data.optString("openid")
            // The qqToken read on the next line carries the openid and access token set here,
            // which UserInfo uses for its request.
            mTencent!!.setAccessToken(
                    data.optString("access_token"), data.optString("expires_in"))
            val info = UserInfo(activity.application, mTencent!!.qqToken)
            info.getUserInfo(object : IUiListener {
                override fun onError(error: UiError?) {
                    if (error != null) {
                        Log.d(javaClass.simpleName, "getUserInfo\n" + error)
                    }
                    pendingResult!!.success(hashMapOf("code" to "-2"))
                    pendingResult = null
                }

                override fun onComplete(jsonObj: Any?) {
                    if (jsonObj !is JSONObject) {
                        return
                    }
                    val nickName = jsonObj.optString("nickname")
                    val avatar = jsonObj.optString("figureurl_qq_2")
                    pendingResult!!.success(hashMapOf(
                            "code" to "0",
                            "openid" to mTencent!!.openId,
                            "nickname" to nickName,
                            "avatar" to avatar))
                    pendingResult = null
                }

                override fun onCancel() {
                    pendingResult!!.success(hashMapOf("code" to "-1"))
                    pendingResult = null
                }
            })
            // Returns without reset() because the nested listener still needs pendingResult to
            // answer.
            return
        }
        pendingResult?.run {
            success(shareResult(SharePlugin.STATUS_COMPLETE))
        }
        reset()
    }
    
    // During a QQ login a cancel replies "code" "-1". Otherwise it reports the last share type
    // with STATUS_CANCEL.
    override fun onCancel() {
        if (pendingResult != null && loginQQ) {
            loginQQ = false
            pendingResult!!.success(hashMapOf("code" to "-1"))
            pendingResult = null
            return
        }
        pendingResult?.run {
            success(shareResult(SharePlugin.STATUS_CANCEL))
        }
        reset()
    }
    
    // During a QQ login an error replies "code" "-2". Otherwise it reports the last share type
    // with STATUS_ERROR.
    override fun onError(error: UiError?) {
        if (error != null) {
            Log.d(javaClass.simpleName, error.toString())
        }
        if (pendingResult != null && loginQQ) {
            loginQQ = false
            pendingResult!!.success(hashMapOf("code" to "-2"))
            pendingResult = null
            return
        }
        pendingResult?.run {
            success(shareResult(SharePlugin.STATUS_ERROR))
        }
        reset()
    }
    
    // 微博回调
    override fun onWbShareSuccess() {
        pendingResult?.run {
            success(shareResult(SharePlugin.STATUS_COMPLETE))
        }
        reset()
    }
    
    // 微博回调
    override fun onWbShareCancel() {
        pendingResult?.run {
            success(shareResult(SharePlugin.STATUS_CANCEL))
        }
        reset()
    }
    
    // 微博回调
    override fun onWbShareFail() {
        pendingResult?.run {
            success(shareResult(SharePlugin.STATUS_ERROR))
        }
        reset()
    }
    
    // 微信回调
    override fun onResp(resp: BaseResp?) {
        if (pendingResult == null) {
            return
        }
        if (resp is SendMessageToWX.Resp) {
            val code = resp.errCode
            // Only ERR_OK counts as complete. Every other errCode, a user cancel included, is
            // reported as STATUS_ERROR.
            val status = if (code == BaseResp.ErrCode.ERR_OK) SharePlugin.STATUS_COMPLETE else SharePlugin.STATUS_ERROR
            pendingResult!!.success(shareResult(status))
            pendingResult = null
            return
        }
        // Any response type other than share or auth leaves pendingResult waiting.
        if (resp !is SendAuth.Resp) {
            return
        }
        // Login replies with the raw SDK fields. "state" echoes the value that loginWx put in the
        // request.
        val map = hashMapOf("code" to resp.code,
                "state" to resp.state,
                "url" to resp.url)
        pendingResult!!.success(map)
        pendingResult = null
    }
    
    // For example, share(TYPE_WX, …) followed by a successful response yields {"type": TYPE_WX,
    // "status": STATUS_COMPLETE}. The type comes from the last share, not from the callback.
    private fun shareResult(status: Int): HashMap<String, Int> {
        return hashMapOf("type" to mType, "status" to status)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The Weibo handler only gets the result when the last share was TYPE_SINA, and the result
        // is then reported as consumed.
        if (shareHandler != null && mType == SharePlugin.TYPE_SINA) {
            shareHandler?.run {
                doResultIntent(data, this@ShareDelegate)
            }
            return true
        } else if (mTencent != null) {
            // Tencent.handleResultData calls back into this delegate's IUiListener methods. The
            // loginQQ check lets a login through even when mType still holds a non-QQ share type.
            if (mType == SharePlugin.TYPE_QZONE || mType == SharePlugin.TYPE_QQ || loginQQ) {
                Tencent.handleResultData(data, this)
            }
        }
        // QQ results return false, so other listeners still see the activity result.
        return false
    }
    
    // Once Weibo is registered, every new intent is passed to its handler and reported as
    // consumed.
    override fun onNewIntent(intent: Intent?): Boolean {
        shareHandler?.run {
            doResultIntent(intent, this@ShareDelegate)
            return true
        }
        return false
    }
    
    // 任意请求完成重置
    private fun reset() {
        pendingResult = null
        loginQQ = false
    }
    
    // 注册wx
    fun registerWx(appId: String, result: MethodChannel.Result) {
        // Returns early once both objects exist, so a second call doesn't register another
        // receiver.
        if (iwxapi != null && wxReceiver != null) {
            result.success(true)
            return
        }
        iwxapi = WXAPIFactory.createWXAPI(activity, appId)
        // If registerApp fails, iwxapi is cleared so that later shares report STATUS_ERROR instead
        // of sending.
        if (iwxapi == null || iwxapi?.registerApp(appId) == false) {
            iwxapi = null
            result.success(false)
            return
        }
        wxReceiver = WxReceiver(iwxapi!!, this)
        wxReceiver!!.register(activity)
        result.success(true)
    }
    
    // 注册sina
    fun registerSina(appId: String, result: MethodChannel.Result) {
        // Install errors are caught as RuntimeException and reported as false. Each successful
        // call builds a new share handler.
        try {
            WbSdk.install(activity, AuthInfo(activity, appId, "https://api.weibo.com/oauth2/default.html", ""))
        } catch (e: RuntimeException) {
            Log.e(javaClass.simpleName, "registerSina", e)
            result.success(false)
            return
        }
        shareHandler = WbShareHandler(activity)
        shareHandler!!.registerApp()
        result.success(true)
    }
    
    // 注册qq
    fun registerQQ(appId: String, result: MethodChannel.Result) {
        // Returns early when an instance exists. If createInstance returns null, the reply is
        // false.
        if (mTencent != null) {
            result.success(true)
            return
        }
        mTencent = Tencent.createInstance(appId, activity.applicationContext)
        result.success(mTencent != null)
    }
    
    // 微信是使用sso不需要传递appid
    fun loginWx(result: MethodChannel.Result) {
        // The reply waits for SendAuth.Resp in onResp. When WeChat is not registered, it is
        // answered with null at once.
        pendingResult = result
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_userinfo"
        if (iwxapi == null) {
            result.success(null)
        } else {
            iwxapi?.sendReq(req)
        }
    }
    
    fun loginQQ(result: MethodChannel.Result) {
        // Setting the flag before login makes QQ results sent through onActivityResult take the
        // login branches of this delegate's callbacks. Requires registerQQ first, since mTencent
        // is dereferenced with !!.
        pendingResult = result
        loginQQ = true
        mTencent!!.login(activity, "get_simple_userinfo", object : IUiListener {
            override fun onComplete(data: Any?) {
                Log.d(javaClass.simpleName, "get_simple_userinfo")
                loginQQ = false
            }

            // Errors and cancels from the login listener reply "-2" and "-1", the same codes the
            // delegate's own callbacks use.
            override fun onError(error: UiError?) {
                loginQQ = false
                Log.d(javaClass.simpleName, error.toString())
                pendingResult?.run {
                    success(hashMapOf("code" to "-2"))
                }
                pendingResult = null
            }

            override fun onCancel() {
                loginQQ = false
                pendingResult?.run {
                    success(hashMapOf("code" to "-1"))
                }
                pendingResult = null
            }
        })
    }
    
    // Records the reply and type before dispatching, so the asynchronous callbacks can build
    // shareResult. A null title becomes an empty string.
    fun share(type: Int, title: String?, content: String, url: String, result: MethodChannel.Result) {
        pendingResult = result
        mType = type
        val newTitle = title ?: ""
        if (type == SharePlugin.TYPE_QQ) { // QQ
            qqShare(newTitle, content, url)
        } else if (type == SharePlugin.TYPE_QZONE) { // QQ Z
            qZoneShare(newTitle, content, url)
        } else if (type == SharePlugin.TYPE_WX) { // wx
            wxShare(newTitle, content, url)
        } else if (type == SharePlugin.TYPE_CIRCLE) { // wx circle
            circleShare(newTitle, content, url)
        } else if (type == SharePlugin.TYPE_SINA) { // sina
            sinaShare(newTitle, content, url)
        } else if (type == SharePlugin.TYPE_LINK) { // link
            linkCopy(url)
        }
    }
    
    // Shares a titled link to QQ with req_type 1. Without registration, it answers STATUS_ERROR
    // right away instead of waiting for a callback.
    private fun qqShare(title: String, content: String, url: String) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", title)
        bundle.putString("summary", content)
        bundle.putString("targetUrl", url)
        bundle.putString("appName", "团团购")
        if (mTencent != null) {
            mTencent!!.shareToQQ(activity, bundle, this)
        } else if (pendingResult != null) {
            Log.d(javaClass.simpleName, "init fail")
            pendingResult!!.success(shareResult(SharePlugin.STATUS_ERROR))
            pendingResult = null
        }
    }
    
    private fun qZoneShare(title: String, content: String, url: String) {
        val bundle = Bundle()
        bundle.putInt("req_type", 1)
        bundle.putString("title", title)
        bundle.putString("summary", content)
        bundle.putString("targetUrl", url)
        // Passes an empty image list, so the Qzone post carries only the title, summary and link.
        bundle.putStringArrayList("imageUrl", arrayListOf())
        if (mTencent != null) {
            mTencent?.run {
                shareToQzone(activity, bundle, this@ShareDelegate)
            }
        } else if (pendingResult != null) {
            Log.d(javaClass.simpleName, "init fail")
            pendingResult!!.success(shareResult(SharePlugin.STATUS_ERROR))
            pendingResult = null
        }
    }
    
    // Leaves req.scene at its default, unlike circleShare, which targets WXSceneTimeline. The
    // result comes back through onResp.
    private fun wxShare(title: String, content: String, url: String) {
        val wpo = WXWebpageObject()
        wpo.webpageUrl = url
        val msg = WXMediaMessage(wpo)
        msg.title = title
        msg.description = content
        val req = SendMessageToWX.Req()
        req.message = msg
        if (iwxapi != null) {
            iwxapi?.run {
                sendReq(req)
            }
        } else if (pendingResult != null) {
            Log.d(javaClass.simpleName, "init fail")
            pendingResult!!.success(shareResult(SharePlugin.STATUS_ERROR))
            pendingResult =null
        }
    }
    
    private fun circleShare(title: String, content: String, url: String) {
        
        val wpo = WXWebpageObject()
        wpo.webpageUrl = url
        // The content goes into extInfo as well as into the description.
        wpo.extInfo = content
        val msg = WXMediaMessage(wpo)
        msg.title = title
        msg.description = content
        val req = SendMessageToWX.Req()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        if (iwxapi != null) {
            iwxapi!!.sendReq(req)
        } else if (pendingResult != null) {
            Log.d(javaClass.simpleName, "init fail")
            pendingResult!!.success(shareResult(SharePlugin.STATUS_ERROR))
            pendingResult = null
        }
    }
    
    private fun sinaShare(title: String, content: String, url: String) {
        val weiboMessage: WeiboMultiMessage = WeiboMultiMessage()
        val textObject: TextObject = TextObject()
        // Weibo gets a single text with the URL joined after the content, for example "Hi" and "u"
        // give "Hi u". The title is not used.
        textObject.text = "$content $url"
        weiboMessage.textObject = textObject
        if (shareHandler != null) {
            shareHandler!!.shareMessage(weiboMessage, false)
        } else if (pendingResult != null) {
            Log.d(javaClass.simpleName, "init fail")
            pendingResult!!.success(shareResult(SharePlugin.STATUS_ERROR))
            pendingResult = null
        }
    }
    
    // Completes at once with STATUS_COMPLETE after setting the clip, since no SDK callback is
    // involved.
    private fun linkCopy(url: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url))
        pendingResult?.run {
            success(shareResult(SharePlugin.STATUS_COMPLETE))
        }
        reset()
    }
    
    // Required by IWXAPIEventHandler. Requests that start from WeChat are ignored.
    override fun onReq(req: BaseReq?) {

    }
    /**
     * 用于接受微信的回调方法
     */
    class WxReceiver(private val iwxapi: IWXAPI, private val handler: IWXAPIEventHandler): BroadcastReceiver() {
        
        /**
         * On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery of SHARE_ACTION to broadcasts
         * from this app.
         */
        fun register(activity: Activity) {
            val filter = IntentFilter(SharePlugin.SHARE_ACTION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(this, filter)
            }
        }
        
        /**
         * Must receive the same activity that was passed to register.
         */
        fun unregister(activity: Activity) {
            activity.unregisterReceiver(this)
        }
        
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("WxReceiver", "onReceive = $intent")
            // The SDK parses the intent and calls handler.onResp or onReq, which here is the
            // ShareDelegate.
            iwxapi.handleIntent(intent, handler)
        }
        
    }
}
