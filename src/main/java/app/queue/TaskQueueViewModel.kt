package app.queue

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

/** Holds the task queue and the running task's progress */
class TaskQueueViewModel(application: Application) : AndroidViewModel(application) {
    val tasks: LiveData<TaskQueueManager.TaskInfo> = TaskQueueManager.getInstance(application).combinedState
}
