/*
 * Fills a feature screen for one cancel/verify outcome. Each text, glyph and color comes from the
 * resource tuple that FeatureScreenViewResources returns for the screen kind given at
 * construction. The kind never changes afterwards, so every getter looks up the same tuple on
 * every call.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.FeatureScreenViewResources;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view.FeatureScreenWithButtonsView;

import java.util.ArrayList;

public class CancelVerifyFeatureScreenAdapter extends BaseFeatureScreenWithButtonsAdapter {

    private CancelVerifyFeatureScreenEnum mScreenKind;

    public CancelVerifyFeatureScreenAdapter(FeatureScreenViewResources resources, FeatureScreenWithButtonsView view,
                                            CancelVerifyFeatureScreenEnum screenKind,
                                            ButtonClickListener buttonClickListener) {
        super(resources, view, buttonClickListener);
        this.mScreenKind = screenKind;
    }

    @Override
    public CharSequence getFirstTitle() {
        return mResources.getResTuple(mScreenKind).firstTitle;
    }

    @Override
    public String getSecondTitle() {
        return mResources.getResTuple(mScreenKind).secondTitle;
    }

    @Override
    public int getImageGlyph() {
        return mResources.getResTuple(mScreenKind).imageGlyph;
    }

    @Override
    public CharSequence getInstructionsText() {
        return mResources.getResTuple(mScreenKind).instructionsText;
    }

    @Override
    public int getImageColor() {
        return mResources.getResTuple(mScreenKind).imageColor;
    }

    @Override
    public ArrayList<Button> getButtons() {

        // A new list is built on each call, so changing it does not affect later calls.
        ArrayList<Button> buttonsResult = new ArrayList<>();

        // Kinds share buttons in pairs. Both failure kinds use the FAILURE_SIGNAL_NOT_SENT tuple,
        // and both alarm kinds use the CONFIRM_ALARM tuple. For example, FALSE_ALARM yields one
        // button at position 0 with the CONFIRM_ALARM text and color.
        switch (mScreenKind) {
            case FAILURE_SIGNAL_ALREADY_SENT:
            case FAILURE_SIGNAL_NOT_SENT: {

                Button button = new Button(mResources.getResTuple(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT).buttonText,
                        mResources.getResTuple(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT).buttonColor);
                buttonsResult.add(button);

                break;
            }
            case CONFIRM_ALARM:
            case FALSE_ALARM:

                Button button = new Button(mResources.getResTuple(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM).buttonText,
                        mResources.getResTuple(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM).buttonColor);
                buttonsResult.add(button);

                break;
            // UNKNOWN ends up here and returns an empty list, so the screen gets no button at all.
            default:

                break;
        }

        return buttonsResult;
    }
}
