package app.scroll.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

/**
 * The same field is cleared whether the animation ends or is cancelled.
 */
public class HideAnimatorListener extends AnimatorListenerAdapter
{
	public final FastScroller scroller;

	public HideAnimatorListener(final FastScroller scroller)
	{
		this.scroller = scroller;
	}

	@Override
	public void onAnimationCancel(final Animator animation)
	{
		super.onAnimationCancel(animation);
		// Cancel also clears it, so a cancelled hide never leaves it set.
		this.scroller.p = false;
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		super.onAnimationEnd(animation);
		this.scroller.p = false;
	}
}
