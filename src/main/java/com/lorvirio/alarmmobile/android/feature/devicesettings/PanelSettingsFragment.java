/*
 * Shows panel settings, either a whole group or a single stand-alone setting, and forwards user
 * actions to PanelSettingsPresenterImpl. It also exposes view methods the presenter calls back.
 * Factory methods store a group id, a setting id and a fetch flag as arguments; onCreateView wires
 * the list adapter to the presenter and passes those arguments on, and onStart notifies the
 * presenter again. Save, back navigation and dialog results all route through the presenter.
 * Opening a nested group or setting pushes a new instance of this fragment that does not request
 * backend data.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingCategoryEnum;
import com.lorvirio.alarmmobile.android.businessobject.MobileSettingIdEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.SettingItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.permissions.GetPanelDeviceSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;

import java.util.ArrayList;

public class PanelSettingsFragment extends AlarmMvpFragment<PanelSettingsClient, PanelSettingsView, PanelSettingsPresenter> implements PanelSettingsView
{
	private LinearLayout mMainContent;

	private LinearLayout mWarningLayout;

	private TextView mWarningText;

	private TextView mDateUpdatedAt;

	private TextView mDescription;

	private MenuItem mSaveButton;

	private SettingItemsAdapter mSettingsAdapter;

	private TextView mErrorTextView;

	private ProgressBar mProgressBar;

	public static PanelSettingsFragment newGroupInstance(int groupId, boolean shouldRequestDataFromBackend)
	{
		// A group screen leaves the setting id at MobileSettingIdEnum.UNKNOWN, so only the group
		// id identifies it.
		return newInstance(groupId, MobileSettingIdEnum.UNKNOWN.getValue(), shouldRequestDataFromBackend);
	}

	public static PanelSettingsFragment newSettingInstance(int settingId, boolean shouldRequestDataFromBackend)
	{
		// The mirror case: a single-setting screen uses MobileSettingCategoryEnum.NOT_SET as its
		// group id.
		return newInstance(MobileSettingCategoryEnum.NOT_SET.getValue(), settingId, shouldRequestDataFromBackend);
	}

	private static PanelSettingsFragment newInstance(int groupId, int settingId, boolean shouldRequestDataFromBackend)
	{
		// onCreateView and getPresenterKey read these argument keys back, so the strings must stay
		// identical in all three places.
		Bundle bundle = new Bundle();
		bundle.putInt("GROUP_ID", groupId);
		bundle.putInt("SETTING_ID", settingId);
		bundle.putBoolean("SHOULD_REQUEST_DATA_FROM_BACKEND", shouldRequestDataFromBackend);

		PanelSettingsFragment frag = new PanelSettingsFragment();
		frag.setArguments(bundle);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.device_settings_layout, container, false);

		mMainContent = (LinearLayout) view.findViewById(R.id.main_content);
		mWarningLayout = (LinearLayout) view.findViewById(R.id.warning_layout);
		mWarningText = (TextView) view.findViewById(R.id.warning_text);
		mDateUpdatedAt = (TextView) view.findViewById(R.id.date_updated);
		mDescription = (TextView) view.findViewById(R.id.setting_description);
		RecyclerView settingsRecyclerView = (RecyclerView) view.findViewById(R.id.settings_placeholder_id);
		settingsRecyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity()));
		settingsRecyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));
		// The adapter is given the presenter, so row clicks and edits reach the presenter without
		// passing through this fragment.
		mSettingsAdapter = new SettingItemsAdapter(getPresenter());
		settingsRecyclerView.setAdapter(mSettingsAdapter);
		mErrorTextView = (TextView) view.findViewById(R.id.error);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		// The presenter is started only when arguments exist. Instances from newGroupInstance or
		// newSettingInstance always have them; a missing key would read as 0 or false.
		if (getArguments() != null)
		{
			getPresenter().onCreateViewCalled(getArguments().getInt("SETTING_ID"),
											  getArguments().getInt("GROUP_ID"),
											  getArguments().getBoolean("SHOULD_REQUEST_DATA_FROM_BACKEND"));
		}

		return view;
	}

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, after onCreateView has already passed the arguments to the
        // presenter.
        getPresenter().onStartCalled();
    }

    // =================
	// AlarmMvpFragment implementation
	// ================
	@Override
	public PanelSettingsPresenter createPresenter()
	{
		return new PanelSettingsPresenterImpl(getAlarmApplication());
	}

	@Override
	public PermissionsChecker getPermissionsChecker()
	{
		return new GetPanelDeviceSettingsPermissionsChecker();
	}

	// ================
	// ActionBar Implementation
	// ================
	@Override
	public boolean hasTitle()
	{
		return true;
	}

	@Override
	public String getTitleString()
	{
		// The title starts empty; the real text arrives later when the presenter calls
		// setupFragmentTitle.
		return "";
	}

	@Override
	public boolean showBackArrow()
	{
		return true;
	}

	@Override
	public boolean showHistory()
	{
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	    super.onCreateOptionsMenu(menu, inflater);

		// Save passes the currently selected customer id to the presenter. The presenter is told
		// about the menu only after mSaveButton exists, so it can then set the button's visibility
		// through enableSaveButton.
		mSaveButton = initializeMenuGlyphButton(menu,
												Menu.FIRST,
												R.string.save,
												R.string.settings,
												R.drawable.icn_check,
												false,
												new View.OnClickListener()
												{
													@Override
													public void onClick(final View v)
													{
														getPresenter().saveClicked(getSelectedCustomerId());
													}
												});

		getPresenter().onCreateOptionsMenu();
	}

	@Override
	public void enableSaveButton(boolean value)
	{
        // mSaveButton stays null until onCreateOptionsMenu runs, so calls made before that do
        // nothing.
        if (mSaveButton!= null)
		{
			mSaveButton.setVisible(value);
		}
	}

	@Override
	public void setWarningVisibility(boolean warningVisibility)
	{
		mWarningLayout.setVisibility(warningVisibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setWarningText(String warningMessage)
	{
		mWarningText.setText(warningMessage);
	}

	@Override
	public void setDescriptionVisibility(boolean descriptionVisibility)
	{
		mDescription.setVisibility(descriptionVisibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setDescriptionText(String descriptionText)
	{
		mDescription.setText(descriptionText);
	}

	@Override
	public void setUpdatedAtVisibility(boolean updatedAtVisibility)
	{
		mDateUpdatedAt.setVisibility(updatedAtVisibility ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setUpdatedAtTodayText(String todayTime)
	{
		// The today variant fills the format with the time only; the other variant takes the time
		// first, then the date.
		mDateUpdatedAt.setText(String.format(getString(R.string.setting_updated_at_no_date), todayTime));
	}

	@Override
	public void setUpdatedAtOtherThanTodayText(String time, String date)
	{
		mDateUpdatedAt.setText(String.format(getString(R.string.setting_updated_at_with_date), time, date));
	}

	@Override
	public void showDiscardLocalChangesDialog()
	{
		// Request code 2 is matched by the discard case in onDialogFinished.
		showFragmentDialog(DialogFactory.createWarningDialog(this, 2));
	}

	@Override
	public void showSettingChangedSuccess()
	{
		showToastFromBackground(getResources().getString(R.string.setting_changed_success));
		// Success and failure both close the screen after the toast.
		finishFragment();
	}

	@Override
	public void showSettingChangedFailure()
	{
		showToastFromBackground(getResources().getString(R.string.setting_changed_failure));
		finishFragment();
	}

	@Override
	public void animateLoadingAtTop()
	{
		showProgressIndicator(false);
	}

	@Override
	public void setAdapter(ArrayList<SettingPresentable> settingsList)
	{
		// Showing the list also hides any earlier error text.
		mMainContent.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);
		mSettingsAdapter.setSettingsList(settingsList);
	}

	@Override
	public void showStandAloneSetting(int settingId)
	{
		// Nested screens are created with shouldRequestDataFromBackend set to false.
		startNewFragment(PanelSettingsFragment.newSettingInstance(settingId, false), true);
	}

	@Override
	public void showWebViewSetting(WebViewItemEnum webViewItemEnum, String headerTitle)
	{
		startNewFragment(EmberWebViewFragment.newInstance(webViewItemEnum, headerTitle, true), true);
	}

	@Override
	public void showGroupSettings(int settingGroupEnum)
	{
		startNewFragment(newGroupInstance(settingGroupEnum, false), true);
	}

	@Override
	public boolean handleBackArrow()
	{
		// The result comes entirely from the presenter's shouldShowDiscardDialog. handleBackButton
		// returns the same value, so the back arrow and the back button behave alike.
		return getPresenter().shouldShowDiscardDialog();
	}

	@Override
	public boolean handleBackButton()
	{
		return getPresenter().shouldShowDiscardDialog();
	}

	@Override
	public void onDialogFinished(int requestCode, int resultCode, Intent intent)
	{
		switch (requestCode)
		{
			// dropdown dialog
			case 0:
				// Only result code 1 is acted on. The values read from "extra_args" are the ones
				// put there in launchDropdownDialog; a missing row key falls back to "" and a
				// missing id to 0.
				if (resultCode == 1)
				{
					String dropdownSettingItemRowKey  = intent.getBundleExtra("extra_args").getString("DROPDOWN_SETTING_ITEM_ROW_KEY", "");
					int settingId = intent.getBundleExtra("extra_args").getInt("DROPDOWN_SETTING_ID");
					getPresenter().settingValueChanged(settingId, dropdownSettingItemRowKey);
				}

				break;
			// discard local changes dialog
			case 2:
				// The screen closes only on result code 1; any other result keeps it open with its
				// local edits.
				if (resultCode == 1)
				{
					finishFragment();
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		mSettingsAdapter.notifyDataSetChanged();
	}

	@Override
	public void launchDropdownDialog(DropdownSettingItemRow dropdownSettingItemRow, int settingId, String dropdownSettingItemRowKey)
	{
		// This bundle travels with the dialog and comes back in onDialogFinished under
		// "extra_args". That is how the chosen row is tied back to its setting.
		Bundle selectionKeyBundle = new Bundle();
		selectionKeyBundle.putString("DROPDOWN_SETTING_ITEM_ROW_KEY", dropdownSettingItemRowKey);
		selectionKeyBundle.putInt("DROPDOWN_SETTING_ID", settingId);
		// Request code 0 routes the answer to the dropdown case of onDialogFinished.
		showFragmentDialog(DialogFactory.createDropdownDialog(PanelSettingsFragment.this,
															  0,
															  selectionKeyBundle,
															  dropdownSettingItemRow.getDropdownSettingDialogInfo().getTitle(),
															  dropdownSettingItemRow.getDropdownSettingDialogInfo().getDescription(),
															  dropdownSettingItemRow.getDropdownSettingDialogInfo().getButtonText()));
	}

	@Override
	public void showErrorText()
	{
		// The error state hides both the list and the progress bar.
		mMainContent.setVisibility(View.GONE);
		mErrorTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void showProgressBar(boolean shouldShowProgressBar)
	{
		// The content and the progress bar are shown in turn, never together, and the error text
		// is hidden either way.
		mProgressBar.setVisibility(shouldShowProgressBar ? View.VISIBLE : View.GONE);
		mMainContent.setVisibility(shouldShowProgressBar ? View.GONE : View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);
	}

	@Override
	public void setupFragmentTitle(String fragmentTitle)
	{
		setActionBarText(fragmentTitle);
	}

	@Override
	public String getPresenterKey()
	{
		// Combines the class name, group id and setting id. For example, group 4 and setting 7
		// give "PanelSettingsFragment 4 7", so screens with different arguments get different
		// keys.
		return String.format("%1$s %2$s %3$s",
							 getClass().getSimpleName(),
							 getArguments().getInt("GROUP_ID"),
							 getArguments().getInt("SETTING_ID"));
	}
}
