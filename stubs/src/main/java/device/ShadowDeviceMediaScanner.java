// Device stand-in: the device's media scanner (MediaScannerConnection.scanFile), which under Robolectric
// only records the paths. Each scanned file is added to the media provider (MediaStoreAudioProvider,
// registered first if no test did; or updated there), a path whose file is gone is removed from it, and the callback gets the file's content
// Uri (null when the file is gone or holds no audio). Registered in robolectric.properties.
package device;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class ShadowDeviceMediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        DeviceStandIns.mediaProvider();
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        for (String path : paths) {
            Uri uri = null;
            if (new File(path).isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                uri = context.getContentResolver().insert(table, values);
            } else {
                context.getContentResolver().delete(table, MediaStore.MediaColumns.DATA + " = ?", new String[] {path});
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
