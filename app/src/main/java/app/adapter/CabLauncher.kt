package app.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import b.b.a.a
import com.brilatra.musiceditor.R

/**
 * Can be passed wherever an (AppCompatActivity, String) -> Unit is expected; invoking it is the
 * same as calling startCab.
 */
class CabLauncher(
    private val cabInterface: ListItemCallbacks,
    private val cabTheme: Int
) : (AppCompatActivity, String) -> Unit {

    override fun invoke(activity: AppCompatActivity, cabTitle: String) {
        startCab(activity, cabTitle)
    }

    fun startCab(activity: AppCompatActivity, cabTitle: String) {
        // Any exception while building or showing the cab is swallowed, so a failure leaves the
        // screen without a cab instead of crashing.
        try {
            val typedValue = TypedValue()
            // With resolveRefs set to true, theme references are followed, so typedValue.data
            // holds the final color value.
            activity.theme.resolveAttribute(R.attr.colorSecondaryVariant, typedValue, true)
            val secondaryVariantColor = typedValue.data

            val size = cabInterface.getItemCount()
            // A new a is built only when a.o is null. An existing one is reused, re-themed and
            // given fresh callbacks. The flag is passed on to c below.
            val resume = a.o == null
            if (resume) {
                a.o = a(
                    activity,
                    size
                )
            }
            a.o?.let { cabController ->
                cabController.d = cabTitle
                cabController.c?.title = cabTitle
                cabController.d(cabTheme)
                cabController.h_3 = R.style.ThemeOverlay_MaterialComponents
                // popup theme for the menu items
                cabController.c?.popupTheme = R.style.ThemeOverlay_MaterialComponents
                cabController.k = secondaryVariantColor
                cabController.c?.setBackgroundColor(secondaryVariantColor)
                cabController.a_4 = {
                    cabInterface.toggleSelection(it.itemId)
                    true
                }
                // On close the selection is cleared and the mcab_toolbar view, if found, is
                // removed from its parent.
                cabController.b_4 = {
                    cabInterface.clearSelection()
                    val id = R.id.mcab_toolbar
                    activity.findViewById<View>(id)?.let {
                        (it.parent as ViewGroup).removeView(it) // this deletes the cab toolbar
                    }
                    true
                }
                cabController.c(resume)
            }
        } catch (ex: Exception) {
            // failures while setting up the cab are ignored
        }
    }


}
