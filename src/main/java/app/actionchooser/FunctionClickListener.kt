package app.actionchooser

import android.view.View

/** Click listener that forwards each click to [callback] */
class FunctionClickListener(
    val callback: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The clicked view is passed on, so one callback can serve many views.
        callback(view)
    }
}
