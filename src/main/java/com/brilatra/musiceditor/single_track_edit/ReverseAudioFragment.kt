/*
 * Offers a reverse operation on one track. The screen has no settings of its own, so it only names
 * its layout and, on save, packs the track, task type, save location and bitrate preference into a
 * task for the save screen.
 */
package com.brilatra.musiceditor.single_track_edit

import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.editor.nav.ActionReverseAudioFragmentToSaveTrackFragment
import app.editor.nav.ReverseAudioFragmentArgs
import app.editor.nav.VolumeFunctionFragment
import app.ui.AppLogger
import material.util.resolveSaveLocation
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task

class ReverseAudioFragment : VolumeFunctionFragment() {

    private val trackArgs: ReverseAudioFragmentArgs by navArgs()

    override fun getTrack() = trackArgs.selectedTrack
    override fun getTaskType() = trackArgs.taskTypeInt
    override fun getButtonLabel() = trackArgs.taskTypeString

    /**
     * The layout inflated into the function stub; like the pitch and speed screens, a function.
     */
    override fun getLayoutResource() = R.layout.include_function_reverse

    override fun getNavDirections(): NavDirections {
        val taskType = getTaskType()
        val trackList = AppLogger.trackToList(getTrack())
        val loc =  resolveSaveLocation(requireContext(), getTrack().location)
        val mp3kBs = AppPrefs.fileKbps2

        val name = getTrack().trackName
        val artist = getTrack().artistName

        // No argument map is passed here, unlike the pitch and speed screens; only the track and
        // output settings travel.
        val taskInfo = Task(taskType, trackList, loc, mp3kBs, name, artist, -1)
        return ActionReverseAudioFragmentToSaveTrackFragment(taskInfo)
    }

}
