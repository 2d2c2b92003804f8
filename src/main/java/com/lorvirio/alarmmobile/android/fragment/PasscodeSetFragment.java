/*
 * Runs a keypad-driven passcode flow. Request type 1 checks the stored passcode and clears it. Any
 * other request type takes a new passcode twice and stores it only when both entries match. Three
 * keypad listeners are swapped in turn through switchToPasscodeListener, and all of them share
 * updatePasscodeView for the dots. The partial entry and the pending first entry survive
 * recreation through the saved state, so initViews can pick the right step again. On success,
 * finish hands the request type and a success flag back as fragment results.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.view.PasscodeDotsView;
import com.lorvirio.alarmmobile.android.view.PasscodeKeypadView;

/**
 * App-level fragment for setting/resetting passcode.
 *
 * This is just a shell that builds the page for PasscodeSettingsFragment to manipulate.
 */
public class PasscodeSetFragment extends AlarmFragment
{
	private PasscodeKeypadView mKeypad;
	private PasscodeDotsView mDotsView;
	private TextView mAbovePasscodeText;

	/**
	 * Digits typed so far. It is null after a reset, and is saved so a recreated view can hand it
	 * back to the keypad.
	 */
	private String mPasscodeInProgress;

	/**
	 * Loaded from the session adapter and written back in onPause, so leaving the screen does not
	 * reset the failure count.
	 */
	private int mAttempts;
	private String mExistingPasscode;
	/**
	 * The first entry of a new passcode that is waiting for confirmation. When it is non-null,
	 * initViews resumes at the confirm step.
	 */
	private String mNewPasscode;

	private PasscodeKeypadView.OnPasscodeEnteredListener mEnterNewPasscodeListener = new PasscodeKeypadView.OnPasscodeEnteredListener()
	{
		@Override
		public void onPasscodeEntered(String passcode)
		{
			// Keeps this entry as mNewPasscode and asks for it again.
			switchToPasscodeListener(passcode, R.string.passcode_reenter, mConfirmNewPasscodeListener);
		}

		@Override
		public void onPasscodeUpdate(String passcode)
		{
			updatePasscodeView(passcode);
		}
	};

	private PasscodeKeypadView.OnPasscodeEnteredListener mConfirmNewPasscodeListener = new PasscodeKeypadView.OnPasscodeEnteredListener()
	{
		@Override
		public void onPasscodeEntered(String passcode)
		{
			if(passcode.equals(mNewPasscode))
			{
				getApplicationInstance().getSessionInfoAdapter().setPasscode(passcode);
				// this is complete. Let the caller know.
				finish(true);
			}
			else
			{
				showToastFromBackground(R.string.passcode_toast_no_match);
				// On a mismatch, the pending first entry is dropped (set to null) and the flow
				// restarts at entering a new passcode.
				switchToPasscodeListener(null, R.string.passcode_enter_new, mEnterNewPasscodeListener);
			}
		}

		@Override
		public void onPasscodeUpdate(String passcode)
		{
			updatePasscodeView(passcode);
		}
	};

	private PasscodeKeypadView.OnPasscodeEnteredListener mEnterExistingPasscodeListener = new PasscodeKeypadView.OnPasscodeEnteredListener()
	{
		@Override
		public void onPasscodeEntered(String passcode)
		{
			// Every entry is counted, including the correct one. A match then resets the count to
			// zero in disablePasscodeAccess.
			mAttempts++;

			if (passcode.equals(mExistingPasscode))
			{
				disablePasscodeAccess();
				// this is complete, let the caller know.
				finish(true);
			}
			else if (mAttempts >= 5)
			{
				showToastFromBackground(R.string.passcode_toast_too_many_failures);
				getAlarmActivity().logout();
			}
			else
			{
				showToastFromBackground(R.string.passcode_error);
			}

			// Runs after every branch, including after finish or logout, so the dots are cleared
			// and the keypad is enabled again.
			resetPasscodeView();
		}

		@Override
		public void onPasscodeUpdate(String passcode)
		{
			updatePasscodeView(passcode);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.passcode_lock_fragment, container, false);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putString("passcode_in_progress", mPasscodeInProgress);
		outState.putString("passcode_new_entered", mNewPasscode);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.passcode_login_username).setVisibility(View.GONE);

		mAbovePasscodeText = (TextView) view.findViewById(R.id.passcode_main_text);
		mKeypad = (PasscodeKeypadView) view.findViewById(R.id.passcode_keypad);
		mDotsView = (PasscodeDotsView) view.findViewById(R.id.passcode_dots_indicator);

