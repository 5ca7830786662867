/*
 * Base fragment for track edits that choose a start and end point with a two-thumb range seek bar.
 * Subclasses supply the bar and the layout that is inflated into the stub. The bar's maximum is
 * set to the track duration, so its progress values are in duration units. Thumb drags, through
 * RangeSeekBarListener, and the plus/minus buttons both end in updateWaveform. updateWaveform
 * redraws the markers and time labels and seeks the player, and createTask turns the same cut
 * points into a Task.
 */
package app.editor.nav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.CallSuper

import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task

import it.sephiroth.android.library.rangeseekbar.RangeSeekBar

import material.util.resolveSaveLocation

import rm.com.audiowave.AudioWaveView

import app.ui.AppLogger

import kotlin.math.max
import kotlin.math.min

/**
 * Track edit fragment that uses a range seek bar.
 */
abstract class RangeSeekBarFragment : TrackEditFragment() {
    /**
     * The last handled thumb positions let updateWaveform seek only for the thumb that actually
     * moved.
     */
    private var lastStartProgress = DEFAULT_PROGRESS
    private var lastEndProgress = DEFAULT_PROGRESS

    override fun getLayoutResource(): Int = R.layout.include_function_range_seekbar

    @CallSuper
    override fun setupPlayButton() {
        super.setupPlayButton()

        val listener = View.OnClickListener {
            // The two plus buttons move a thumb forward and the two minus buttons move it back.
            val direction = if (it == requireView().findViewById<ImageButton>(R.id.plus_start_button) || it == requireView().findViewById<ImageButton>(R.id.plus_end_button))
                1
            else
                -1
            // The preference is multiplied by 1000 to give a step in progress units; for example,
            // 0.5 gives a step of 500.
            val stepSize = (AppPrefs.plusMinusIncrement2 * 1000.0).toInt()

            // The start buttons move only the start thumb and the end buttons move only the end
            // thumb; with a step of 500, plus-start turns a start of 1000 into 1500.
            if (it == requireView().findViewById<ImageButton>(R.id.plus_start_button) || it == requireView().findViewById<ImageButton>(R.id.minus_start_button)) {
                rangeSeekBar.setProgress(rangeSeekBar.progressStart + (direction * stepSize), rangeSeekBar.progressEnd)
            } else {
                rangeSeekBar.setProgress(rangeSeekBar.progressStart, rangeSeekBar.progressEnd + (direction * stepSize))
            }
            // The refresh is called directly, because RangeSeekBarListener forwards only changes
            // flagged as coming from the user.
            updateWaveform()
        }

        requireView().findViewById<ImageButton>(R.id.minus_start_button).setOnClickListener(listener)
        requireView().findViewById<ImageButton>(R.id.plus_start_button).setOnClickListener(listener)
        requireView().findViewById<ImageButton>(R.id.minus_end_button).setOnClickListener(listener)
        requireView().findViewById<ImageButton>(R.id.plus_end_button).setOnClickListener(listener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val stub = view.findViewById<ViewStub>(R.id.range_seekbar)
        // The layout must be set before inflate, and the result replaces the stub inside the
        // parent's view.
        stub.setLayoutResource(seekBarLayoutId)
        stub.inflate()
        return view
    }

    fun createTask(): Task {
        val taskType = getTaskType()
        val trackList = AppLogger.trackToList(getTrack())
        val location = resolveSaveLocation(requireContext(), getTrack().location)
        val bitRate = AppPrefs.fileKbps2
        val trackName = getTrack().trackName
        val artistName = getTrack().artistName
        // The cut points are divided by 1000 and stored as strings; for example, a cutStart of
        // 12345 becomes "12.345".
        val startSeconds = (cutStart / 1000.0).toString()
        val endSeconds = (cutEnd / 1000.0).toString()
        // Key 0 holds the start and key 1 holds the end.
        val taskParameters = mapOf(0 to startSeconds, 1 to endSeconds)
        return Task(taskType, trackList, location, bitRate, trackName, artistName, -1, taskParameters)
    }

    /**
     * Thumb position as a fraction of the bar's maximum; with a maximum of 200000 and an end of
     * 130000 this is 0.65.
     */
    private val endFraction: Double get() = rangeSeekBar.progressEnd.toDouble() / rangeSeekBar.max

    private val startFraction: Double get() = rangeSeekBar.progressStart.toDouble() / rangeSeekBar.max

    /**
     * The result is clamped so it never goes past the duration.
     */
    private val cutEnd
        get() = min(duration, (endFraction * duration).toInt())

    /**
     * The result is clamped so it never goes below 0. With a duration of 200000 and a start
     * fraction of 0.35, cutStart is 70000.
     */
    private val cutStart
        get() = max(0, (startFraction * duration).toInt())

    // Range seek bar view
    abstract val rangeSeekBar: RangeSeekBar

    // Layout inflated into the range seek bar stub
    abstract val seekBarLayoutId: Int

    fun updateWaveform() {
        val wave = requireView().findViewById<AudioWaveView>(R.id.wave)
        // Old markers are cleared and redrawn before the two new markers are added, so that only
        // the current start and end marks remain.
        wave.markers.clear()
        wave.redrawMarkers()
        wave.addMarker(startFraction.toFloat(), true, false)
        wave.addMarker(endFraction.toFloat(), false, true)

        requireView().findViewById<TextView>(R.id.cut_start_text).text = AppLogger.formatTime(cutStart)
        requireView().findViewById<TextView>(R.id.cut_end_text).text = AppLogger.formatTime(cutEnd)

        // If both thumbs changed, the end seek runs second, so playback ends up positioned at
        // cutEnd.
        if (rangeSeekBar.progressStart != lastStartProgress) {
            lastStartProgress = rangeSeekBar.progressStart
            viewModel.observer.seekTo(cutStart)
        }

        if (rangeSeekBar.progressEnd != lastEndProgress) {
            lastEndProgress = rangeSeekBar.progressEnd
            viewModel.observer.seekTo(cutEnd)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting the maximum to the duration makes progress equal to time in the same units.
        rangeSeekBar.max = duration
        // The default selection is the middle 30 percent of the track; a duration of 100000 gives
        // 35000 to 65000.
        rangeSeekBar.setProgress(
            (duration * 0.35).toInt(), (duration * 0.65).toInt()
        )
        // The listener is attached after the initial setProgress, so that setup step does not go
        // through the listener.
        rangeSeekBar.setOnRangeSeekBarChangeListener(RangeSeekBarListener(this))
    }

    @CallSuper
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The stored positions are synced before updateWaveform runs, so restoring the view
        // redraws the markers and labels without seeking the player.
        lastStartProgress = rangeSeekBar.progressStart
        lastEndProgress = rangeSeekBar.progressEnd
        updateWaveform()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val DEFAULT_PROGRESS = 0
    }
}
