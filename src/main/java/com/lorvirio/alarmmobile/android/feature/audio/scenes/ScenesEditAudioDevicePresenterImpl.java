/*
 * Edits the audio zone actions of one scene action type (3, 2 or 30) in the shared ActionSet held
 * by ActionSetManager. The constructor reads the cached controllers response once and builds the
 * source/favorite choices. onCreateViewCalled must run before onStartCalled, since it stores the
 * action type that onStartCalled switches on. update() then builds zone adapter items from the
 * response and the current ActionSet, and the view callbacks change those items by adapter
 * position. onDoneMenuItemClicked merges the checked items with the actions of the other two
 * types, replaces every audio zone action in the ActionSet, flags saved changes and closes the
 * fragment.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the Scenes audio device view.
 */
public class ScenesEditAudioDevicePresenterImpl extends AlarmPresenterImpl<ScenesEditAudioDeviceView, AlarmNoClient> implements ScenesEditAudioDevicePresenter {
    /**
     * Shared ActionSet from the ActionSetManager singleton; onDoneMenuItemClicked rewrites its
     * audio zone actions in place.
     */
    private ActionSet mActionSet;
    /**
     * Only 3, 2 and 30 are handled; onStartCalled logs any other value and closes the fragment.
     */
    private int mActionType;
    private boolean mIsEditMode;
    /**
     * May be null, in which case update() shows the no-connection view and never builds zone
     * items.
     */
    private GetAudioControllersResponse mLatestResponse;
    /**
     * Used only for type 3; it decides which zones are enabled and which source or favorite id the
     * new actions carry.
     */
    private AudioSourceFavoriteItem mSelectedSourceOrFavorite;
    private ArrayList<AudioSourceFavoriteItem> mAudioSourceFavoriteAdapterItems;
    /**
     * Null means "not built yet"; update() fills it lazily and onSourceOrFavoriteChanged resets it
     * to force a rebuild. Adapter positions from the view index into this list.
     */
    private ArrayList<AudioZoneAdapterItem> mAudioZoneAdapterItems;

