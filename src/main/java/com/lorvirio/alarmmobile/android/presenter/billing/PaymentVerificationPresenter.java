package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.PaymentVerificationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for the final confirm step: terms, saving the method, auto pay and the payment itself.
 */
public interface PaymentVerificationPresenter extends AlarmPresenter<PaymentVerificationView, PaymentVerificationClient>
{
    /**
     * Update view.
     */
    void updatePaymentVerificationView();

    /**
     * Handles the save payment method option being checked.
     */
    void savePaymentChecked();

    /**
     * Handles the save payment method option being unchecked.
     */
    void savePaymentUnchecked();

    /**
     * Handles the replace option of the save payment dialog.
     */
    void replaceSavePaymentDialogClicked();

    /**
     * Handles the cancel option of the save payment dialog.
     */
    void cancelSavePaymentDialogClicked();

    /**
     * Handles a touch on the auto pay switch.
     *
     * @param customerId
     * @param isChecked      Enable / disable.
     * @return true, if successful
     */
    boolean autoPaySwitchTouched(int customerId, boolean isChecked);

    /**
     * Confirm button is clicked.
     */
    void confirmPaymentButtonClicked(int customerId);

    /**
     * Handles back button from the Payment Verification screen
     *
     * @return true if the back button click was handled, otherwise false
     */
    boolean handleBackButton();
}
