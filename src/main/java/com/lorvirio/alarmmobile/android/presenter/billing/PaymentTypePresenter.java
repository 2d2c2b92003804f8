package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for choosing between the saved payment method and another one.
 */
public interface PaymentTypePresenter extends AlarmPresenter<PaymentTypeView, AlarmNoClient> {
    /**
     * Updates the view to show the payment information on record
     */
    void updatePaymentTypeView();

    /**
     * Handles validating and transitioning data when the "Continue" button is clicked
     */
    void continueButtonClicked();
}
