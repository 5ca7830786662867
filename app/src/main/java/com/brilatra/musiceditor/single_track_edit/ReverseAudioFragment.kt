package com.brilatra.musiceditor.single_track_edit

import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.editor.nav.ActionReverseAudioFragmentToSaveTrackFragment
import app.editor.nav.ReverseAudioFragmentArgs
import app.editor.nav.VolumeFunctionFragment
import app.editor.core.toTrackList
import app.storage.file.path.resolveSaveLocation
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task

/**
 * Reverse screen: there are no adjustable values, so the task carries only the track, save
 * location, bitrate and names.
 */
class ReverseAudioFragment : VolumeFunctionFragment() {

    private val trackArgs: ReverseAudioFragmentArgs by navArgs()

    override fun getTrack() = trackArgs.selectedTrack
    override fun getIconResource() = trackArgs.taskTypeInt
    override fun getButtonLabel() = trackArgs.taskTypeString

    /**
     * A getter, so the resource is read on every access rather than stored once as in the pitch
     * and speed screens.
     */
    override val layoutResource get() = R.layout.include_function_reverse

    override fun getNavDirections(): NavDirections {
        val icon = getIconResource()
        val trackList = toTrackList(getTrack())
        val loc =  resolveSaveLocation(requireContext(), getTrack().location)
        val mp3kBs = AppPrefs.fileKbps2

        val name = getTrack().trackName
        val artist = getTrack().artistName

        // Unlike pitch and speed, no argument map is passed.
        val taskInfo = Task(icon, trackList, loc, mp3kBs, name, artist, -1)
        return ActionReverseAudioFragmentToSaveTrackFragment(taskInfo)
    }

}
