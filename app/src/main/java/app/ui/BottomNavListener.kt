package app.ui

import android.util.SparseArray
import android.view.MenuItem

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.brilatra.musiceditor.R

import h.l.b.q
import h.l.b.y
import h.n.s
import h.q.a0.b_2

import j.q.c.t
import j.q.c.v

class BottomNavListener(
    val fragmentManager: q,
    val tagsByItemId: SparseArray<*>,
    val selectedTagRef: v<String>,
    val homeTag: String,
    val homeSelectedRef: t,
    val navigatorState: s<Any?>
) : BottomNavigationView.b_2 {
    override fun a(item: MenuItem): Boolean {
        if (fragmentManager.Q()) {
            return false
        }
        // An item ID with no entry gives a null tag.
        val tag = tagsByItemId.get(item.itemId) as String?
        if (selectedTagRef.f == tag) {
            return false
        }

        fragmentManager.W(homeTag, 1)
        val f = fragmentManager.H(tag) as b_2
        // The home tag builds no transaction; only the state below is updated.
        if (homeTag != tag) {
            val transaction = h.l.b.a(fragmentManager)

            transaction.b_4 = R.anim.nav_default_enter_anim
            transaction.c = R.anim.nav_default_exit_anim
            transaction.d = R.anim.nav_default_pop_enter_anim
            transaction.e = R.anim.nav_default_pop_exit_anim

            transaction.c(y.a(7, f))
            transaction.q(f)

            for (i in 0 until tagsByItemId.size()) {
                tagsByItemId.keyAt(i)
                if (tag != tagsByItemId.valueAt(i) as String?) {
                    val otherFragment = fragmentManager.H(homeTag)!!
                    transaction.i(otherFragment)
                }
            }

            transaction.d(homeTag)
            transaction.p = true
            transaction.e()
        }

        // Recorded for every accepted selection, including the home tab.
        selectedTagRef.f = tag
        // True only when the home tab is now selected.
        homeSelectedRef.f = tag == homeTag
        navigatorState.k(f.J0())
        return true
    }
}
