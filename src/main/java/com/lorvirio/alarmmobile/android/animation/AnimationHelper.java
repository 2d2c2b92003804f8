package com.lorvirio.alarmmobile.android.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.util.BrandingUtils;

/**
 * Builds color-fade animators but never starts them; the caller owns starting, cancelling and any
 * further listeners.
 */
public class AnimationHelper {

    /**
     * Animates a color change of an image.
     *
     * @param initialColor The initial color of the image before the animation.
     * @param finalColor   The final color of the image after the animation duration.
     * @param image        The image to animate the color change on.
     * @return The Value Animator to run the color change on an image view.
     */
    public ValueAnimator fadeImageColorChange(final int initialColor, final int finalColor,
                                              final ImageView image) {

        // Default 250 ms fade time.
        return fadeImageColorChange(initialColor, finalColor, image, 250);
    }

    /**
     * Animates a color change of an image.
     *
     * @param initialColor The initial color of the image before the animation.
     * @param finalColor   The final color of the image after the animation duration.
     * @param image        The image to animate the color change on.
     * @param fadeTime     The time for the fade in milliseconds.
     * @return The Value Animator to run the color change on an image view.
     */
    public ValueAnimator fadeImageColorChange(final int initialColor, final int finalColor,
                                              final ImageView image, final int fadeTime) {
        ValueAnimator animator = new ValueAnimator();
        // Colors are packed ARGB ints. ArgbEvaluator blends each channel separately, so the
        // midpoint of opaque black and opaque white is mid grey rather than an unrelated int.
        animator.setIntValues(initialColor, finalColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The tint is reapplied on every frame. The ImageView is held by this listener for
                // as long as the animator lives.
                BrandingUtils.setImageViewTint(image, (int) animation.getAnimatedValue());
            }
        });

        animator.setDuration(fadeTime);

        return animator;
    }

    /**
     * Same fade as fadeImageColorChange, but the color is applied to a Drawable as a MULTIPLY
     * filter. With MULTIPLY, white source pixels take the animated color and black pixels stay
     * black.
     */
    public ValueAnimator fadeDrawableColorChange(final int initialColor, final int finalColor,
                                                 final Drawable drawable, final int fadeTime) {
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(initialColor, finalColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new filter object is allocated on each frame because the color changes with
                // every update.
                drawable.setColorFilter(new PorterDuffColorFilter((int) animation.getAnimatedValue(),
                        PorterDuff.Mode.MULTIPLY));
            }
        });

        animator.setDuration(fadeTime);

        return animator;
    }

}
