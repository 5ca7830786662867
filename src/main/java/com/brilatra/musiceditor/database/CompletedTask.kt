/*
 * Room entity for one completed_tasks row holding a finished task's type, output path, bitrate,
 * title, artist and return code. The id defaults to 0, which autoGenerate treats as unset, so
 * SQLite assigns a fresh key on insert.
 */
package com.brilatra.musiceditor.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "completed_tasks"
)
data class CompletedTask (
    @PrimaryKey(autoGenerate = true) val completedTaskId: Long = 0,
    @ColumnInfo(name = "task_type") val taskType: Int,
    @ColumnInfo(name = "output_path") val outputPath: String,
    @ColumnInfo(name = "output_bitrate") val outputBitrate: Int,
    @ColumnInfo(name = "output_title") val outputTitle: String,
    @ColumnInfo(name = "output_artist") val outputArtist: String,
    @ColumnInfo(name = "return_code") val returnCode: Int
)
