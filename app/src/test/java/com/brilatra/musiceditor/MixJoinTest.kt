package com.brilatra.musiceditor

import android.Manifest
import android.media.MediaScannerConnection
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialcab.MaterialCab
import com.brilatra.musiceditor.AppSession.Companion.seconds
import com.brilatra.musiceditor.media_list.MultiSelectMediaListFragment
import com.brilatra.musiceditor.save_track.SaveTrackFragment
import com.brilatra.musiceditor.selected_tracks.SelectedTracksFragment
import device.DeviceStandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Jobs 5 and 6: mix and join through the multi-select list, its contextual bar and the selected-tracks screen */
@RunWith(RobolectricTestRunner::class)
class MixJoinTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val music by lazy { tmp.newFolder("music") }
    private val s by lazy { AppSession(music) }
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun closeBar() {
        // the bar is one for the whole process
        MaterialCab.destroy()
    }

    /**
     * Two tones of different lengths (Alpha 3 s by Ann, Beta 5 s by Bob), [action] tapped (its empty selected-tracks
     * screen) and `fab_add`: the multi-select list
     */
    private fun open(action: Int) {
        s.tone("a.wav", 3.0, "title=Alpha", "artist=Ann")
        s.tone("b.wav", 5.0, "title=Beta", "artist=Bob")
        DeviceStandIns.install(music)
        shadowOf(s.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        s.activity = controller.get()
        s.idle()
        val actions = s.activity.findViewById<ViewGroup>(R.id.audio_actions)
        val tag = s.app.resources.getInteger(action)
        (0 until actions.childCount).map { actions.getChildAt(it) }.first { it.tag.toString().toInt() == tag }.performClick()
        s.idle()
        assertEquals(emptyList<String>(), titles())
        assertEquals(View.VISIBLE, s.view<View>(R.id.empty).visibility)
        addMore()
    }

    /** `fab_add`: the list, with every row laid out */
    private fun addMore() {
        s.tap(R.id.fab_add)
        s.waitFor("the list") { s.shown() is MultiSelectMediaListFragment && s.view<RecyclerView>(R.id.recycler_view).childCount == 2 }
    }

    /** The activity destroyed and made again, as on a rotation */
    private fun recreate() {
        controller.recreate()
        s.activity = controller.get()
        s.idle(500)
    }

    private fun row(position: Int): View =
        s.activity.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    private fun longPress(position: Int) {
        row(position).performLongClick()
        s.idle()
    }

    private fun tapBarAdd() {
        s.activity.findViewById<Toolbar>(R.id.mcab_toolbar).menu.performIdentifierAction(R.id.action_add, 0)
        s.idle(500)
    }

    private fun barTitle(): String? = s.activity.findViewById<Toolbar>(R.id.mcab_toolbar)?.title?.toString()

    private fun titles(): List<String> {
        val list = s.view<RecyclerView>(R.id.recycler_view)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .map { it.findViewById<TextView>(R.id.title).text.toString() }
    }

    private fun fabActionShown() = s.view<View>(R.id.fab_action).visibility == View.VISIBLE

    @Test
    fun mixOfTheBarsSelectionIsAsLongAsTheLongerInput() {
        open(R.integer.action_mix)
        longPress(0)
        assertEquals("Alpha", barTitle())
        longPress(1)
        assertEquals(s.app.getString(R.string.cab_x_selected, 2), barTitle())
        tapBarAdd()
        assertTrue(s.shown() is SelectedTracksFragment)
        assertEquals(listOf("Alpha", "Beta"), titles())
        assertTrue(fabActionShown())
        s.tap(R.id.fab_action)
        s.idle(500)
        assertTrue(s.shown() is SaveTrackFragment)
        val done = s.saveAndRun().single()
        assertEquals(0, done.completedTask.returnCode)
        assertEquals(listOf("Alpha", "Ann"), listOf(done.completedTask.outputTitle, done.completedTask.outputArtist))
        assertEquals(5.0, seconds(File(done.completedTask.outputPath)), 0.1)
    }

    @Test
    fun joinOfTappedTracksIsAsLongAsBothAndSurvivesRecreation() {
        open(R.integer.action_join)
        // with no bar open a tap adds that one track; one is not enough to go on
        row(1).performClick()
        s.idle(500)
        assertEquals(listOf("Beta"), titles())
        assertFalse(fabActionShown())
        // fab_add: the list again, whose tap extends the selection
        addMore()
        row(0).performClick()
        s.idle(500)
        assertEquals(listOf("Beta", "Alpha"), titles())
        assertTrue(fabActionShown())
        recreate()
        assertEquals(listOf("Beta", "Alpha"), titles())
        assertTrue(fabActionShown())
        s.tap(R.id.fab_action)
        s.idle(500)
        val done = s.saveAndRun().single()
        assertEquals(0, done.completedTask.returnCode)
        // named after the first track, beside the others in the save folder
        assertEquals(listOf("Beta", "Bob"), listOf(done.completedTask.outputTitle, done.completedTask.outputArtist))
        assertEquals("b.mp3", File(done.completedTask.outputPath).name)
        assertEquals(8.0, seconds(File(done.completedTask.outputPath)), 0.1)
    }

    @Test
    fun barTogglesAndCountsTheSelection() {
        open(R.integer.action_mix)
        longPress(1)
        assertEquals("Beta", barTitle())
        // while the bar is open a tap toggles too
        row(0).performClick()
        s.idle()
        assertEquals(s.app.getString(R.string.cab_x_selected, 2), barTitle())
        assertTrue(row(0).isActivated && row(1).isActivated)
        row(1).performClick()
        s.idle()
        assertEquals("Alpha", barTitle())
        assertFalse(row(1).isActivated)
        // the last one toggled off closes the bar and clears the rows
        longPress(0)
        assertFalse(MaterialCab.isActive)
        assertNull(barTitle())
        assertFalse(row(0).isActivated)
        // then a tap adds just that track
        row(1).performClick()
        s.idle(500)
        assertEquals(listOf("Beta"), titles())
    }

    @Test
    fun aChangeInTheLibraryClearsTheSelection() {
        open(R.integer.action_mix)
        longPress(0)
        // a new file in the library (a finished task's output) changes the list under the selection
        val added = s.tone("0.wav", 1.0, "title=Aaron")
        MediaScannerConnection.scanFile(s.app, arrayOf(added.path), null, null)
        s.waitFor("the new row") { s.view<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 3 }
        s.idle(500)
        assertFalse(MaterialCab.isActive)
        assertNull(barTitle())
        assertFalse((0..2).any { row(it).isActivated })
    }

    @Test
    fun removalKeepsTheRestInOrderAndTheListSurvivesRecreation() {
        open(R.integer.action_join)
        longPress(0)
        longPress(1)
        tapBarAdd()
        // the bar's selection extends the one passed in
        addMore()
        longPress(0)
        tapBarAdd()
        assertEquals(listOf("Alpha", "Beta", "Alpha"), titles())
        remove(0)
        assertEquals(listOf("Beta", "Alpha"), titles())
        assertTrue(fabActionShown())
        // to the save screen and back: the removal stays
        s.tap(R.id.fab_action)
        s.idle(500)
        s.activity.onBackPressed()
        s.idle(500)
        assertEquals(listOf("Beta", "Alpha"), titles())
        // under two tracks there is no going on
        remove(1)
        assertEquals(listOf("Beta"), titles())
        assertFalse(fabActionShown())
        assertEquals(View.VISIBLE, s.view<View>(R.id.empty).visibility)
        recreate()
        assertEquals(listOf("Beta"), titles())
        assertFalse(fabActionShown())
    }

    private fun remove(position: Int) {
        s.view<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(R.id.button_close).performClick()
        s.idle(500)
    }
}
