// Stand-in for the WeChat OpenSDK: a shared message around its media (here, a web page).
package com.tencent.mm.opensdk.modelmsg

class WXMediaMessage(val mediaObject: WXWebpageObject?) {
    var title: String? = null
    var description: String? = null
}
