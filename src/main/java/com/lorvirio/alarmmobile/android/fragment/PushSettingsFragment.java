/*
 * Shows the push notification settings screen, where the user turns push on or off and picks
 * sounds for alarm, silent alarm and non-alarm notifications. onStart requests settings through
 * the shared push manager with the controls disabled, and doHandleUpdate syncs the switch to the
 * response and re-enables them. A sound row may first ask for storage permission, then opens a
 * single-choice dialog whose result comes back through onDialogFinished. That result is saved
 * through the ringtone manager, previewed, and written back to the row. A touch flag separates
 * user switch changes from changes the code makes itself.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtone;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.request.GetPushNotificationSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberUpdatePushDeviceTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class PushSettingsFragment extends AlarmFragment {

    /**
     * Wraps the device toggle and the sound rows; it is hidden when the push manager says device
     * settings cannot be viewed.
     */
    private LinearLayout mPushDeviceSettingsParentLayout;
    private LinearLayout mPushSettingsOptionsLayout;
    private Switch mToggleSwitch;
    private ArrayList<PushSettingsViewItem> mPushSettingsItems;
    private SwipeRefreshLayout mSwipeRefreshView;

    /**
     * Set by the touch listener so onCheckedChanged reacts only to user changes, not to setChecked
     * calls from refreshView or handleArguments; doHandleUpdate resets it once the settings
     * response arrives.
     */
    private boolean mToggleSwitchTouched;

    /**
     * Sound type (0 non-alarm, 1 alarm, 2 silent) waiting for a storage permission result; it is
     * saved in onSaveInstanceState so it survives recreation during the permission prompt.
     */
    private int mSelectedPushSoundType;
    private LinearLayout mPlayServicesLayout;
    private LinearLayout mManageNotificationsButton;
    /**
     * Set only on API 23 so onResume, not onRequestPermissionsResult, opens the ringtone dialog.
     */
    private boolean permissionResultReturned;

    /**
     * The flag is stored under the same key, trailing space included, that handleArguments reads
     * back.
     */
    public static PushSettingsFragment newInstance(boolean pushTurnedOn) {
        PushSettingsFragment frag = new PushSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_DESIRED_STATE ", pushTurnedOn);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the sound type chosen before a permission request, so onResume or
        // onRequestPermissionsResult can open the right dialog after the fragment is recreated.
        if (savedInstanceState != null) {
            mSelectedPushSoundType = savedInstanceState.getInt("SELECTED_PUSH_SOUND_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.push_settings_fragment, container, false);
        mSwipeRefreshView = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_view);
        mToggleSwitch = (Switch)view.findViewById(R.id.push_toggle_switch);
        mPushSettingsOptionsLayout = (LinearLayout)view.findViewById(R.id.push_settings_option_list);
        mPushDeviceSettingsParentLayout = (LinearLayout) view.findViewById(R.id.push_device_settings_parent_layout);
        mPlayServicesLayout = (LinearLayout) view.findViewById(R.id.push_notifications_play_services_layout);
        mManageNotificationsButton = (LinearLayout) view.findViewById(R.id.push_manage_notifications_button);

        // Without current Play Services, only the error layout is shown and none of the push
        // controls get listeners.
        if (VersionUtils.playServicesUpToDate(getContext())) {
            initPushSettingsUI();
        } else {
            showPlayServicesError();
        }

        return view;
    }

    private void initPushSettingsUI() {
        // Rows start empty and are filled by setStatusItemList in the order alarm, silent alarm,
        // non-alarm; updateStatusItemList relies on that order when it updates rows by index.
        setButtonDim(mManageNotificationsButton, getResources().getColor(R.color.manage_notifications_bar_color));
        mPushSettingsItems = new ArrayList<>();

        if (getPushManager().canViewDeviceNotificationSettings()) {
            setStatusItemList();

            if (getPushManager().canChangeDeviceNotificationSettings()) {
                // Returning false leaves the touch to the switch, so it still toggles; the
                // listener only records that the user touched it.
                mToggleSwitch.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mToggleSwitchTouched = true;
                        return false;
                    }
                });

                mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mToggleSwitchTouched) {
                            // Controls stay disabled until the settings response reaches
                            // doHandleUpdate, which shows a toast and re-enables them.
                            toggleControls(false);
                            getPushManager().togglePushNotifications(isChecked);
                        }
                    }
                });

            } else {
                mToggleSwitch.setEnabled(false);
            }
        } else {
            mPushDeviceSettingsParentLayout.setVisibility(View.GONE);
        }

        if (canManageNotificationSettings()) {
            mManageNotificationsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNewFragment(new WebViewManageNotificationsFragment(), true);
                }
            });
        } else {
            mManageNotificationsButton.setVisibility(View.GONE);
        }

        // Applies any cached settings response at once; onStart still fetches fresh settings.
        refreshView();
    }

    private void showPlayServicesError() {
        mPlayServicesLayout.setVisibility(View.VISIBLE);
        mPushDeviceSettingsParentLayout.setVisibility(View.GONE);
        mManageNotificationsButton.setVisibility(View.GONE);
    }

    @Override
    public void onDialogFinished(int requestId, int resultCode, Intent data) {
        switch (requestId) {
            // Request 1 is the sound dialog built in createSoundOptionDialog; result code 1 is
            // taken as a confirmed choice, and anything else leaves the setting unchanged.
            case 1:
                if(resultCode == 1) {
                    Bundle bundleExtraArgs = data.getBundleExtra("extra_args");
                    int soundType = bundleExtraArgs.getInt("sound_type");
                    int selectedItem = data.getIntExtra("selected_single_choice_item", 0);
                    // The index refers to the list for the same sound type that built the dialog
                    // names, so item n here is the ringtone that was shown at row n.
                    PushRingtone[] listOfRingtones = getRingtoneManager().getListOfRingtonesByType(soundType);
                    updateSoundOption(soundType, listOfRingtones[selectedItem]);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches settings each time the fragment becomes visible, so changes made elsewhere show
        // up here.
        doRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new FCMPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_push;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        // Controls are disabled before the request and re-enabled only when a settings response
        // arrives; with a customer id of -1 nothing is sent and they stay disabled.
        toggleControls(false);
        if (getSelectedCustomerId() != -1) {
            getPushManager().sendGetPushNotificationsSettingsRequest();
        } else {
            AlarmLogger.e("invalid customer id: (-1)");
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    private void setStatusItemList() {
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        // Both alarm rows require write permission for the alarm-events permission; the non-alarm
        // row requires that the device settings can be changed, so the list can hold zero to three
        // rows.
        if (getSelectedPermissionsManager().hasWritePermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
            mPushSettingsItems.add(new PushSettingsViewItem(getString(R.string.push_settings_alarm_sounds), getRingtoneManager()
                    .getRingtoneDescription(sessionInfoAdapter.getAlarmSoundOption(), sessionInfoAdapter.getAlarmSoundUri()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissionAndCreateRingtoneDialog(1);
                        }
                    }));
            mPushSettingsItems.add(new PushSettingsViewItem(getString(R.string.push_settings_silent_alarm_sounds), getRingtoneManager()
                    .getRingtoneDescription(sessionInfoAdapter.getSilentAlarmSoundOption(), sessionInfoAdapter.getSilentAlarmSoundUri()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissionAndCreateRingtoneDialog(2);
                        }
                    }));
        }

        if (getPushManager().canChangeDeviceNotificationSettings()) {
            mPushSettingsItems.add(new PushSettingsViewItem(getString(R.string.push_settings_non_alarm_sounds), getRingtoneManager()
                    .getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), sessionInfoAdapter.getNonAlarmSoundUri()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissionAndCreateRingtoneDialog(0);
                        }
                    }));
        }

        // Each row is followed by its own divider, including the last one.
        for (PushSettingsViewItem item : mPushSettingsItems) {
            mPushSettingsOptionsLayout.addView(item.getRow());
            mPushSettingsOptionsLayout.addView(createDivider());
        }
    }

    private void requestPermissionAndCreateRingtoneDialog(int pushSoundType) {
        // Reading storage is checked first, presumably so ringtone URIs on storage can be listed;
        // without it the sound type is saved and requestPermission runs with request code 65, and
        // the dialog opens from the permission callbacks.
        if (hasSystemPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            createRingtoneDialog(pushSoundType);
        } else {
            mSelectedPushSoundType = pushSoundType;
            requestPermission(65, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void createRingtoneDialog(int pushSoundType) {
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();
        switch (pushSoundType) {
            case 1:
                // The last argument is the number of fixed entries before the device ringtones in
                // that sound type's list: 4 for alarm sounds and 3 for the other two. showDialog
                // adds it to a ringtone's position to get the dialog index.
                showDialog(sessionInfoAdapter.getAlarmSoundOption(), R.string.push_settings_alarm_sounds, 1,
                        sessionInfoAdapter.getAlarmSoundUri(), 4);
                break;
            case 2:
                showDialog(sessionInfoAdapter.getSilentAlarmSoundOption(), R.string.push_settings_silent_alarm_sounds,
                        2, sessionInfoAdapter.getSilentAlarmSoundUri(), 3);
                break;
            case 0:
                showDialog(sessionInfoAdapter.getNonAlarmSoundOption(), R.string.push_settings_non_alarm_sounds, 0,
                        sessionInfoAdapter.getNonAlarmSoundUri(), 3);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is in the bundle that onCreate reads back.
        outState.putInt("SELECTED_PUSH_SOUND_TYPE", mSelectedPushSoundType);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // if activity returned from requesting permission
        if (permissionResultReturned) {
            // The flag is cleared after showing, so later resumes do not reopen the dialog.
            createRingtoneDialog(mSelectedPushSoundType);
            permissionResultReturned = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On API level 23 the dialog is deferred until onResume
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            permissionResultReturned = true;
        } else {
            createRingtoneDialog(mSelectedPushSoundType);
        }
    }

    private void showDialog(PushRingtoneCategoryEnum selectedOption, int titleId, int soundType, String currRingToneUri, int offset) {
        // Fixed choices map to indices 1 to 3 and any option not listed here keeps index 0. A
        // ringtone's index is its position plus the offset; for example, position 2 with offset 3
        // gives index 5. A null URI gives -offset + offset = 0.
        int selectedItem = 0;
        switch (selectedOption) {
            case TYPE_VIBRATE:
                selectedItem = 1;
                break;
            case TYPE_SILENT:
                selectedItem = 2;
                break;
            case TYPE_SIREN:
                selectedItem = 3;
                break;
            case TYPE_RINGTONE:
                int ringtonePosition;
                if (currRingToneUri != null) {
                    Uri currUri = Uri.parse(currRingToneUri);
                    ringtonePosition = getRingtoneManager().getRingtonePosition(currUri);
                } else {
                    ringtonePosition = -offset;
                }
                selectedItem = ringtonePosition + offset;
                break;
        }
        showFragmentDialog(createSoundOptionDialog(titleId, getRingtoneManager().getListOfRingtonesByType(soundType), selectedItem, soundType));
    }

    private void updateStatusItemList() {
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        if (getSelectedPermissionsManager().hasWritePermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
            // Indices 0 and 1 are the alarm and silent rows because setStatusItemList adds them
            // first under this same permission check.
            mPushSettingsItems.get(0).setCurrentSetting(getRingtoneManager()
                    .getRingtoneDescription(sessionInfoAdapter.getAlarmSoundOption(), sessionInfoAdapter.getAlarmSoundUri()));
            mPushSettingsItems.get(1).setCurrentSetting(getRingtoneManager()
                    .getRingtoneDescription(sessionInfoAdapter.getSilentAlarmSoundOption(), sessionInfoAdapter.getSilentAlarmSoundUri()));
            // the non-alarm row exists only when device settings can be changed
            if (mPushSettingsItems.size() > 2) {
                mPushSettingsItems.get(2).setCurrentSetting(getRingtoneManager()
                        .getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), sessionInfoAdapter.getNonAlarmSoundUri()));
            }
        } else {
            // Without write permission, only the non-alarm row can exist, so it sits at index 0.
            mPushSettingsItems.get(0).setCurrentSetting(getRingtoneManager()
                    .getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), sessionInfoAdapter.getNonAlarmSoundUri()));
        }
    }

    private AlarmDialogFragmentNew createSoundOptionDialog(int titleId, PushRingtone[] ringtones, int selectedItem, int soundType) {
        // Dialog labels follow the ringtone array order, which onDialogFinished relies on when it
        // maps the chosen index back to a ringtone.
        String[] ringtoneStrings = new String[ringtones.length];
        for (int i = 0; i < ringtoneStrings.length; i++) {
            ringtoneStrings[i] = ringtones[i].getName();
        }

        Bundle extraArgs = new Bundle();
        // The sound type goes into the dialog extras and comes back under "extra_args" in
        // onDialogFinished, which tells the callback which list and setting the choice is for.
        extraArgs.putInt("sound_type", soundType);

        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
                .title(titleId)
                .singleChoiceItems(ringtoneStrings)
                .setSelectedSingleChoiceItem(selectedItem)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs);

        return builder.build();
    }

    private void updateSoundOption(int soundType, PushRingtone newOption) {
        // Used only as the analytics label; it stays "Alarm" for type 1 or an unknown type.
        String ringtoneSettingType = "Alarm";
        switch (soundType) {
            case 0:
                getRingtoneManager().setNonAlarmRingtoneSettings(newOption);
                ringtoneSettingType = "Non-Alarm";
                break;
            case 1:
                getRingtoneManager().setAlarmRingtoneSettings(newOption);
                break;
            case 2:
                getRingtoneManager().setSilentAlarmRingtoneSettings(newOption);
                ringtoneSettingType = "Silent";
                break;
        }

        // Previews the new choice: vibrate buzzes for 500 ms, siren and ringtone play once, and
        // other types play nothing.
        switch (newOption.getType()) {
            case TYPE_VIBRATE:
                Vibrator v = (Vibrator) getAlarmActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
                break;
            case TYPE_SIREN:
            case TYPE_RINGTONE:
                Uri uri;
                if (newOption.getUri() == null) {
                    // A ringtone with no URI is previewed with the device's default notification
                    // sound.
                    uri = RingtoneManager.getActualDefaultRingtoneUri(getAlarmActivity().getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = newOption.getUri();
                }

                Ringtone r = RingtoneManager.getRingtone(getAlarmActivity().getApplicationContext(), uri);
                // Plays only when the system returns a Ringtone and the ringtone manager knows the
                // URI (position not -1); otherwise it only logs the URI.
                if (r != null && getRingtoneManager().getRingtonePosition(uri) != -1) {
                    r.play();
                } else {
                    AlarmLogger.e("Attempted to play invalid ringtone from uri: " + uri);
                }
                break;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("Alarm Event Type", ringtoneSettingType);
        ADCAnalyticsUtilsActions.feature("Ringtone", "Ringtone Settings", "Set Custom Ringtone", params);
        // The rows are updated from the session values that the ringtone manager setter above
        // wrote, before updateRingtoneSettings applies the change.
        updateStatusItemList();
        getRingtoneManager().updateRingtoneSettings();
    }

    private void refreshView() {
        GetPushNotificationSettingsResponse response = getPushManager().getPushNotificationSettingsResponse();
        // With no cached response, the switch keeps its state; refreshing is cleared in either
        // case.
        if (response != null) {
            // The switch is on only when subscribed and not paused. The isChecked checks avoid
            // calling setChecked when the state already matches.
            if (response.getSubscribedToPushNotifications()) {
                if (response.getPushNotificationsPaused()) {
                    if (mToggleSwitch.isChecked()) {
                        mToggleSwitch.setChecked(false);
                    }
                } else {
                    if (!mToggleSwitch.isChecked()) {
                        mToggleSwitch.setChecked(true);
                    }
                }
            } else {
                if (mToggleSwitch.isChecked()) {
                    mToggleSwitch.setChecked(false);
                }
            }
        }

        super.clearRefreshing();
    }

    private void toggleControls(boolean enable) {
        // Does nothing when the settings section is hidden. Controls are enabled only when enable
        // is true and the user may change settings, so a read-only user always sees them disabled.
        if (getPushManager().canViewDeviceNotificationSettings()) {
            boolean applyEnabled = false;

            if (getPushManager().canChangeDeviceNotificationSettings() && enable) applyEnabled = true;

            mToggleSwitch.setEnabled(applyEnabled);
            mPushSettingsOptionsLayout.setEnabled(applyEnabled);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches on canonical class names of the get, pause, subscribe and token-update requests;
        // only a settings response is acted on in doHandleUpdate.
        return requestClass.equals(GetPushNotificationSettingsRequest.class.getCanonicalName()) ||
                requestClass.equals(UberPausePushNotificationsRequest.class.getCanonicalName()) ||
                requestClass.equals(UberSubscribeToPushNotificationsRequest.class.getCanonicalName()) ||
                requestClass.equals(UberUpdatePushDeviceTokenRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        if (response instanceof GetPushNotificationSettingsResponse) {
            // The push manager stores the response first, because refreshView reads it back from
            // there rather than from this parameter.
            getPushManager().handleGetPushSettingsResponse((GetPushNotificationSettingsResponse) response);

            refreshView();

            // A touch-started update confirms with a toast. Any other update re-enables the
            // controls and applies launch arguments, so a desired state from newInstance is
            // applied only after the first settings response.
            if (mToggleSwitchTouched) {
                mToggleSwitchTouched = false;
                handleGetPushNotificationSettingsResponse((GetPushNotificationSettingsResponse) response);
            } else {
                toggleControls(true);
                // if any arguments were passed to this fragment, do something with them
                handleArguments();
            }

        }
    }

    private void handleGetPushNotificationSettingsResponse(GetPushNotificationSettingsResponse response) {
        // Push counts as on only if subscribed with no pause bits set; any set bit or no
        // subscription shows the off message.
        if (response.getSubscribedToPushNotifications() && response.getNotificationsPausedBits() == 0) {
            showToastFromBackground(R.string.push_turned_on_message);
        } else {
            showToastFromBackground(R.string.push_turned_off_message);
        }

        toggleControls(true);
    }

    // if a desiredState arg was passed to this fragment, it will turn notifications on accordingly
    private void handleArguments() {
        Bundle args = getArguments();
        if (args != null) {
            boolean turnOn = args.getBoolean("EXTRA_DESIRED_STATE ");
            if (turnOn) {
                // The touch flag is false here, so setChecked does not trigger the change
                // listener; the toggle is therefore called directly, and clearing the arguments
                // makes this happen only once.
                mToggleSwitch.setChecked(true);
                getPushManager().togglePushNotifications(true);
                args.clear();
            }
        }
    }

    private boolean canManageNotificationSettings() {
        // Decides whether the manage-notifications button is shown and handles clicks, based on
        // the selected customer's permissions.
        return new ManageNotificationsPermissionsChecker().hasSufficientPermissions(getSelectedPermissionsManager());
    }

    private AlarmRingtoneManager getRingtoneManager() {
        return getApplicationInstance().getAlarmRingtoneManager();
    }

    private PushNotificationManager getPushManager() {
        return getApplicationInstance().getPushManager();
    }

    private PermissionsManager getSelectedPermissionsManager() {
        return getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
    }

    /**
     * One tappable settings row: a label, the current setting text, and an arrow tinted when the
     * branding has a custom color.
     */
    private class PushSettingsViewItem {
        private View mmRow;
        private TextView mmRowDesc;
        private TextView mmRowName;

        /**
         * desc becomes the row label and name the current setting text shown to the right.
         */
        public PushSettingsViewItem(String desc, String name, View.OnClickListener rowClickListener) {
            // Inflated against the options layout for its layout params but not attached;
            // setStatusItemList adds the row with a divider.
            mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.push_settings_item, mPushSettingsOptionsLayout, false);
            mmRowDesc = (TextView)mmRow.findViewById(R.id.row_text);
            mmRowName = (TextView)mmRow.findViewById(R.id.row_current_setting);

            mmRowDesc.setText(desc);
            mmRowName.setText(name);

            ImageView rowGlyph = (ImageView) mmRow.findViewById(R.id.row_image_arrow);
            if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
                setGlyphTintColor(rowGlyph);
            }

            // Rows without a listener get no press-dim effect and no click handler.
            if (rowClickListener != null) {
                setButtonDim(mmRow);
                mmRow.setOnClickListener(rowClickListener);
            }

        }

        /**
         * Changes only the current setting text; the label and click handler stay as they were.
         */
        public void setCurrentSetting(String name) {
            mmRowName.setText(name);
        }

        public View getRow() {
            return mmRow;
        }
    }

}
