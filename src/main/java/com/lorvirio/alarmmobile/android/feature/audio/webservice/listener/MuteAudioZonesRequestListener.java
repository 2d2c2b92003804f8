/*
 * Optimistically applies mute and unmute commands to the zones of one controller in the cached
 * audio controller data. Zones in the mute set are muted, zones in the unmute set are unmuted, and
 * all others are left as they were. Polling for mute state then starts, with the view-update flag
 * passed as extra data.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.MuteAudioZonesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Mute listener.  After updating the audio controllers list, this class specifically modifies the mute status for specific zones.
 */
public class MuteAudioZonesRequestListener extends BaseAudioCommandRequestListener<MuteAudioZonesRequest, MuteAudioZonesResponse> {

    public MuteAudioZonesRequestListener(final MuteAudioZonesRequest request, final AlarmApplication alarmApp, final boolean shouldUpdateView) {
        super(request, alarmApp, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForMuteUnmuteZone(getCustomerId(), getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(final MuteAudioZonesRequest request) {
        final GetAudioControllersResponse getControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);

        for (final AudioControllerItem audioController : getControllersResponse.getAudioControllersList()) {
            if (audioController.getId() == request.getControllerDeviceId()) {

                for (final AudioZoneItem audioZone : audioController.getZones()) {
                    // The mute set is checked first, so a zone id present in both sets ends up
                    // muted.
                    if (request.getZoneDeviceIdsToMute().contains(audioZone.getDeviceId())) {
                        audioZone.setMute(true);
                    } else if (request.getZoneDeviceIdsToUnmute().contains(audioZone.getDeviceId())) {
                        audioZone.setMute(false);
                    }
                }

                // The search stops at the first controller with the requested id.
                break;
            }
        }
    }
}
