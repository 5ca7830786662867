/*
 * Lets DiffUtil compare two lists purely by equals, using == for both item identity and content,
 * so a changed item is reported as a removal plus an insertion rather than an update.
 */
package com.brilatra.musiceditor.database

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback(
	val oldTasks: List<Any>,
	val newTasks: List<Any>
) : DiffUtil.Callback() {
	override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
		oldTasks[oldItemPosition] == newTasks[newItemPosition]

	override fun getOldListSize(): Int = oldTasks.size

	override fun getNewListSize(): Int = newTasks.size

	override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
		oldTasks[oldItemPosition] == newTasks[newItemPosition]
}
