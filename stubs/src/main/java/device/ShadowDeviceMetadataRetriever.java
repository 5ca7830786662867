// Device stand-in: MediaMetadataRetriever reading real files. Robolectric's retriever knows no file unless
// told; here a file path is told its duration, bitrate, title, artist and album, read with ffprobe
// (AudioInfo), and a path without audio fails as on the device. Registered in robolectric.properties.
package device;

import android.media.MediaMetadataRetriever;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class ShadowDeviceMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        AudioInfo info = AudioInfo.probe(path);
        if (info == null) {
            throw new IllegalArgumentException("setDataSource failed: " + path);
        }
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.getDurationMs()));
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(info.getBitrate()));
        String[] tags = {"title", "artist", "album"};
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
                MediaMetadataRetriever.METADATA_KEY_ALBUM};
        for (int i = 0; i < tags.length; i++) {
            if (info.tag(tags[i]) != null) {
                addMetadata(path, keys[i], info.tag(tags[i]));
            }
        }
        super.setDataSource(path);
    }
}
