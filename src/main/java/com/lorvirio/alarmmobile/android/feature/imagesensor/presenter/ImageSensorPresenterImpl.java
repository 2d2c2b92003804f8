/*
 * Presenter for the image sensor screen container: getImageSensorCameraList shows progress and
 * queues a camera list request, and the response decides whether the no-image-sensors view or the
 * tabs view is shown. The history button depends instead on ImageSensorUtils.hasImageSensors,
 * which is read separately from the camera list.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class ImageSensorPresenterImpl extends AlarmPresenterImpl<ImageSensorView, ImageSensorClient> implements ImageSensorPresenter
{
    public ImageSensorPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    protected ImageSensorClient createClient()
    {
        return new ImageSensorClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreateOptionsMenu()
    {
        // When image sensors exist, nothing changes here, so this method neither shows nor hides
        // the history button in that case.
        if (!ImageSensorUtils.hasImageSensors(mAlarmApplication))
        {
            getView().showHistoryButton();
        }
    }

    @Override
    public void getImageSensorCameraList(int customerId, boolean isRefresh)
    {
        getView().showProgressIndicator();
        getClient().doImageSensorCameraListRequest(customerId);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extra)
    {
        // check for type of response received
        if (response instanceof GetImageSensorCameraListResponse)
        {
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) response);
        }
    }

    private void updateView(boolean hasImageSensors)
    {
        // The progress indicator shown by getImageSensorCameraList is dismissed before either root
        // view is shown, and the options menu is invalidated on both paths.
        getView().dismissProgressIndicator();
        getView().invalidateOptionsMenu();

        if (!hasImageSensors)
        {
            getView().showNoImageSensorsRootView();
        }
        else
        {
            getView().showTabsRootView();
        }
    }

    private void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse response)
    {
        ArrayList<ImageSensorCameraItem> cameras = response.getImageSensorCameraItems();
        // Example: a response with three cameras passes true and shows the tabs root view; an
        // empty list passes false and shows the no-image-sensors view.
        updateView(!cameras.isEmpty());
    }
}
