/*
 * Shows a list of media tracks where taps and long presses both toggle a track's selection, and
 * keeps a contextual action bar whose title follows the selection. Selection lives in
 * selectedPositions, keyed by adapter position; the adapter reads it back through isSelected.
 * Loading new data closes the bar if anything is selected. When the add action is chosen, the
 * selected tracks are appended to the tracks passed in through the navigation arguments and sent
 * on to the selected-tracks screen.
 */
package com.brilatra.musiceditor.media_list

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.adapter.BaseMediaListFragment
import app.adapter.CabLauncher
import app.adapter.ListItemCallbacks
import app.adapter.MediaListAdapter
import app.adapter.MultiSelectFragmentArgs
import com.afollestad.materialcab.MaterialCab
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack

class MultiSelectMediaListFragment:  BaseMediaListFragment(), ListItemCallbacks{
    private val argsLazy =
        navArgs<MultiSelectFragmentArgs>()

    val args: MultiSelectFragmentArgs
        get() = argsLazy.value

    override fun getCabContainerId(): Int {
        return R.id.toolbar_container
    }
    /**
     * Deselected positions stay in the array with a false value, so size() can be larger than the
     * selection count.
     */
    private val selectedPositions = SparseBooleanArray()

    override fun initLayout() {
        adapter = MediaListAdapter(requireActivity(),this,args)
    }

    /**
     * A successful swap means the old positions may point at different tracks, so an open bar is
     * closed.
     */
    override suspend fun swapDataSet(tracks: List<MediaTrack>) : Boolean {
        val doSwap = super.swapDataSet(tracks)
        if (doSwap && getSelectedCount()>0){
            finishCab()
        }
        return doSwap;
    }

    fun onItemToggled(view: View, position: Int) {
        // The view's activated state is taken as the current selection, so the toggle flips it: an
        // activated row becomes false and any other row becomes true.
        val activated = view.isActivated
        if (activated) {
            selectedPositions.put(position, false)
        }
        else {
            selectedPositions.put(position, true)
        }

        // With exactly one selection, the bar shows that row's title. If that row's view is not
        // laid out (scrolled off screen), the loop breaks early and the title stays empty.
        var title: String? = ""
        if (getSelectedCount() == 1) {
            for (i in 0..selectedPositions.size() - 1) {
                if (selectedPositions.valueAt(i)) {
                    val child = layoutManager.findViewByPosition(selectedPositions.keyAt(i)) ?: break
                    title = child.findViewById<TextView>(R.id.title).text.toString()
                    break
                }
            }
        }
        if (title!=null) {
            val activity = requireActivity() as AppCompatActivity
            val selectedCount = getSelectedCount()
            val cabLauncher = CabLauncher(this, R.menu.menu_cab)
            if (selectedCount == 0) {
                finishCab()
            } else if (selectedCount == 1) {
                cabLauncher.startCab(activity, title)
            } else if (selectedCount > 1) {
                cabLauncher.startCab(activity, activity.getString(R.string.cab_x_selected, selectedCount))
            }
            adapter!!.notifyItemChanged(position)
        } else {
            finishCab()
        }
    }


    /**
     * Counts only true entries. For example, selecting position 3 and then deselecting it leaves
     * size() at 1 but returns 0.
     */
    fun getSelectedCount(): Int {
        var count = 0
        for (i in 0..selectedPositions.size()-1) {
            if (selectedPositions.valueAt(i)) {
                count++
            }
        }
        return count
    }


    private fun finishCab() {
        // The cab's destroy callback may keep it open by returning false
        MaterialCab.destroy()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        finishCab()
    }

    override fun onItemClick(view: View, position: Int) {
        onItemToggled(view,position)
    }

    override fun onItemLongClick(view: View, position: Int) {
        onItemToggled(view,position)
    }

    /**
     * Drops every selection and redraws all rows so none stays highlighted.
     */
    override fun clearSelection() {
        selectedPositions.clear()
        if (adapter!=null)
            adapter!!.notifyDataSetChanged()
    }

    /**
     * A position that was never toggled reads as false.
     */
    override fun isSelected(position: Int): Boolean {
        return selectedPositions.get(position)
    }

    override fun onCabItemSelected(menuItemId: Int) {
        if (menuItemId==R.id.action_add) {
            val selectedItems = mutableListOf<MediaTrack>()
            for (i in 0..selectedPositions.size()-1)
            {
                val selected = selectedPositions[selectedPositions.keyAt(i)]
                // Keys outside the current track list, such as positions left over after the list
                // shrank, are skipped.
                if (selectedPositions.keyAt(i)>=0 &&
                    selectedPositions.keyAt(i)<=adapter!!.tracks.size-1) {
                    if (selected)
                        selectedItems.add(adapter!!.tracks[selectedPositions.keyAt(i)])
                }

            }
            val selectedItemsArr =  selectedItems.toTypedArray()

            val taskType = args.taskTypeString
            val taskTypeInt = args.taskTypeInt
            val previouslySelected = args.selectedTracks
            // Earlier picks come first, then new ones in ascending position order, because
            // SparseBooleanArray keeps its keys sorted.
            val currentlySelected = previouslySelected + selectedItemsArr
            val navController = findNavController()
            val currentDestination = navController.currentDestination
            // Navigation happens only while this fragment is still the current destination, so the
            // action is not fired from a screen that does not define it. The bundle keys match the
            // argument names read through args.
            if (currentDestination != null && currentDestination.id == R.id.multiSelectMediaListFragment) {
                val bundle = Bundle().apply {
                    putString("taskTypeString", taskType)
                    putInt("taskTypeInt", taskTypeInt)
                    putParcelableArray("selectedTracks", currentlySelected)
                }
                navController.navigate(R.id.action_audioListFragment_to_selectedTracksFragment, bundle)
            }
        }
        // The bar is closed for every menu item, not only the add action.
        MaterialCab.destroy()
    }
}
