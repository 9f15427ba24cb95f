// Stand-in for the old Weibo SDK (the served one has another API): holds the app's AuthInfo.
package com.sina.weibo.sdk

import android.content.Context
import com.sina.weibo.sdk.auth.AuthInfo

object WbSdk {
    var authInfo: AuthInfo? = null
        private set

    /** Throws IllegalArgumentException for an empty app key. */
    @JvmStatic
    fun install(context: Context, authInfo: AuthInfo) {
        require(authInfo.appKey.isNotEmpty()) { "empty Weibo app key" }
        this.authInfo = authInfo
    }
}
