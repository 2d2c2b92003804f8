package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * Three bars in the brand accent color that rise and fall while audio plays and stand low and
 * still otherwise.
 */
public class AudioPlayBarsView extends View
{
    private static final int BAR_COUNT = 3;
    private static final float STILL_HEIGHT = 0.25f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator mAnimator;
    private float mPhase;

    public AudioPlayBarsView(Context context)
    {
        super(context);
        init();
    }

    public AudioPlayBarsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AudioPlayBarsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mPaint.setColor(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }

    /**
     * @param playing true to animate the bars, false to stop them
     */
    public void show(boolean playing)
    {
        if (playing)
        {
            if (mAnimator == null)
            {
                mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
                mAnimator.setDuration(1200L);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        mPhase = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mAnimator.start();
            }
        }
        else
        {
            if (mAnimator != null)
            {
                mAnimator.cancel();
                mAnimator = null;
            }
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        show(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float slotWidth = getWidth() / (float) BAR_COUNT;
        float barWidth = slotWidth * 0.6f;

        for (int i = 0; i < BAR_COUNT; i++)
        {
            // Each bar is a third of a cycle behind the one before it.
            float height = mAnimator == null ? STILL_HEIGHT
                    : STILL_HEIGHT + (1f - STILL_HEIGHT) * (float) (0.5 + 0.5 * Math.sin(mPhase + i * 2 * Math.PI / BAR_COUNT));
            float left = i * slotWidth + (slotWidth - barWidth) / 2;
            canvas.drawRect(left, getHeight() * (1f - height), left + barWidth, getHeight(), mPaint);
        }
    }
}
