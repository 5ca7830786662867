/*
 * Describes one audio editing job and turns it into FFmpeg command-line arguments, an estimated
 * output duration and a MediaStore scan request. generateCommandArray compares taskType against
 * action integers from resources and picks a builder. Each builder appends -y, then one -i per
 * selected track, then title, artist and bitrate from addMetadata, then the codec choice from
 * addVideoCodec, then its own trim or filter options, and finally an output path from
 * uniqueFilePath. calculateTotalTime probes the inputs with FFprobe to estimate the output length
 * for the same action types. Action parameters come from the options map by integer key, and
 * writeToParcel and Creator move the whole task through a Parcel in one fixed field order.
 */
package com.brilatra.musiceditor.database

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.arthenica.mobileffmpeg.FFprobe
import com.brilatra.musiceditor.R
import material.util.uniqueFilePath
import java.io.File

/**
 * Task model class
 *
 * @property taskType type of action, one of the [R.integer] action values
 * @property selectedTracks input tracks
 * @property outputPath output file path
 * @property outputBitrate output file bitrate
 * @property outputTitle output metadata title
 * @property outputArtist output metadata artist
 * @property returnCode execution return code
 * @property options option values of the action, by option key
 */
@Keep
data class Task(
    val taskType: Int,
    val selectedTracks: List<MediaTrack>,
    val outputPath: String,
    val outputBitrate: Int,
    val outputTitle: String,
    val outputArtist: String,
    val returnCode: Int = -1,
    val options: Map<Int, String> = mapOf()
) : Parcelable {

    /** FFmpeg command array wrapper
     *
     * @param arr FFmpeg command arguments
     * @param pathOne first output file path
     * @param pathTwo second output file path (split only)
     * */
    class ArrayWithOutputPaths(val arr: Array<String>, val pathOne: String, val pathTwo: String = "")

    /**
     * Add metadata to input command
     */
    fun addMetadata(command: MutableList<String>) {
        /**
         * Every builder calls this after its inputs and before its output path, so FFmpeg applies
         * the title, artist and audio bitrate to the next output file; a bitrate of 192 becomes
         * "-b:a 192k".
         */
        command.add("-metadata")
        command.add("title=$outputTitle")
        command.add("-metadata")
        command.add("artist=$outputArtist")
        command.add("-b:a")
        command.add("${outputBitrate}k")
    }

    /**
     * Add metadata of the second split file to input command
     */
    fun addSecondMetadata(command: MutableList<String>) {
        command.add("-metadata")
        // Used only for the second output of a split, where the value at key 21 becomes that
        // file's title while artist and bitrate repeat the first file's; getValue throws
        // NoSuchElementException when the key is absent.
        command.add("title=${options.getValue(21)}") //metadata changes
        command.add("-metadata")
        command.add("artist=${outputArtist}")
        command.add("-b:a")
        command.add("${outputBitrate}k")
    }


    /**
     * Add video codec (if needed) to input command
     */
    fun addVideoCodec(command: MutableList<String>) {
        // The comparison is case-sensitive, so "song.OGG" takes the png branch.
        val extension = File(outputPath).extension
        if (extension != "ogg") {
            // Non-ogg outputs encode any video stream as PNG; ogg outputs get -vn, which drops
            // video from that output.
            command.add("-c:v")
            command.add("png")
        } else {
            command.add("-vn")
        }
    }

    /**
     * Adds the output file to MediaStore; for [R.integer.action_split] the second split file too
     *
     * @param context Context object
     */
    fun addToMediaStore(context: Context) {
        // For a split, the second path is read from option key 20, and getValue throws if that key
        // is missing; every other action scans only outputPath.
        val splitArray = if (taskType == context.resources.getInteger(R.integer.action_split)) arrayOf(
            outputPath,
            options.getValue(20)
        )
        else arrayOf(outputPath)
        // Null MIME types let the scanner infer each type from the file, and the null callback
        // means no notification arrives when scanning finishes.
        MediaScannerConnection.scanFile(context, splitArray, null, null)
    }

    /**
     * Get music file duration, that have longest track
     * */
    private fun getTypicalDuration(): Long {
        // Each track is probed again on every call; the result is the longest duration, and an
        // empty selection yields 0.
        val list = selectedTracks.map { FFprobe.getMediaInformation(it.location).duration }
        return list.maxOrNull() ?: 0
    }

    /**
     * Calculate the duration of the task's output
     *
     * @param context Context object
     * */
    fun calculateTotalTime(context: Context): Long {
        var bound = 0L
        try {
            with(context.resources) {
                when (taskType) {
                    getInteger(R.integer.action_join) -> {
                        // A joined output lasts as long as all its inputs together, so tracks of
                        // 30 and 45 give 75.
                        bound = selectedTracks.sumOf { FFprobe.getMediaInformation(it.location).duration }
                    }
                    getInteger(R.integer.action_mix),
                    getInteger(R.integer.action_cut),
                    getInteger(R.integer.action_split),
                    getInteger(R.integer.action_omit),
                    getInteger(R.integer.action_reverse),
                    getInteger(R.integer.action_volume),
                    getInteger(R.integer.action_pitch),
                    -> {
                        // For all of these actions the longest probed input is used as the
                        // estimate.
                        bound = getTypicalDuration()
                    }
                    getInteger(R.integer.action_speed) -> {
                        val source = FFprobe.getMediaInformation(selectedTracks.first().location)
                        // The duration is divided by the speed factor from key 10, so 60 at factor
                        // 0.5 becomes 120 and at factor 2 becomes 30; a non-numeric factor throws
                        // and is caught below, leaving 0.
                        bound = (source.duration * (1 / options.getValue(10).toDouble())).toLong()
                    }
                    //1/3 speed goes 3 times longer
                    else -> throw IllegalArgumentException()    //invalid command
                }
            }
        } catch (e: Exception) {
            // duration stays 0 when it can't be determined
        }
        return bound
    }

    /**
     * Generate main command array for FFmpeg
     *
     * @param context Context object
     * */
    fun generateCommandArray(context: Context): ArrayWithOutputPaths {
        // Speed and pitch share one builder. An unknown type throws IllegalArgumentException to
        // the caller, and so does a missing option key inside a builder, because nothing here
        // catches either.
        val result = with(context.resources) {
            when (taskType) {
                getInteger(R.integer.action_mix) -> generateMixArray()
                getInteger(R.integer.action_join) -> generateJoinArray()
                getInteger(R.integer.action_cut) -> generateCutArray()
                getInteger(R.integer.action_speed) -> generateSpeedAndPitchArray()
                getInteger(R.integer.action_pitch) -> generateSpeedAndPitchArray()
                getInteger(R.integer.action_split) -> generateSplitArray()
                getInteger(R.integer.action_omit) -> generateOmitArray()
                getInteger(R.integer.action_reverse) -> generateReverseArray()
                getInteger(R.integer.action_volume) -> generateVolumeArray()
                else -> throw IllegalArgumentException()
            }
        }
        return result
    }

    private fun generateCutArray(): ArrayWithOutputPaths {
        // -y lets FFmpeg overwrite an existing output file without prompting.
        val cutArray = mutableListOf("-y")
        val tracks = selectedTracks.map { it.location }
        tracks.forEach {
            cutArray.add("-i")
            cutArray.add(it)
        }
        addMetadata(cutArray)
        addVideoCodec(cutArray)

        // Placed after the inputs, -ss and -to act on the output and keep the span from the time
        // in key 0 to the time in key 1, both passed as given.
        cutArray.apply {
            add("-ss")
            add(options.getValue(0))
            add("-to")
            add(options.getValue(1))
        }

        val outPath = outputPath.uniqueFilePath()
        cutArray.add(outPath)
        // last() is the output path added just above, so pathOne names the file FFmpeg writes.
        return ArrayWithOutputPaths(cutArray.toTypedArray(), cutArray.last())
    }

    private fun generateJoinArray(): ArrayWithOutputPaths {
        val joinArray = mutableListOf("-y")
        val tracks = selectedTracks.map { it.location }
        tracks.forEach {
            joinArray.add("-i")
            joinArray.add(it)
        }

        addMetadata(joinArray)
        addVideoCodec(joinArray)

        val complexString = buildString {
            for (i in selectedTracks.indices) {
                // [i:0] selects stream 0 of input i, in selection order.
                append("[$i:0]")
            }
            append("concat=n=${selectedTracks.size}:v=0:a=1[out]")
        }
        //example: [0:0][1:0]concat=n=2:v=0:a=1[out]
        joinArray.add("-filter_complex")
        joinArray.add(complexString)

        joinArray.add("-map")
        joinArray.add("[out]")
        val outPath =
            outputPath.uniqueFilePath()
        joinArray.add(outPath)
        return ArrayWithOutputPaths(joinArray.toTypedArray(), joinArray.last())
    }

    private fun generateMixArray(): ArrayWithOutputPaths {
        val mixArray = mutableListOf("-y")
        // Inputs are sorted by ascending probed duration, so filter index 0 is the shortest track;
        // each comparison probes both files again.
        val tracks = selectedTracks.sortedWith(DurationComparator).map { it.location }
        tracks.forEach {
            mixArray.add("-i")
            mixArray.add(it)
        }

        addMetadata(mixArray)
        addVideoCodec(mixArray)

        val complexString = buildString {
            for (i in selectedTracks.indices) {
                append("[$i:0]")
            }
            // duration=longest keeps the mix running until the longest input ends.
            append("amix=inputs=${selectedTracks.size}:duration=longest")
        }
        //example: [0:0][1:0]amix=inputs=2:duration=longest
        mixArray.add("-filter_complex")
        mixArray.add(complexString)

        val outPath = outputPath.uniqueFilePath()
        mixArray.add(outPath)

        return ArrayWithOutputPaths(mixArray.toTypedArray(), mixArray.last())
    }

    private fun generateOmitArray(): ArrayWithOutputPaths {
        val omitArray = mutableListOf("-y")
        val tracks = selectedTracks.map { it.location }
        tracks.forEach {
            omitArray.add("-i")
            omitArray.add(it)
        }
        addMetadata(omitArray)
        addVideoCodec(omitArray)
        omitArray.add("-filter_complex")
        val startTime = options.getValue(0)
        val endTime = options.getValue(1)
        /*
        complexString string structure:
        [0]atrim=duration=$start[a];[0]atrim=start=$end[b];[a][b]concat=n=2:v=0:a=1
        [a][b] means that it concatenates previously trimmed tracks from the first [0];
        * */
        val startCut = startTime.toDouble() > 0.0 //in case if start is zero
        val complexString =
            "${if (startCut) "[0]atrim=duration=$startTime[a];[0]" else ""}atrim=start=${endTime}${if (startCut) "[b];[a][b]concat=n=2:v=0:a=1" else ""}"
        omitArray.add(complexString)

        val outPath = outputPath.uniqueFilePath()
        omitArray.add(outPath)
        return ArrayWithOutputPaths(omitArray.toTypedArray(), omitArray.last())
    }

    private fun generateReverseArray(): ArrayWithOutputPaths {
        val reverseArray = mutableListOf("-y")
        val tracks = selectedTracks.map { it.location }
        tracks.forEach {
            reverseArray.add("-i")
            reverseArray.add(it)
        }
        addMetadata(reverseArray)
        addVideoCodec(reverseArray)

        reverseArray.add("-af")
        // areverse reverses the whole audio stream, so the full input must be decoded before any
        // output is produced.
        reverseArray.add("areverse")

        val outPath = outputPath.uniqueFilePath()
        reverseArray.add(outPath)
        return ArrayWithOutputPaths(reverseArray.toTypedArray(), reverseArray.last())
    }

    private fun generateVolumeArray(): ArrayWithOutputPaths {
        val volumeArray = mutableListOf("-y")

        val tracks = selectedTracks.map { it.location }
        tracks.forEach {
            volumeArray.add("-i")
            volumeArray.add(it)
        }
        addMetadata(volumeArray)
        addVideoCodec(volumeArray)

        // The value at key 13 goes into the filter unchanged, so "0.5" becomes "volume=0.5".
        val ratio = options.getValue(13)
        volumeArray.add("-af")
        volumeArray.add("volume=$ratio")

        val outPath =
            outputPath.uniqueFilePath()
        volumeArray.add(outPath)

        return ArrayWithOutputPaths(volumeArray.toTypedArray(), volumeArray.last())
    }

    private fun generateSpeedAndPitchArray(): ArrayWithOutputPaths {
        // toBoolean returns true only for "true", ignoring case, so any other value at key 12
        // selects "shifted".
        val formantState = if (options.getValue(12).toBoolean()) "preserved" else "shifted"
        val speedFactor = options.getValue(10)       //speed
        val pitchFactor = options.getValue(11)    //pitch

        val speedArray = mutableListOf("-y")
        val tracks = selectedTracks.map { it.location }
        tracks.forEach {
            speedArray.add("-i")
            speedArray.add(it)
        }
        addMetadata(speedArray)
        addVideoCodec(speedArray)

        speedArray.add("-af")
        // Tempo from key 10 and pitch from key 11 share one rubberband filter, so both the speed
        // and the pitch actions set both values.
        speedArray.add("rubberband=tempo=${speedFactor}:pitch=${pitchFactor}:formant=${formantState}:pitchq=quality")
        val outPath =
            outputPath.uniqueFilePath()
        speedArray.add(outPath)

        return ArrayWithOutputPaths(speedArray.toTypedArray(), speedArray.last())
    }

    private fun generateSplitArray(): ArrayWithOutputPaths {
        val splitArray = mutableListOf("-y")
        val tracks = selectedTracks.map { it.location }
        tracks.forEach {
            splitArray.add("-i")
            splitArray.add(it)
        }
        addMetadata(splitArray)
        addVideoCodec(splitArray)
        splitArray.add("-ss")
        // The joined literal is "0.0", so the first file runs from the start up to the split time
        // at key 22.
        splitArray.add("0" +
                "" +
                ".0")
        splitArray.add("-to")
        splitArray.add(options.getValue(22))

        //--------1st file----------
        val pathOne = outputPath.uniqueFilePath()
        splitArray.add(pathOne)
        //--------------------------

        addSecondMetadata(splitArray)
        addVideoCodec(splitArray)
        splitArray.add("-ss")
        splitArray.add(options.getValue(22))
        val pathTwo = options.getValue(20).uniqueFilePath(pathOne)
        splitArray.add(pathTwo)

        return ArrayWithOutputPaths(splitArray.toTypedArray(), pathOne, pathTwo)
    }

    /**
     * Fields are written in exactly the order Creator reads them, and each list and map is
     * preceded by its size so the reader knows how many entries follow.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(taskType)
            writeInt(selectedTracks.size)
            selectedTracks.forEach {
                it.writeToParcel(this, 0)
            }
            writeString(outputPath)
            writeInt(outputBitrate)
            writeString(outputTitle)
            writeString(outputArtist)
            writeInt(returnCode)
            writeInt(options.size)
            options.forEach {
                writeInt(it.key)
                writeString(it.value)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads mirror the order used in writeToParcel. readString()!! throws NullPointerException if
     * a string was written as null, and a repeated map key keeps its last value.
     */
    class Creator : Parcelable.Creator<Task> {
        override fun createFromParcel(parcel: Parcel): Task {
            return Task(
                parcel.readInt(),
                mutableListOf<MediaTrack>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        val mediaTrack = MediaTrack.CREATOR.createFromParcel(parcel)
                        add(mediaTrack)
                    }
                },
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                (mutableMapOf<Int, String>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        put(parcel.readInt(), parcel.readString()!!)
                    }
                })
            )
        }

        override fun newArray(size: Int): Array<Task?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Task> = Creator()
    }

}
