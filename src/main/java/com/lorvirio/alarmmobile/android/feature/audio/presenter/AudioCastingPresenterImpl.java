/*
 * Backs the casting screen, where the user picks an audio source and the zones of its controller
 * that should play it, with per-zone volume and mute. State comes from a
 * GetAudioControllersResponse, first the application's cached copy and later those passed to
 * handleGetAudioControllersResponse. initResponse chooses the source list and the selected source.
 * updateView fills the source adapter and builds one adapter item per zone. User edits change only
 * those items and start listening mode, which stops incoming responses from rebuilding them.
 * onTimeout ends listening, compares each item with its zone, sends source, mute and volume
 * requests through the client, and disables the view when any were sent.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

public class AudioCastingPresenterImpl extends BaseAudioPresenterImpl<AudioCastingView, AudioClient> implements AudioCastingPresenter {

    /**
     * updateZonesView reads this, so zones are built only after a response has been stored.
     */
    private GetAudioControllersResponse mLatestAudioControllersResponse;

    /**
     * Starts empty, so updateView shows the no-controllers view until a response yields a source
     * list.
     */
    private List<AudioSourceItem> mAudioSources = new ArrayList<>();
    private AudioSourceItem mSelectedAudioSource;

    /**
     * Null until updateZonesView first runs, and every zone callback indexes it, so edits assume
     * the zones view was built.
     */
    private List<AudioCastingAdapterItem> mAudioCastingAdapterItems;

    /**
     * True from the first edit until onTimeout; while true, incoming responses are ignored so
     * unsent edits are not overwritten.
     */
    private boolean mIsListening;

    public AudioCastingPresenterImpl(final AlarmApplication alarmApplication,
                                     final String sourceUniqueIdToSelect) {
        super(alarmApplication);

        // The cached response may be null, in which case no sources are set.
        initResponse(mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class),
                sourceUniqueIdToSelect);
    }

    @Override
    protected AudioClient createClient() {
        return new AudioClientImpl(mAlarmApplication,
                                   mAlarmApplication.getRequestProcessor(),
                                   this);
    }

    @Override
    public void handleGetAudioControllersResponse(final GetAudioControllersResponse response) {
        if (!mIsListening) {
            // The current selection is kept by unique id. If that id is found in no casting
            // controller, the old source list and selection remain, although the stored response
            // is still replaced.
            initResponse(response, mSelectedAudioSource == null ? null : mSelectedAudioSource.getUniqueId());

            updateView(true);
        }
    }

    @Override
    public void onSourceChanged(final int selectedItemPosition) {
        // Rebuilding the zones creates fresh items from the reported zones, so edits not yet sent
        // are dropped while listening mode stays on.
        mSelectedAudioSource = mAudioSources.get(selectedItemPosition);

        updateZonesView();
    }

    @Override
    public void onSelectOrDeselectAllClicked(final boolean isToBeSelected) {
        startListening();

        for (final AudioCastingAdapterItem item : mAudioCastingAdapterItems) {
            item.setChecked(isToBeSelected);
        }

        // The view is refreshed here because every row changed; onZoneChecked does not ask for a
        // refresh.
        getView().updateAudioZonesAdapter();
    }

    @Override
    public void onZoneChecked(final int position, final boolean isChecked) {
        startListening();

        mAudioCastingAdapterItems.get(position).setChecked(isChecked);
    }

    @Override
    public void onZoneVolumeChanged(final int position,
                                    final int newVolume) {
        startListening();

        // A position of -1 is ignored. The volume is stored only when it differs from the item's
        // current volume, so sliding back to the zone's reported volume undoes an earlier change.
        if (position > -1) {
            if (newVolume != mAudioCastingAdapterItems.get(position).getVolume()) {
                mAudioCastingAdapterItems.get(position).setVolume(newVolume);
            }
        }
    }

    @Override
    public void onZoneMuteClicked(final int position,
                                  final boolean shouldMute) {
        startListening();

        mAudioCastingAdapterItems.get(position).setMute(shouldMute);
    }

    /**
     * Clearing the flag first lets the next controllers response rebuild the screen again.
     */
    @Override
    public void onTimeout() {
        mIsListening = false;

        // Determine the set of commands to send to the server
        final SparseIntArray zonesToAdjustVolume = new SparseIntArray();
        final ArrayList<Integer> zonesToMute = new ArrayList<>();
        final ArrayList<Integer> zonesToUnmute = new ArrayList<>();
        final ArrayList<Integer> zonesToStartPlaying = new ArrayList<>();
        final ArrayList<Integer> zonesToStopPlaying = new ArrayList<>();

        for (final AudioCastingAdapterItem item : mAudioCastingAdapterItems) {
            final AudioZoneItem zone = item.getZone();

            // Whether the zone already plays the selected source decides if it must be started or
            // stopped.
            final boolean zoneIsPlayingSource = AudioUtils.zoneIsPlayingSource(zone, mSelectedAudioSource);

            // A checked zone that is not playing the source gets started, and an unchecked zone
            // that is playing it gets stopped. An unchecked zone that is not playing it gets
            // nothing, and its volume and mute edits are skipped.
            if (item.isChecked()) {
                if (!zoneIsPlayingSource) {
                    zonesToStartPlaying.add(zone.getDeviceId());
                }

                // For example, an item at 40 against a zone reporting 30 adds deviceId to 40;
                // equal values send nothing.
                if (item.getVolume() != zone.getVolume()) {
                    zonesToAdjustVolume.put(zone.getDeviceId(), item.getVolume());
                }

                if (item.isMuted() && !zone.isMuted()) {
                    zonesToMute.add(zone.getDeviceId());
                } else if (!item.isMuted() && zone.isMuted()) {
                    zonesToUnmute.add(zone.getDeviceId());
                }

            } else if (zoneIsPlayingSource) {
                zonesToStopPlaying.add(zone.getDeviceId());
            }
        }

        // Set when any request is sent, so the view can be disabled while the changes are applied
        // on the server.
        boolean madeOptimisticUpdates = false;

        // Send the commands to the server
        if (!zonesToStartPlaying.isEmpty() || !zonesToStopPlaying.isEmpty()) {
            madeOptimisticUpdates = true;

            // Each of the three requests passes false as its last argument, and every zone in this
            // batch belongs to the selected source's controller.
            getClient().doChangeAudioSourceRequest(mAlarmApplication.getSelectedCustomerId(),
                                                   mSelectedAudioSource,
                                                   zonesToStartPlaying,
                                                   zonesToStopPlaying,
                                                   false);
        }

        if (!zonesToMute.isEmpty() || !zonesToUnmute.isEmpty()) {
            madeOptimisticUpdates = true;

            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(),
                                                mSelectedAudioSource.getControllerDeviceId(),
                                                zonesToMute,
                                                zonesToUnmute,
                                                false);
        }

        if (zonesToAdjustVolume.size() > 0) {
            madeOptimisticUpdates = true;

            getClient().doAdjustAudioVolumesRequest(mAlarmApplication.getSelectedCustomerId(),
                                                    mSelectedAudioSource.getControllerDeviceId(),
                                                    zonesToAdjustVolume,
                                                    false);
        }

        getView().setListening(false);

        if (madeOptimisticUpdates) {
            // Only a sent request locks the view; a pause with no effective change just ends
            // listening.
            getView().setClickable(false, true);
        }
    }

    /**
     * Picks the first controller that supports the casting screen and can yield a selection. With
     * a null id, that is the first such controller with sources, selecting its first source.
     * Otherwise it is the first controller holding a source with the given id. A null id on a
     * casting controller with no sources falls into the search, which finds no match and moves on.
     * If nothing matches, the fields stay as they were.
     */
    private void initResponse(final GetAudioControllersResponse response,
                              final String sourceUniqueIdToSelect) {
        if (response != null) {
            mLatestAudioControllersResponse = response;

            // Initialize the list of audio sources to display and get an audio source to select
            // upon initially displaying the casting screen
            for (final AudioControllerItem controller : mLatestAudioControllersResponse.getAudioControllersList()) {
                    if (controller.supportsCastingScreen()) {
                        if (sourceUniqueIdToSelect == null && !controller.getSources().isEmpty()) {
                            mAudioSources = controller.getSources();

                            mSelectedAudioSource = controller.getSources().get(0);

                            return;
                        } else {
                            for (final AudioSourceItem source : controller.getSources()) {
                                if (source.getUniqueId().equals(sourceUniqueIdToSelect)) {
                                    mAudioSources = controller.getSources();
                                    mSelectedAudioSource = source;

                                    return;
                                }
                            }
                        }
                    }
                }
        }
    }

    @Override
    protected void updateView(final boolean launchPollingImmediately) {
        if (mAudioSources.isEmpty()) {
            getView().showNoAudioControllersView();
        } else {
            updateSourcesView();

            updateZonesView();

            // The screen is clickable only while no audio command is being polled.
            getView().setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication), launchPollingImmediately);
        }
    }

    private void startListening() {
        if (!mIsListening) {
            mIsListening = true;
            getView().setListening(true);
        }
    }

    /**
     * A selected source missing from the list falls back to index 0 and becomes the new selection,
     * so the adapter always gets a valid index. The selected source is non-null whenever the list
     * is non-empty, because both are set together.
     */
    private void updateSourcesView() {
        // Determine the position of the selected source so the view can display the item
        // correctly
        int indexOfSelectedSource = -1;
        for (int i = 0; i < mAudioSources.size(); i++) {
            if (mSelectedAudioSource.getUniqueId().equals(mAudioSources.get(i).getUniqueId())) {
                indexOfSelectedSource = i;
                break;
            }
        }

        if (indexOfSelectedSource < 0) {
            indexOfSelectedSource = 0;
            mSelectedAudioSource = mAudioSources.get(indexOfSelectedSource);
        }

        getView().setAudioSourcesAdapter(mAudioSources, indexOfSelectedSource);
    }

    private void updateZonesView() {
        for (final AudioControllerItem controller : mLatestAudioControllersResponse.getAudioControllersList()) {
            // If no controller has the selected source's controller id, the earlier items and zone
            // adapter are left unchanged.
            if (mSelectedAudioSource.getControllerDeviceId() == controller.getId()) {
                mAudioCastingAdapterItems = new ArrayList<>();

                for (final AudioZoneItem zone : controller.getZones()) {
                    final boolean isPlayingSource = AudioUtils.zoneIsPlayingSource(zone,
                            mSelectedAudioSource);

                    mAudioCastingAdapterItems.add(new AudioCastingAdapterItem(zone,
                            isPlayingSource));
                }

                getView().setAudioZonesAdapter(mAudioCastingAdapterItems);

                break;
            }
        }
    }
}
