// Stand-in for mobile-ffmpeg's Statistics (not served): progress of the running ffmpeg execution.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Milliseconds of output written so far */
    public int getTime() {
        return time;
    }
}
