package app.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialcab.MaterialCab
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

            val containerId = cabInterface.getCabContainerId()
            // A new MaterialCab is built only when MaterialCab.instance is null. An existing one is
            // reused, re-themed and given fresh callbacks. The flag is passed on to inject below.
            val resume = MaterialCab.instance == null
            if (resume) {
                MaterialCab.instance = MaterialCab(
                    activity,
                    containerId
                )
            }
            MaterialCab.instance?.let { cabController ->
                cabController.title = cabTitle
                cabController.menuRes = cabTheme
                // popup theme for the menu items
                cabController.popupTheme = R.style.ThemeOverlay_MaterialComponents
                cabController.backgroundColor = secondaryVariantColor
                cabController.onSelection {
                    cabInterface.onCabItemSelected(it.itemId)
                    true
                }
                // On close the selection is cleared and the mcab_toolbar view, if found, is
                // removed from its parent.
                cabController.onDestroy {
                    cabInterface.clearSelection()
                    val id = R.id.mcab_toolbar
                    activity.findViewById<View>(id)?.let {
                        (it.parent as ViewGroup).removeView(it) // this deletes the cab toolbar
                    }
                    true
                }
                cabController.inject(resume)
            }
        } catch (ex: Exception) {
            // failures while setting up the cab are ignored
        }
    }


}
