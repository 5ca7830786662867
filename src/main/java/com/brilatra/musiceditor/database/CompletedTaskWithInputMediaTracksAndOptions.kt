/*
 * Read model pairing one completed task row with its input tracks and options. Room fills each
 * list with a separate query that matches the child column to the parent's completedTaskId.
 */
package com.brilatra.musiceditor.database

import androidx.room.Embedded
import androidx.room.Relation

data class CompletedTaskWithInputMediaTracksAndOptions(
    @Embedded val completedTask: CompletedTask,
    @Relation(
        parentColumn = "completedTaskId",
        entityColumn = "completedTaskOwnerId"
    )
    val inputTracks: List<InputMediaTrack>,
    @Relation(
        parentColumn = "completedTaskId",
        entityColumn = "completed_task_owner_id"
    )
    val options: List<CompletedTaskOption>
)
