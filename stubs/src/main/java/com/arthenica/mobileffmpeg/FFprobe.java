// Stand-in for mobile-ffmpeg's FFprobe (not served): reads a file's duration with Debian's
// /usr/bin/ffprobe.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FFprobe {
    /** Returns null when ffprobe cannot read the file. */
    public static MediaInformation getMediaInformation(String path) {
        try {
            Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String seconds = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (process.waitFor() != 0 || seconds == null) {
                return null;
            }
            return new MediaInformation(Math.round(Double.parseDouble(seconds) * 1000));
        } catch (Exception e) {
            return null;
        }
    }
}
