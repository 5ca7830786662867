/*
 * Lets the user choose an output encoder, a bitrate, file names, track titles and an artist for a
 * queued task, and checks those fields before saving. The task arrives through navigation
 * arguments. onActivityCreated fills the two dropdowns from AppPrefs and connects the save button.
 * onViewStateRestored fills in any empty text field from the task, then adds watchers and input
 * filters; for a split action it also shows a second filename field and a second track field.
 * Every view lookup goes through getViewById, which caches views until onDestroyView clears the
 * cache. The listeners and watchers receive this fragment, and buildOutputPath and validateInputs
 * are public.
 */
package com.brilatra.musiceditor.save_track

import android.content.res.Resources
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionInflater

import app.ui.savetrack.Filename2ValidationWatcher
import app.ui.savetrack.FilenameInputFilter
import app.ui.savetrack.FilenameValidationWatcher
import app.ui.savetrack.NumericTextWatcher
import app.ui.savetrack.QueueTaskClickListener
import app.ui.savetrack.SaveTrackFragmentArgs
import app.ui.savetrack.StringArrayAdapter
import app.ui.savetrack.Track2ValidationWatcher
import app.ui.savetrack.FileTypeTextWatcher
import app.ui.savetrack.TrackNameValidationWatcher

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.Task

import java.io.File

/**
 * Needs the navigation arguments to carry a SaveTrackFragmentArgs with an originalTask, because
 * task and isSplitAction both read it.
 */
