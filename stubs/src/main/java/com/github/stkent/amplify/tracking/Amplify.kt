// Stand-in for the Amplify rating-prompt library (com.github.stkent:amplify 2.x, not served): the members the
// app calls. Its rules are kept: the prompt shows only when every registered rule allows it (or alwaysShow is
// set), and the events the rules look at are counted in SharedPreferences.
package com.github.stkent.amplify.tracking

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.github.stkent.amplify.feedback.IFeedbackCollector
import com.github.stkent.amplify.logging.ILogger
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView
import com.github.stkent.amplify.tracking.rules.CooldownDaysRule

interface IEvent {
    fun getTrackingKey(): String
}

interface IEventBasedRule<T> {
    /** Whether the prompt may show while the event has never happened */
    fun shouldAllowFeedbackPromptByDefault(): Boolean
    fun shouldAllowFeedbackPrompt(cachedEventValue: T): Boolean
    fun getDescription(): String
}

interface IEnvironmentBasedRule {
    fun shouldAllowFeedbackPrompt(context: Context): Boolean
    fun getDescription(): String
}

enum class PromptInteractionEvent : IEvent {
    USER_GAVE_POSITIVE_FEEDBACK, USER_DECLINED_POSITIVE_FEEDBACK, USER_GAVE_CRITICAL_FEEDBACK, USER_DECLINED_CRITICAL_FEEDBACK;

    override fun getTrackingKey() = name
}

enum class PromptViewEvent : IEvent {
    PROMPT_SHOWN;

    override fun getTrackingKey() = name
}

class Amplify private constructor(private val app: Application, prefsName: String) {
    private val prefs = app.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    private val environmentRules = mutableListOf<IEnvironmentBasedRule>()
    /** Cooldowns from the install, last update and last crash times; a null time never happened */
    private val appLevelRules = mutableListOf<Pair<() -> Long?, CooldownDaysRule>>()
    private val totalEventCountRules = mutableListOf<Pair<IEvent, IEventBasedRule<Int>>>()
    private val lastEventVersionNameRules = mutableListOf<Pair<IEvent, IEventBasedRule<String>>>()
    private var alwaysShow = false
    internal var positiveFeedbackCollectors = emptyArray<IFeedbackCollector>()
    internal var criticalFeedbackCollectors = emptyArray<IFeedbackCollector>()

    private val packageInfo get() = app.packageManager.getPackageInfo(app.packageName, 0)

    fun setPositiveFeedbackCollectors(vararg collectors: IFeedbackCollector) = apply { positiveFeedbackCollectors = arrayOf(*collectors) }

    fun setCriticalFeedbackCollectors(vararg collectors: IFeedbackCollector) = apply { criticalFeedbackCollectors = arrayOf(*collectors) }

    fun addEnvironmentBasedRule(rule: IEnvironmentBasedRule) = apply {
        environmentRules.add(rule)
        logger?.d("Registered " + rule.getDescription())
    }

    fun setInstallTimeCooldownDays(days: Int) = addAppLevelRule("APP_INSTALLED", days) { packageInfo.firstInstallTime }

    fun setLastUpdateTimeCooldownDays(days: Int) = addAppLevelRule("APP_UPDATED", days) { packageInfo.lastUpdateTime }

    /** Also records the time of each crash, handing the crash on to the handler that was there before */
    fun setLastCrashTimeCooldownDays(days: Int): Amplify {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous !is CrashRecorder) Thread.setDefaultUncaughtExceptionHandler(CrashRecorder(prefs, previous))
        return addAppLevelRule("APP_CRASHED", days) { prefs.getLong(CRASH_TIME, -1).takeIf { it >= 0 } }
    }

    private fun addAppLevelRule(event: String, days: Int, time: () -> Long?) = apply {
        val rule = CooldownDaysRule(days.toLong())
        appLevelRules.add(time to rule)
        logger?.d("Registered " + rule.getDescription() + " for event " + event)
    }

    fun addTotalEventCountRule(event: IEvent, rule: IEventBasedRule<Int>) = apply {
        totalEventCountRules.add(event to rule)
        logger?.d("Registered " + rule.getDescription() + " for event " + event.getTrackingKey())
    }

    fun addLastEventVersionNameRule(event: IEvent, rule: IEventBasedRule<String>) = apply {
        lastEventVersionNameRules.add(event to rule)
        logger?.d("Registered " + rule.getDescription() + " for event " + event.getTrackingKey())
    }

    fun setAlwaysShow(alwaysShow: Boolean) = apply { this.alwaysShow = alwaysShow }

    fun shouldPrompt(): Boolean = alwaysShow ||
            environmentRules.all { it.shouldAllowFeedbackPrompt(app) } &&
            appLevelRules.all { (time, rule) -> allows(rule, time()) } &&
            totalEventCountRules.all { (event, rule) -> allows(rule, prefs.getInt(countKey(event), 0).takeIf { it > 0 }) } &&
            lastEventVersionNameRules.all { (event, rule) -> allows(rule, prefs.getString(versionKey(event), null)) }

    private fun <T> allows(rule: IEventBasedRule<T>, cachedValue: T?) =
        if (cachedValue == null) rule.shouldAllowFeedbackPromptByDefault() else rule.shouldAllowFeedbackPrompt(cachedValue)

    /** Shows the prompt when the rules allow it */
    fun promptIfReady(promptView: DefaultLayoutPromptView) {
        if (shouldPrompt()) promptView.show(this)
    }

    internal fun notifyEventTriggered(event: IEvent) {
        logger?.d(event.getTrackingKey() + " event triggered")
        prefs.edit()
            .putInt(countKey(event), prefs.getInt(countKey(event), 0) + 1)
            .putString(versionKey(event), packageInfo.versionName)
            .apply()
    }

    private fun countKey(event: IEvent) = "AMPLIFY_" + event.getTrackingKey() + "_TOTAL_COUNT"

    private fun versionKey(event: IEvent) = "AMPLIFY_" + event.getTrackingKey() + "_LAST_VERSION_NAME"

    private class CrashRecorder(
        private val prefs: SharedPreferences,
        private val previous: Thread.UncaughtExceptionHandler?
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            prefs.edit().putLong(CRASH_TIME, System.currentTimeMillis()).commit()
            previous?.uncaughtException(thread, throwable)
        }
    }

    companion object {
        private const val CRASH_TIME = "AMPLIFY_APP_CRASHED_TIME"
        private var logger: ILogger? = null
        private var sharedInstance: Amplify? = null

        @JvmStatic
        fun setLogger(logger: ILogger) {
            this.logger = logger
        }

        /**
         * Creates the shared instance on the first call; later calls for the same application return it (a host
         * that starts a new application in the same process, as each Robolectric test does, gets a new one)
         */
        @JvmStatic
        @Synchronized
        fun initSharedInstance(app: Application, prefsName: String): Amplify =
            sharedInstance?.takeIf { it.app === app } ?: Amplify(app, prefsName).also { sharedInstance = it }

        @JvmStatic
        fun getSharedInstance(): Amplify =
            sharedInstance ?: throw IllegalStateException("Amplify has not been initialized")
    }
}
