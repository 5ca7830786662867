/*
 * Handles a second tap on the bottom bar's current tab. It looks up that tab's nav host fragment
 * through the map from graph id to tag, then pops its back stack to the graph's start destination.
 */
package app.main.ui

import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/** Reselecting a tab pops its graph back to the start destination */
class BottomNavReselectListener(
    val graphIdToTagMap: SparseArray<String>,
    val fragmentManager: FragmentManager
) : BottomNavigationView.OnNavigationItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) {
        val selectedFragment = fragmentManager.findFragmentByTag(graphIdToTagMap[item.itemId]) as NavHostFragment
        val navController = selectedFragment.navController
        // Passing false keeps the start destination itself on the stack.
        navController.popBackStack(navController.graph.startDestination, false)
    }
}
