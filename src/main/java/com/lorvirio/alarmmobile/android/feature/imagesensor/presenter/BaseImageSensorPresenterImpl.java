/*
 * Common presenter for image sensor tabs: it caches the camera list and remaining upload count
 * from camera list responses, uses them to open the peek-in dialog, sends the peek request that
 * the dialog confirms, and turns peek responses into toasts. onUpdate routes responses by type to
 * protected handlers that subclasses may extend. The peek-in and filter menu buttons follow
 * ImageSensorUtils and the abstract shouldShowFilterButton.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.BaseImageSensorView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public abstract class BaseImageSensorPresenterImpl<V extends BaseImageSensorView, C extends BaseImageSensorClient> extends AlarmPresenterImpl<BaseImageSensorView, BaseImageSensorClient> implements BaseImageSensorPresenter
{
    /**
     * Stays -1 until the first camera list response; it and mImageSensorCameraItems are set
     * together in handleGetImageSensorCameraListResponse.
     */
    protected int mRemainingUploads = -1;
    protected ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;

    @Override
    public void onCreateOptionsMenu()
    {
        // Without image sensors, both buttons are hidden whatever shouldShowPeekInButton or
        // shouldShowFilterButton would return.
        if (!hasImageSensors())
        {
            getView().hidePeekInButton();
            getView().hideFilterButton();
        }
        else
        {
            if (shouldShowPeekInButton())
            {
                getView().showPeekInButton();
            }
            else
            {
                getView().hidePeekInButton();
            }

            if (shouldShowFilterButton())
            {
                getView().showFilterButton();
            }
            else
            {
                getView().hideFilterButton();
            }
        }
    }

    @Override
    public void peekInMenuItemClicked()
    {
        // The list is null until a camera list response has been handled, so clicks before then
        // open no dialog.
        if (mImageSensorCameraItems != null)
        {
            getView().showPeekInDialog(mRemainingUploads, ImageSensorUtils.getPeekableCameras(mImageSensorCameraItems));
        }
    }

    @Override
    public void onPeekInConfirmationDialogSuccess(int deviceId, int imageType)
    {
        // The customer id is read from the application instance at click time; the presenter does
        // not store it.
        getClient().doImageSensorPeekRequest(getSelectedCustomerId(), deviceId, imageType);
    }

    public BaseImageSensorPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    @SuppressWarnings("unchecked")
    public V getView()
    {
        // Unchecked cast to the subclass's view type, because the base class holds the view as
        // BaseImageSensorView; a mismatched view surfaces as a ClassCastException where the caller
        // uses it as V.
        return (V) super.getView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public C getClient()
    {
        return (C) super.getClient();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extra)
    {
        // check for type of response received
        if (response instanceof GetImageSensorCameraListResponse)
        {
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) response);
        }
        else if (response instanceof ImageSensorPeekResponse)
        {
            handleImageSensorPeekResponse((ImageSensorPeekResponse) response);
        }
    }

    protected void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse response)
    {
        mImageSensorCameraItems = response.getImageSensorCameraItems();
        mRemainingUploads = response.getRemainingImageUploads();
    }

    protected void handleImageSensorPeekResponse(ImageSensorPeekResponse response)
    {

        // Any status other than 0 or 2 falls through the switch and shows no toast.
        int responseStatus = response.getImageSensorPeekStatus();

        // 0: command sent, 2: command failed
        switch (responseStatus)
        {
            case 0:
                getView().showPeekInCommandSentToast();
                break;
            case 2:
                getView().showPeekInCommandFailedToast();
                break;
        }
    }

    public static int getSelectedCustomerId()
    {
        // Static, and reads the selected customer from the AlarmMobile singleton rather than from
        // mAlarmApplication.
        return AlarmMobile.getApplicationInstance().getSelectedCustomerId();
    }

    public boolean hasImageSensors()
    {
        return ImageSensorUtils.hasImageSensors(mAlarmApplication);
    }

    public boolean shouldShowPeekInButton()
    {
        return ImageSensorUtils.showPeekInButton(mAlarmApplication);
    }

    /**
     * Subclasses decide; it is consulted only when hasImageSensors is true.
     */
    public abstract boolean shouldShowFilterButton();
}
