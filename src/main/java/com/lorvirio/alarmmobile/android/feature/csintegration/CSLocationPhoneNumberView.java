/*
 * Screen operations the location phone number presenter calls: building and labelling the inputs,
 * toggling progress and menu buttons, and showing per-input errors, toasts and the unsaved-changes
 * dialog.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface CSLocationPhoneNumberView extends AlarmView<CSLocationPhoneNumberPresenter>
{
    void showChangesLostWarningDialog();

    void showSuccessToastAndFinishFragment();

    void showHideProgressBar(boolean showProgressBar);

    void showGenericError();
    void showToast(String errorMessage);

    void showTheButtonsFromMenu();

    void hideTheKeyboard();

    void hideTheButtonsFromMenu();

    /**
     * inputPosition indexes the inputs in the same order as the numbers the presenter validated.
     */
    void setErrorForInput(int inputPosition, String errorMessage);

    void setErrorEnabled(int inputPosition);

    void setupPhoneNumberInputs(int phoneNumbersCount, ArrayList<String> phoneNumbers);

    void setUpInstructions(boolean isSinglePhoneNumber);
}
