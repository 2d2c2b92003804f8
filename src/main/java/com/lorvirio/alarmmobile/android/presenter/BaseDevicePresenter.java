/*
 * Presenter contract for device screens, which are started by passing a device id.
 */
package com.lorvirio.alarmmobile.android.presenter;

public interface BaseDevicePresenter<V extends AlarmView, C extends AlarmClient>
        extends AlarmPresenter<V, C> {
    void onCreateCalled(int deviceId);
}
