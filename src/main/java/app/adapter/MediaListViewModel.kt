/*
 * Keeps a LiveData list of the device's audio tracks loaded from MediaStore and reloads it when
 * audio content changes. The ContentObserver registered in init triggers ThrottledRefresh, which
 * calls updateAudioList. Each load cancels the previous one, queries on a single background thread
 * and publishes the result on the main thread. onCleared unregisters the observer, cancels loads
 * and closes the executor.
 */
package app.adapter

import android.app.Application
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.AppLogger
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.database.MediaTrack
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaListViewModel(application: Application) : AndroidViewModel(application) {

    private val context = application.applicationContext

    private val mainHandler = Handler(context.mainLooper) // main thread for throttle
    private val refreshTask = ThrottledRefresh() // called back for throttle

    val audioList = MutableLiveData<List<MediaTrack>>()

    private val mediaObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            // refresh at most once every 2 seconds, otherwise postpone
            val now = System.currentTimeMillis()
            // Example: with lastUpdate at 10000 ms and a change at 11000 ms the gap is 1000, not
            // over 2000, so the refresh is rescheduled 2000 ms ahead; each further change inside
            // the window pushes it back again.
            if (now - refreshTask.lastUpdate > 2000) {
                refreshTask.run()
            } else {
                mainHandler.removeCallbacks(refreshTask)
                mainHandler.postDelayed(refreshTask, 2000)
            }
        }
    }

    private var searchQuery = ""

    inner class ThrottledRefresh : Runnable {
        /**
         * Starts at construction time, so a change within 2 seconds of creation is deferred
         * instead of run at once.
         */
        var lastUpdate = System.currentTimeMillis()
        override fun run() {
            updateAudioList()
            lastUpdate = System.currentTimeMillis()
        }
    }


    class ExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Logs a fixed message only; the exception is not rethrown, so a failed load leaves
            // audioList unchanged.
            AppLogger.log("MediaListViewModel ExceptionHandler")
        }
    }
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    /**
     * A single thread, so MediaStore queries never run in parallel.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    init {
        updateAudioList()

        context.contentResolver.registerContentObserver(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            true,
            mediaObserver
        )
    }

    override fun onCleared() {
        context.contentResolver.unregisterContentObserver(mediaObserver)
        viewModelScope.coroutineContext.cancelChildren()
        dispatcher.close()
    }

    fun updateAudioList() {
        // Cancelling earlier loads and any pending throttled run first means only the newest query
        // can write audioList.
        viewModelScope.coroutineContext.cancelChildren()
        mainHandler.removeCallbacks(refreshTask)
        viewModelScope.launch(Dispatchers.Main + exceptionHandler) {
            val list = withContext(dispatcher) {
                MediaTrack.getAllAudio(
                    context,
                    AppPrefs.mediaListSortOrder2,
                    searchQuery
                )
            }
            audioList.value = list
        }
    }


}
