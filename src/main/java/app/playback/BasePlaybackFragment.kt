/*
 * Base fragment for a single-track player screen that keeps a media player, a seek bar and a
 * horizontally scrollable waveform showing the same position in milliseconds. onViewCreated binds
 * the track labels and play button and sizes the waveform from the track duration. It also
 * registers the seek bar, scroll and scroll-stop listeners and the waveform and position
 * observers, then starts the waveform service and collects any stored waveform from the database.
 * Player positions arrive as PlaybackPosition values, and toFraction turns each into a 0..1 share
 * that drives the seek bar, labels, wave progress and scroll. User drags on the seek bar or
 * waveform reach the player through viewModel.observer.seekTo, while lastProgress keeps the last
 * shown position for saving and restoring.
 */
package app.playback

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionInflater
import app.editor.nav.AudioViewModelFactory
import app.editor.nav.WaveformViewModel
import app.ui.AppLogger
import com.brilatra.musiceditor.R
import com.brilatra.musiceditor.database.MediaTrack
import com.brilatra.musiceditor.database.MusicEditorDatabase
import com.brilatra.musiceditor.single_track_edit.MeHorizontalScrollView
import com.brilatra.musiceditor.single_track_edit.WaveformService
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import rm.com.audiowave.AudioWaveView

/**
 * Subclasses supply the track and the divisor for the filler width; viewModel is built from that
 * track's location, so getTrack must work by the time onCreate first touches viewModel.
 */
abstract class BasePlaybackFragment : Fragment() {

    /**
     * Last position in ms shown by updateProgress; replaced from the saved bundle in
     * onActivityCreated and used there as the seek target.
     */
    private var lastProgress = INITIAL_PROGRESS
    /** The position that onSaveInstanceState writes out, in ms */
    protected val savedProgress get() = lastProgress

    // Use the 'by viewModels()' Kotlin property delegate
    // from the fragment-ktx artifact
    open val viewModel: WaveformViewModel by viewModels {
        // The factory reads getTrack().location, so the subclass's track must already be available
        // when viewModel is first accessed.
        AudioViewModelFactory(requireContext(), getTrack().location)
    }

    // store since redundant calls
    private val appResources by lazy { requireContext().resources }
    /**
     * Read from a boolean resource, so the value follows the resource qualifiers of the current
     * configuration.
     */
    fun isLandscape(): Boolean = appResources.getBoolean(R.bool.is_landscape)
    abstract fun getTrack(): MediaTrack
    /**
     * The screen width in pixels is divided by this to size each blank filler beside the wave; the
     * division is integer, so zero is not allowed.
     */
    abstract fun getWidthDivisor(): Int

