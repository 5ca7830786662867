/*
 * Tests the queued and completed tasks tabs of MainActivity under Robolectric. stored() writes
 * finished tasks straight into the completed tasks table through the DAO and uses ffmpeg to make
 * the output files of successful ones. start() then builds the activity over that data and opens
 * the completed tab. The row helpers scroll the RecyclerView until the wanted view holder is bound
 * before reading or tapping it. Every test goes through one lazily built AppSession, and that
 * session clears CompletedTaskManager's static instance and the view model's pendingUri so no
 * earlier test's state leaks in. Tasks must be stored before start() so the first list already
 * holds them.
 */
package com.brilatra.musiceditor

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.completedtasks.CompletedTasksViewModel
import app.queue.CompletedTaskManager
import app.queue.TaskQueueManager
import com.arthenica.mobileffmpeg.FFmpeg
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.MusicEditorDatabase
import com.brilatra.musiceditor.database.Task
import com.brilatra.musiceditor.media_player.MediaPlayerFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import device.DeviceStandIns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 1 (badges), 15 and 16: the queued and completed tasks tabs, their badges and the completed tasks' buttons */
@RunWith(RobolectricTestRunner::class)
class TaskTabsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Lazy, so each folder is made inside the rule's temporary folder only when first used. JUnit
     * builds a new test instance per test, so each test gets its own folders.
     */
    private val music by lazy { tmp.newFolder("music") }
    private val outDir by lazy { tmp.newFolder("out") }
    /**
     * Built on first use, which is stored() or an AppSession call in each test, after the rule has
     * made the temporary folder.
     */
    private val s by lazy {
        AppSession(music).also {
            // as the session's own singletons: no manager over an earlier test's database, no Uri left waiting
            CompletedTaskManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            CompletedTasksViewModel.pendingUri = null
        }
    }

    /**
     * Task types are integer resources, so stored tasks carry the same value the app compares
     * against.
     */
    private fun type(action: Int) = s.app.resources.getInteger(action)

    /** A finished task stored as the queue stores it; a successful one gets its output file(s), made with ffmpeg */
    private fun stored(action: Int, name: String, returnCode: Int = 0, options: Map<Int, String> = mapOf()): Task {
        val out = File(outDir, name)
        // Only successful tasks get files. options[20] adds a second file, and each file is tagged
        // with its own name: "part 1.mp3" gets the title "part 1".
        if (returnCode == 0) (listOf(out.path) + listOfNotNull(options[20])).forEach {
            AppSession.ffmpeg("-f", "lavfi", "-i", "sine=duration=2", "-metadata", "title=${File(it).nameWithoutExtension}", it)
        }
        // The track points at tone.wav in the library folder, which is not created here. The title
        // is the output name without its extension.
        val task = Task(type(action), listOf(MediaTrack("Tone", location = File(music, "tone.wav").path)), out.path, 128,
            out.nameWithoutExtension, "Ann", returnCode, options)
        // runBlocking waits for the insert, so the row is in the table before start() builds the
        // activity.
        runBlocking { MusicEditorDatabase.getInstance(s.app).completedTaskDao().insertTask(task, returnCode) }
        return task
    }

    /** Starts the app on the library and opens the completed tasks tab */
    private fun start() {
        DeviceStandIns.install(music)
        shadowOf(s.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        s.activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        s.idle()
        tapTab(R.id.completed_tasks)
    }

    /**
     * A getter, so it reads whichever activity start() last assigned.
     */
    private val bottomNav get() = s.activity.findViewById<BottomNavigationView>(R.id.bottom_nav)

    private fun tapTab(id: Int) {
        bottomNav.findViewById<View>(id).performClick()
        // Lets the fragment switch and its data load settle before the next step reads the screen.
        s.idle(300)
    }

    /** The number a tab's badge shows, null when it is hidden */
    private fun badge(id: Int) = bottomNav.getBadge(id)?.takeIf { it.isVisible }?.number

    private val list get() = s.view<RecyclerView>(R.id.recycler_view)
    /** The row at [position], scrolled into view */
    private fun row(position: Int): View {
        // A view holder exists only for a bound row, so the row is scrolled to and awaited before
        // it is used.
        list.scrollToPosition(position)
        s.waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun rowText(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()
    /**
     * Both INVISIBLE and GONE count as not shown.
     */
    private fun shownIn(position: Int, id: Int) = row(position).findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Counts adapter items, so rows scrolled out of view still count.
     */
    private fun rowCount() = list.adapter!!.itemCount

    private fun tapIn(position: Int, id: Int) {
        row(position).findViewById<View>(id).performClick()
        s.idle(300)
    }

    /**
     * Dialogs such as detailsDialog are navigation destinations too, so this also tells which
     * dialog is open.
     */
    private val destination get() = NavHostFragment.findNavController(s.shown()).currentDestination!!.id

    /** What the system's write-settings screen changes: whether the app may write the settings */
    private fun allowWriteSettings(allowed: Boolean) =
        shadowOf(s.app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
            Process.myUid(), s.app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    /** The file a content Uri stands for in the device's library */
    private fun pathOf(uri: Uri) = s.app.contentResolver.query(uri, arrayOf("_data"), null, null, null)!!
        .use { it.moveToFirst(); it.getString(0) }

    @Test
    fun queuedTabShowsTheQueueWithTheRunningTasksProgress() {
        // A 1200-second mono tone at 8 kHz keeps the reverse running long enough to watch its
        // progress.
        AppSession.ffmpeg("-f", "lavfi", "-i", "sine=duration=1200:sample_rate=8000", "-ac", "1", File(music, "long.wav").path)
        s.tone("short.wav", 1.0)
        s.openAction(R.integer.action_reverse)
        s.pickRow(0)
        // m4a: the encoder the long reverse keeps busy for seconds
        s.view<AutoCompleteTextView>(R.id.encoder_dropdown).apply { setText(adapter.getItem(1).toString(), false) }
        s.tap(R.id.button_save)
        // Back to the list to queue the second file.
        s.activity.onBackPressed()
        // Two rows: long.wav and short.wav.
        s.waitFor("the list") { (s.activity.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) == 2 }
        s.pickRow(1)
        s.tap(R.id.button_save)
        tapTab(R.id.queued_tasks)
        assertEquals(2, badge(R.id.queued_tasks))
        val reverse = s.app.getString(R.string.action_reverse)
        assertEquals(listOf(reverse, reverse), (0..1).map { rowText(it, R.id.title) })
        // Each row shows the output file name, then the track name.
        assertEquals(listOf("long.m4a\nlong", "short.m4a\nshort"), (0..1).map { rowText(it, R.id.text) })
        assertFalse(s.view<View>(R.id.empty).visibility == View.VISIBLE)
        // the running task's progress is on the first row's bar only
        s.waitFor("the progress") { row(0).findViewById<ProgressBar>(R.id.progress_bar).progress > 0 }
        assertEquals(0, row(1).findViewById<ProgressBar>(R.id.progress_bar).progress)
        // Cancelling the running ffmpeg call lets the queue drain. Both tasks then land in the
        // completed tab, as the final badge wait for 2 shows.
        FFmpeg.cancel()
        val manager = TaskQueueManager.getInstance(s.app)
        s.waitFor("the queue") { manager.queue.isEmpty() }
        s.idle(300)
        assertEquals(0, rowCount())
        assertEquals(View.VISIBLE, s.view<View>(R.id.empty).visibility)
        assertNull(badge(R.id.queued_tasks))
        s.waitFor("the completed badge") { badge(R.id.completed_tasks) == 2 }
    }

    @Test
    fun completedTabListsNewestFirstWithTheirStatesAndRemovesThem() {
        // Return codes 0, 1 and 255 give one success, one failure and one cancel. Only the first
        // gets an output file.
        val first = stored(R.integer.action_cut, "first.mp3")
        stored(R.integer.action_volume, "failed.mp3", 1)
        stored(R.integer.action_speed, "canceled.mp3", 255)
        start()
        // The badge counts every completed task, failed and canceled included.
        s.waitFor("the completed badge") { badge(R.id.completed_tasks) == 3 }
        assertNull(badge(R.id.queued_tasks))
        // Inserted as cut, volume, speed and shown in reverse order: newest first.
        assertEquals(listOf(R.string.action_speed, R.string.action_volume, R.string.action_cut).map { s.app.getString(it) },
            (0..2).map { rowText(it, R.id.title) })
        assertEquals(listOf("canceled.mp3\nTone", "failed.mp3\nTone", "first.mp3\nTone"), (0..2).map { rowText(it, R.id.text) })
        // a canceled (255) or failed task shows its message instead of the buttons
        assertEquals(listOf(false, false, true), (0..2).map { shownIn(it, R.id.buttons_layout) })
        assertEquals(listOf(true, true, false), (0..2).map { shownIn(it, R.id.error_text_container) })
        assertEquals(listOf(R.string.message_canceled, R.string.message_error).map { s.app.getString(it) },
            (0..1).map { rowText(it, R.id.error_text) })

        // delete takes the row and its file away
        tapIn(2, R.id.button_delete)
        s.waitFor("the row to go") { rowCount() == 2 }
        assertFalse(File(first.outputPath).exists())
        assertEquals(s.app.getString(R.string.toast_deleted_track), ShadowToast.getTextOfLatestToast())
        // remove takes the row only
        tapIn(1, R.id.button_close)
        s.waitFor("the row to go") { rowCount() == 1 }
        assertEquals("canceled.mp3\nTone", rowText(0, R.id.text))
        // The badge follows the table: one row left gives 1.
        assertEquals(1, badge(R.id.completed_tasks))
        // the menu's remove all clears the table
        shadowOf(s.activity).clickMenuItem(R.id.action_remove_all_tasks)
        s.waitFor("the table to empty") { rowCount() == 0 }
        assertEquals(View.VISIBLE, s.view<View>(R.id.empty).visibility)
        assertNull(badge(R.id.completed_tasks))
        assertTrue(s.storedTasks().isEmpty())
    }

    @Test
    fun playScansANewFileAndOpensThePlayerOnIt() {
        val task = stored(R.integer.action_reverse, "new.mp3")
        start()
        // The new file is not yet in the device's library, so play must scan it before the player
        // can open it.
        assertTrue(MediaTrack.getMediaTrackForFilePath(s.app, task.outputPath).isEmpty())
        tapIn(0, R.id.button_play)
        val player = s.shown() as MediaPlayerFragment
        assertEquals(task.outputPath, player.getTrack().location)
        assertEquals("new", s.text(R.id.title))
    }

    @Test
    fun shareAndInfoActOnTheRowsFile() {
        val task = stored(R.integer.action_reverse, "shared.mp3")
        start()
        tapIn(0, R.id.button_share)
        // nextStartedActivity removes the intent it returns, so each share reads its own chooser.
        val chooser = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The stream is a content Uri; pathOf maps it back to the file.
        assertEquals(task.outputPath, pathOf(send.getParcelableExtra(Intent.EXTRA_STREAM)!!))
        assertEquals("audio/mpeg", send.type)
        assertEquals("shared", send.getStringExtra(Intent.EXTRA_SUBJECT))

        tapIn(0, R.id.button_info)
        assertEquals(R.id.detailsDialog, destination)
        val details = ShadowDialog.getLatestDialog()
        // The details dialog fills its fields after metadata is read off the main thread, so the
        // test waits for the name.
        s.waitFor("the details") { details.findViewById<TextView>(R.id.fileNameText).text.isNotEmpty() }
        assertEquals("shared.mp3", details.findViewById<TextView>(R.id.fileNameText).text.toString())
    }

    @Test
    fun splitSpinnerChoosesWhichFileTheButtonsActOn() {
        val second = File(outDir, "part 2.mp3").path
        // Option 20 is the second part's path, which stored() also renders; option 21 is its
        // title.
        val task = stored(R.integer.action_split, "part 1.mp3", options = mapOf(22 to "1.0", 20 to second, 21 to "Second"))
        start()
        val spinner = row(0).findViewById<Spinner>(R.id.split_track_spinner)
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals("part 1.mp3\nTone", rowText(0, R.id.text))
        tapIn(0, R.id.button_share)
        assertEquals(task.outputPath, pathOf(shadowOf(s.activity).nextStartedActivity
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)!!))

        // the second part: its description, and share sends option 20 under the title of option 21
        spinner.setSelection(1)
        s.idle(300)
        assertEquals("part 2.mp3\nTone", rowText(0, R.id.text))
        tapIn(0, R.id.button_share)
        val send = shadowOf(s.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(second, pathOf(send.getParcelableExtra(Intent.EXTRA_STREAM)!!))
        assertEquals("Second", send.getStringExtra(Intent.EXTRA_SUBJECT))

        // delete removes both files whichever part is shown
        tapIn(0, R.id.button_delete)
        s.waitFor("the row to go") { rowCount() == 0 }
        assertFalse(File(task.outputPath).exists())
        assertFalse(File(second).exists())
    }

    @Test
    fun phoneSoundAsksForWriteSettingsFirst() {
        val task = stored(R.integer.action_reverse, "ring.mp3")
        start()
        // The permission is denied before the tap, so the button opens the permission dialog
        // instead of the set-as dialog.
        allowWriteSettings(false)
        tapIn(0, R.id.button_ringtone)
        assertEquals(R.id.systemSettingsDialog, destination)
        // OK opens the system screen for this app
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        s.idle()
        // The request code is kept so the screen's result can be replayed below.
        val screen = shadowOf(s.activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.intent.action)
        assertEquals(Uri.parse("package:" + s.app.packageName), screen.intent.data)
        // back without the permission: nothing more; back with it: the set-as dialog, whose ringtone sets the sound
        shadowOf(s.activity).callOnActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null)
        s.idle()
        assertEquals(R.id.completedTasksFragment, destination)
        allowWriteSettings(true)
        shadowOf(s.activity).callOnActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null)
        s.idle(300)
        assertEquals(R.id.setSystemSettingsDialog, destination)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_ringtone).performClick()
        s.idle(300)
        // The default ringtone now resolves to the task's output file.
        assertEquals(task.outputPath, pathOf(RingtoneManager.getActualDefaultRingtoneUri(s.app, RingtoneManager.TYPE_RINGTONE)))
        assertEquals(s.app.getString(R.string.toast_ringtone_set), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun phoneSoundWithPermissionSetsEachDefaultSound() {
        val task = stored(R.integer.action_reverse, "sound.mp3")
        start()
        allowWriteSettings(true)
        // Each pass taps the button again. The set-as dialog must close back to
        // completedTasksFragment after each choice, or the next tapIn would fail.
        listOf(
            Triple(R.id.layout_ringtone, RingtoneManager.TYPE_RINGTONE, R.string.toast_ringtone_set),
            Triple(R.id.layout_alarm, RingtoneManager.TYPE_ALARM, R.string.toast_alarm_set),
            Triple(R.id.layout_notifications, RingtoneManager.TYPE_NOTIFICATION, R.string.toast_notification_set)
        ).forEach { (view, type, toast) ->
            tapIn(0, R.id.button_ringtone)
            assertEquals(R.id.setSystemSettingsDialog, destination)
            ShadowDialog.getLatestDialog().findViewById<View>(view).performClick()
            s.idle(300)
            assertEquals(task.outputPath, pathOf(RingtoneManager.getActualDefaultRingtoneUri(s.app, type)))
            assertEquals(s.app.getString(toast), ShadowToast.getTextOfLatestToast())
            assertEquals(R.id.completedTasksFragment, destination)
        }
    }
}
