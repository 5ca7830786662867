// Stand-in for RangeSeekBar (it.sephiroth.android.library.rangeseekbar, not served): a horizontal bar
// with a start and an end thumb over 0..max, written from the app's calls (max, progressStart,
// progressEnd, setProgress, the change listener). Dragging moves the nearer thumb.
package it.sephiroth.android.library.rangeseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class RangeSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnRangeSeekBarChangeListener {
        fun onProgressChanged(seekBar: RangeSeekBar, progressStart: Int, progressEnd: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: RangeSeekBar)
        fun onStopTrackingTouch(seekBar: RangeSeekBar)
    }

    private var listener: OnRangeSeekBarChangeListener? = null
    private val radius = 12 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = radius / 3 }
    /** The thumb being dragged: 0 none, 1 start, 2 end */
    private var dragged = 0

    var progressStart = 0
        private set
    var progressEnd = 0
        private set

    /** Upper bound of both thumbs; the thumbs are clamped to it */
    var max = 100
        set(value) {
            field = maxOf(0, value)
            setProgressInternal(progressStart, progressEnd, false)
        }

    fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener?) {
        this.listener = listener
    }

    /** Clamps to 0 <= start <= end <= max */
    @Synchronized
    fun setProgress(start: Int, end: Int) = setProgressInternal(start, end, false)

    private fun setProgressInternal(start: Int, end: Int, fromUser: Boolean) {
        progressEnd = end.coerceIn(0, max)
        progressStart = start.coerceIn(0, progressEnd)
        invalidate()
        listener?.onProgressChanged(this, progressStart, progressEnd, fromUser)
    }

    private val trackWidth get() = width - paddingLeft - paddingRight - 2 * radius

    private fun xOf(progress: Int) =
        paddingLeft + radius + if (max == 0) 0f else trackWidth * progress / max

    private fun progressAt(x: Float) =
        if (trackWidth <= 0) 0 else ((x - paddingLeft - radius) / trackWidth * max).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (4 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec)
        )
    }

    /**
     * Thumbs and track are drawn here as plain circles and lines in fixed colours, with the
     * dragged thumb shown darker; the library instead draws thumb and track drawables that can be
     * styled.
     */
    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val startX = xOf(progressStart)
        val endX = xOf(progressEnd)
        paint.color = Color.LTGRAY
        canvas.drawLine(paddingLeft + radius, y, width - paddingRight - radius, y, paint)
        paint.color = Color.rgb(0x19, 0x76, 0xD2)
        canvas.drawLine(startX, y, endX, y, paint)
        paint.color = if (dragged == 1) Color.rgb(0x0D, 0x47, 0xA1) else Color.rgb(0x19, 0x76, 0xD2)
        canvas.drawCircle(startX, y, radius, paint)
        paint.color = if (dragged == 2) Color.rgb(0x0D, 0x47, 0xA1) else Color.rgb(0x19, 0x76, 0xD2)
        canvas.drawCircle(endX, y, radius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // the nearer thumb is taken; at equal distance the side of the touch decides
                val startDistance = Math.abs(event.x - xOf(progressStart))
                val endDistance = Math.abs(event.x - xOf(progressEnd))
                dragged = if (startDistance < endDistance ||
                    (startDistance == endDistance && event.x < xOf(progressStart))) 1 else 2
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> if (dragged != 0) moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragged != 0) {
                moveThumb(event.x)
                dragged = 0
                invalidate()
                listener?.onStopTrackingTouch(this)
            }
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val progress = progressAt(x).coerceIn(0, max)
        if (dragged == 1) setProgressInternal(minOf(progress, progressEnd), progressEnd, true)
        else setProgressInternal(progressStart, maxOf(progress, progressStart), true)
    }
}
