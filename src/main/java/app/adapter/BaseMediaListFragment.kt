package app.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The device's audio in a fast-scroll list. Subclasses choose the adapter in initLayout; the
 * tracks come from MediaListViewModel.
 */
abstract class BaseMediaListFragment : Fragment() {

    var adapter: TrackListAdapter? = null
    lateinit var layoutManager: LinearLayoutManager

    abstract fun initLayout()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_media_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLayout()
        layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
        val viewModel = ViewModelProvider(this).get(MediaListViewModel::class.java)
        // A newer list cancels the swap of an older one still being compared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.audioList.asFlow().collectLatest { swapDataSet(it) }
        }
    }

    /**
     * Shows tracks, animating the difference to the rows shown. Returns false when nothing changed.
     */
    open suspend fun swapDataSet(tracks: List<MediaTrack>): Boolean {
        val adapter = adapter ?: return false
        val oldTracks = adapter.tracks
        if (oldTracks == tracks) return false
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(TrackListDiffCallback(oldTracks, tracks))
        }
        adapter.tracks = tracks
        diffResult.dispatchUpdatesTo(adapter)
        return true
    }
}
