/*
 * Links one MediaTrack, stored as embedded columns, to the CompletedTask whose id is in
 * completedTaskOwnerId; deleting that task cascades to these rows.
 */
package com.brilatra.musiceditor.database

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(foreignKeys = [ForeignKey(entity = CompletedTask::class,
		parentColumns = arrayOf("completedTaskId"),
		childColumns = arrayOf("completedTaskOwnerId"),
		onDelete = ForeignKey.CASCADE)],
	indices = [Index(value = ["completedTaskOwnerId"])])
data class InputMediaTrack(
	@PrimaryKey(autoGenerate = true) val inputMediaTrackId: Long = 0,
	@ColumnInfo(name = "completedTaskOwnerId") val completedTaskOwnerId: Long,
	@Embedded val track: MediaTrack
)
