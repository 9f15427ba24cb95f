// Stand-in for the WeChat OpenSDK: a web page to share.
package com.tencent.mm.opensdk.modelmsg

class WXWebpageObject {
    var webpageUrl: String? = null
    var extInfo: String? = null
}
