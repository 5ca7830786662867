/*
 * Permission dialog whose OK button opens the system screen where the user can let this app change
 * system settings. The screen is launched from the hosting activity, so the result goes to that
 * activity's onActivityResult, tagged with API_SETTINGS_RESULT.
 */
package com.brilatra.musiceditor

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

public class SystemSettingsDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireActivity(), R.style.DialogStyle)

        dialog.setTitle(R.string.title_permission)
        dialog.setMessage(R.string.dialog_message_permission)

        dialog.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
            Uri.parse("package:" + dialog.context.packageName).let { uri ->

                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                    data = uri
                }

                // The result is delivered through requireActivity() under request code 755.
                requireActivity().startActivityForResult(
                    intent, API_SETTINGS_RESULT
                )
            }
        })

        // The DialogFragment shows this dialog and recreates it after configuration changes.
        return dialog.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The hosting activity must compare incoming request codes with this value to recognise
         * the result.
         */
        const val API_SETTINGS_RESULT: Int = 755
    }
}
