/*
 * Attaches a click handler to every TextView found anywhere under a ViewGroup. Each click first
 * checks the storage permissions. If they are all held, the click goes to the fragment's
 * onActionClicked. Otherwise the click is stored in the shared pendingAction as a
 * WeakViewClickTask and the permissions are requested.
 */
package app.actionchooser

import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.TextView
import com.brilatra.musiceditor.action_chooser.ActionChooserFragment

/** Recursively bind view clicks for [ViewGroup]
 * Ignored if not a [TextView]*/
class ViewTreeClickBinder(
    private val fragment: ActionChooserFragment
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // The argument must be a non-null ViewGroup, or the cast throws.
        bindClicks(p1 as ViewGroup)
    }

    fun bindClicks(vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            val child = vg.getChildAt(i)
            // Nested groups are searched depth-first, so TextViews at any depth are bound, while
            // other leaf views are skipped.
            if (child is ViewGroup) bindClicks(child)
            else if (child is TextView)
                child.setOnClickListener(FunctionClickListener {
                    val activity = fragment.requireActivity()
                    var granted = true
                    for (permission in permissions) {
                            val permissionGranted = try {
                                // A RuntimeException from the check counts as a denial.
                                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                            } catch (e: RuntimeException) {
                                false
                            }
                            if (!permissionGranted) {
                                granted = false
                                // The first missing permission is enough to stop checking.
                                break
                            }
                    }
                    if (granted) {
                        fragment.onActionClicked(it)
                    } else {
                        // A later denied click replaces any earlier pending one.
                        pendingAction = WeakViewClickTask(fragment, it)
                        // Request code 0 is used for every request.
                        fragment.requestPermissions(permissions, 0)
                    }
                })
        }
    }
}
