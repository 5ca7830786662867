/*
 * Checks the Functions tab of MainActivity under Robolectric: its action tiles ask for the storage
 * permission and navigate only once it is granted, and its toolbar menu starts the expected
 * intents. The helpers read the current navigation destination, tap a tile by matching its tag to
 * an action integer resource, and answer the permission request by feeding a result back to the
 * activity. They also perform menu items, and each drains the main looper afterwards so navigation
 * and result handling have run before the asserts.
 */
package com.brilatra.musiceditor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 2 and 3: the functions tab's actions behind the storage permission, and its menu. */
@RunWith(RobolectricTestRunner::class)
class FunctionsTabTest {
    /**
     * The only permission a tile may ask for; answerPermission asserts the request names exactly
     * this one.
     */
    private val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The !! fails the test when the nav controller has no destination.
     */
    private fun MainActivity.destination() = Navigation.findNavController(this, R.id.nav_host_container).currentDestination!!.id

    /**
     * Tiles are found by their tag compared as a string with the resource integer; first() throws
     * when no tile matches.
     */
    private fun MainActivity.tapAction(action: Int) {
        val actions = findViewById<ViewGroup>(R.id.audio_actions)
        val tag = resources.getInteger(action).toString()
        (0 until actions.childCount).map { actions.getChildAt(it) }.first { it.tag.toString() == tag }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the system's permission dialog that the last tap opened, as the platform hands the answer back. */
    private fun MainActivity.answerPermission(result: Int) {
        // The permission request shows up as an activity started for result, whose intent carries
        // the names asked for.
        val dialog = shadowOf(this).nextStartedActivityForResult.intent
        val asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(listOf(storage), asked.toList())
        // Hands back the extras the platform uses for permission results, one result per name, so
        // the activity's permission callback runs as on a device.
        shadowOf(this).receiveResult(dialog, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.tapMenu(item: Int) {
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTapAsksForStorageAndOpensTheTrackListOnceGranted() {
        val activity = start()
        activity.tapAction(R.integer.action_cut)
        assertEquals(R.id.actionChooserFragment, activity.destination())

        // Until the answer arrives, the tap has left the chooser shown.
        activity.answerPermission(PackageManager.PERMISSION_GRANTED)
        assertEquals(R.id.singleSelectMediaListFragment, activity.destination())
    }

    @Test
    fun withStorageGrantedTheActionsOpenTheirListsWithoutAsking() {
        // Granted before the start, so no request is made; the null check at the end confirms it.
        shadowOf(ApplicationProvider.getApplicationContext<MusicEditorApplication>()).grantPermissions(storage)
        val activity = start()
        activity.tapAction(R.integer.action_mix)
        assertEquals(R.id.selectedTracksFragment, activity.destination())
        // Back returns to the chooser, from where the next tile is tapped.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        activity.tapAction(R.integer.action_reverse)
        assertEquals(R.id.singleSelectMediaListFragment, activity.destination())
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aDeniedTapDoesNotRunAndALaterTapAsksAgain() {
        val activity = start()
        activity.tapAction(R.integer.action_join)
        // Denied, the join tap navigates nowhere.
        activity.answerPermission(PackageManager.PERMISSION_DENIED)
        assertEquals(R.id.actionChooserFragment, activity.destination())

        // The next tap asks again; granted, it runs that tap alone.
        activity.tapAction(R.integer.action_speed)
        activity.answerPermission(PackageManager.PERMISSION_GRANTED)
        assertEquals(R.id.singleSelectMediaListFragment, activity.destination())
    }

    @Test
    fun theMenuOpensSupportHelpAndPolicyAndRemoveAdsAnswersUnpaid() {
        AppPrefs.showAds = true // the default; the remove-ads item shows only while ads do
        val activity = start()
        // Support mail goes through a chooser wrapping a SENDTO mailto intent with recipients in
        // EXTRA_EMAIL.
        activity.tapMenu(R.id.action_email)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.data.toString())
        assertNotNull(email.getStringArrayExtra(Intent.EXTRA_EMAIL))

        activity.tapMenu(R.id.action_help)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        activity.tapMenu(R.id.action_privacy_policy)
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals(activity.getString(R.string.privacy_link), policy.data.toString())

        // With no purchase possible here, remove-ads shows the retry toast and starts nothing.
        activity.tapMenu(R.id.action_remove_ads)
        assertEquals(activity.getString(R.string.toast_try_purchase_again), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
