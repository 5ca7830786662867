package com.brilatra.musiceditor

import android.content.ComponentCallbacks2
import app.queue.TaskQueueManager
import app.queue.startProcessing
import com.brilatra.musiceditor.AppSession.Companion.ffmpeg
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import device.DeviceStandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The rules the edits rest on: Task's FFmpeg commands, output names and expected length, and canceling */
@RunWith(RobolectricTestRunner::class)
class TaskRulesTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val s by lazy { AppSession(tmp.newFolder("music")) }

    private fun type(action: Int) = s.app.resources.getInteger(action)

    private fun wav(name: String, seconds: Int) = File(tmp.root, name).also {
        ffmpeg("-f", "lavfi", "-i", "sine=duration=$seconds:sample_rate=8000", "-ac", "1", it.path)
    }

    private fun task(action: Int, vararg inputs: String, out: String = "out.mp3", options: Map<Int, String> = mapOf()) =
        Task(type(action), inputs.map { MediaTrack(location = it) }, File(tmp.root, out).path, 192, "T", "A", -1, options)

    private fun command(task: Task) = task.generateCommandArray(s.app).arr.toList()

    /** The command's arguments after the inputs and the metadata (title T, artist A, 192k) */
    private fun tail(task: Task): List<String> {
        val arr = command(task)
        assertEquals(listOf("-y", "-i", "in.wav", "-metadata", "title=T", "-metadata", "artist=A", "-b:a", "192k"), arr.take(9))
        return arr.drop(9)
    }

    private val out get() = File(tmp.root, "out.mp3").path

    @Test
    fun commandArraysOfEachType() {
        assertEquals(listOf("-c:v", "png", "-ss", "2.0", "-to", "5.0", out), tail(task(R.integer.action_cut, "in.wav", options = mapOf(0 to "2.0", 1 to "5.0"))))
        // ogg takes no video stream
        assertEquals(listOf("-vn", "-af", "areverse", File(tmp.root, "out.ogg").path), tail(task(R.integer.action_reverse, "in.wav", out = "out.ogg")))
        assertEquals(listOf("-c:v", "png", "-filter_complex", "[0]atrim=duration=2.0[a];[0]atrim=start=5.0[b];[a][b]concat=n=2:v=0:a=1", out),
            tail(task(R.integer.action_omit, "in.wav", options = mapOf(0 to "2.0", 1 to "5.0"))))
        // omitting from the start keeps only what follows the end
        assertEquals(listOf("-c:v", "png", "-filter_complex", "atrim=start=5.0", out), tail(task(R.integer.action_omit, "in.wav", options = mapOf(0 to "0.0", 1 to "5.0"))))
        assertEquals(listOf("-c:v", "png", "-af", "volume=0.99", out), tail(task(R.integer.action_volume, "in.wav", options = mapOf(13 to "0.99"))))
        assertEquals(listOf("-c:v", "png", "-af", "rubberband=tempo=2.0:pitch=1.0:formant=shifted:pitchq=quality", out),
            tail(task(R.integer.action_speed, "in.wav", options = mapOf(10 to "2.0", 11 to "1.0", 12 to "false"))))
        assertEquals(listOf("-c:v", "png", "-af", "rubberband=tempo=1.0:pitch=1.5:formant=preserved:pitchq=quality", out),
            tail(task(R.integer.action_pitch, "in.wav", options = mapOf(10 to "1.0", 11 to "1.5", 12 to "true"))))
        // split: the first file up to the point, then the second file's title and the rest
        val second = File(tmp.root, "b.mp3").path
        val split = task(R.integer.action_split, "in.wav", options = mapOf(22 to "4.0", 20 to second, 21 to "T2")).generateCommandArray(s.app)
        assertEquals(listOf("-c:v", "png", "-ss", "0.0", "-to", "4.0", out, "-metadata", "title=T2", "-metadata", "artist=A", "-b:a", "192k",
            "-c:v", "png", "-ss", "4.0", second), split.arr.drop(9))
        assertEquals(out to second, split.pathOne to split.pathTwo)
        // mix and join take every input
        val join = command(task(R.integer.action_join, "a.wav", "b.wav"))
        assertEquals(listOf("-filter_complex", "[0:0][1:0]concat=n=2:v=0:a=1[out]", "-map", "[out]", out), join.takeLast(5))
        assertEquals(listOf("-i", "a.wav", "-i", "b.wav"), join.subList(1, 5))
        assertEquals(listOf("-filter_complex", "[0:0][1:0]amix=inputs=2:duration=longest", out), command(task(R.integer.action_mix, "a.wav", "b.wav")).takeLast(3))
        // an unknown type or a missing option is refused
        assertThrows(IllegalArgumentException::class.java) { command(Task(99, listOf(), out, 192, "T", "A")) }
        assertThrows(NoSuchElementException::class.java) { command(task(R.integer.action_cut, "in.wav")) }
    }

    @Test
    fun outputNamesNeverOverwrite() {
        File(tmp.root, "out.mp3").createNewFile()
        File(tmp.root, "out(1).mp3").createNewFile()
        val cut = task(R.integer.action_cut, "in.wav", options = mapOf(0 to "0", 1 to "1"))
        assertEquals(File(tmp.root, "out(2).mp3").path, command(cut).last())
        // a split whose two names are the same writes the second beside the first
        val split = task(R.integer.action_split, "in.wav", out = "x.mp3", options = mapOf(22 to "1", 20 to File(tmp.root, "x.mp3").path, 21 to "T"))
            .generateCommandArray(s.app)
        assertEquals(File(tmp.root, "x.mp3").path to File(tmp.root, "x(1).mp3").path, split.pathOne to split.pathTwo)
    }

    @Test
    fun calculateTotalTimeFollowsTheType() {
        val one = wav("one.wav", 1).path
        val two = wav("two.wav", 2).path
        assertEquals(3000L, task(R.integer.action_join, one, two).calculateTotalTime(s.app))
        assertEquals(2000L, task(R.integer.action_mix, one, two).calculateTotalTime(s.app))
        assertEquals(2000L, task(R.integer.action_cut, two).calculateTotalTime(s.app))
        // speed divides the first input's length by the factor
        assertEquals(4000L, task(R.integer.action_speed, two, options = mapOf(10 to "0.5")).calculateTotalTime(s.app))
        // what cannot be worked out is 0
        assertEquals(0L, task(R.integer.action_speed, two).calculateTotalTime(s.app))
        assertEquals(0L, Task(99, listOf(MediaTrack(location = two)), out, 192, "T", "A").calculateTotalTime(s.app))
    }

    @Test
    fun lowMemoryCancelsTheRunningTask() {
        // a long input through rubberband: several seconds of work
        val long = wav("long.wav", 600).path
        DeviceStandIns.install(File(tmp.root, "music"))
        val manager = TaskQueueManager.getInstance(s.app)
        manager.queue.add(task(R.integer.action_pitch, long, options = mapOf(10 to "1.0", 11 to "1.5", 12 to "false")))
        manager.startProcessing()
        s.waitFor("the task to run") { (manager.progressLiveData.value ?: 0.0) > 0 }
        // a level other than RUNNING_LOW and RUNNING_CRITICAL leaves it running
        s.app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        s.idle(300)
        assertEquals(1, manager.queue.size)
        s.app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        s.waitFor("the queue") { manager.queue.isEmpty() }
        val done = s.storedTasks().single().completedTask
        assertEquals(255, done.returnCode)
        // a failed output is not handed to the media scanner
        assertFalse(MediaTrack.getAllAudio(s.app).any { it.location == done.outputPath })
    }
}
