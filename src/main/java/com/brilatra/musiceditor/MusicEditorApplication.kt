/*
 * Sets up app-wide state when the process starts. It initialises the Kotpref preference store,
 * then configures the shared Amplify instance that decides when a rating or feedback prompt may
 * appear. It also cancels running FFmpeg work when memory runs low. Application.onCreate runs
 * before any activity, so the prompt rules are in place before any screen asks Amplify whether to
 * show the prompt.
 */
package com.brilatra.musiceditor

import android.app.Application
import com.github.stkent.amplify.feedback.GooglePlayStoreFeedbackCollector
import com.github.stkent.amplify.feedback.IFeedbackCollector
import com.github.stkent.amplify.tracking.Amplify
import com.github.stkent.amplify.tracking.PromptInteractionEvent
import com.github.stkent.amplify.tracking.rules.MaximumCountRule
import com.chibatching.kotpref.Kotpref
import com.github.stkent.amplify.tracking.PromptViewEvent
import com.github.stkent.amplify.tracking.rules.VersionNameChangedRule
import com.arthenica.mobileffmpeg.FFmpeg

class MusicEditorApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Kotpref needs this context before any Kotpref-backed preference object is read.
        Kotpref.init(this)

        // Set the logger and create the shared instance only once.
        Amplify.setLogger(com.github.stkent.amplify.logging.AndroidLogger())
        val amplify = Amplify.initSharedInstance(this, "AMPLIFY_SHARED_PREFERENCES_NAME")

        val analyticsIdentifiers = arrayOf<IFeedbackCollector>(
            GooglePlayStoreFeedbackCollector()
        )

        // The spread operator passes the array's elements as separate vararg arguments.
        amplify.setPositiveFeedbackCollectors(*analyticsIdentifiers)
        amplify.setCriticalFeedbackCollectors(
            com.github.stkent.amplify.feedback.DefaultEmailFeedbackCollector("support@mail.example")
        )

        amplify.addEnvironmentBasedRule(com.github.stkent.amplify.tracking.rules.GooglePlayStoreRule())

        amplify.setLastUpdateTimeCooldownDays(2)
        amplify.setLastCrashTimeCooldownDays(30)

        // Each count rule caps how often an event may have happened while the prompt is still
        // eligible. One positive rating ends prompting, and the prompt is shown at most seven
        // times in total.
        amplify.addTotalEventCountRule(PromptInteractionEvent.USER_GAVE_POSITIVE_FEEDBACK, MaximumCountRule(1))
        amplify.addLastEventVersionNameRule(PromptInteractionEvent.USER_DECLINED_POSITIVE_FEEDBACK, VersionNameChangedRule(applicationContext))
        amplify.addTotalEventCountRule(PromptViewEvent.PROMPT_SHOWN, MaximumCountRule(7))
        amplify.addTotalEventCountRule(PromptInteractionEvent.USER_GAVE_CRITICAL_FEEDBACK, MaximumCountRule(1))
        amplify.addTotalEventCountRule(PromptInteractionEvent.USER_DECLINED_POSITIVE_FEEDBACK, MaximumCountRule(3))
        amplify.addTotalEventCountRule(PromptInteractionEvent.USER_DECLINED_CRITICAL_FEEDBACK, MaximumCountRule(2))

        amplify.setInstallTimeCooldownDays(3)

        // With this false, the cooldowns and rules above decide whether the prompt is shown.
        amplify.setAlwaysShow(false)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only the two running-low levels qualify, so levels such as UI_HIDDEN leave an
        // in-progress FFmpeg job running.
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            FFmpeg.cancel()
        }
    }
}
