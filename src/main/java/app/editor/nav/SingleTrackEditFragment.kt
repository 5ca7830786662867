/*
 * Base screen for single-track edits. It inflates a shared shell, swaps the subclass's own layout
 * into a stub, and wires the action button to navigate with the subclass's directions and
 * shared-element transitions. Subclasses supply the layout, task type, label and directions. It
 * overrides hooks of the playback base class, and its view cache lives until onDestroyView clears
 * it.
 */
package app.editor.nav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.navigation.NavDirections
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.playback.BasePlaybackFragment
import app.ui.AppLogger
import com.brilatra.musiceditor.R
import java.util.HashMap

abstract class SingleTrackEditFragment : BasePlaybackFragment() {
    abstract fun getLayoutResource(): Int
    abstract fun getTaskType(): Int
    abstract fun getButtonLabel(): String
    abstract fun getNavDirections(): NavDirections

    /**
     * Returns 4 in landscape and 2 in portrait to the playback base class.
     */
    override fun getWidthDivisor(): Int = if (isLandscape()) 4 else 2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_single_track_edit, container, false)
        val stub = view.findViewById<ViewStub>(R.id.function_layout_stub)
        // The stub's layout must be set before inflate(), which replaces the stub with the
        // subclass layout so its views exist by onViewCreated.
        stub.layoutResource = getLayoutResource()
        stub.inflate()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isLandscape()) {
            val stub = view.findViewById<View>(R.id.function_layout_stub)
            stub.setPadding(stub.paddingLeft, 0, stub.paddingRight, stub.paddingBottom)
            // shrink the texts to 85% in landscape
            for (id in listOf(R.id.function_text, R.id.title, R.id.subtitle)) {
                val tv = view.findViewById<TextView>(id)
                // textSize reads pixels but its setter takes sp, so dividing by scaledDensity
                // converts back. For example, 32 px at scaledDensity 2 becomes 13.6 sp, about 27.2
                // px. Without the division the text would grow instead of shrink.
                tv.textSize = tv.textSize * 0.85f / requireContext().resources.displayMetrics.scaledDensity
            }
        }
    }

    override fun setupPlayButton() {
        super.setupPlayButton()

        // The icon is chosen from the subclass's task type.
        val icon = AppLogger.resolveIcon(resources, getTaskType())
        (findCachedView(R.id.fab_action) as ExtendedFloatingActionButton).icon = requireActivity().getDrawable(icon)
        (findCachedView(R.id.fab_action) as ExtendedFloatingActionButton).text = getButtonLabel()
        (findCachedView(R.id.fab_action) as ExtendedFloatingActionButton).setOnClickListener {
            val fab = findCachedView(R.id.fab_action) as ExtendedFloatingActionButton
            // Landscape and portrait layouts use different container ids. ScrollView is a
            // FrameLayout, so both fit the declared type.
            val scrollView: FrameLayout = if (isLandscape()) findCachedView(R.id.function_scrollview_layout_land) as ScrollView else findCachedView(R.id.function_scrollview_layout) as FrameLayout
            // Pairs the button and container with transition names that the destination must also
            // use for the animated hand-off.
            val extras = FragmentNavigatorExtras(
                fab to "saveTransition",
                scrollView to "scrollTransition",
            )
            // navigation errors are ignored
            try {
                val controller = findNavController()
                val directions = getNavDirections()
                controller.navigate(
                    directions.actionId,
                    directions.arguments,
                    null,
                    extras,
                )
            } catch (e: Exception) {
            }
        }
        (findCachedView(R.id.fab_action) as ExtendedFloatingActionButton).contentDescription = getButtonLabel()
    }

    /**
     * Maps view ids to the views found in the current hierarchy. It is created lazily and emptied
     * when the view is destroyed.
     */
    private var viewCache2: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap()
        }
        // A stored null looks the same as a miss, so an id absent from the layout is searched
        // again on every call.
        var cached = viewCache2!![id]
        if (cached == null) {
            // Before the view exists or after it is destroyed there is no root, so this returns
            // null without caching anything.
            val root = view ?: return null
            cached = root.findViewById<View>(id)
            viewCache2!![id] = cached
        }
        return cached
    }

    override fun clearViewCache() { viewCache2?.clear() }
    /**
     * Clearing after super keeps views from the old hierarchy from being returned once the view is
     * recreated.
     */
    override fun onDestroyView() { super.onDestroyView(); clearViewCache() }
}
