/*
 * Optimistically updates the cached audio controller data after a favorite is activated, so the
 * cached view shows the result before the server confirms it. The target zones are the request's
 * zone ids, plus the request's current zone when it asks to play there. The listener finds the
 * request's controller and the favorite with a matching remote favorite id. Every source selected
 * by a target zone is then set to PLAY and given the favorite's content creator. Polling for the
 * activation starts afterwards, when the base class allows it.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.HashSet;

/**
 * Activate favorite request listener.  After updating the audio controllers list, this class specifically sets the sources playing in
 * the affected zones to play and assigns them the favorite's content creator.
 */
public class ActivateFavoriteRequestListener extends BaseAudioCommandRequestListener<ActivateFavoriteRequest, ActivateFavoriteResponse> {

    public ActivateFavoriteRequestListener(final ActivateFavoriteRequest request, final AlarmApplication alarmApp) {
        super(request, alarmApp);
    }

    @Override
    protected void startPolling() {
        mApplication.getUberPollingManager().startPollingForActivateFavorite(getCustomerId());
    }

    @Override
    protected void updateCachedResponse(final ActivateFavoriteRequest request) {

        // Zone device ids whose selected sources should start playing the favorite; the current
        // zone is added only when play-on-current-zone is set.
        final HashSet<Integer> zoneDeviceIdsToMakeChangesTo = request.getZoneDeviceIdsToActivate();

        if (request.getPlayOnCurrentZone()) {
            zoneDeviceIdsToMakeChangesTo.add(request.getZoneDeviceId());
        }

        // The work goes through the cached controllers response rather than the incoming response.
        // If no controller or favorite matches, nothing is changed.
        final GetAudioControllersResponse getControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);

        for (final AudioControllerItem audioController : getControllersResponse.getAudioControllersList()) {
            if (audioController.getId() == request.getControllerDeviceId()) {
                for (final AudioFavoriteItem favorite : audioController.getFavorites()) {
                    if (favorite.getRemoteFavoriteId().equals(request.getRemoteFavoriteId())) {

                        // Source ids are gathered into a set first, so a source shared by several
                        // target zones is updated once. For example, zones 10 and 11 both on
                        // source "A" give the set {"A"}.
                        final HashSet<String> remoteSourceIdsToUpdate = new HashSet<>();

                        for (final AudioZoneItem audioZone : audioController.getZones()) {
                            if (zoneDeviceIdsToMakeChangesTo.contains(audioZone.getDeviceId())) {
                                remoteSourceIdsToUpdate.add(audioZone.getRemoteSourceId());
                            }
                        }

                        // Sources are matched by remote source id, not by zone, so a source whose
                        // zone is not a target keeps its state.
                        for (final AudioSourceItem source : audioController.getSources()) {
                            if (remoteSourceIdsToUpdate.contains(source.getRemoteSourceId())) {
                                source.setPlayState(SourcePlayStateEnum.PLAY);
                                source.setContentCreator(favorite.getContentCreator());
                            }
                        }

                        // Only the first favorite with the matching remote id is applied.
                        break;
                    }
                }

                // Controller ids are treated as unique, so the search stops at the first match.
                break;
            }
        }
    }
}
