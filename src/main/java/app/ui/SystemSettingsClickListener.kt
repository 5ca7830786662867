/*
 * Handles clicks on the notification, ringtone and alarm rows of SetSystemSettingsDialogFragment
 * by asking it to set the sound as the matching RingtoneManager type. Clicks on other views do
 * nothing. Any throwable from setting the sound is caught and reported to the user with a toast
 * instead of crashing.
 */
package app.ui

import android.media.RingtoneManager
import android.view.View

import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.SetSystemSettingsDialogFragment

class SystemSettingsClickListener(
    val fragment: SetSystemSettingsDialogFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.layout_notifications -> SetSystemSettingsDialogFragment.setAsSystemSound(fragment, RingtoneManager.TYPE_NOTIFICATION)
                R.id.layout_ringtone -> SetSystemSettingsDialogFragment.setAsSystemSound(fragment, RingtoneManager.TYPE_RINGTONE)
                R.id.layout_alarm -> SetSystemSettingsDialogFragment.setAsSystemSound(fragment, RingtoneManager.TYPE_ALARM)
            }
        } catch (e: Throwable) {
            val context = fragment.requireActivity()
            AppLogger.showToast(context, R.string.toast_setting_phone_sound_failed)
        }
    }
}
