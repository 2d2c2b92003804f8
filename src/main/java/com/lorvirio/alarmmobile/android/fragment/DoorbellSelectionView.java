/*
 * The calls the doorbell selection presenter makes on its screen: fill the list, append the
 * add-camera row, check install permission, and open the settings or install screen.
 * DoorbellSelectionFragment implements it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSelectionPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;

public interface DoorbellSelectionView extends AlarmView<DoorbellSelectionPresenter> {

    void launchSettingsFragment(int cameraId, String mac);

    void initList(ArrayList<CameraListItem> items);

    void addCameraLayout();

    boolean hasStartInstallationPermission();

    void launchInstallFragment();
}
