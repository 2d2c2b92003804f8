/*
 * Collects a four-digit passcode from on-screen keys and reports it to a single listener. Each
 * digit key appends its own label text to mPasscode and backspace removes the last character;
 * every change goes to onPasscodeUpdate so a listener can redraw its progress display. On the
 * fourth digit the keys are disabled. After a 200 ms delay the full code goes to onPasscodeEntered
 * and the buffer is cleared. The keys stay disabled until a caller calls enableKeypad(true).
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AdcVibrator;

public class PasscodeKeypadView extends LinearLayout
{
	private AdcVibrator mVibrator;
	private OnPasscodeEnteredListener mListener;
	/**
	 * Holds the digits entered so far; its length drives the four-digit completion check.
	 */
	private String mPasscode = "";

	/**
	 * One listener serves all ten digit keys and takes the digit from the pressed view's text, so
	 * each key's label must be exactly its digit.
	 */
	private OnClickListener numberListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mVibrator.vibrate();
			numberPressed(((TextView)v).getText().toString());
		}
	};

	public interface OnPasscodeEnteredListener
	{
		void onPasscodeEntered(String passcode);

		void onPasscodeUpdate(String passcode);
	}

	public PasscodeKeypadView(Context context)
	{
		super(context);
		init();
	}

	public PasscodeKeypadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.passcode_keypad, this, true);

		findViewById(R.id.passcode_numpad_1).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_2).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_3).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_4).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_5).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_6).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_7).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_8).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_9).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_0).setOnClickListener(numberListener);
		findViewById(R.id.passcode_numpad_back).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mVibrator.vibrate();
				backspacePressed();
			}
		});

		mVibrator = new AdcVibrator(getContext());
		enableKeypad(true);
	}

	public void setOnPasscodeEnteredListener(OnPasscodeEnteredListener onPasscodeEnteredListener)
	{
		this.mListener = onPasscodeEnteredListener;
	}

	private void numberPressed(String number)
	{
		mPasscode += number;
		onPasscodeUpdate();

		// Completion fires only when a digit brings the length to exactly 4. A longer buffer set
		// through setPasscodeInProgress does not trigger it.
		if (mPasscode.length() == 4)
		{
			// Disabling the keys keeps further digits out of the buffer during the delay before
			// delivery.
			enableKeypad(false);

			// new Handler() binds to the calling thread's looper, here the UI thread that
			// dispatched the click, so the delayed code also runs on that thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (mListener != null)
					{
						mListener.onPasscodeEntered(mPasscode);
					}

					// The buffer is cleared after delivery, but no onPasscodeUpdate is sent for
					// the empty buffer, so a listener that shows progress must reset it itself.
					mPasscode = "";
				}
			}, 200);


		}
	}

	private void backspacePressed()
	{
		// Backspace on an empty buffer does nothing and sends no update.
		if (mPasscode.length() > 0)
		{
			mPasscode = mPasscode.substring(0, mPasscode.length() - 1);
			onPasscodeUpdate();
		}
	}

	/**
	 * Replaces the whole buffer and notifies the listener. It neither re-enables the keys nor
	 * checks for four digits.
	 */
	public void setPasscodeInProgress(String passcodeInProgress)
	{
		mPasscode = passcodeInProgress;
		onPasscodeUpdate();
	}

	private void onPasscodeUpdate()
	{
		if (mListener != null)
		{
			mListener.onPasscodeUpdate(mPasscode);
		}
	}

	/**
	 * Each key is looked up by id on every call. The call covers all ten digit keys and the
	 * backspace key.
	 */
	public void enableKeypad(boolean isEnabled)
	{
		findViewById(R.id.passcode_numpad_1).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_2).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_3).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_4).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_5).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_6).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_7).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_8).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_9).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_0).setEnabled(isEnabled);
		findViewById(R.id.passcode_numpad_back).setEnabled(isEnabled);
	}
}
