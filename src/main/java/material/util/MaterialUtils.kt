/*
 * Top-level helpers for views, themes, colors, animation, notifications, navigation and file
 * paths. There is no shared state. resolveThemeValue underlies the theme lookups, and each returns
 * a default, throws, or returns null when the attribute is missing. buildTaskNotification creates
 * the "task_channel" channel on Android O and above before building a notification for that
 * channel, because a notification posted to a missing channel is not shown. The file helpers only
 * build paths; resolveSaveLocation is the one that also creates directories.
 */
package material.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewParent
import app.ui.AppLogger
import com.brilatra.musiceditor.MainActivity
import com.brilatra.musiceditor.R
import androidx.appcompat.widget.TintTypedArray
import androidx.core.app.NotificationCompat
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import java.io.File

/**
 * Convert dp to px, based on the screen density.
 */
internal fun Resources.dpToPx(dp: Float): Int {
    // toInt truncates toward zero: 10dp at density 2.75 gives 27.5, which becomes 27.
    return (dp * displayMetrics.density).toInt()
}

/**
 * Creates a color filter that uses the given color and Porter Duff mode.
 *
 * @param tint the ARGB color used by the filter
 * @param tintMode the [android.graphics.PorterDuff.Mode] to use to apply the color
 * @return a color filter that uses the given color and Porter Duff mode.
 */
internal fun Drawable.createTintFilter(tint: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
    // With either part missing there is no filter, and the caller leaves the drawable untinted.
    if (tint == null || tintMode == null) {
        return null
    }
    // The color is picked for the drawable's current state array, falling back to transparent only
    // when the list has no match for it.
    val color = tint.getColorForState(state, Color.TRANSPARENT)
    return PorterDuffColorFilter(color, tintMode)
}

/**
 * Throws an IllegalArgumentException with no message when the condition is false.
 */
internal fun checkEx(condition: Boolean) {
    if (!condition) {
        throw IllegalArgumentException()
    }
}

internal fun com.google.android.material.circularreveal.CircularRevealWidget.createCircularRevealAnimator(cx: Float, cy: Float, radius: Float): Animator {
    // Runs two animators together: one moves the widget's RevealInfo toward the target circle, and
    // the platform circular reveal clips the view on screen.
    val revealInfoAnimator = ObjectAnimator.ofObject(this,
        com.google.android.material.circularreveal.CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
        com.google.android.material.circularreveal.CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
        com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo(cx, cy, radius))

    // The platform reveal must start from the radius currently shown, so a widget with no
    // RevealInfo is rejected.
    val currentRevealInfo = revealInfo ?: throw IllegalStateException(
        "Caller must set a non-null RevealInfo before calling this.")
    val startRadius = currentRevealInfo.radius
    val circularRevealAnimator =
        ViewAnimationUtils.createCircularReveal(this as View, cx.toInt(), cy.toInt(), startRadius, radius)

    val animatorSet = AnimatorSet()
    animatorSet.playTogether(revealInfoAnimator, circularRevealAnimator)
    return animatorSet
}

internal fun createMotionStrategy(motionTiming: Int): com.google.android.material.shape.CornerTreatment {
    return when (motionTiming) {
        // Only the value 1 selects cut corners; any other value, including 0 and negatives, gives
        // rounded corners.
        1 -> com.google.android.material.shape.CutCornerTreatment()
        else -> com.google.android.material.shape.RoundedCornerTreatment()
    }
}

/**
 * getNotificationChannel and NotificationChannel exist only on API 26 and up, so callers must
 * guard the call as buildTaskNotification does.
 */
internal fun createNotificationChannel(context: Context) {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val existingChannel = notificationManager.getNotificationChannel("task_channel")
    // Returns early if the channel exists, so it is set up only once.
    if (existingChannel != null) return

    val name = context.getString(R.string.notification_channel_name)
    val description = context.getString(R.string.notification_channel_description)
    // Low importance, no badge, lights or vibration, and full content on the lock screen.
    val importance = NotificationManager.IMPORTANCE_LOW // Show in status bar
    val channel =
        NotificationChannel("task_channel", name, importance)
    channel.description = description
    channel.setShowBadge(false)
    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    channel.enableLights(false)
    channel.enableVibration(false)
    notificationManager.createNotificationChannel(channel)
}

/**
 * Finds the default location for this
 * Saves to the common app music folder
 */
