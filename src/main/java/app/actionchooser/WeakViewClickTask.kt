package app.actionchooser

import android.view.View
import com.brilatra.musiceditor.action_chooser.ActionChooserFragment
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

/** Weak reference of [ActionChooserFragment]
 * Clicks the view once the permissions are granted */
class WeakViewClickTask(
    fragment: ActionChooserFragment,
    val view: View
) : GrantableRequest {
    /**
     * Weak so a waiting task does not keep a destroyed fragment in memory.
     */
    val fragmentRef = WeakReference(fragment)
    override fun grant() {
        // Does nothing if the fragment was collected before the task runs.
        fragmentRef.get()?.onActionClicked(view)
    }

    /** Asks for the permissions again */
    override fun proceed() {
        fragmentRef.get()?.requestPermissions(permissions, 0)
    }

    override fun cancel() {}
}
