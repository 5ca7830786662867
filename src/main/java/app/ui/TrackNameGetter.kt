/*
 * Function object that maps a MediaTrack to its trackName.
 */
package app.ui

import com.brilatra.musiceditor.database.MediaTrack

object TrackNameGetter : (MediaTrack) -> Any? {
    override fun invoke(track: MediaTrack): Any? {
        return track.trackName
    }
}
