/*
 * Passes a finished media scan to handler, with the stored context and path, only when the scanner
 * reports a non-null Uri.
 */
package app.ui

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

class ScanCompletionListener(
    val handler: (Context, Uri, String) -> Unit,
    val context: Context,
    val path: String
) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(scanPath: String?, uri: Uri?) {
        uri?.let {
            handler(context, it, path)
        }
    }
}
