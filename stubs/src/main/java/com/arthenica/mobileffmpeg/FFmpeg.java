// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg, not served): runs Debian's
// /usr/bin/ffmpeg with the same arguments, one execution at a time, and reports its progress
// through Config's statistics callback.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final Object lock = new Object();
    private static volatile Process running;
    private static volatile boolean canceled;

    /** Runs ffmpeg and returns its exit code, or RETURN_CODE_CANCEL after cancel(). */
    public static int execute(String[] arguments) {
        synchronized (lock) {
            List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-hide_banner", "-nostdin",
                    "-progress", "pipe:1"));
            command.addAll(Arrays.asList(arguments));
            canceled = false;
            try {
                Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
                running = process;
                BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = progress.readLine()) != null) {
                    // -progress writes key=value lines; out_time_us is the output time in microseconds
                    if (line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                        Config.statistics(new Statistics((int) (Long.parseLong(line.substring(12)) / 1000)));
                    }
                }
                int returnCode = process.waitFor();
                return canceled ? Config.RETURN_CODE_CANCEL : returnCode;
            } catch (IOException | InterruptedException e) {
                return canceled ? Config.RETURN_CODE_CANCEL : 1;
            } finally {
                running = null;
            }
        }
    }

    /** Stops the running execution, if any. */
    public static void cancel() {
        Process process = running;
        if (process != null) {
            canceled = true;
            process.destroy();
        }
    }
}