internal fun resolveSaveLocation(context: Context, oldFilename: String): String {
    // The result has no extension: it is the chosen folder plus the base name that
    // AppLogger.nameWithoutExtension gives for the old file.
    val oldFile = File(oldFilename)
    val fname = AppLogger.nameWithoutExtension(oldFile)
    val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
    val downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    val appMusicFolder = context.getString(R.string.app_name)
    val folder = File(path, appMusicFolder)
    val defFolder = File(downloadFolder, appMusicFolder)
    var chosenFolder: File
    // If the app folder under Music exists or can be made, it is used. Otherwise the app folder
    // under Downloads is.
    if (folder.exists() || folder.mkdirs()) {
        chosenFolder = folder
    } else {
        chosenFolder = defFolder
        // The result of mkdirs is not checked here, so the Downloads path is returned whether or
        // not the folder could be made.
        defFolder.mkdirs()
    }
    return File(chosenFolder, fname).absolutePath
}

/**
 * Euclidean distance via hypot: (0,0) to (3,4) gives 5.
 */
internal fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val xDist = x2 - x1
    val yDist = y2 - y1

    return Math.hypot(xDist.toDouble(), yDist.toDouble()).toFloat()
}

internal fun View.applyPaddingInsets(insetsApplier: com.google.android.material.internal.ViewUtils.OnApplyWindowInsetsListener) {
    // Padding is captured once, at the time of the call.
    val initialPadding =
        com.google.android.material.internal.ViewUtils.RelativePadding(paddingStart, paddingTop, paddingEnd, paddingBottom)

    // Each inset dispatch gets a fresh copy of the captured padding, so the applier can add insets
    // to the original padding without them building up over repeated dispatches.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets -> insetsApplier.onApplyWindowInsets(v, insets, com.google.android.material.internal.ViewUtils.RelativePadding(initialPadding)) }

    // A view that is not attached cannot receive insets yet, so Material's ViewUtils defers the
    // request until the view is attached.
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        com.google.android.material.internal.ViewUtils.requestApplyInsetsWhenAttached(this)
    }
}

internal fun buildTaskNotification(context: Context, remainingTasks: Int, progress: Double): Notification {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        createNotificationChannel(context)
    }
    val message : String
    message = if (remainingTasks > 0) context.getString(R.string.notification_tasks_remaining, remainingTasks)
              else context.getString(R.string.notification_tasks_complete)
    // With tasks left, the bar runs from 0 to 100. With none left, max and progress are both 0,
    // which Android treats as no progress bar.
    val maxProg = if (remainingTasks > 0) 100 else 0
    // progress is a fraction scaled to percent and truncated: 0.425 gives 42.
    val prog = if (remainingTasks > 0) (progress * 100).toInt() else 0
    // Main app intent
    val intent = Intent(context, MainActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
    // The channel id must match the one created in createNotificationChannel.
    val builder = NotificationCompat.Builder(context, "task_channel").apply {
        setSmallIcon(R.drawable.notification_small_icon)
        setColor(context.getColor(
            R.color.colorPrimary
        ))
        setContentTitle(context.getString(R.string.notification_tasks_title))
        setContentIntent(pendingIntent)
        setContentText(message)
        // progress maximum, current progress, not indeterminate
        setProgress(maxProg, prog, false)
    }

    return builder.build()
}

internal fun Context.getThemeIntOrDefault(id: Int, default: Int): Int {
    val themeValue = resolveThemeValue(this, id)

    // data is the raw resolved int, so its meaning depends on the attribute type (color,
    // dimension, enum and so on).
    return themeValue?.data ?: default
}

/**
 * Returns a theme attribute defined by the attribute, or throws an [java.lang.IllegalArgumentException]
 * if unable.
 */
internal fun View?.getThemeValueForView(attribute: Int): Int {
    // A null receiver throws NullPointerException at the !!. The view's class name appears in the
    // error when the attribute is missing.
    return resolveThemeValueOrThrow(
        this!!.context,
        attribute,
        this::class.java.canonicalName
    )
}

internal fun Context.getColorStateListCompat(arr: TypedArray, index: Int): ColorStateList? {
    // A resource reference goes through Context.getColorStateList, which resolves it against this
    // context's theme. Inline colors have no resource id (0) and fall through to the array's own
    // value.
    if (arr.hasValue(index)) {
        val resourceId = arr.getResourceId(index, 0)
        if (resourceId != 0) {
            val value = getColorStateList(resourceId)
            if (value != null) {
                return value
            }
        }
    }
    return arr.getColorStateList(index)
}

