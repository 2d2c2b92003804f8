/*
 * Measures itself to 16:9 from the offered width, shrinking to the available height when that is
 * too small. Its children are then measured inside that exact size. resetScaleAndPosition restores
 * the scale, translation and pivot left by earlier transforms.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout kept at the 16:9 aspect ratio of a video frame, as large as fits the space given.
 * Video gestures scale and move it; resetScaleAndPosition undoes that.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private static final int ASPECT_RATIO_WIDTH = 16;
    private static final int ASPECT_RATIO_HEIGHT = 9;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer math truncates: a width of 1080 gives 1080 * 9 / 16 = 607.
        int height = width * ASPECT_RATIO_HEIGHT / ASPECT_RATIO_WIDTH;

        // When the height is bounded and the frame would not fit, the height decides the width.
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != View.MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            // For example, 1080 wide but at most 500 high gives height 500 and width 500 * 16 / 9
            // = 888, keeping the ratio inside the limit.
            width = height * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        }

        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    /**
     * Resets scale, position and pivot to their default values.
     */
    public void resetScaleAndPosition() {
        setScaleX(1);
        setScaleY(1);
        // x is left plus translationX, so setting it to getLeft() clears any translation a drag
        // added.
        setX(getLeft());
        setY(getTop());
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
    }
}
