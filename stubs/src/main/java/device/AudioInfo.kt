// Device stand-in: what the device's media framework reads from an audio file (length, bitrate, tags,
// type), read here with Debian's /usr/bin/ffprobe. Used by the media provider, MediaPlayer and
// MediaMetadataRetriever stand-ins of this package.
package device

import org.json.JSONObject

class AudioInfo(val durationMs: Long, val bitrate: Long, val mimeType: String, private val tags: Map<String, String>) {

    /** A tag by its lower-case name (title, artist, album, track, date), or null */
    fun tag(name: String): String? = tags[name]?.takeIf { it.isNotBlank() }

    companion object {
        /** Returns null when ffprobe finds no audio stream in the file. */
        @JvmStatic
        fun probe(path: String): AudioInfo? = try {
            val process = ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-print_format", "json",
                "-show_format", "-show_streams", path).redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val json = JSONObject(process.inputStream.bufferedReader().readText())
            val audio = json.getJSONArray("streams").let { streams ->
                (0 until streams.length()).map { streams.getJSONObject(it) }.firstOrNull { it.optString("codec_type") == "audio" }
            }
            if (process.waitFor() != 0 || audio == null) null else {
                val format = json.getJSONObject("format")
                // Vorbis-comment files (ogg, opus, flac) keep their tags on the stream, others on the container
                val tags = HashMap<String, String>()
                for (holder in listOf(audio, format)) holder.optJSONObject("tags")?.let { t ->
                    t.keys().forEach { tags[it.lowercase()] = t.getString(it) }
                }
                val seconds = format.optString("duration").toDoubleOrNull() ?: audio.optString("duration").toDoubleOrNull() ?: 0.0
                AudioInfo(Math.round(seconds * 1000), format.optString("bit_rate").toLongOrNull() ?: 0L,
                    mimeTypeOf(format.getString("format_name")), tags)
            }
        } catch (e: Exception) {
            null
        }

        private fun mimeTypeOf(formatName: String): String = when (val name = formatName.substringBefore(',')) {
            "mp3" -> "audio/mpeg"
            "mov" -> "audio/mp4"
            "wav" -> "audio/x-wav"
            "matroska" -> "audio/webm"
            else -> "audio/$name"
        }
    }
}
