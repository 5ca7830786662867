/*
 * Builds and stores a compact amplitude waveform for an audio file on the IntentService worker
 * thread. onHandleIntent promotes the service to the foreground with a notification, runs
 * generateWaveform for the create action and drops foreground state when done. generateWaveform
 * does nothing when the database already returns a waveform for the path and size. Otherwise it
 * decodes the file with FFmpeg into a raw cache file, checks that the heap can hold it, reduces it
 * to 150 peak values per second of audio and inserts the result. Every request shares that cache
 * file, and the service handles intents one at a time.
 */
package com.brilatra.musiceditor.single_track_edit

import android.app.IntentService
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MusicEditorDatabase
import com.brilatra.musiceditor.database.Waveform
import material.util.createNotificationChannel
import java.io.File
import kotlin.math.abs

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class WaveformService : IntentService("WaveformService") {

    /**
     * Recomputed on each access from externalCacheDir; the -y flag in the FFmpeg command lets each
     * run overwrite the previous file.
     */
    val cacheFile: File
        get() = File(externalCacheDir, "waveform.raw")

    fun generateWaveform(path: String) {
        val dao = MusicEditorDatabase.getInstance(this).waveformDao()

        // The lookup passes both the path and the current file length; nothing is decoded when the
        // DAO returns a stored waveform.
        if (dao.getWaveformNow(path, File(path).length()) == null) {
            // Decode to mono signed 8-bit PCM at 8 kHz
            val command = arrayListOf(
                "-y", "-i", path, "-f", "s8", "-ac", "1", "-acodec", "pcm_s8", "-ar", "8000",
                cacheFile.absolutePath
            )
            // Everything after decoding, including deleting the cache file, runs only on a
            // successful return code.
            val rc = FFmpeg.execute(command.toTypedArray())
            if (rc == RETURN_CODE_SUCCESS) {
                // A collection is requested before measuring so freeMemory better reflects
                // reclaimable space.
                Runtime.getRuntime().gc()
                val runtime = Runtime.getRuntime()
                // Heap still available: the growth room up to maxMemory plus the free part of the
                // current heap.
                val availRam = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()
                val cacheSize = cacheFile.length().toDouble()
                // Make sure we dont run out of memory
                if (cacheFile.length() / 8000L * 150L * 1.2 + cacheSize < availRam) {
                    val input = cacheFile.readBytes()
                    if (input.isNotEmpty()) {
                        val SAMPLE_LEN_SEC = 150L
                        val FINAL_SAMPLE_RATE = 8000L
                        val audioEveryNthPercent = 10

                        // Integer division drops partial seconds first, so input under 8000 bytes
                        // yields zero and nothing is stored.
                        if (input.size / FINAL_SAMPLE_RATE * SAMPLE_LEN_SEC > 0) {
                            // For 480000 bytes: 480000 / 8000 × 150 = 9000 output values.
                            val numSamples = (input.size / FINAL_SAMPLE_RATE * SAMPLE_LEN_SEC).toInt()
                            var output = ByteArray(numSamples)
                            // Integer division gives input bytes per output value, and dividing by
                            // 10 reads about ten bytes of each; 480000 / 9000 = 53, so 5.3 floors
                            // to a step of 5, with 1 as the minimum.
                            val step = Math.max(Math.floor(input.size / output.size / audioEveryNthPercent.toDouble()), 1.0).toInt()

                            if (numSamples >= input.size) {
                                if (numSamples == 0) {
                                    output = ByteArray(0)
                                } else {
                                    for ((s, i) in (0 until numSamples).withIndex()) {
                                        output[s] = if (i in 0..(input.size - 1)) input[i] else abs(output[s].toInt()).toByte()
                                    }
                                }
                            } else {
                                // Down sample the audio, keeping the peak of each partition
                                var ind = 0
                                var maxSample = 0
                                for (i in 0..(input.size - 1) step step) {
                                    // Maps each input position to its output slot; the Long
                                    // product avoids Int overflow on long files, so i = 240000
                                    // gives 9000 × 240000 / 480000 = 4500.
                                    val maxSamplePartitionIndex = (numSamples * i.toLong() / input.size).toInt()
                                    // While the slot is unchanged the running peak of absolute
                                    // values grows; on a new slot the finished peak is written and
                                    // a new one starts from this byte.
                                    if (ind == maxSamplePartitionIndex) {
                                        maxSample = Math.max(abs(input[i].toInt()), maxSample)
                                    } else {
                                        output[ind] = maxSample.toByte()
                                        maxSample = abs(input[i].toInt())
                                        ind = maxSamplePartitionIndex
                                    }
                                }
                                // Writes the peak of the last slot, for which the loop never
                                // reaches a following slot.
                                output[ind] = maxSample.toByte()
                            }

                            // Store the waveform
                            dao.insertWaveform(
                                Waveform(
                                    path,
                                    File(path).length(),
                                    output
                                )
                            )
                        }
                    }
                }

                // Removed whether or not the memory check passed, so the raw decode doesn't stay
                // in the cache directory.
                cacheFile.delete()
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // Notification channels exist from API 26 on, so the channel is created only there, before
        // the notification uses "task_channel".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(this)
        }

        val notification = NotificationCompat.Builder(this, "task_channel").apply {
            setSmallIcon(R.drawable.notification_small_icon)
            setColor(ContextCompat.getColor(this@WaveformService, R.color.colorPrimary))
            setContentTitle(getString(R.string.notification_title_waveform))
            setContentText(getString(R.string.notification_text_waveform))
        }.build()

        // The work runs as a foreground service, with this notification shown until stopForeground
        // at the end of the method.
        this.startForeground(142, notification)

        // A null intent skips straight to removing the foreground state.
        if (intent != null) {
            when (intent.action) {
                ACTION_CREATE_WAVEFORM -> {
                    // The create action carries the audio file path in EXTRA_PARAM1.
                    val param1 = intent.getStringExtra(EXTRA_PARAM1)
                    try {
                        generateWaveform(param1)
                    } catch (e: Exception) {
                        // Failures are ignored; no waveform is stored
                    }
                }
                ACTION_BAZ -> {
                    val param1 = intent.getStringExtra(EXTRA_PARAM1)
                    val param2 = intent.getStringExtra(EXTRA_PARAM2)
                    TODO("Handle action Baz")
                }
            }
        }

        // The notification is removed too. This runs after
        // every intent, including failures.
        this.stopForeground(STOP_FOREGROUND_REMOVE)
    }

    /**
     * Action and extra keys that onHandleIntent matches incoming intents against.
     */
    companion object {
        private val ACTION_CREATE_WAVEFORM = "com.brilatra.musiceditor.single_track_edit.action.HANDLE_WAVEFORM"
        private val ACTION_BAZ = "com.brilatra.musiceditor.single_track_edit.action.BAZ"

        private val EXTRA_PARAM1 = "com.brilatra.musiceditor.single_track_edit.extra.PARAM1"
        private val EXTRA_PARAM2 = "com.brilatra.musiceditor.single_track_edit.extra.PARAM2"
    }
}
