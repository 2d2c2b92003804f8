/*
 * Defines what the payment type presenter can ask of its screen: the billing summary and amount to
 * pay, navigation to the verification step, and the continue actions. It also declares how the
 * bank account and credit card child pages register and unregister themselves. The validation
 * messages come from PaymentMethodView, which this interface extends along with AlarmView.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public interface OtherPaymentTypeView extends PaymentMethodView, AlarmView<OtherPaymentTypePresenter> {
    GetBillingSummaryResponse getBillingSummary();

    void startNextView(GetBillingSummaryResponse billingSummary, PaymentMethodInfo selectedPaymentMethod, String selectedAmount);

    void registerBankAccountChildView(BankAccountPageFragment child);

    void registerCreditCardChildView(CreditCardPageFragment child);

    void unregisterBankAccountChildView();

    void unregisterCreditCardView();

    void continueWithBankAccount();

    void continueWithCreditCard();

    String getAmountToPay();
}
