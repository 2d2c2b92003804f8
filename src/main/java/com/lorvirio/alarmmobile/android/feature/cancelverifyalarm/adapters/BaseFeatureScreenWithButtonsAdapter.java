/*
 * Defines what a feature screen with buttons reads its content from. Subclasses supply the two
 * titles, the image glyph and color, the instruction text and the button list. The base keeps the
 * resources, view and click listener given at construction, and hands button clicks straight on to
 * that listener.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.FeatureScreenViewResources;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view.FeatureScreenWithButtonsView;

import java.util.ArrayList;

public abstract class BaseFeatureScreenWithButtonsAdapter {

    protected FeatureScreenViewResources mResources;
    protected FeatureScreenWithButtonsView mView;
    protected ButtonClickListener mButtonClickListener;

    public abstract CharSequence getFirstTitle();

    public abstract String getSecondTitle();

    public abstract int getImageGlyph();

    public abstract CharSequence getInstructionsText();

    public abstract int getImageColor();

    public abstract ArrayList<Button> getButtons();

    public BaseFeatureScreenWithButtonsAdapter(FeatureScreenViewResources resources, FeatureScreenWithButtonsView view, ButtonClickListener buttonClickListener) {
        this.mResources = resources;
        this.mView = view;
        this.mButtonClickListener = buttonClickListener;
    }

    /**
     * Passes the position on unchanged. A null listener given to the constructor would throw a
     * NullPointerException here.
     */
    public void buttonAtPositionClicked(int position) {
        mButtonClickListener.buttonAtPositionClicked(position);
    }

    /**
     * Inner, not static, so each Button belongs to an adapter instance. That is why subclasses
     * create them with new Button(...) inside their own methods. Text and color are fixed at
     * construction.
     */
    public class Button {

        private String buttonText;
        private int buttonColor;

        public Button(String buttonText, int buttonColor) {
            this.buttonText = buttonText;
            this.buttonColor = buttonColor;
        }

        public String getButtonText() {
            return buttonText;
        }

        public int getButtonColor() {
            return buttonColor;
        }
    }

    public interface ButtonClickListener {
        void buttonAtPositionClicked(int position);
    }
}
