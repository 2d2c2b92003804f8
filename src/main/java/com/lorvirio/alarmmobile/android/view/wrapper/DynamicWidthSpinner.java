/*
 * Works as a Spinner that, after the normal measure, measures its selected item view without
 * limits and takes that item's width plus padding as its own width, unless the width spec is
 * EXACTLY. performClick tells the optional listener first and then runs the normal Spinner click.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

/**
 * Spinner as wide as its selected item rather than its widest one, unless its width is fixed. The
 * listener hears each time the drop-down list is opened.
 */
public class DynamicWidthSpinner extends Spinner {

    /**
     * May be null, in which case a click only does what Spinner does.
     */
    private OnDisplayListListener mOnDisplayListListener;

    public interface OnDisplayListListener {
        void onDisplayList();
    }

    public DynamicWidthSpinner(Context context) {
        super(context);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDisplayListListener(OnDisplayListListener onDisplayListListener) {
        mOnDisplayListListener = onDisplayListListener;
    }

    @Override
    public boolean performClick() {
        // The listener is called before the Spinner's own click handling, on every performClick.
        if (mOnDisplayListListener != null) {
            mOnDisplayListListener.onDisplayList();
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        View selectedView = getSelectedView();
        // An EXACTLY width, or no selected view as with an empty adapter, keeps the width that
        // Spinner measured.
        if (widthMode != MeasureSpec.EXACTLY && selectedView != null) {
            selectedView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // An item 120 px wide with 16 px padding on each side gives 152; under an AT_MOST
            // limit of 100 it becomes 100.
            int width = selectedView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            // Only the width is replaced; the height stays as Spinner measured it.
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }
}
