/*
 * Shows a currency amount formatted for a locale and currency code, and reformats it after every
 * edit. setCurrency must be called first: it stores the locale, the code and the error listener,
 * shows a formatted "0.00", and only then attaches the watcher. Each edit is turned back into a
 * decimal string by BillingUtils and passed through setAmount. getAmount applies the same
 * conversion to the displayed text.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BillingUtils;

import java.util.Locale;

public class CurrencyAmountEditText extends BrandedEditText
{
	private Locale mLocale;
	
	private String mCurrencyCode;
	
	private OnErrorListener mListener;
	
	public interface OnErrorListener
	{
		public void onError();
	}
	
	public CurrencyAmountEditText(Context context)
	{
		super(context);
	}

	public CurrencyAmountEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CurrencyAmountEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setCurrency(Locale locale, String currencyCode, OnErrorListener listener)
	{
		mLocale = locale;
		mCurrencyCode = currencyCode;
		mListener = listener;
		
		setCursorVisible(false);
		// This runs before the watcher is attached, so the initial text is not fed back through
		// it.
		setAmount("0.00");
		
		this.addTextChangedListener(new CurrencyAmountTextWatcher());
	}
	
	public String getAmount()
	{
		String amount = BillingUtils.transformToDecimal(getText().toString());
		
		return amount;
	}

	public void setAmount(String amount)
	{
		AlarmLogger.i("Decimal amount start: " + amount);
		
		try
		{
			String formattedAmount = BillingUtils.getAmount(mLocale, mCurrencyCode, amount);
	
			setText(formattedAmount);
			
			AlarmLogger.i("Formatted amount: " + formattedAmount);
		}
		catch(Exception ex)
		{
			// With no listener, the exception is swallowed and the text stays as it was; with one,
			// the listener is notified and the field falls back to "0.00".
			if (mListener != null)
			{
				mListener.onError();
				setText("0.00");
				AlarmLogger.e(ex, "Failed to format currency amount");
			}
		}
		
		AlarmLogger.i("Decimal amount end: " + getAmount());
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		this.setSelection(this.getText().length());
	}
	
	private class CurrencyAmountTextWatcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String input = s.toString();
			input = BillingUtils.transformToDecimal(input);

			// Removing the watcher keeps the setText inside setAmount from calling
			// afterTextChanged again.
			CurrencyAmountEditText.this.removeTextChangedListener(this);
			setAmount(input);
			CurrencyAmountEditText.this.addTextChangedListener(this);
		}	
	}
}
