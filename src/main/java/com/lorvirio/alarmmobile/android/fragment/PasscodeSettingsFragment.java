package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;
import com.github.ajalt.reprint.core.Reprint;

/**
 * UI for turning Passcode and Touch ID on/off.
 *
 */
public class PasscodeSettingsFragment extends AlarmFragment
{
	private BrandedSwitch mPasscodeToggleSwitch;
	private BrandedSwitch mFingerprintToggleSwitch;
	private TextView mFingerprintText;
	private LinearLayout mFingerprintContainer;

	// determines whether the toggle will route the user to passcode page to get their credentials
	private boolean mHasSeamlessLoginToken = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.passcode_settings_fragment, container, false);

		mPasscodeToggleSwitch = (BrandedSwitch) view.findViewById(R.id.passcode_toggle_switch);
		mFingerprintToggleSwitch = (BrandedSwitch) view.findViewById(R.id.fingerprint_toggle_switch);
		mFingerprintText = (TextView) view.findViewById(R.id.fingerprint_body);
		mFingerprintContainer = (LinearLayout) view.findViewById(R.id.fingerprint_container);

		mPasscodeToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only user taps are handled; the setChecked calls in updateUI must not start a
				// new flow.
				if(mPasscodeToggleSwitch.isUserTriggered())
				{
					handlePasscodeToggle(isChecked);
				}
			}
		});

		mFingerprintToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(mFingerprintToggleSwitch.isUserTriggered())
				{
					handleFingerprintToggle(isChecked);
				}
			}
		});

		// A stored seamless login token means we can skip the login step.
		mHasSeamlessLoginToken = !StringUtils.isNullOrEmpty(getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken());

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Results are cleared after they are read, so each result is handled on one resume only.
		Bundle results = getFragmentResults();

		if (results != null && results.getBoolean("EXTRA_SUCCESS", false))
		{
			// Codes: 0 enable passcode, 1 disable passcode, 2 enable fingerprint, and 3 and 4 are
			// login returns for passcode and fingerprint.
			int restoredRequestType = results.getInt("EXTRA_REQUEST_TYPE", -1);
			switch (restoredRequestType)
			{
				// passcode enabled
				case 0:
				{
					onEnablePasscodeRequestFinished();
					break;
				}

				// passcode disabled
				case 1:
				{
					onDisablePasscodeRequestFinished();
					break;
				}

				// fingerprint enabled
				case 2:
				{
					onEnableFingerprintRequestFinished();
					break;
				}

				// login for passcode or fingerprint actions
				case 3:
				// These codes arrive from PasscodeLoginFragment. newInstance is called with 0 and
				// 2, so the mapping to 3 and 4 happens in that class.
				case 4:
				{
					onLoginRequestFinished(restoredRequestType);
					break;
				}

				default:
				{
					AlarmLogger.i("Resumed passcode settings fragment with invalid results");
				}
			}
		}

		clearFragmentResults();

		// Runs after the result handlers so the switches show the stored state, including any
		// change those handlers just made.
		updateUI();
	}

	@Override
	public boolean showBackArrow()
	{
		return true;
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
		return Reprint.isHardwarePresent() ? R.string.menu_passcode_and_fingerprint : R.string.menu_passcode;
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
	private void updateUI()
	{
		// for all the cases where we are somewhere besides this fragment, make sure the switches match the current state
		mPasscodeToggleSwitch.setChecked(isPasscodeEnabled());

		if(Reprint.isHardwarePresent())
		{
			boolean hasFingerprint = Reprint.hasFingerprintRegistered();
			// Hides only the switch; the container stays visible so the no-fingerprint message can
			// be shown.
			mFingerprintToggleSwitch.setVisibility(hasFingerprint ? View.VISIBLE : View.GONE);
			mFingerprintToggleSwitch.setChecked(isFingerprintEnabled());
			mFingerprintText.setText(hasFingerprint ? R.string.fingerprint_body_device_supports_fingerprint : R.string.fingerprint_body_no_registered_fingerprint);
		}
		else
		{
			// no fingerprint hardware - hide the fingerprint options.
			mFingerprintContainer.setVisibility(View.GONE);
		}
	}

	private void handlePasscodeToggle(boolean isChecked)
	{
		ADCAnalyticsUtilsActions.toggle(isChecked, "Passcode", "Passcode & Touch ID Settings");
		if (mHasSeamlessLoginToken)
		{
			// we have the login info stored - move to passcode page to finish the settings
			startPasscodeSetFragment(isChecked ? 0 : 1);
		}
		else
		{
			// we will need to log in. Then finish this task.
			startNewFragment(PasscodeLoginFragment.newInstance(0), true);
		}
	}

	private void handleFingerprintToggle(boolean isChecked)
	{
		ADCAnalyticsUtilsActions.toggle(isChecked, "Passcode", "Passcode & Touch ID Settings");
		if(isChecked)
		{
			// Fingerprint needs a passcode, so without one the user must set a passcode first
			// under request type 2.
			if (!isPasscodeEnabled())
			{
				if (mHasSeamlessLoginToken)
				{
					// we have the login info stored - move to passcode page to finish the settings
					startPasscodeSetFragment(2);
				}
				else
				{
					// we will need to log in. Then finish this task.
					startNewFragment(PasscodeLoginFragment.newInstance(2), true);
				}
			}
			else
			{
				setFingerprintAccessEnabled(true);
			}
		}
		else
		{
			setFingerprintAccessEnabled(false);
		}
	}

	/**
	 * Callbacks
	 */
	private void onEnablePasscodeRequestFinished()
	{
		showGenericFragmentDialog(R.string.passcode_on_dialog_title, R.string.passcode_on_dialog_text);
	}

	private void onEnableFingerprintRequestFinished()
	{
		showGenericFragmentDialog(R.string.fingerprint_on_dialog_title, R.string.fingerprint_on_dialog_text);
		// Request type 2 went through the set-new-passcode flow, so a passcode now exists before
		// fingerprint is turned on.
		setFingerprintAccessEnabled(true);
	}

	private void onDisablePasscodeRequestFinished()
	{
		// Turning off fingerprint here matters only for the switch, since PasscodeSetFragment has
		// already cleared the stored flag.
		if (isFingerprintEnabled())
		{
			mFingerprintToggleSwitch.setChecked(false);
			setFingerprintAccessEnabled(false);
		}
	}

	private void onLoginRequestFinished(int requestType)
	{
		// Assumes the login stored a seamless token, so later toggles can skip the login step.
		mHasSeamlessLoginToken = true;
		if(requestType == 4)
		{
			// complete the fingerprint request by making the user set a passcode.
			startPasscodeSetFragment(2);
		}
		else
		{
			// we just got credentials required to set a new passcode. Whether this is an enable or disable depends on what the user chose.
			startPasscodeSetFragment(mPasscodeToggleSwitch.isChecked() ? 0 : 1);
		}
	}

	private boolean isPasscodeEnabled()
	{
		boolean enabled = false;
		try
		{
			// An empty stored passcode means the passcode is off.
			enabled = getApplicationInstance().getSessionInfoAdapter().getPasscode().length() > 0;
		}
		catch(AlarmException e)
		{
			showToastFromBackground(R.string.passcode_toast_unexpected_error);
			getAlarmActivity().logout();
		}

		return enabled;
	}

	private boolean isFingerprintEnabled()
	{
		boolean isFingerprintEnabled = getApplicationInstance().getSessionInfoAdapter().isFingerprintEnabled();

		// Fixes a stored state where fingerprint is on without a passcode by writing the flag back
		// as off.
		if(!isPasscodeEnabled() && isFingerprintEnabled) {
			setFingerprintAccessEnabled(false);
			isFingerprintEnabled = false;
		}

		return isFingerprintEnabled;
	}

	private void setFingerprintAccessEnabled(boolean enabled)
	{
		getApplicationInstance().getSessionInfoAdapter().setFingerprintEnabled(enabled);
	}

	private void startPasscodeSetFragment(int requestCode)
	{
		PasscodeSetFragment fragment = new PasscodeSetFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("EXTRA_REQUEST_TYPE", requestCode);
		fragment.setArguments(arguments);
		startNewFragment(fragment, true);
	}
}
