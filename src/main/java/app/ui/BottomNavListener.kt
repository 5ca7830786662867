/*
 * Switches bottom navigation between NavHostFragments found by the tags in tagsByItemId, then
 * records the chosen tag in selectedTagRef, whether it is homeTag in homeSelectedRef, and the
 * host's NavController in navigatorState. Every switch first pops back-stack entries named
 * homeTag. Choosing a non-home tab then commits an animated, reorderable transaction that attaches
 * the chosen host and makes it primary, pushed under the name homeTag so that Back returns home.
 */
package app.ui

import android.util.SparseArray
import android.view.MenuItem

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.brilatra.musiceditor.R

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import kotlin.jvm.internal.Ref

class BottomNavListener(
    val fragmentManager: FragmentManager,
    val tagsByItemId: SparseArray<*>,
    val selectedTagRef: Ref.ObjectRef<String?>,
    val homeTag: String,
    val homeSelectedRef: Ref.BooleanRef,
    val navigatorState: MutableLiveData<NavController>
) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // No transaction can be committed once state is saved, so the selection is refused.
        if (fragmentManager.isStateSaved) {
            return false
        }
        val tag = tagsByItemId.get(item.itemId) as String?
        if (selectedTagRef.element == tag) {
            return false
        }

        fragmentManager.popBackStack(homeTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Throws if no fragment carries this tag.
        val f = fragmentManager.findFragmentByTag(tag) as NavHostFragment
        if (homeTag != tag) {
            val transaction = fragmentManager.beginTransaction()

            transaction.setCustomAnimations(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim,
                R.anim.nav_default_pop_enter_anim, R.anim.nav_default_pop_exit_anim)

            transaction.attach(f)
            transaction.setPrimaryNavigationFragment(f)

            for (i in 0 until tagsByItemId.size()) {
                tagsByItemId.keyAt(i)
                if (tag != tagsByItemId.valueAt(i) as String?) {
                    val otherFragment = fragmentManager.findFragmentByTag(homeTag)!!
                    transaction.detach(otherFragment)
                }
            }

            transaction.addToBackStack(homeTag)
            transaction.setReorderingAllowed(true)
            transaction.commit()
        }

        selectedTagRef.element = tag
        homeSelectedRef.element = tag == homeTag
        navigatorState.value = f.navController
        return true
    }
}
