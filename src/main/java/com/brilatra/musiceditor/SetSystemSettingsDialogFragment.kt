/*
 * Bottom sheet that applies a sound, given by URI in its navigation arguments, as the phone's
 * ringtone, alarm or notification sound. When the view is created, each of the three option rows
 * gets its own SystemSettingsClickListener that holds this fragment. The companion's
 * setAsSystemSound takes the fragment and a type, writes the default URI for that type, shows a
 * matching toast and dismisses the sheet. Row views are found through a per-view cache that is
 * emptied when the view is destroyed.
 */
package com.brilatra.musiceditor

import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.SystemSettingsClickListener
import app.ui.SystemSettingsDialogArgs
import app.ui.AppLogger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.navigation.NavArgsLazy

class SetSystemSettingsDialogFragment : BottomSheetDialogFragment() {

    /**
     * Maps view IDs to views found in the current root. It is created on first lookup.
     */
    var viewCache: HashMap<Int, View?>? = null

    private val args by NavArgsLazy(SystemSettingsDialogArgs::class) {
        // Built on first access; throws IllegalStateException if arguments is null at that point.
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    // Looks a view up in the root view once and caches it.
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an ID that was not found earlier is searched for
        // again.
        var view = viewCache!![id]
        if (view == null) {
            // Before the view exists or after it is gone, this returns null and caches nothing.
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_phone_sounds, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache keeps a recreated view from getting references to the old hierarchy.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If any ID is missing from the layout, the lookup returns null and the non-null cast
        // fails.
        val setButtons = listOf(
            findCachedViewById(R.id.layout_ringtone) as LinearLayout,
            findCachedViewById(R.id.layout_alarm) as LinearLayout,
            findCachedViewById(R.id.layout_notifications) as LinearLayout
        )
        setButtons.forEach {
            it.setOnClickListener (SystemSettingsClickListener(this))
        }
    }

    companion object {

        /**
         * Sets the selected sound as the system sound of the given type, one of
         * [RingtoneManager.TYPE_RINGTONE]
         * [RingtoneManager.TYPE_NOTIFICATION]
         * [RingtoneManager.TYPE_ALARM]
         */
        @JvmStatic
        fun setAsSystemSound(fragment: SetSystemSettingsDialogFragment, type: Int) {

                // Writing a default ringtone needs the write-settings permission. This is the
                // first read of args, so it builds them from the fragment's arguments.
                RingtoneManager.setActualDefaultRingtoneUri(
                    fragment.context, type, fragment.args.selectedUri
                )

                // For example, TYPE_ALARM selects toast_alarm_set. Any other type throws here,
                // after the URI has already been written.
                val toastResId = when (type) {
                    RingtoneManager.TYPE_NOTIFICATION -> R.string.toast_notification_set
                    RingtoneManager.TYPE_RINGTONE -> R.string.toast_ringtone_set
                    RingtoneManager.TYPE_ALARM -> R.string.toast_alarm_set
                    else -> throw IllegalArgumentException()
                }

                AppLogger.showToast(
                    fragment.requireActivity(), toastResId
                )

                // The sheet closes only if the write and the toast both succeed.
                fragment.dismiss()
            }
        }
}
