/*
 * Presenter for the audio playback screen. It builds zone, source and favorite lists from an audio
 * controllers response, taken from the cache or fetched through the client, and picks one selected
 * zone and source. It pushes that state to the view and turns user actions into client requests.
 * The fields written by initializeAudioZonesAndSources and updateView are read by every click
 * handler, so onStartCalled must run with a view attached before those handlers, which dereference
 * mSelectedZone and mSelectedSource without checks. Volume and mute changes made while several
 * zones play the selected source are kept by the view and only sent in onVolumeViewTimeout.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

public class AudioPlaybackPresenterImpl extends BaseAudioPresenterImpl<AudioPlaybackView, AudioClient> implements AudioPlaybackPresenter
{
    // If this is true, presenter will fetch audio controllers data - otherwise it will rely on its cache.
    private boolean mShouldRefresh = true;

    /**
     * Each rebuild fills mAudioZones with every zone of every controller, in response order;
     * mAudioSources and mAudioFavorites hold only the entries from the selected zone's controller.
     */
    private List<AudioZoneItem> mAudioZones = new ArrayList<>();
    private List<AudioSourceItem> mAudioSources = new ArrayList<>();
    private List<AudioFavoriteItem> mAudioFavorites = new ArrayList<>();

    /**
     * Both are null after a response with no zones, or with no source matching the selected zone's
     * remote source id; the click handlers below assume they are set.
     */
    private AudioZoneItem mSelectedZone;
    private AudioSourceItem mSelectedSource;

    /**
     * Passed to the view in each updateView to decide the state of the playback control buttons.
     */
    private boolean mHasPlaybackControlPermissions;

    /**
     * Recomputed on every updateView; a value above 1 routes volume and mute edits through the
     * multi-zone volume panel instead of sending them at once.
     */
    private int mZonesPlayingCurrentSourceCount;

    /**
     * One-shot flag: the next updateView shows the source details view and then clears it.
     */
    private boolean mShouldShowExpandedView;

    public AudioPlaybackPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);

        AudioPermissionChecker audioPermissionChecker = new AudioPermissionChecker();
        // This is evaluated only here, so a permission change after construction is not picked up
        // by this instance.
        mHasPlaybackControlPermissions = audioPermissionChecker.hasPlaybackControlPermissions(
                        mAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }

    @Override
    protected AudioClientImpl createClient()
    {
        return new AudioClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void handleGetAudioControllersResponse(final GetAudioControllersResponse response)
    {
        // An update posted before the screen went is delivered after its view was detached.
        if (getView() == null)
            return;

        // Another controllers refresh may still be pending, and the spinner stays on until that
        // one also answers.
        if (!AudioUtils.isRefreshingAudioControllers(mAlarmApplication))
            getView().setIsRefreshing(false);

        // This returns false when the response has no zones, or when the selected zone's remote
        // source matches none of its controller's sources.
        if (initializeAudioZonesAndSources(response))
        {
            updateView(true);
        }
        else
        {
            getView().showErrorMessage();
        }
    }

    @Override
    public void onStartCalled()
    {
        // The cache is tried first so the screen can draw before any network reply; a null cached
        // response makes this return false.
        boolean foundCachedAudioZonesAndSources = initializeAudioZonesAndSources(
                mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class));

        // With cached data there are three cases: a refresh already running only gets its spinner
        // shown; the first start of this instance forces a fetch; any later start just resumes
        // short polling if it is not already active.
        if (foundCachedAudioZonesAndSources)
        {
            updateView(true);

            // Show the cached data right away, then refresh or resume short polling as needed
            if (AudioUtils.isRefreshingAudioControllers(mAlarmApplication))
                getView().setIsRefreshing(true);
            else if (mShouldRefresh)
            {
                getView().setIsRefreshing(true);
                getAudioControllers(true);
            }
            else if (!AudioUtils.isShortPollingAudioControllers(mAlarmApplication))
            {
                getClient().startShortPollingAudioControllers(mAlarmApplication.getSelectedCustomerId());
            }
        }
        else
        {
            // With nothing usable cached, the progress bar stays up until
            // handleGetAudioControllersResponse delivers the fetched data.
            getView().showProgressBar();
            getAudioControllers(true);
        }
        // Cleared on every start, so only the first start of this instance forces a fetch while a
        // cache exists.
        mShouldRefresh = false;
    }

    @Override
    public void doRefreshCalled()
    {
        // Passing true bypasses the cache, so a manual refresh always contacts the server.
        getAudioControllers(true);
    }

    @Override
    public void onZoneClicked()
    {
        getView().launchAudioSelectZoneOrRoomFragment(mSelectedSource.getControllerDeviceId());
    }

    @Override
    public void onChangeSourceButtonClicked()
    {
        getView().showSelectSourcesView();
    }

    @Override
    public void onSourceOptionsButtonClicked()
    {
        getView().showSourceOptionsDialog(mSelectedSource, mSelectedZone);
    }

    @Override
    public void onSourceOptionsButtonClicked(AudioSourceItem source)
    {
        getView().showSourceOptionsDialog(source, mSelectedZone);
    }

    @Override
    public void onFavoriteOptionsButtonClicked(AudioFavoriteItem favoriteItem)
    {
        getView().showFavoriteOptionsDialog(favoriteItem, mSelectedZone, mSelectedSource.getConnectionType());
    }

    @Override
    public void onPlayPauseButtonClicked()
    {
        // A powered zone toggles between pause and play based on the source's current state; an
        // unpowered zone instead gets the source started on it.
        if (mSelectedZone.isPowered())
        {
            // If source is playing, pause. Otherwise, play.
            getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource, mSelectedSource.isPlaying() ? SourcePlayStateEnum.PAUSE : SourcePlayStateEnum.PLAY);
        }
        else
        {
            // If zone is off, "play" should launch source on zone
            playSourceOnZone(mSelectedSource, mSelectedZone);
        }
    }

    @Override
    public void onPrevButtonClicked()
    {
        getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(),
                mSelectedSource, SourcePlayStateEnum.BACK);
    }

    @Override
    public void onNextButtonClicked()
    {
        getClient().doChangeSourcePlayStateRequest(mAlarmApplication.getSelectedCustomerId(),
                mSelectedSource, SourcePlayStateEnum.NEXT);
    }

    @Override
    public void onAllZonesMuteClicked(ArrayList<Integer> zoneDeviceIds, boolean mute, boolean isShowingSingleVolumes)
    {
        // With one zone the request goes out immediately for the given ids. With several zones the
        // adapter is refreshed, and the send is deferred when the single-volume view is open.
        if (mZonesPlayingCurrentSourceCount > 1)
        {
            // Sync the zone volumes adapter with the new mute state right away so the user gets feedback on the mute.
            getView().updateZoneVolumesAdapter();
        }

        // While single zone volumes are shown, the mute command is sent when the volume view times out
        if (isShowingSingleVolumes)
            return;

        getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(),
                mSelectedSource.getControllerDeviceId(), zoneDeviceIds, mute);
    }

    @Override
    public void onSingleZoneMuteClicked(AudioZoneVolumeAdapterItem zoneItem, boolean mute)
    {
        // Only the local item and the views change here; the pending mute reaches the server
        // through onVolumeViewTimeout.
        zoneItem.setMute(mute);
        getView().updateVolumeView();
        getView().updateZoneVolumesAdapter();
    }

    @Override
    public void onAllZonesVolumeChanged(SparseIntArray zoneIdsAndVolumes, boolean isFinished)
    {
        // With several zones nothing is sent here. With one zone a request goes out only when
        // isFinished, so dragging from 20 to 35 sends a single request for 35 rather than every
        // step.
        if (mZonesPlayingCurrentSourceCount > 1)
        {
            // Sync the zone volumes adapter with the new volume as the user scrolls the progress
            getView().updateZoneVolumesAdapter();
        }
        else if (isFinished)
        {
            // The new volume is sent to the server if there is only a single zone and the adjusting is finished.
            getClient().doAdjustAudioVolumesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource.getControllerDeviceId(), zoneIdsAndVolumes, true);
        }
    }

    @Override
    public void onSingleZoneVolumeChanged(AudioZoneVolumeAdapterItem zoneItem, int progress, boolean isFinished)
    {
        // The volume view follows each step, while the adapter is refreshed only once the drag
        // finishes.
        zoneItem.setVolume(progress);
        getView().updateVolumeView();

        if (isFinished)
        {
            getView().updateZoneVolumesAdapter();
        }
    }

    @Override
    public void onStartTrackingVolumeCalled()
    {
        // Only expand the volume panel when more than one zone plays the selected source
        if (mZonesPlayingCurrentSourceCount > 1)
            getView().showMultipleVolumesView(true, false);
    }

    /**
     * Flushes the edits collected by the view: one mute request carrying both the mute and unmute
     * lists, and one volume request. The view may already be gone when this fires, so view calls
     * are guarded, but the requests are still sent.
     */
    @Override
    public void onVolumeViewTimeout(SparseIntArray zonesAndVolumesToAdjust,
                                    ArrayList<Integer> zoneDeviceIdsToMute,
                                    ArrayList<Integer> zoneDeviceIdsToUnmute)
    {
        // Collapse the multiple zone volumes view
        if (getView() != null && mZonesPlayingCurrentSourceCount > 1)
        {
            getView().showMultipleVolumesView(false, true);
        }

        // This flag makes setClickable run once even when both requests were sent.
        boolean shouldShowPollingView = false;
        // Mute/unmute affected zones
        if (!zoneDeviceIdsToMute.isEmpty() || !zoneDeviceIdsToUnmute.isEmpty())
        {
            shouldShowPollingView = true;
            getClient().doMuteAudioZonesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource.getControllerDeviceId(),
                    zoneDeviceIdsToMute,
                    zoneDeviceIdsToUnmute,
                    false);
        }

        // Update zone volumes
        if (zonesAndVolumesToAdjust.size() > 0)
        {
            shouldShowPollingView = true;
            getClient().doAdjustAudioVolumesRequest(mAlarmApplication.getSelectedCustomerId(),
                    mSelectedSource.getControllerDeviceId(),
                    zonesAndVolumesToAdjust,
                    false);
        }

        if (shouldShowPollingView && getView() != null)
        {
            // Show the polling view once if volume/mute commands were sent
            getView().setClickable(false, true);
        }
    }

    @Override
    public void onSpeakerButtonClicked()
    {
        // Launch the screen cast zone selection screen with the selected source
        if (mSelectedSource.supportsCastingScreen())
            getView().launchAudioChooseZonesForSourcesFragment(mSelectedSource.getUniqueId());
    }

    @Override
    public void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum options, AudioSourceItem selectedSource)
    {
        // PLAY_NOW on the current source reuses the play/pause toggle, and on any other source
        // switches the selection and starts it on the selected zone. PLAY_ALL starts it on every
        // zone of every controller. PLAY_MULTIPLE only opens the zone chooser and keeps the
        // selection. Other values do nothing.
        switch (options)
        {
            case PLAY_NOW:
            {
                // Sources are compared by unique id, because the dialog's item can be a different
                // object from the one set by the latest rebuild.
                if (selectedSource.getUniqueId().equals(mSelectedSource.getUniqueId()))
                {
                    // If options were launched for the currently selected source, call onPlayPauseButtonClicked
                    onPlayPauseButtonClicked();
                }
                else
                {
                    mSelectedSource = selectedSource;
                    playSourceOnZone(mSelectedSource, mSelectedZone);
                }
                break;
            }

            case PLAY_ALL:
            {
                mSelectedSource = selectedSource;
                playSourceOnZones(mSelectedSource, mAudioZones);
                break;
            }

            case PLAY_MULTIPLE:
            {
                getView().launchAudioChooseZonesForSourcesFragment(selectedSource.getUniqueId());
                break;
            }
        }
    }

    @Override
    public void onFavoriteOptionsDialogResult(SourceDetailsDialogOutcomeEnum options, AudioFavoriteItem selectedFavorite)
    {
        // Only PLAY_NOW and PLAY_ALL are handled for favorites; any other outcome is ignored.
        switch (options)
        {
            case PLAY_NOW:
            {
                playFavorite(selectedFavorite, false);
                break;
            }

            case PLAY_ALL:
            {
                playFavorite(selectedFavorite, true);
                break;
            }
        }
    }

    @Override
    public void onSourceItemSelected(AudioSourceItem sourceItem)
    {
        mSelectedSource = sourceItem;
        // The expanded view is applied by the next updateView, not here.
        mShouldShowExpandedView = true;
        playSourceOnZone(sourceItem, mSelectedZone);
    }

    @Override
    public void onFavoriteItemSelected(AudioFavoriteItem favoriteItem)
    {
        mShouldShowExpandedView = true;
        playFavorite(favoriteItem, false);
    }

    @Override
    public void onSettingsMenuItemClicked()
    {
        getView().launchAudioProvisioningFragment();
    }

    /**
     * Get the audio controllers from the server if necessary.
     *
     * @param shouldSkipCache whether to request the server even if a cached response is usable
     */
    private void getAudioControllers(boolean shouldSkipCache)
    {
        // Every caller in this class passes true, in which case this cached response is read but
        // unused.
        GetAudioControllersResponse cachedResponse = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);

        if (!shouldSkipCache && initializeAudioZonesAndSources(cachedResponse))
        {
            updateView(true);
        }
        else
        {
            // The reply arrives asynchronously in handleGetAudioControllersResponse.
            getClient().doGetAudioControllersRequest(mAlarmApplication.getSelectedCustomerId(), false);
        }
    }


    /**
     * Create Lists of the AudioZoneItems, AudioSourceItems, and AudioFavoriteItems to display from the GetAudioControllersResponse.
     *
     * @return true if there are any audio zones to display and a source set for the currently selected zone.
     */
    private boolean initializeAudioZonesAndSources(GetAudioControllersResponse audioControllersResponse)
    {
        // Reset before the rebuild, so a false return leaves no selection and an empty zone list.
        mSelectedZone = null;
        mSelectedSource = null;
        mAudioZones.clear();

        // This needs an attached view, since getView() is dereferenced unconditionally.
        int menuSelectedZoneId = getView().getSelectedZoneId();

        if (audioControllersResponse != null && !audioControllersResponse.getAudioControllersList().isEmpty())
        {
            for (AudioControllerItem audioControllerItem : audioControllersResponse.getAudioControllersList())
            {
                for (AudioZoneItem audioZoneItem : audioControllerItem.getZones())
                {
                    // The first zone seen is selected provisionally, and any later zone whose
                    // device id equals the menu's id replaces it, rebuilding sources and favorites
                    // from its controller. For example, with zones 1, 2, 3 and a menu id of 2,
                    // zone 1 is chosen and then replaced by 2. Without a match zone 1 stays.
                    if (mSelectedZone == null || audioZoneItem.getDeviceId() == menuSelectedZoneId)
                    {
                        mSelectedZone = audioZoneItem;
                        mSelectedSource = null;
                        mAudioSources.clear();
                        mAudioFavorites.clear();

                        // Add controller and local zone favorites that match the selected zone.
                        for (AudioFavoriteItem favoriteItem : audioControllerItem.getFavorites())
                        {
                            // Controller-wide favorites plus the favorites bound to this zone's
                            // device.
                            if (favoriteItem.isControllerLevelFavorite() || favoriteItem.getZoneDeviceId() == mSelectedZone.getDeviceId())
                                mAudioFavorites.add(favoriteItem);
                        }

                        for (AudioSourceItem sourceItem : audioControllerItem.getSources())
                        {
                            // All of the controller's sources are listed, but only the one whose
                            // remote source id equals the zone's becomes selected.
                            if (sourceItem.getRemoteSourceId().equals(mSelectedZone.getRemoteSourceId()))
                                mSelectedSource = sourceItem;
                            mAudioSources.add(sourceItem);
                        }
                    }
                    // Every zone is collected, whether or not it was selected.
                    mAudioZones.add(audioZoneItem);
                }
            }
        }

        // Both a zone and a matched source are required for the screen to be drawable.
        return !mAudioZones.isEmpty() && mSelectedSource != null;
    }

    /**
     * Display the audio playback view with the currently selected zone and source, as well as audio controls.
     *
     * @param showPollingImmediately whether the polling view should be shown right away
     */
    @Override
    protected void updateView(boolean showPollingImmediately)
    {
        // The view keeps its previous content when there is no source to show.
        if (mSelectedSource == null)
            return;

        getView().showMainContent();

        if (mShouldShowExpandedView)
        {
            getView().showSourceDetailsView();
            mShouldShowExpandedView = false;
        }

        // Zones from every controller that play the selected source are wrapped for the volume
        // panel, and their count sets mZonesPlayingCurrentSourceCount.
        List<AudioZoneVolumeAdapterItem> zonesPlayingSource = new ArrayList<>();
        for (AudioZoneItem zone : mAudioZones)
            if (AudioUtils.zoneIsPlayingSource(zone, mSelectedSource))
                zonesPlayingSource.add(new AudioZoneVolumeAdapterItem(zone));

        mZonesPlayingCurrentSourceCount = zonesPlayingSource.size();

        if (mSelectedZone.isPowered())
        {
            getView().updateZoneOnView(mSelectedZone, mSelectedSource, mZonesPlayingCurrentSourceCount);
        }
        else
        {
            getView().updateZoneOffView(mSelectedZone);
        }

        // A source that cannot be shown on the feature screen contributes an empty source list. If
        // there are also no favorites, the no-favorites message replaces the list.
        if (!mSelectedSource.canShowInFeatureScreen() && mAudioFavorites.isEmpty())
        {
            getView().showNoFavoritesMessage();
        }
        else
        {
            getView().showSourcesAndFavoritesList(
                    (mSelectedSource.canShowInFeatureScreen()) ? mAudioSources : new ArrayList<AudioSourceItem>(),
                    mAudioFavorites, mSelectedSource.getUniqueId(), mSelectedZone.isPowered());
        }

        getView().updateControlButtonsView(mSelectedZone, mSelectedSource, mHasPlaybackControlPermissions);

        getView().initVolumeView(zonesPlayingSource, mZonesPlayingCurrentSourceCount > 1);

        // Controls are disabled while an audio command is still being polled.
        getView().setClickable(!AudioUtils.isPollingForAudioCommand(mAlarmApplication), showPollingImmediately);
    }

    /**
     * Targets zones on the selected zone's controller: every such zone when shouldPlayOnAllZones
     * is true, otherwise those sharing the selected zone's remote source. For example, with zones
     * 1, 2, 3 where 1 and 3 play source X and 1 is selected, false gives [1, 3] and true gives [1,
     * 2, 3].
     */
    private void playFavorite(AudioFavoriteItem favoriteItem, boolean shouldPlayOnAllZones)
    {
        ArrayList<Integer> zoneDeviceIds = new ArrayList<>();
        for (AudioZoneItem audioZoneItem : mAudioZones)
        {
            if (audioZoneItem.getControllerDeviceId() == mSelectedZone.getControllerDeviceId()
                    && (shouldPlayOnAllZones || audioZoneItem.getRemoteSourceId().equals(mSelectedZone.getRemoteSourceId())))
            {
                zoneDeviceIds.add(audioZoneItem.getDeviceId());
            }
        }

        // The controller id sent is the favorite's, while the zone filter above used the selected
        // zone's controller.
        getClient().doActivateFavoriteRequest(mAlarmApplication.getSelectedCustomerId(),
                favoriteItem.getControllerDeviceId(),
                favoriteItem.getRemoteFavoriteId(),
                favoriteItem.getZoneDeviceId(),
                zoneDeviceIds);
    }
}
