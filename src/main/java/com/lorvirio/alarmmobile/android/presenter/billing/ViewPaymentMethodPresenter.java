package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.ViewPaymentMethodView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Coordinates the payment method screen: showing the saved method, toggling autopay, and accepting
 * autopay terms.
 */
public interface ViewPaymentMethodPresenter extends AlarmPresenter<ViewPaymentMethodView, ViewPaymentMethodClient>
{

    /**
     * Populates the view with the payment method data.
     */
    void updatePaymentMethodView();

    /**
     * Trigger a call to get the terms and conditions describing Autopay for the customer.
     * @param customerId
     * @param isChecked Is the toggle turned on or off.
     * @return true if the touch was handled.
     */
    boolean autoPaySwitchTouched(int customerId, boolean isChecked);

    /**
     * Signals the presenter to start the edit payment method workflow.
     */
    void editMenuButtonClicked();

    /**
     * Notifies the presenter that the terms and conditions were accepted by the customer.
     * @param customerId
     */
    void termsDialogAcceptClicked(int customerId);

    /**
     * Notifies the presenter that the terms and conditions were rejected by the customer.
     */
    void termsDialogCancelClicked();

    /**
     * Determines if the view is in a state where the back button should be handled.
     *
     * @return true if the back button was handled; false otherwise.
     */
    boolean handleBackButton();
}
