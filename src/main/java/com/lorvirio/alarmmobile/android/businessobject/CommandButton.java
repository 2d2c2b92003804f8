/*
 * Describes one command button by its text, color, image, type and position, and can link it to
 * the view that draws it. The enabled flag is stored here and, once a view is attached through
 * setButtonView, is also pushed to that view by setEnabled.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.view.SingleCommandButtonView;

/**
 * Represents a command button
 */
public class CommandButton {
    private String mButtonText;
    private int mButtonColor;
    private int mButtonImage;
    private int mButtonType;
    private boolean mEnabled;
    private SingleCommandButtonView mButtonView;
    private int mButtonPosition;

    public CommandButton(String pButtonText, int pButtonColor, int pButtonImage, int pButtonType, int pButtonPosition) {
        // Buttons built through this public constructor start enabled and with no view; a view can
        // be attached later with setButtonView.
        this(pButtonText, pButtonColor, pButtonImage, pButtonType, pButtonPosition, true, null);
    }

    private CommandButton(String pButtonText, int pButtonColor, int pButtonImage, int pButtonType, int pButtonPosition, boolean pEnabled, SingleCommandButtonView pButtonView) {
        super();
        this.mButtonText = pButtonText;
        this.mButtonColor = pButtonColor;
        this.mButtonImage = pButtonImage;
        this.mButtonType = pButtonType;
        this.mEnabled = pEnabled;
        this.mButtonView = pButtonView;
        this.mButtonPosition = pButtonPosition;
    }

    public void setButtonView(SingleCommandButtonView pButtonView) {
        this.mButtonView = pButtonView;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public int getButtonColor() {
        return mButtonColor;
    }

    public int getButtonImage() {
        return mButtonImage;
    }

    public int getButtonType() {
        return mButtonType;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * The flag is stored even when no view is attached yet. setButtonView does not copy the stored
     * flag onto a newly attached view; only this method updates the view.
     */
    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        if (mButtonView != null) {
            mButtonView.setEnabled(pEnabled);
        }
    }

    public int getButtonPosition() {
        return mButtonPosition;
    }

}
