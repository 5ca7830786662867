package app.main.ui

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.Ref

/** Keeps the bottom bar in step with the back stack of the tabs' nav host fragments */
class NavGraphChangeListener(
    val bottomNav: BottomNavigationView,
    val isOnFirstFragment: Ref.BooleanRef,
    val fragmentManager: FragmentManager,
    val firstFragmentTag: String,
    val firstFragmentGraphId: Ref.IntRef,
    val selectedNavController: MutableLiveData<NavController>
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        // Going back from another tab pops its entry, so the first tab is selected again.
        if (!isOnFirstFragment.element && !isOnBackStack(firstFragmentTag)) {
            bottomNav.selectedItemId = firstFragmentGraphId.element
        }
        // A graph popped by the back button has no current destination: it is started again.
        selectedNavController.value?.let { controller ->
            if (controller.currentDestination == null) {
                controller.navigate(controller.graph.id)
            }
        }
    }

    private fun isOnBackStack(name: String) =
        (0 until fragmentManager.backStackEntryCount).any { fragmentManager.getBackStackEntryAt(it).name == name }
}
