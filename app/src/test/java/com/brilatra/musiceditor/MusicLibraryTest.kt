/*
 * Exercises the track list, the player screen, the details dialog and the waveform store against
 * real audio files made with ffmpeg in a temporary folder. openCutList writes three files,
 * installs DeviceStandIns over the folder, grants storage, starts MainActivity and taps the cut
 * tile, then waits for three laid-out rows. Results arrive from background threads and through the
 * main looper, so waitFor alternates real sleeps with looper idling until its condition holds or
 * 30 s pass. Blocking database calls go through onWorker, which runs them on a separate thread and
 * joins it.
 */
package com.brilatra.musiceditor

import android.Manifest
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.adapter.TrackListAdapter
import app.playback.BasePlaybackFragment
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.MusicEditorDatabase
import com.brilatra.musiceditor.database.Waveform
import com.brilatra.musiceditor.single_track_edit.WaveformService
import device.DeviceStandIns
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Jobs 4, 17, 18, 19: the track list over the device's library, the media player, the details dialog, the waveform */
@RunWith(RobolectricTestRunner::class)
class MusicLibraryTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Kept from openCutList so a test can recreate the activity as a rotation would.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** Makes an audio file with ffmpeg: a tone of [seconds] (or the lavfi [source]) with the given tags */
    private fun audio(name: String, seconds: Double, vararg tags: String, source: String = "sine=frequency=440:duration=$seconds"): File {
        val file = File(tmp.root, name)
        // Each tag becomes one -metadata argument; -b:a 128k fixes the bitrate the details dialog
        // reports as 128 kbps.
        val command = listOf("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source) +
            tags.flatMap { listOf("-metadata", it) } + listOf("-b:a", "128k", file.path)
        assertEquals(0, ProcessBuilder(command).inheritIO().start().waitFor())
        return file
    }

    /**
     * Moves the main looper's clock forward by ms and runs what falls due, so delayed posts such
     * as progress updates fire.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle()
        }
    }

    /** The library of three tracks, the app started and the cut action tapped: the single-select list */
    private fun openCutList(): Pair<MainActivity, RecyclerView> {
        audio("c.mp3", 5.0, "title=Charlie", "artist=Carol", "album=Letters")
        audio("b.mp3", 20.0, "title=The Beta", "artist=Bob")
        // a.mp3 has no tags and a fixed modification time, so the list titles it by file name and
        // its date section label is known.
        audio("a.mp3", 3.0).setLastModified(SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2021-03-04 12:00")!!.time)
        DeviceStandIns.install(tmp.root)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        val actions = activity.findViewById<ViewGroup>(R.id.audio_actions)
        val cut = activity.resources.getInteger(R.integer.action_cut)
        (0 until actions.childCount).map { actions.getChildAt(it) }.first { it.tag.toString().toInt() == cut }.performClick()
        // childCount counts laid-out rows; the safe call covers the moment before the list's view
        // exists.
        waitFor("the list") { activity.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 3 }
        return activity to activity.findViewById(R.id.recycler_view)
    }

    /**
     * The !! fails the test when the row at that position is not laid out.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The row's button_close opens a popup menu, and the latest popup's item is performed as a tap
     * would.
     */
    private fun rowMenu(list: RecyclerView, position: Int, item: Int) {
        row(list, position).findViewById<View>(R.id.button_close).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        idle()
    }

    /**
     * The fragment the nav host shows now, or null.
     */
    private fun shownFragment(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun cutListsTheLibraryInTitleOrderWithSectionNames() {
        val (_, list) = openCutList()
        // title_key order ("The Beta" sorts as "beta"); an untagged file is titled by its name, its artist unknown
        assertEquals(listOf("a", "The Beta", "Charlie"), (0..2).map { text(row(list, it), R.id.title) })
        assertEquals(listOf(app.getString(R.string.unknown_artist), "Bob", "Carol"), (0..2).map { text(row(list, it), R.id.text) })
        val adapter = list.adapter as TrackListAdapter
        // Under title order the section is the title's first letter by sort key, so "The Beta"
        // gives B.
        assertEquals(listOf("A", "B", "C"), (0..2).map { adapter.getSectionName(it) })
        // any other sort labels sections with the day the file was modified
        AppPrefs.mediaListSortOrder2 = "date_modified"
        assertEquals("2021-03-04", adapter.getSectionName(0))
        AppPrefs.mediaListSortOrder2 = "title_key"
    }

    @Test
    fun listFiltersAndDateOrderRules() {
        audio("one.mp3", 1.0, "title=Morning", "artist=Sun")
        val two = audio("two.mp3", 1.0, "title=Evening", "artist=Moon")
        audio("three.mp3", 1.0, "title=Noon", "artist=Sunny")
        // Evening gets modification time 0, the oldest, and comes first in the date sort.
        two.setLastModified(0)
        DeviceStandIns.install(tmp.root)
        // search matches title or artist, ignoring case
        assertEquals(listOf("Morning", "Noon"), MediaTrack.getAllAudio(app, search = "SUN").map { it.trackName })
        assertEquals(listOf("Evening"), MediaTrack.getAllAudio(app, search = "eve").map { it.trackName })
        // a date sort lists by modification
        val byDate = MediaTrack.getAllAudio(app, "date_modified")
        assertEquals("Evening", byDate.first().trackName)
        // a row whose path is a playlist (.m3u) is left out
        val rows = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        app.contentResolver.update(rows, android.content.ContentValues().apply { put("_data", File(tmp.root, "x.M3U").path) },
            "title = ?", arrayOf("Noon"))
        assertEquals(listOf("Evening", "Morning"), MediaTrack.getAllAudio(app).map { it.trackName })
    }

    @Test
    fun rowMenuPlayOpensThePlayerThatPlaysPausesAndSeeks() {
        val (activity, list) = openCutList()
        rowMenu(list, 1, R.id.action_play)
        val player = shownFragment(activity) as BasePlaybackFragment
        val view = player.requireView()
        assertEquals("The Beta", text(view, R.id.title))
        assertEquals("Bob", text(view, R.id.subtitle))
        val play = view.findViewById<ImageButton>(R.id.play_button)
        // the player screen plays at once; the bar and the labels follow the player
        idle(2_000)
        // The MediaPlayer held by the view model's observer; its state drives the button drawable
        // and the seek bar.
        val mediaPlayer = player.viewModel.observer.player!!
        assertTrue(mediaPlayer.isPlaying)
        assertEquals(R.drawable.ic_pause_white_36dp, shadowOf(play.drawable).createdFromResId)
        val seek = view.findViewById<SeekBar>(R.id.play_seek)
        // The bar's maximum is the duration in ms, so progress tracks the playback position (here
        // within 50 ms).
        assertEquals(mediaPlayer.duration, seek.max)
        assertEquals(mediaPlayer.currentPosition.toDouble(), seek.progress.toDouble(), 50.0)
        assertEquals("00:02", text(view, R.id.progress_text))
        assertEquals("00:20", text(view, R.id.duration_text))
        play.performClick()
        idle()
        assertTrue(!mediaPlayer.isPlaying)
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shadowOf(play.drawable).createdFromResId)
        play.performClick()
        idle()
        assertTrue(mediaPlayer.isPlaying)
        // The third tap pauses again, so the position stays wherever each seek leaves it.
        play.performClick()
        idle()

        // dragging the bar to three quarters seeks there
        touch(seek, seek.width * 0.75f, seek.width * 0.75f)
        // Three quarters of the 20 s track is 15 s, checked to within 1 s.
        assertEquals(15_000.0, mediaPlayer.currentPosition.toDouble(), 1_000.0)
        assertEquals("00:15", text(view, R.id.progress_text))

        // scrolling the waveform back seeks to the point the scroll stops at
        val wave = view.findViewById<View>(R.id.wave)
        val scroll = view.findViewById<View>(R.id.wave_scroll)
        val before = scroll.scrollX
        // Drags rightward by half the waveform width from a quarter of the scroll view, which
        // scrolls the content back.
        touch(scroll, scroll.width / 4f, scroll.width / 4f + wave.width / 2f)
        assertTrue(scroll.scrollX < before - wave.width / 4)
        // The target is scrollX as a fraction of the waveform width times the duration: scrollX at
        // a quarter of the width on the 20 s track gives 5000 ms, allowing 250 ms.
        assertEquals(scroll.scrollX.toDouble() / wave.width * mediaPlayer.duration, mediaPlayer.currentPosition.toDouble(), 250.0)
    }

    /**
     * A finger put down at [fromX], moved to [toX], held there and lifted, one event a frame as the device
     * delivers input (each frame then lays out and reports scrolling before the player's next update)
     */
    private fun touch(view: View, fromX: Float, toX: Float) {
        val y = view.height / 2f
        val down = SystemClock.uptimeMillis()
        // Eleven points from fromX to toX (the start and ten even steps) plus seven held at toX:
        // 18 events, a down first, an up last and moves between.
        val xs = listOf(fromX) + (1..10).map { fromX + (toX - fromX) * it / 10 } + List(7) { toX }
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Each event goes out from a frame callback, followed by 17 ms of looper time, so
            // layout and scroll reports interleave with input one frame at a time.
            Choreographer.getInstance().postFrameCallback { view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)) }
            idle(17)
        }
        // Half a second more for the seek and the progress labels to settle.
        idle(500)
    }

    @Test
    fun rowMenuDetailsShowsTheFileAndItsTags() {
        val (_, list) = openCutList()
        rowMenu(list, 2, R.id.action_details)
        val file = File(tmp.root, "c.mp3")
        // A var, since the dialog is read again for the second row.
        var dialog = ShadowDialog.getLatestDialog()
        // The fields fill in after the dialog shows, so the test waits for the track name.
        waitFor("the details") { dialog.findViewById<TextView>(R.id.trackNameText).text.isNotEmpty() }
        val shown = listOf(R.id.filePathText, R.id.fileNameText, R.id.fileSizeText, R.id.dateModifiedText, R.id.trackLengthText,
            R.id.bitrateText, R.id.trackNameText, R.id.albumNameText, R.id.artistNameText).map { dialog.findViewById<TextView>(it).text.toString() }
        // (the locale here, en-US, has a 12-hour clock)
        assertEquals(listOf(tmp.root.path, "c.mp3", "%.2f MB".format(file.length() / 1024 / 1024.0),
            SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(Date(file.lastModified())), "00:05", "128 kbps", "Charlie", "Letters", "Carol"), shown)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.albumName).visibility)
        // a file without tags: no title or artist, and the album hidden
        dialog.dismiss()
        idle()
        rowMenu(list, 0, R.id.action_details)
        dialog = ShadowDialog.getLatestDialog()
        waitFor("the details") { dialog.findViewById<TextView>(R.id.fileNameText).text.isNotEmpty() }
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.albumName).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.albumNameText).visibility)
        // The untagged file gets an empty track name, not its file name.
        assertEquals("", text(dialog.window!!.decorView, R.id.trackNameText))
    }

    @Test
    fun editScreenStoresAndDrawsTheWaveform() {
        val (activity, list) = openCutList()
        // A row tap opens the edit screen, whose view model loads or builds the waveform.
        row(list, 2).performClick()
        idle()
        val edit = shownFragment(activity) as BasePlaybackFragment
        val file = File(tmp.root, "c.mp3")
        val dao = MusicEditorDatabase.getInstance(app).waveformDao()
        waitFor("the waveform") { edit.viewModel.waveform.value != null }
        // getWaveformNow is a blocking lookup keyed by path and file length, so it runs on
        // onWorker's thread.
        val stored = onWorker { dao.getWaveformNow(file.path, file.length()) }!!
        // 150 points a second of audio
        assertEquals(5 * 150, stored.data.size)
        // The view model exposes the same bytes that were stored.
        assertArrayEquals(stored.data, edit.viewModel.waveform.value!!.data)
        // a rotation: the view made again still reads the stored waveform once per change
        controller.recreate()
        idle(500)
        var reads = 0
        (shownFragment(controller.get()) as BasePlaybackFragment).viewModel.waveform.observeForever { reads++ }
        // observeForever delivers the current value at once; that delivery is not counted.
        reads = 0
        // A row for another path still changes the waveform table, so the observed query runs
        // again and delivers once.
        onWorker { dao.insertWaveform(Waveform("other", 1, byteArrayOf(1))) }
        waitFor("the stored waveform read again") { reads > 0 }
        // A further wait and idle show that no second delivery follows.
        Thread.sleep(300)
        idle(500)
        assertEquals(1, reads)
    }

    private fun <T> onWorker(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching carries the block's exception back, and getOrThrow rethrows it on the test
        // thread after join.
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    @Test
    fun waveformDownSamplingAndReuse() {
        // The created service is used only to call generateWaveform directly.
        val service = Robolectric.buildService(WaveformService::class.java).create().get()
        val dao = MusicEditorDatabase.getInstance(app).waveformDao()
        // a steady level keeps the same peak in every slot, the last one included
        val steady = audio("steady.wav", 2.0, source = "aevalsrc=0.5:d=2")
        onWorker { service.generateWaveform(steady.path) }
        val points = onWorker { dao.getWaveformNow(steady.path, steady.length()) }!!.data
        // Two seconds at 150 points a second gives 300 points.
        assertEquals(300, points.size)
        assertEquals(setOf(64.toByte()), points.toSet())
        // under one second of audio gives no points, and nothing is stored
        val short = audio("short.wav", 0.5, source = "aevalsrc=0.5:d=0.5")
        onWorker { service.generateWaveform(short.path) }
        assertNull(onWorker { dao.getWaveformNow(short.path, short.length()) })
        // a stored waveform of the same path and size is used as it is
        val kept = audio("kept.wav", 2.0, source = "aevalsrc=0.5:d=2")
        onWorker { dao.insertWaveform(Waveform(kept.path, kept.length(), byteArrayOf(1, 2, 3))) }
        onWorker { service.generateWaveform(kept.path) }
        // The three bytes survive, so a stored row matching path and length is returned without
        // being rebuilt.
        assertArrayEquals(byteArrayOf(1, 2, 3), onWorker { dao.getWaveformNow(kept.path, kept.length()) }!!.data)
    }
}
