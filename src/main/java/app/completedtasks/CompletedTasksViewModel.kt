/*
 * Exposes every completed task, with its input tracks and options, as LiveData read from the app
 * database for the list to observe.
 */
package app.completedtasks

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.brilatra.musiceditor.database.CompletedTaskWithInputMediaTracksAndOptions
import com.brilatra.musiceditor.database.MusicEditorDatabase

//Holds completed tasks from database
class CompletedTasksViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The application context keeps the database singleton independent of any activity.
     */
    private val appContext: Context = application.applicationContext
    val allTasks: LiveData<List<CompletedTaskWithInputMediaTracksAndOptions>> =
        MusicEditorDatabase.getInstance(appContext).completedTaskDao().getAllCompletedTasks()

    companion object {
        // Process-wide and outlives this ViewModel; the adapter parks the ringtone uri here when
        // it cannot write system settings.
        var pendingUri: Uri? = null
    }
}
