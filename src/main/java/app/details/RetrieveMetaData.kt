/*
 * Reads file statistics and embedded media tags for the dialog's file on the IO dispatcher, then
 * fills the details dialog's text views and expands its bottom sheet. The background step returns
 * a MetaData on both paths, falling back to placeholder values when tag extraction throws, so the
 * UI step runs either way.
 */
package app.details

import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.AppLogger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.details.DetailsDialogFragment
import com.brilatra.musiceditor.details.DetailsDialogFragment.MetaData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Suspends the caller while the IO work runs; the view updates after the await run in the caller's
 * own coroutine context.
 */
suspend fun DetailsDialogFragment.retrieveMetaData(scope: CoroutineScope) {
    val metaData = scope.async(Dispatchers.IO) {
        val metadataRetriever = MediaMetadataRetriever()

        // File size and modification time are read before the try, so they still appear when
        // extraction fails.
        val file = File(args.fileLocation)
        val filePath = file.parent
        val fileName = file.name
        val size = file.length()
        val modified = file.lastModified()

        try {
            // passing the song file path
            // will extract all the meta data from the file
            metadataRetriever.setDataSource(args.fileLocation)

            val bitrateField = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE) ?: "0"
            val lengthField = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            // The bitrate tag is in bits per second: "320000" becomes "320", and a missing tag
            // gives "0".
            val bitrate = (bitrateField.toLong() / 1000L).toString() // in kbps
            val trackField = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: ""
            val albumField = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) ?: ""
            val artistField = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?: ""

            MetaData(filePath, fileName, size, modified, lengthField, bitrate, trackField, albumField, artistField)
        } catch (e: Exception) {
            e.printStackTrace()
            MetaData(filePath, fileName, size, modified, 0, "-", "", "", "")
        } finally {
            // Runs on both the success and failure paths.
            metadataRetriever.release()
        }
    }.await()

    val context = requireContext()

    // If the dialog is gone after the await, nothing is updated.
    val dialog = dialog ?: return

    // The album label and its value are hidden together when the album is empty.
    dialog.findViewById<TextView>(R.id.albumName).visibility = if (metaData.albumName == "") View.GONE else View.VISIBLE
    dialog.findViewById<TextView>(R.id.albumNameText).visibility = if (metaData.albumName != "") View.VISIBLE else View.GONE

    dialog.findViewById<TextView>(R.id.trackNameText).text = metaData.trackName
    dialog.findViewById<TextView>(R.id.albumNameText).text = metaData.albumName
    dialog.findViewById<TextView>(R.id.artistNameText).text = metaData.artistName
    dialog.findViewById<TextView>(R.id.filePathText).text = metaData.filePath
    dialog.findViewById<TextView>(R.id.fileNameText).text = metaData.fileName
    // Bytes go through integer division by 1024 first, then floating division: 5,767,168 bytes
    // gives 5632, then 5.50.
    dialog.findViewById<TextView>(R.id.fileSizeText).text = requireContext().getString(R.string.dialog_message_mb, "%.2f".format(metaData.size / 1024 / 1024.0))
    dialog.findViewById<TextView>(R.id.dateModifiedText).text = Date(metaData.modified).let {
        // 12-hour clock when the locale's full time pattern has an AM/PM marker
        SimpleDateFormat("yyyy-MM-dd ${if ((DateFormat.getTimeInstance(DateFormat.FULL, Locale.getDefault()) as? SimpleDateFormat)?.toPattern()?.contains("a", ignoreCase = false) == true) "hh:mm:ss a" else "HH:mm:ss"}").format(it)
    }

    // Length is the duration tag in milliseconds, or 0 when the tag is absent or extraction fails.
    dialog.findViewById<TextView>(R.id.trackLengthText).text = AppLogger.formatDuration(metaData.length)
    dialog.findViewById<TextView>(R.id.bitrateText).text = context.getString(R.string.dialog_message_kbps, metaData.bitrate)

    // Opens the dialog's bottom sheet to its fully expanded state.
    BottomSheetBehavior.from(dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)).state = BottomSheetBehavior.STATE_EXPANDED
}
