/*
 * Optimistically applies new zone volumes to the cached audio controller data after a volume
 * command. On the matching controller, each zone with an entry in the request's zone-to-volume map
 * gets that volume. Polling for zone volume then starts, with a bundle telling the polling code
 * whether to update the view.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Adjust audio volume listener.  After updating the audio controllers list, this class specifically modifies the volume
 * for specific zones.
 */
public class AdjustAudioVolumeRequestListener extends BaseAudioCommandRequestListener<AdjustAudioVolumeRequest, AdjustAudioVolumeResponse> {

    public AdjustAudioVolumeRequestListener(final AdjustAudioVolumeRequest request, final AlarmApplication alarmApp, final boolean shouldUpdateView) {
        super(request, alarmApp, shouldUpdateView);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForZoneVolume(getCustomerId(), getPollingExtraData());
    }

    @Override
    protected void updateCachedResponse(final AdjustAudioVolumeRequest request) {
        final GetAudioControllersResponse getControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);

        for (final AudioControllerItem audioController : getControllersResponse.getAudioControllersList()) {
            if (audioController.getId() == request.getControllerDeviceId()) {

                for (final AudioZoneItem audioZone : audioController.getZones()) {

                    // The lookup falls back to -1 for zones absent from the map. With the map {5:
                    // 30}, zone 5 gets volume 30, and zone 6 gets -1 and stays unchanged.
                    final int newVolume = request.getZoneIdsAndVolumes().get(audioZone.getDeviceId(), -1);

                    // A volume of 0 is still applied; only the -1 fallback, or another negative
                    // value, is skipped.
                    if (newVolume >= 0) {
                        audioZone.setVolume(newVolume);
                    }
                }

                // Only the first controller with the requested id is updated.
                break;
            }
        }
    }
}
