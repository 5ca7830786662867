/*
 * Lists queued tasks from the activity-scoped TaskQueueViewModel in a RecyclerView and keeps an
 * empty-state label in step with them. onViewCreated installs an adapter holding an empty list,
 * then onActivityCreated observes the tasks; each update is diffed against the adapter's previous
 * list, swapped in, and the current progress is drawn on the first row.
 */
package com.brilatra.musiceditor.queued_tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.queue.TaskQueueAdapter
import app.queue.TaskQueueManager
import app.queue.TaskQueueViewModel
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.ListDiffCallback
import kotlin.math.roundToInt

class QueuedTasksFragment : Fragment() {
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: TaskQueueAdapter
    private val viewModel: TaskQueueViewModel by activityViewModels()

    private val fragmentResources by lazy { requireContext().resources }

    /**
     * Shows the label only when the adapter has no items; it does nothing if the view or label is
     * absent, and relies on onViewCreated having set the adapter.
     */
    fun updateEmptyView() {
        if (view?.findViewById<TextView>(R.id.empty) != null) {
            requireView().findViewById<TextView>(R.id.empty).visibility =
                if (adapter.itemCount == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_queued_tasks, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)

        // The diff is taken from the adapter's old list before dataSet is replaced, so the
        // dispatched changes describe the step from old to new.
        viewModel.tasks.observe(viewLifecycleOwner) { taskInfo ->

            val diffResult =
                DiffUtil.calculateDiff(ListDiffCallback(adapter.dataSet.tasks, taskInfo.tasks))
            adapter.dataSet = taskInfo
            diffResult.dispatchUpdatesTo(adapter)

            val currentProgress = taskInfo.currentProgress

            // Only the first visible task shows progress
            val recycler = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Holders are looked up by adapter position, and positions with no bound holder return
            // null and are skipped; position 0 gets the progress fraction scaled to the bar, e.g.
            // 0.42 with max 100 gives 42, and every other bar is reset to 0 so a recycled row
            // never shows stale progress.
            for (i in 0..recycler.childCount) {
                val viewHolder = requireView().findViewById<RecyclerView>(
                    R.id.recycler_view
                ).findViewHolderForAdapterPosition(i)
                if (viewHolder != null) {
                    val progressBar = (viewHolder as TaskQueueAdapter.TaskViewHolder).progressBar
                    if (i == 0) {
                        progressBar.progress =
                            (currentProgress * progressBar.max).roundToInt()
                    } else {
                        progressBar.progress = 0
                    }
                }
            }
            updateEmptyView()
        }

        updateEmptyView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = TaskQueueAdapter(requireContext(), TaskQueueManager.TaskInfo(emptyList(), 0.0))

        layoutManager = LinearLayoutManager(activity)

        // Setup recycler view
        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            setHasFixedSize(false)
            layoutManager = this@QueuedTasksFragment.layoutManager

            adapter = this@QueuedTasksFragment.adapter

            setOnCreateContextMenuListener(this@QueuedTasksFragment)
        }
    }
}
