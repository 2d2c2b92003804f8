/*
 * Declares the audio operations a caller can request for a customer: fetching controllers,
 * changing play state, muting, setting volumes, changing sources, activating favorites and
 * starting short polling. Several operations come in pairs. A short form takes one value or one
 * flag, and a full form takes explicit id lists and an updateView flag.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

public interface AudioClient extends AlarmClient {
    void doGetAudioControllersRequest(int customerId, boolean delayRequest);
    void doChangeSourcePlayStateRequest(int customerId, AudioSourceItem source, SourcePlayStateEnum action);
    /**
     * Full form: one request can carry several remote source ids on the same controller.
     */
    void doChangeSourcePlayStateRequest(int customerId, int controllerDeviceId,
                                        ArrayList<String> remoteSourceIds,
                                        SourcePlayStateEnum newState);
    void doMuteAudioZonesRequest(int customerId, int controllerDeviceId,
                                 ArrayList<Integer> zoneDeviceIds,
                                 boolean mute);
    /**
     * Full form: muting and unmuting go together in one request, as two separate zone id lists.
     */
    void doMuteAudioZonesRequest(int customerId, int controllerDeviceId,
                                 ArrayList<Integer> zoneDeviceIdsToMute,
                                 ArrayList<Integer> zoneDeviceIdsToUnmute,
                                 boolean updateView);
    /**
     * Each key is a zone device id and its value is the volume to set for that zone.
     */
    void doAdjustAudioVolumesRequest(int customerId, int controllerDeviceId,
                                     SparseIntArray zoneDeviceIdsToVolumes,
                                     boolean updateView);
    void doChangeAudioSourceRequest(int customerId, ArrayList<Integer> zoneIdsToPlayOn,
                                    AudioSourceItem selectedRemoteSource);
    /**
     * Full form: can play the source on some zones and turn others off in one request.
     */
    void doChangeAudioSourceRequest(int customerId, AudioSourceItem selectedRemoteSource,
                                    ArrayList<Integer> zoneIdsToPlayOn,
                                    ArrayList<Integer> zoneIdsToTurnOff,
                                    boolean updateView);
    void doActivateFavoriteRequest(int customerId, int controllerDeviceId,
                                   String remoteFavoriteId,
                                   int streamSourceDeviceId, ArrayList<Integer> streamTargetDeviceIds);
    void startShortPollingAudioControllers(int customerId);
}
