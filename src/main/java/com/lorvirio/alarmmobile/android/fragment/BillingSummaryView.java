/*
 * Lists the callbacks a billing summary screen exposes: fill the balance, payment method and
 * auto-pay cards from already formatted strings, choose which payment card shows, reveal the
 * cards, clear progress, and report server or local errors.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenter;

public interface BillingSummaryView extends AlarmView<BillingSummaryPresenter>
{
    void dismissProgressIndicator();

    void displayBalanceDue(String formattedNextPaymentAmount, String nextPaymentDueDate);
    void displayBalancePastDue(String formattedAmountPastDue, String pastDueDate);

    void displayCreditCardInfo(String nickname, String maskedCcNumber);
    void displayBankAccountInfo(String nickname, String maskedBankAccNumber);

    void displayAutoPayOn(String autoPayDate);
    void displayAutoPayOff(String autoPayDate);

    void showCardViews();
    void showPaymentSettingsCard();
    void showNoPaymentMethodCard();
    void showErrorFromServer(String errMsg);
    void showLocalError();
}
