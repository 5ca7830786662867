package app.queue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Removes every finished task; the blocking delete runs on the IO dispatcher */
class DeleteAllTasksJob(private val manager: CompletedTaskManager) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { manager.completedTaskDao.deleteAllCompletedTasks() }
    }
}
