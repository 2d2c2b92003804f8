/*
 * Shows the outcome of a payment from values passed in through the arguments bundle. It shows the
 * amount in the given currency and, on success, the authorization number; on decline it hides the
 * authorization section. It also shows the payment method's nickname with a masked account number.
 * A backend error dialog can be shown once, because its flag is cleared in the arguments after
 * display. Both the done menu item and the back button clear the back stack and open a fresh
 * billing summary.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class PaymentConfirmationFragment extends AlarmFragment
{
	private TextView mPaymentConfirmationText;
	private TextView mAmountText;
	private View mAuthLayout;
	private TextView mAuthorizationText;
	private TextView mPaymentMethodUsedText;

	/**
	 * Holds the success flag: true means the payment succeeded, false means it was declined.
	 */
	private static final String PAYMENT_FAILED_OR_SUCCESSFUL = "payment_succeeded";
	private static final String AMOUNT_TEXT = "amount";
	private static final String CURRENCY_CODE = "currency_code";
	private static final String AUTHORIZATION_NUMBER = "authorization_number";
	private static final String PAYMENT_METHOD_USED = "payment_method_used";
	private static final String SHOW_ERROR_DIALOG = "show_error_dialog";
	private static final String BACKEND_ERROR_MESSAGE = "backend_error_message";

	/**
	 * Every value is stored in the arguments bundle, and the private getters read it back each
	 * time they are used.
	 */
	public static PaymentConfirmationFragment newInstance(boolean paymentSucceeded, String currencyCode,
	                                                      String amount, String authNum, PaymentMethodInfo paymentMethodUsed,
	                                                      boolean showErrorDialog, String backendErrMsg)
	{
		Bundle args = new Bundle();

		args.putBoolean(PAYMENT_FAILED_OR_SUCCESSFUL, paymentSucceeded);
		args.putString(CURRENCY_CODE, currencyCode);
		args.putString(AMOUNT_TEXT, amount);
		args.putString(AUTHORIZATION_NUMBER, authNum);
		args.putParcelable(PAYMENT_METHOD_USED, paymentMethodUsed);
		args.putBoolean(SHOW_ERROR_DIALOG, showErrorDialog);
		args.putString(BACKEND_ERROR_MESSAGE, backendErrMsg);

		PaymentConfirmationFragment frag = new PaymentConfirmationFragment();
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.payment_confirmation_fragment, container, false);

		mPaymentConfirmationText = (TextView) view.findViewById(R.id.payment_confirmation_text);
		mAmountText = (TextView) view.findViewById(R.id.amount_text);
		mAuthLayout = view.findViewById(R.id.authorization_layout);
		mAuthorizationText = (TextView) view.findViewById(R.id.authorization_num_text);
		mPaymentMethodUsedText = (TextView) view.findViewById(R.id.payment_method_used_text);

		// The amount arrives as a string and is formatted with the fragment's locale and the
		// passed currency code.
		mAmountText.setText(BillingUtils.formatCurrency(getLocale(), getCurrencyCode(), getAmount()));

		if(isPaymentSuccess())
		{
			mPaymentConfirmationText.setText(getString(R.string.billing_payment_confirmed));
			mAuthorizationText.setText(getAuthorizationNumber());
		}
		else
		{
			mPaymentConfirmationText.setText(getString(R.string.billing_payment_declined));
			mAuthLayout.setVisibility(View.GONE);
		}

		// Stays empty when the method type is neither 0 nor 1, and is then passed to the masking
		// step unchanged.
		String payMethodAccNum = "";
		// The method's type is read with no null check, so newInstance must be given a non-null
		// payment method.
		PaymentMethodInfo pmUsed = getPaymentMethodUsed();

		// 0: bank account (ACH), 1: credit card
		if(pmUsed.getPaymentMethodType() == 0)
		{
			payMethodAccNum = pmUsed.getAchAccountNumber();
		}
		else if(pmUsed.getPaymentMethodType() == 1)
		{
			payMethodAccNum = pmUsed.getCreditCardNumber();
		}

		// mask the account number
		String maskedNum = BillingUtils.maskNumber(payMethodAccNum, false);

		// Re-reads the payment method from the arguments for its nickname, and pairs it with the
		// masked number.
		mPaymentMethodUsedText.setText(BillingUtils.formatPaymentMethod(getPaymentMethodUsed().getNickname(), maskedNum));

		// showDialog clears this flag in the arguments, so a view created again for the same
		// fragment does not show the dialog a second time.
		if(isShowErrorDialog())
		{
			showDialog(getBackendErrorMessage());
		}

		return view;
	}

	@Override public PermissionsChecker getPermissionsChecker()
	{
		return new BillingMakePaymentPermissionsChecker();
	}

	@Override public boolean hasTitle()
	{
		return true;
	}

	@Override public int getTitleResource()
	{
		// The title follows the same success flag as the body text.
		return isPaymentSuccess()
			? R.string.billing_title_payment_confirmed
			: R.string.billing_title_payment_declined;
	}

	@Override public boolean showHistory()
	{
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// The done item, added with id 1, leads to the same exit as the back button.
		View checkMarkButton = addMenuItem(menu, 1, R.string.billing_done, R.drawable.icn_check);
		checkMarkButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				returnToBillingSummaryFragment();
			}
		});
	}

	@Override
	public boolean handleBackButton()
	{
		// Back never returns to earlier payment screens; it navigates to the billing summary and
		// returns true.
		returnToBillingSummaryFragment();
		return true;
	}

	private boolean isPaymentSuccess()
	{
		return getArguments().getBoolean(PAYMENT_FAILED_OR_SUCCESSFUL);
	}

	private String getCurrencyCode()
	{
		return getArguments().getString(CURRENCY_CODE);
	}

	private String getAmount()
	{
		return getArguments().getString(AMOUNT_TEXT);
	}

	private String getAuthorizationNumber()
	{
		return getArguments().getString(AUTHORIZATION_NUMBER);
	}

	private PaymentMethodInfo getPaymentMethodUsed()
	{
		return getArguments().getParcelable(PAYMENT_METHOD_USED);
	}

	private boolean isShowErrorDialog()
	{
		return getArguments().getBoolean(SHOW_ERROR_DIALOG);
	}

	private String getBackendErrorMessage()
	{
		return getArguments().getString(BACKEND_ERROR_MESSAGE);
	}

	private void showDialog(String message)
	{
		showGenericFragmentDialog(message);

		// make sure to clear the show error dialog
		getArguments().putBoolean(SHOW_ERROR_DIALOG, false);
	}

	/**
	 * The back stack is cleared first so the earlier payment screens are dropped, then a billing
	 * summary with an empty bundle is started.
	 */
	private void returnToBillingSummaryFragment()
	{
		//clear all the old payment fragments below.
		getAlarmActivity().clearBackStack();
		startNewFragment(BillingSummaryFragment.newInstance(new Bundle()), true);
	}
}
