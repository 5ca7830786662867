// Device stand-in: the device's media provider (authority "media") for its audio table
// (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI and its rows), which Robolectric lacks. Rows live in an
// in-memory SQLite table with MediaStore's column names; inserting a file path (_data) reads the file
// with ffprobe and fills the row, as the device's media scanner does; a path already listed is
// updated in place.
package device

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import java.io.File

class MediaStoreAudioProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, " +
            "_size INTEGER, mime_type TEXT, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER, album TEXT, " +
            "album_id INTEGER, duration INTEGER, track INTEGER, year INTEGER, date_added INTEGER, date_modified INTEGER, " +
            "is_music INTEGER, is_alarm INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_podcast INTEGER)")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val (where, args) = rowSelection(uri, selection, selectionArgs)
        return db.query("audio", projection, where, args, null, null, sortOrder).apply {
            setNotificationUri(context!!.contentResolver, uri)
        }
    }

    /** Row Uris answer their file's type, the table its directory type */
    override fun getType(uri: Uri): String? {
        if (rowId(uri) == null) return "vnd.android.cursor.dir/audio"
        return query(uri, arrayOf(MediaStore.MediaColumns.MIME_TYPE), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
    }

    /** Takes the file's path as _data; returns null when the file holds no audio */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val path = values?.getAsString(MediaStore.MediaColumns.DATA) ?: return null
        val row = describe(File(path)) ?: return null
        val id = db.query("audio", arrayOf("_id"), "_data = ?", arrayOf(path), null, null, null).use {
            if (it.moveToFirst()) it.getLong(0) else null
        }?.also { db.update("audio", row, "_id = ?", arrayOf(it.toString())) }
            ?: db.insert("audio", null, row.apply { put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000) })
        changed()
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = rowSelection(uri, selection, selectionArgs)
        return db.delete("audio", where, args).also { if (it > 0) changed() }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = rowSelection(uri, selection, selectionArgs)
        return db.update("audio", values, where, args).also { if (it > 0) changed() }
    }

    private fun changed() = context!!.contentResolver.notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null)

    private fun rowId(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

    /** A row Uri narrows the selection to its _id */
    private fun rowSelection(uri: Uri, selection: String?, selectionArgs: Array<String>?): Pair<String?, Array<String>?> {
        val id = rowId(uri) ?: return selection to selectionArgs
        return listOfNotNull(selection?.let { "($it)" }, "_id = ?").joinToString(" AND ") to
            ((selectionArgs ?: emptyArray()) + id.toString())
    }

    /** The columns the device fills for an audio file: tags, or the file name as the title, and type flags from the folder */
    private fun describe(file: File): ContentValues? {
        val info = AudioInfo.probe(file.path) ?: return null
        val title = info.tag("title") ?: file.nameWithoutExtension
        val artist = info.tag("artist")
        val album = info.tag("album")
        val folder = file.parent.orEmpty().lowercase() + "/"
        fun flag(name: String) = if (folder.contains("/$name/")) 1 else 0
        val kind = listOf("alarms", "ringtones", "notifications", "podcasts").map(::flag)
        return ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.SIZE, file.length())
            put(MediaStore.MediaColumns.MIME_TYPE, info.mimeType)
            put(MediaStore.Audio.AudioColumns.TITLE, title)
            put(MediaStore.Audio.AudioColumns.TITLE_KEY, MediaStore.Audio.keyFor(title))
            put(MediaStore.Audio.AudioColumns.ARTIST, artist)
            put(MediaStore.Audio.AudioColumns.ARTIST_ID, nameId(artist))
            put(MediaStore.Audio.AudioColumns.ALBUM, album)
            put(MediaStore.Audio.AudioColumns.ALBUM_ID, nameId(album))
            put(MediaStore.Audio.AudioColumns.DURATION, info.durationMs)
            put(MediaStore.Audio.AudioColumns.TRACK, info.tag("track")?.substringBefore('/')?.trim()?.toIntOrNull() ?: 0)
            put(MediaStore.Audio.AudioColumns.YEAR, info.tag("date")?.take(4)?.toIntOrNull() ?: 0)
            put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
            put(MediaStore.Audio.AudioColumns.IS_ALARM, kind[0])
            put(MediaStore.Audio.AudioColumns.IS_RINGTONE, kind[1])
            put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, kind[2])
            put(MediaStore.Audio.AudioColumns.IS_PODCAST, kind[3])
            put(MediaStore.Audio.AudioColumns.IS_MUSIC, if (kind.sum() == 0) 1 else 0)
        }
    }

    /** Artists and albums are numbered by name, as the device's tables give each distinct name one id */
    private fun nameId(name: String?): Long = (name ?: "").lowercase().hashCode().toLong() and 0xffffffffL
}
