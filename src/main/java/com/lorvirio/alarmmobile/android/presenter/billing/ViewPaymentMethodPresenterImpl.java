/*
 * Shows the stored payment method and drives the auto-pay switch from the billing summary that the
 * view holds. Bank accounts and credit cards are displayed with masked numbers, and auto pay is
 * toggled through the client. Turning auto pay on first fetches terms when the summary says they
 * must be accepted. A successful terms response is cached so later attempts skip the network. Each
 * request path sets the processing flag, disables the switch and shows a progress dialog. Each
 * response, or a connection failure after a retry, dismisses the dialog, re-enables the switch and
 * clears the flag.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.ViewPaymentMethodView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

public class ViewPaymentMethodPresenterImpl extends AlarmPresenterImpl<ViewPaymentMethodView, ViewPaymentMethodClient> implements ViewPaymentMethodPresenter {

    //region Member Variables
    private GetTermsResponse mCachedTermsResponse;
    //endregion

    //region Constructors
    public ViewPaymentMethodPresenterImpl(AlarmApplication application) {
        super(application);
    }
    //endregion

    @Override
    protected ViewPaymentMethodClient createClient() {
        // The presenter passes itself as the listener, so results come back through onUpdate,
        // onNoConnection and onRetryDialogConfirmed.
        return new ViewPaymentMethodClientImpl(super.mAlarmApplication, super.mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentMethodView() {
        // Expects the view to already hold a billing summary that has payment method info; a null
        // from either call would throw here.
        GetBillingSummaryResponse billingSummary = getView().getBillingSummaryResponse();
        PaymentMethodInfo paymentMethodInfo = billingSummary.getPaymentMethodInfo();

        // Type 0 is shown as a bank account and type 1 as a credit card. Any other value shows
        // neither, but the switch state below is still synced.
        if (paymentMethodInfo.getPaymentMethodType() == 0) {
            getView().displayBankAccountInfo(paymentMethodInfo.getNickname(), maskNumberLong(paymentMethodInfo.getAchAccountNumber()));
        } else if (paymentMethodInfo.getPaymentMethodType() == 1) {

            // Month and year are combined into one display string by BillingUtils before being
            // handed to the view.
            String expirationDate = BillingUtils.formatCreditCardExpDate
                    (paymentMethodInfo.getCreditCardExpMonth(), paymentMethodInfo.getCreditCardExpYear());

            getView().displayCreditCardInfo(paymentMethodInfo.getNickname(), maskNumberLong(paymentMethodInfo.getCreditCardNumber()),
                    paymentMethodInfo.getNameOnPaymentMethod(), expirationDate);
        }
        // Runs for every payment method type, so the switch always reflects the summary's auto-pay
        // flag after a refresh.
        getView().setAutoPaySwitchChecked(billingSummary.isAutoPayEnabled());
    }

    private void getTermsAndConditions(int customerId) {
        // The flag is set even on the cached path. handleGetTermResponse then clears it straight
        // away, so no request state lingers when the cache is used.
        super.setProcessingRequest(true);
        if (!hasCachedTermsResponse()) {
            notifyViewRequestStarted();
            getClient().doGetTermsRequest(customerId);
        } else {
            // The cached path skips notifyViewRequestStarted, yet handleGetTermResponse still runs
            // notifyViewRequestEnded. That dismisses a dialog that was never shown, then
            // re-enables the switch.
            handleGetTermResponse(mCachedTermsResponse);
        }
    }

    private boolean hasCachedTermsResponse() {
        return (mCachedTermsResponse != null);
    }

    private void setAutoPay(int customerId, boolean isEnabled) {
        super.setProcessingRequest(true);
        notifyViewRequestStarted();
        Bundle args = new Bundle();
        // The requested state travels in the extras under this key, and handleSetAutoPayResponse
        // reads it back with the same key. The response itself is not used to learn whether auto
        // pay was turned on or off.
        args.putBoolean("auto_pay_enabled", isEnabled);
        getClient().doSetAutoAutoPayRequest(customerId, isEnabled, args);
    }

    @Override
    public void editMenuButtonClicked() {
        // User clicked to edit payment method, so go to next fragment; ignore clicks if processing.
        if (!super.isProcessingRequest()) {
            getView().startNextView();
        }
    }

    @Override
    public boolean handleBackButton() {
        // Returns true while a request is in flight and false otherwise.
        return super.isProcessingRequest();
    }

    @Override
    public void termsDialogAcceptClicked(int customerId) {
        // Accepting terms goes straight to enabling auto pay. mustAcceptTerms in the summary is
        // cleared only once that request succeeds.
        setAutoPay(customerId, true);
    }

    @Override
    public void termsDialogCancelClicked() {
        // User did not accept terms; leave auto pay disabled.
        getView().setAutoPaySwitchEnabled(true);
    }

    @Override
    public boolean autoPaySwitchTouched(int customerId, boolean isSwitchChecked) {
        // If the switch is already checked (on), turn auto pay off.
        if (isSwitchChecked) {
            setAutoPay(customerId, false);
        } else {
            // If terms must be accepted first, show them.
            boolean haveTerms = getView().getBillingSummaryResponse().mustAcceptTerms();
            if (haveTerms) {
                getTermsAndConditions(customerId);
            } else {
                // No terms to accept; just turn on auto pay.
                setAutoPay(customerId, true);
            }
        }

        // Returns true on every path.
        return true;
    }

    //region View Methods
    private void notifyViewRequestStarted() {
        getView().setAutoPaySwitchEnabled(false);
        getView().showAutoPayProgressDialog();
    }

    private void notifyViewRequestEnded() {
        getView().dismissAutoPayProgressDialog();
        getView().setAutoPaySwitchEnabled(true);
    }
    //endregion

    //region Client Response Methods
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        // Dispatches on the concrete response type; responses of any other type are ignored.
        if (response instanceof SetAutoPayResponse) {
            handleSetAutoPayResponse((SetAutoPayResponse) response, extras);
        } else if (response instanceof GetTermsResponse) {
            handleGetTermResponse((GetTermsResponse) response);
        }
    }

    private void handleSetAutoPayResponse(SetAutoPayResponse SetAutoPayResponse, Bundle extras) {
        // Responses that arrive after the view is gone are dropped.
        if (getView() != null) {
            notifyViewRequestEnded();
            super.setProcessingRequest(false);
            // Recovers the state that setAutoPay put in the extras, since that is the state the
            // server was asked to apply.
            boolean isEnabled = extras.getBoolean("auto_pay_enabled");
            if (!SetAutoPayResponse.isSuccess()) {
                // On failure the summary and the switch's checked state are left unchanged.
                getView().showErrorFromServer(SetAutoPayResponse.getErrorMessage());
            } else {
                // Updates the view's cached summary in place so later calls to
                // updatePaymentMethodView and autoPaySwitchTouched see the new state.
                getView().getBillingSummaryResponse().setAutoPayEnabled(isEnabled);
                if (isEnabled) {
                    // Turning auto pay on implies the terms were accepted, so the next enable
                    // skips the terms step. Turning it off leaves mustAcceptTerms as it was.
                    getView().getBillingSummaryResponse().setMustAcceptTerms(false);
                }
                getView().setAutoPaySwitchChecked(isEnabled);
            }
        }
    }

    private void handleGetTermResponse(GetTermsResponse getTermsResponse) {
        if (getView() != null) {
            notifyViewRequestEnded();
            super.setProcessingRequest(false);
            if (!getTermsResponse.isSuccess()) {
                getView().showErrorFromServer(getTermsResponse.getErrorMessage());
            } else {
                // Cached before the dialog is shown, so the cache is filled even if the user
                // cancels.
                mCachedTermsResponse = getTermsResponse;
                getView().showTermsAndConditionsDialog(getTermsResponse.getTermsAndConditions());
            }
        }
    }

    private String maskNumberLong(String number) {
        // Passes true to BillingUtils.maskNumber for every number shown on this screen, whether
        // bank account or credit card.
        return BillingUtils.maskNumber(number, true);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() != null) {
            // Re-enable UI element if there was a network error on SetAutoPay or GetTerms Request.
            if ((request.hasRetried()) && (request instanceof SetAutoPayRequest || request instanceof GetTermsRequest)) {
                notifyViewRequestEnded();
                super.setProcessingRequest(false);
            }
            super.onNoConnection(request);
        }
    }

    @Override
    public void onRetryDialogConfirmed(String requestClassName) {
        // Retrying puts the view back into the started state that notifyViewRequestStarted sets
        // up, matching the state before the failure.
        if (getView() != null) {
            // User retried request; disable UI and set processing.
            super.setProcessingRequest(true);
            notifyViewRequestStarted();
        }
    }
    //endregion

}
