/*
 * Base for payment method entry pages: each subclass reports its payment method type and accepts a
 * nickname. Shared helpers show or hide text views and color divider views, either with the card
 * divider color or with the past-due color.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public abstract class PaymentMethodPageFragment
	extends Fragment
{
	abstract int getPaymentMethodTypeEnum();

	abstract void setNickname(String nickname);

	public void setToVisible(TextView v)
	{
		v.setVisibility(View.VISIBLE);
	}

	public void setToGone(TextView v)
	{
		v.setVisibility(View.GONE);
	}

	/**
	 * The array forms apply the single-view helpers to each element.
	 */
	public void setToGone(TextView[] textViews)
	{
		for(TextView v : textViews)
		{
			setToGone(v);
		}
	}

	public void setToDefault(View[] dividers)
	{
		for(View v : dividers)
		{
			setToDefault(v);
		}
	}

	public void setToDefault(View divider)
	{
		divider.setBackgroundColor(getResources().getColor(R.color.card_divider_color));
	}

	public void setToRedColor(View divider)
	{
		divider.setBackgroundColor(getResources().getColor(R.color.balance_past_due_color));
	}

	public void setToRedColor(View topDiv, View bottomDiv)
	{
		setToRedColor(topDiv);
		setToRedColor(bottomDiv);
	}
}
