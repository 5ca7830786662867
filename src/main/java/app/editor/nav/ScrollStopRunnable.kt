/*
 * Detects the end of a scroll by polling. Each run compares the view's scroll offset with the
 * lastX saved earlier. While they differ, it stores the new offset and posts the view's
 * checkScrollTask again after 100 ms. Once two readings match and a listener is set, it clears
 * touching and reports the final offset.
 */
package app.editor.nav

import com.brilatra.musiceditor.single_track_edit.MeHorizontalScrollView

class ScrollStopRunnable(private val scrollView: MeHorizontalScrollView): Runnable {
    override fun run() {
        val newX = scrollView.scrollX
        // no movement since the last check: scrolling has stopped
        if (scrollView.lastX == newX) {
            if (scrollView.listener != null) {
                scrollView.touching = false
                scrollView.listener!!.onScrollStopped(scrollView.scrollX)
            }
        } else {
            scrollView.lastX = newX
            scrollView.checkStartX = scrollView.scrollX
            scrollView.postDelayed(scrollView.checkScrollTask, 100L)
        }
    }
}
