// Stand-in for the Alipay SDK's PayTask (paying goes through Alipay's app or servers: billing, not
// rebuilt). It answers unpaid (user cancelled); only a test's own call sets another answer.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        val answer = nextAnswer ?: UNPAID
        nextAnswer = null
        return answer
    }

    companion object {
        val UNPAID = mapOf("resultStatus" to "6001", "result" to "", "memo" to "user cancelled")

        /** The answer to the next payV2 only; set by a test. */
        @Volatile
        @JvmStatic
        var nextAnswer: Map<String, String>? = null
    }
}
