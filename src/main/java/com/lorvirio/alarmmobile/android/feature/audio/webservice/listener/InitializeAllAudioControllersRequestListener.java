/*
 * Reacts to a successful request to initialize all audio controllers by starting the matching
 * polling for the customer. It does not call the base class's notifyTokenValid. The response's
 * contents are not read, and no finishing step runs afterwards.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class InitializeAllAudioControllersRequestListener extends BaseModelRequestListener<InitializeAllAudioControllersResponse> {

    public InitializeAllAudioControllersRequestListener(final InitializeAllAudioControllersRequest request, final AlarmApplication alarmApp) {
        super(request, alarmApp);
    }

    @Override
    protected void notifyTokenValid(final InitializeAllAudioControllersResponse response) {
        // The response is ignored; the state of the controllers comes only from the polling
        // started here.
        mApplication.getUberPollingManager().startPollingInitializeAudioControllers(getCustomerId());
    }

    @Override
    protected void doRequestFinished() {
        //deliberately left empty
    }
}
