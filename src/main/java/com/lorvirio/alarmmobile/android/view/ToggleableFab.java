package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * FAB that swaps between a caller-supplied open icon and a fixed close icon.
 */
public class ToggleableFab extends FloatingActionButton {

    private boolean mIsOpen;
    private Drawable mOpenDrawable, mCloseDrawable;

    public ToggleableFab(Context context) {
        super(context);
        init();
    }

    public ToggleableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleableFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCloseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icn_close);
    }

    /**
     * Sets the drawable, remembering it as the open-state drawable unless it is the close drawable.
     *
     * @param drawable the drawable for the current state
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Identity check: any drawable other than the close icon becomes the icon restored on
        // close, so callers set the open icon through this method.
        if (mCloseDrawable != drawable) {
            mOpenDrawable = drawable;
        }
    }

    /**
     * Sets whether the FAB is open or closed, and changes the icon accordingly.
     *
     * @param isOpen whether the FAB is open
     */
    public void setIsOpen(boolean isOpen) {
        mIsOpen = isOpen;
        setImageDrawable(isOpen() ? mCloseDrawable : mOpenDrawable);
    }

    /**
     * Determines whether the ToggleableFab is currently said to be open.
     *
     * @return if the ToggleableFab is currently open
     */
    public boolean isOpen() {
        return mIsOpen;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        // Attaching a listener resets the state to closed without changing the displayed icon.
        mIsOpen = false;
    }

    public abstract static class ToggleClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks on any other view are ignored.
            if (v instanceof ToggleableFab) {
                ToggleableFab ctaButton = (ToggleableFab) v;
                boolean isOpen = ctaButton.isOpen();
                if (isOpen) {
                    onClose(v);
                } else {
                    onOpen(v);
                }
                // State flips after the callback, so onOpen and onClose see the state before the
                // click.
                ctaButton.setIsOpen(!isOpen);
            }
        }

        /**
         * Fired when the user clicks the button and it is opening.
         *
         * @param v the button
         */
        public abstract void onOpen(View v);

        /**
         * Fired when the user clicks the button and it is closing.
         *
         * @param v the button
         */
        public abstract void onClose(View v);
    }
}
