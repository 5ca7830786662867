// Stand-in for mobile-ffmpeg's MediaInformation (not served): what FFprobe read from a file.
package com.arthenica.mobileffmpeg;

public class MediaInformation {
    private final Long duration;

    MediaInformation(Long duration) {
        this.duration = duration;
    }

    /** Duration in milliseconds */
    public Long getDuration() {
        return duration;
    }
}
