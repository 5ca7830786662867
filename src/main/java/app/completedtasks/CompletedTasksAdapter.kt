/*
 * Shows each finished processing task as a RecyclerView row and turns the row's buttons into
 * actions on its output file: play, share, set as ringtone, show details, remove the record, or
 * also delete the file. onBindViewHolder rebuilds a Task from the joined database row through
 * buildTask and picks the visible controls from its return code and task type. Each button handler
 * first checks that adapterPosition still indexes tasks, then resolves the file through
 * getFilePath, which follows the split-track spinner when it is shown. Media scanner callbacks are
 * posted back to the main looper before any navigation or playback.
 */
package app.completedtasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.queue.CompletedTaskManager
import app.ui.AppLogger
import app.ui.MediaFileRemover
import app.ui.ScanCompletionListener
import com.arthenica.mobileffmpeg.Config
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.CompletedTaskWithInputMediaTracksAndOptions
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task
import java.io.Serializable

/**
 * tasks is read on every bind and every click, so whatever list it holds at that moment decides
 * what a row shows and acts on.
 */
class CompletedTasksAdapter(val context: Context, var tasks: List<CompletedTaskWithInputMediaTracksAndOptions>) : RecyclerView.Adapter<CompletedTasksAdapter.ViewHolder>() {

    private val resources = context.resources

    init {
        // Rows get no stable ids, so RecyclerView does not match items across data changes by
        // getItemId.
        setHasStableIds(false)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val completedTaskWithInputMediaTracksAndOptions = tasks[position]
        // The Task is rebuilt on every bind; nothing is cached between binds.
        val task = buildTask(completedTaskWithInputMediaTracksAndOptions)

        holder.titleView.text = AppLogger.getTaskTypeName(context, task.taskType)
        holder.textView.text = AppLogger.getTaskDescription(context, task, false)

        // Return codes come from mobile-ffmpeg's Config: success shows the buttons in
        // buttonsLayout, while cancel and any other code hide them and show the matching message,
        // so play, share, ringtone and delete are reachable only for successful tasks.
        when (task.returnCode) {
            Config.RETURN_CODE_SUCCESS -> {
                holder.buttonsLayout.visibility = View.VISIBLE
                holder.errorTextContainer.visibility = View.GONE
            }
            // Return code of a canceled task
            Config.RETURN_CODE_CANCEL -> {
                holder.buttonsLayout.visibility = View.GONE
                holder.errorTextContainer.visibility = View.VISIBLE
                holder.errorTextView.text = context.getString(R.string.message_canceled)
            }
            else -> {
                holder.buttonsLayout.visibility = View.GONE
                holder.errorTextContainer.visibility = View.VISIBLE
                holder.errorTextView.text = context.getString(R.string.message_error)
            }
        }

        // Only split tasks get the track spinner, and its visibility is what isSplitTrackVisible,
        // getFilePath, sharing and deleting later test to decide whether the extra output exists.
        if (task.taskType == resources.getInteger(R.integer.action_split)) {
            holder.splitTrackSpinner.visibility = View.VISIBLE
            // A fresh adapter, selection and listener are set on each bind, so a recycled holder
            // keeps neither the previous row's choice nor a listener bound to another task.
            val adapter = ArrayAdapter.createFromResource(
                context,
                R.array.split_track_array,
                android.R.layout.simple_spinner_item
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            holder.splitTrackSpinner.adapter = adapter
            holder.splitTrackSpinner.setSelection(0)

            // The listener switches the description between the two tracks whenever the user picks
            // an entry.
            holder.splitTrackSpinner.onItemSelectedListener = SplitTrackSelectedListener(this, holder, task)
        } else {
            // Hiding the spinner also makes getFilePath fall back to outputPath for this row.
            holder.splitTrackSpinner.visibility = View.GONE
        }

        // INVISIBLE keeps the divider's space, so the last row keeps its layout height but draws
        // no line under it.
        holder.dividerView.visibility = if (position == tasks.size - 1) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the item's layout params resolve.
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_completed_task, parent, false)
        // Forces the description visible on each new view, whatever the layout's default.
        view.findViewById<TextView>(R.id.text).visibility = View.VISIBLE
        return ViewHolder(view)
    }

