/*
 * Collects stateless helpers used across the app: debug logging under one tag, short toasts, time
 * formatting, and the mapping from a task's action integer to its name string and icon drawable.
 * The action integers come from integer resources, so each mapping reads them from the current
 * Resources on every call.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils
import android.util.Log
import android.widget.Toast
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.io.File
import java.util.Locale

/**
 * Small app-wide helpers: logging, toasts, time formatting and the task texts and icons.
 */
object AppLogger {
    private const val TAG = "MusicEditor"

    /** A main-thread scope whose children fail independently */
    fun createScope(): CoroutineScope = MainScope()

    fun log(message: String) {
        Log.d(TAG, message)
    }

    /**
     * Uses LENGTH_SHORT, and resId must be a string resource.
     */
    fun showToast(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    /** Milliseconds as m:ss.mmm, e.g. 83456 gives 1:23.456 */
    fun formatTime(millis: Int): String =
        String.format(Locale.US, "%d:%02d.%03d", millis / 60000, millis / 1000 % 60, millis % 1000)

    /** Milliseconds as m:ss, or h:mm:ss from one hour on */
    fun formatDuration(millis: Long): String = DateUtils.formatElapsedTime(millis / 1000)

    /**
     * The action codes are resource integers rather than constants, so the when has computed
     * branches. The first branch whose integer equals taskType wins, and an unknown code throws
     * IllegalArgumentException.
     */
    fun getTaskTypeName(context: Context, taskType: Int): String = with(context.resources) {
        context.getString(
            when (taskType) {
                getInteger(R.integer.action_mix) -> R.string.action_mix
                getInteger(R.integer.action_join) -> R.string.action_join
                getInteger(R.integer.action_cut) -> R.string.action_cut
                getInteger(R.integer.action_speed) -> R.string.action_speed
                getInteger(R.integer.action_pitch) -> R.string.action_pitch
                getInteger(R.integer.action_split) -> R.string.action_split
                getInteger(R.integer.action_omit) -> R.string.action_omit
                getInteger(R.integer.action_reverse) -> R.string.action_reverse
                getInteger(R.integer.action_volume) -> R.string.action_volume
                else -> throw IllegalArgumentException()
            }
        )
    }

    /**
     * The output file's name and the input tracks. [secondFile] describes a split task's second
     * file (option 20) instead of the first.
     */
    fun getTaskDescription(context: Context, task: Task, secondFile: Boolean): String {
        val path = if (secondFile) task.options.getValue(20) else task.outputPath
        // Only the file name is kept, not the directory. The track names are joined with the
        // default ", " separator, so out.mp3 with tracks a and b gives "out.mp3\na, b".
        return File(path).name + "\n" + task.selectedTracks.joinToString { it.trackName }
    }

    /**
     * Kotlin's nameWithoutExtension drops only the part after the last dot, so song.live.mp3 gives
     * song.live.
     */
    fun nameWithoutExtension(file: File): String = file.nameWithoutExtension

    fun extension(file: File): String = file.extension

    fun orDefault(value: String?, default: String): String = value ?: default

    /** Drawable of an action integer */
    fun resolveIcon(res: Resources, taskType: Int): Int = when (taskType) {
        // Checks the action integers in the same order as getTaskTypeName, so an action's name and
        // icon stay paired; any other value throws.
        res.getInteger(R.integer.action_mix) -> R.drawable.ic_action_mix
        res.getInteger(R.integer.action_join) -> R.drawable.ic_action_join
        res.getInteger(R.integer.action_cut) -> R.drawable.ic_action_cut
        res.getInteger(R.integer.action_speed) -> R.drawable.ic_action_speed
        res.getInteger(R.integer.action_pitch) -> R.drawable.ic_action_pitch
        res.getInteger(R.integer.action_split) -> R.drawable.ic_action_split
        res.getInteger(R.integer.action_omit) -> R.drawable.ic_action_omit
        res.getInteger(R.integer.action_reverse) -> R.drawable.ic_action_reverse
        res.getInteger(R.integer.action_volume) -> R.drawable.ic_action_volume
        else -> throw IllegalArgumentException()
    }

    /** The input list of a single-track task */
    fun trackToList(track: MediaTrack): List<MediaTrack> = listOf(track)
}
