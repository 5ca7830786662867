// Stand-in for AudioWaveView (rm.com.audiowave, "audiowave-progressbar", not served): draws 8-bit wave
// samples as bars, the played part (progress 0..100) in another colour. markers, redrawMarkers() and
// addMarker(..) stand for the three members that the app's modified copy of the view added (no
// release has them): vertical marks over the wave at a fraction of its width.
package rm.com.audiowave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

class AudioWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** A mark at [fraction] (0..1) of the width; [isStart]/[isEnd] tell a range's left and right edge */
    class Marker(val fraction: Float, val isStart: Boolean, val isEnd: Boolean)

    val markers = mutableListOf<Marker>()

    private var data = ByteArray(0)
    private var progress = 0f
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setRawData(raw: ByteArray) {
        data = raw
        invalidate()
    }

    /** Percentage of the wave drawn as played */
    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    fun redrawMarkers() = invalidate()

    fun addMarker(fraction: Float, isStart: Boolean, isEnd: Boolean) {
        markers.add(Marker(fraction, isStart, isEnd))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centre = height / 2f
        val chunk = 2 * density
        val step = 3 * density
        val playedX = width * progress / 100f
        val count = (width / step).toInt()
        paint.strokeWidth = chunk
        for (i in 0 until count) {
            // each bar shows the loudest sample of its share of the data
            val from = (i.toLong() * data.size / count).toInt()
            val to = maxOf(from + 1, ((i + 1L) * data.size / count).toInt())
            var peak = 0
            for (j in from until minOf(to, data.size)) peak = maxOf(peak, abs(data[j].toInt()))
            val half = maxOf(density, centre * peak / 128f)
            val x = i * step + chunk / 2
            paint.color = if (x <= playedX) Color.rgb(0x19, 0x76, 0xD2) else Color.GRAY
            canvas.drawLine(x, centre - half, x, centre + half, paint)
        }
        paint.strokeWidth = density
        for (marker in markers) {
            val x = width * marker.fraction
            paint.color = if (marker.isEnd) Color.rgb(0xD3, 0x2F, 0x2F) else Color.rgb(0x38, 0x8E, 0x3C)
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
        }
    }
}
