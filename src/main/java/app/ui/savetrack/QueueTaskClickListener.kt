/*
 * Handles the queue button of the save-track screen. After validation it builds a Task from the
 * fragment's original task and the entered names and paths. It adds the task to the shared
 * TaskQueueManager queue unless an equal task is already there, and starts processing only when
 * nothing was queued before. It then shows a toast and, with ads enabled, schedules an ad.
 */
package app.ui.savetrack

import android.os.Handler
import android.view.View
import app.queue.TaskQueueManager
import app.queue.startProcessing
import app.ui.AppLogger
import com.google.android.material.textfield.TextInputEditText
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.MainActivity
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.Task
import com.brilatra.musiceditor.save_track.SaveTrackFragment

class QueueTaskClickListener(val fragment: SaveTrackFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.validateInputs()) {
            val originalTask = fragment.task
            val action = originalTask.taskType
            val inputPaths = originalTask.selectedTracks
            // Option 20 gets the second output path and option 21 the second track name; Map plus
            // overwrites any values already stored under those keys.
            val newTask = Task(
                action, inputPaths,
                fragment.buildOutputPath(fragment.requireView().findViewById(R.id.edit_text_filename)),
                AppPrefs.fileKbps2,
                fragment.requireView().findViewById<TextInputEditText>(R.id.edit_text_trackname).text.toString(),
                fragment.requireView().findViewById<TextInputEditText>(R.id.edit_text_artistname).text.toString(),
                originalTask.returnCode,
                originalTask.options + Pair(
                    20, fragment.buildOutputPath(
                        fragment.requireView().findViewById(R.id.edit_text_filename2)
                    )
                ) + Pair(
                    21,
                    fragment.requireView().findViewById<TextInputEditText>(R.id.edit_text_trackname2).text.toString()
                )
            )
            val manager = TaskQueueManager.getInstance(fragment.requireContext())
            // contains relies on Task equality, so an identical task is rejected with a toast
            // instead of being queued twice.
            if (manager.queue.contains(newTask)) AppLogger.showToast(fragment.requireActivity(), R.string.toast_task_already_queued)
            else {
                manager.queue.add(newTask)
                manager.tasksLiveData.value = manager.queue
                // startProcessing keeps the running task at the head, so a size of 1 right after
                // adding means nothing was running; larger queues are picked up by the running
                // loop.
                if (manager.queue.size == 1) {
                    manager.startProcessing()
                }
                AppLogger.showToast(fragment.requireActivity(), R.string.toast_task_added_to_queue)
                if (AppPrefs.showAds) Handler().postDelayed(ShowAdTask.instance, 2750) // Delay 2.75 s
            }
        }
    }

    /**
     * Shows an ad through MainActivity.adController; does nothing while it is null.
     */
    class ShowAdTask : Runnable {
        companion object {
            val instance = ShowAdTask()
        }

        override fun run() {
            MainActivity.adController?.showAd()
        }
    }
}
