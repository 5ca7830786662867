// Stand-in for the Amplify rating-prompt library's logging (com.github.stkent:amplify 2.x, not served):
// the members the app calls.
package com.github.stkent.amplify.logging

import android.util.Log

interface ILogger {
    fun d(message: String)
}

/** Writes to logcat under the tag "Amplify" */
class AndroidLogger : ILogger {
    override fun d(message: String) {
        Log.d("Amplify", message)
    }
}
