/*
 * Presenter operations the location phone number fragment calls: starting the load, saving,
 * checking for unsaved edits before leaving, and keeping typed text while the view is rebuilt.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.util.ArrayList;

public interface CSLocationPhoneNumberPresenter extends AlarmPresenter<CSLocationPhoneNumberView, CSLocationPhoneNumberClient>
{
    void onStartCalled(int customerId);
    void saveAndSendPhoneNumbers(ArrayList<String> mPhoneInputs, int customerId);
    boolean shouldShowChangesLostWarningDialog(ArrayList<String> mPhoneInputs);
    void updatePhoneNumbersFromUI(ArrayList<String> mPhoneInputs);
}
