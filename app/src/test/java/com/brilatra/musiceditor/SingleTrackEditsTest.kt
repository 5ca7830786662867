/*
 * Drives each single-track edit end to end under Robolectric through an AppSession. A tagged 10 s
 * tone is placed in the music folder, an action is opened and the track is picked. The test then
 * taps the edit screen's buttons and moves to the save screen. The helpers run in the order open,
 * proceed, save; save returns the one completed task record, whose integer-keyed options and
 * output fields are then checked. AppPrefs values are set before a screen opens, or read after
 * taps, to check what the screens keep between uses.
 */
package com.brilatra.musiceditor

import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import app.playback.BasePlaybackFragment
import app.queue.TaskQueueManager
import com.brilatra.musiceditor.AppSession.Companion.seconds
import com.brilatra.musiceditor.database.CompletedTaskWithInputMediaTracksAndOptions
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.save_track.SaveTrackFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 7 to 14: each single-track edit from the Functions tab through its screens to a real output file */
@RunWith(RobolectricTestRunner::class)
class SingleTrackEditsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Lazy so that the TemporaryFolder rule has created its root before newFolder runs; a plain
     * initializer would run at construction, before the rule applies.
     */
    private val s by lazy { AppSession(tmp.newFolder("music")) }

    /** A 10 s tone tagged Tone/Ann as the device's only track, [action] tapped and the track picked */
    private fun open(action: Int) {
        s.tone("tone.wav", 10.0, "title=Tone", "artist=Ann")
        s.openAction(action)
        s.pickRow(0)
    }

    /** The edit screen's action button: the save screen */
    private fun proceed() {
        s.tap(R.id.fab_action)
        s.idle(500)
        // Fails if, after 500 ms of idling, the action button has not led to the save screen.
        assertTrue(s.shown() is SaveTrackFragment)
    }

    private fun save(): CompletedTaskWithInputMediaTracksAndOptions {
        // single() throws unless exactly one completed task comes back; the toast shows it was
        // queued, and return code 0 shows the run succeeded.
        val done = s.saveAndRun().single()
        assertEquals(s.app.getString(R.string.toast_task_added_to_queue), ShadowToast.getTextOfLatestToast())
        assertEquals(0, done.completedTask.returnCode)
        return done
    }

    /**
     * A duplicate key would keep only its last value.
     */
    private fun options(done: CompletedTaskWithInputMediaTracksAndOptions) = done.options.associate { it.key to it.value }

    /**
     * The public Music folder plus a subfolder named by app_name, worked out afresh on each read.
     */
    private val saveFolder
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), s.app.getString(R.string.app_name))

    /** The output is in the save folder under [name], [seconds] long, and scanned into the device's library */
    private fun assertOutput(path: String, name: String, seconds: Double) {
        assertEquals(File(saveFolder, name).path, path)
        // The output's measured length may differ from the expected one by up to 0.1 s.
        assertEquals(seconds, seconds(File(path)), 0.1)
        assertTrue(MediaTrack.getAllAudio(s.app).any { it.location == path })
    }

    /**
     * Sets the text the way picking does, so the screen's listeners react without the dropdown's
     * filter being applied.
     */
    private fun choose(dropdown: Int, position: Int) {
        // what picking an item does: its text set without filtering
        s.view<AutoCompleteTextView>(dropdown).apply { setText(adapter.getItem(position).toString(), false) }
    }

    /**
     * Throws a ClassCastException unless the current screen is a BasePlaybackFragment, so it is
     * only usable on the edit screens.
     */
    private val player get() = (s.shown() as BasePlaybackFragment).viewModel.observer

    @Test
    fun cutKeepsTheRangeSetWithTheButtons() {
        open(R.integer.action_cut)
        // the range starts at 35%..65%; the increment button steps 0.1 -> 0.5 s
        s.tap(R.id.increment_button)
        assertEquals("0.5s", s.text(R.id.increment_button))
        // The range starts at 3.5..6.5 s of the 10 s tone; three 0.5 s steps move each end by 1.5
        // s, to 2.0 and 5.0.
        s.tap(R.id.minus_start_button, 3)
        s.tap(R.id.minus_end_button, 3)
        assertEquals("0:02.000", s.text(R.id.cut_start_text))
        assertEquals("0:05.000", s.text(R.id.cut_end_text))
        proceed()
        val done = save()
        // Keys 0 and 1 hold the start and the end as text; keys from 20 up are left out.
        assertEquals(mapOf(0 to "2.0", 1 to "5.0"), options(done).filterKeys { it < 20 })
        // Keeping 2.0..5.0 s gives 3 s; tone.wav is saved as tone.mp3.
        assertOutput(done.completedTask.outputPath, "tone.mp3", 3.0)
        assertEquals("Tone", done.completedTask.outputTitle)
        assertEquals("Ann", done.completedTask.outputArtist)
        // The input recorded with the task is the picked file itself.
        assertEquals(File(tmp.root, "music/tone.wav").path, done.inputTracks.single().track.location)
    }

    @Test
    fun omitDropsTheRange() {
        open(R.integer.action_omit)
        s.tap(R.id.increment_button)
        s.tap(R.id.minus_start_button, 3)
        s.tap(R.id.minus_end_button, 3)
        proceed()
        val done = save()
        assertEquals(mapOf(0 to "2.0", 1 to "5.0"), options(done).filterKeys { it < 20 })
        // Dropping 2.0..5.0 s from 10 s leaves 7 s.
        assertOutput(done.completedTask.outputPath, "tone.mp3", 7.0)
    }

    @Test
    fun splitWritesTwoFilesNamedOnTheSaveScreen() {
        open(R.integer.action_split)
        // the split point starts in the middle; steps of 1 s
        s.tap(R.id.increment_button, 2)
        s.tap(R.id.plus_split_button)
        // Two taps move the increment from 0.1 s through 0.5 s to 1 s; from the 5 s middle, +1
        // then −2 gives 4 s.
        s.tap(R.id.minus_split_button, 2)
        assertEquals("0:04.000", s.text(R.id.split_point_text))
        proceed()
        // The file names number the input's name, and both titles default to the input's title.
        assertEquals(listOf("tone 1", "tone 2", "Tone", "Tone"),
            listOf(R.id.edit_text_filename, R.id.edit_text_filename2, R.id.edit_text_trackname, R.id.edit_text_trackname2).map { s.text(it) })
        // an empty second title is refused with its error, and nothing is queued
        s.view<EditText>(R.id.edit_text_trackname2).setText("")
        s.tap(R.id.button_save)
        assertEquals(s.app.getString(R.string.toast_blank_track), s.view<TextInputLayout>(R.id.layout_trackname2).error)
        assertTrue(TaskQueueManager.getInstance(s.app).queue.isEmpty())
        s.view<EditText>(R.id.edit_text_trackname2).setText("Tone B")
        val done = save()
        // Key 20 holds the second output's path.
        val second = options(done).getValue(20)
        // Key 22 is the split point and key 21 the second title.
        assertEquals(mapOf(22 to "4.0", 21 to "Tone B"), options(done).filterKeys { it != 20 })
        assertOutput(done.completedTask.outputPath, "tone 1.mp3", 4.0)
        // The second file holds 4..10 s, so it is 6 s long.
        assertOutput(second, "tone 2.mp3", 6.0)
    }

    @Test
    fun speedFollowsTheBarWithLivePreviewAndProgress() {
        open(R.integer.action_speed)
        // Six plays are counted already, so the next play is the seventh.
        AppPrefs.speedPlayButtonClickedPref = 6
        // the bar by keys to its end (x2.0), then - and +
        val bar = s.view<SeekBar>(R.id.seekbar_speed)
        repeat(100) { bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        s.tap(R.id.minus_speed_button)
        s.tap(R.id.plus_speed_button)
        // At the bar's end, minus then plus brings the speed back to 2.0.
        assertEquals(2.0f, player.player!!.playbackParams.speed)
        // the preview toast: shown on the seventh play of all, once a screen
        s.tap(R.id.play_button)
        assertEquals(s.app.getString(R.string.toast_preview_audio), ShadowToast.getTextOfLatestToast())
        assertEquals(7, AppPrefs.speedPlayButtonClickedPref)
        // Two more plays on the same screen show no new toast, so the count stays at 1.
        s.tap(R.id.play_button, 2)
        assertEquals(1, ShadowToast.shownToastCount())
        proceed()
        val progress = mutableListOf<Double>()
        // Observing forever collects every posted value, including those posted while save runs.
        TaskQueueManager.getInstance(s.app).progressLiveData.observeForever { progress += it }
        val done = save()
        // Key 10 is the tempo, key 11 the pitch ratio and key 12 the formant choice.
        assertEquals(mapOf(10 to "2.0", 11 to "1.0", 12 to "false"), options(done).filterKeys { it < 20 })
        // 10 s at twice the speed gives 5 s.
        assertOutput(done.completedTask.outputPath, "tone.mp3", 5.0)
        // progress: FFmpeg's output time against the expected 5 s
        assertEquals(1.0, progress.max(), 0.05)
        // The notification is looked up by id 341.
        val notification = shadowOf(s.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(341)
        assertEquals(s.app.getString(R.string.notification_tasks_title), shadowOf(notification).contentTitle)
    }

    @Test
    fun pitchFollowsSemitonesCentsAndFormant() {
        s.tone("tone.wav", 10.0, "title=Tone", "artist=Ann")
        // Set before the screen opens, so the checkbox starts from it.
        AppPrefs.speedFormantPref = true
        s.openAction(R.integer.action_pitch)
        s.pickRow(0)
        // the formant checkbox shows the kept choice, and a tap changes it
        assertTrue(s.view<CheckBox>(R.id.formant_checkbox).isChecked)
        s.tap(R.id.formant_checkbox)
        assertFalse(AppPrefs.speedFormantPref)
        s.tap(R.id.plus_pitch_button, 2)
        s.tap(R.id.minus_pitch_button)
        s.tap(R.id.plus_cents_button, 2)
        // Two steps up and one down leave 1 semitone and 1 cent, displayed as "1" and "1".
        s.tap(R.id.minus_cents_button)
        assertEquals("1", s.text(R.id.display_pitch))
        assertEquals("1", s.text(R.id.display_cents))
        // One semitone plus one cent is 1.01 semitones, so the ratio is 2^(1.01/12), about 1.0601.
        val ratio = Math.pow(2.0, 1.01 / 12)
        assertEquals(ratio.toFloat(), player.player!!.playbackParams.pitch, 1e-4f)
        proceed()
        val done = save()
        // The stored ratio is compared as exact Double text; formant is "false" because the tap
        // turned it off.
        assertEquals(mapOf(10 to "1.0", 11 to ratio.toString(), 12 to "false"), options(done).filterKeys { it < 20 })
        assertOutput(done.completedTask.outputPath, "tone.mp3", 10.0)
    }

    @Test
    fun volumeWithFormatAndBitrateChosenOnTheSaveScreen() {
        open(R.integer.action_volume)
        s.tap(R.id.plus_volume_button)
        // One step up and two down leave one step below 1.0, stored under key 13 as 0.99.
        s.tap(R.id.minus_volume_button, 2)
        proceed()
        choose(R.id.encoder_dropdown, 2)
        choose(R.id.bitrate_dropdown, 0)
        // Choosing from the dropdowns writes the prefs at once: position 2 is ogg and position 0
        // is 96 kbps.
        assertEquals("ogg" to 96, AppPrefs.fileType2 to AppPrefs.fileKbps2)
        val done = save()
        assertEquals(mapOf(13 to "0.99"), options(done).filterKeys { it < 20 })
        assertOutput(done.completedTask.outputPath, "tone.ogg", 10.0)
        assertEquals(96, done.completedTask.outputBitrate)
    }

    @Test
    fun reverseGoesStraightToTheSaveScreen() {
        s.tone("tone.wav", 10.0, "title=Tone", "artist=Ann")
        s.openAction(R.integer.action_reverse)
        s.pickRow(0)
        // Reverse has no edit screen; picking the track opens the save screen directly.
        assertTrue(s.shown() is SaveTrackFragment)
        // The typed artist replaces the tag's Ann in the output.
        s.view<EditText>(R.id.edit_text_artistname).setText("Bea")
        val done = save()
        assertEquals("Bea", done.completedTask.outputArtist)
        assertOutput(done.completedTask.outputPath, "tone.mp3", 10.0)
    }

    @Test
    fun incrementCyclesFromTheKeptValue() {
        open(R.integer.action_cut)
        // Set after the screen opens, so the first tap steps on from the kept 10 s.
        AppPrefs.plusMinusIncrement2 = 10f
        s.tap(R.id.increment_button)
        assertEquals("60.0s", s.text(R.id.increment_button))
        // after 60 s it starts again at 0.1 s, and each step is kept
        s.tap(R.id.increment_button)
        assertEquals("0.1s", s.text(R.id.increment_button))
        // Three taps from 0.1 s go through 0.5 s and 1 s to 5 s, and each value is stored.
        s.tap(R.id.increment_button, 3)
        assertEquals(5f, AppPrefs.plusMinusIncrement2)
        s.tap(R.id.plus_end_button)
        // The end starts at 6.5 s; +5 s would reach 11.5 s, but it stops at the tone's 10 s.
        assertEquals("0:10.000", s.text(R.id.cut_end_text))
    }

    @Test
    fun saveScreenDefaultsFilterErrorsAndDuplicates() {
        s.tone("tone.wav", 10.0, "title=Tone", "artist=Ann")
        AppPrefs.fileType2 = "flac"
        // Set before the screen opens, so the dropdowns start from them.
        AppPrefs.fileKbps2 = 256
        s.openAction(R.integer.action_reverse)
        s.pickRow(0)
        // names from the input, the dropdowns from the prefs
        assertEquals(listOf("tone", "Tone", "Ann", "flac", "256 kbps"), listOf(R.id.edit_text_filename, R.id.edit_text_trackname,
            R.id.edit_text_artistname, R.id.encoder_dropdown, R.id.bitrate_dropdown).map { s.text(it) })
        // a bitrate field with no digits keeps the stored bitrate
        s.view<EditText>(R.id.bitrate_dropdown).setText("")
        assertEquals(256, AppPrefs.fileKbps2)
        // only letters, digits, spaces, _ - ( ) are taken
        s.view<EditText>(R.id.edit_text_filename).setText("my/tone: (v2)_a-b.")
        // The slash, colon and final dot are dropped; the rest is kept in order.
        assertEquals("mytone (v2)_a-b", s.text(R.id.edit_text_filename))
        // each empty field shows its error, and nothing is queued
        val manager = TaskQueueManager.getInstance(s.app)
        s.view<EditText>(R.id.edit_text_filename).setText("")
        s.view<EditText>(R.id.edit_text_trackname).setText("")
        s.tap(R.id.button_save)
        assertEquals(s.app.getString(R.string.toast_blank_file), s.view<TextInputLayout>(R.id.layout_filename).error)
        assertEquals(s.app.getString(R.string.toast_blank_track), s.view<TextInputLayout>(R.id.layout_trackname).error)
        assertTrue(manager.queue.isEmpty())
        // Empty fields show errors on their layouts only, with no toast.
        assertEquals(0, ShadowToast.shownToastCount())
        s.view<EditText>(R.id.edit_text_filename).setText("back")
        s.view<EditText>(R.id.edit_text_trackname).setText("Back")
        // Typing text into the field clears its error.
        assertFalse(s.view<TextInputLayout>(R.id.layout_filename).isErrorEnabled)
        // the same task twice: the second is refused while the first is queued
        s.view<View>(R.id.button_save).performClick()
        s.view<View>(R.id.button_save).performClick()
        // Only one copy of the task is queued; the second click is refused with a toast.
        assertEquals(1, manager.queue.size)
        assertEquals(s.app.getString(R.string.toast_task_already_queued), ShadowToast.getTextOfLatestToast())
        s.waitFor("the queue") { manager.queue.isEmpty() }
        // Only the first task was run and stored, writing back.flac from the flac pref.
        assertEquals(File(saveFolder, "back.flac").path, s.storedTasks().single().completedTask.outputPath)
    }
}
