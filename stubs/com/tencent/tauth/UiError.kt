// Stand-in for the QQ Connect SDK: an error answer.
package com.tencent.tauth

data class UiError(val errorCode: Int, val errorMessage: String?)
