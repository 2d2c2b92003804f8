package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.MultipleZonesVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.AdjustAudioVolumeRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeSourcePlayStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.MuteAudioZonesRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CardAudioFragment extends AlarmCardFragment implements ReorderableCard {
    // Controls related to audio being played, paused, or muted.
    private TextView mPlayStatusText;
    private AudioPlayBarsView mPlayBarsView;
    private ImageView mZoneMutedGlyph;

    private ImageView mPlayPauseButtonGlyph;
    private View mPlayPauseButtonContainer;

    private TextView mSourceText;
    private ImageView mSourceImageView;
    private LinearLayout mSourceMetadataContainer;

    private TextView mZoneText;
    private View mZoneContainer;

    private TextView mNoSourceText;
    private LinearLayout mContentContainer;

    private FrameLayout mVolumeButtonContainer;
    private InactivityTrackingFrameLayout mVolumeContainer;
    private MultipleZonesVolumeView mVolumeView;

    private boolean mIsPlaying;
    private boolean mIsShowingVolume;

    private AudioSourceItem mSelectedSource;
    private AudioZoneItem mSelectedZone;

    // Data about audio zones and sources
    private ArrayList<AudioZoneItem> mAudioZones;
    private ArrayList<AudioSourceItem> mAudioSources;

    private GetAudioControllersResponse mLatestResponse;
    private AudioPollingAnimationHelper mPollingAnimationHelper;
    private View mView;

    @Override
    protected void init(View view) {
        mView = view;
        mPlayStatusText = (TextView) mView.findViewById(R.id.audio_play_status_text);
        mPlayBarsView = (AudioPlayBarsView) mView.findViewById(R.id.audio_play_bars_view);

        mPlayPauseButtonGlyph = (ImageView) mView.findViewById(R.id.audio_play_pause_button_glyph);
        mPlayPauseButtonContainer = mView.findViewById(R.id.audio_play_pause_button_container);
        mSourceText = (TextView) mView.findViewById(R.id.audio_source_text);
        mSourceImageView = (ImageView) mView.findViewById(R.id.audio_source_glyph);
        mSourceMetadataContainer = (LinearLayout) mView.findViewById(R.id.audio_source_metadata_container);

        mNoSourceText = (TextView) mView.findViewById(R.id.audio_no_source_text);
        mVolumeContainer = (InactivityTrackingFrameLayout) mView.findViewById(R.id.audio_volume_container);
        mVolumeButtonContainer = (FrameLayout) mView.findViewById(R.id.audio_volume_button_container);
        mVolumeView = (MultipleZonesVolumeView) mView.findViewById(R.id.audio_volume_view);
        mContentContainer = (LinearLayout) mView.findViewById(R.id.audio_content_container);

        mZoneContainer = mView.findViewById(R.id.audio_item_container);
        mZoneText = (TextView) mView.findViewById(R.id.audio_item_text);
        mZoneMutedGlyph = (ImageView) mView.findViewById(R.id.audio_play_status_mute_glyph);

        mPlayPauseButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePlayPauseClick();
            }
        });

        mVolumeButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVolume(true, true);
            }
        });

        // The underline marks the source text as tappable, since it opens the playback screen.
        mSourceText.setPaintFlags(mSourceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSourceClick();
            }
        });

        mZoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleZoneClick();
            }
        });

        mVolumeView.setMultipleZoneVolumesListener(new MultipleZonesVolumeView.MultipleZoneVolumesListener() {
            @Override
            public void onStartTrackingZoneVolumes() {
                // No events to send for this action
            }

            @Override
            public void onZoneVolumesChanged(SparseIntArray zoneIdsToVolumes, boolean isLastEvent) {
                // No events to send for this action
            }

            @Override
            public void onZonesMuted(ArrayList<Integer> zoneDeviceIds, boolean isMuted) {
                updateMuteState();
            }

            @Override
            public void onVolumeViewTimeout(SparseIntArray zonesToAdjustVolume, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute) {
                handleVolumeTimeout(zonesToAdjustVolume, zonesToMute, zonesToUnmute);
            }

            @Override
            public void onMultipleZonesSpeakerButtonClicked() {
                handleSpeakerClick();
            }
        });

        mPollingAnimationHelper = new AudioPollingAnimationHelper(mProgressBarView, mView.findViewById(R.id.audio_polling_overlay));

        mLatestResponse = null;
        // The lists are created empty here and later filled in place by AudioUtils.initResponse,
        // so their identities never change.
        mAudioZones = new ArrayList<>();
        mAudioSources = new ArrayList<>();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new AudioPermissionChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {
        boolean shouldRefresh = true;
        GetAudioControllersResponse newResponse = getCachedResponse(GetAudioControllersResponse.class);

        if (newResponse == null) {
            // No use trying to refresh with this response when there isn't one
            shouldRefresh = false;
        } else if (mLatestResponse == null) {
            // Keep the response for later
            mLatestResponse = newResponse;
        } else {
            // Compare the old response to the new one and don't refresh if they aren't different.
            shouldRefresh = !mLatestResponse.equals(newResponse);
            // The cached response is replaced even when it equals the old one, so the next
            // comparison is always against the newest response.
            mLatestResponse = newResponse;
        }

        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard() {
        // The source and zone lists are rebuilt from the kept response on every refresh.
        // doHandleUpdate calls this too, so shouldRefreshCard's comparison is bypassed on that
        // path.
        AudioUtils.initResponse(mLatestResponse, mAudioSources, mAudioZones, null);

        if (mAudioZones.isEmpty()) {
            // Nothing to show if there are no zones.
            toggleCard(false);
        } else {
            // Make sure there is something to show.
            toggleCard(true);

            // Keep track of the last selected zone
            mSelectedZone = null;
            // The selected zone id is stored on the activity keyed by AudioZoneItem, so it is
            // shared with other audio screens. updateZone writes it back.
            int selectedZoneId = getMainActivity().getSelectedIndex(AudioZoneItem.class);

            // Pick the zone that matches the last selected zone. If none can be found, use the first zone in the list.
            for (AudioZoneItem zone : mAudioZones) {
                // The first zone is taken as a fallback; any later zone whose device id matches
                // the stored selection overrides it. If several match, the last match wins. If
                // none match, the first zone in the list stays selected.
                if (mSelectedZone == null || selectedZoneId == zone.getDeviceId()) {
                    mSelectedZone = zone;
                }
            }

            // Update the UI based on whatever data possible and don't wait for polling to start if commands have been sent.
            updateUI(true);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        return GetAudioControllersRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void doHandlePollingStarted(Bundle localBundle) {
        // A missing extra counts as true, so the view updates on polling start unless a sender
        // explicitly opts out.
        if (localBundle.getBoolean("EXTRA_SHOULD_UPDATE_VIEW", true)) {
            // This passes false because polling has already begun; only doRefreshCard and
            // handleVolumeTimeout request an immediate poll.
            updateUI(false);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle localBundle) {
        if (response instanceof GetAudioControllersResponse) {
            mLatestResponse = (GetAudioControllersResponse) response;
            // Update the view with as much of the latest data as possible.
            doRefreshCard();
        }
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.menu_audio;
    }

    @Override
    public Class getCardDataClass() {
        return GetAudioControllersResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {
        // Only show the card if there are audio zones available.
        return response instanceof GetAudioControllersResponse && AudioUtils.audioControllersResponseHasZone((GetAudioControllersResponse) response);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_audio_fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.card_audio;
    }

    @Override
    public int getContainerParentId() {
        return R.id.dashboard_second_col;
    }

    @Override
    public int getCardTypeEnum() {
        // This is a fixed card type identifier for the dashboard. Changing it would detach saved
        // card ordering or settings keyed to it.
        return 24;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new AudioPlaybackFragment();
    }

    /**
     * Updates views to display the latest data. This method does not
     * initiate requests to refresh any data, though it can initiate
     * polling to get updated in the background.
     */
    private void updateUI(boolean pollImmediately) {
        // Users without write permission can still see volume levels but cannot change them.
        mVolumeView.setEnabled(hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES));

        updateZone();
        if (AudioUtils.isPollingForAudioCommand(getAlarmApplication())) {
            mPollingAnimationHelper.startPolling(pollImmediately);
        } else {
            mPollingAnimationHelper.stopPolling();
        }
    }

    /**
     * Updates UI bound to the currently selected zone, including its volume view and the zone selector text.
     */
    private void updateZone() {
        // This requires mSelectedZone to be non-null, which doRefreshCard only guarantees when the
        // zone list is not empty.
        boolean zoneIsOn = mSelectedZone.isPowered();
        // The source can be null when no source matches the zone's controller and remote source
        // id. Everything below that dereferences mSelectedSource must stay inside the non-null
        // branch.
        mSelectedSource = AudioUtils.getSource(mAudioSources, mSelectedZone.getControllerDeviceId(), mSelectedZone.getRemoteSourceId());

        // Store the current zone for shared use.
        getMainActivity().setSelectedIndex(AudioZoneItem.class, mSelectedZone.getDeviceId());

        // Gather the current list of zones playing from the current source.
        List<AudioZoneVolumeAdapterItem> zonesPlayingCurrentSource = new ArrayList<>();

        if (mSelectedSource != null) {
            for (AudioZoneItem zone : mAudioZones) {
                if (AudioUtils.zoneIsPlayingSource(zone, mSelectedSource)) {
                    zonesPlayingCurrentSource.add(new AudioZoneVolumeAdapterItem(zone));
                }
            }
        }

        // Show either stuff related to a currently playing source, or the text telling someone to go pick one.
        if (mSelectedSource == null) {
            // No selected source
            mNoSourceText.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.INVISIBLE);
            mVolumeContainer.setVisibility(View.INVISIBLE);
        } else {
            // Source has been selected
            mNoSourceText.setVisibility(View.INVISIBLE);
            mContentContainer.setVisibility(View.VISIBLE);

            // Set visibility of source metadata and volume controls based on zone power state.
            mSourceMetadataContainer.setVisibility(zoneIsOn ? View.VISIBLE : View.GONE);
            mVolumeButtonContainer.setVisibility(zoneIsOn ? View.VISIBLE : View.GONE);

            if (!zoneIsOn) {
                // Zone is not powered; prompt user to turn on player.
                mSourceText.setText(R.string.audio_zone_off_press_play);
                mSourceImageView.setImageResource(R.drawable.audio_default_thumb);
            } else {
                // Zone is powered; display source data.
                AudioUtils.updateSourceFavoriteView(this, mSelectedSource, mSourceText, null, mSourceImageView);
            }

            // Fill the volume view with the zones playing the current source.
            mVolumeView.init(zonesPlayingCurrentSource, mVolumeContainer);
            mVolumeView.setSpeakerClickable(true);

            // The card shows playing only when the zone is powered, regardless of the source's own
            // state.
            updatePlayState(zoneIsOn && mSelectedSource.isPlaying());
            updateMuteState();

            // Restore the previous volume controls visibility without animating.
            showVolume(mIsShowingVolume, false);
        }

        // Set zone selector text, which may require updates to zone count.
        mZoneText.setText(AudioUtils.getZoneSelectorText(getContext(), mSelectedSource, mSelectedZone, zonesPlayingCurrentSource.size()));
    }

    /**
     * Updates UI bound to whether the zone is currently playing music.
     *
     * @param isPlaying if music is playing
     */
    private void updatePlayState(boolean isPlaying) {
        mIsPlaying = isPlaying;
        String text = "";
        if (mSelectedZone.isPowered()) {
            text = getString(mIsPlaying ? R.string.audio_status_playing : R.string.audio_status_paused);
        }
        mPlayStatusText.setText(text);
        mPlayBarsView.show(mIsPlaying);

        boolean permission = hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES);
        // Only enable when the source is controllable or the zone is currently off.
        boolean canControl = permission && (mSelectedSource.isControllable() || !mSelectedZone.isPowered());
        mPlayPauseButtonGlyph.setImageResource(AudioUtils.getPlayStateControlGlyph(mSelectedZone, mSelectedSource));
        mPlayPauseButtonContainer.setEnabled(canControl);
        mPlayPauseButtonGlyph.setEnabled(canControl);
        // The mute glyph only appears while playing; updateMuteState applies the same rule using
        // the volume view's mute state.
        mZoneMutedGlyph.setVisibility(mSelectedZone.isMuted() && mIsPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates UI bound to whether the zone is currently muted.
     */
    private void updateMuteState() {
        // The volume view's own mute state is used here rather than the zone's. This lets a
        // pending, unsent mute show immediately.
        mVolumeView.setTextVisibility(mVolumeView.isMuted() ? View.VISIBLE : View.INVISIBLE);
        mZoneMutedGlyph.setVisibility(mVolumeView.isMuted() && mIsPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the volume controls.
     */
    private void showVolume(boolean show, boolean animate) {
        mIsShowingVolume = show;
        // When showing, the fade goes from the content to the volume controls; when hiding, the
        // direction reverses. The faded-out view ends INVISIBLE, not GONE, so the layout size does
        // not change.
        ViewUtils.crossfadeViews(show ? mVolumeContainer : mContentContainer, // start view
                show ? mContentContainer : mVolumeContainer, // end view
                View.INVISIBLE, // Switch to this state after animation is complete.
                animate ? 300 : 0); // Duration of animation

        // The volume container also needs touch events to be dispatched to it, to know if it needs to restart its auto-hide functionality.
        mVolumeContainer.setListening(show);

        // We also slip the volume container into the touch event system.
        if (getAlarmActivity() != null) {
            // The observer is cleared on hide so the activity stops forwarding touches to a hidden
            // container. The null check is there because the fragment may be detached.
            getAlarmActivity().setTouchEventObserver(show ? mVolumeContainer : null);
        }
    }

    /**
     * Home screen "play" action - opens the source screen when the zone is off, otherwise sends
     * a play/pause request to the currently selected source.
     */
    private void handlePlayPauseClick() {
        // A powered-off zone is not sent a play command. The user is sent to pick a source
        // instead.
        if (!mSelectedZone.isPowered()) {
            handleSourceClick();
        } else {
            // The command is derived from the last rendered state in mIsPlaying, not from a fresh
            // query.
            doChangeSourcePlayStateRequest(mSelectedSource, (mIsPlaying ? SourcePlayStateEnum.PAUSE : SourcePlayStateEnum.PLAY));
        }
    }

    /**
     * Source text click handler - launches the audio playback fragment without starting it expanded.
     */
    private void handleSourceClick() {
        Bundle results = new Bundle();
        // The playback screen reads this result to decide whether to open expanded; here it is
        // always false.
        results.putBoolean("EXTRA_START_EXPANDED", false);
        setFragmentResults(results);

        startNewFragment(getFragmentToLaunch(), true);
    }

    private void handleZoneClick() {
        startNewFragment(SelectAudioZoneOrRoomFragment.newInstance(false, mSelectedZone.getControllerDeviceId()), true);
    }

    /**
     * Handle the click of the speaker button in the volume view.
     */
    private void handleSpeakerClick() {
        // This call dereferences mSelectedSource. It is only reachable from controls shown inside
        // the non-null source branch of updateZone.
        if (mSelectedSource.supportsCastingScreen()) {
            startNewFragment(AudioCastingFragment.newInstance(mSelectedSource == null ? null : mSelectedSource.getUniqueId()), true);
        }
    }

    private void handleVolumeTimeout(SparseIntArray zonesToAdjustVolume, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute) {
        // The volume view collects changes until it times out. At that point they are sent in at
        // most two requests, mute and volume, both for the selected source's controller.
        showVolume(false, true);
        boolean hasCommand = false;

        // Mute and unmute share one request, so a change in either list sends it.
        if (!zonesToMute.isEmpty() || !zonesToUnmute.isEmpty()) {
            hasCommand = true;
            doMuteAudioZonesRequest(mSelectedSource.getControllerDeviceId(), zonesToMute, zonesToUnmute);
        }
        if (zonesToAdjustVolume.size() > 0) {
            hasCommand = true;
            doAdjustAudioVolumeRequest(mSelectedSource.getControllerDeviceId(), zonesToAdjustVolume);
        }

        // Polling starts immediately only when a command was queued. A timeout with no changes
        // just hides the controls.
        if (hasCommand) {
            mPollingAnimationHelper.startPolling(true);
        }
    }

    // region STARTOF Requests

    /* ****************************************************************************** */
    /*                                   Requests                                     */
    /* ****************************************************************************** */

    private void doChangeSourcePlayStateRequest(AudioSourceItem source, SourcePlayStateEnum playState) {
        ArrayList<String> sourceIdList = new ArrayList<>();
        sourceIdList.add(source.getRemoteSourceId());

        // Only the single selected source is changed. The trailing true flag is passed the same
        // way to every request built in this class.
        ChangeSourcePlayStateRequest request = new ChangeSourcePlayStateRequest(getSelectedCustomerId(), source.getControllerDeviceId(), sourceIdList, playState, true);
        request.setListener(new ChangeSourcePlayStateRequestListener(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void doAdjustAudioVolumeRequest(int controllerId, SparseIntArray zoneIdsToVolumes) {
        AdjustAudioVolumeRequest request = new AdjustAudioVolumeRequest(getSelectedCustomerId(), controllerId, zoneIdsToVolumes, true);
        request.setListener(new AdjustAudioVolumeRequestListener(request, getAlarmApplication(), false));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void doMuteAudioZonesRequest(int controllerId, ArrayList<Integer> zoneIdsToMute, ArrayList<Integer> zoneIdsToUnmute) {
        MuteAudioZonesRequest request = new MuteAudioZonesRequest(getSelectedCustomerId(), controllerId, zoneIdsToMute, zoneIdsToUnmute, true);
        request.setListener(new MuteAudioZonesRequestListener(request, getAlarmApplication(), false));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    // endregion Requests


}
