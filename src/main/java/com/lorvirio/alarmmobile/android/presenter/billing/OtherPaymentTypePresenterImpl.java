/*
 * Checks a newly entered payment method when the user continues and, only if it passes, passes it
 * on with the billing summary and amount already chosen. No server requests are made: the client
 * is a no-op client and all inputs come from the view.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.OtherPaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.PaymentMethodHelper;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class OtherPaymentTypePresenterImpl
        extends AlarmPresenterImpl<OtherPaymentTypeView, AlarmNoClient>
        implements OtherPaymentTypePresenter
{
    public OtherPaymentTypePresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient()
    {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void continueButtonClicked()
    {
        // Clear any invalid messages
        getView().hideAllInvalidInputMessages();

        // The summary and amount are read back from the view and forwarded unchanged to the next
        // step.
        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        String amountToPay = getView().getAmountToPay();

        Bundle newPaymentMethodBundle = getView().getNewPaymentMethod();

        // The helper marks the invalid fields on the view and reports whether any were found.
        // Messages were hidden first, so only the current problems stay shown.
        boolean isPaymentMethodInvalid = PaymentMethodHelper.updateViewIfPaymentMethodIsInvalid(getView(), newPaymentMethodBundle);

        if (isPaymentMethodInvalid)
        {
            // Payment method isn't valid, don't progress.
            return;
        }

        // The conversion runs only after the bundle has passed the helper's checks.
        PaymentMethodInfo paymentMethodInfo = BillingUtils.convertToPaymentMethodInfo(newPaymentMethodBundle);
        getView().startNextView(billingSummary, paymentMethodInfo, amountToPay);
    }
}
