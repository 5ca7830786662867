/*
 * Rewrites a split task's description when its track spinner changes, passing true to
 * getTaskDescription only for entry 1 and false for any other entry.
 */
package app.completedtasks

import android.view.View
import android.widget.AdapterView
import app.ui.AppLogger
import com.brilatra.musiceditor.database.Task

class SplitTrackSelectedListener(
    val adapter: CompletedTasksAdapter,
    val holder: CompletedTasksAdapter.ViewHolder,
    val task: Task
): AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        holder.textView.text = AppLogger.getTaskDescription(adapter.context, task, position == 1)
    }

    /**
     * The text is left as it is when the selection clears.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
