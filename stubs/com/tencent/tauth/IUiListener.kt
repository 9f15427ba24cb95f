// Stand-in for the QQ Connect SDK: what QQ's answers are handed to.
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(error: UiError?)
    fun onCancel()
}
