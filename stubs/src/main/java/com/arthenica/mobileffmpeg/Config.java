// Stand-in for mobile-ffmpeg's Config (com.arthenica:mobile-ffmpeg, not served): return codes and the
// statistics callback; the work is done by Debian's ffmpeg binary (see FFmpeg).
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback statisticsCallback;

    /** The callback receives the statistics of the running execution, on its thread. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
