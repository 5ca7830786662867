package com.brilatra.musiceditor.database

import androidx.room.Entity

/**
 * Down-sampled 8-bit peaks of an audio file, stored by the file's path and length in bytes.
 */
@Entity(primaryKeys = ["path", "length"])
class Waveform(
    val path: String,
    val length: Long,
    val data: ByteArray
)
