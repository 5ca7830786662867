// Device stand-in: MediaPlayer playing real files. Robolectric's MediaPlayer knows no file unless told;
// here a file path is told its length, read with ffprobe (AudioInfo), before Robolectric's player takes
// it, so prepare, start, pause, seek and the position work on the file's real duration. Its playback
// params (native on the device, none under Robolectric) keep the speed and pitch they are given and act
// as the platform documents: once prepared, a zero speed pauses and any other speed starts playback;
// a zero speed keeps the last speed for the next start. Registered in robolectric.properties.
package device;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {

    @RealObject
    private MediaPlayer mediaPlayer;
    private float speed = 1f;
    private float pitch = 1f;

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        AudioInfo info = AudioInfo.probe(path);
        if (info != null) {
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) info.getDurationMs(), 0));
        }
        super.setDataSource(path);
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return new PlaybackParams().setSpeed(speed).setPitch(pitch);
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        pitch = params.getPitch();
        State state = getState();
        if (params.getSpeed() == 0f) {
            if (state == State.STARTED) {
                mediaPlayer.pause();
            }
            return;
        }
        speed = params.getSpeed();
        if (state == State.PREPARED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED) {
            mediaPlayer.start();
        }
    }
}
