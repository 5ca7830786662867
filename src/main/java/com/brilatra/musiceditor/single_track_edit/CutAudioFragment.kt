/*
 * Fills in the hooks of RangeSeekBarFragment for the cut task, supplying the range_seekbar_cut
 * layout and the track, task type and label it works on.
 */
package com.brilatra.musiceditor.single_track_edit

import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.editor.nav.CutAudioArgs
import app.editor.nav.ActionCutAudioFragmentToSaveTrackFragment
import app.editor.nav.RangeSeekBarFragment
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import it.sephiroth.android.library.rangeseekbar.RangeSeekBar

/**
 * Every value comes from CutAudioArgs; finishing navigates to the save-track destination with the
 * task built by createTask.
 */
class CutAudioFragment : RangeSeekBarFragment() {
  private val argsLazy = navArgs<CutAudioArgs>()
  override fun getTrack(): MediaTrack = args.selectedTrack

  override fun getNavDirections(): NavDirections = ActionCutAudioFragmentToSaveTrackFragment(createTask())

  override fun getTaskType(): Int = args.taskTypeInt
  override fun getButtonLabel(): String = args.taskTypeString

  /**
   * Looked up by id on each read; requireView throws if the fragment has no view yet or it was
   * destroyed.
   */
  override val rangeSeekBar: RangeSeekBar
    get() = requireView().findViewById(R.id.range_seekbar)

  override val seekBarLayoutId: Int
    get() = R.layout.range_seekbar_cut

  private val args: CutAudioArgs get() = argsLazy.value
}
