/*
 * Optimistically updates the play state of chosen sources in the cached audio controller data. On
 * the controller matching the request, each source whose remote id is in the request's set gets
 * the requested state, reduced to PAUSE or PLAY. Polling for play and pause then starts, using
 * only the customer id and no view-update extra.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Change source play state listener.  After updating the audio controllers list, this class specifically modifies play state for specific
 * sources.
 */
public class ChangeSourcePlayStateRequestListener extends BaseAudioCommandRequestListener<ChangeSourcePlayStateRequest, ChangeSourcePlayStateResponse> {

    public ChangeSourcePlayStateRequestListener(final ChangeSourcePlayStateRequest request, final AlarmApplication alarmApp) {
        super(request, alarmApp);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForPlayPauseAudioSource(getCustomerId());
    }

    @Override
    protected void updateCachedResponse(final ChangeSourcePlayStateRequest request) {
        final GetAudioControllersResponse getControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);

        for (final AudioControllerItem audioController : getControllersResponse.getAudioControllersList()) {
            if (audioController.getId() == request.getControllerDeviceId()) {
                for (final AudioSourceItem source : audioController.getSources()) {
                    if (request.getRemoteSourceIds().contains(source.getRemoteSourceId())) {
                        // Any requested state other than PAUSE is stored as PLAY. A PAUSE request
                        // gives PAUSE, and every other enum value, including one meaning stop if
                        // it exists, becomes PLAY.
                        source.setPlayState(request.getSourcePlayState() == SourcePlayStateEnum.PAUSE ? SourcePlayStateEnum.PAUSE : SourcePlayStateEnum.PLAY);
                    }
                }
                // Sources on other controllers with the same remote id are not changed, because
                // the loop ends at the first matching controller.
                break;
            }
        }
    }
}
