/*
 * Contract the payment-type presenter drives. The presenter reads the amount, the billing summary
 * and which of the two choices is checked, pushes the on-record method's details, and asks for
 * navigation to verification or to entering another method.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public interface PaymentTypeView extends AlarmView<PaymentTypePresenter> {

    String getAmountToPay();

    GetBillingSummaryResponse getBillingSummary();

    void showPaymentMethodOnRecord(String nickname, String accountNumber);

    boolean isPaymentMethodOnRecordChecked();

    boolean isOtherPaymentMethodChecked();

    void startPaymentVerificationView(GetBillingSummaryResponse billingSummary,
                                      PaymentMethodInfo selectedPaymentMethod, String selectedAmount);

    void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount);
}
