/*
 * Drives MainActivity under Robolectric to check three things: ads show while AppPrefs.showAds is
 * true, an acknowledged purchase turns them off for this start and later ones, and the rating
 * prompt appears only when its rules allow. Each test builds the activity through start() or an
 * ActivityController. It then drains the main looper before asserting, because layout, navigation,
 * queue and billing callbacks are posted there. AppPrefs.showAds and MainActivity.adController are
 * static, so they are set before and reset after every test; a purchase or a counting controller
 * from one test therefore never reaches the next.
 */
package com.brilatra.musiceditor

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import app.ads.AdController
import app.ads.AdLifecycle
import app.ads.BannerAdController
import app.ads.InterstitialAdController
import app.billing.BillingService
import app.billing.PurchaseHandler
import app.queue.TaskQueueManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 20 and 21: ads while AppPrefs.showAds, hidden once a purchase is acknowledged; the rating prompt. */
@RunWith(RobolectricTestRunner::class)
class AdsAndRatingTest {
    /**
     * Gives each test a fresh directory for the generated audio file, removed when the test ends.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** The interstitial's place, told when the app asks it to show */
    private class CountingAd : AdController() {
        // Counts showAd calls, so a test can assert how long after the save tap the app asks for
        // an interstitial.
        var shown = 0
        override fun showAd() {
            shown++
        }
    }

    /**
     * Runs before each test, so every test starts with ads on whatever an earlier test in the same
     * process left.
     */
    @Before
    fun showAds() {
        AppPrefs.showAds = true
    }

    /**
     * Undoes the purchase test's showAds = false and the interstitial test's CountingAd, both held
     * in static state that outlives a test.
     */
    @After
    fun restore() {
        AppPrefs.showAds = true
        MainActivity.adController = null
    }

