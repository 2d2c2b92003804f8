/*
 * Lets the user pick a payment amount from four choices (balance due, past due, total balance, or
 * a typed other amount) and acts as the view for a presenter that fills in the figures and reacts
 * to each choice. Each choice is a row layout holding its own radio button, and the fragment keeps
 * only one checked at a time itself. Tapping a row, or touching the amount field, checks that
 * row's button, and onCheckedChanged unchecks the rest and tells the presenter. The chosen index
 * is recorded in onStop or saved state and re-applied in onStart, after the presenter has
 * refreshed the view. The billing summary comes from the arguments bundle that newInstance fills.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentAmountPresenterImpl;
import com.lorvirio.alarmmobile.android.view.CurrencyAmountEditText;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public class PaymentAmountFragment
	extends AlarmMvpFragment<AlarmNoClient, PaymentAmountView, PaymentAmountPresenter>
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PaymentAmountView
{
	/**
	 * Array order fixes the index used by every parallel array and by the isXChecked and
	 * setXRadioButton methods: 0 balance due, 1 past due, 2 total, 3 other amount. The
	 * other-amount row must stay last, because the edit text is tagged with the button at length -
	 * 1.
	 */
	private int[] mLayoutButtonIds = {
		R.id.balance_due_layout_button,
		R.id.past_due_layout_button,
		R.id.total_balance_layout_button,
		R.id.other_amount_layout_button
	};

	private static final String BILLING_SUMMARY = "billing_summary";
	// save instance variable
	private static final String SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS = "save_instance_checked_radio_button_pos";
	/**
	 * Sized from the id array so the indexes line up; entries stay null until onCreateView fills
	 * them.
	 */
	private View[] mLayoutButtons = new View[mLayoutButtonIds.length];
	private RadioButton[] mRadioButtons = new RadioButton[mLayoutButtonIds.length];
	private TextView mOtherAmountCurrencySymbol;
	private CurrencyAmountEditText mOtherAmountEditText;
	private TextView mBalanceDueAmountText;
	private TextView mBalanceDueDateText;
	private TextView mPastDueAmountText;
	private TextView mPastDueDateText;
	private ImageView mPastDueGlyph;
	private TextView mTotalAmountText;
	private TextView mTotalDueDateText;
	private Button mContinueButton;
	/**
	 * Index of the radio button to re-check in onStart, recorded at stop or restored from saved
	 * state; -1 means nothing to restore.
	 */
	private int mRadioButtonPos = -1;

	/**
	 * The summary is stored as a parcelable argument, and getBillingSummary reads it back; a
	 * fragment built without this method has no arguments for onCreateView to use.
	 */
	public static PaymentAmountFragment newInstance(GetBillingSummaryResponse billingSummary)
	{
		PaymentAmountFragment frag = new PaymentAmountFragment();

		Bundle args = new Bundle();
		args.putParcelable(BILLING_SUMMARY, billingSummary);

		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.payment_amount_fragment, container, false);

		// initialize and set onClickListeners for layout buttons
		for(int i = 0; i < mLayoutButtonIds.length; i++)
		{
			// Each row contains a view with the same amount_radio_button id, so the lookup is
			// scoped to the row to get that row's own button.
			mLayoutButtons[i] = view.findViewById(mLayoutButtonIds[i]);

			mRadioButtons[i] = (RadioButton) mLayoutButtons[i].findViewById(R.id.amount_radio_button);

			// associate the correct radio button with this layout button
			mLayoutButtons[i].setTag(mRadioButtons[i]);

			// set listeners
			mRadioButtons[i].setOnCheckedChangeListener(this);
			mLayoutButtons[i].setOnClickListener(this);
		}

		// initialize other amount views
		mOtherAmountCurrencySymbol = (TextView) view.findViewById(R.id.other_amount_currency_symbol_text);

		mOtherAmountEditText = (CurrencyAmountEditText) view.findViewById(R.id.other_amount_edit_text);
		// Needs the billing summary's currency code, so the arguments must already be set when the
		// view is created; a currency error from the field shows the generic billing error dialog.
		mOtherAmountEditText.setCurrency(getLocale(), getBillingSummary().getCurrencyCode(), new CurrencyAmountEditText.OnErrorListener()
		{
			public void onError()
			{
				showGenericFragmentDialog(getString(R.string.billing_generic_error));
			}
		});

		// Tagged with the other-amount button so the touch listener can check it without knowing
		// the index.
		mOtherAmountEditText.setTag(mRadioButtons[mLayoutButtonIds.length - 1]);
		mOtherAmountEditText.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// touching the edit text selects the "other amount" radio button
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((RadioButton) v.getTag()).setChecked(true);
				}

				// Returning false leaves the touch unconsumed, so the edit text still takes focus
				// and places the cursor as usual.
				return false;
			}
		});


		// initialize continue button
		mContinueButton = (Button) view.findViewById(R.id.continue_button);
		mContinueButton.setText(R.string.billing_payment_amount_continue);
		mContinueButton.setOnClickListener(this);

		((TextView) mLayoutButtons[0].findViewById(R.id.amount_title)).setText(R.string.billing_balance_due);
		mBalanceDueAmountText = (TextView) mLayoutButtons[0].findViewById(R.id.amount_text);
		mBalanceDueDateText = (TextView) mLayoutButtons[0].findViewById(R.id.amount_due_date_text);

		((TextView) mLayoutButtons[1].findViewById(R.id.amount_title)).setText(R.string.billing_balance_past_due);
		mPastDueAmountText = (TextView) mLayoutButtons[1].findViewById(R.id.amount_text);
		mPastDueDateText = (TextView) mLayoutButtons[1].findViewById(R.id.amount_due_date_text);
		mPastDueGlyph = (ImageView) mLayoutButtons[1].findViewById(R.id.past_due_glyph);

		((TextView) mLayoutButtons[2].findViewById(R.id.amount_title)).setText(R.string.billing_total_balance);
		mTotalAmountText = (TextView) mLayoutButtons[2].findViewById(R.id.amount_text);
		mTotalDueDateText = (TextView) mLayoutButtons[2].findViewById(R.id.amount_due_date_text);

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The presenter refreshes the view first and the stored choice is applied afterwards, so
		// the restored check wins over any check the update makes.
		getPresenter().updatePaymentAmountView();

		// restore the checked radio button
		if(mRadioButtonPos > -1)
		{
			// Checking fires onCheckedChanged, which unchecks the other rows and notifies the
			// presenter as if the user had tapped. The position is reset so a later start does not
			// re-apply a stale choice.
			mRadioButtons[mRadioButtonPos].setChecked(true);
			mRadioButtonPos = -1;
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Record the current choice so onStart can re-check it after the presenter runs.
		for (int i = 0; i < mRadioButtons.length; i++)
		{
			// The null check covers a stop before onCreateView has filled the array; if nothing is
			// checked, any earlier recorded position is kept.
			if (mRadioButtons[i] != null && mRadioButtons[i].isChecked())
			{
				mRadioButtonPos = i;
				break;
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);

		if(savedInstanceState != null)
		{
			// Missing key gives -1, which is the case when no button was checked at save time.
			mRadioButtonPos = savedInstanceState.getInt(SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS, -1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (mRadioButtons != null)
		{
			for (int i = 0; i < mRadioButtons.length; i++)
			{
				if (mRadioButtons[i] != null && mRadioButtons[i].isChecked())
				{
					// Only the first checked index is saved; with none checked the key is left out
					// and restore falls back to -1.
					outState.putInt(SAVE_INSTANCE_CHECKED_RADIO_BUTTON_POS, i);
					return;
				}
			}
		}
	}

	/**
	 * Hiding the keyboard whenever the view is destroyed.
	 */

	public void onDestroyView()
	{
		// The keyboard is hidden before the base class tears the view down.
		super.hideKeyboard();

		super.onDestroyView();
	}

	/**
	 * Row clicks check the radio button stored in the row's tag, which then goes through
	 * onCheckedChanged; the continue button is handed to the presenter.
	 */
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.balance_due_layout_button:
		case R.id.past_due_layout_button:
		case R.id.total_balance_layout_button:
		case R.id.other_amount_layout_button:
			((RadioButton) v.getTag()).setChecked(true);
			break;
		case R.id.continue_button:
			getPresenter().continueButtonClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Only checks are acted on. The unchecks made by uncheckPreviousRadioButtons call back here
	 * with isChecked false and are ignored, which stops the calls from looping. For example,
	 * tapping the past-due row checks button 1, unchecks 0, 2 and 3, clears the amount field's
	 * focus, hides the keyboard and calls pastDueSelected.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked)
		{
			RadioButton rbChecked = (RadioButton) buttonView;

			// uncheck all the other radio buttons
			uncheckPreviousRadioButtons(rbChecked);

			// Index 3 is the other-amount row, as fixed by mLayoutButtonIds.
			RadioButton otherAmountRadioBtn = mRadioButtons[3];
			// other amount must be handled differently from the others
			if(rbChecked == otherAmountRadioBtn)
			{
				getPresenter().otherAmountSelected();
				// launch keyboard for user to enter an amount
				showKeyboard();
			}
			else
			{
				// Picking a fixed amount takes focus off the amount field and hides the keyboard,
				// so typing cannot continue into an unselected field.
				clearOtherAmountEditTextFocus();

				if (rbChecked == mRadioButtons[0])
				{
					getPresenter().balanceDueSelected();
				}
				else if (rbChecked == mRadioButtons[1])
				{
					getPresenter().pastDueSelected();
				}
				else if (rbChecked == mRadioButtons[2])
				{
					getPresenter().totalSelected();
				}
			}
		}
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
		return R.string.billing_title_payment_amount;
	}

	@Override public boolean showBackArrow()
	{
		return true;
	}

	@Override public boolean showHistory()
	{
		return false;
	}

	/**
	 * Read from the arguments on each call; depends on the instance having been made with
	 * newInstance.
	 */
	public GetBillingSummaryResponse getBillingSummary()
	{
		return getArguments().getParcelable(BILLING_SUMMARY);
	}

	/**
	 * The four isXChecked methods read the radio button at the fixed index of their row.
	 */
	public boolean isBalanceDueChecked()
	{
		return mRadioButtons[0].isChecked();
	}

	public boolean isPastDueChecked()
	{
		return mRadioButtons[1].isChecked();
	}

	public boolean isTotalChecked()
	{
		return mRadioButtons[2].isChecked();
	}

	public boolean isOtherAmountChecked()
	{
		return mRadioButtons[3].isChecked();
	}

	public void displayBalanceDue(String formattedDate, String formattedAmount)
	{
		mBalanceDueDateText.setText(formattedDate);
		mBalanceDueAmountText.setText(formattedAmount);
	}

	public void displayPastDue(String formattedDate, String formattedAmount)
	{
		mPastDueDateText.setText(formattedDate);
		mPastDueAmountText.setText(formattedAmount);
	}

	public void displayTotal(String formattedDate, String formattedAmount)
	{
		mTotalDueDateText.setText(formattedDate);
		mTotalAmountText.setText(formattedAmount);
	}

	public void displayOtherAmountCurrencySymbol(String currencySymbol)
	{
		mOtherAmountCurrencySymbol.setText(currencySymbol);
	}

	public String getOtherAmount()
	{
		// The typed value comes from CurrencyAmountEditText, which was set up with the summary's
		// currency in onCreateView.
		return mOtherAmountEditText.getAmount();
	}

	public void startPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount)
	{
		super.startNewFragment(PaymentTypeFragment.newInstance(billingSummary, selectedAmount), true);
	}

	public void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount)
	{
		super.startNewFragment(OtherPaymentTypeFragment.newInstance(billingSummary, selectedAmount), true);
	}

	/**
	 * The fragment is closed first, then the generic billing error is shown as a toast.
	 */
	public void showLocalError()
	{
		super.finishFragment();
		super.showToastFromBackground(R.string.billing_generic_error);
	}

	/**
	 * Checking through these setters also runs onCheckedChanged, so the presenter is notified
	 * again and the other rows are cleared; unchecking triggers nothing further.
	 */
	public void setBalanceDueRadioButton(boolean checked)
	{
		mRadioButtons[0].setChecked(checked);
	}

	public void setPastDueRadioButton(boolean checked)
	{
		mRadioButtons[1].setChecked(checked);
	}

	public void setOtherAmountRadioButton(boolean checked)
	{
		mRadioButtons[3].setChecked(checked);
	}

	public void showPastDueAlert()
	{
		// The past-due amount turns the past-due color and the glyph is shown; nothing here hides
		// them again.
		mPastDueAmountText.setTextColor(getResources().getColor(R.color.balance_past_due_color));
		mPastDueGlyph.setVisibility(View.VISIBLE);
	}

	public void showToastMessage(String msg)
	{
		showToastFromBackground(msg);
	}

	public void setContinueButtonEnabled(boolean enabled)
	{
		mContinueButton.setEnabled(enabled);
	}

	public PaymentAmountPresenter createPresenter()
	{
		return new PaymentAmountPresenterImpl(AlarmMobile.getApplicationInstance());
	}

	/**
	 * The buttons sit in separate row layouts, so single selection is kept by hand here, by
	 * unchecking every button other than the one just checked.
	 */
	private void uncheckPreviousRadioButtons(RadioButton checkedButton)
	{
		for (RadioButton rb : mRadioButtons)
		{
			if (rb != checkedButton)
			{
				rb.setChecked(false);
			}
		}
	}

	private void clearOtherAmountEditTextFocus()
	{
		mOtherAmountEditText.clearFocus();

		super.hideKeyboard();
	}

	/**
	 * Requests and launches soft-keyboard for user input.
	 */
	private void showKeyboard()
	{
		mOtherAmountEditText.requestFocus();
		// The keyboard is requested 40 ms after focus is requested, from a posted task rather than
		// in the same call; the activity is looked up only when the task runs.
		mOtherAmountEditText.postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager keyboard = (InputMethodManager) getAlarmActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(mOtherAmountEditText, 0);
			}
		}, 40);
	}
}