    /**
     * Flattens the joined database row into a Task: input tracks are unwrapped from their join
     * entities in stored order, and option entities become a key-to-value map. With duplicate keys
     * toMap keeps the last, so options (20,"a") then (20,"b") give {20="b"}.
     */
    private fun buildTask(completedTaskWithInputMediaTracksAndOptions: CompletedTaskWithInputMediaTracksAndOptions): Task {
        val taskType = completedTaskWithInputMediaTracksAndOptions.completedTask.taskType
        val inputTracks = ArrayList<MediaTrack>()
        for (it in completedTaskWithInputMediaTracksAndOptions.inputTracks) {
            inputTracks.add(it.track)
        }
        val outputPath = completedTaskWithInputMediaTracksAndOptions.completedTask.outputPath
        val outputBitrate = completedTaskWithInputMediaTracksAndOptions.completedTask.outputBitrate
        val outputTitle = completedTaskWithInputMediaTracksAndOptions.completedTask.outputTitle
        val outputArtist = completedTaskWithInputMediaTracksAndOptions.completedTask.outputArtist
        val returnCode = completedTaskWithInputMediaTracksAndOptions.completedTask.returnCode
        val options = completedTaskWithInputMediaTracksAndOptions.options.map{ it.key to it.value }.toMap()

        return Task(taskType, inputTracks, outputPath, outputBitrate, outputTitle, outputArtist, returnCode, options)
    }

