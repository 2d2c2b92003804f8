/*
 * An MVP fragment that lists a customer's doorbells and offers a row for adding a new camera. The
 * presenter drives the screen through DoorbellSelectionView, and row clicks are sent back to it.
 * onCreateView sets mLayout, so it must run before initList or addCameraLayout. initList clears
 * the container but addCameraLayout only appends, so the add row must be added after the list or
 * it is wiped.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;

public class DoorbellSelectionFragment extends AlarmMvpFragment<AlarmNoClient, DoorbellSelectionView, DoorbellSelectionPresenter> implements DoorbellSelectionView {

    /**
     * Container that receives the doorbell rows and the add-camera row; it is assigned in
     * onCreateView.
     */
    private LinearLayout mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass still runs its own setup, but the view it returns is replaced by this
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.select_device_layout, container, false);
        mLayout = (LinearLayout) v.findViewById(R.id.select_a_thermostat_list);
        return v;
    }

    @Override
    public DoorbellSelectionPresenter createPresenter() {
        return new DoorbellSelectionPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void launchSettingsFragment(int cameraId, String mac) {
        startNewFragment(DoorbellSettingsFragment.getInstance(cameraId, mac), true);
    }

    @Override
    public void initList(ArrayList<CameraListItem> items) {
        LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Clearing first stops repeated calls from duplicating rows; it also removes any earlier
        // add-camera row.
        mLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index lets the click listener capture it; for example, the third
            // row reports position 2, an index into items that the presenter must map back.
            final int finalPosition = i;
            CameraListItem camera = items.get(i);

            // Inflated with mLayout for layout params but not attached; it is attached at the end
            // of the loop.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.device_selection_item, mLayout, false);
            TextView title = (TextView) view.findViewById(R.id.settings_title);

            title.setText(camera.getCameraDescription());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().itemClicked(finalPosition);
                }
            });
            mLayout.addView(view);
        }
    }

    @Override
    public void addCameraLayout() {
        // Uses a layout that has a subtitle, unlike the doorbell rows.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.basic_settings_layout, mLayout, false);
        TextView title = (TextView) view.findViewById(R.id.settings_title);
        TextView sub = (TextView) view.findViewById(R.id.settings_subtitle);
        title.setText(R.string.add_camera);
        sub.setText(R.string.install_doorbell_text);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().addCameraButtonClicked();
            }
        });
        mLayout.addView(view);
        // The divider is appended right after the add row.
        mLayout.addView(createDivider());
    }

    @Override
    public boolean hasStartInstallationPermission() {
        // Builds a new checker on each call and tests it against the permissions of the currently
        // selected customer.
        return new StartSkybellInstallationPermissionsChecker().hasSufficientPermissions(getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }

    @Override
    public void launchInstallFragment() {
        startNewFragment(CoapInstallFragment.newInstance(), true);
    }

    /**
     * Returns a new DoorbellPermissionsChecker on each call.
     */
    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new DoorbellPermissionsChecker();
    }

    /**
     * These overrides set the toolbar: a back arrow, the select-a-doorbell title and the doorbell
     * menu title.
     */
    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.select_a_doorbell;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

}
