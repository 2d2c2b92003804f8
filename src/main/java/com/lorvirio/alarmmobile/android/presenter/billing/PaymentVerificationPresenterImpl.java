/*
 * Drives the payment verification screen. It reads the billing summary, the selected payment
 * method and the amount from the view, and decides whether to offer saving the method or enrolling
 * in autopay. On confirmation it sends one combined request that pays, can save the payment method
 * and can set autopay. The request inputs travel in a Bundle so the response handler can rebuild
 * them, and onUpdate routes each response to its handler. A processing flag is set before each
 * request and cleared by its response or by a final no-connection, and handleBackButton reports
 * that flag.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.PaymentVerificationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OneTimePayWithAddEditPayMethAndSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.OneTimePayWithAddEditPayMethAndSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class PaymentVerificationPresenterImpl extends AlarmPresenterImpl<PaymentVerificationView, PaymentVerificationClient> implements
        PaymentVerificationPresenter
{
    /**
     * Holds the last successful terms response; once it is set, later autopay toggles show the
     * dialog from it without a new request.
     */
    private GetTermsResponse mCachedTermsResponse;
    /**
     * Set once the customer accepts the replace dialog and never reset in this class, so later
     * save checks skip the dialog for the life of this presenter.
     */
    private boolean mAcceptedToReplacePaymentMethod = false;

    /**
     * Creates a presenter for the specified application context.
     * @param application AlarmApplication context.
     */
    public PaymentVerificationPresenterImpl(AlarmApplication application)
    {
        super(application);
    }

    /**
     * The selected method counts as the one on record only when a saved method exists and equals
     * it. Otherwise the save option is offered, and a method on record without autopay gets the
     * autopay option instead. Any exception, such as a missing billing summary, ends in the local
     * error view and skips the remaining steps.
     */
    @Override
    public void updatePaymentVerificationView()
    {
        try
        {
            boolean isPayMethodTheSameAsRecord = false;
            final GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
            final PaymentMethodInfo selectedPaymentMethod = getView().getSelectedPaymentMethodInfo();
            final String currencyCode = billingSummary.getCurrencyCode();
            final String amountToPay = getView().getAmountToPay();

            if (billingSummary.hasSavedPaymentMethod())
            { // Path = Customer has a saved payment method.
                // Relies on PaymentMethodInfo.equals; with no saved method the flag stays false
                // and the new-payment branch is taken.
                isPayMethodTheSameAsRecord = selectedPaymentMethod.equals(billingSummary.getPaymentMethodInfo());
            }

            if (!isPayMethodTheSameAsRecord)
            { // BRANCH = PaymentMethod is not on the record.
                getView().showOptionToSaveNewPayment();
            }
            else
            { /* BRANCH = PaymentMethod is on record. */
                if (!billingSummary.isAutoPayEnabled())
                { /* Customer has no Autopay enrolment. Allow them the option to use PayMethod for Autopay */
                    getView().showOptionToEnrollInAutoPay();
                }
            }

            // Display the amount
            getView().displayAmount(BillingUtils.formatCurrency(getView().getViewLocale(), currencyCode, amountToPay));

            // Type 0 shows the ACH account number and type 1 the credit card number, each combined
            // with the nickname; any other type displays neither, but the authorization text still
            // shows.
            if (selectedPaymentMethod.getPaymentMethodType() == 0)
            { // BRANCH = PaymentMethod is a bank account. Display the bank account info.
                String lastFour = BillingUtils.maskNumber(selectedPaymentMethod.getAchAccountNumber(), false);
                String nickname = BillingUtils.formatPaymentMethod(selectedPaymentMethod.getNickname(), lastFour);
                getView().displayBankAccountInfo(nickname);
            }
            else if (selectedPaymentMethod.getPaymentMethodType() == 1)
            { // BRANCH = PaymentMethod is a credit card. Display the credit card info.
                String lastFour = BillingUtils.maskNumber(selectedPaymentMethod.getCreditCardNumber(), false);
                String nickname = BillingUtils.formatPaymentMethod(selectedPaymentMethod.getNickname(), lastFour);
                getView().displayCreditCardInfo(nickname);
            }

            getView().displayPaymentAuthorization();

        }
        catch (Exception e)
        {
            getView().showLocalError();
        }
    }

    /**
     * Once the replace dialog has been accepted, checking save goes straight to the nickname and
     * autopay options. Until then it shows the dialog, whose buttons call back into
     * replaceSavePaymentDialogClicked or cancelSavePaymentDialogClicked.
     */
    @Override
    public void savePaymentChecked()
    {
        if (mAcceptedToReplacePaymentMethod)
        {
            replaceSavePaymentDialogClicked();
        }
        else
        {
            getView().showReplacePaymentMethodDialog();
        }
    }

    /**
     * Turns the autopay switch off as well, so confirmPaymentButtonClicked later reads autopay as
     * off.
     */
    @Override
    public void savePaymentUnchecked()
    {
        getView().hidePaymentMethodNicknameContainerView();
        getView().hideOptionToEnrollInAutoPay();
        getView().setAutoPaySwitchChecked(false);
    }

    /**
     * Unticks the checkbox; mAcceptedToReplacePaymentMethod stays false, so the next check shows
     * the dialog again.
     */
    @Override
    public void cancelSavePaymentDialogClicked()
    {
        getView().setSavePaymentMethodCheckBox(false);
    }

    @Override
    public void replaceSavePaymentDialogClicked()
    {
        mAcceptedToReplacePaymentMethod = true;
        getView().showPaymentMethodNicknameContainerView();
        getView().showOptionToEnrollInAutoPay();
    }

    /**
     * Returns true only when the switch is reported unchecked and the billing summary requires
     * accepting terms; the terms are then fetched or taken from the cache. In every other case the
     * touch is left to the caller.
     */
    @Override
    public boolean autoPaySwitchTouched(int customerId, boolean isChecked)
    {
        if (!isChecked)
        {
            boolean customerMustAcceptTerms = getView().getBillingSummary().mustAcceptTerms();

            if (customerMustAcceptTerms)
            {
                getTermsAndConditions(customerId);
                return true;
            }
        }

        return false;
    }

    private void getTermsAndConditions(int customerId)
    {
        // The flag is set before the cache check, so handleGetTermsResponse clears it on both the
        // cached and the fetched path.
        super.setProcessingRequest(true);

        if (!hasCachedTermsResponse())
        {
            notifyViewGetTermsRequestStarted();
            getClient().doGetTermsRequest(customerId);
        }
        else
        {
            // The cached path reuses the response handler, which dismisses any progress dialog and
            // re-enables the autopay switch before showing the terms.
            handleGetTermsResponse(mCachedTermsResponse);
        }
    }

    private boolean hasCachedTermsResponse()
    {
        return mCachedTermsResponse != null;
    }

    @Override
    public void confirmPaymentButtonClicked(int customerId)
    {
        // The button is disabled first to block repeat taps; in this class it is re-enabled only
        // on the empty-nickname exit below or by onNoConnection after a retried request.
        getView().setConfirmPaymentButtonEnabled(false);
        getView().hideAllInvalidInputMessages();
        boolean isPayMethodTheSameAsRecord = false;
        String nickname = "";
        boolean isSavePaymentMethod = false;
        boolean isEnrollInAutoPay = false;
        final GetBillingSummaryResponse billingSummary = getView().getBillingSummary();
        final String currencyCode = billingSummary.getCurrencyCode();
        final String amountToPay = getView().getAmountToPay();
        PaymentMethodInfo payMethodToUse = getView().getSelectedPaymentMethodInfo();

        if (billingSummary.hasSavedPaymentMethod())
        { // Path = Customer has a saved payment method.
            isPayMethodTheSameAsRecord = payMethodToUse.equals(billingSummary.getPaymentMethodInfo());
        }

        isEnrollInAutoPay = getView().isAutoPaySwitchOn();

        // When the selection matches the record, the record's own PaymentMethodInfo is sent and
        // the save checkbox is never read, so no save is requested.
        if (isPayMethodTheSameAsRecord)
        { // PayMethod is the same as record so just use the one on record.
            payMethodToUse = billingSummary.getPaymentMethodInfo();
        }
        else
        { // Making a one-time payment.
            isSavePaymentMethod = getView().isSavePayMethodForFutureChecked();

            if (isSavePaymentMethod)
            { // Saving payment method. Validate nickname.
                nickname = getView().getAccountNicknameInput();

                // A null or empty nickname stops here with an error shown and no request sent;
                // processing was not yet marked, so back navigation stays unblocked.
                if (StringUtils.isNullOrEmpty(nickname))
                {
                    getView().showPaymentMethodNicknameIsEmpty();
                    getView().setConfirmPaymentButtonEnabled(true);
                    return;
                }
                else
                { // Nickname is valid, add it to the selected PayMethod.
                    // The nickname is set on the object returned by the view, and that object goes
                    // into both the request and the Bundle.
                    payMethodToUse.setNickname(nickname);
                }
            }
        }

        // From here on handleBackButton returns true until the response or a retried no-connection
        // clears the flag.
        super.setProcessingRequest(true);
        notifyViewOneTimePayRequestStarted();
        // The request details are handed back with the response.
        Bundle bundledClientData = new Bundle();
        // These keys are read back in handleOneTimePaymentResponse and must match there.
        bundledClientData.putParcelable("selected_payment_method_info", payMethodToUse);
        bundledClientData.putString("amount_to_pay", amountToPay);
        bundledClientData.putString("currency_code", currencyCode);
        bundledClientData.putBoolean("save_payment_method_for_future", isSavePaymentMethod);
        bundledClientData.putBoolean("enroll_in_auto_pay", isEnrollInAutoPay);

        getClient().doOneTimePayWithAddEditPayMethAndSetAutoPayRequest(customerId, payMethodToUse, isEnrollInAutoPay, isEnrollInAutoPay,
                currencyCode, amountToPay, isPayMethodTheSameAsRecord, isSavePaymentMethod, bundledClientData);
    }

    @Override
    public boolean handleBackButton()
    {
        return super.isProcessingRequest();
    }

    private void notifyViewGetTermsRequestStarted()
    {
        getView().setAutoPaySwitchEnabled(false);
        getView().showProgressDialog();
    }

    private void notifyViewGetTermsRequestEnded()
    {
        getView().dismissActiveProgressDialog();
        getView().setAutoPaySwitchEnabled(true);
    }

    private void notifyViewOneTimePayRequestStarted()
    {
        getView().setConfirmPaymentButtonEnabled(false);
        getView().showProcessingPaymentDialog();
    }

    private void notifyViewOneTimePayRequestEnded()
    {
        getView().dismissActiveProgressDialog();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle clientExtraData)
    {
        if (response instanceof OneTimePayWithAddEditPayMethAndSetAutoPayResponse)
        {
            handleOneTimePaymentResponse((OneTimePayWithAddEditPayMethAndSetAutoPayResponse) response, clientExtraData);
        }
        else if (response instanceof GetTermsResponse)
        {
            handleGetTermsResponse((GetTermsResponse) response);
        }
    }

    /**
     * Maps the combined result to the confirmation view. For example, if the payment went through
     * but the requested autopay setup failed, isSuccess is false and isOneTimePaymentSuccess is
     * true. The third branch then passes the paid amount, the transaction id and the server
     * message, with the error-status flag set. A failed payment shows the requested amount from
     * the Bundle and no transaction id.
     */
    private void handleOneTimePaymentResponse(OneTimePayWithAddEditPayMethAndSetAutoPayResponse response, Bundle clientExtraData)
    {
        if (getView() != null)
        {
            notifyViewOneTimePayRequestEnded();
            super.setProcessingRequest(false);
            final String currencyCode = clientExtraData.getString("currency_code");
            final String requestedAmountToPay = clientExtraData.getString("amount_to_pay");
            PaymentMethodInfo payMethodUsed = (PaymentMethodInfo) clientExtraData.getParcelable("selected_payment_method_info");
            final boolean requestedToSavePayMethodForFuture = clientExtraData.getBoolean("save_payment_method_for_future");
            final boolean requestedToEnrollInAutoPay = clientExtraData.getBoolean("enroll_in_auto_pay");

            if (response.isSuccess())
            { // Path = OneTimePay succeeded. save/edit paymeth, autopay succeeded.
                startConfirmationView(true, currencyCode, response.getAmountPaid(), response.getTransactionId(), payMethodUsed, false, "");
            }
            else if (!response.isOneTimePaymentSuccess())
            { // Path = Onetime payment failed, which overrides any save/edit paymeth and autopay failures.
                startConfirmationView(false, currencyCode, requestedAmountToPay, "", payMethodUsed, false, "");
            }
            else if (requestedToSavePayMethodForFuture && !response.isAddEditPaymentMethodSuccess()
                    || (requestedToEnrollInAutoPay && !response.isSetAutoPaySuccess()))
            { // Path = One-time payment succeeded, but Save/Edit paymeth or autopay failed
                startConfirmationView(true, currencyCode, response.getAmountPaid(), response.getTransactionId(), payMethodUsed, true,
                        response.getErrorMessage());
            }
        }
    }

    @Override
    protected PaymentVerificationClient createClient()
    {
        return new PaymentVerificationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * A failure shows the server message and caches nothing, so the next switch touch requests the
     * terms again.
     */
    private void handleGetTermsResponse(GetTermsResponse response)
    {
        if (getView() != null)
        {
            notifyViewGetTermsRequestEnded();
            super.setProcessingRequest(false);

            if (!response.isSuccess())
            {
                getView().showErrorFromServer(response.getErrorMessage());
            }
            else
            {
                mCachedTermsResponse = response;
                getView().showTermsAndConditionsDialog(response.getTermsAndConditions());
            }
        }
    }

    private void startConfirmationView(boolean oneTimePaySucceeded, String currencyCode, String amountPaid, String authNum,
            PaymentMethodInfo payMethodUsed, boolean showErrorStatusesDialog,
            String autopayErrorMsg)
    {
        getView()
                .startPaymentConfirmationView(oneTimePaySucceeded, currencyCode, amountPaid, authNum, payMethodUsed, showErrorStatusesDialog,
                        autopayErrorMsg);
    }

    /**
     * The progress UI and processing flag are ended only after a retry has already happened;
     * before that the request is treated as still pending. The superclass shows the no-connection
     * dialog, and only while a view is attached.
     */
    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T token)
    {
        if (getView() != null)
        {
            if (token.hasRetried())
            {
                if (token instanceof GetTermsRequest)
                {
                    notifyViewGetTermsRequestEnded();
                }
                else if (token instanceof OneTimePayWithAddEditPayMethAndSetAutoPayRequest)
                {
                    notifyViewOneTimePayRequestEnded();
                    getView().setConfirmPaymentButtonEnabled(true);
                }

                super.setProcessingRequest(false);
            }

            // Call super to handle display of no connection dialog
            super.onNoConnection(token);
        }
    }

    /**
     * Replays the start notification for the retried request, matched by canonical class name; the
     * processing flag is set for any name, even one matching neither branch.
     */
    @Override
    public void onRetryDialogConfirmed(String requestClass)
    {
        if (getView() != null)
        {
            super.setProcessingRequest(true);

            if (GetTermsRequest.class.getCanonicalName().equals(requestClass))
            {
                notifyViewGetTermsRequestStarted();
            }
            else if (OneTimePayWithAddEditPayMethAndSetAutoPayRequest.class.getCanonicalName().equals(requestClass))
            {
                notifyViewOneTimePayRequestStarted();
            }
        }

    }
}
