/*
 * Fills in the hooks of RangeSeekBarFragment for the omit task, reading the track, task type and
 * label from OmitAudioFragmentArgs and supplying the range_seekbar_omit layout. Finishing
 * navigates to the save-track destination with the task that createTask builds.
 */
package com.brilatra.musiceditor.single_track_edit

import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.editor.nav.ActionOmitAudioFragmentToSaveTrackFragment
import app.editor.nav.OmitAudioFragmentArgs
import app.editor.nav.RangeSeekBarFragment
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import it.sephiroth.android.library.rangeseekbar.RangeSeekBar

class OmitAudioFragment : RangeSeekBarFragment() {
  private val argsLazy = navArgs<OmitAudioFragmentArgs>()
  override fun getTrack(): MediaTrack = args.selectedTrack

  override fun getNavDirections(): NavDirections = ActionOmitAudioFragmentToSaveTrackFragment(createTask())

  override fun getTaskType(): Int = args.taskTypeInt
  override fun getButtonLabel(): String = args.taskTypeString

  /**
   * Looked up by id on each read, so it throws through requireView whenever the fragment has no
   * view.
   */
  override val rangeSeekBar: RangeSeekBar
    get() = requireView().findViewById(R.id.range_seekbar)

  override val seekBarLayoutId: Int
    get() =  R.layout.range_seekbar_omit

  private val args: OmitAudioFragmentArgs get() = argsLazy.value
}
