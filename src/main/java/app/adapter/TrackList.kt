/*
 * Wraps a list of media tracks as a TrackItemBase.
 */
package app.adapter

import com.brilatra.musiceditor.database.MediaTrack

class TrackList(val items: List<MediaTrack>): TrackItemBase()
