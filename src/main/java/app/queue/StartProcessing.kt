/*
 * Runs queued tasks one at a time. It starts TaskProcessingService, then loops: it runs the head
 * task's FFmpeg command on processingDispatcher, records the result in the completed-task database
 * and removes the task only after it finishes. Because the running task stays in the queue, a
 * non-empty queue means processing is under way. QueueTaskClickListener relies on this when it
 * starts processing only at size 1. An empty queue ends the loop and sends the service a stop
 * action.
 */
package app.queue

import android.content.Intent
import android.os.Build
import com.arthenica.mobileffmpeg.FFmpeg
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MusicEditorDatabase
import com.brilatra.musiceditor.database.Task
import com.brilatra.musiceditor.queued_tasks.TaskProcessingService
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun TaskQueueManager.startProcessing() = launch(exceptionHandler) {
        val startIntent = Intent(appContext, TaskProcessingService::class.java)
        startIntent.action = "com.brilatra.start_task_service"
        if (Build.VERSION.SDK_INT >= 26) appContext.startForegroundService(startIntent)
        else @Suppress("DEPRECATION") appContext.startService(startIntent)

        while (true) {
            // peek rather than poll keeps the running task at the head of the queue; null means
            // the queue is empty and ends the loop.
            val task = queue.peek() ?: break

            progressLiveData.value = 0.0
            val deferred = async(processingDispatcher) {
                // Clear the flag on the manager's scope one second after this task starts
                this@startProcessing.launch {
                    delay(1000L)
                    paused = false
                }
                totalDuration = task.calculateTotalTime(appContext)
                val commands = task.generateCommandArray(appContext)
                val exportPath = commands.pathOne
                val returnCode = FFmpeg.execute(commands.arr)
                val completedTask = Task(
                    task.taskType, task.selectedTracks, exportPath, task.outputBitrate,
                    task.outputTitle, task.outputArtist, task.returnCode,
                    if (task.taskType == resources.getInteger(R.integer.action_split)) {
                        // For split tasks, option 20 is replaced by the second output path from
                        // the generated commands; other task types keep their options as they are.
                        task.options.toMutableMap().apply { remove(20) }
                            .toMap() + Pair(20, commands.pathTwo)
                    } else {
                        task.options
                    }
                )
                if (returnCode == 0) {
                    completedTask.addToMediaStore(appContext)
                }
                val database =
                    MusicEditorDatabase.getInstance(appContext).completedTaskDao()
                database.insertTask(completedTask, returnCode)
            }
            deferred.await()
            // paused stays true between tasks until the delayed launch inside the next task clears
            // it one second after that task starts.
            paused = true
            queue.remove()
            tasksLiveData.value = queue

        }
        val stopIntent = Intent(appContext, TaskProcessingService::class.java)
        stopIntent.action = "com.brilatra.stop_task_service"
        appContext.startService(stopIntent)
    }
