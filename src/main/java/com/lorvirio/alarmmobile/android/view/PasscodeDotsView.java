/*
 * Shows passcode progress as four dot views, each switched between an entered and an empty
 * drawable. init runs from both constructors, so the dots are cached before either update method
 * can run. Callers pass the current entry length to updatePasscodeDots; resetPasscodeDots gives
 * the same result as a length of 0.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;

public class PasscodeDotsView extends LinearLayout
{
	private View mPasscodeDot1;
	private View mPasscodeDot2;
	private View mPasscodeDot3;
	private View mPasscodeDot4;

	public PasscodeDotsView(Context context)
	{
		super(context);
		init();
	}

	public PasscodeDotsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		// Inflating with attachToRoot true adds the layout's children to this LinearLayout and
		// returns this view, so the lookups below search those children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.passcode_dots_layout, this, true);
		mPasscodeDot1 = view.findViewById(R.id.passcode_dot_1);
		mPasscodeDot2 = view.findViewById(R.id.passcode_dot_2);
		mPasscodeDot3 = view.findViewById(R.id.passcode_dot_3);
		mPasscodeDot4 = view.findViewById(R.id.passcode_dot_4);
	}

	public void resetPasscodeDots()
	{
		mPasscodeDot1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
		mPasscodeDot2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
		mPasscodeDot3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
		mPasscodeDot4.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
	}

	public void updatePasscodeDots(int passcodeLength)
	{
		int passcodeEnteredDrawable = R.drawable.circle_passcode_entered;
		int passcodeEmptyDrawable = R.drawable.circle_passcode_empty;

		// Dot n is filled when the length is greater than n-1. A length of 2 fills dots 1 and 2
		// and empties 3 and 4. Any length of 4 or more fills all four, and zero or a negative
		// length empties all of them.
		mPasscodeDot1.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 0 ? passcodeEnteredDrawable : passcodeEmptyDrawable));
		mPasscodeDot2.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 1 ? passcodeEnteredDrawable : passcodeEmptyDrawable));
		mPasscodeDot3.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 2 ? passcodeEnteredDrawable : passcodeEmptyDrawable));
		mPasscodeDot4.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 3 ? passcodeEnteredDrawable : passcodeEmptyDrawable));
	}
}
