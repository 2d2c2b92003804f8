/*
 * Optimistically applies a source change to the cached audio controller data. On the matching
 * controller, the requested zones are switched to the new remote source id. Any of them that were
 * unpowered are powered on, unmuted and set to their turn-on volume. The zones listed for turning
 * off lose power. The source with the requested id, if the id is non-empty, is marked PLAY.
 * Polling for the change then starts, with the view-update flag in its extra data.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Change audio source listener.  After updating the audio controllers list, this class specifically modifies the audio source for
 * specific zones.
 */
public class ChangeAudioSourceRequestListener extends BaseAudioCommandRequestListener<ChangeAudioSourceRequest, ChangeAudioSourceResponse> {

    public ChangeAudioSourceRequestListener(final ChangeAudioSourceRequest request, final AlarmApplication alarmApp, final boolean shouldUpdateView) {
        super(request, alarmApp, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForChangeAudioSourceRequest(getCustomerId(), getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(final ChangeAudioSourceRequest request) {
        final GetAudioControllersResponse getControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);

        for (final AudioControllerItem audioController : getControllersResponse.getAudioControllersList()) {
            if (audioController.getId() == request.getControllerDeviceId()) {

                for (final AudioZoneItem audioZone : audioController.getZones()) {

                    // The play list is checked first, so a zone listed both to play and to turn
                    // off is switched on. Zones in neither list are left untouched.
                    if (request.getZoneDeviceIdsToPlay().contains(audioZone.getDeviceId())) {
                        audioZone.setRemoteSourceId(request.getRemoteSourceId());
                        // Zones that were already powered keep their current mute state and
                        // volume; only newly powered zones are reset.
                        if (!audioZone.isPowered()) {
                            audioZone.setPower(true);
                            audioZone.setMute(false);//a zone that gets power starts unmuted
                            audioZone.setVolume(audioZone.getTurnOnVolume());
                        }
                    } else if (request.getZoneDeviceIdsToTurnOff().contains(audioZone.getDeviceId())) {
                        audioZone.setPower(false);
                    }

                }

                // An empty remote source id skips the play-state update, though matching zones
                // were still given that empty id above.
                if (!request.getRemoteSourceId().isEmpty()) {
                    for (final AudioSourceItem source : audioController.getSources()) {
                        if (source.getRemoteSourceId().equals(request.getRemoteSourceId())) {
                            source.setPlayState(SourcePlayStateEnum.PLAY);
                            // Only the first source with the matching id is set to PLAY.
                            break;
                        }
                    }
                }

                break;
            }
        }
    }
}
