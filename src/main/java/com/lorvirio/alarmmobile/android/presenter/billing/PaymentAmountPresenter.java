package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentAmountView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for choosing how much to pay: balance due, past due, total, or a custom amount.
 */
public interface PaymentAmountPresenter extends AlarmPresenter<PaymentAmountView, AlarmNoClient> {
    /**
     * Updates the view to show the billing summary data
     */
    void updatePaymentAmountView();

    /**
     * Handles validating and transitioning data when the "Continue" button is clicked
     */
    void continueButtonClicked();

    /**
     * Handles setting the continue button enabled/disabled based on the amount balance due is selected
     */
    void balanceDueSelected();

    /**
     * Handles setting the continue button enabled/disabled based on the past due balance is selected
     */
    void pastDueSelected();

    /**
     * Handles setting the continue button enabled/disabled based on the total balance option is selected
     */
    void totalSelected();

    /**
     * Handles setting the continue button enabled/disabled based on the other option is selected
     */
    void otherAmountSelected();
}
