/*
 * Lets the user choose a playback speed for one track with a seek bar and plus and minus buttons,
 * previews it on the player, and sends it to the save screen as a task. Every change flows into
 * updateDisplay, which converts the bar's progress through readSpeed, formats it for the label,
 * and either applies it to the live player or stores it as pending. getNavDirections reads the
 * same value again at save time, so the saved speed is whatever the bar shows then.
 */
package com.brilatra.musiceditor.single_track_edit

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.editor.core.formatSpeed
import app.editor.nav.ActionSpeedAudioFragmentToSaveTrackFragment
import app.editor.nav.SpeedAudioFragmentArgs
import app.editor.nav.SpeedSeekBarListener
import app.editor.nav.VolumeFunctionFragment
import app.ui.AppLogger
import material.util.resolveSaveLocation
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task

class SpeedAudioFragment : VolumeFunctionFragment() {

    private val trackArgs: SpeedAudioFragmentArgs by navArgs()
    /**
     * Limits the preview toast to one showing per fragment instance.
     */
    private var previewToastShown = false

    override fun getTrack() = trackArgs.selectedTrack
    override fun getTaskType() = trackArgs.taskTypeInt
    override fun getButtonLabel() = trackArgs.taskTypeString

    override fun getLayoutResource() = R.layout.include_function_speed

    /**---------------------------------------------------------------------------------------------
     * Playback toggle; shows the "Preview audio" toast
     * ---------------------------------------------------------------------------------------------
     */
    override fun togglePlayback() {
        super.togglePlayback()

        // Show the preview message only a limited number of times
        val userPlayButtonClicks = AppPrefs.speedPlayButtonClickedPref
        // With a stored count under 7, the toast shows once and the count goes up by one; the
        // pitch screen reads and writes this same counter.
        if (!previewToastShown && userPlayButtonClicks < 7) {
            val activity = requireActivity()
            AppLogger.showToast(activity, R.string.toast_preview_audio)
            AppPrefs.speedPlayButtonClickedPref = userPlayButtonClicks + 1
            previewToastShown = true
        }
    }

    /**
     * Each stepper changes progress by one, which is 0.01 in speed, then refreshes the display
     * directly.
     */
    override fun setupPlayButton() {
        super.setupPlayButton()

        (findCachedView(R.id.minus_speed_button) as ImageButton).setOnClickListener {
            (findCachedView(R.id.seekbar_speed) as AppCompatSeekBar).progress--
            updateDisplay()
        }
        (findCachedView(R.id.plus_speed_button) as ImageButton).setOnClickListener {
            (findCachedView(R.id.seekbar_speed) as AppCompatSeekBar).progress++
            updateDisplay()
        }
    }

    /**---------------------------------------------------------------------------------------------
     * Seek bar state management
     * ---------------------------------------------------------------------------------------------
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listen for seek bar changes
        val speedListener = SpeedSeekBarListener(this)
        (findCachedView(R.id.seekbar_speed) as AppCompatSeekBar).setOnSeekBarChangeListener(speedListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called once the view exists, so the label and the player start from the bar's initial
        // progress.
        updateDisplay()
    }

    fun updateDisplay() {
        val speed = readSpeed()

        val speedText =     formatSpeed(speed.toFloat())
        (findCachedView(R.id.display_speed) as TextView).text = speedText

        // Apply right away if a player exists, else keep the value for later
        val observer = viewModel.observer
        if (observer.player != null) {
            observer.setSpeed(speed.toFloat())
        } else {
            observer.pendingSpeed = speed.toFloat()
        }
    }

    fun readSpeed(): Double {
        // Progress is offset by 25 percent; e.g., progress 75 = 1.0 (100%)
        val progress = (findCachedView(R.id.seekbar_speed) as AppCompatSeekBar).progress
        // Progress 0 gives 0.25 and progress 175 gives 2.0; dividing by 100.0 keeps the result
        // fractional.
        return (progress + 25).div(100.0)
    }

    override fun getNavDirections(): NavDirections {
        val speed = readSpeed()
        val taskType = getTaskType()
        val trackList = AppLogger.trackToList(getTrack())
        val loc =  resolveSaveLocation(requireContext(), getTrack().location)
        val mp3kBs = AppPrefs.fileKbps2

        val name = getTrack().trackName
        val artist = getTrack().artistName

        // Speed goes under key 10 as a string, with 1.0 under key 11 and false under key 12, the
        // keys the pitch screen fills with its ratio and formant flag.
        val arguments = mapOf(10 to speed.toString(),
                              11 to 1.0.toString(),
                              12 to false.toString())

        // The -1 and the track details match what the pitch and reverse screens pass.
        val taskInfo = Task(taskType, trackList, loc, mp3kBs, name, artist, -1, arguments)
        return ActionSpeedAudioFragmentToSaveTrackFragment(taskInfo)
    }

}