    /**
     * Duration of the track in ms, read once from its metadata; 0 if it can't be read.
     */
    val duration: Int by lazy {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(getTrack().location)
            val durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // A missing duration key makes !! throw and a non-numeric value makes toInt throw;
            // both land in the catch and yield 0.
            durationStr!!.toInt()
        } catch (e: Exception) {
            0
        } finally {
            // Runs in finally, so the retriever is released on success and on failure alike.
            mmr.release()
        }
    }

    /**
     * Gives the position's share of the duration, clamped to 0..1. Example: 30000 of 120000 gives
     * 0.25; 0 of 0 gives NaN and 5000 of 0 gives infinity, and both become 0; a position past the
     * end gives 1.
     */
    fun toFraction(posInfo: PlaybackPosition): Double {
        var fraction: Double = posInfo.position.toDouble() / posInfo.duration
        if (fraction < LOWER_FRACTION_BOUND || fraction.isNaN() || fraction.isInfinite()) fraction = LOWER_FRACTION_BOUND.toDouble()
        if (fraction > UPPER_FRACTION_BOUND) fraction = UPPER_FRACTION_BOUND.toDouble()
        return fraction
    }

    companion object {

        /**
         * Progress used until a saved one is restored
         */
        private const val INITIAL_PROGRESS = 0

        // lower and upper bound for a fraction
        private const val LOWER_FRACTION_BOUND: Int = 0
        private const val UPPER_FRACTION_BOUND: Int = 1

        /**
         * transforms an x scroll value to a fraction of the wave width, clamped to 0..1
         */
        fun BasePlaybackFragment.scrollToFraction(scrollX: Int): Float {
            // Needs the fragment's view to exist, since requireView is used.
            val view = requireView().findViewById<AudioWaveView>(R.id.wave)
            // Example: scrollX 300 on a 1200 px wave gives 0.25; a width of 0 before layout gives
            // 0 instead of dividing by zero.
            val p: Float = if (view.width == 0) {
                0f
            } else {
                scrollX.toFloat() / view.width
            }
            return (if (p < LOWER_FRACTION_BOUND) LOWER_FRACTION_BOUND.toFloat()
            else p).let {
                if (it > UPPER_FRACTION_BOUND) UPPER_FRACTION_BOUND.toFloat() else it
            }
        }
    }

    /**
     * Does nothing while the observer has no player; otherwise it flips on player.isPlaying and
     * mirrors the new state into playingState, which drives the button icon set up in
     * setupPlayButton.
     */
    open fun togglePlayback() {
        viewModel.observer.player?.let { player ->
            if (player.isPlaying) {
                viewModel.observer.playingState.value = false
                player.pause()
            } else {
                player.start()
                viewModel.observer.playingState.value = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The shared views use the platform move transition; their transition names are set from
        // the track location at the end of onViewCreated.
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        // Lets the observer receive this fragment's lifecycle events; this is also the first
        // access that creates viewModel.
        lifecycle.addObserver(viewModel.observer)
    }

    /** Looks a view up in this fragment's view; subclasses may cache the lookups */
    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Does nothing by default; pairs with findCachedView for subclasses that keep cached views.
     */
    open fun clearViewCache() {}

    open fun setupPlayButton() {
        requireView().findViewById<ImageButton>(R.id.play_button).apply {
            setOnClickListener {
                togglePlayback()
            }
        }
        // Tied to viewLifecycleOwner, so icon updates stop with the view; a null state shows the
        // play icon.
        viewModel.observer.playingState.observe(viewLifecycleOwner) { playing ->
            requireView().findViewById<ImageButton>(R.id.play_button)
                .setImageResource(if (playing == true) R.drawable.ic_pause_white_36dp else R.drawable.ic_play_arrow_white_36dp)
        }
    }

    open fun bindTrackInfo() {
        requireView().findViewById<TextView>(R.id.title).also { titleView ->
            titleView.text = getTrack().trackName
        }
        requireView().findViewById<TextView>(R.id.subtitle).also { subtitleView ->
            subtitleView.text = getTrack().artistName
        }
    }

    /**
     * The seek bar max is the duration in ms, so fraction times max maps back to ms: 0.25 with max
     * 120000 gives progress 30000. lastProgress stores the raw position, not the clamped one.
     */
    fun updateProgress(posInfo: PlaybackPosition) {
        val progress = toFraction(posInfo)
        requireView().findViewById<AppCompatSeekBar>(R.id.play_seek).also { seekBar ->
            seekBar.progress = (progress * seekBar.max).toInt()
        }
        lastProgress = posInfo.position
    }

    /**
     * Unlike the seek bar, the labels show the raw position and duration with no clamping.
     */
    fun updateTimeLabels(posInfo: PlaybackPosition) {
        requireView().findViewById<TextView>(R.id.duration_text).also { durationView ->
            durationView.text = AppLogger.formatDuration(posInfo.duration.toLong())
        }
        requireView().findViewById<TextView>(R.id.progress_text).also { progressView ->
            progressView.text = AppLogger.formatDuration(posInfo.position.toLong())
        }
    }

    /**
     * Moves only the view, not the player. Example: fraction 0.5 on a 1200 px wave scrolls to x
     * 600.
     */
    fun seekToPosition(posInfo: PlaybackPosition) {
        val scrollFraction = toFraction(posInfo)
        updateWaveProgress(posInfo)
        val wave = requireView().findViewById<AudioWaveView>(R.id.wave)
        val scrollX: Int = (wave.width * scrollFraction).toInt()
        // scrollListener acts only while scrollView.touching is true, so this programmatic scroll
        // does not feed back into the labels through it.
        requireView().findViewById<MeHorizontalScrollView>(R.id.wave_scroll)
            .smoothScrollTo(scrollX, 0)
    }

    fun updateWaveProgress(posInfo: PlaybackPosition) {
        val pr = toFraction(posInfo)
        val wave = requireView().findViewById<AudioWaveView>(R.id.wave)
        // The fraction is scaled to 0..100 before it is passed to the wave.
        wave.setProgress(pr.toFloat() * 100f)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read in onActivityCreated.
        outState.putInt("com.brilatra.musiceditor.LAST_PROGRESS", this.lastProgress)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindTrackInfo()
        setupPlayButton()
        requireView().findViewById<AppCompatSeekBar>(R.id.play_seek).also { seekBar ->
            seekBar.max = duration
            seekBar.setOnSeekBarChangeListener(PlaybackSeekListener(this))
        }

        // pad both sides of the wave with blank fillers sized from the screen width
        val fillerLeft = requireView().findViewById<View>(R.id.fillerl)
        val filler = fillerLeft.layoutParams as LinearLayout.LayoutParams
        val dm: DisplayMetrics = requireActivity().resources.displayMetrics
        val pixels = dm.widthPixels
        // Example: a 1080 px wide screen with divisor 2 gives 540 px on each side.
        filler.width = pixels / getWidthDivisor()
        fillerLeft.layoutParams = filler
        // Both fillers share one LayoutParams instance, so they always get the same width.
        requireView().findViewById<View>(R.id.fillerr).layoutParams = filler

        // make wave the length of the duration
        val targetWave = requireView().findViewById<AudioWaveView>(R.id.wave)
        val waveParams = targetWave.layoutParams
        var waveWidth: Int
        // note duration of 1000 is equal to 1 second - 5dp per second, capped at 2000dp
        val raw = duration / 1000.0 * 5.0
        val wid = if (raw > 2000) 2000.0 else raw
        // Converts the dp value to pixels with the screen density.
        waveWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            wid.toFloat(),
            requireContext().resources.displayMetrics
        ).toInt()

        // cap the width at the largest pbuffer width the EGL configs support, but at least 2048
        val engOpenGLES =
            EGLContext.getEGL() as EGL10
        val engOpenGLESDisplay: EGLDisplay? =
            engOpenGLES.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        // The display must be initialized before configs are queried; the first eglGetConfigs
        // call, with a null array, only reports how many configs there are.
        engOpenGLES.eglInitialize(engOpenGLESDisplay, IntArray(2))
        val rgnConfigAttr = IntArray(1)
        engOpenGLES.eglGetConfigs(engOpenGLESDisplay, null, 0, rgnConfigAttr)
        val rgnConfig =
            arrayOfNulls<EGLConfig>(rgnConfigAttr[0])
        // The second call fills the array sized from that count.
        engOpenGLES.eglGetConfigs(engOpenGLESDisplay, rgnConfig, rgnConfig.size, rgnConfigAttr)
        val iConfigAttribVal = IntArray(1)
        var iMaxTextureSize = 0
        for (iIndx in 0 until rgnConfigAttr[0]) {
            engOpenGLES.eglGetConfigAttrib(
                engOpenGLESDisplay,
                rgnConfig[iIndx],
                EGL10.EGL_MAX_PBUFFER_WIDTH,
                iConfigAttribVal
            )
            // Keeps the largest EGL_MAX_PBUFFER_WIDTH over all configs.
            if (iMaxTextureSize < iConfigAttribVal[0]) iMaxTextureSize = iConfigAttribVal[0]
        }
        // The display is terminated right after the query; only the number is kept.
        engOpenGLES.eglTerminate(engOpenGLESDisplay)
        // If no config reports a width, the value stays 0 and the 2048 floor applies: a 4000 px
        // wave stays 4000 on a device reporting 4096, but becomes 2048 when 0 is reported.
        iMaxTextureSize = Math.max(iMaxTextureSize, 2048)
        waveWidth = Math.min(waveWidth, iMaxTextureSize)


        waveParams.width = waveWidth
        targetWave.layoutParams = waveParams

        /*
        Critical for the scrollview to keep track of scroll!!
        * therefore put in creation event
        */
        val scrollView = requireView().findViewById<MeHorizontalScrollView>(R.id.wave_scroll)
        val vto: ViewTreeObserver = scrollView.viewTreeObserver
        // Listeners can only be added to a live ViewTreeObserver.
        if (vto.isAlive) vto.addOnScrollChangedListener(scrollListener)
        // seek once scrolling stops
        scrollView.setOnScrollStoppedListener(ScrollStopListener(this))

        // Both observers are tied to viewLifecycleOwner, so waveform and position updates stop
        // when the view is destroyed.
        viewModel.waveform.observe(viewLifecycleOwner, WaveformDataObserver(this))
        viewModel.observer.positionState.observe(viewLifecycleOwner, WaveformPositionObserver(this))

        // The action and the file path extra tell WaveformService which file to handle.
        val intent = Intent(viewModel.appContext, WaveformService::class.java)
        intent.action = "com.brilatra.musiceditor.single_track_edit.action.HANDLE_WAVEFORM"
        intent.putExtra("com.brilatra.musiceditor.single_track_edit.extra.PARAM1", viewModel.filePath)
        // startForegroundService exists only from Android O, so older versions fall back to
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewModel.appContext.startForegroundService(intent)
        } else {
            viewModel.appContext.startService(intent)
        }
        // Stored waveforms are pushed into mutableWaveform. Any flow error is dropped by catch,
        // which ends collection. The flow runs in the view lifecycle, so each view collects once.
        MusicEditorDatabase.getInstance(viewModel.appContext).waveformDao()
            .getWaveform(viewModel.filePath, viewModel.fileLength).onEach {
                viewModel.mutableWaveform.value = it
            }.catch { }.launchIn(viewLifecycleOwner.lifecycleScope)

        requireView().findViewById<TextView>(R.id.title).apply {
            // Each shared view gets a name built from the track location plus its own suffix, so
            // the four names of one track are distinct.
            transitionName = getTrack().location
        }
        requireView().findViewById<TextView>(R.id.subtitle).apply {
            transitionName = getTrack().location + "sub"
        }
        requireView().findViewById<View>(R.id.playback_layout).apply {
            transitionName = getTrack().location + "layout"
        }
        requireView().findViewById<ImageButton>(R.id.play_button).apply {
            transitionName = getTrack().location + "image"
        }
    }

    /**
     * Runs after onViewCreated, so the position is restored once the views exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            lastProgress = it.getInt("com.brilatra.musiceditor.LAST_PROGRESS")
        }
        // A null playing state counts as stopped; without saved state this seeks to
        // INITIAL_PROGRESS.
        if (!(viewModel.observer.playingState.value ?: false)) {
            viewModel.observer.seekTo(lastProgress)
        }
    }

    /**
     * Called on every scroll in the view tree, but acts only while the user touches the waveform:
     * it marks the observer as seeking and updates labels, seek bar and wave progress. The player
     * itself is seeked by ScrollStopListener.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        val scrollView =
            view?.findViewById<MeHorizontalScrollView>(R.id.wave_scroll)

        // The view is null once it is destroyed, so a late scroll callback does nothing.
        if (scrollView != null) {
            if (scrollView.touching.also { trackBeingDragged ->
                    if (trackBeingDragged) {
                        viewModel.observer.seeking = true
                    }
                }) {
                val scrollView = requireView().findViewById<MeHorizontalScrollView>(R.id.wave_scroll)
                val fraction = scrollToFraction(scrollView.scrollX)
                // Example: fraction 0.25 of a 120000 ms track gives 30000 ms.
                val newPositionInMs = (fraction.toDouble() * duration).toInt()
                val posInfo = PlaybackPosition(
                    duration = duration,
                    position = newPositionInMs
                )
                updateTimeLabels(posInfo)
                updateProgress(posInfo)
                updateWaveProgress(posInfo)
            }
        }
    }
}
