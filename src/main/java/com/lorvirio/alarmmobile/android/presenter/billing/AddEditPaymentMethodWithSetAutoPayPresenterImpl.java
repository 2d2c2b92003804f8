/*
 * Drives the add or edit payment-method screen. On save, it validates the input from the view and
 * then either submits at once or asks the view to confirm a replacement. The add or edit and the
 * auto-pay change go out as one request, whose Bundle records what changed so the response handler
 * can choose a message. When the auto-pay switch reports unchecked and the summary says terms must
 * be accepted, terms are fetched once and cached. The processing flag is set before each request
 * and cleared on the response or on a retried no-connection, and while it is set, save is ignored
 * and back is consumed.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.AddEditPaymentMethodWithSetAutoPayView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.PaymentMethodHelper;
import com.lorvirio.alarmmobile.android.util.PaymentMethodValidator;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class AddEditPaymentMethodWithSetAutoPayPresenterImpl extends AlarmPresenterImpl<AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayClient> implements AddEditPaymentMethodWithSetAutoPayPresenter {

    /**
     * Set by the first successful terms response and never cleared here, so later terms requests
     * skip the network.
     */
    private GetTermsResponse mCachedTermsResponse;
    /**
     * Keeps the one-payment-method dialog to at most one showing per presenter instance.
     */
    private boolean mWasOnePayMethOnlyDialogShown;

    public AddEditPaymentMethodWithSetAutoPayPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AddEditPaymentMethodWithSetAutoPayClient createClient() {
        // Passes this presenter as the listener, so responses arrive in onUpdate. It runs during
        // the superclass constructor, after mAlarmApplication is set.
        return new AddEditPaymentMethodWithSetAutoPayClientImpl(mAlarmApplication,
                mAlarmApplication.getRequestProcessor(),
                this);
    }

    @Override
    public void saveMenuButtonClicked(int customerId) {
        // Ignores taps while a request is pending, which prevents a duplicate submission.
        if (super.isProcessingRequest()) {
            return;
        }

        // Old messages are hidden before validation, so only the current input's errors remain on
        // screen.
        getView().hideAllInvalidInputMessages();
        Bundle newPaymentMethod = getView().getNewPaymentMethod();

        // The helper returns true when the input is invalid and marks the view, hence the
        // negation.
        boolean isValidInput = !PaymentMethodHelper.updateViewIfPaymentMethodIsInvalid(getView(), newPaymentMethod);
        int userAction = getView().getUserAction();

        if (isValidInput) {
            // Action 1 saves at once and 2 asks for confirmation first; any other value, or
            // invalid input, does nothing further.
            if (userAction == 1) {
                // we received valid input for add and the user indeed wants to add a new payment method
                saveNewPaymentMethod(customerId, newPaymentMethod);
            } else if (userAction == 2) {
                // we received valid input and the user wants to replace an existing payment method —
                // display an "Are you sure you want to replace" dialog to confirm this intention
                getView().showReplacePaymentMethodDialog(newPaymentMethod);
            }
        }
    }

    @Override
    public void replacePaymentMethodButtonClicked(int customerId, Bundle newPaymentMethod) {
        // Reached from the replace confirmation, so the input was already validated by
        // saveMenuButtonClicked.
        saveNewPaymentMethod(customerId, newPaymentMethod);
    }

    private void saveNewPaymentMethod(int customerId, Bundle validatedPayMethodInput) {
        // The flag and progress dialog are set before the request is queued; the response handler
        // clears both.
        super.setProcessingRequest(true);
        getView().showProgressDialog();

        GetBillingSummaryResponse responseWithPayMethodOnRecord = getView().getBillingSummary();
        PaymentMethodInfo newPaymentMethod = BillingUtils.convertToPaymentMethodInfo(validatedPayMethodInput);

        // Bundle.getBoolean returns false for a missing key, so input without this key counts as
        // auto-pay off.
        boolean modifyingAutoPay = validatedPayMethodInput.getBoolean("auto_pay_enabled");
        boolean enrolledInAutoPay = responseWithPayMethodOnRecord.isAutoPayEnabled();
        // Example: on record true and requested false gives changed true, so the request carries
        // changed true and requested false.
        boolean autoPayCurrentStateDiffersFromNew = (enrolledInAutoPay != modifyingAutoPay);

        // These extras come back to handleAddEditPaymentMethodWithSetAutoPayResponse, which
        // updates the stored summary from them.
        Bundle activeRequestExtras = new Bundle();
        activeRequestExtras.putBoolean("auto_pay_enrollment_changed", autoPayCurrentStateDiffersFromNew);
        activeRequestExtras.putParcelable("new_payment_method", newPaymentMethod);
        activeRequestExtras.putBoolean("auto_pay_enabled", modifyingAutoPay);

        getClient().doAddEditPaymentMethodWithSetAutoPayRequest(customerId,
                newPaymentMethod,
                autoPayCurrentStateDiffersFromNew,
                modifyingAutoPay,
                activeRequestExtras);
    }

    @Override
    public boolean handleBackButton() {
        // Back is consumed while a request is pending, so the screen stays until the response
        // arrives.
        if (super.isProcessingRequest()) {
            return true;
        }

        Bundle newPaymentMethod = getView().getNewPaymentMethod();
        // getInt returns 0 for a missing key, so input without a type is checked as type 0.
        int paymentMethodType = newPaymentMethod.getInt("payment_method_type");
        boolean viewHasUserInput = false;

        // Type 0 is checked with the bank-account validator and type 1 with the credit-card one.
        // Any other type counts as having no input, so back proceeds.
        if (paymentMethodType == 0) {
            viewHasUserInput = PaymentMethodValidator.bankAccountViewHasUserInput(newPaymentMethod);
        } else if (paymentMethodType == 1) {
            viewHasUserInput = PaymentMethodValidator.creditCardViewHasUserInput(newPaymentMethod);
        }

        if (viewHasUserInput) {
            getView().showUnSavedChangesDialog();
            return true;
        }

        return false;
    }

    @Override
    public boolean autoPaySwitchTouched(int customerId, boolean isChecked, int paymentMethodType, Bundle newPaymentMethod) {
        // Returns true only when the switch reports unchecked and the summary requires terms. In
        // that case it disables the switch for this type and requests the terms; otherwise it
        // returns false and changes nothing.
        if (!isChecked && getView().getBillingSummary().mustAcceptTerms()) {
            getView().setAutoPaySwitchEnabled(false, paymentMethodType);
            getTermsAndConditions(customerId, newPaymentMethod);
            return true;
        }

        return false;
    }

    private void getTermsAndConditions(int customerId, Bundle extras) {
        // The flag is set in both branches. The cached branch clears it right away through
        // handleGetTermsResponse, and the network branch clears it when the response arrives.
        super.setProcessingRequest(true);
        if (!hasCachedTermsResponse()) {
            getView().showProgressDialog();
            getClient().doGetTermsRequest(customerId, extras);
        } else {
            handleGetTermsResponse(mCachedTermsResponse, extras);
        }
    }

    @Override
    public void pageSelected(int position, boolean selectedProgrammatically) {
        // Programmatic page changes never show the dialog; a gesture shows it only when a payment
        // method is already saved.
        if (!selectedProgrammatically) {
            // page was selected by user gesture
            GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
            if (billingSummary.hasSavedPaymentMethod() && !mWasOnePayMethOnlyDialogShown) {
                getView().showOnePaymentMethodOnlyDialog();
                mWasOnePayMethOnlyDialogShown = true;
            }
        }
    }

    private boolean hasCachedTermsResponse() {
        return (mCachedTermsResponse != null);
    }

    //region AlarmClientListener
    @Override
    public <T extends BaseResponse> void onUpdate(T baseResponse, Bundle extraData) {
        // Other response types are ignored.
        if (baseResponse instanceof AddEditPaymentMethodWithSetAutoPayResponse) {
            handleAddEditPaymentMethodWithSetAutoPayResponse((AddEditPaymentMethodWithSetAutoPayResponse) baseResponse, extraData);
        } else if (baseResponse instanceof GetTermsResponse) {
            handleGetTermsResponse((GetTermsResponse) baseResponse, extraData);
        }
    }

    private void handleAddEditPaymentMethodWithSetAutoPayResponse(AddEditPaymentMethodWithSetAutoPayResponse response, Bundle extraData) {
        // With no view there is no summary or dialog to update, so the response is dropped.
        if (getView() == null) {
            return;
        }

        getView().dismissActiveProgressDialog();
        super.setProcessingRequest(false);

        boolean userChangedAutoPay = extraData.getBoolean("auto_pay_enrollment_changed");
        GetBillingSummaryResponse oldPayMethodBillingInfo = getView().getBillingSummary();

        // When the overall result fails, a failed add or edit is reported with or without the
        // auto-pay wording, depending on the extras. Otherwise a failed auto-pay step is reported.
        // If both steps report success, nothing is shown.
        if (!response.isSuccess()) {
            if (!response.isAddEditPaymentMethodSuccess()) {
                if (userChangedAutoPay) {
                    getView().displayAddEditPaymentMethodAndSetAutoPayFailed(response.getErrorMessage());
                } else {
                    getView().displayAddEditPaymentMethodFailed(response.getErrorMessage());
                }
            } else if (!response.isSetAutoPaySuccess()) {
                getView().displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(response.getErrorMessage());
            }
        } else { // success
            // Updates the view's billing summary in place, so later checks such as
            // autoPaySwitchTouched see the new state.
            oldPayMethodBillingInfo.setPaymentMethodInfo((PaymentMethodInfo) extraData.getParcelable("new_payment_method"));
            if (userChangedAutoPay) {
                boolean modifiedAutoPay = extraData.getBoolean("auto_pay_enabled");
                getView().displayAddEditPaymentMethodAndSetAutoPaySucceeded();
                oldPayMethodBillingInfo.setAutoPayEnabled(modifiedAutoPay);
                // After auto-pay is successfully enabled, terms no longer need accepting, so the
                // switch stops triggering a terms fetch.
                if (modifiedAutoPay) {
                    oldPayMethodBillingInfo.setMustAcceptTerms(false);
                }
            } else {
                getView().displayAddEditPaymentMethodSucceeded();
            }
        }
    }

    private void handleGetTermsResponse(GetTermsResponse response, Bundle extraData) {
        if (getView() == null) {
            return;
        }

        getView().dismissActiveProgressDialog();
        super.setProcessingRequest(false);

        if (!response.isSuccess()) {
            // The same extras that came with the request go to the view on failure and with the
            // terms dialog on success.
            getView().handleErrorFromServer(response.getErrorMessage(), extraData);
        } else {
            // Only successful responses are cached, so a failure lets the next attempt retry the
            // network.
            mCachedTermsResponse = response;
            getView().showTermsAndConditionsDialog(response.getTermsAndConditions(), extraData);
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T baseTokenRequest) {
        if (getView() == null) {
            return;
        }

        // Only a request that has already retried, and only of these two classes, ends the pending
        // state. Otherwise the flag and progress dialog stay up while the view handles the retry.
        if ((baseTokenRequest.hasRetried())
                && (baseTokenRequest instanceof AddEditPaymentMethodWithSetAutoPayRequest
                        || baseTokenRequest instanceof GetTermsRequest)) {
            /*
             * A request that has already retried: stop the progress dialog and clear the
             * processing state. This only applies to these two calls.
             */
            getView().dismissActiveProgressDialog();
            super.setProcessingRequest(false);
        }

        // Always forwards to the base class, which notifies the attached view.
        super.onNoConnection(baseTokenRequest);
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        if (getView() == null) {
            return;
        }

        // Restores the pending state for the retried request whatever its class, matching what
        // saveNewPaymentMethod and getTermsAndConditions set.
        super.setProcessingRequest(true);
        getView().showProgressDialog();
    }
    //endregion
}
