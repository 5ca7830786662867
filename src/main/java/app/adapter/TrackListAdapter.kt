/*
 * Binds a list of media tracks to RecyclerView rows and supplies fast-scroll section labels for
 * them. Each row holder shows the title, the artist and a media-type icon. It also wires its
 * overflow button to a popup menu listener, which reads the row's track back from the adapter and
 * calls the holder's abstract play or details hook. Concrete subclasses supply the holders and the
 * tracks list.
 */
package app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class TrackListAdapter(val context: Context) : RecyclerView.Adapter<TrackListAdapter.TrackViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    /**
     * Read by position in every bind, section and id lookup; assigning a new list does not notify
     * the RecyclerView by itself.
     */
    var tracks: List<MediaTrack> = emptyList()

    abstract inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val artworkView: ImageView = itemView.findViewById(R.id.image)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val subtitleView: TextView = itemView.findViewById(R.id.text)
        val menuButton: ImageButton = itemView.findViewById(R.id.button_close)

        abstract fun onPlay(track: MediaTrack)
        abstract fun onShowDetails(location: String)

        // Exposes the outer adapter so the menu listener can reach its context and current tracks.
        val adapter get() = this@TrackListAdapter

        init {
            menuButton.setImageResource(R.drawable.ic_more_vert_white_24dp)
            menuButton.setOnClickListener(TrackMenuClickListener(this))
        }
    }

    override fun getSectionName(position: Int): String {
        return when (AppPrefs.mediaListSortOrder2) {
            "title_key", "title_key DESC" -> {
                val str = this.tracks[position].trackName
                if (TextUtils.isEmpty(str) || str == context.getString(R.string.unknown_artist) || str == context.getString(R.string.unknown)) {
                    ""
                } else {
                    var t = str.trim().lowercase(Locale.getDefault())
                    t = when {
                        t.startsWith("the ") -> t.substring(4)
                        t.startsWith("a ") -> t.substring(2)
                        else -> t
                    }
                    if (t.isNotEmpty()) {
                        t[0].toString().uppercase(Locale.getDefault())
                    } else ""
                }
            }
            else -> {
                val dateModified = this.tracks[position].dateModified
                // dateModified is in seconds, so it is scaled to milliseconds; any other sort
                // order labels by that day, e.g. 86400 gives 1970-01-02 in a UTC time zone.
                val date = Date(dateModified * 1000)
                return SimpleDateFormat("yyyy-MM-dd").format(date)
            }
        }
    }

    override fun getItemCount(): Int = tracks.size

    override fun getItemId(position: Int): Long = tracks[position].songId

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = tracks[position]

        holder.subtitleView.text = track.artistName
        holder.titleView.text = track.trackName

        // Transition names are the file location plus a per-view suffix, keeping them distinct
        // across rows and across views within a row.
        holder.titleView.transitionName = track.location
        holder.subtitleView.transitionName = track.location + "sub"
        holder.itemView.transitionName = track.location + "layout"
        holder.artworkView.transitionName = track.location + "image"

        Glide.with(context).load("")
            .error(track.mediaType.getDefaultIconRes(context))
            .placeholder(track.mediaType.getDefaultIconRes(context))
            .into(holder.artworkView)
    }
}
