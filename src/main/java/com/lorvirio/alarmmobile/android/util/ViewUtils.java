package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * Special utility helper methods for View manipulation.
 */
public class ViewUtils
{
	public static boolean hitTest(View v, int x, int y)
	{
		// Adding 0.5 before the int cast rounds positive translations to the nearest pixel.
		int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
		int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
		int left = v.getLeft() + tx;
		int right = v.getRight() + tx;
		int top = v.getTop() + ty;
		int bottom = v.getBottom() + ty;

		// Both edges are inclusive, so a point on the right or bottom edge counts as a hit.
		return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
	}

	public static View createDivider(Context context)
	{
		FrameLayout divider = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.horizontal_divider_line, null);
		return divider;
	}

	public static void crossfadeViews(final View fadeIn, final View fadeOut, final int visibilityOut, final int durationMillis) {
		// Alpha is set to zero before making the view visible so it does not flash at full
		// opacity.
		fadeIn.setAlpha(0f);
		fadeIn.setVisibility(View.VISIBLE);
		fadeIn.animate()
				.alpha(1f)
				.setDuration(durationMillis)
				.setListener(null);

		fadeOut.animate()
				.alpha(0f)
				.setDuration(durationMillis)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Visibility changes only after the fade finishes, so the view stays laid
						// out while fading.
						fadeOut.setVisibility(visibilityOut);
					}
				});
	}

	/**
	 * Enables or disables a View depending on the argument, and fades 
	 * the transparency in or out appropritately. 
	 * 
	 * @param view The view to Hide or Display
	 * @param isEnabled The new value of the view's enabled state
	 */
	public static void setEnabled(View view, boolean isEnabled)
	{
		view.setEnabled(isEnabled);
		view.setAlpha(isEnabled ? 1 : 0.5f);
	}

	/**
	 * Abstract for showing a view that is currently hidden
	 *
	 * @param view The view to show
	 * @param delayMilliseconds Delay in miliseconds for the animation. 100 milliseconds = 1/10th of a second
	 * @param animationResourceId Animation Resource to use to control the animation style
	 */
	public static void showViewWithAnimation(View view, long delayMilliseconds, int animationResourceId)
	{
		if(view.getVisibility() != View.VISIBLE)
		{
			// The view is set invisible before loading and visible before starting, so it occupies
			// space during the start offset delay.
			view.setVisibility(View.INVISIBLE);
			Animation mAnimation = AnimationUtils.loadAnimation(view.getContext(), animationResourceId);
			view.setVisibility(View.VISIBLE);
			mAnimation.setStartOffset(delayMilliseconds);
			view.startAnimation(mAnimation);
		}
	}
}
