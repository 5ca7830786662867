/*
 * Binds media tracks into audio list rows and sends each row's taps either to selection handling
 * or to navigation. onCreateViewHolder builds the inner holder, whose init attaches the click and
 * long-click listeners. onBindViewHolder marks the row activated from cabInterface before the
 * superclass fills it. Every navigation from a row goes through the NavController and fires only
 * while the current destination is multiSelectMediaListFragment. The args given at construction
 * supply the task type and the tracks already chosen, and these travel on to the selected-tracks
 * screen.
 */
package app.adapter

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import com.afollestad.materialcab.MaterialCab
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import java.io.Serializable

/**
 * Taps either toggle selection through cabInterface or open the selected-tracks screen, depending
 * on whether a MaterialCab is active.
 */
class MediaListAdapter(
    context: Context,
    private val cabInterface: ListItemCallbacks,
    private val args: MultiSelectFragmentArgs
): TrackListAdapter(context) {

    /**
     * TrackViewHolder here resolves to the inner class below, so every holder this adapter makes
     * gets its listeners when it is constructed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.list_item_audio, parent, false)
        return TrackViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TrackListAdapter.TrackViewHolder, position: Int) {

        // Set on every bind before super runs, so a recycled view never keeps the activated state
        // of the row it showed before.
        holder.itemView.isActivated = cabInterface.isSelected(position)
        super.onBindViewHolder(holder, position)
    }

    inner class TrackViewHolder(itemView: View) : TrackListAdapter.TrackViewHolder(itemView) {


        init {
            itemView.setOnClickListener {
                val size = tracks.size
                val index = adapterPosition
                // adapterPosition is -1 when the holder is not bound to an item, and the size
                // check rejects a position past a list that has shrunk; in either case the tap
                // does nothing.
                if (index >= 0 && size > index) {
                    // While a MaterialCab is active, taps go to cabInterface. Otherwise the tapped track is
                    // appended to the tracks already chosen and passed on.
                    if (MaterialCab.isActive) {
                        cabInterface.onItemClick(itemView, adapterPosition)
                    } else {
                        val selectedTrack = tracks[adapterPosition]
                        val taskTypeString = args.taskTypeString
                        val taskTypeInt = args.taskTypeInt
                        // plus returns a new array: with two tracks in args and a third one
                        // tapped, three tracks are passed on, and args itself stays unchanged.
                        val selectedTracks = args.selectedTracks.plus(selectedTrack)
                        // use controller to switch fragments
                        val controller = itemView.findNavController()
                        if (controller.currentDestination != null) {
                            // The action is issued only from this destination; from anywhere else
                            // the tap is ignored.
                            if (controller.currentDestination!!.id == R.id.multiSelectMediaListFragment
                            ) {
                                val args = Bundle()
                                args.putString("taskTypeString", taskTypeString)
                                args.putInt("taskTypeInt", taskTypeInt)
                                // These keys and value types match what
                                // MultiSelectFragmentArgs.fromBundle reads.
                                args.putParcelableArray("selectedTracks", selectedTracks)
                                controller.navigate(
                                    R.id.action_audioListFragment_to_selectedTracksFragment,
                                    args,
                                    null,
                                    null
                                )
                            }
                        }

                    }
                }
            }
            itemView.setOnLongClickListener {
                val size = tracks.size
                val index = adapterPosition
                if (index >= 0 && size > index) {
                    cabInterface.onItemLongClick(itemView, adapterPosition)
                }
                // Returning true consumes the long press so no click follows it, even when the
                // position check fails.
                true
            }
        }

        /**
         * Opens the details dialog for the file at path, only while the current destination is
         * multiSelectMediaListFragment.
         */
        override fun onShowDetails(path: String) {

            // use controller to switch fragments
            val controller = itemView.findNavController()
            if (controller.currentDestination != null) {
                if (controller.currentDestination!!.id == R.id.multiSelectMediaListFragment
                ) {
                    val args = Bundle()
                    args.putString("fileLocation", path)
                    controller.navigate(
                        R.id.action_multiSelectMediaListFragment_to_detailsDialog,
                        args,
                        null,
                        null
                    )
                }
            }

        }

        override fun onPlay(track: MediaTrack) {

            // use controller to switch fragments
            val controller = itemView.findNavController()
            if (controller.currentDestination != null) {
                if (controller.currentDestination!!.id == R.id.multiSelectMediaListFragment
                ) {
                    val args = Bundle()
                    // Chooses the Bundle form at runtime from MediaTrack's class, trying
                    // Parcelable first and then Serializable; if it is neither, an
                    // UnsupportedOperationException is thrown before any navigation.
                    if (Parcelable::class.java.isAssignableFrom(MediaTrack::class.java)) {
                        args.putParcelable("selectedTrack", track as Parcelable)
                    } else {
                        if (!Serializable::class.java.isAssignableFrom(MediaTrack::class.java)) {
                            throw UnsupportedOperationException(
                                MediaTrack::class.java.name +
                                        " must implement Parcelable or Serializable or must be an Enum."
                            )
                        }
                        args.putSerializable("selectedTrack", track as Serializable)
                    }
                    controller.navigate(
                        R.id.action_multiSelectMediaListFragment_to_mediaPlayerFragment,
                        args,
                        null,
                        null
                    )
                }
            }

        }


    }
}