    /**
     * Declared inner so the handlers read the adapter's current tasks, context and buildTask.
     * Listeners are set once here and read adapterPosition at click time, so a recycled holder
     * acts on whatever row it now shows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.title)
        val textView = itemView.findViewById<TextView>(R.id.text)
        val buttonsLayout = itemView.findViewById<View>(R.id.buttons_layout)
        val errorTextView = itemView.findViewById<TextView>(R.id.error_text)
        val errorTextContainer = itemView.findViewById<View>(R.id.error_text_container)
        val splitTrackSpinner = itemView.findViewById<Spinner>(R.id.split_track_spinner)
        val dividerView = itemView.findViewById<View>(R.id.divider_completed_tasks)

        init {
            itemView.findViewById<ImageButton>(R.id.button_close).setOnClickListener(
                TaskButtonClickListener(BUTTON_REMOVE)
            )
            // adapterPosition is NO_POSITION (-1) while the row is being removed or the data has
            // changed, hence the range check before indexing tasks.
            itemView.findViewById<View>(R.id.button_ringtone).setOnClickListener { _ ->
                if (tasks.size > adapterPosition && adapterPosition >= 0) {
                    // Scanning makes the file known to the media store and yields its content uri;
                    // a null uri leaves the tap with no effect.
                    MediaScannerConnection.scanFile(context, arrayOf(getFilePath()), null) { _, uri ->
                        Handler(context.mainLooper).post {
                            if (uri != null) {
                                try {
                                    val action =
                                        if (!Settings.System.canWrite(context)) {
                                            CompletedTasksViewModel.pendingUri = uri
                                            ActionOnlyNavDirections(R.id.action_completedTasksFragment_to_systemSettingsDialog)
                                        } else {
                                            ToSystemSettingsDialogAction(uri)
                                        }
                                    // Navigation errors are caught and dropped, so a failed
                                    // navigation leaves the tap with no visible result.
                                    Navigation.findNavController(itemView).navigate(action)
                                }
                                catch(e: Exception) {
                                    //Navigation component failed
                                }
                            }
                        }
                    }
                }
            }
            itemView.findViewById<View>(R.id.button_delete).setOnClickListener(
                TaskButtonClickListener(BUTTON_DELETE)
            )
            itemView.findViewById<ImageButton>(R.id.button_info).setOnClickListener(
                TaskButtonClickListener(BUTTON_INFO)
            )
            itemView.findViewById<View>(R.id.button_share).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (tasks.size > adapterPosition && adapterPosition >= 0) {
                        // Any other view reaching this listener throws IllegalArgumentException.
                        if (v == itemView.findViewById<View>(R.id.button_share)) {
                            // Path and title are both read at click time, before the scan starts,
                            // so they match the spinner choice at that moment.
                            MediaScannerConnection.scanFile(context,
                                arrayOf(getFilePath()),
                                null,
                                ScanCompletionListener(
                                    ::shareTrack,
                                    context,
                                    //The title is now the displayed track's title
                                    if (isSplitTrackVisible() && splitTrackSpinner.selectedItemPosition != 0) {
                                        val task = tasks[adapterPosition]
                                        val completedTask = buildTask(task)
                                        completedTask.options.getValue(21)
                                    }
                                    else {
                                        val task = tasks[adapterPosition]
                                        val completedTask = buildTask(task)
                                        completedTask.outputTitle
                                    }
                                )
                            )
                        } else {
                            throw IllegalArgumentException()
                        }
                    }
                }
            })
            itemView.findViewById<View>(R.id.button_play).setOnClickListener {
                if (tasks.size > adapterPosition && adapterPosition >= 0) {
                    val path = getFilePath()
                    // A file already indexed by the media store plays at once with the first
                    // matching track.
                    val mediaTracks = MediaTrack.getMediaTrackForFilePath(context, path)
                    if (mediaTracks.isNotEmpty()) {
                        val selectedTrack = mediaTracks[0]
                        playTrack(selectedTrack)
                    }
                    else {
                        //We have to re-scan the path before playing the file
                        MediaScannerConnection.scanFile(context, arrayOf(path), null) { scanResultPath, _ ->
                            Handler(context.mainLooper).post {
                                val mediaTracks2 = MediaTrack.getMediaTrackForFilePath(context, scanResultPath)
                                if (mediaTracks2.isNotEmpty()) {
                                    val selectedTrack = mediaTracks2[0]
                                    playTrack(selectedTrack)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Passes the track under "selectedTrack" to the player destination. The Parcelable check
         * is made on the class, not the instance, so every call takes the same branch; a
         * MediaTrack implementing neither interface throws, and that exception, like any
         * navigation error, is caught and dropped.
         */
        fun playTrack(selectedTrack: MediaTrack) {
            try {
                val controller = Navigation.findNavController(itemView)
                val args = Bundle()
                when {
                    Parcelable::class.java.isAssignableFrom(MediaTrack::class.java) -> args.putParcelable("selectedTrack", selectedTrack)
                    Serializable::class.java.isAssignableFrom(MediaTrack::class.java) -> args.putSerializable("selectedTrack",
                        selectedTrack as Serializable
                    )
                    else -> throw UnsupportedOperationException(MediaTrack::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                controller.navigate(R.id.action_completedTasksFragment_to_mediaPlayerFragment, args)
            } catch (e: Exception) {
                //Navigation failed
            }
        }

        /**
         * Precondition: context must be an Activity, since it is cast to one to start the chooser.
         * The MIME type is looked up through the content resolver so receiving apps can filter on
         * it.
         */
        private fun shareTrack(context: Context, uri: Uri, title: String) {
            val type = context.contentResolver.getType(uri)
            //Share intent
            val messageText = context.resources.getString(R.string.share_app) + " https://play.google.com/store/apps/details?id=YOUR_APP_ID"

            val activity = context as Activity
            val componentName = activity.componentName
            val callingPackage = activity.packageName
            val intent = Intent()
                .setAction(Intent.ACTION_SEND)

            // The calling package and activity go in under both the androidx and the older
            // support-library keys, so a receiver reading either set finds them.
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", callingPackage)
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", callingPackage)
            intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)

            // Asks for the share target to open in a new document task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

            if (Intent.ACTION_SEND != intent.action) {
                intent.action = Intent.ACTION_SEND
            }
            // The audio goes as EXTRA_STREAM with the resolved type, the track title as subject
            // and the share message as text.
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = type
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, messageText as CharSequence)

            if (Intent.ACTION_SEND_MULTIPLE == intent.action) {
                intent.action = Intent.ACTION_SEND
                intent.removeExtra(Intent.EXTRA_STREAM)
            }
            // A null chooser title leaves the system's default heading.
            activity.startActivity(Intent.createChooser(intent, null))
        }

