/*
 * Drives the payment-amount step. It fills the view from the billing summary the view holds and
 * preselects an amount option. It keeps the continue button in step with the selected option and,
 * on continue, routes to the next step. Balance due, past due and total come from the summary,
 * while the other amount is typed by the user and checked only at continue time. No server calls
 * are made; every value comes from the view.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.content.Context;

import com.lorvirio.alarmmobile.android.fragment.PaymentAmountView;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

import java.util.Locale;

public class PaymentAmountPresenterImpl extends AlarmPresenterImpl<PaymentAmountView, AlarmNoClient> implements PaymentAmountPresenter {

    public PaymentAmountPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentAmountView() {
        // Any exception while reading or formatting the summary, such as a missing parsed date, is
        // caught and shown as a local error. Rows displayed before the failure stay on screen.
        try {

            GetBillingSummaryResponse mBillingSummary = getView().getBillingSummary();

            Context context = getView().getViewContext();
            Locale locale = getView().getViewLocale();

            // Each row gets its own date: the next payment due date for balance due, the past due
            // date for past due, and the overall due date for the total. In these calls the date
            // comes first and the formatted amount second.
            getView().displayBalanceDue(getMediumDateFormat(context, mBillingSummary.getParsedNextPaymentDueDate().getTime()), mBillingSummary.getFormattedNextPaymentAmount(locale));
            getView().displayPastDue(getMediumDateFormat(context, (mBillingSummary.getParsedPastDueDate().getTime())), mBillingSummary.getFormattedAmountPastDue(locale));
            getView().displayTotal(getMediumDateFormat(context, mBillingSummary.getParsedDueDate().getTime()), mBillingSummary.getFormattedTotalAccountBalance(locale));

            //Display the correct currency symbol based on the returned currency.
            getView().displayOtherAmountCurrencySymbol(BillingUtils.getSymbol(locale, mBillingSummary.getCurrencyCode()));

            boolean isPastDueAmountGreaterThanZero = BillingUtils.isAmountGreaterThanZero(mBillingSummary.getAmountPastDue());
            boolean isBalanceDueGreaterThanZero = BillingUtils.isAmountGreaterThanZero(mBillingSummary.getNextPaymentAmount());

            // Preselection priority is past due, then balance due, then other amount. A past due
            // amount above zero also shows the alert. For example, past due 0.00 with balance due
            // 25.00 selects balance due. Total is never preselected.
            if (isPastDueAmountGreaterThanZero) {
                getView().showPastDueAlert();
                getView().setPastDueRadioButton(true);
            } else if (isBalanceDueGreaterThanZero) {
                getView().setBalanceDueRadioButton(true);
            } else {
                getView().setOtherAmountRadioButton(true);
            }
        } catch (Exception e) {
            getView().showLocalError();
        }
    }

    @Override
    public void continueButtonClicked()
    {
        GetBillingSummaryResponse mBillingSummary = getView().getBillingSummary();
        // The checks below are tried in order (balance due, past due, total, other), and the first
        // checked option supplies the amount.
        String amountToPay = "";

        boolean isOtherAmount = false;

        if (getView().isBalanceDueChecked()) {
            amountToPay = mBillingSummary.getNextPaymentAmount();
        } else if (getView().isPastDueChecked()) {
            amountToPay = mBillingSummary.getAmountPastDue();
        } else if (getView().isTotalChecked()) {
            amountToPay = mBillingSummary.getTotalAccountBalance();
        } else if (getView().isOtherAmountChecked()) {
            amountToPay = getView().getOtherAmount();
            // Only a typed amount leads to a toast when invalid. The preset options already
            // disable continue on selection through disableContinueButtonIfInvalidAmount.
            isOtherAmount = true;
        }

        // With a saved payment method, the user next chooses between it and another method.
        // Without one, the user goes straight to entering a new method.
        if (isAmountValid(amountToPay))
        {
            // If we have a saved payment method, start the payment method selection step
            if (mBillingSummary.hasSavedPaymentMethod())
            {
                getView().startPaymentTypeView(mBillingSummary, amountToPay);
            }
            // If we don't have a saved payment method, go to the next view to enter payment information
            else
            {
                getView().startOtherPaymentTypeView(mBillingSummary, amountToPay);
            }
        }
        else if (isOtherAmount)
        {
            // Tell the user the entered amount is not valid
            getView().showToastMessage(getView().getViewContext().getString(R.string.billing_invalid_amount_message));
        }
    }

    @Override
    public void balanceDueSelected()
    {
        GetBillingSummaryResponse mBillingSummary = getView().getBillingSummary();
        disableContinueButtonIfInvalidAmount(mBillingSummary.getNextPaymentAmount());
    }

    @Override
    public void pastDueSelected()
    {
        GetBillingSummaryResponse mBillingSummary = getView().getBillingSummary();
        disableContinueButtonIfInvalidAmount(mBillingSummary.getAmountPastDue());
    }

    @Override
    public void totalSelected()
    {
        GetBillingSummaryResponse mBillingSummary = getView().getBillingSummary();
        disableContinueButtonIfInvalidAmount(mBillingSummary.getTotalAccountBalance());
    }

    @Override
    public void otherAmountSelected()
    {
        // The typed amount is not known yet, so continue is always enabled here and the amount is
        // validated in continueButtonClicked instead.
        getView().setContinueButtonEnabled(true);
    }

    /**
     * Enables or disables the continue button based on whether the amount is valid
     * @param amountToPay
     */
    private void disableContinueButtonIfInvalidAmount(String amountToPay)
    {
        // Uses the same greater-than-zero rule as continueButtonClicked, so a preset option that
        // would fail there cannot be continued from.
        boolean isAmountValid = isAmountValid(amountToPay);
        getView().setContinueButtonEnabled(isAmountValid);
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
     * Checks to see if the amount is valid to pay
     *
     * @param amountToPay
     * @return true if the amount is greater than zero
     */
    private boolean isAmountValid(String amountToPay)
    {
        return BillingUtils.isAmountGreaterThanZero(amountToPay);
    }
}