		try
		{
			// If this read fails, mExistingPasscode stays null and logout starts, but the rest of
			// this method still runs.
			mExistingPasscode = getApplicationInstance().getSessionInfoAdapter().getPasscode();
		}
		catch(AlarmException e)
		{
			showToastFromBackground(R.string.passcode_toast_unexpected_error);
			getAlarmActivity().logout();
		}

		mAttempts = getApplicationInstance().getSessionInfoAdapter().getPasscodeAttempts();

		// get any saved data.
		if (savedInstanceState != null)
		{
			// These restored values decide in initViews which listener and prompt are shown.
			mPasscodeInProgress = savedInstanceState.getString("passcode_in_progress");
			mNewPasscode = savedInstanceState.getString("passcode_new_entered");
		}

		initViews();
	}

	private void initViews()
	{
		// request type 1 disables the passcode
		if (getRequestType() == 1)
		{
			mAbovePasscodeText.setText(R.string.passcode_enter_disable);
			mKeypad.setOnPasscodeEnteredListener(mEnterExistingPasscodeListener);
		}
		else
		{
			// Any request type other than 1, including the -1 default, reaches this
			// set-new-passcode branch.
			if(mNewPasscode != null)
			{
				mAbovePasscodeText.setText(R.string.passcode_reenter);
				mKeypad.setOnPasscodeEnteredListener(mConfirmNewPasscodeListener);
			}
			else
			{
				mAbovePasscodeText.setText(R.string.passcode_enter_new);
				mKeypad.setOnPasscodeEnteredListener(mEnterNewPasscodeListener);
			}
		}

		// Restore passcode in progress.
		if(mPasscodeInProgress != null)
		{
			// Hands the partial entry back to the keypad, so typing continues where it stopped.
			mKeypad.setPasscodeInProgress(mPasscodeInProgress);
		}
        else
        {
            mDotsView.resetPasscodeDots();
        }
	}

	@Override
	public void onPause()
	{
		super.onPause();

		getApplicationInstance().getSessionInfoAdapter().setPasscodeAttempts(mAttempts);
	}

	/**
	 *
	 * AlarmFragment overrides
	 */

	@Override
	public PermissionsChecker getPermissionsChecker()
	{
		return new NoPermissionsChecker();
	}

	@Override
	public boolean hasTitle()
	{
		return true;
	}

	@Override
	public int getTitleResource()
	{
		return R.string.menu_passcode;
	}

	@Override
	public int getMenuTitleResource()
	{
		return R.string.menu_app_settings;
	}

	/**
	 *
	 * Helpers
	 */
	private void resetPasscodeView()
	{
		mPasscodeInProgress = null;
		mDotsView.resetPasscodeDots();
		mKeypad.enableKeypad(true);
	}

	private void updatePasscodeView(String passcodeInProgress)
	{
		mPasscodeInProgress = passcodeInProgress;
		// The dots reflect only the length of the entry, never its digits.
		mDotsView.updatePasscodeDots(passcodeInProgress.length());
	}

	private void disablePasscodeAccess()
	{
		// Clearing the passcode also turns fingerprint access off, so fingerprint is never left on
		// without a passcode.
		mAttempts = 0;
		getApplicationInstance().getSessionInfoAdapter().clearPasscode();
		getApplicationInstance().getSessionInfoAdapter().setFingerprintEnabled(false);
	}

	private void switchToPasscodeListener(String newPasscode, int textResId, PasscodeKeypadView.OnPasscodeEnteredListener listener)
	{
		// Passing null here clears any pending first entry.
		mNewPasscode = newPasscode;
		mAbovePasscodeText.setText(textResId);
		mKeypad.setOnPasscodeEnteredListener(listener);
		resetPasscodeView();
	}

	private int getRequestType()
	{
		// Returns -1 when the argument is absent. This relies on the fragment having been given an
		// arguments Bundle.
		return getArguments().getInt("EXTRA_REQUEST_TYPE", -1);
	}

	private void finish(boolean success)
	{
		// return the request type and whether the passcode entry was successful
		Bundle results = new Bundle();
		// The caller reads these two keys to decide its follow-up action.
		results.putInt("EXTRA_REQUEST_TYPE", getRequestType());
		results.putBoolean("EXTRA_SUCCESS", success);
		setFragmentResults(results);
		finishFragment();
	}
}