    public ScenesEditAudioDevicePresenterImpl(AlarmApplication application) {
        super(application);
        mActionSet = ActionSetManager.getInstance().getActionSet();
        mLatestResponse =  mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        mAudioSourceFavoriteAdapterItems = new ArrayList<>();

        List<AudioSourceItem> sources = new ArrayList<>();
        List<AudioFavoriteItem> favorites = new ArrayList<>();
        AudioUtils.initResponse(mLatestResponse, sources, null, favorites);
        // Favorites are added ahead of sources, so the selection dialog lists them first; sources
        // are kept only if canShowInEditScenes is true.
        mAudioSourceFavoriteAdapterItems.addAll(favorites);
        for (AudioSourceItem source : sources) {
            if (source.canShowInEditScenes()) {
                mAudioSourceFavoriteAdapterItems.add(source);
            }
        }
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreateViewCalled(int actionType, String sourceFavoriteUniqueId, boolean isEditMode) {
        mActionType = actionType;
        mIsEditMode = isEditMode;

        // The null check keeps a selection already made, so a later call with the starting id does
        // not override a choice from the dialog. An id that matches no item leaves the selection
        // null.
        if (mSelectedSourceOrFavorite == null && sourceFavoriteUniqueId != null) {
            for (AudioSourceFavoriteItem sourceFavoriteItem : mAudioSourceFavoriteAdapterItems) {
                if (sourceFavoriteUniqueId.equals(sourceFavoriteItem.getUniqueId())) {
                    mSelectedSourceOrFavorite = sourceFavoriteItem;
                    break;
                }
            }
        }
    }

    @Override
    public void onStartCalled() {
        switch (mActionType) {
            case 3:
                getView().showTurnOnZonesView(!mIsEditMode);
                break;
            case 2:
                getView().showTurnOffZonesView();
                break;
            case 30:
                getView().showMuteZonesView();
                break;
            default:
                AlarmLogger.e("Unknown action type: " + mActionType);
                getView().finishFragment(mIsEditMode);
                // Returning here skips update(), so no zone list is built for an unknown type.
                return;
        }
        update();
    }


    @Override
    public void onDoneMenuItemClicked() {
        if (mActionType == 3 && mSelectedSourceOrFavorite == null) {
            getView().showNoSelectedSourceOrFavoriteDialog();
        } else if (mAudioZoneAdapterItems == null) {
            getView().finishFragment(mIsEditMode);
        } else {
            // Keyed by zone device id, so a checked zone replaces any other action on that zone
            HashMap<Integer, ActionAudioZone> audioZoneActions = new HashMap<>();

            // The actions of the two other types are carried over unchanged, while this type's own
            // map is left out and rebuilt from the checked items. Example: for type 2 the play and
            // mute maps are copied, then each checked zone puts its new action under its device
            // id.
            if (mActionType != 3) {
                audioZoneActions.putAll(mActionSet.getAudioZonePlayActions());
            }
            if (mActionType != 2) {
                audioZoneActions.putAll(mActionSet.getAudioZoneTurnOffActions());
            }
            if (mActionType != 30) {
                audioZoneActions.putAll(mActionSet.getAudioZoneMuteActions());
            }

            for (AudioZoneAdapterItem zoneAdapterItem : mAudioZoneAdapterItems) {
                if (zoneAdapterItem.isChecked()) {
                    ActionAudioZone zoneAction = ActionsUtils.createActionAudioZone(zoneAdapterItem.getAudioZoneItem(), mActionType);

                    // For type 3, the id goes in the source or the favorite field depending on the
                    // selection's runtime class, and the volume and controller id are copied onto
                    // the action.
                    if (mActionType == 3) {
                        if (mSelectedSourceOrFavorite instanceof AudioSourceItem) {
                            zoneAction.setUniqueSourceId(mSelectedSourceOrFavorite.getUniqueId());
                        } else {
                            zoneAction.setUniqueFavoriteId(mSelectedSourceOrFavorite.getUniqueId());
                        }
                        zoneAction.setZoneVolume(zoneAdapterItem.getVolume());
                        zoneAction.setControllerDeviceId(mSelectedSourceOrFavorite.getControllerDeviceId());
                    }
                    audioZoneActions.put(zoneAction.getDeviceId(), zoneAction);
                } else if (mActionType == 3) {
                    ActionAudioZone existingAction = mActionSet.getAudioZonePlayActions().get(zoneAdapterItem.getAudioZoneItem().getDeviceId());
                    if (existingAction != null && !existingAction.getUniqueId().equals(mSelectedSourceOrFavorite.getUniqueId())) {
                        audioZoneActions.put(existingAction.getDeviceId(), existingAction);
                    }
                }
            }

            // Clearing first makes the map the complete new set of audio zone actions.
            mActionSet.clearAudioZones();
            for (ActionAudioZone action : audioZoneActions.values()) {
                mActionSet.addActionAudioZone(action);
            }

            ActionSetManager.getInstance().setHasSavedChanges(true);
            getView().finishFragment(mIsEditMode);
        }
    }

    @Override
    public void onZoneChecked(int adapterPosition, boolean checked) {
        AudioZoneAdapterItem adapterItem = mAudioZoneAdapterItems.get(adapterPosition);
        // Checking a zone flagged with a warning does not check it at once. The presenter looks up
        // the display name of the source or favorite its existing play action points to and asks
        // the view for confirmation. If no name matches, no dialog appears and the item stays
        // unchecked.
        if (checked && adapterItem.getShowWarning()) {
            String selectedSourceFavoriteName = null;
            for (AudioSourceFavoriteItem sourceFavoriteItem : mAudioSourceFavoriteAdapterItems) {
                ActionAudioZone zoneAction = mActionSet.getAudioZonePlayActions().get(adapterItem.getAudioZoneItem().getDeviceId());
                if (sourceFavoriteItem.getUniqueId().equals(zoneAction.getUniqueId())) {
                    selectedSourceFavoriteName = sourceFavoriteItem.getDisplayName();
                    break;
                }
            }
            if (selectedSourceFavoriteName != null) {
                getView().showZoneActionExistWarningDialog(adapterItem.getAudioZoneItem().getName(), selectedSourceFavoriteName, adapterPosition);
            }
        } else {
            mAudioZoneAdapterItems.get(adapterPosition).setChecked(checked);
        }
    }

    @Override
    public void onZoneVolumeChanged(int adapterPosition, int level) {
        // Only the item is updated; the value is read into the action when Done is pressed.
        mAudioZoneAdapterItems.get(adapterPosition).setVolume(level);
    }

    @Override
    public void onZoneWarningDialogConfirmClicked(int adapterPosition) {
        // The dialog is given the adapter position by onZoneChecked, so it can be passed back
        // here.
        mAudioZoneAdapterItems.get(adapterPosition).setChecked(true);
    }

    @Override
    public void onZoneWarningDialogCancelClicked(int adapterPosition) {
        mAudioZoneAdapterItems.get(adapterPosition).setChecked(false);
        // The view row is refreshed so its checkbox matches the item that is now unchecked.
        getView().updateAudioZonesAdapterItem(adapterPosition);
    }

    @Override
    public void onSourceOrFavoriteClicked() {
        // Passes the current id, or null, so the dialog can mark the current choice.
        getView().showSelectSourceOrFavoriteDialog(mSelectedSourceOrFavorite == null ? null : mSelectedSourceOrFavorite.getUniqueId(), mAudioSourceFavoriteAdapterItems);
    }

    @Override
    public void onSourceOrFavoriteChanged(AudioSourceFavoriteItem sourceFavorite) {
        mSelectedSourceOrFavorite = sourceFavorite;
        // Enabled state, volumes and checks all depend on the selection's controller and id, so
        // the items are dropped and rebuilt; any checks made before are lost.
        mAudioZoneAdapterItems = null;
        update();
    }

    @Override
    public int getActionType() {
        return mActionType;
    }

    /**
     * Builds the zone items once per selection and hands them to the view; with no cached
     * response, it shows only the no-connection view.
     */
    private void update() {
        if (mLatestResponse == null) {
            getView().showNoConnectionView();
        } else {
            if (mSelectedSourceOrFavorite != null) {
                getView().updateSelectedSourceOrFavorite(mSelectedSourceOrFavorite);
            }

            if (mAudioZoneAdapterItems == null) {
                mAudioZoneAdapterItems = new ArrayList<>();

                // One item per zone across every controller, in response order, so adapter
                // positions follow this order.
                for (AudioControllerItem controller : mLatestResponse.getAudioControllersList()) {
                    for (AudioZoneItem zone : controller.getZones()) {
                        int zoneId = zone.getDeviceId();
                        AudioZoneAdapterItem adapterItem = new AudioZoneAdapterItem(zone);
                        switch (mActionType) {
                            case 3:
                                // Only enable items in zones that are part of this controller
                                if (mSelectedSourceOrFavorite != null && (mSelectedSourceOrFavorite.getControllerDeviceId() == adapterItem.getAudioZoneItem().getControllerDeviceId())) {
                                    adapterItem.setShowVolumeOnClick(true);
                                    // The zone's turn-on volume is the default, and it is replaced
                                    // by the saved volume when the zone already plays the selected
                                    // source or favorite.
                                    adapterItem.setVolume(zone.getTurnOnVolume());
                                    if (mActionSet.getAudioZonePlayActions().containsKey(zoneId)) {
                                        if (mSelectedSourceOrFavorite.getUniqueId().equals(mActionSet.getAudioZonePlayActions().get(zoneId).getUniqueId())) {
                                            ActionAudioZone existingAction = mActionSet.getAudioZonePlayActions().get(zoneId);
                                            adapterItem.setVolume(existingAction.getZoneVolume());
                                            adapterItem.setChecked(true);
                                        } else {
                                            // The zone already plays another source or favorite,
                                            // so it stays unchecked and onZoneChecked will ask
                                            // before taking it over.
                                            adapterItem.setShowWarning(true);
                                        }
                                    }
                                } else {
                                    // Without a selection, every zone is disabled for type 3.
                                    adapterItem.setEnabled(false);
                                }
                                break;
                            case 2:
                                // For types 2 and 30, a zone starts checked exactly when the
                                // matching map already has an action for its device id.
                                adapterItem.setChecked(mActionSet.getAudioZoneTurnOffActions().containsKey(zoneId));
                                break;
                            case 30:
                                adapterItem.setChecked(mActionSet.getAudioZoneMuteActions().containsKey(zoneId));
                                break;
                        }
                        mAudioZoneAdapterItems.add(adapterItem);
                    }
                }
            }

            // Called on every update, even when the existing list is reused.
            getView().setAudioZonesAdapter(mAudioZoneAdapterItems);
        }
    }
}
