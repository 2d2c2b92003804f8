/*
 * Contract between the payment amount presenter and its screen. The presenter reads the billing
 * summary, which amount is selected and any typed amount from it. It pushes formatted dates and
 * amounts, toggles the radio buttons, the past-due alert and the continue button, and moves on to
 * a payment type screen with the summary and the chosen amount.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public interface PaymentAmountView extends AlarmView<PaymentAmountPresenter>
{
	GetBillingSummaryResponse getBillingSummary();

	boolean isBalanceDueChecked();

	boolean isPastDueChecked();

	boolean isTotalChecked();

	boolean isOtherAmountChecked();

	void displayBalanceDue(String formattedDate, String formattedAmount);

	void displayPastDue(String formattedDate, String formattedAmount);

	void displayTotal(String formattedDate, String formattedAmount);

	void displayOtherAmountCurrencySymbol(String currencySymbol);

	/**
	 * Returns the amount typed in the other-amount field, as a string.
	 */
	String getOtherAmount();

	/**
	 * The two start methods both take the summary and the selected amount and differ only in which
	 * next screen they open.
	 */
	void startPaymentTypeView(GetBillingSummaryResponse billingSummary, String amount);

	void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String amount);

	void showLocalError();

	void setBalanceDueRadioButton(boolean checked);

	void setPastDueRadioButton(boolean checked);

	void setOtherAmountRadioButton(boolean checked);

	void showPastDueAlert();

	void showToastMessage(String msg);

	void setContinueButtonEnabled(boolean enabled);
}
