// Stand-in for the Amplify rating-prompt library's rules (com.github.stkent:amplify 2.x, not served):
// the rules the app registers, each deciding whether the prompt may be shown.
package com.github.stkent.amplify.tracking.rules

import android.content.Context
import android.content.pm.PackageManager
import com.github.stkent.amplify.tracking.IEnvironmentBasedRule
import com.github.stkent.amplify.tracking.IEventBasedRule

/** Allows the prompt only where the Play Store app is installed, since the rating goes there */
class GooglePlayStoreRule : IEnvironmentBasedRule {
    override fun shouldAllowFeedbackPrompt(context: Context) = try {
        context.packageManager.getPackageInfo("com.android.vending", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    override fun getDescription() = "GooglePlayStoreRule"
}

/** Allows the prompt while an event has happened fewer than [maximumCount] times */
class MaximumCountRule(private val maximumCount: Int) : IEventBasedRule<Int> {
    override fun shouldAllowFeedbackPromptByDefault() = true

    override fun shouldAllowFeedbackPrompt(cachedEventValue: Int) = cachedEventValue < maximumCount

    override fun getDescription() = "MaximumCountRule with maximum count $maximumCount"
}

/** Allows the prompt once [cooldownDays] whole days have passed since an event's time */
class CooldownDaysRule(private val cooldownDays: Long) : IEventBasedRule<Long> {
    override fun shouldAllowFeedbackPromptByDefault() = true

    override fun shouldAllowFeedbackPrompt(cachedEventValue: Long) =
        System.currentTimeMillis() - cachedEventValue >= cooldownDays * 24 * 60 * 60 * 1000

    override fun getDescription() = "CooldownDaysRule with a cooldown of $cooldownDays days"
}

/** Allows the prompt once the app's version name differs from the one an event happened in */
class VersionNameChangedRule(context: Context) : IEventBasedRule<String> {
    private val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    override fun shouldAllowFeedbackPromptByDefault() = true

    override fun shouldAllowFeedbackPrompt(cachedEventValue: String) = cachedEventValue != versionName

    override fun getDescription() = "VersionNameChangedRule with version name $versionName"
}
