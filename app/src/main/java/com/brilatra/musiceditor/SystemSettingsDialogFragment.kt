package com.brilatra.musiceditor

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import h.b.c.e_2
import h.l.b.c

public class SystemSettingsDialogFragment : c() {

    override fun K0(savedInstanceState: Bundle?): Dialog {
        val dialog = e_2.a(u0(), R.style.DialogStyle)

        dialog.a.d = dialog.a.a.getText(R.string.title_permission)
        dialog.a.f = dialog.a.a.getText(R.string.dialog_message_permission)

        dialog.a.g = dialog.a.a.getText(android.R.string.ok)
        dialog.a.h = DialogInterface.OnClickListener { _, _ ->
            Uri.parse("package:" + dialog.a.a.packageName).let { uri ->

                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                    data = uri
                }

                // The result is delivered through u0() under request code 755.
                u0().startActivityForResult(
                    intent, API_SETTINGS_RESULT
                )
            }
        }

        return dialog.a()
    }

    override fun Y() {
        super.Y()
    }

    companion object {
        private const val API_SETTINGS_RESULT: Int = 755
    }
}
