package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.AddEditPaymentMethodWithSetAutoPayView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for adding or replacing a payment method, with optional auto-pay changes.
 */
public interface AddEditPaymentMethodWithSetAutoPayPresenter extends AlarmPresenter<AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayClient> {

    void saveMenuButtonClicked(int customerId);

    /**
     * Called after the user confirms the replace dialog; saves the method without running
     * validation again.
     */
    void replacePaymentMethodButtonClicked(int customerId, Bundle newPaymentMethod);

    /**
     * Responds to the back button being hit.
     * @return true if back was handled and should be consumed or false if application logic should continue
     */
    boolean handleBackButton();

    /**
     * Responds to a user act of toggling the Auto-pay Enable/Disable switch.
     * @param customerId customer id
     * @param isChecked checked-ness of the Auto-pay Switch that was changed
     * @param paymentMethodType payment method type selected on the view pager
     * @param newPaymentMethod new payment method of the user
     * @return true if terms and conditions are required, false otherwise
     */
    boolean autoPaySwitchTouched(int customerId, boolean isChecked, int paymentMethodType, Bundle newPaymentMethod);

    /**
     * Responds to a user act of selecting a page on the view pager.
     * @param position position of the new page
     * @param selectedProgrammatically whether the page was selected via code (true) or by a gesture (false)
     */
    void pageSelected(int position, boolean selectedProgrammatically);

}
