/*
 * Lets the user choose a volume factor with a seek bar and plus/minus buttons, then passes it to
 * the save screen inside a Task. getVolume maps bar progress to a factor, and updateVolumeDisplay
 * shows that factor as text. The two button listeners change progress in code and then refresh the
 * display themselves. getNavDirections reads the same factor when the user continues, and views
 * come from a per-view cache that onDestroyView clears.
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
import app.editor.nav.VolumeAudioArgs
import app.editor.nav.ActionVolumeAudioFragmentToSaveTrackFragment
import app.editor.nav.VolumeFunctionFragment
import app.editor.nav.VolumeSeekBarListener
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import material.util.resolveSaveLocation

// Fragment where the user selects the volume to apply to the track
class VolumeAudioFragment : VolumeFunctionFragment() {
    override fun getTaskType(): Int = args.taskTypeInt
    override fun getButtonLabel(): String = args.taskTypeString
    override fun getTrack(): MediaTrack = args.selectedTrack
    /**
     * The factor is read once and stored in its string form, so progress 750 becomes "1.0" under
     * the volume option key.
     */
    override fun getNavDirections(): NavDirections {
        val volume = getVolume()
        return ActionVolumeAudioFragmentToSaveTrackFragment(
            Task(
                getTaskType(),
                listOf(getTrack()),
                resolveSaveLocation(requireContext(), getTrack().location),
                AppPrefs.fileKbps2,
                getTrack().trackName,
                getTrack().artistName,
                -1,
                // Option key 13 carries the volume factor
                mapOf(13 to volume.toString())
            )
        )
    }

    fun getVolume(): Double {
        // Progress is offset by 250 and divided by 1000: progress 0 gives 0.25, 750 gives 1.0 and
        // 1000 gives 1.25.
        return ((findCachedView(R.id.seekbar_volume) as AppCompatSeekBar).progress + 250) / 1000.0
    }

    /**
     * Both button listeners call this after each step, since they set progress directly rather
     * than through the seek bar listener.
     */
    fun updateVolumeDisplay() {
        val vol = getVolume()
        (findCachedView(R.id.display_volume) as TextView).text = vol.toFloat().volumeDbToString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.seekbar_volume) as AppCompatSeekBar).setOnSeekBarChangeListener(VolumeSeekBarListener(this))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shows the starting factor before the user touches the bar.
        updateVolumeDisplay()
    }

    override fun setupPlayButton() {
        // Index 0 is wired to the minus button and 1 to the plus button; each press moves the bar
        // by 10 progress units, which is 0.01 in the factor.
        super.setupPlayButton()

        (findCachedView(R.id.minus_volume_button) as ImageButton).setOnClickListener(VolumeButtonListener(0, this))
        (findCachedView(R.id.plus_volume_button) as ImageButton).setOnClickListener(VolumeButtonListener(1, this))
    }

    override fun getLayoutResource(): Int = R.layout.include_function_volume

    // Supplies the fragment's arguments bundle to the navigation args
    class VolumeArgumentsSupplier(private val fragment: Fragment) : () -> Bundle {
        override fun invoke(): Bundle {
            return fragment.arguments
                    ?: throw IllegalStateException("Fragment $fragment has null arguments")
        }
    }

    /**
     * Declared after its supplier class but still resolved lazily, on first use from getTrack,
     * getTaskType or getButtonLabel.
     */
    val args by NavArgsLazy(VolumeAudioArgs::class, VolumeArgumentsSupplier(this))

    /**
     * One listener type serves both buttons, chosen by index; the seek bar clamps progress, so
     * repeated presses stop at its ends.
     */
    private class VolumeButtonListener(private val index: Int, private val fragment: VolumeAudioFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            return when (index) {
                0 -> {
                    (fragment.findCachedView(R.id.seekbar_volume) as AppCompatSeekBar).progress =
                            (fragment.findCachedView(R.id.seekbar_volume) as AppCompatSeekBar).progress - 10
                    fragment.updateVolumeDisplay()
                }
                1 -> {
                    (fragment.findCachedView(R.id.seekbar_volume) as AppCompatSeekBar).progress =
                            (fragment.findCachedView(R.id.seekbar_volume) as AppCompatSeekBar).progress + 10
                    fragment.updateVolumeDisplay()
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here keeps a later view from reusing ones from the destroyed
        // hierarchy.
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Caches views looked up by id until the view is destroyed
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // A null entry is treated as not cached, so ids missing from the layout are searched again
        // next time.
        if (cachedView == null) {
            // With no view yet, or after it is destroyed, the lookup returns null without caching
            // anything.
            val root = view ?: return null
            cachedView = root.findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }
}