        /**
         * Handles the buttons that need no scan; buttonType picks the branch, and each branch
         * repeats the position check because the row may have moved since the listener was set.
         */
        inner class TaskButtonClickListener(private val buttonType: Int) : View.OnClickListener {

            override fun onClick(v: View) {
                when(buttonType) {
                    BUTTON_REMOVE -> {
                        if (tasks.size > adapterPosition && adapterPosition >= 0) {
                            removeCompletedTask()
                        }
                    }
                    BUTTON_DELETE -> {
                        if (tasks.size > adapterPosition && adapterPosition >= 0) {
                            // The record is removed first; then the row's output file is deleted,
                            // and for split tasks the path under option key 20 is deleted as well,
                            // whatever spinner entry is chosen.
                            removeCompletedTask()
                            //Also delete file
                            val task = tasks[adapterPosition]
                            val completedTask = buildTask(task)
                            MediaFileRemover.deleteAndScan(context, completedTask.outputPath)
                            if (isSplitTrackVisible()) {
                                MediaFileRemover.deleteAndScan(context, completedTask.options.getValue(20))
                            }
                            AppLogger.showToast(v.context as Activity, R.string.toast_deleted_track)
                        }
                    }
                    BUTTON_INFO -> {
                        if (tasks.size > adapterPosition && adapterPosition >= 0) {
                            val filePath = getFilePath()
                            val controller = itemView.findNavController()
                            // Navigates only while the list fragment is the current destination,
                            // since this action is defined from there; a second quick tap after
                            // the first navigation would otherwise ask the new destination for an
                            // action it may lack.
                            if ((controller.currentDestination != null) && (controller.currentDestination!!.id == R.id.completedTasksFragment)) {
                                val args = Bundle()
                                args.putString("fileLocation", filePath)
                                controller.navigate(R.id.action_completedTasksFragment_to_detailsDialog, args)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Deletes the database record through the shared CompletedTaskManager; this method neither
         * changes tasks nor notifies the adapter.
         */
        private fun removeCompletedTask() {
            val completedTask = tasks[adapterPosition].completedTask
            val completedTaskManager = CompletedTaskManager.getInstance(context)
            completedTaskManager.deleteCompletedTask(completedTask)
        }

        /**
         * Precondition: adapterPosition must index tasks, as each caller checks first. Example: a
         * split task with the spinner at entry 1 returns the option under key 20; at entry 0, or
         * for any non-split task, it returns outputPath.
         */
        fun getFilePath(): String {
            val task = tasks[adapterPosition]
            val completedTask = buildTask(task)
            return if (isSplitTrackVisible() && splitTrackSpinner.selectedItemPosition != 0) {
                completedTask.options.getValue(20)
            } else {
                completedTask.outputPath
            }
        }

        /**
         * Serves as the test for a split task, since onBindViewHolder shows the spinner only for
         * that task type.
         */
        fun isSplitTrackVisible(): Boolean {
            return splitTrackSpinner.visibility == View.VISIBLE
        }
    }

    companion object {
        /**
         * Codes telling TaskButtonClickListener which button it serves; only the remove, delete
         * and info buttons use it.
         */
        private const val BUTTON_REMOVE = 0
        private const val BUTTON_DELETE = 1
        private const val BUTTON_INFO = 2
    }
}
