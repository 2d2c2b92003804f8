/*
 * Animates a fraction from 0 to 1 with a ValueAnimator and draws a third-width segment whose
 * position follows it. startAnimation replaces any existing animator, and stopAnimation cancels
 * and drops it. onDraw draws only while the current animator runs, so stopping or detaching clears
 * the bar on the next draw.
 */
package com.lorvirio.alarmmobile.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * Thin bar across which a segment in the brand accent color sweeps from left to right. Nothing is
 * drawn while it is not animating.
 */
public class IndeterminateProgressBarView extends View {

    private static final long SWEEP_DURATION_MS = 1000L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator mAnimator;
    private float mFraction;

    public IndeterminateProgressBarView(Context context) {
        super(context);
        init();
    }

    public IndeterminateProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndeterminateProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }

    /**
     * Starts the sweep over again.
     *
     * @param repeat true to sweep until {@link #stopAnimation()}, false for one sweep
     */
    public void startAnimation(boolean repeat) {
        // Cancels an earlier animator first so two listeners never both write mFraction.
        stopAnimation();

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SWEEP_DURATION_MS);
        mAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of 0 plays one sweep; INFINITE restarts from 0 after every second.
        mAnimator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels before detaching so the animator stops invalidating a view that is no longer on
        // screen.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null || !mAnimator.isRunning()) {
            return;
        }

        float segmentWidth = getWidth() / 3f;
        // The segment travels the view's width plus its own: at 0 it ends at the left edge, at 1
        // it starts at the right edge, and for a 300 px view at 0.5 it covers 100 to 200.
        float left = mFraction * (getWidth() + segmentWidth) - segmentWidth;
        canvas.drawRect(left, 0, left + segmentWidth, getHeight(), mPaint);
    }
}
