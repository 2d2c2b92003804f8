package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.BaseImageSensorView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Shared menu and peek-in actions for the gallery and uploads tabs.
 */
public interface BaseImageSensorPresenter extends AlarmPresenter<BaseImageSensorView, BaseImageSensorClient>
{

    /**
     * Called when the view's options menu needs to be created.
     */
    void onCreateOptionsMenu();

    /**
     * Peek-in menu item clicked.
     */
    void peekInMenuItemClicked();

    /**
     * Called when the peek-in dialog's positive action button is clicked.
     *
     * @param deviceId  The id of the selected camera.
     * @param imageType The image type to request.
     */
    void onPeekInConfirmationDialogSuccess(int deviceId, int imageType);

    /**
     * Filter menu item clicked.
     */
    void filterMenuItemClicked();

}
