/*
 * A HorizontalScrollView that flings at a fifth of the usual speed and, after a touch ends, posts
 * a ScrollStopRunnable built on this view 100 ms later. A new touch cancels the pending check, and
 * lastX, checkStartX, touching and listener are left open for that runnable to use.
 */
package com.brilatra.musiceditor.single_track_edit

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import app.editor.nav.ScrollStopRunnable

class MeHorizontalScrollView (context: Context, attrs: AttributeSet?) :  HorizontalScrollView(context, attrs) {
  var lastX = 0
  var touching = false
  var checkStartX = 0
  var checkScrollTask: Runnable = ScrollStopRunnable(this)

  interface ScrollStoppedListener {
    fun onScrollStopped(x : Int)
  }

  var listener : MeHorizontalScrollView.ScrollStoppedListener? = null

  override fun fling(velocityX: Int) {
    // The result truncates toward zero: 5000 becomes 1000 and -1234 becomes -246.
    super.fling((velocityX * 0.2).toInt()) // slow down

  }
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    when (ev.action) {
      MotionEvent.ACTION_DOWN -> {
        touching = true
        // Cancels any check still pending from an earlier release.
        removeCallbacks(checkScrollTask)
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        lastX = scrollX
        // Records scrollX at release so the delayed check can compare it with where the view ends
        // up.
        postDelayed(checkScrollTask, 100)
      }
    }
    return super.onTouchEvent(ev)
  }

  fun setOnScrollStoppedListener(listener: MeHorizontalScrollView.ScrollStoppedListener?) {
    this.listener = listener
  }
}
