// Stand-in for the old Weibo SDK: the app's key, redirect url and scope.
package com.sina.weibo.sdk.auth

import android.content.Context

class AuthInfo(context: Context, val appKey: String, val redirectUrl: String, val scope: String)
