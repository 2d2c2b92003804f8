/*
 * Screen that lists the device conditions that can hinder location tracking: Wi-Fi off, location
 * mode not set to high accuracy, and battery optimization for the device or for the app. Each row
 * opens the matching system settings page. On every resume, update re-reads these conditions
 * through a fresh AndroidServiceManager and shows only the rows whose problem is present. If none
 * is present, the fragment finishes itself, so coming back from settings after fixing the last
 * issue closes the screen.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.AlarmRowView;

public class LocationIssuesFragment extends AlarmFragment {
    private AlarmRowView mWifiOffRow;
    private AlarmRowView mLocationServicesRow;
    private AlarmRowView mBatteryOptimizationForDeviceRow;
    private AlarmRowView mBatteryOptimizationForAppRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.location_issues_fragment, container, false);

        mWifiOffRow = (AlarmRowView) v.findViewById(R.id.location_issue_wifi_off);
        mLocationServicesRow = (AlarmRowView) v.findViewById(R.id.location_issue_location_services);
        mBatteryOptimizationForDeviceRow = (AlarmRowView) v.findViewById(R.id.location_issue_battery);
        mBatteryOptimizationForAppRow = (AlarmRowView) v.findViewById(R.id.location_issue_battery_app_specific);

        // Each row only launches a system settings Intent. Any change the user makes there is
        // picked up when onResume calls update again.
        mWifiOffRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        mLocationServicesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        mBatteryOptimizationForDeviceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
            }
        });
        mBatteryOptimizationForAppRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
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

    public void update() {
        // getActivity is dereferenced here, so update must only run while the fragment is
        // attached.
        Context context = getActivity().getApplicationContext();
        AndroidServiceManager androidServiceManager = new AndroidServiceManager(context);
        boolean isWifiOff = !androidServiceManager.isWifiEnabled();
        boolean isBatteryOptimizationOnForDevice = androidServiceManager.isBatteryOptimizationOnForDevice();
        boolean isBatteryOptimizationOnForApp = androidServiceManager.isBatteryOptimizationOnForApp();
        int locationMode = androidServiceManager.getLocationServicesMode();

        // The screen closes only when all four conditions are clear. For example, with Wi-Fi on,
        // high accuracy, and device optimization off but app optimization on, only the app battery
        // row is shown.
        if (!isWifiOff
                && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                && !isBatteryOptimizationOnForDevice
                && !isBatteryOptimizationOnForApp) {
            // Back out of the fragment if there are no issues that need to be shown.
            finishFragment();
        } else {
            showHideRow(mWifiOffRow, isWifiOff);
            showHideRow(mBatteryOptimizationForDeviceRow, isBatteryOptimizationOnForDevice);
            showHideRow(mBatteryOptimizationForAppRow, isBatteryOptimizationOnForApp);
            // The row shows for any mode other than high accuracy. Its text then tells apart fully
            // off (LOCATION_MODE_OFF) from any other mode, which gets the accuracy wording.
            showHideRow(mLocationServicesRow, (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY));

            mLocationServicesRow.setText(getString(locationMode == Settings.Secure.LOCATION_MODE_OFF ?
                    R.string.location_issue_location_services_off
                    : R.string.location_issue_location_accuracy));
        }
    }

    /**
     * GONE collapses the row so hidden issues leave no gap in the list.
     */
    private void showHideRow(View row, boolean shouldShow) {
        row.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }
}
