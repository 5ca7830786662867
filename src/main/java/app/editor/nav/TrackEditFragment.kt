/*
 * Adds an increment button to the play controls that steps through six fixed sizes kept in
 * AppPrefs.plusMinusIncrement2, and labels the button with the current size. The label is set once
 * during setup and again after each tap. Both paths look the button up in the fragment's view, so
 * they need that view to exist.
 */
package app.editor.nav

import android.view.View
import android.widget.Button
import com.google.android.material.button.MaterialButton
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R

abstract class TrackEditFragment : VolumeFunctionFragment() {
    private val speedOptions = arrayOf(0.1f, 0.5f, 1f, 5f, 10f, 60f)

    override fun setupPlayButton() {
        super.setupPlayButton()
        val incrementButton: MaterialButton = view!!.findViewById(R.id.increment_button)
        incrementButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // step to the next increment, wrapping back to the first
                val index = speedOptions.indexOf(AppPrefs.plusMinusIncrement2)
                val next_increment: Float
                // A stored value that is not in the list gives an index of -1, so the next step
                // becomes speedOptions[0], which is 0.1.
                if (index == speedOptions.size - 1)
                    next_increment = speedOptions[0]
                else
                    next_increment = speedOptions[index + 1]

                AppPrefs.plusMinusIncrement2 = next_increment
                updateButtonText()
            }

        })
        updateButtonText()
    }

    private fun updateButtonText() {
        val incrementButton: Button = view!!.findViewById<MaterialButton>(R.id.increment_button)
        // Float text keeps its decimal part, so 1f shows as 1.0s and 0.5f shows as 0.5s.
        incrementButton.text = "${AppPrefs.plusMinusIncrement2}s"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
