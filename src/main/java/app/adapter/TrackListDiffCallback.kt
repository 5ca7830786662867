/*
 * Tells DiffUtil how two lists differ using equals alone, both for item identity and for contents,
 * so an item that is not equal counts as removed and inserted, never as changed in place.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil

class TrackListDiffCallback(
    private val oldItems: List<Any>,
    private val newItems: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (oldItems[oldItemPosition] == newItems[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (oldItems[oldItemPosition] == newItems[newItemPosition])
    }
}
