package app.queue

import android.content.Context
import app.ui.AppLogger
import com.brilatra.musiceditor.database.CompletedTask
import com.brilatra.musiceditor.database.MusicEditorDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Removes finished tasks from the database */
class CompletedTaskManager private constructor(context: Context) : CoroutineScope by AppLogger.createScope() {
    val completedTaskDao = MusicEditorDatabase.getInstance(context).completedTaskDao()

    /** The task's input tracks and options go with it through the cascading foreign keys */
    fun deleteCompletedTask(completedTask: CompletedTask) {
        launch { completedTaskDao.deleteCompletedTask(completedTask) }
    }

    companion object {
        @Volatile
        private var instance: CompletedTaskManager? = null

        fun getInstance(context: Context): CompletedTaskManager = instance ?: synchronized(this) {
            instance ?: CompletedTaskManager(context.applicationContext).also { instance = it }
        }
    }
}
