package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for the top-level screen, which chooses between the tabs and an empty state.
 */
public interface ImageSensorPresenter extends AlarmPresenter<ImageSensorView, ImageSensorClient>
{
    /**
     * Called when the fragment's options menu needs to be created.
     */
    void onCreateOptionsMenu();

    /**
     * Requests the camera list.
     *
     * @param customerId The currently logged in customer's id.
     * @param isRefresh  The kind of response handling the MVP should perform.
     */
    void getImageSensorCameraList(int customerId, boolean isRefresh);
}
