/*
 * Starts short polling of the audio controllers for the customer once the start-short-polling
 * request succeeds. It replaces the base class's notifyTokenValid handling entirely and does not
 * read the response.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartStopShortPollingAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class StartAudioShortPollingRequestListener extends BaseModelRequestListener<StartStopShortPollingAudioControllersResponse> {

    public StartAudioShortPollingRequestListener(final StartStopShortPollingAudioControllersRequest request, final AlarmApplication alarmApp) {
        super(request, alarmApp);
    }

    @Override
    protected void notifyTokenValid(final StartStopShortPollingAudioControllersResponse response) {
        // Begin polling.
        mApplication.getUberPollingManager().startPollingShortAudioControllers(getCustomerId());
    }

    /**
     * Nothing needs to run when the request finishes, because all follow-up work happens through
     * the polling started above.
     */
    @Override
    protected void doRequestFinished() {
        //deliberately empty
    }
}
