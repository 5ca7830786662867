/*
 * Handles clicks from the selected-tracks screen, with a mode fixed at construction choosing the
 * action. Mode 0 passes the task type and current selection on to the media list screen. Mode 1
 * builds a Task from at least two selected tracks, taking the output location, title and artist
 * from the first track, and opens the save screen with a shared-element transition on the action
 * button. Both paths navigate only while the selected-tracks fragment is the current destination,
 * and any other mode does nothing.
 */
package com.brilatra.musiceditor.selected_tracks

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import material.util.resolveSaveLocation
import java.io.Serializable

internal class SelectedTracksClickListener(
    private val mode: Int,
    private val fragment: SelectedTracksFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val taskTypeStr = fragment.args.taskTypeString
                val taskTypeInt = fragment.args.taskTypeInt
                val tracks: Array<MediaTrack> = fragment.selectedTracks.toTypedArray()
                fragment.findNavController().apply {

                    // Both actions are defined from this destination, so a repeated tap after
                    // navigation has started would make navigate reject the action; the check
                    // makes such taps no-ops.
                    if (currentDestination?.id == R.id.selectedTracksFragment) {
                        val bundle = Bundle().apply {
                            // These keys must match the argument names the destination reads.
                            putString("taskTypeString", taskTypeStr)
                            putInt("taskTypeInt", taskTypeInt)
                            putParcelableArray("selectedTracks", tracks)
                        }

                        navigate(R.id.action_selectedTracksFragment_to_mediaListFragment, bundle, null, null)
                    }
                }
            }

            1 -> {
                // With fewer than two selected tracks the click is silently ignored.
                if(fragment.selectedTracks.size >= 2) {
                    val taskTypeInt = fragment.args.taskTypeInt
                    val selectedTracks = fragment.selectedTracks.toList()
                    val outputLocation = resolveSaveLocation(
                        fragment.requireContext(),
                        fragment.selectedTracks[0].location)
                    val outputFileKbpsKey = AppPrefs.fileKbps2
                    val artistName = fragment.selectedTracks[0].artistName
                    val trackName =  fragment.selectedTracks[0].trackName

                    val task = Task(
                            taskType = taskTypeInt,
                            selectedTracks = selectedTracks,
                            outputPath = outputLocation,
                            outputBitrate = outputFileKbpsKey,
                            outputTitle = trackName,
                            outputArtist = artistName
                    )

                    // Tags the floating action button with the transition name "saveTransition",
                    // which the save screen must also use for the shared-element animation.
                    val fabExtras = FragmentNavigatorExtras(
                            fragment.requireView().findViewById<FloatingActionButton>(R.id.fab_action)
                            to "saveTransition"
                    )

                    fragment.findNavController().apply {
                        if (currentDestination?.id == R.id.selectedTracksFragment) {
                            val bundle = Bundle()
                            // Stores the Task as Parcelable if it implements that, otherwise as
                            // Serializable. If it implements neither, this throws before
                            // navigating.
                            if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
                                bundle.putParcelable("originalTask", task)
                            } else {
                                if (!Serializable::class.java.isAssignableFrom(Task::class.java)) {
                                    throw UnsupportedOperationException(
                                            Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                                }
                                bundle.putSerializable("originalTask", task as Serializable)
                            }
                            navigate(R.id.action_selectedTracksFragment_to_saveTrackFragment, bundle, null, fabExtras)
                        }
                    }
                }
            }
        }
    }
}
