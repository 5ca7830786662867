// Device stand-ins for the app under Robolectric: the one entry point that serves a folder of audio files
// as the device's music library. The other stand-ins of this package (media scanner, MediaPlayer,
// MediaMetadataRetriever, started services, scroll reports of a window's frame) are shadows registered in
// robolectric.properties.
package device

import android.content.ContentValues
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

object DeviceStandIns {
    /**
     * Registers the media provider (if not yet) and lists each audio file under [musicDir] in it, as the device's
     * media scanner does; call it in each test (or the start) before the app queries its library.
     */
    @JvmStatic
    fun install(musicDir: File) {
        mediaProvider()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        musicDir.walk().filter { it.isFile }.sorted().forEach { file ->
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
            })
        }
    }

    /** The device's media provider, registered in place of Robolectric's own on first use */
    @JvmStatic
    fun mediaProvider(): MediaStoreAudioProvider {
        val client = RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient(MediaStore.AUTHORITY)
        val provider = client?.localContentProvider as? MediaStoreAudioProvider
        client?.close()
        return provider ?: Robolectric.setupContentProvider(MediaStoreAudioProvider::class.java, MediaStore.AUTHORITY)
    }
}
