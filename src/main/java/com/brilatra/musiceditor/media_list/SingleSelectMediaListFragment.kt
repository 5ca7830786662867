/*
 * Shows the media list for choosing a single track. The layout step passes this screen's
 * navigation arguments to a single-selection adapter instead of the multi-select one.
 */
package com.brilatra.musiceditor.media_list

import androidx.navigation.fragment.navArgs
import app.adapter.BaseMediaListFragment
import app.adapter.SingleSelectMediaListAdapter
import app.adapter.SingleSelectMediaListFragmentArgs

class SingleSelectMediaListFragment: BaseMediaListFragment() {
    private val argsLazy =
        navArgs<SingleSelectMediaListFragmentArgs>()
    val args: SingleSelectMediaListFragmentArgs
        get() = argsLazy.value

    override fun initLayout() {
        adapter = SingleSelectMediaListAdapter(requireActivity(),args)
    }
}
