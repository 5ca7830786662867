/*
 * Shows a list of tracks for a single pick and sends a tapped track to the next screen, chosen by
 * the task type in args. A reverse task builds a Task at once and goes straight to saving. Cut,
 * speed, split, omit, volume and pitch open their editing screens with shared-element extras. The
 * details and play callbacks open a dialog or the player. Every navigation first checks that the
 * controller is still on the list screen.
 */
package app.adapter

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppLogger
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import material.util.resolveSaveLocation
import java.io.Serializable

class SingleSelectMediaListAdapter(activity: Activity, val args: SingleSelectMediaListFragmentArgs) : TrackListAdapter(activity) {

	val r: Resources = activity.resources

	/**
	 * Every row uses the same audio item layout and viewType is ignored. Inflating with
	 * attachToRoot false leaves attaching the row to RecyclerView.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackListAdapter.TrackViewHolder = MediaViewHolder(
		LayoutInflater.from(context).inflate(R.layout.list_item_audio, parent, false)!!)

	inner class MediaViewHolder(view: View) : TrackListAdapter.TrackViewHolder(view) {

		override fun onShowDetails(path: String) {
			// A fast double tap, or a tap during a transition, would otherwise fire an action the
			// new destination does not define, and navigate throws on an unknown action.
			itemView.findNavController().let { nc ->
				if (nc.currentDestination?.id == R.id.singleSelectMediaListFragment) {
					val bundle = Bundle()
					bundle.putString("fileLocation", path)
					nc.navigate(R.id.action_singleSelectMediaListFragment_to_detailsDialog, bundle, null, null)
				}
			}
		}

		override fun onPlay(track: MediaTrack) {
			itemView.findNavController().let { nc ->
				if (nc.currentDestination?.id == R.id.singleSelectMediaListFragment) {
					val bundle = Bundle()
					// The track is passed in whichever form its type supports
					if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java)) {
						bundle.putParcelable("selectedTrack", track as Parcelable)
					} else if (Serializable::class.java.isAssignableFrom(MediaTrack::class.java)) {
						bundle.putSerializable("selectedTrack", track as Serializable)
					} else {
						throw UnsupportedOperationException(MediaTrack::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
					}
					nc.navigate(R.id.action_singleSelectMediaListFragment_to_mediaPlayerFragment, bundle, null, null)
				}
			}
		}

		init {

			itemView.setOnClickListener {
				val size = tracks.size
				// adapterPosition is negative while the row is being removed or rebound, and the
				// list may have shrunk since binding, so both bounds are checked before indexing.
				if (adapterPosition < 0 || size <= adapterPosition) return@setOnClickListener
				val track = tracks[adapterPosition]
				when {
					// Task types are compared with integer resources, so the values that select
					// each branch live in resources and not in this code.
					args.taskTypeInt == r.getInteger(R.integer.action_reverse) -> {
						// Reversing needs no editing screen, so go straight to saving
						val origin = Task(
							args.taskTypeInt, AppLogger.trackToList(track),
							resolveSaveLocation(context, track.location),
							AppPrefs.fileKbps2, track.trackName, track.artistName, -1)
						// The originalTask is built from this track and AppPrefs.fileKbps2, with a
						// save location derived from the track's location.
						itemView.findNavController().let { nc ->
							if (nc.currentDestination?.id == R.id.singleSelectMediaListFragment) {
								val bundle = Bundle()
								// As with the track, the Task class decides which of the two forms
								// is used.
								if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
									bundle.putParcelable("originalTask", origin as Parcelable)
								} else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
									bundle.putSerializable("originalTask", origin as Serializable)
								} else {
									throw UnsupportedOperationException(Task::class.java.name +
										" must implement Parcelable or Serializable or must be an Enum.")
								}
								nc.navigate(R.id.action_singleSelectMediaListFragment_to_saveTrackFragment, bundle,
									null, null)
							}
						}
					}
					else -> {
						// Pick the editing screen that matches the requested task type
						(when {
							// Each branch yields a factory called with (taskTypeString,
							// taskTypeInt, track); a type that matches none of them throws
							// IllegalArgumentException on the tap.
							args.taskTypeInt == r.getInteger(R.integer.action_cut) ->
								SingleSelectMediaListFragmentDirections::actionSingleSelectMediaListFragmentToCutAudioFragment
							args.taskTypeInt == r.getInteger(R.integer.action_speed) ->
								SingleSelectMediaListFragmentDirections::actionSingleSelectMediaListFragmentToSpeedAudioFragment
							args.taskTypeInt == r.getInteger(R.integer.action_split) ->
								SingleSelectMediaListFragmentDirections::actionSingleSelectMediaListFragmentToSplitAudioFragment
							args.taskTypeInt == r.getInteger(R.integer.action_omit) ->
								SingleSelectMediaListFragmentDirections::actionSingleSelectMediaListFragmentToOmitAudioFragment
							args.taskTypeInt == r.getInteger(R.integer.action_volume) ->
								SingleSelectMediaListFragmentDirections::actionSingleSelectMediaListFragmentToVolumeAudioFragment
							args.taskTypeInt == r.getInteger(R.integer.action_pitch) ->
								SingleSelectMediaListFragmentDirections::actionSingleSelectMediaListFragmentToPitchAudioFragment
							else -> throw IllegalArgumentException()
						}(args.taskTypeString, args.taskTypeInt, track)).let { action ->
							val ex = FragmentNavigatorExtras(
								titleView to titleView.transitionName,
								subtitleView to subtitleView.transitionName,
								itemView to itemView.transitionName)
							// The title, subtitle and row are passed as shared elements under
							// their own transition names, and the action's id and arguments are
							// navigated to together with them.
							itemView.findNavController().let { nc ->
								if (nc.currentDestination?.id == R.id.singleSelectMediaListFragment) {
									nc.navigate(action.actionId, action.arguments, null, ex)
								}
							}
						}
					}
				}
			}
		}
	}
}
