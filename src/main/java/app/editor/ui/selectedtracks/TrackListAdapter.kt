/*
 * Shows the chosen tracks as rows with a thumbnail, a title, an artist and a close button. Tapping
 * close sends the row's position to the TrackRemovalCallback and does not change the list itself.
 * tracks reads and writes the same backing list that the count and bind methods use.
 */
package app.editor.ui.selectedtracks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack

class TrackListAdapter(
    private val context: Context,
    private val selectedTracksCallback: TrackRemovalCallback,
    private var dataSet: List<MediaTrack>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Delegates to dataSet, so assigning tracks replaces the list that later getItemCount and
     * onBindViewHolder calls read.
     */
    var tracks: List<MediaTrack> by this::dataSet

    inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.image)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val artistView: TextView = itemView.findViewById(R.id.text)
        val closeButton: ImageButton = itemView.findViewById(R.id.button_close)

        init {
            closeButton.setImageResource(R.drawable.ic_close_white_24dp)
            closeButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // adapterPosition is -1 when the holder no longer has a bound row, so the
                    // check drops taps on such rows or on positions past the end of the list.
                    if (dataSet.size - 1 >= adapterPosition && adapterPosition >= 0) {
                        selectedTracksCallback.onTrackClick(adapterPosition)
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    // real ID not index
    override fun getItemId(position: Int): Long {
        return dataSet[position].songId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val track = dataSet[position]
        // This cast relies on onCreateViewHolder, which only ever creates a TrackViewHolder.
        val vh = holder as TrackViewHolder
        vh.titleView.text = track.trackName
        vh.artistView.text = track.artistName

        // load the thumbnail using Glide and store it in the view holder
        Glide.with(context)
            .load("")
            .placeholder(track.mediaType.getDefaultIconRes(context))
            .error(track.mediaType.getDefaultIconRes(context))
            .into(vh.thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // inflate the list item layout
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_audio, parent, false)
        // Makes the artist line visible on every inflated row.
        view.findViewById<View>(R.id.text).visibility = View.VISIBLE
        return TrackViewHolder(view)
    }

}
