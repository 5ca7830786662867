/*
 * Describes one audio track both as a Room entity and as a Parcelable, and builds lists of such
 * tracks from the device MediaStore. getAllAudio and getMediaTrackForFilePath each query the
 * external audio table with the shared projection and hand the cursor to buildAudioList, which
 * turns rows into tracks; the cursor is closed afterwards and getAllAudio then filters the result.
 * writeToParcel and the nested Creator must keep the same field order, since a parcel is read back
 * by position.
 */
package com.brilatra.musiceditor.database

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.adapter.DefaultIconType
import app.ui.AppLogger
import com.brilatra.musiceditor.R
import java.util.Locale
import java.util.Objects

@Entity
@Keep
class MediaTrack(
	@ColumnInfo(name = "songName") val trackName: String = "",
	@ColumnInfo(name = "artistName") val artistName: String = "",
	@PrimaryKey @ColumnInfo(name = "songId") val songId: Long = 0,
	@ColumnInfo(name = "location") val location: String = "",
	@ColumnInfo(name = "duration") val duration: Long = 0,
	@ColumnInfo(name = "isInLibrary") val isInLibrary: Boolean = false,
	@ColumnInfo(name = "mediaType") val mediaType: DefaultIconType = DefaultIconType.Song,
	@ColumnInfo(name = "albumId") val albumId: Long = 0,
	@ColumnInfo(name = "albumName") val albumName: String = "",
	@ColumnInfo(name = "artistId") val artistId: Long = 0,
	@ColumnInfo(name = "trackNumber") val trackNumber: Int = -1,
	@ColumnInfo(name = "trackYear") val year: Int = -1,
	@ColumnInfo(name = "dateModified") val dateModified: Long = -1,
	@Ignore val idInPlaylist: Long = -1
) : Parcelable {

	override fun describeContents() = 0

	/**
	 * Writes the Boolean as 1 or 0 and mediaType as its enum name; any added field must be written
	 * here and read at the same position in createFromParcel.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(trackName)
		parcel.writeString(artistName)
		parcel.writeLong(songId)
		parcel.writeString(location)
		parcel.writeLong(duration)
		parcel.writeInt(if (isInLibrary) 1 else 0)
		parcel.writeString(mediaType.name)
		parcel.writeLong(albumId)
		parcel.writeString(albumName)
		parcel.writeLong(artistId)
		parcel.writeInt(trackNumber)
		parcel.writeInt(year)
		parcel.writeLong(dateModified)
		parcel.writeLong(idInPlaylist)
	}

	/**
	 * Only title, artist, songId, location, duration and isInLibrary count, so tracks differing
	 * only in album data, type or idInPlaylist are equal; hashCode uses the same six fields to
	 * stay consistent with this.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other == null || other !is MediaTrack) return false
		return trackName == other.trackName && artistName == other.artistName &&
				songId == other.songId && location == other.location &&
				duration == other.duration && isInLibrary == other.isInLibrary
	}

	override fun hashCode(): Int = Objects.hash(trackName, artistName, songId, location, duration, isInLibrary)

	/**
	 * String conversion yields only the title.
	 */
	override fun toString(): String = trackName

	class Creator : Parcelable.Creator<MediaTrack> {
		/**
		 * Reads values in the exact order writeToParcel wrote them and passes them positionally to
		 * the constructor; a mediaType name matching no DefaultIconType makes valueOf throw
		 * IllegalArgumentException.
		 */
		override fun createFromParcel(parcel: Parcel): MediaTrack =
			MediaTrack(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readLong(),
				parcel.readInt() != 0,
				DefaultIconType.valueOf(parcel.readString()!!),
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readLong(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readLong(),
				parcel.readLong()
			)

		override fun newArray(size: Int): Array<MediaTrack?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MediaTrack> = Creator()

		/**
		 * buildAudioList finds columns by name, so order here does not matter to it; the list
		 * holds no Playlists.Members.AUDIO_ID, so for both queries below the song id comes from
		 * _ID.
		 */
		private val AUDIO_PROJECTION = arrayOf(
			MediaStore.Audio.AudioColumns.TITLE,
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.DURATION, // 4
			MediaStore.Audio.Media.DATA, // 5
			MediaStore.Audio.Media.YEAR,
			MediaStore.Audio.Media.DATE_ADDED,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.ARTIST_ID,
			MediaStore.Audio.Media.TRACK,
			MediaStore.Audio.Media.DATE_MODIFIED,
			MediaStore.Audio.AudioColumns.IS_ALARM,
			MediaStore.Audio.AudioColumns.IS_RINGTONE,
			MediaStore.Audio.AudioColumns.IS_PODCAST,
			MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
			MediaStore.Audio.AudioColumns.IS_MUSIC
		)

		/**
		 * Converts each cursor row into a MediaTrack with isInLibrary set to true. A row whose
		 * reads throw IllegalStateException is skipped, so the result can be shorter than
		 * cursor.count, which only sets the initial capacity.
		 */
		private fun buildAudioList(context: Context, cursor: Cursor, resources: Resources): List<MediaTrack> {
			val cursorCount = cursor.count
			val newList = ArrayList<MediaTrack>(cursorCount)
			val songTitle = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)
			val songArtist = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)
			val songPath = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)
			// A playlist-members cursor carries AUDIO_ID; otherwise getColumnIndex returns -1 and
			// _ID is used, so with the shown queries songId and the idInPlaylist value both come
			// from _ID.
			var songId = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)
			val audioId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)
			if (songId < 0)
				songId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)
			val durationId = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
			val podcastId = cursor.getColumnIndex(MediaStore.Audio.Media.IS_PODCAST)
			val ringtoneId = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)
			val musicId = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)
			val albumIdCol = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
			val artistIdCol = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)
			val albumCol = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
			val trackCol = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK)
			val yearCol = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR)
			val dateModifiedCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)

			// Fallback strings are read once before the loop rather than per row.
			val unknownTitle = resources.getString(R.string.unknown)
			val unknownArtist = resources.getString(R.string.unknown_artist)
			val unknownAlbum = resources.getString(R.string.unknown_album)

			for (x in 0 until cursorCount) {
				try {
					cursor.moveToPosition(x)
					val isPodcast = cursor.getInt(podcastId) != 0
					val isMusic = cursor.getInt(musicId) != 0
					val isRingtone = cursor.getInt(ringtoneId) != 0
					val title = AppLogger.orDefault(cursor.getString(songTitle), unknownTitle)
					val sId = cursor.getLong(songId)
					val artist = AppLogger.orDefault(cursor.getString(songArtist), unknownArtist)
					val location = cursor.getString(songPath)
					val duration = cursor.getLong(durationId)
					// Podcast takes priority over ringtone, so a row flagged as both becomes
					// Podcast; rows with neither flag become Song.
					val type = if (isPodcast) DefaultIconType.Podcast else if (isRingtone) DefaultIconType.Ringtone else DefaultIconType.Song
					// Album id, album name, artist id, track number and year are only read for
					// rows flagged IS_MUSIC; other rows get -1, or an empty album name. Track
					// number keeps the value modulo 1000, so 2005 becomes 5.
					newList.add(MediaTrack(title, artist, sId, location, duration,
							true, type, if (isMusic) cursor.getLong(albumIdCol) else -1L, if (isMusic) AppLogger.orDefault(cursor.getString(albumCol), unknownAlbum) else "",
							if (isMusic) cursor.getLong(artistIdCol) else -1L,
							if (isMusic) cursor.getInt(trackCol) % 1000 else -1,
							if (isMusic) cursor.getInt(yearCol) else -1,
							cursor.getLong(dateModifiedCol), if (audioId >= 0) cursor.getLong(audioId) else -1L))
				} catch (ignore: IllegalStateException) {
					//<- Do nothing
				}
			}

			return newList
		}

		/**
		 * Returns every audio file with a non-empty title, sorted by sortOrder, minus entries
		 * whose path ends in .m3u in any letter case. A non-empty search keeps only tracks whose
		 * title or artist contains it after both are lower-cased in the default locale, so "Rock"
		 * matches the artist "The rockers". A null cursor yields an empty list.
		 */
		fun getAllAudio(context: Context, sortOrder: String = MediaStore.Audio.Media.TITLE_KEY, search: String = ""): List<MediaTrack> {
			val uri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
			return context.contentResolver.query(
					uri,
					AUDIO_PROJECTION,
					MediaStore.Audio.Media.TITLE + " != ''",
					null,
					sortOrder
			)?.use { cursor ->
				buildAudioList(context, cursor, context.resources).filterNot { m3u ->
					m3u.location.lowercase(Locale.getDefault()).endsWith(".m3u")
				}.run {
					// An empty search skips filtering and returns the list as is.
					if (search == "")
						this
					else
						filter {
							it.trackName.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault())) || it.artistName.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))
						}
				}
			} ?: listOf()
		}

		/**
		 * Matches the DATA column exactly against filePath, passed as a bound argument; returns a
		 * list since several rows can share a path, empty when none match or the query returns
		 * null. Unlike getAllAudio, .m3u paths are kept.
		 */
		fun getMediaTrackForFilePath(context: Context, filePath: String): List<MediaTrack> {
			val uri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
			return context.contentResolver.query(
					uri,
					AUDIO_PROJECTION,
					MediaStore.Audio.Media.DATA + " = ? AND " + MediaStore.Audio.Media.TITLE + " != ''", arrayOf(filePath),
					MediaStore.Audio.Media.TITLE_KEY
			)?.use {
				// use closes the cursor once the list is built.
				buildAudioList(context, it, context.resources)
			} ?: listOf()
		}
	}
}