class SaveTrackFragment : Fragment() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /*
     *  Lifecycle events
     */

    private var viewCache: HashMap<Int, View>? = null
    private val navArgs by navArgs<SaveTrackFragmentArgs>()
    /**
     * Lazy, so the arguments are read on first use rather than at construction, when they are not
     * yet attached.
     */
    val task: Task by lazy { navArgs.originalTask }
    /**
     * requireContext throws when the fragment is not attached, so the first read must happen while
     * it is attached.
     */
    val appResources: Resources by lazy { requireContext().resources }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the platform move transition as the shared-element enter transition, so a view
        // shared with the previous screen animates into its place here.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
    }

    /**
     * The layout is inflated without a parent; the fragment manager adds the returned view to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_save_track, null)

    /**
     * Runs after onCreateView, so the view exists and getViewById can find the dropdowns and the
     * button.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bind dropdown menus to their listeners
        val fileTypes = appResources.getStringArray(R.array.file_type_array)
        val fileArrayAdapter = StringArrayAdapter(requireContext(), R.layout.spinner_item, fileTypes)
        val fileListView: AutoCompleteTextView = getViewById(R.id.encoder_dropdown)
        fileListView.setAdapter(fileArrayAdapter)
        // Maps the stored file type to its position in file_type_array, for example "ogg" gives 2,
        // the third entry. Any other value throws and stops the screen. Passing false to setText
        // shows the text without filtering the dropdown list.
        fileListView.setText(
                fileArrayAdapter.getItem(
                        when (AppPrefs.fileType2) {
                            "mp3"  -> 0
                            "m4a"  -> 1
                            "ogg"  -> 2
                            "opus" -> 3
                            "flac" -> 4
                            "wav"  -> 5
                            else -> throw IllegalArgumentException()
                        }).toString(), false
        )
        // Added after setText, so setting the initial value does not trigger the watcher.
        fileListView.addTextChangedListener(FileTypeTextWatcher())

        val bitRates = appResources.getStringArray(R.array.bitrate_array)
        val bitRateArrayAdapter = StringArrayAdapter(requireContext(), R.layout.spinner_item, bitRates)

        val bitRateListView: AutoCompleteTextView = getViewById(R.id.bitrate_dropdown)
        bitRateListView.setAdapter(bitRateArrayAdapter)
        // Same mapping for the stored bitrate, for example 192 gives index 2 of bitrate_array. A
        // value outside the five listed throws.
        bitRateListView.setText(
                bitRateArrayAdapter.getItem(
                        when (AppPrefs.fileKbps2) {
                            96 -> 0
                            128 -> 1
                            192 -> 2
                            256 -> 3
                            320 -> 4
                            else -> throw IllegalArgumentException()
                        }).toString(), false
        )
        bitRateListView.addTextChangedListener(NumericTextWatcher(this, bitRateArrayAdapter))

        val mButtonSave: Button = getViewById(R.id.button_save)
        mButtonSave.setOnClickListener(QueueTaskClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views from the destroyed hierarchy; otherwise getViewById would return them
        // after the view is recreated.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pans the window instead of resizing it, so the focused field stays visible above the
        // soft keyboard.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Runs after saved field text is restored, so the empty checks below fill in defaults only
     * where nothing was restored.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val splitAction = isSplitAction()
        if (splitAction) {
            // If the action is split, show extra fields
            getViewById<TextView>(R.id.label_filename2).visibility = View.VISIBLE
            getViewById<TextInputLayout>(R.id.layout_filename2).visibility = View.VISIBLE
            getViewById<TextView>(R.id.label_trackname2).visibility = View.VISIBLE
            getViewById<TextInputLayout>(R.id.layout_trackname2).visibility = View.VISIBLE
            getViewById<TextView>(R.id.label_filename).text = getString(R.string.label_save_output_filename1)
            getViewById<TextView>(R.id.label_trackname).text = getString(R.string.label_save_output_tracktitle1)
            // Moves focus downward from the last visible filename field to the first track name
            // field in both modes.
            getViewById<EditText>(R.id.edit_text_filename2).nextFocusDownId = R.id.edit_text_trackname
        } else {
            getViewById<EditText>(R.id.edit_text_filename).nextFocusDownId = R.id.edit_text_trackname
        }

        // Takes the last path segment as the default name, so "/music/song" gives "song", and then
        // "song 1" and "song 2" for a split.
        val originalName = File(task.outputPath).name
        val split1ExtensionName = String.format("%d", 1)
        val split2ExtensionName = String.format("%d", 2)
        val originalNameWithSplitExtension1 = "$originalName $split1ExtensionName"
        val originalNameWithSplitExtension2 = "$originalName $split2ExtensionName"

        // Throws if selectedTracks is empty or if its first item is not a MediaTrack.
        val originalTrackName = (task.selectedTracks[0] as MediaTrack).trackName
        val originalArtistName = (task.selectedTracks[0] as MediaTrack).artistName

        val etfilename1 = getViewById<EditText>(R.id.edit_text_filename)
        if (etfilename1.text.toString() == "") {
            etfilename1.setText(if (isSplitAction()) originalNameWithSplitExtension1 else originalName)
        }
        etfilename1.addTextChangedListener(FilenameValidationWatcher(this, originalNameWithSplitExtension1, originalName))

        val etfilename2 = getViewById<EditText>(R.id.edit_text_filename2)
        // The second filename is filled in only for a split, but its watcher is added in both
        // modes.
        if (isSplitAction() && etfilename2.text.toString() == "") {
            etfilename2.setText(originalNameWithSplitExtension2)
        }
        etfilename2.addTextChangedListener(Filename2ValidationWatcher(this, originalNameWithSplitExtension2))

        val ettrack1 = getViewById<EditText>(R.id.edit_text_trackname)
        if (ettrack1.text.toString() == "") {
            ettrack1.setText(originalTrackName)
        }
        ettrack1.addTextChangedListener(TrackNameValidationWatcher(this, originalTrackName))

        val ettrack2 = getViewById<EditText>(R.id.edit_text_trackname2)
        // Filled in even when the field is hidden because the action is not a split.
        if (ettrack2.text.toString() == "") {
            ettrack2.setText(originalTrackName)
        }
        ettrack2.addTextChangedListener(Track2ValidationWatcher(this, originalTrackName))

        val etArtist = getViewById<EditText>(R.id.edit_text_artistname)
        if (etArtist.text.toString() == "") {
            etArtist.setText(originalArtistName)
        }

        // The five fields share one filter instance and one filter array.
        val filenameFilter = FilenameInputFilter()
        val simpleInputFilter = arrayOf<InputFilter>(filenameFilter)
        getViewById<EditText>(R.id.edit_text_filename).filters = simpleInputFilter
        getViewById<EditText>(R.id.edit_text_filename2).filters = simpleInputFilter
        getViewById<EditText>(R.id.edit_text_trackname).filters = simpleInputFilter
        getViewById<EditText>(R.id.edit_text_trackname2).filters = simpleInputFilter
        getViewById<EditText>(R.id.edit_text_artistname).filters = simpleInputFilter
    }

    /**
     * True only when the task type equals the integer resource action_split.
     */
    fun isSplitAction() =
            navArgs.originalTask.taskType == appResources.getInteger(R.integer.action_split)


    /*
     *             Methods
     */

    fun <T : View> getViewById(@IdRes viewId: Int): T {
        // The cast is unchecked, so asking for the wrong type for an id fails with
        // ClassCastException where the caller uses the result, not here.
        viewCache?.get(viewId)?.let { return (@Suppress("UNCHECKED_CAST") (it as T)) }
        // Throws if the fragment has no view yet or has lost it, or if no view has this id.
        val cachedView =
                view?.findViewById<T>(viewId)
                        ?: throw IllegalStateException("This fragment contains no views with ID $viewId.")
        // The map is created on the first cache miss after construction and is then reused,
        // because onDestroyView only clears it.
        if (viewCache == null) viewCache = hashMapOf()
        viewCache?.set(viewId, cachedView)
        return cachedView
    }

    /**
     * Joins the directory of the task's output path, the field's text and a dot plus the encoder
     * dropdown's text. For example, "/music/a.mp3", the text "b" and "flac" give "/music/b.flac".
     */
    fun buildOutputPath(text: EditText): String {
        val fileTypeListView: AutoCompleteTextView = getViewById(R.id.encoder_dropdown)
        val encoder = "." + fileTypeListView.text
        return File(File(task.outputPath).parent, text.text.toString() + encoder).absolutePath
    }

    /**
     * Only an exactly empty field counts as invalid; a field of spaces passes. Each empty field
     * gets an error shown, and each filled field has its error cleared, so every check runs and
     * all blank fields are flagged together.
     */
    fun validateInputs(): Boolean {
        var valid = true
        var etfilename: TextInputEditText = getViewById(R.id.edit_text_filename)
        if (etfilename.text.toString() == "") {
            val mLabelFilename: TextInputLayout = getViewById(R.id.layout_filename)
            mLabelFilename.error = requireContext().getString(R.string.toast_blank_file)
            val mLabelFilenameNew: TextInputLayout = getViewById(R.id.layout_filename)
            mLabelFilenameNew.isErrorEnabled = true
            valid = false
        } else {
            val mLabelFilenameNew: TextInputLayout = getViewById(R.id.layout_filename)
            mLabelFilenameNew.isErrorEnabled = false
        }
        if (isSplitAction()) {
            etfilename = getViewById(R.id.edit_text_filename2)
            if (etfilename.text.toString() == "") {
                val mLabelFilename: TextInputLayout = getViewById(R.id.layout_filename2)
                mLabelFilename.error = requireContext().getString(R.string.toast_blank_file)
                val mLabelFilenameNew: TextInputLayout = getViewById(R.id.layout_filename2)
                mLabelFilenameNew.isErrorEnabled = true
                valid = false
            } else {
                val mLabelFilenameNew: TextInputLayout = getViewById(R.id.layout_filename2)
                mLabelFilenameNew.isErrorEnabled = false
            }
        } else {
            // When the action is not a split, the hidden second field's error is turned off so it
            // never blocks saving.
            val mLabelFilenameNew: TextInputLayout = getViewById(R.id.layout_filename2)
            mLabelFilenameNew.isErrorEnabled = false
        }
        val etTrack1 = getViewById<TextInputEditText>(R.id.edit_text_trackname)
        if (etTrack1.text.toString() == "") {
            val mLabelTrackname: TextInputLayout = getViewById(R.id.layout_trackname)
            mLabelTrackname.error = requireContext().getString(R.string.toast_blank_track)
            val mLabelTracknameNew: TextInputLayout = getViewById(R.id.layout_trackname)
            mLabelTracknameNew.isErrorEnabled = true
            valid = false
        } else {
            val mLabelTracknameNew: TextInputLayout = getViewById(R.id.layout_trackname)
            mLabelTracknameNew.isErrorEnabled = false
        }
        if (isSplitAction()) {
            val etTrack2 = getViewById<TextInputEditText>(R.id.edit_text_trackname2)
            if (etTrack2.text.toString() == "") {
                val mLabelTrackname2: TextInputLayout = getViewById(R.id.layout_trackname2)
                mLabelTrackname2.error = requireContext().getString(R.string.toast_blank_track)
                val mLabelTracknameNew2: TextInputLayout = getViewById(R.id.layout_trackname2)
                mLabelTracknameNew2.isErrorEnabled = true
                // Returns at once, but this is the last check, so the result matches falling
                // through with valid set to false.
                return false
            } else {
                val mLabelTracknameNew2: TextInputLayout = getViewById(R.id.layout_trackname2)
                mLabelTracknameNew2.isErrorEnabled = false
            }
        } else {
            // Same handling for the hidden second track field when the action is not a split.
            val mLabelTrackname: TextInputLayout = getViewById(R.id.layout_trackname2)
            mLabelTrackname.isErrorEnabled = false
        }
        return valid
    }

}
