/*
 * Shows the player screen for one track taken from the navigation arguments, filling in the hooks
 * BasePlaybackFragment asks for. The waveform view model is built lazily by a factory given the
 * track's location with reuseCache set, so the navigation arguments must be readable before the
 * view model is first used.
 */
package com.brilatra.musiceditor.media_player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.editor.nav.AudioViewModelFactory
import app.editor.nav.WaveformViewModel
import app.playback.BasePlaybackFragment
import app.playback.MediaPlayerFragmentArgs
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack

class MediaPlayerFragment : BasePlaybackFragment() {

    /**
     * Built on first access rather than at construction, because requireContext and the navigation
     * arguments only work once the fragment is attached.
     */
    private val waveformViewModel: WaveformViewModel by viewModels {
        AudioViewModelFactory(
            requireContext(), getTrack().location, reuseCache = true
        )
    }
    private val navArgs by navArgs<MediaPlayerFragmentArgs>()
    override fun getTrack(): MediaTrack {
        return navArgs.selectedTrack
    }

    override val viewModel: WaveformViewModel get() {
        return waveformViewModel
    }

    override fun getWidthDivisor(): Int {
        return 2
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_media_player, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
