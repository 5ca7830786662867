package app.queue

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.ui.AppLogger
import com.arthenica.mobileffmpeg.Config
import com.brilatra.musiceditor.database.Task
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

/**
 * The queue of tasks waiting for FFmpeg. [startProcessing] runs them one at a time, the head being
 * the running task; progress comes from FFmpeg's statistics.
 */
class TaskQueueManager private constructor(val appContext: Context) : CoroutineScope by AppLogger.createScope() {
    /** The queued tasks with the running task's progress, 0..1 */
    class TaskInfo(val tasks: List<Task>, val currentProgress: Double)

    val resources: Resources = appContext.resources
    val queue: Queue<Task> = ConcurrentLinkedQueue()
    val tasksLiveData = MutableLiveData<Queue<Task>>(queue)
    val progressLiveData = MutableLiveData(0.0)
    val combinedState: LiveData<TaskInfo> = MediatorLiveData<TaskInfo>().apply {
        val update = { _: Any? -> value = TaskInfo(queue.toList(), progressLiveData.value ?: 0.0) }
        addSource(tasksLiveData, update)
        addSource(progressLiveData, update)
    }

    /** Expected length of the running task's output in milliseconds */
    @Volatile
    var totalDuration = 0L

    /** While set, statistics no longer belong to a running task and are ignored */
    @Volatile
    var paused = false

    val processingDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val exceptionHandler = CoroutineExceptionHandler { _, e -> AppLogger.log("TaskQueueManager: $e") }

    init {
        Config.enableStatisticsCallback { statistics ->
            if (!paused && totalDuration > 0) {
                progressLiveData.postValue(statistics.time / totalDuration.toDouble())
            }
        }
    }

    companion object {
        @Volatile
        private var instance: TaskQueueManager? = null

        fun getInstance(context: Context): TaskQueueManager = instance ?: synchronized(this) {
            instance ?: TaskQueueManager(context.applicationContext).also { instance = it }
        }
    }
}
