package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseDevicePresenterImpl<V extends AlarmView, C extends AlarmClient, I>
        extends AlarmPresenterImpl<V, C> implements BaseDevicePresenter<V, C> {

    protected int mDeviceId;

    public BaseDevicePresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    public void onCreateCalled(int deviceId) {
        // The id is stored before updateUI runs, so the refresh sees the new device.
        mDeviceId = deviceId;
        updateUI();
    }

    @Override
    public void onPollingStarted(Bundle bundle) {
        updateUI();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T baseResponse, Bundle bundle) {
        updateUI();
    }

    protected abstract void updateUI();

    protected abstract I getDialogItem();
}
