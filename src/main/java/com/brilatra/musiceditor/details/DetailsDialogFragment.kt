package com.brilatra.musiceditor.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.details.DetailsDialogFragmentArgs
import app.details.retrieveMetaData
import com.brilatra.musiceditor.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * Bottom sheet with the file and tag details of the file at fileLocation.
 */
class DetailsDialogFragment : BottomSheetDialogFragment() {
    private val argsLazy = navArgs<DetailsDialogFragmentArgs>()
    val args: DetailsDialogFragmentArgs
        get() = argsLazy.value

    /**
     * What the sheet shows: size in bytes, modified and length in milliseconds, bitrate in kbps.
     */
    data class MetaData(
        val filePath: String?,
        val fileName: String,
        val size: Long,
        val modified: Long,
        val length: Long,
        val bitrate: String,
        val trackName: String,
        val albumName: String,
        val artistName: String
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch { retrieveMetaData(this) }
    }
}
