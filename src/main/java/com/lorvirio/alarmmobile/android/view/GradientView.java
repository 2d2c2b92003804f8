/*
 * Draws a hue strip as a LinearGradient, rebuilt in onSizeChanged, with a marker at mHue, the only
 * selection state. A touch sets mHue from its x position, redraws and sends the full-saturation,
 * full-value color to the listener. setColor sets mHue from an outside color without notifying
 * anyone. Saturation and value of any color passed in are dropped, so only its hue is kept.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal strip of every hue, left to right, with a marker on the selected one. Touching or
 * dragging along it picks the fully saturated color under the finger and reports it to the
 * listener.
 */
public class GradientView extends View {

    /**
     * Six equal steps give seven gradient stops at hues 0, 60, ..., 360, spread evenly over the
     * width.
     */
    private static final int HUE_STEPS = 6;

    private final Paint mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mHue;
    private OnColorChangedListener mOnColorChangedListener;

    public interface OnColorChangedListener {
        void onColorChanged(GradientView gradientView, int color);
    }

    public GradientView(Context context) {
        super(context);
        init();
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setColor(Color.WHITE);
        mMarkerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        mOnColorChangedListener = onColorChangedListener;
    }

    /**
     * Moves the marker to the hue of the given color; the listener is not told.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A gray, white or black color yields hue 0 here, so the marker moves to the left edge.
        mHue = hsv[0];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] colors = new int[HUE_STEPS + 1];
        for (int i = 0; i <= HUE_STEPS; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / HUE_STEPS, 1f, 1f});
        }
        // The shader spans 0 to w, so it must be rebuilt whenever the width changes.
        mGradientPaint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mGradientPaint);

        float markerX = mHue / 360f * getWidth();
        float halfStroke = mMarkerPaint.getStrokeWidth() / 2;
        // The marker box is two stroke widths wide and inset half a stroke at top and bottom so
        // its outline stays inside the view; with a 6 px stroke and hue 180 on a 600 px strip it
        // spans x 294 to 306.
        canvas.drawRect(markerX - 2 * halfStroke, halfStroke, markerX + 2 * halfStroke, getHeight() - halfStroke, mMarkerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            // Returning false lets a disabled view's touches pass on; a zero width would make the
            // hue below NaN.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Clamping keeps a drag past either edge on the strip; on a 600 px strip, x = 150
                // gives 150 / 600 * 360 = 90.
                float x = Math.max(0, Math.min(event.getX(), getWidth()));
                // The right edge is the same red as the left one, so it maps back to hue 0.
                mHue = (x / getWidth() * 360f) % 360f;
                invalidate();

                if (mOnColorChangedListener != null) {
                    mOnColorChangedListener.onColorChanged(this, Color.HSVToColor(new float[]{mHue, 1f, 1f}));
                }
                // Returning true for ACTION_DOWN is what makes the view receive the following MOVE
                // and UP events.
                return true;
            default:
                // Other actions, such as a cancel, are consumed without changing the hue.
                return true;
        }
    }
}
