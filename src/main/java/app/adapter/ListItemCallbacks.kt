package app.adapter

import android.view.View

/**
 * What a multi-select track list does for its rows and its contextual bar.
 */
interface ListItemCallbacks {
    /**
     * Read by CabLauncher as the id of the view the contextual bar attaches to.
     */
    fun getCabContainerId(): Int

    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)

    fun isSelected(position: Int): Boolean

    /**
     * A tap on the contextual bar's menu item menuItemId.
     */
    fun onCabItemSelected(menuItemId: Int)

    fun clearSelection()
}
