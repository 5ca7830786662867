// Stand-in for the Amplify rating-prompt library's feedback collectors (com.github.stkent:amplify 2.x,
// not served): the members the app calls. Each one opens the screen that takes the feedback.
package com.github.stkent.amplify.feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

interface IFeedbackCollector {
    /** False when no app on the device can take the feedback */
    fun tryCollectingFeedback(context: Context): Boolean
}

private fun Context.tryStarting(intent: Intent): Boolean = try {
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    true
} catch (e: ActivityNotFoundException) {
    false
}

/** Opens the app's page in the Play Store */
class GooglePlayStoreFeedbackCollector : IFeedbackCollector {
    override fun tryCollectingFeedback(context: Context) =
        context.tryStarting(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
}

/** Opens an email to the [recipients] */
class DefaultEmailFeedbackCollector(private vararg val recipients: String) : IFeedbackCollector {
    override fun tryCollectingFeedback(context: Context) =
        context.tryStarting(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, recipients))
}
