/*
 * Room entity storing one key/value option of a completed task, linked to its parent by
 * completed_task_owner_id. The cascading foreign key deletes options together with their task. The
 * index on the owner column lets lookups and cascades by parent avoid full table scans.
 */
package com.brilatra.musiceditor.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "completed_task_options",
    foreignKeys = [
        ForeignKey(
            entity = CompletedTask::class,
            parentColumns = ["completedTaskId"],
            childColumns = ["completed_task_owner_id"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class CompletedTaskOption(
    @PrimaryKey(autoGenerate = true) val completedTaskOptionId: Long = 0,
    @ColumnInfo(name = "completed_task_owner_id", index = true) val completedTaskOwnerId: Long,
    @ColumnInfo(name = "option_key") val key: Int,
    @ColumnInfo(name = "option_value") val value: String
)