    /**
     * Builds MainActivity through create, start and resume, then drains the looper so posted work
     * such as navigation and ad setup has run before the caller asserts.
     */
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Runs everything due now on the paused main looper without moving its clock; delayed posts
     * stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * findItem gives null when the toolbar menu holds no item with that id, so this is false once
     * the remove-ads item is gone.
     */
    private fun MainActivity.menuHasRemoveAds() = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_remove_ads) != null

    /** A purchase as the billing client hands it over, in Play's JSON form */
    private fun purchase(acknowledged: Boolean) = Purchase(
        """{"orderId":"GPA.1","packageName":"com.brilatra.musiceditor","productId":"remove_ads","purchaseTime":1,""" +
                """"purchaseState":0,"purchaseToken":"token","acknowledged":$acknowledged}""", "signature"
    )

    @Test
    fun adsShowWithTheBannerAndAnInterstitialFollowsAQueuedTask() {
        val activity = start()
        // With ads on, a start shows the ad label, puts an AdView first in the banner container,
        // initialises billing and installs an InterstitialAdController.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ad_text).visibility)
        val container = activity.findViewById<ViewGroup>(R.id.main_ad_view_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.getChildAt(0) is AdView)
        assertTrue(BillingService.billingClientInitialized)
        assertTrue(MainActivity.adController is InterstitialAdController)
        assertTrue(activity.menuHasRemoveAds())

        // Queue a reverse of a real file from the save screen.
        val audio = folder.newFile("tone.mp3")
        // Needs ffmpeg on the host's PATH; a nonzero exit code fails the test before any app code
        // runs.
        val ffmpeg = ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", audio.path)
            .redirectErrorStream(true).start()
        assertEquals(0, ffmpeg.waitFor())
        val track = MediaTrack(trackName = "tone", location = audio.path, duration = 1000)
        val task = Task(activity.resources.getInteger(R.integer.action_reverse), listOf(track), audio.path, 192, "tone", "")
        Navigation.findNavController(activity, R.id.nav_host_container).navigate(R.id.saveTrackFragment, bundleOf("originalTask" to task))
        idle()
        // Installed after navigation and before the tap, so the save's ad request reaches the
        // counter instead of the real interstitial.
        val ad = CountingAd()
        MainActivity.adController = ad
        activity.findViewById<Button>(R.id.button_save).performClick()
        assertEquals(activity.getString(R.string.toast_task_added_to_queue), ShadowToast.getTextOfLatestToast())

        // The clock moves in two steps: at 2749 ms after the tap no ad is asked for, and one
        // millisecond later exactly one is, which pins the delay at 2750 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2749))
        assertEquals(0, ad.shown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(1, ad.shown)

        // Let the queue finish, so that it is left empty.
        val queue = TaskQueueManager.getInstance(activity).queue
        // The queue works on other threads, so the loop sleeps in real time and drains the looper
        // between checks; after 30 s it stops and the assert below fails instead of hanging.
        val end = System.currentTimeMillis() + 30000
        while (queue.isNotEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(queue.isEmpty())
    }

    @Test
    fun theBannerFollowsTheActivitysPauseResumeAndDestroy() {
        // The controller is kept so the test can drive pause, resume, stop and destroy itself.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // The real banner's AdView must be the very view placed in the container.
        val banner = controller.get().bannerAd as BannerAdController
        assertSame(banner.adView, controller.get().findViewById<ViewGroup>(R.id.main_ad_view_container).getChildAt(0))

        val calls = mutableListOf<String>()
        // Swapped in after setup, so only the lifecycle calls that follow are recorded.
        controller.get().bannerAd = object : AdLifecycle {
            override fun loadAd() { calls += "load" }
            override fun pause() { calls += "pause" }
            override fun resume() { calls += "resume" }
            override fun destroy() { calls += "destroy" }
        }
        // The expected list holds no load and nothing for stop: each pause, resume and destroy
        // reaches the banner in order, and resume does not reload it.
        controller.pause().resume().pause().stop().destroy()
        assertEquals(listOf("pause", "resume", "pause", "destroy"), calls)
    }

    @Test
    fun anAcknowledgedPurchaseHidesTheBannerAndTheRemoveAdsItem() {
        val activity = start()
        assertTrue(activity.menuHasRemoveAds())

        // The billing side answers paid (only this test makes it so).
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Called directly, as the billing client would call it after a purchase.
        BillingService.onPurchasesUpdated(ok, mutableListOf(purchase(true)))
        idle()
        // The running activity reacts without a restart: prefs off, banner container gone,
        // remove-ads item removed.
        assertFalse(AppPrefs.showAds)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.main_ad_view_container).visibility)
        assertFalse(activity.menuHasRemoveAds())

        // The next start shows no ads at all.
        val next = start()
        assertEquals(View.GONE, next.findViewById<View>(R.id.ad_text).visibility)
        assertEquals(0, next.findViewById<ViewGroup>(R.id.main_ad_view_container).childCount)
        assertFalse(next.menuHasRemoveAds())
    }

    @Test
    fun aPurchaseThatCannotBeAcknowledgedKeepsTheAds() {
        start()
        // Acknowledging needs the Play Store, which is not here.
        runBlocking { PurchaseHandler(purchase(false)).handle() }
        assertTrue(AppPrefs.showAds)
    }

    @Test
    fun thePromptShowsOnAFreshStartOnlyWhenItsRulesAllow() {
        val app = ApplicationProvider.getApplicationContext<MusicEditorApplication>()
        val packages = shadowOf(app.packageManager)
        // One day in milliseconds (86,400,000); as a Long, days * day cannot overflow Int.
        val day = 24 * 3600 * 1000L
        // Rewrites the app's own PackageInfo with install and update times that many days before
        // now; the prompt rules read them on the next start.
        fun installedDaysAgo(days: Int) = packages.installPackage(app.packageManager.getPackageInfo(app.packageName, 0)
            .apply { firstInstallTime = System.currentTimeMillis() - days * day; lastUpdateTime = firstInstallTime })

        installedDaysAgo(4)
        // No Play Store to rate in: no prompt.
        assertEquals(View.GONE, start().findViewById<View>(R.id.prompt_view).visibility)

        // A package with the store's name, so the app finds somewhere to rate.
        packages.installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        // Within three days of the install: no prompt yet.
        installedDaysAgo(2)
        assertEquals(View.GONE, start().findViewById<View>(R.id.prompt_view).visibility)

        installedDaysAgo(4)
        // A controller rather than start(), so this same activity can be recreated below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val prompt = controller.get().findViewById<ViewGroup>(R.id.prompt_view)
        assertEquals(View.VISIBLE, prompt.visibility)
        // A recreated activity does not ask again.
        controller.recreate()
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.prompt_view).visibility)

        // The user likes it and rates it: the Play Store opens, and the prompt never shows again.
        (prompt.getChildAt(1) as Button).performClick()
        (prompt.getChildAt(1) as Button).performClick()
        assertEquals(View.GONE, prompt.visibility)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.brilatra.musiceditor", store.data.toString())
        // A later fresh start stays silent, so the answer is stored beyond the activity.
        assertEquals(View.GONE, start().findViewById<View>(R.id.prompt_view).visibility)
    }
}
