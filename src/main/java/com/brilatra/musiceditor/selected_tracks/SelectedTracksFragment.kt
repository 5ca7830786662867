/*
 * Shows the tracks picked for a task in a RecyclerView and lets the user drop them one by one. The
 * list starts from the navigation arguments, is then held by the view model and written to its
 * saved state under "selectedTracks", and is handed to a TrackListAdapter. Tapping a track sends
 * TrackRemover through a rebuild, diff and dispatch that updates the adapter and the view model
 * together, then rechecks the empty view and the action button. The view model is only set in
 * onViewCreated, so selectedTracks and TrackRemover must not run before that.
 */
package com.brilatra.musiceditor.selected_tracks

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import app.ui.AppLogger
import app.editor.ui.selectedtracks.SelectedTracksArgs
import app.editor.ui.selectedtracks.SelectedTracksViewModel
import app.editor.ui.selectedtracks.TrackListAdapter
import app.editor.ui.selectedtracks.TrackRemovalCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.ListDiffCallback
import com.brilatra.musiceditor.database.MediaTrack

class SelectedTracksFragment : Fragment() {
  private lateinit var viewModel: SelectedTracksViewModel
  /**
   * navArgs reads the arguments bundle lazily, on first access of value.
   */
  private val argsLazy = navArgs<SelectedTracksArgs>()
  val args: SelectedTracksArgs get() = argsLazy.value
  private lateinit var adapter: TrackListAdapter
  private lateinit var layoutManager: RecyclerView.LayoutManager
  private val resourcesLazy = lazy { requireContext().resources }

  /**
   * Seeds the view model from the arguments only while it holds no list, so removals survive later
   * reads; throws if read before onViewCreated sets viewModel.
   */
  val selectedTracks: List<MediaTrack> get() {
    if (viewModel.tracks == null) {
      viewModel.tracks = argsLazy.value.selectedTracks.toList()
    }
    return viewModel.tracks!!
  }

  private fun updateEmptyView() {
    val emptyView = view?.findViewById<TextView>(R.id.empty)
    // Shown while the adapter holds fewer than two tracks, the same threshold that hides
    // fab_action.
    emptyView?.visibility = if (adapter.itemCount < 2) View.VISIBLE else View.GONE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)

  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_selected_tracks, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The view model only exists once the view has been created
    if (this::viewModel.isInitialized) {
      viewModel.savedState.set("selectedTracks", viewModel.tracks)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // SavedStateViewModelFactory gives the view model a saved-state handle, and scoping to this
    // fragment keeps it across configuration changes.
    viewModel = ViewModelProvider(this,
        SavedStateViewModelFactory(requireActivity().application, this)
    ).get(SelectedTracksViewModel::class.java)
    // The list the view model still holds wins, else the saved one; with neither, selectedTracks
    // falls back to the arguments.
    viewModel.tracks = viewModel.tracks ?: viewModel.savedState.get("selectedTracks")


    adapter = TrackListAdapter(
      requireContext(), TrackRemover(), selectedTracks
    )
    updateEmptyView()
    layoutManager = LinearLayoutManager(activity)
    view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
    view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    view.findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
    view.findViewById<RecyclerView>(R.id.recycler_view).setOnCreateContextMenuListener(this)

    view.findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener(SelectedTracksClickListener(0, this))
    // The action button is hidden below two tracks, for example after the list shrinks from 2 to
    // 1.
    if (selectedTracks.size < 2) {
      (view.findViewById(R.id.fab_action) as FloatingActionButton).visibility = View.GONE
    }

    val resources: Resources = requireActivity().resources
    val context: Context = requireActivity()

    // The icon comes from the task type number and the content description from its string, both
    // taken from the arguments.
    val drawable: Drawable? = context.getDrawable(
        AppLogger.resolveIcon(resources, argsLazy.value.taskTypeInt)
    )
    view.findViewById<FloatingActionButton>(R.id.fab_action).setImageDrawable(drawable)
    view.findViewById<FloatingActionButton>(R.id.fab_action).setOnClickListener(
      SelectedTracksClickListener(1, this))
    (view.findViewById(R.id.fab_action) as FloatingActionButton).contentDescription = argsLazy.value.taskTypeString

  }

  inner class TrackRemover : TrackRemovalCallback {
    override fun onTrackClick(position: Int) {
      // Copies every track but the one at position; for [A, B, C] and position 1 the result is [A,
      // C], and an out-of-range position yields an unchanged copy.
      val set = ArrayList<MediaTrack>()
      for ((index, track) in selectedTracks.withIndex()) {
        if (index != position) {
          set.add(track)
        }
      }
      // The diff must be computed before adapter.tracks is replaced, since it compares the old
      // list with the new one.
      val diffResult = DiffUtil.calculateDiff(ListDiffCallback(adapter.tracks, set))
      adapter.tracks = set
      diffResult.dispatchUpdatesTo(adapter)
      // Storing the new list keeps selectedTracks and the saved state in step with what the
      // adapter shows.
      viewModel.tracks = set

      if (selectedTracks.size < 2) {
        (view!!.findViewById(R.id.fab_action) as FloatingActionButton).visibility = View.GONE
      }
      updateEmptyView()
    }
  }
}
