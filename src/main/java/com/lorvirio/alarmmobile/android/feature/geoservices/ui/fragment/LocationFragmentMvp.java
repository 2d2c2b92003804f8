/*
 * Fragment that serves as the view half of an MVP pair for the geo-services settings screen. It
 * inflates the layout and forwards the four user actions (switch, disable-tracking button, issues
 * row, manage-fences row) to the presenter. The presenter calls back into this class to change
 * widget state, show dialogs and toasts, request location permission, navigate, and start or stop
 * the location service. Confirmation dialogs use request code 1 and carry the on/off direction in
 * an extra bundle, so onDialogFinished can route the answer back. Permission answers arrive
 * through request code 32.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;

public class LocationFragmentMvp extends AlarmMvpFragment<LocationClient, LocationView, LocationPresenter> implements LocationView {
    private BrandedSwitch mToggleSwitch;
    private LinearLayout mDisableTrackingForDeviceButton;
    private TextView mDisableTrackingForDeviceText;
    private View mIssuesRow;
    private View mManageFencesRow;

    /**
     * Built from the activity in onCreate, before the view is inflated. The presenter reads device
     * state through it via getAndroidServiceManager.
     */
    private AndroidServiceManager mAndroidServiceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAndroidServiceManager = new AndroidServiceManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.location_fragment, container, false);

        mToggleSwitch = (BrandedSwitch) view.findViewById(R.id.location_service_toggle_switch);
        mDisableTrackingForDeviceText = (TextView) view.findViewById(R.id.location_service_disable_text);
        mDisableTrackingForDeviceButton = (LinearLayout) view.findViewById(R.id.location_stop_tracking_phone_button);
        mIssuesRow = view.findViewById(R.id.location_issues_row);
        mManageFencesRow = view.findViewById(R.id.location_manage_fences_row);

        mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // toggleGeoServicesSwitch calls setChecked, and that programmatic change also
                // fires this listener. This guard decides which changes reach the presenter as new
                // toggle events.
                if (mToggleSwitch.isUserTriggered()) {
                    if (isChecked) {
                        getPresenter().geoServicesToggleButtonChecked();
                    }
                    else {
                        getPresenter().geoServicesToggleButtonUnchecked();
                    }
                }
            }
        });

        mDisableTrackingForDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().disableTrackingForDeviceButtonClicked();
            }
        });

        mIssuesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().issuesRowClicked();
            }
        });

        mManageFencesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().manageFencesButtonClicked();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is told on every resume, including after returning from the issues or
        // fences screens or from system settings, so it can refresh the screen.
        getPresenter().onResumeCalled();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker instance is returned on each call.
        return new MobileLocationPermissionsChecker();
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_geo_services;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public LocationPresenter createPresenter() {
        return new LocationPresenterImpl(getApplicationInstance());
    }

    @Override
    public void enableGeoServicesButtons() {
        mToggleSwitch.setEnabled(true);
        // The switch and the disable-tracking button are always enabled and disabled together. The
        // issues and fences rows are left untouched.
        mDisableTrackingForDeviceButton.setEnabled(true);
    }

    @Override
    public void disableGeoServicesButtons() {
        mToggleSwitch.setEnabled(false);
        mDisableTrackingForDeviceButton.setEnabled(false);
    }

    @Override
    public void toggleGeoServicesSwitch(boolean shouldBeChecked) {
        mToggleSwitch.setChecked(shouldBeChecked);
    }

    @Override
    public void showDisableTrackingButton() {
        mDisableTrackingForDeviceButton.setVisibility(View.VISIBLE);
        // The button and its explanatory text are shown and hidden as a pair.
        mDisableTrackingForDeviceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDisableTrackingButton() {
        mDisableTrackingForDeviceButton.setVisibility(View.GONE);
        mDisableTrackingForDeviceText.setVisibility(View.GONE);
    }

    @Override
    public void showEnableGeoServicesDialog() {
        showFragmentDialog(buildGeoServicesConfirmationDialog(true));
    }

    @Override
    public void showDisableGeoServicesDialog() {
        showFragmentDialog(buildGeoServicesConfirmationDialog(false));
    }

    /**
     * Title, message and positive label all follow turningOn; for example, false picks the three
     * turn_off strings. The dialog uses request code 1, which is the only case onDialogFinished
     * handles, and it is built as not cancelable.
     */
    private AlarmDialogFragmentNew buildGeoServicesConfirmationDialog(boolean turningOn) {
        int title = turningOn ? R.string.location_dialog_confirmation_message_turn_on_subject :
                R.string.location_dialog_confirmation_message_turn_off_subject;

        int message = turningOn ? R.string.location_dialog_confirmation_message_turn_on_body :
                R.string.location_dialog_confirmation_message_turn_off_body;

        int posButton = turningOn ? R.string.location_dialog_confirmation_button_positive_turn_on :
                R.string.location_dialog_confirmation_button_positive_turn_off;

        Bundle args = new Bundle();

        // This key must match the one read back in onDialogFinished. It is the only way the
        // handler learns which direction was confirmed.
        args.putBoolean("EXTRA_TURN_ON", turningOn);

        return new AlarmDialogFragmentNew.Builder(this, 1)
                .title(title)
                .message(message)
                .positiveButton(posButton)
                .negativeButton(R.string.cancel)
                .extraArgs(args)
                .cancelable(false)
                .build();
    }

    @Override
    public void onDialogFinished(int requestCode, int result, Intent data) {
        switch(requestCode) {
            case 1:
                // The direction is recovered from the bundle that was stored through extraArgs
                // when the dialog was built.
                boolean turningOn = data.getBundleExtra("extra_args").getBoolean("EXTRA_TURN_ON");

                // A result of 1 confirms: analytics logs the toggle, then the enable or disable
                // confirm callback runs. A result of 0 cancels. For example, turningOn true with
                // result 0 calls enableGeoServicesDialogCancelClicked. Any other result is
                // ignored.
                if (result == 1) {
                    ADCAnalyticsUtilsActions.toggle(turningOn, "Geo-Services", "Geo-Services Settings");

                    if (turningOn) {
                        getPresenter().enableGeoServicesDialogConfirmClicked();
                    } else {
                        getPresenter().disableGeoServicesDialogConfirmClicked();
                    }

                } else if (result == 0) {
                    if (turningOn) {
                        getPresenter().enableGeoServicesDialogCancelClicked();
                    } else {
                        getPresenter().disableGeoServicesDialogCancelClicked();
                    }

                }
                break;
        }
    }

    @Override
    public void showLocationPermissionRequestDialog() {
        // Request code 32 must match the check in onRequestPermissionsResult.
        requestPermission(32, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Other request codes are ignored here. Only the fine-location grant decides between the
        // allow and deny callbacks.
        if (requestCode == 32) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                getPresenter().locationPermissionDialogAllowClicked();
            } else {
                getPresenter().locationPermissionDialogDenyClicked();
            }
        }
    }

    @Override
    public void showStartTrackingSuccessToast() {
        showToastFromBackground(R.string.location_start_tracking_successful);
    }

    @Override
    public void showPauseTrackingSuccessToast() {
        showToastFromBackground(R.string.location_stop_tracking_successful);
    }

    @Override
    public void showUnpauseTrackingSuccessToast() {
        // Starting and unpausing share the same success message.
        showToastFromBackground(R.string.location_start_tracking_successful);
    }

    @Override
    public void showPauseTrackingAuthenticationFailureToast() {
        // The numeric suffix tells the failures apart under one generic message: 1 is pause auth,
        // 2 is pause HTTP, 3 is unpause auth, and 4 is unpause HTTP. Authentication failures are
        // logged as warnings, HTTP failures as info.
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 1)");

        AlarmLogger.w("PauseTracking authentication failed");
    }

    @Override
    public void showUnpauseTrackingAuthenticationFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 3)");

        AlarmLogger.w("UnpauseTracking authentication failed");
    }

    @Override
    public void showPauseTrackingHttpFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 2)");

        AlarmLogger.i("PauseTracking request failed");
    }

    @Override
    public void showUnpauseTrackingHttpFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 4)");

        AlarmLogger.i("UnpauseTracking request failed");
    }

    @Override
    public void showLocationIssuesRow(boolean shouldShowRow) {
        // GONE rather than INVISIBLE, so a hidden row takes no space in the layout.
        mIssuesRow.setVisibility(shouldShowRow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startManageFencesFragment() {
        startNewFragment(new ManageFencesFragment(), true);
    }

    @Override
    public void startLocationIssuesFragment() {
        startNewFragment(new LocationIssuesFragment(), true);
    }

    @Override
    public void startLocationService() {
        // The enabled flag in the session info and the service itself always change together, with
        // the flag written first; stopLocationService mirrors this order.
        getApplicationInstance().getSessionInfoAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void stopLocationService() {
        getApplicationInstance().getSessionInfoAdapter().setGeoFenceIsEnabled(false);
        getApplicationInstance().stopLocationService();
    }

    @Override
    public void saveGeoFencePassword(String password) {
        // The password is kept in the session info adapter, the same store that
        // getGeoFencePassword reads from.
        getApplicationInstance().getSessionInfoAdapter().setGeoFencePassword(password);
    }

    @Override
    public String getGeoFencePassword() {
        return getApplicationInstance().getSessionInfoAdapter().getGeoFencePassword();
    }

    @Override
    public AndroidServiceManager getAndroidServiceManager() {
        return mAndroidServiceManager;
    }
}
