/*
 * Owns one MediaPlayer for a file path and ties it to a fragment's lifecycle: resuming creates and
 * prepares it, pausing releases it unless the activity is only changing configuration. While a
 * player exists, a main-thread coroutine polls its position into positionState every 10 ms,
 * skipping polls during a seek. Seeks, pitch and speed set while there is no player are held as
 * pending values and applied, then cleared, on the next resume. The owner given to the lifecycle
 * callbacks must be a Fragment.
 */
package com.brilatra.musiceditor.media_player

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.ui.AppLogger
import app.playback.PlaybackPosition
import com.brilatra.musiceditor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MediaPlayerLifeCycleObserver(
    context: Context,
    private val path: String,
    private val scope: CoroutineScope,
    private var playWhenReady: Boolean,
) : LifecycleObserver {

    var player: MediaPlayer? = null

    var seeking = false

    private var pendingSeekPosition: Int? = null

    var pendingPitch: Float? = null

    var pendingSpeed: Float? = null

    val positionState = MutableLiveData(PlaybackPosition(0, 0))
    val playingState = MutableLiveData<Boolean?>(false)

    /**
     * Cancels all children of the shared scope, which ends the polling loop, before releasing the
     * player; positionState is kept so the next resume can return to it.
     */
    fun release() {
        playingState.value = false
        scope.coroutineContext.cancelChildren()

        player?.release()
        player = null
    }

    /**
     * Marks a seek as in flight so polling pauses until the seek-complete listener clears it; with
     * no player the position is stored for the next resume instead.
     */
    fun seekTo(position: Int) {
        seeking = true
        player?.seekTo(position) ?: run {
            pendingSeekPosition = position
        }
    }

    /**
     * An invalid pitch throws IllegalArgumentException, which is dropped, so the old parameters
     * stay in effect.
     */
    fun setPitch(pitch: Float) {
        player?.let { player ->
            try {
                val playbackParams = player.playbackParams
                playbackParams.pitch = pitch
                player.playbackParams = playbackParams
                // If the player runs while the state says paused, it is paused again so the pitch
                // change does not leave it playing.
                if (playingState.value == false && player.isPlaying) {
                    player.pause()
                }
            }

            catch (e: IllegalArgumentException) {
            }
        }
    }

    fun setSpeed(speed: Float) {
        player?.let { player ->
            try {
                val pos = player.currentPosition
                // A paused player is muted around the change so any playback the new parameters
                // start is silent; it is then paused, sent back to pos and unmuted.
                if (!player.isPlaying) {
                    player.setVolume(0f, 0f)
                }
                val playbackParams = player.playbackParams
                playbackParams.speed = speed
                player.playbackParams = playbackParams
                if (playingState.value == false) {
                    player.pause()
                    // Return to the position read before the change
                    seekTo(pos)
                    player.setVolume(1f, 1f)
                }
            } catch (e: IllegalArgumentException) {
                player.setVolume(1f, 1f)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        // Releases only when the activity reports no configuration change; with no activity the
        // player is kept.
        if ((owner as Fragment).activity?.isChangingConfigurations == false) {
            release()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @SuppressLint("NewApi")
    fun onResume(owner: LifecycleOwner) {
        if (player != null) return

        val context = (owner as Fragment).activity as AppCompatActivity?
        try {
            player = MediaPlayer()
            player?.let { player ->
                player.setDataSource(path)
                player.prepare()
                // Position updates are held back until the seek has completed
                seeking = true
                player.setOnSeekCompleteListener {
                    seeking = false
                }
                scope.launch(Dispatchers.Main) {
                    while (isActive) {
                        player.takeIf { !seeking }?.currentPosition?.also {
                            positionState.value = PlaybackPosition(it, player.duration)
                        }
                        delay(10)
                    }
                }

                player.isLooping = true
            }
            // Goes back to the last polled position, 0 on first start; a seek requested while
            // released overrides it, e.g. positionState at 5000 and a pending 8000 ends at 8000.
            seekTo(positionState.value?.position ?: 0)
            pendingSeekPosition?.let {
                seekTo(it)
                pendingSeekPosition = null
            }
            pendingPitch?.let {
                setPitch(it)
                pendingPitch = null
            }
            pendingSpeed?.let {
                setSpeed(it)
                pendingSpeed = null
            }
            playingState.value = player?.isPlaying

            // Starts playback at most once per observer, since the flag is cleared after the first
            // start.
            if (playWhenReady) {
                playingState.value = true
                player?.start()
                playWhenReady = false
            }


        } catch (e: Exception) {
            if (context != null) {
                AppLogger.showToast(context, R.string.toast_invalid_track)
            }
            release()
        }
    }
}
