/*
 * Room DAO that reads each completed task with its input tracks and options, stores a Task and its
 * return code as a parent row plus child rows, and deletes tasks.
 */
package com.brilatra.musiceditor.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

/**
 * getAllCompletedTasks is a transaction because Room loads the relations with extra queries that
 * must see the same data.
 */
@Dao
interface CompletedTaskDao {
    // Functions to get completed tasks
    @Transaction
    @Query("SELECT * FROM completed_tasks")
    fun getAllCompletedTasks(): LiveData<List<CompletedTaskWithInputMediaTracksAndOptions>>

    // Functions to insert completed tasks and its options
    @Insert
    suspend fun insertCompletedTask(completedTask: CompletedTask): Long

    @Insert
    suspend fun insertCompletedTaskOptions(options: List<CompletedTaskOption>)

    @Insert
    suspend fun insertInputMediaTracks(options: List<InputMediaTrack>)

    /**
     * All three inserts share one transaction, so a failure in any rolls back the parent row too.
     * Children go in after the parent because they need its generated id.
     */
    @Transaction
    suspend fun insertTask(task: Task, returnCode: Int) {
        val completedTaskId = insertCompletedTask(
            CompletedTask(
                taskType = task.taskType,
                outputPath = task.outputPath,
                outputBitrate = task.outputBitrate,
                outputTitle = task.outputTitle,
                outputArtist = task.outputArtist,
                returnCode = returnCode
            )
        )
        // An empty track or option list maps to an empty insert, leaving that table unchanged.
        val inputTracks = task.selectedTracks.map { InputMediaTrack(completedTaskOwnerId = completedTaskId, track = it) }
        val options = task.options.map { CompletedTaskOption(completedTaskOwnerId = completedTaskId, key = it.key, value = it.value) }
        insertInputMediaTracks(inputTracks)
        insertCompletedTaskOptions(options)
    }

    // Functions to delete completed tasks
    @Delete
    suspend fun deleteCompletedTask(completedTask: CompletedTask)

    /**
     * Removing parent rows also removes their option rows through the cascading foreign key.
     */
    @Query("DELETE FROM completed_tasks")
    fun deleteAllCompletedTasks()
}