internal fun TintTypedArray.getColorStateListFromAppCompat(context: Context, index: Int): ColorStateList? {
    // Same lookup order as getColorStateListCompat, for AppCompat's TintTypedArray.
    if (hasValue(index)) {
        val resourceId = getResourceId(index, 0)
        if (resourceId != 0) {
            val value = context.getColorStateList(resourceId)
            if (value != null) {
                return value
            }
        }
    }
    return getColorStateList(index)
}

internal fun Context.getDrawableCompat(arr: TypedArray, index: Int): Drawable? {
    if (arr.hasValue(index)) {
        val resourceId = arr.getResourceId(index, 0)
        if (resourceId != 0) {
            // AppCompatResources can also inflate vector drawables on older API levels. Inline
            // values fall back to the array.
            val value = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, resourceId)
            if (value != null) {
                return value
            }
        }
    }
    return arr.getDrawable(index)
}

internal fun View.isRtl(): Boolean {
    return layoutDirection == View.LAYOUT_DIRECTION_RTL
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
internal fun Resources.isRtlResources(): Boolean {
    return configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

internal fun compositeColorWithAlpha(backgroundColor: Int, overlayColor: Int, alphaMultiplier: Float): Int {
    val alpha = Color.alpha(overlayColor)
    // The overlay's own alpha is scaled rather than replaced: alpha 200 with multiplier 0.5
    // becomes 100, and that color is then composited over the background.
    val withAlpha = androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, Math.round(alpha * alphaMultiplier))
    return androidx.core.graphics.ColorUtils.compositeColors(withAlpha, backgroundColor)
}

/**
 * @param fragmentManager the fragment manager to look up and add the NavHostFragment
 * @param tag the tag of the NavHostFragment
 * @param graphResId nav graph resId
 * @param containerId the container id of the NavHostFragment
 */
internal fun findOrCreateNavHost(
        fragmentManager: androidx.fragment.app.FragmentManager,
        tag: String,
        graphResId: Int,
        containerId: Int
): NavHostFragment {
    // An existing fragment with this tag is reused, so repeated calls do not add duplicates. A
    // fragment under the tag that is not a NavHostFragment makes the cast throw.
    var navHostFragment: NavHostFragment? = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
    if (navHostFragment == null) {
        val finalGraphResId = graphResId
        var startDestinationArgs: Bundle? = null
        // A graph id of 0 means no graph argument is set, and the host starts without a graph.
        if (finalGraphResId != 0) {
            startDestinationArgs = Bundle()
            startDestinationArgs.putInt("android-support-nav:fragment:graphId", finalGraphResId)
        }

        navHostFragment = NavHostFragment()
        if (startDestinationArgs != null) {
            navHostFragment.arguments = startDestinationArgs
        }
        val transaction = fragmentManager.beginTransaction()
        transaction.add(containerId, navHostFragment, tag)
        // commitNow adds the fragment synchronously, so it is attached to the manager when it is
        // returned.
        transaction.commitNow()
    }

    return navHostFragment!!
}

internal fun parsePorterDuffMode(tintMode: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? {
    // Maps six integer codes to modes, for example 5 to SRC_IN and 14 to MULTIPLY. Any other code
    // gives defaultMode, which may be null.
    when (tintMode) {
        3 -> return PorterDuff.Mode.SRC_OVER
        5 -> return PorterDuff.Mode.SRC_IN
        9 -> return PorterDuff.Mode.SRC_ATOP
        14 -> return PorterDuff.Mode.MULTIPLY
        15 -> return PorterDuff.Mode.SCREEN
        16 -> return PorterDuff.Mode.ADD
        else -> return defaultMode
    }
}

/**
 * Adds the given animations to this set to play together, plus one extra animator whose length is
 * the longest start delay plus duration. For delay 100 with duration 200 and delay 0 with duration
 * 250, it lasts 300.
 */
internal fun AnimatorSet.playTogetherWithMaxDuration(animations: MutableList<Animator>) {
    var maxDuration: Long = 0
    for (i in animations.indices) {
        val animation = animations[i]
        val delay = animation.startDelay

        val duration = delay + animation.duration

        maxDuration = Math.max(maxDuration, duration)
    }

    // A 0-to-0 animator changes nothing. It only stretches the set to maxDuration, and an empty
    // list gives 0.
    val timingAnimator = ValueAnimator.ofInt(0, 0)
    timingAnimator.duration = maxDuration

    // The passed list is modified: the timing animator is inserted at index 0.
    animations.add(0, timingAnimator)
    playTogether(animations)
}

internal fun resolveThemeValue(context: Context, attr: Int): TypedValue? {
    val value = TypedValue()
    // resolveRefs is true, so references are followed to their final value. An attribute the theme
    // lacks gives null.
    if (context.theme.resolveAttribute(attr, value, true)) {
        return value
    }

    return null
}

internal fun Context.getThemeBoolean(attr: Int, defaultValue: Boolean): Boolean {
    val themeValue = resolveThemeValue(this, attr)

    // Only a resolved boolean counts. Any other type, or a missing attribute, returns
    // defaultValue.
    return if (themeValue != null && themeValue.type == TypedValue.TYPE_INT_BOOLEAN) {
        themeValue.data != 0
    } else defaultValue

}

internal fun resolveThemeValueOrThrow(
        context: Context,
        attributeResId: Int,
        callerName: String?
): Int {
    val value = resolveThemeValue(context, attributeResId)
    return if (value != null) {
        value.data
    } else {
        // getResourceName may itself throw Resources.NotFoundException for an id that does not
        // exist.
        throw IllegalArgumentException(
                String.format(
                        "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You "
                                + "can either set the attribute in your theme or update your theme to inherit from "
                                + "Theme.MaterialComponents (or a descendant).",
                        callerName,
                        context.resources.getResourceName(attributeResId)
                ))
    }

}

internal fun View?.setBackgroundElevationScale(elevationScale: Float) {
    // A null receiver throws NullPointerException. Only MaterialShapeDrawable backgrounds are
    // changed, and only when the value differs.
    val drawable = this!!.background
    if (drawable is com.google.android.material.shape.MaterialShapeDrawable) {
        if (drawable.elevation != elevationScale) {
            drawable.elevation = elevationScale
        }
    }
}

internal fun View.updateShadowElevation(elevationOverlayTarget: com.google.android.material.shape.MaterialShapeDrawable) {
    // With the elevation overlay turned off, the parent elevation is not tracked at all.
    if (!elevationOverlayTarget.isElevationOverlayEnabled) {
        return
    }

    // Sum the elevation of all parent views
    var parentElevation = 0f
    var parent: ViewParent? = this.parent
    // Walks up while the parent is a View, so the non-View root ends the loop. Parents at 2 and 4
    // give 6.
    while (parent is View) {
        val parentView = parent
        parentElevation += parentView.elevation
        parent = (parent as View).parent
    }

    if (elevationOverlayTarget.parentAbsoluteElevation != parentElevation) {
        elevationOverlayTarget.parentAbsoluteElevation = parentElevation
    }
}

internal fun lerp(startValue: Float, endValue: Float, amount: Float): Float {
    // Not clamped: start 10 and end 20 give 12.5 at amount 0.25, and 30 at amount 2.
    return (1 - amount) * startValue + amount * endValue
}

/**
 * Tries name.ext, then name(1).ext, name(2).ext and so on, in the same directory. It takes the
 * first that does not exist and whose absolute path is not testAgainst's.
 */
internal fun String.uniqueFilePath(testAgainst: String = ""): String {
    val oldFile = File(this)
    val parentFile = oldFile.parentFile
    val ext = AppLogger.extension(oldFile)
    var fname = AppLogger.nameWithoutExtension(oldFile)
    val absRoot = oldFile.absolutePath
    val absProtect = File(testAgainst).absolutePath

    fname = File(parentFile, fname).absolutePath
    var iter = 0
    var f: File
    var atemptName: String
    do {
        atemptName = ""
        val idx = iter++
        if (idx > 0)
            atemptName = "($idx)"
        f = File("$fname$atemptName.$ext")
        if (!f.exists() && f.absolutePath != absProtect)
            // If all 1000 candidates are taken, the loop ends on the last one tried,
            // name(999).ext, and returns it.
            break
    } while (iter < 1000)

    return f.absolutePath ?: absRoot

}
