/*
 * Lets the user pick a pitch shift for one track with two seek bars, one for whole semitones and
 * one for cents, plus stepper buttons and a formant checkbox, then hands the result to the save
 * screen as a task. Every control change goes through updateDisplay, which reads both bars via
 * readPitch, shows the two integers, and either applies the frequency ratio to the live player or
 * parks it as a pending value. The formant flag lives only in AppPrefs: the checkbox writes it and
 * getNavDirections reads it back. Navigation args supply the track, task type and button label
 * used by the base class.
 */
package com.brilatra.musiceditor.single_track_edit

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.editor.nav.ActionPitchAudioFragmentToSaveTrackFragment
import app.editor.nav.PitchAudioFragmentArgs
import app.editor.nav.PitchSeekBarListener
import app.editor.nav.VolumeFunctionFragment
import app.ui.AppLogger
import material.util.resolveSaveLocation
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task
import kotlin.math.pow

class PitchAudioFragment : VolumeFunctionFragment() {

    private val trackArgs: PitchAudioFragmentArgs by navArgs()
    /**
     * Limits the preview toast to one showing per fragment instance, separately from the persisted
     * counter.
     */
    private var previewToastShown = false

    override fun getTrack() = trackArgs.selectedTrack
    override fun getTaskType() = trackArgs.taskTypeInt
    override fun getButtonLabel() = trackArgs.taskTypeString

    override fun getLayoutResource() = R.layout.include_function_pitch

    /**---------------------------------------------------------------------------------------------
     * Playback toggle; shows the "Preview audio" toast
     * ---------------------------------------------------------------------------------------------
     */
    override fun togglePlayback() {
        super.togglePlayback()

        // Show the preview message only a limited number of times
        val userPlayButtonClicks = AppPrefs.speedPlayButtonClickedPref
        // Both conditions must hold. For example, a stored count of 6 lets the toast show once
        // more and raises the count to 7, after which no instance shows it. The counter is the
        // same preference the speed screen uses, so the two screens share the allowance.
        if (!previewToastShown && userPlayButtonClicks < 7) {
            val activity = requireActivity()
            AppLogger.showToast(activity, R.string.toast_preview_audio)
            AppPrefs.speedPlayButtonClickedPref = userPlayButtonClicks + 1
            previewToastShown = true
        }
    }

    /**
     * Each stepper moves its bar by one and calls updateDisplay itself, so the labels and the
     * player follow the new progress.
     */
    override fun setupPlayButton() {
        super.setupPlayButton()

        (findCachedView(R.id.minus_pitch_button) as ImageButton).setOnClickListener {
            (findCachedView(R.id.seekbar_pitch) as AppCompatSeekBar).progress--
            updateDisplay()
        }
        (findCachedView(R.id.plus_pitch_button) as ImageButton).setOnClickListener {
            (findCachedView(R.id.seekbar_pitch) as AppCompatSeekBar).progress++
            updateDisplay()
        }
        (findCachedView(R.id.minus_cents_button) as ImageButton).setOnClickListener {
            (findCachedView(R.id.seekbar_cents) as AppCompatSeekBar).progress--
            updateDisplay()
        }
        (findCachedView(R.id.plus_cents_button) as ImageButton).setOnClickListener {
            (findCachedView(R.id.seekbar_cents) as AppCompatSeekBar).progress++
            updateDisplay()
        }
        (findCachedView(R.id.formant_checkbox) as CheckBox).run {
            // The box starts from the stored preference, so the choice carries over between
            // visits.
            isChecked = AppPrefs.speedFormantPref
            setOnCheckedChangeListener(FormantToggleListener)
        }
    }

    // Stores the formant preference whenever the checkbox changes
    object FormantToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppPrefs.speedFormantPref = isChecked
        }
    }

    /**
     * Both bars share one listener instance, so changes on either bar go through the same handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listen for seek bar changes
        val pitchListener = PitchSeekBarListener(this)
        (findCachedView(R.id.seekbar_pitch) as AppCompatSeekBar).setOnSeekBarChangeListener(pitchListener)
        (findCachedView(R.id.seekbar_cents) as AppCompatSeekBar).setOnSeekBarChangeListener(pitchListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view and its listeners exist, giving the labels and the player their
        // starting values from the bars' initial progress.
        updateDisplay()
    }

    fun updateDisplay() {
        val v = readPitch()

        (findCachedView(R.id.display_pitch) as TextView).text = String.format("%d", v.semitones)
        (findCachedView(R.id.display_cents) as TextView).text = String.format("%d", v.cents)

        // Apply right away if a player exists, else keep the value for later
        val observer = viewModel.observer
        val ratio = v.ratio.toFloat()
        // With no player yet, the ratio is only stored; setPitch is used once a player exists.
        if (observer.player != null) {
            observer.setPitch(ratio)
        } else {
            observer.pendingPitch = ratio
        }
    }

    fun readPitch(): PitchValues {
        // Progress is offset so that one bar position means no shift: progress 12 gives 0
        // semitones and progress 99 gives 0 cents.
        val semitones = (findCachedView(R.id.seekbar_pitch) as AppCompatSeekBar).progress - 12    // Integer
        val cents =     (findCachedView(R.id.seekbar_cents) as AppCompatSeekBar).progress - 99    // Integer
        // Cents become a fraction of a semitone, e.g. 2 semitones and 50 cents give 2.5.
        val totalSemitones = semitones + cents.div(100.0)       // Double
        // Equal-temperament ratio: 2.5 semitones gives 2^(2.5/12) ≈ 1.155, and 12 semitones gives
        // exactly 2.0.
        val ratio =     2.0.pow(totalSemitones / 12.0)          // Double  (frequency ratio)

        return PitchValues(semitones, cents, totalSemitones, ratio)
    }

    data class PitchValues(
            val semitones: Int,
            val cents: Int,
            val totalSemitones: Double,
            val ratio: Double
    )

    override fun getNavDirections(): NavDirections {
        val pitch = readPitch()
        val taskType = getTaskType()
        val trackList = AppLogger.trackToList(getTrack())
        val loc =  resolveSaveLocation(requireContext(), getTrack().location)
        val mp3kBs = AppPrefs.fileKbps2

        val name = getTrack().trackName
        val artist = getTrack().artistName

        /**
         * The ratio and the formant flag are passed as strings under keys 11 and 12, with the
         * string 1.0 under key 10; the speed screen fills the same three keys.
         */
        val arguments = mapOf(
                10         to "1.0",
                11         to pitch.ratio.toString(),
                12         to AppPrefs.speedFormantPref.toString()
        )

        /**
         * The task carries the source track as a list, a save location resolved from the track's
         * own location, and the bitrate preference.
         */
        val taskInfo = Task(taskType, trackList, loc, mp3kBs, name, artist, -1, arguments)
        return ActionPitchAudioFragmentToSaveTrackFragment(taskInfo)
    }
}
