/*
 * Shows the app settings as a RecyclerView list that is rebuilt each time the fragment starts.
 * Each row is a SettingItem whose performClick either opens another fragment or shows a dialog.
 * The time-zone row is a DialogSettingItem whose dialog uses request code 0. onDialogFinished
 * saves the chosen setting, refreshes the history fragment and updates that row in place, using
 * the position recorded when the list was built.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment.ShortcutsFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.github.ajalt.reprint.core.Reprint;

import java.util.ArrayList;

public class AppSettingsFragment extends AlarmFragment {
    // Views.
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    private AppSettingsItemsAdapter mAdapter;

    /**
     * Kept so a dialog result can change this row's subtitle and notify just its position instead
     * of rebuilding the list.
     */
    private SettingItem mTimeZoneItem;
    private int mTimeZoneItemPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.app_settings_layout_fragment, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.settings_placeholder_id);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new list and adapter are built on every start, so the subtitles always reflect the
        // stored settings.
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        setAdapterItems();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new NoPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.settings;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    /**
     * Code 0 matches the time-zone dialog built in setAdapterItems, and a resultCode of 1 is taken
     * as confirmation. The selected index falls back to 1 when the extra is missing; picking the
     * first item stores 0, which getTimeZoneSubtitle maps to the phone option.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0: {
                if (resultCode == 1) {
                    // Save the timezone option, and redraw the History page with the new values.
                    int timeZoneSetting = data.getIntExtra("selected_single_choice_item", 1);
                    AlarmMobile.getApplicationInstance().getSessionInfoAdapter().setTimeZoneSetting(timeZoneSetting);
                    getAlarmActivity().getFragmentById(R.id.fragment_history).doRefresh();

                    // Update UI.
                    mTimeZoneItem.setSubtitle(getTimeZoneSubtitle());
                    mAdapter.notifyItemChanged(mTimeZoneItemPosition);
                }
                break;
            }
        }
    }

    private void initializeRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));

        mAdapter = new AppSettingsItemsAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setAdapterItems() {
        ArrayList<SettingItem> settings = new ArrayList<>();

        settings.add(new FragmentSettingItem(this, R.string.settings_edit_home_screen, new EditDashboardFragment()));

        // When Reprint reports fingerprint hardware, the passcode row title also mentions
        // fingerprint.
        int passcodeTitleResource = Reprint.isHardwarePresent() ? R.string.menu_passcode_and_fingerprint
                : R.string.menu_passcode;
        settings.add(new FragmentSettingItem(this, passcodeTitleResource, new PasscodeSettingsFragment()));

        // The shortcuts row is added only on API 25 (N_MR1) and later, so the rows after it shift
        // by one on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            settings.add(new FragmentSettingItem(this, R.string.settings_shortcuts, new ShortcutsFragment()));
        }

        // A new dialog is built on each click, preselecting the setting currently stored, and the
        // builder routes its result to this fragment with request code 0.
        mTimeZoneItem = new DialogSettingItem(R.string.settings_timezones_option, getTimeZoneSubtitle()) {
            @Override
            protected AlarmDialogFragmentNew createDialog() {
                AlarmDialogFragmentNew.Builder timeZoneDialogBuilder =
                        new AlarmDialogFragmentNew.Builder(AppSettingsFragment.this, 0)
                                .message(R.string.settings_timezones_dialog_message)
                                .singleChoiceItems(new String[]{
                                        getString(R.string.settings_timezones_option_phone),
                                        getString(R.string.settings_timezones_option_system)})
                                .setSelectedSingleChoiceItem(AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getTimeZoneSetting())
                                .positiveButton(R.string.generic_dialog_dismiss)
                                .negativeButton(R.string.generic_dialog_cancel_button_negative);

                return timeZoneDialogBuilder.build();
            }
        };
        settings.add(mTimeZoneItem);
        // Read right after the add, so it is the row's index: 3 when the shortcuts row exists, 2
        // otherwise.
        mTimeZoneItemPosition = settings.size() - 1;

        // Must come before setSettingsList because mAdapter is created inside it.
        initializeRecyclerView();

        mAdapter.setSettingsList(settings);
    }

    /**
     * Returns a string resource id: a stored setting of 0 gives the phone option, and any other
     * value gives the system option.
     */
    private int getTimeZoneSubtitle() {
        return (AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getTimeZoneSetting()
                == 0) ?
                R.string.settings_timezones_option_phone : R.string.settings_timezones_option_system;
    }

    /**
     * A row whose click shows the dialog returned by createDialog; subclasses supply only the
     * dialog.
     */
    private abstract class DialogSettingItem extends SettingItem {
        public DialogSettingItem(int title, int subtitle) {
            super(title, subtitle);
        }

        @Override
        public void performClick() {
            showFragmentDialog(createDialog());
        }

        protected abstract AlarmDialogFragmentNew createDialog();
    }
}
