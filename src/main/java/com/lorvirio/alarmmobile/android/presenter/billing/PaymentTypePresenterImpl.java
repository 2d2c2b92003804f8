/*
 * Shows the saved payment method in masked form. On continue, it routes either to verifying a
 * payment with that saved method or to entering another method. The billing summary and amount
 * come from the view and are passed on unchanged; no server requests are made.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class PaymentTypePresenterImpl extends AlarmPresenterImpl<PaymentTypeView, AlarmNoClient> implements PaymentTypePresenter {

    public PaymentTypePresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    public void updatePaymentTypeView() {

        GetBillingSummaryResponse mBillingSummary = getView().getBillingSummary();

        // These empty values remain if the type is neither 0 nor 1, and the masked number is then
        // built from an empty string.
        String accountNumber = "";
        String name = "";

        // The payment method info is read without a null check, so the summary must carry a saved
        // method when this view is updated.
        int type = mBillingSummary.getPaymentMethodInfo().getPaymentMethodType();
        name = mBillingSummary.getPaymentMethodInfo().getNickname();

        // 0 = bank account (ACH), 1 = credit card
        if (type == 0)
        {
            accountNumber = mBillingSummary.getPaymentMethodInfo().getAchAccountNumber();
        }
        else if (type == 1)
        {
            accountNumber = mBillingSummary.getPaymentMethodInfo().getCreditCardNumber();
        }

        getView().showPaymentMethodOnRecord(name, BillingUtils.maskNumber(accountNumber, false));
    }

    @Override
    public void continueButtonClicked()
    {
        GetBillingSummaryResponse mBillingSummary = getView().getBillingSummary();
        String amountToPay = getView().getAmountToPay();

        // If neither option is checked, the click does nothing.
        if (getView().isPaymentMethodOnRecordChecked()) {
            // Start payment verification flow with the on-record payment method
            PaymentMethodInfo paymentMethodInfo = mBillingSummary.getPaymentMethodInfo();
            // The saved method from the summary is used directly; on this path no new method is
            // built or validated.
            getView().startPaymentVerificationView(mBillingSummary, paymentMethodInfo, amountToPay);
        } else if (getView().isOtherPaymentMethodChecked()) {
            // Go to the add/edit payment method page.
            getView().startOtherPaymentTypeView(mBillingSummary, amountToPay);
        }
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
