/*
 * Declares what the presenter can ask of the add or edit payment method screen with auto-pay. It
 * lets child pages register and unregister, exposes the billing summary and user action, and lists
 * the success, failure, error and dialog callbacks the screen carries out.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * Specifies the interactions that are carried out on the view
 */
public interface AddEditPaymentMethodWithSetAutoPayView extends PaymentMethodView, AlarmView<AddEditPaymentMethodWithSetAutoPayPresenter> {
    /**
     * The registered pages receive the page-specific validation and switch messages until they are
     * unregistered.
     */
    void registerBankAccountChildView(BankAccountWithSetAutoPayPageFragment child);
    void registerCreditCardChildView(CreditCardWithSetAutoPayPageFragment child);

    void unregisterBankAccountChildView();
    void unregisterCreditCardView();

    /**
     * tabId is a page index: 0 for credit card and 1 for bank account in the implementing
     * fragment.
     */
    void selectTab(int tabId);
    void handleErrorFromServer(final String errMsg, final Bundle extras);

    /**
     * These methods use the payment type numbering 0 for bank account and 1 for credit card, which
     * differs from the tab numbering.
     */
    void setAutoPaySwitchEnabled(boolean enable, int paymentMethodTypeEnum);
    boolean autoPaySwitchTouched(boolean isChecked, int paymentMethodTypeEnum);

    GetBillingSummaryResponse getBillingSummary();
    int getUserAction();

    void displayAddEditPaymentMethodAndSetAutoPaySucceeded();
    void displayAddEditPaymentMethodSucceeded();
    void displayAddEditPaymentMethodFailed(String errMsg);
    void displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(String msg);
    void displayAddEditPaymentMethodAndSetAutoPayFailed(String msg);

    void showTermsAndConditionsDialog(String terms, Bundle extras);
    void showReplacePaymentMethodDialog(Bundle paymentMethodInput);
    void showOnePaymentMethodOnlyDialog();
    void showUnSavedChangesDialog();
    void showProgressDialog();
    void dismissActiveProgressDialog();
}
