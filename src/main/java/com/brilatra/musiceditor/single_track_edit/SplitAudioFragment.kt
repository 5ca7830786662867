/*
 * Lets the user pick a split point on a seek bar whose range equals the track duration, then hands
 * a split Task to the save screen. onViewCreated sizes the bar and centres it, and
 * onActivityCreated syncs lastProgress and draws the first marker. After that, the seek bar
 * listener and the plus/minus buttons move the bar and call updateWaveform. updateWaveform redraws
 * the waveform marker and time text from the bar's ratio, and seeks the player only when progress
 * has actually changed. getNavDirections reads the same ratio to put the split point, in seconds,
 * into the Task options, and all views come through a per-view cache that onDestroyView empties.
 */
package com.brilatra.musiceditor.single_track_edit

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgsLazy
import androidx.navigation.NavDirections
import app.editor.nav.ActionSplitAudioFragmentToSaveTrackFragment
import app.editor.nav.SplitAudioFragmentArgs
import app.editor.nav.SplitSeekBarListener
import app.editor.nav.TrackEditFragment
import app.ui.AppLogger
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import material.util.resolveSaveLocation
import rm.com.audiowave.AudioWaveView

// Fragment where the user selects the position to split the track at
class SplitAudioFragment : TrackEditFragment() {
    companion object {
        const val defaultProgress = 0
    }

    private val layoutResId = R.layout.include_function_split
    /**
     * Read lazily on first access; the supplier throws if the fragment was created without an
     * arguments bundle.
     */
    val args by NavArgsLazy(SplitAudioFragmentArgs::class, SplitArgumentsSupplier(this))
    /**
     * Progress at the last player seek; updateWaveform compares against it so redraws at an
     * unchanged position don't seek again.
     */
    private var lastProgress = 0

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("com.brilatra.musiceditor.LAST_PROGRESS", savedProgress)
    }

    // Get split position as a percent of the track duration
    fun getSplitRatio(): Double {
        // Progress over max, so 0.0 at the left end and 1.0 at the right; for example, progress
        // 30000 of max 120000 gives 0.25.
        return (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).progress.toDouble() / (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).max.toDouble()
    }

    // Get split position as the number of milliseconds from track start
    fun getSplitPointMs(): Int {
        // Because onViewCreated sets max to duration, this equals the bar progress: 0.25 × 120000
        // gives 30000. With a max of zero the ratio is 0.0/0.0, which is NaN, and toInt turns it
        // into 0; Math.max keeps the result from going negative.
        return Math.max(0, (getSplitRatio() * duration).toInt())
    }

    /**
     * The old marker is cleared and redrawn away before the new one is added at the current ratio,
     * so only one split marker shows at a time.
     */
    fun updateWaveform() {
        (findCachedView(R.id.wave) as AudioWaveView).markers.clear()
        (findCachedView(R.id.wave) as AudioWaveView).redrawMarkers()
        (findCachedView(R.id.wave) as AudioWaveView).addMarker(getSplitRatio().toFloat(), true, false)
        (findCachedView(R.id.split_point_text) as TextView).text = AppLogger.formatTime(getSplitPointMs())

        // Skips the seek when only the display needs refreshing, as on the first call from
        // onActivityCreated.
        if ((findCachedView(R.id.split_seekbar) as AppCompatSeekBar).progress != lastProgress) {
            lastProgress = (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).progress
            viewModel.observer.seekTo(getSplitPointMs())
        }
    }

    /**
     * Max is set before progress so that duration / 2 isn't clamped by the bar's previous max; an
     * odd duration rounds the start point down, so 120001 gives 60000.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).max = duration
        (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).progress = duration / 2

        (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).setOnSeekBarChangeListener(SplitSeekBarListener(this))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Synced before the first updateWaveform so the initial draw doesn't trigger a player
        // seek.
        lastProgress = (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).progress
        updateWaveform()
    }

    override fun setupPlayButton() {
        super.setupPlayButton()

        val plusMinusListener = object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Any view other than the plus button steps backward.
                val mult = if (v == (findCachedView(R.id.plus_split_button) as ImageButton)) 1 else -1
                // The preference is scaled by 1000 into progress units, so 2.5 moves the bar 2500;
                // the seek bar clamps the result to its range at either end.
                val progressInc = (AppPrefs.plusMinusIncrement2 * 1000.0).toInt()
                (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).progress = (findCachedView(R.id.split_seekbar) as AppCompatSeekBar).progress + mult * progressInc
                updateWaveform()
            }
        }

        (findCachedView(R.id.minus_split_button) as ImageButton).setOnClickListener(plusMinusListener)
        (findCachedView(R.id.plus_split_button) as ImageButton).setOnClickListener(plusMinusListener)
    }

    override fun getLayoutResource(): Int = layoutResId
    override fun getTrack(): MediaTrack = args.selectedTrack
    override fun getTaskType(): Int = args.taskTypeInt
    override fun getButtonLabel(): String = args.taskTypeString
    override fun getNavDirections(): NavDirections {
        // Builds a one-track Task with the saved bitrate preference and the track's own names; the
        // split option turns 30000 into "30.0".
        return ActionSplitAudioFragmentToSaveTrackFragment(
            Task(
                getTaskType(),
                listOf(getTrack()),
                resolveSaveLocation(requireContext(), getTrack().location),
                AppPrefs.fileKbps2,
                getTrack().trackName,
                getTrack().artistName,
                -1,
                // Option key 22 carries the split point in seconds
                mapOf(22 to (getSplitPointMs() / 1000.0).toString())
            )
        )
    }

    // Supplies the fragment's arguments bundle to the navigation args
    class SplitArgumentsSupplier(private val fragment: Fragment) : () -> Bundle {
        /**
         * Fails with IllegalStateException rather than returning null, so args are never built
         * from missing arguments.
         */
        override fun invoke(): Bundle {
            return fragment.arguments
                    ?: throw IllegalStateException("Fragment $fragment has null arguments")
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the cache after the view is torn down so a recreated view isn't served views
        // from the old hierarchy.
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Caches views looked up by id until the view is destroyed
    override fun findCachedView(id: Int): View? {
        // The map is created on the first lookup and reused by later calls.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // A stored null counts as a miss, so ids not found in the layout are searched again on
        // every call.
        if (cachedView == null) {
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            val root = view ?: return null
            cachedView = root.findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }
}
