/*
 * Checks that a fresh MainActivity shows three bottom tabs in order with Functions selected, and
 * the nine action tiles in a fixed order, each with its own label.
 */
package com.brilatra.musiceditor

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheThreeTabsAndTheNineActions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        // Compared item by item, so the tab order matters as well as the set.
        assertEquals(listOf(R.id.functions, R.id.queued_tasks, R.id.completed_tasks), (0 until tabs.size()).map { tabs.getItem(it).itemId })
        assertEquals(R.id.functions, activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)

        val actions = activity.findViewById<ViewGroup>(R.id.audio_actions)
        val res = activity.resources
        // Tiles must carry these action integers as tags in exactly this order.
        val expected = listOf(R.integer.action_mix, R.integer.action_join, R.integer.action_cut, R.integer.action_speed,
            R.integer.action_pitch, R.integer.action_split, R.integer.action_omit, R.integer.action_reverse, R.integer.action_volume)
            .map { res.getInteger(it) }
        val shown = (0 until actions.childCount).map { actions.getChildAt(it) as TextView }
        assertEquals(expected, shown.map { it.tag.toString().toInt() })
        // Nine distinct non-blank texts: no tile is unlabelled and no two share a label.
        assertEquals(9, shown.map { it.text.toString() }.filter { it.isNotBlank() }.distinct().size)
    }
}
