/*
 * Animator listener that keeps the FastScroller it is built with in a public final field; its
 * cancel and end callbacks pass straight through to the AnimatorListenerAdapter defaults.
 */
package app.scroll.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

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
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		super.onAnimationEnd(animation);
	}
}
