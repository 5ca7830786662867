package app.actionchooser

import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import com.brilatra.musiceditor.action_chooser.ActionChooserFragment

/** Recursively bind view clicks for [ViewGroup]
 * Ignored if not a [TextView]*/
class ViewTreeClickBinder(
    private val fragment: ActionChooserFragment
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Throws ClassCastException when the argument is not a ViewGroup, null included.
        bindClicks(p1 as ViewGroup)
    }

    fun bindClicks(vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            val child = vg.getChildAt(i)
            // Nested groups are walked depth-first; only TextView leaves get a listener, other
            // views are left untouched.
            if (child is ViewGroup) bindClicks(child)
            else if (child is TextView)
                child.setOnClickListener(FunctionClickListener {
                    val activity = fragment.u0()
                    // Permissions that need a newer SDK than the device's are skipped
                    var granted = true
                    for (permission in permissions) {
                        val minSdk = k.a.b_2.a.getOrDefault(permission, null)
                        // A permission with no minimum SDK entry is always checked.
                        if (minSdk == null || Build.VERSION.SDK_INT >= minSdk) {
                            val permissionGranted = try {
                                h.i.b.d.g(activity, permission) == 0
                            } catch (e: RuntimeException) {
                                // A check that throws counts as not granted.
                                false
                            }
                            if (!permissionGranted) {
                                granted = false
                                // One missing permission is enough, so the rest are not checked.
                                break
                            }
                        }
                    }
                    if (granted) {
                        fragment.onActionClicked(it)
                    } else {
                        // Replaces any earlier pending action; the task holds the fragment only
                        // weakly.
                        pendingAction = WeakViewClickTask(fragment, it)
                        val host = fragment.w_2
                            ?: throw IllegalStateException("Fragment $fragment not attached to Activity")
                        host.i(fragment, permissions, 0)
                    }
                })
        }
    }
}
