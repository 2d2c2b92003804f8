/*
 * Shows the zones or rooms of one chosen audio controller and lets the user pick one, pause or
 * play all of them, mute or unmute all of them, or act on a source through an options dialog. The
 * constructor seeds the controller list from the cached GetAudioControllersResponse, and each
 * fresh response goes through initResponse with the current controller id and then through
 * updateView. updateZonesOrRoomsView rebuilds mAudioAdapterItems and recomputes mAllMuted and
 * mAllPaused. The two bulk-button handlers read that list and those flags to decide which way to
 * act, so they depend on the last rebuild.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioRoomAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectAudioZoneOrRoomPresenterImpl extends BaseAudioPresenterImpl<SelectAudioZoneOrRoomView, AudioClient> implements SelectAudioZoneOrRoomPresenter {
    /**
     * One list instance for the presenter's whole life: it is handed to the view's items adapter
     * and is only cleared and refilled on each rebuild, never replaced.
     */
    private List<AudioAdapterItem> mAudioAdapterItems = new ArrayList<AudioAdapterItem>();
    private List<AudioControllerItem> mAudioControllers;
    private AudioControllerItem mSelectedAudioController;
    /**
     * Set in updateZonesOrRoomsView: both start true and turn false as soon as one item shows
     * otherwise, so they decide which way the bulk buttons act.
     */
    private boolean mAllMuted;
    private boolean mAllPaused;

    public SelectAudioZoneOrRoomPresenterImpl(AlarmApplication alarmApplication, int selectedControllerId) {
        super(alarmApplication);

        // The caller's controller id picks the starting controller; if no controller has that id,
        // initResponse falls back to the first one.
        GetAudioControllersResponse cachedResponse = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        initResponse(cachedResponse, selectedControllerId);
    }

    @Override
    protected AudioClient createClient() {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void handleGetAudioControllersResponse(GetAudioControllersResponse getAudioControllersResponse) {
        // Passing the current controller's id keeps the same controller selected across refreshes,
        // and -1 is passed when none is selected yet.
        initResponse(getAudioControllersResponse, mSelectedAudioController == null ? -1 : mSelectedAudioController.getId());

        updateView(true);
    }

    @Override
    public void onStartCalled() {
        super.onStartCalled();

        AudioPermissionChecker permissionChecker = new AudioPermissionChecker();
        // Playback buttons are enabled only when the checker reports playback-control permission
        // for the selected permissions manager.
        getView().enableButtons(permissionChecker.hasPlaybackControlPermissions(
                mAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()));
    }

    @Override
    public void onControllerSelected(int position) {
        // The position indexes mAudioControllers, which is the same order
        // updateAudioControllersView used to build the names list.
        mSelectedAudioController = mAudioControllers.get(position);

        updateZonesOrRoomsView();
    }

    @Override
    public void pauseAllButtonClicked() {
        // If all the sources are paused then we should play them instead.
        final SourcePlayStateEnum playStateToSet = mAllPaused ? SourcePlayStateEnum.PLAY : SourcePlayStateEnum.PAUSE;
        // Collects only sources not already in the target state, and skips items without a source;
        // the set drops duplicate ids when several zones share one source. Example: mAllPaused
        // false gives PAUSE, so with A playing and B paused only A's id is sent.
        Set<String> remoteSourceIds = new HashSet<String>();
        for (AudioAdapterItem audioAdapterItem : mAudioAdapterItems) {
            if (audioAdapterItem.getSource() != null && !audioAdapterItem.getSource().getPlayState().equals(playStateToSet)) {
                remoteSourceIds.add(audioAdapterItem.getSource().getRemoteSourceId());
            }
        }

        // No request is sent when every source is already in the target state.
        if (!remoteSourceIds.isEmpty()) {
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedAudioController.getId(), new ArrayList<String>(remoteSourceIds), playStateToSet);
        }
    }

    @Override
    public void muteAllButtonClicked() {
        // If all the zones are muted then we should unmute them.
        boolean muteValue = !mAllMuted;
        ArrayList<Integer> zoneIds = new ArrayList<Integer>();
        // Works on the controller's zones rather than the adapter items: only powered zones whose
        // mute differs are included, and each one's local mute is set before the request goes out.
        for (AudioZoneItem audioZone : mSelectedAudioController.getZones()) {
            if (muteValue != audioZone.isMuted() && audioZone.isPowered()) {
                audioZone.setMute(muteValue);
                zoneIds.add(audioZone.getDeviceId());
            }
        }

        if (!zoneIds.isEmpty()) {
            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedAudioController.getId(), zoneIds, muteValue);
        }
    }

    @Override
    public void onItemOptionsButtonClicked(AudioAdapterItem audioAdapterItem) {
        getView().showAudioSourceOptionsDialog(audioAdapterItem.getSource(), audioAdapterItem.getZone());
    }

    @Override
    public void onItemClicked(AudioAdapterItem audioAdapterItem) {
        // The selected zone id is stored on the view before the fragment finishes, and
        // finishFragment also receives whether the item is powered.
        getView().setSelectedZoneId(audioAdapterItem.getZone().getDeviceId());
        getView().finishFragment(audioAdapterItem.isPowered());
    }

    @Override
    public void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum sourceOption, AudioSourceItem audioSourceItem, AudioZoneItem audioZoneItem) {
        // Any outcome other than the three handled below does nothing.
        switch (sourceOption) {
        case PLAY_NOW:
            playSourceOnZone(audioSourceItem, audioZoneItem);
            break;
        case PLAY_ALL:
            // PLAY_ALL targets every zone of the selected controller, not only the zones shown as
            // items.
            playSourceOnZones(audioSourceItem, mSelectedAudioController.getZones());
            break;
        case PLAY_MULTIPLE:
            getView().launchAudioChooseZonesForSourcesFragment(audioSourceItem.getUniqueId());
            break;
        default:
            break;
        }
    }

    /**
     * The loop first takes the first controller, then replaces it with any controller whose id
     * matches. Example: ids 5, 7, 9 with 7 requested gives 7, and with 4 requested it stays 5. An
     * empty list leaves the selection null.
     */
    private void initResponse(GetAudioControllersResponse response, int selectedControllerId) {
        mSelectedAudioController = null;
        mAudioControllers = response.getAudioControllersList();

        for (AudioControllerItem controller : mAudioControllers) {
            if (mSelectedAudioController == null || controller.getId() == selectedControllerId) {
                mSelectedAudioController = controller;
            }
        }
    }

    @Override
    protected void updateView(boolean showPollingImmediately) {
        // Controllers are refreshed before zones; items stay unclickable while an audio command is
        // still being polled for.
        updateAudioControllersView();

        updateZonesOrRoomsView();

        getView().setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication),
                showPollingImmediately);
    }

    /**
     * The selected position defaults to 0 and becomes the index of the controller whose id matches
     * the selected one.
     */
    private void updateAudioControllersView() {
        int selectedPosition = 0;
        List<String> controllerNames = new ArrayList<String>();
        for (int i = 0; i < mAudioControllers.size(); i++) {
            AudioControllerItem controller = mAudioControllers.get(i);
            controllerNames.add(controller.getName());

            if (controller.getId() == mSelectedAudioController.getId()) {
                selectedPosition = i;
            }
        }

        getView().setControllersAdapter(controllerNames, selectedPosition);
    }

    private void updateZonesOrRoomsView() {
        // Both flags restart true on every rebuild, so stale values from a previous controller
        // can't linger.
        mAllMuted = true;
        mAllPaused = true;

        mAudioAdapterItems.clear();
        // Use real rooms if available.
        if (mSelectedAudioController.supportsRoomsScreen()) {
            String selectedRemoteSourceId = null;
            Map<String, List<AudioZoneItem>> remoteSourceIdToAudioZoneItems = new HashMap<String, List<AudioZoneItem>>();
            for (AudioZoneItem audioZoneItem : mSelectedAudioController.getZones()) {
                if (!remoteSourceIdToAudioZoneItems.containsKey(audioZoneItem.getRemoteSourceId())) {
                    remoteSourceIdToAudioZoneItems.put(audioZoneItem.getRemoteSourceId(), new ArrayList<AudioZoneItem>());
                }
                remoteSourceIdToAudioZoneItems.get(audioZoneItem.getRemoteSourceId()).add(audioZoneItem);

                if (audioZoneItem.getDeviceId() == getView().getSelectedZoneId()) {
                    selectedRemoteSourceId = audioZoneItem.getRemoteSourceId();
                }
            }

            for (AudioSourceItem audioSourceItem : mSelectedAudioController.getSources()) {
                List<AudioZoneItem> audioZoneItems = remoteSourceIdToAudioZoneItems.get(audioSourceItem.getRemoteSourceId());

                // Sources with no zone on them get no room item.
                if (audioZoneItems != null && !audioZoneItems.isEmpty()) {
                    mAudioAdapterItems.add(new AudioRoomAdapterItem(audioSourceItem, audioZoneItems,
                            audioSourceItem.getRemoteSourceId().equals(selectedRemoteSourceId)));
                }
            }
        } else {
            // In zones mode each zone gets one item paired with the source that has its remote
            // source id, or with null when none does. If two sources share an id, the later one
            // wins.
            Map<String, AudioSourceItem> remoteSourceIdToSourceItem = new HashMap<String, AudioSourceItem>();
            for (AudioSourceItem sourceItem : mSelectedAudioController.getSources()) {
                remoteSourceIdToSourceItem.put(sourceItem.getRemoteSourceId(), sourceItem);
            }

            for (AudioZoneItem audioZoneItem : mSelectedAudioController.getZones()) {
                mAudioAdapterItems.add(new AudioZoneAdapterItem(audioZoneItem,
                        remoteSourceIdToSourceItem.get(audioZoneItem.getRemoteSourceId()),
                        getView().getSelectedZoneId() == audioZoneItem.getDeviceId()));
            }
        }

        getView().setTitle(mSelectedAudioController.supportsRoomsScreen());
        getView().setItemsAdapter(mAudioAdapterItems);

        // Unpowered items are ignored for mute, so mAllMuted stays true only if every powered item
        // is muted, and mAllPaused stays true only if nothing is playing. An empty list leaves
        // both true.
        for (AudioAdapterItem audioAdapterItem : mAudioAdapterItems) {
            if (audioAdapterItem.isPowered() && !audioAdapterItem.isMuted()) {
                mAllMuted = false;
            }

            if (audioAdapterItem.isPlaying()) {
                mAllPaused = false;
            }
        }

        // The view is told true when something is still unmuted or playing.
        getView().setMuteUnmuteAllButton(!mAllMuted);
        getView().setPausePlayAllButton(!mAllPaused);
    }
}
