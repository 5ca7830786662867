/*
 * Opens the row's overflow popup menu and dispatches the chosen action to the holder's play or
 * details hook for the track at the holder's current position.
 */
package app.adapter

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.view.ContextThemeWrapper
import com.brilatra.musiceditor.R

class TrackMenuClickListener(private val holder: TrackListAdapter.TrackViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val contextThemeWrapper: Context = ContextThemeWrapper(holder.adapter.context, R.style.ListPopup)
        val popupMenu = PopupMenu(contextThemeWrapper, holder.menuButton).apply {
            inflate(R.menu.menu_media_track)
        }

        // The range check drops clicks whose holder no longer has a valid position, such as -1,
        // and every click when tracks is empty.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            if ((0..(holder.adapter.tracks.size - 1)).contains(holder.adapterPosition)) {
                val song = holder.adapter.tracks[holder.adapterPosition]
                when (item.itemId) {
                    R.id.action_play -> holder.onPlay(song)
                    R.id.action_details -> holder.onShowDetails(song.location)
                }
            }
            true
        }

        popupMenu.show()
    }
}
