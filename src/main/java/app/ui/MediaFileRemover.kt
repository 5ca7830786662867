/*
 * Deletes a file, then has the media scanner rescan its path so the media store reflects the
 * removal.
 */
package app.ui

import android.content.Context
import android.media.MediaScannerConnection

import java.io.File

object MediaFileRemover {
    @JvmStatic
    fun deleteAndScan(context: Context, path: String) {
        File(path).delete()
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
