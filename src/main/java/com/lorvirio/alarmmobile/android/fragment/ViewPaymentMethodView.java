/*
 * Contract between the payment method presenter and its screen: the presenter reads the billing
 * summary through it and pushes back the payment details, the auto-pay switch state, progress,
 * terms and error messages, and navigation to the edit screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public interface ViewPaymentMethodView extends AlarmView<ViewPaymentMethodPresenter> {

    GetBillingSummaryResponse getBillingSummaryResponse();

    void displayBankAccountInfo(String nickname, String accountNum);

    /**
     * Card details also need the name on the card and the expiry text, which the bank variant does
     * not.
     */
    void displayCreditCardInfo(String nickname, String ccNum, String nameOnCard,
                               String ccExpDate);

    void setAutoPaySwitchEnabled(boolean enable);

    void setAutoPaySwitchChecked(boolean check);

    void showAutoPayProgressDialog();

    void showTermsAndConditionsDialog(String message);

    void dismissAutoPayProgressDialog();

    void showErrorFromServer(String errorMessage);

    void startNextView();
}
