package com.brilatra.musiceditor

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.room.Room
import app.queue.TaskQueueManager
import com.brilatra.musiceditor.database.AppDatabase
import com.brilatra.musiceditor.database.CompletedTaskWithInputMediaTracksAndOptions
import com.brilatra.musiceditor.database.MusicEditorDatabase
import device.DeviceStandIns
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Test helper: the app started as a user starts it, on a library of audio files the test makes with ffmpeg in
 * [musicDir], and the user's steps (tap an action, a row, a view; save and let the queue run).
 */
class AppSession(private val musicDir: File) {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var activity: MainActivity

    init {
        // the app's singletons and prefs outlive a test in the same sandbox: each session starts from none
        // (a database, not none: a worker left from the test before may still ask for one)
        fun reset(owner: Class<*>, value: Any?) = owner.getDeclaredField("instance").apply { isAccessible = true }.set(null, value)
        reset(TaskQueueManager::class.java, null)
        reset(MusicEditorDatabase::class.java, Room.databaseBuilder(app, AppDatabase::class.java, "music_editor.db").build())
        AppPrefs.preferences.let { prefs -> prefs.edit().apply { prefs.all.keys.forEach { remove(it) } }.commit() }
    }

    /** A tone of [seconds] in the library, with tags such as "title=Tone" */
    fun tone(name: String, seconds: Double, vararg tags: String): File = File(musicDir, name).also {
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", *tags.flatMap { listOf("-metadata", it) }.toTypedArray(), it.path)
    }

    /** Serves the library, grants storage and starts MainActivity, then taps the Functions tab's [action] */
    fun openAction(action: Int) {
        DeviceStandIns.install(musicDir)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val actions = activity.findViewById<ViewGroup>(R.id.audio_actions)
        val tag = app.resources.getInteger(action)
        (0 until actions.childCount).map { actions.getChildAt(it) }.first { it.tag.toString().toInt() == tag }.performClick()
        waitFor("the list") { (activity.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) > 0 }
    }

    /** Taps the list's row at [position] */
    fun pickRow(position: Int) {
        activity.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(500)
    }

    /** The screen shown in the selected tab */
    fun shown(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    fun <T : View> view(id: Int): T = shown().requireView().findViewById(id)

    fun tap(id: Int, times: Int = 1) = repeat(times) { view<View>(id).performClick(); idle() }

    fun text(id: Int) = view<TextView>(id).text.toString()

    /** Taps Save, lets the queue run until it is empty and returns the stored completed tasks */
    fun saveAndRun(): List<CompletedTaskWithInputMediaTracksAndOptions> {
        tap(R.id.button_save)
        val manager = TaskQueueManager.getInstance(app)
        waitFor("the queue") { manager.queue.isEmpty() }
        return storedTasks()
    }

    fun storedTasks(): List<CompletedTaskWithInputMediaTracksAndOptions> {
        var stored: List<CompletedTaskWithInputMediaTracksAndOptions>? = null
        MusicEditorDatabase.getInstance(app).completedTaskDao().getAllCompletedTasks().observeForever { stored = it }
        waitFor("the stored tasks") { stored != null }
        return stored!!
    }

    fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            idle()
        }
    }

    companion object {
        fun ffmpeg(vararg args: String) =
            assertEquals(0, ProcessBuilder(listOf("ffmpeg", "-v", "error", "-y") + args).inheritIO().start().waitFor())

        /** A file's duration in seconds, by ffprobe */
        fun seconds(file: File): Double = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
            "-of", "default=nw=1:nk=1", file.path).start().inputStream.bufferedReader().readText().trim().toDouble()
    }
}
