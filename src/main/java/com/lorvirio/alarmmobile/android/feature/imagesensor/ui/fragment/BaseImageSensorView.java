package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.BaseImageSensorPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * Base view for the Image Sensor feature.
 */
public interface BaseImageSensorView extends AlarmView<BaseImageSensorPresenter> {

    /**
     * Shows the filter button.
     */
    void showFilterButton();

    /**
     * Hides the filter button.
     */
    void hideFilterButton();

    /**
     * Shows the PeekIn button.
     */
    void showPeekInButton();

    /**
     * Hides the PeekIn button.
     */
    void hidePeekInButton();

    /**
     * Shows the PeekIn command sent Toast.
     */
    void showPeekInCommandSentToast();

    /**
     * Shows the PeekIn command failed Toast.
     */
    void showPeekInCommandFailedToast();

    /**
     * Shows the PeekIn camera picker before the PeekIn is sent.
     *
     * @param remainingUploads The number of remaining uploads.
     * @param cameraItemList The list of {@link ImageSensorCameraItem}s to make PeekIn selections from.
     */
    void showPeekInDialog(int remainingUploads, ArrayList<ImageSensorCameraItem> cameraItemList);

}
