/*
 * Contract the payment verification presenter uses to drive its screen. The getters expose the
 * arguments and the user's inputs: the save-for-future check, the nickname text and the auto-pay
 * state. The other methods show or hide the save, nickname and auto-pay options, validation
 * messages, dialogs and errors, and move on to the confirmation screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public interface PaymentVerificationView extends AlarmView<PaymentVerificationPresenter> {
    GetBillingSummaryResponse getBillingSummary();

    PaymentMethodInfo getSelectedPaymentMethodInfo();

    String getAmountToPay();

    boolean isSavePayMethodForFutureChecked();

    String getAccountNicknameInput();

    boolean isAutoPaySwitchOn();

    void displayAmount(String formattedAmount);

    void displayCreditCardInfo(String formattedCcInfo);

    void displayBankAccountInfo(String formattedBankAccInfo);

    void setSavePaymentMethodCheckBox(boolean checked);

    void showOptionToSaveNewPayment();

    void showOptionToEnrollInAutoPay();

    void showPaymentMethodNicknameContainerView();

    void hidePaymentMethodNicknameContainerView();

    void showPaymentMethodNicknameIsEmpty();

    void hideAllInvalidInputMessages();

    void displayPaymentAuthorization();

    void setAutoPaySwitchEnabled(boolean enabled);

    void showTermsAndConditionsDialog(String terms);

    void showProcessingPaymentDialog();

    /**
     * Carries the outcome to the confirmation screen for success and failure alike, with
     * paymentSucceeded marking which case applies.
     */
    void startPaymentConfirmationView(boolean paymentSucceeded,
                                      String currencyCode,
                                      String amount,
                                      String authNum,
                                      PaymentMethodInfo paymentMethodInfo, boolean showErrDialog, String backEndError);

    void showErrorFromServer(String errMsg);

    /**
     * The fragment implements this as a generic toast plus a reset to the billing summary with a
     * cleared back stack.
     */
    void showLocalError();

    void showProgressDialog();

    void dismissActiveProgressDialog();

    void showReplacePaymentMethodDialog();

    void hideOptionToEnrollInAutoPay();

    void setConfirmPaymentButtonEnabled(boolean enabled);

    void setAutoPaySwitchChecked(boolean checked);
}
