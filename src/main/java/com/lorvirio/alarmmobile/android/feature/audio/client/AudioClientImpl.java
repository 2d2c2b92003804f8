/*
 * Implements AudioClient by building a web service request object for each call and handing it,
 * with a matching listener, to queueBaseModelRequest from AlarmClientImpl. The short overloads
 * normalize their arguments and delegate to the full overloads, so each play state, mute or source
 * change ends in one queue call. Fetching controllers is the only request queued without its own
 * listener. isUpdateRelevant marks only GetAudioControllersRequest results as relevant to this
 * client.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ActivateFavoriteRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.AdjustAudioVolumeRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeAudioSourceRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeSourcePlayStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.MuteAudioZonesRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.StartAudioShortPollingRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public class AudioClientImpl extends AlarmClientImpl implements AudioClient {
    public AudioClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener) {
        super(application, requestProcessor, alarmClientListener);
    }

    @Override
    public void doGetAudioControllersRequest(int customerId, boolean delayRequest) {
        // delayRequest passes straight to the request, and the single-argument queue overload is
        // used with no listener of its own.
        final GetAudioControllersRequest request = new GetAudioControllersRequest(customerId, delayRequest);
        queueBaseModelRequest(request);
    }

    @Override
    public void doChangeSourcePlayStateRequest(int customerId, AudioSourceItem source, SourcePlayStateEnum directive) {
        // Wraps the one source id in a one-element list, so single-source and multi-source calls
        // share the same request path. The controller id is taken from the source too, and a null
        // source throws NullPointerException.
        ArrayList<String> remoteSourceIds = new ArrayList<>();
        remoteSourceIds.add(source.getRemoteSourceId());
        doChangeSourcePlayStateRequest(customerId, source.getControllerDeviceId(), remoteSourceIds, directive);
    }

    @Override
    public void doChangeSourcePlayStateRequest(int customerId, int controllerDeviceId,
                                               ArrayList<String> remoteSourceIds,
                                               SourcePlayStateEnum newState) {
        final ChangeSourcePlayStateRequest request =
                new ChangeSourcePlayStateRequest(customerId, controllerDeviceId,
                        remoteSourceIds, newState, true);

        final ChangeSourcePlayStateRequestListener listener =
                new ChangeSourcePlayStateRequestListener(request, mAlarmApplication);

        queueBaseModelRequest(request, listener);
    }

    @Override
    public void doMuteAudioZonesRequest(int customerId, int controllerDeviceId, ArrayList<Integer> zoneDeviceIds, boolean mute) {
        // The caller's list goes to one side and a new empty list to the other. With mute true and
        // zones [3, 5], [3, 5] is muted and nothing is unmuted; with mute false it is the reverse.
        // The list is passed on as given, and updateView is fixed to true.
        final ArrayList<Integer> zoneIdsToMute = mute ? zoneDeviceIds : new ArrayList<Integer>();
        final ArrayList<Integer> zoneIdsToUnmute = mute ? new ArrayList<Integer>() : zoneDeviceIds;

        doMuteAudioZonesRequest(customerId, controllerDeviceId, zoneIdsToMute, zoneIdsToUnmute, true);
    }

    @Override
    public void doMuteAudioZonesRequest(int customerId, int controllerDeviceId,
                                        ArrayList<Integer> zoneIdsToMute,
                                        ArrayList<Integer> zoneIdsToUnmute,
                                        boolean updateView) {
        // updateView goes to the listener, not to the request.
        final MuteAudioZonesRequest request = new MuteAudioZonesRequest(customerId, controllerDeviceId,
                zoneIdsToMute, zoneIdsToUnmute, true);

        final MuteAudioZonesRequestListener listener =
                new MuteAudioZonesRequestListener(request, mAlarmApplication, updateView);

        queueBaseModelRequest(request, listener);
    }

    @Override
    public void doAdjustAudioVolumesRequest(int customerId, int controllerDeviceId,
                                            SparseIntArray zoneDeviceIdsToVolumes,
                                            boolean updateView) {
        // The zone-to-volume map is passed to the request as given.
        final AdjustAudioVolumeRequest request =
                new AdjustAudioVolumeRequest(customerId, controllerDeviceId, zoneDeviceIdsToVolumes, true);

        final AdjustAudioVolumeRequestListener listener =
                new AdjustAudioVolumeRequestListener(request, mAlarmApplication, updateView);

        queueBaseModelRequest(request, listener);
    }

    @Override
    public void doChangeAudioSourceRequest(int customerId, ArrayList<Integer> zoneDeviceIdsToPlayOn,
                                           AudioSourceItem selectedSource) {
        // Delegates with an empty turn-off list and updateView set to true, so only the listed
        // zones are affected.
        doChangeAudioSourceRequest(customerId, selectedSource, zoneDeviceIdsToPlayOn,
                new ArrayList<Integer>(), true);
    }

    @Override
    public void doChangeAudioSourceRequest(int customerId, AudioSourceItem selectedSource,
                                           ArrayList<Integer> zoneDeviceIdsToPlayOn,
                                           ArrayList<Integer> zoneDeviceIdsToTurnOff,
                                           boolean updateView) {
        // The controller id and remote source id both come from selectedSource, which must be
        // non-null.
        final ChangeAudioSourceRequest request =
                new ChangeAudioSourceRequest(customerId, selectedSource.getControllerDeviceId(),
                        selectedSource.getRemoteSourceId(), zoneDeviceIdsToPlayOn, zoneDeviceIdsToTurnOff, true);

        final ChangeAudioSourceRequestListener listener =
                new ChangeAudioSourceRequestListener(request, mAlarmApplication, updateView);

        queueBaseModelRequest(request, listener);
    }

    @Override
    public void doActivateFavoriteRequest(int customerId, int controllerId,
                                          String remoteFavoriteId,
                                          int streamSourceDeviceId, ArrayList<Integer> streamTargetDeviceIds) {
        // The request constructor takes the stream source id before the favorite id, followed by a
        // fixed false. This order differs from this method's parameters, so keep it when editing.
        final ActivateFavoriteRequest request =
                new ActivateFavoriteRequest(customerId, controllerId,
                        streamSourceDeviceId, remoteFavoriteId, false,
                        streamTargetDeviceIds, true);

        final ActivateFavoriteRequestListener listener = new ActivateFavoriteRequestListener(request, mAlarmApplication);
        queueBaseModelRequest(request, listener);
    }

    @Override
    public void startShortPollingAudioControllers(int customerId) {
        // Both flags are fixed, so a caller supplies only the customer id, and the request is
        // paired with the start-polling listener.
        final StartStopShortPollingAudioControllersRequest request =
                new StartStopShortPollingAudioControllersRequest(customerId, false, true);

        final StartAudioShortPollingRequestListener listener =
                new StartAudioShortPollingRequestListener(request, mAlarmApplication);

        queueBaseModelRequest(request, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Compares canonical class names. Any other name, including the other audio requests
        // queued here, returns false, and a null name throws NullPointerException.
        return requestClassName.equals(GetAudioControllersRequest.class.getCanonicalName());
    }
}
