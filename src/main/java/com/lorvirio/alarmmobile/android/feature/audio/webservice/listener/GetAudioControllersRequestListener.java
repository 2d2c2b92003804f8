/*
 * Handles the response to a request for the audio controller list. When started for a forced
 * refresh, it starts polling for refreshed audio devices for the selected customer. In that case
 * it skips the base class's default handling. Otherwise it defers entirely to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class GetAudioControllersRequestListener extends BaseModelRequestListener<GetAudioControllersResponse> {

    /**
     * Set at construction and never changed, so each listener instance follows one path only.
     */
    private boolean mShouldBeginUberPolling;

    public GetAudioControllersRequestListener(final GetAudioControllersRequest request, final AlarmApplication alarmApp, final boolean shouldBeginUberPolling) {
        super(request, alarmApp);
        mShouldBeginUberPolling = shouldBeginUberPolling;
    }

    @Override
    protected void notifyTokenValid(final GetAudioControllersResponse response) {
        if (mShouldBeginUberPolling) {
            // After a forced refresh, poll for the refreshed devices instead of notifying now.
            mApplication.getUberPollingManager().startPollingRefreshedAudioDevices(mApplication.getSelectedCustomerId());
        } else {
            // Without the polling flag, the base class handles the response in its default way.
            super.notifyTokenValid(response);
        }
    }

    @Override
    protected void doRequestFinished() {
        // Deliberately leave empty.
    }
}
