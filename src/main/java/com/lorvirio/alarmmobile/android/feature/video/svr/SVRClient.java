/*
 * Client contract for fetching the camera list used by SVR video.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface SVRClient extends AlarmClient
{
    void getCameraList(boolean showLoading);
}
