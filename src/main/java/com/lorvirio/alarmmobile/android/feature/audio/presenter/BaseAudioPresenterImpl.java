/*
 * Base for audio presenters that keep controller state fresh through short polling. Start renders
 * the view with a progress bar and starts short polling unless it is already running. Each
 * controllers response restarts polling if it stopped, and the response is passed to the subclass
 * handler only when no audio command poll is active. When a controllers poll is started by a
 * playback, volume, mute, source or favorite command, the view is re-rendered without a progress
 * bar. The play helpers turn a source and a set of zones into one change-source request or a play
 * request.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAudioPresenterImpl<V extends AlarmView, C extends AudioClient> extends AlarmPresenterImpl<V, C> implements BaseAudioPresenter<V, C> {

    public BaseAudioPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    public void onStartCalled() {
        // Renders first from the current state, with a progress bar allowed, before any poll
        // result comes in.
        updateView(true);

        // The check avoids starting a second short poll for the same customer.
        if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication)) {
            getClient().startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        if (response instanceof GetAudioControllersResponse) {

            // Checked on each response, so short polling restarts if it has stopped.
            if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication)) {
                getClient().startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
            }

            // While a command poll is active, the response only keeps short polling alive and does
            // not reach the subclass.
            if (!AudioUtils.isPollingForAudioCommand(mAlarmApplication)) {
                handleGetAudioControllersResponse((GetAudioControllersResponse)response);
            }
        }
    }

    @Override
    public void onPollingStarted(Bundle extras) {

        String className = extras.getString("PROPERTY_REQUEST_CLASS");

        // EXTRA_SHOULD_UPDATE_VIEW defaults to true when it is absent. REQUEST_CLASS must be the
        // controllers request, and PROPERTY_REQUEST_CLASS must be one of five command requests.
        // For example, a volume change re-renders the view with updateView(false).
        if (extras.getBoolean("EXTRA_SHOULD_UPDATE_VIEW", true) && extras.getString("REQUEST_CLASS").equals(GetAudioControllersRequest.class.getCanonicalName())
                && className != null && (className.equals(ChangeSourcePlayStateRequest.class.getCanonicalName()) || className.equals(AdjustAudioVolumeRequest.class.getCanonicalName()) ||
                className.equals(MuteAudioZonesRequest.class.getCanonicalName()) || className.equals(ChangeAudioSourceRequest.class.getCanonicalName()) ||
                className.equals(ActivateFavoriteRequest.class.getCanonicalName()))) {
            updateView(false);
        }
    }

    public abstract void handleGetAudioControllersResponse(GetAudioControllersResponse response);

    protected abstract void updateView(boolean showProgressBarIfApplicable);

    /**
     * Single-zone form of playSourceOnZones.
     */
    protected void playSourceOnZone(AudioSourceItem selectedSource, AudioZoneItem zoneToPlaySourceOn) {
        List<AudioZoneItem> zonesList = new ArrayList<>();
        zonesList.add(zoneToPlaySourceOn);

        playSourceOnZones(selectedSource, zonesList);
    }

    protected void playSourceOnZones(AudioSourceItem selectedSource, List<AudioZoneItem> zonesToPlaySourceOn) {
        ArrayList<Integer> zoneIdsToUpdate = new ArrayList<>();

        for (AudioZoneItem zone : zonesToPlaySourceOn) {
            // A zone is included only when it is on the source's controller and it either plays
            // another source or is unpowered. For example, a powered zone already on this source
            // is skipped.
            if (zone.getControllerDeviceId() == selectedSource.getControllerDeviceId() &&
                    (!selectedSource.getRemoteSourceId().equals(zone.getRemoteSourceId()) || !zone.isPowered())) {

                zoneIdsToUpdate.add(zone.getDeviceId());
            }
        }

        // All zones that qualify go in one change-source request. If none qualify, a play request
        // is sent only when the source is paused. Otherwise nothing is sent, and the same holds
        // for an empty list.
        if (!zoneIdsToUpdate.isEmpty()) {
            getClient().doChangeAudioSourceRequest(mAlarmApplication.getSelectedCustomerId(), zoneIdsToUpdate, selectedSource);
        }
        else if (!selectedSource.isPlaying()) {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(), selectedSource, SourcePlayStateEnum.PLAY);
        }
    }
}
