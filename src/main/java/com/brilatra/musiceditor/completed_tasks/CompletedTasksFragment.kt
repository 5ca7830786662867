/*
 * Shows completed tasks from an activity-scoped CompletedTasksViewModel in a RecyclerView and
 * offers a menu action that deletes them all. onViewCreated builds the adapter. onActivityCreated
 * runs after it and subscribes to allTasks: each emitted list is reversed, diffed against the
 * adapter's list and dispatched, and then the empty-state text is shown or hidden to match.
 */
package com.brilatra.musiceditor.completed_tasks

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.completedtasks.CompletedTasksAdapter
import app.completedtasks.CompletedTasksViewModel
import app.queue.CompletedTaskManager
import app.queue.DeleteAllTasksJob
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.ListDiffCallback
import kotlinx.coroutines.launch

class CompletedTasksFragment : Fragment() {
    /**
     * Scoped to the activity, so other fragments in the same activity share this instance.
     */
    private val viewModel: CompletedTasksViewModel by activityViewModels()

    private lateinit var adapter: CompletedTasksAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private val fragmentResources: Resources by lazy { requireContext().resources }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
        // The observer relies on onViewCreated having already set the lateinit adapter. Observing
        // with viewLifecycleOwner detaches it when the view is destroyed.
        viewModel.allTasks.observe(viewLifecycleOwner) { newList ->
            val reversedList = newList.reversed()
            // Diffs the adapter's current rows against the reversed list, so the adapter gets
            // item-level change events instead of a full refresh.
            val result = DiffUtil.calculateDiff(
                ListDiffCallback(
                    adapter.tasks,
                    reversedList
                )
            )

            // The new list must be in place before dispatching, because the notify calls make the
            // adapter read rows from tasks.
            adapter.tasks = reversedList
            result.dispatchUpdatesTo(adapter)

            updateEmptyState()
        }

        updateEmptyState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_completed_tasks, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_completed_task, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_remove_all_tasks -> {
                val completedTaskManager = CompletedTaskManager.getInstance(requireContext())
                // Deletion is done by a DeleteAllTasksJob launched through the manager. Returning
                // true marks the click as handled.
                completedTaskManager.launch(block = DeleteAllTasksJob(completedTaskManager))
                true
            }

            else -> {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = CompletedTasksAdapter(
            requireActivity(),
            emptyList()
        )

        layoutManager = LinearLayoutManager(activity)

        //Initialize the RecyclerView
        view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.setHasFixedSize(false)
            // Registers this fragment as the listener, so its onCreateContextMenu runs for
            // long-presses in the list.
            it.setOnCreateContextMenuListener(this)
        }
    }

    // Shows the empty view only while the adapter has no items
    fun updateEmptyState() {
        // The view may not exist when this is called, and requireView would then throw.
        if (view?.findViewById<TextView?>(R.id.empty) != null) {
            requireView().findViewById<TextView>(R.id.empty).visibility =
                if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }
}
