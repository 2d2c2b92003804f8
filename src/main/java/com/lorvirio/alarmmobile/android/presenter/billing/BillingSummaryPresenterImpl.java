package com.lorvirio.alarmmobile.android.presenter.billing;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.BillingSummaryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetBillingSummaryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * Presenter level implementation of Billing Summary
 *
 */
public class BillingSummaryPresenterImpl extends AlarmPresenterImpl<BillingSummaryView, BillingSummaryClient> implements BillingSummaryPresenter {
    /**
     * Cached copy of the response from the server.
     */
    private GetBillingSummaryResponse mCachedResponse;

    /**
     * Instantiates a new billing summary presenter impl.
     *
     * @param alarmApplication the alarm application
     */
    public BillingSummaryPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    /**
     * Creates the client.
     *
     * @return the client
     */
    @Override
    public BillingSummaryClient createClient() {
        return new BillingSummaryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Gets the Billing Summary.
     *
     * @param customerId the customer id
     * @param force      force a request to the server rather than using local data
     */
    @Override
    public void getBillingSummary(int customerId, boolean force) {
        // A cached response is reused only when force is false; a null cache always goes to the
        // server, and the result arrives later through onUpdate.
        if (!force && hasCachedResponse()) {

            //If we have a cached response and we don't want to force a trip to the server, just update the view with this.

            onUpdate(mCachedResponse, null);
        } else {
            getClient().doGetBillingSummaryRequest(customerId);
        }
    }

    /**
     * Gets the cached response.
     *
     * @return the cached response
     */
    @Override
    public GetBillingSummaryResponse getCachedResponse()
    {
        return mCachedResponse;
    }

    /**
     * Checks for cached response.
     *
     * @return true, if successful
     */
    @Override
    public boolean hasCachedResponse()
    {
        return mCachedResponse != null;
    }

    /**
     * Receives a pass through response from the client from the request queue then updates the View.
     * @param response <T>           Model object type.
     * @param userState
     */
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle userState) {
        // Responses of any other type are ignored, so this presenter only reacts to billing
        // summary results.
        if (response instanceof GetBillingSummaryResponse) {
            handleBillingSummaryResponse((GetBillingSummaryResponse) response);
        }
    }

    /**
     * Handle the Billing Summary response then binds the data to the view.
     * @param response
     */
    private void handleBillingSummaryResponse(GetBillingSummaryResponse response) {
        // The view can be detached before the queued response arrives; without it nothing is
        // shown, the response is dropped and the cache is left unchanged.
        if (getView() == null) {
            return;
        }

        try {
            // A failed response is never cached, so a later non-forced call still goes to the
            // server.
            if (!response.isSuccess()) {
                getView().showErrorFromServer(response.getErrorMessage());
                return;
            }

            //Cache the response for any methods that might need it.
            mCachedResponse = response;

            boolean isBalancePastDue = BillingUtils.isAmountGreaterThanZero(response.getAmountPastDue());

            String date;

            // A past due amount above zero takes priority: the past due date and amount are shown
            // instead of the next payment, never both.
            if (isBalancePastDue) {
                date = getMediumDateFormat(getView().getViewContext(), response.getParsedPastDueDate().getTime());
                getView().displayBalancePastDue(response.getFormattedAmountPastDue(getView().getViewLocale()), date);
            } else {
                date = getMediumDateFormat(getView().getViewContext(), response.getParsedNextPaymentDueDate().getTime());
                getView().displayBalanceDue(response.getFormattedNextPaymentAmount(getView().getViewLocale()), date);
            }

            // Payment method types other than 0 or 1 still show the settings card and auto pay
            // line, only without account details.
            if (response.hasSavedPaymentMethod())
            {
                getView().showPaymentSettingsCard();

                // 0 = bank account (ACH), 1 = credit card
                switch (response.getPaymentMethodInfo().getPaymentMethodType()) {
                    case 0:
                        getView().displayBankAccountInfo(response.getPaymentMethodInfo().getNickname(),
                                maskNumber(response.getPaymentMethodInfo().getAchAccountNumber()));
                        break;
                    case 1:
                        getView().displayCreditCardInfo(response.getPaymentMethodInfo().getNickname(),
                                maskNumber(response.getPaymentMethodInfo().getCreditCardNumber()));
                        break;
                    default:
                        break;
                }


                // The auto pay line always uses the next payment due date, even when a past due
                // balance was shown above.
                date = getMediumDateFormat(getView().getViewContext(), response.getParsedNextPaymentDueDate().getTime());
                if (response.isAutoPayEnabled()) {
                    getView().displayAutoPayOn(date);
                } else {
                    getView().displayAutoPayOff(date);
                }

            }
            else
            {
                getView().showNoPaymentMethodCard();
            }

        } catch (Exception e) {
            AlarmLogger.w(e, "Error in handleBillingSummaryResponse");
            getView().showLocalError();
            return;
        }

        // Reached only after a successful bind; the error paths above return first.
        getView().showCardViews();
    }

    /**
     * Mask account/credit card numbers
     *
     * @param accNumber
     * @return masked number string
     */
    private String maskNumber(String accNumber) {
        return (BillingUtils.maskNumber(accNumber, false));
    }

    /**
     * Return the date string in medium format.
     *
     * @param context
     * @param date              date in Unix format.
     * @return                  Date formatted as medium string.
     */
    private String getMediumDateFormat(Context context, long date)
    {
        return StringUtils.getMediumDateFormat(context, date);
    }

    /**
     * On no connection to the server, dismiss the progress indicator if the billing summary request was already retried.
     * @param tokenRequest
     * @param <T>
     */
    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T tokenRequest) {
        // With no view attached nothing happens, including the base class handling.
        if (getView() != null)
        {
            // The progress indicator is dismissed only after a billing summary request has already
            // retried once; the first failure leaves it visible.
            if(tokenRequest instanceof GetBillingSummaryRequest && tokenRequest.hasRetried())
            {
                getView().dismissProgressIndicator();
            }

            super.onNoConnection(tokenRequest);
        }
    }

    /**
     * Called when the retry dialog is confirmed.
     *
     * @param callbackTag string that indicates the action that needs to be executed.
     */
    @Override
    public void onRetryDialogConfirmed(String callbackTag) {
        //There are currently no actions to take on a retry dialog action.
        return;
    }
}
