/*
 * Sets the heading of the single-track edit screens from the task type, after the parent class has
 * bound the track info. The type is matched against integer resources, so the values come from
 * resources at run time.
 */
package app.editor.nav

import android.widget.TextView
import com.brilatra.musiceditor.R

abstract class VolumeFunctionFragment : SingleTrackEditFragment()  {
    // shows the prompt that matches the current edit action
    override fun bindTrackInfo() {
        super.bindTrackInfo()
        // view!! and requireContext both throw unless the fragment is attached and has a view, so
        // this only works while the view exists.
        val titleText: TextView = view!!.findViewById(R.id.function_text)
        val context = requireContext()
        val taskType = getTaskType()
        val resources = context.resources

        // Cut and omit share the range prompt. Any task type outside these six action integers
        // throws IllegalArgumentException.
        val text = when(taskType) {
            // Branches are tried from top to bottom, so the first resource whose value equals the
            // task type decides the heading.
            resources.getInteger(R.integer.action_cut) -> context.getString(R.string.label_select_range)
            resources.getInteger(R.integer.action_speed) -> context.getString(R.string.label_select_speed)
            resources.getInteger(R.integer.action_split) -> context.getString(R.string.label_select_point)
            resources.getInteger(R.integer.action_omit) -> context.getString(R.string.label_select_range)
            resources.getInteger(R.integer.action_volume) -> context.getString(R.string.label_select_volume)
            resources.getInteger(R.integer.action_pitch) -> context.getString(R.string.label_select_pitch)
            else -> throw IllegalArgumentException()
        }

        titleText.text = text
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
