package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.OtherPaymentTypeView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for entering a new payment method; it has no server client and only validates and
 * moves on.
 */
public interface OtherPaymentTypePresenter extends AlarmPresenter<OtherPaymentTypeView, AlarmNoClient>
{
    /**
     * Handles validating and transitioning data when the "Continue" button is clicked
     */
    void continueButtonClicked();
}
