/*
 * Binds each queued task to a row that shows its type name and description, reading everything
 * from the TaskInfo snapshot held in dataSet. Only the first row, the head of the queue, can get a
 * non-zero progress bar.
 */
package app.queue

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppLogger
import com.brilatra.musiceditor.R

/** Rows of the queued tasks; QueuedTasksFragment sets the running task's progress bar */
class TaskQueueAdapter(val context: Context, var dataSet: TaskQueueManager.TaskInfo) :
    RecyclerView.Adapter<TaskQueueAdapter.TaskViewHolder>() {

    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val textView: TextView = itemView.findViewById(R.id.text)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder =
        TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_queued_task, parent, false))

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = dataSet.tasks[position]
        holder.titleView.text = AppLogger.getTaskTypeName(context, task.taskType)
        holder.textView.text = AppLogger.getTaskDescription(context, task, false)
        // Progress is a 0..1 fraction scaled to the bar's max, so 0.4 with a max of 100 gives 40.
        // Other rows are set to 0 because recycled holders keep their last value.
        holder.progressBar.progress = if (position == 0) (dataSet.currentProgress * holder.progressBar.max).toInt() else 0
    }

    override fun getItemCount(): Int = dataSet.tasks.size
}
