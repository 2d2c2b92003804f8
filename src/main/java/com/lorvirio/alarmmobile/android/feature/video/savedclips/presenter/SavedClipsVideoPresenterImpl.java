/*
 * Drives the saved video clips list: fetches clip history through the client, turns it into a list
 * with a date header item before each new day, tracks which clips the user has checked, and issues
 * protect, unprotect, delete and donate requests for that selection. Replies arrive in onUpdate,
 * where history replaces the cached list and protect or donate results patch cached items in place
 * using clip ids carried in the request's Bundle. The selection set decides which menu buttons
 * show, and each protect, unprotect, delete and donate action clears it after queuing its request.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.SelectedUnselectedClipsSet;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoView;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DonateSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SavedClipsVideoPresenterImpl extends BaseVideoPresenterMvp<SavedClipsVideoView, SavedClipsVideoClient>
        implements SelectedUnselectedClipsSet.OnSetStateChangedListener, SavedClipsVideoPresenter {

    /**
     * Cached display list of date headers and clips; null until the first history reply, reused by
     * getSavedClips when the cache is not skipped, and edited in place by the protect and donate
     * handlers.
     */
    private List<SavedClipsItem> mLatestViewClipItems;
    /**
     * Holds the checked clip ids split by protected and donated state; those subsets feed the
     * protect, unprotect and donate requests and the menu logic.
     */
    private SelectedUnselectedClipsSet mSelectedUnselectedClipSet;
    /**
     * Fixed per presenter; it goes into the history filter and into the request Bundle so onUpdate
     * can drop replies made for another filter type.
     */
    private int mVideoClipFilterType;

    public SavedClipsVideoPresenterImpl(AlarmApplication application, int filterType) {
        super(application);
        mVideoClipFilterType = filterType;
        // The presenter registers itself as the set's state listener, so selection changes reach
        // it.
        mSelectedUnselectedClipSet = new SelectedUnselectedClipsSet(this);
    }

    @Override
    protected SavedClipsVideoClient createClient() {
        // Passes this presenter as the client listener so request results come back to onUpdate
        // and onNoConnection.
        return new SavedClipsVideoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
    }

    @Override
    public void onStartCalled(Bundle extra) {
        // The bar is shown for every start, including the donate branch, which fetches no history.
        getView().showProgressBar();
        if (extra != null) {
            // After a delete the cache is stale, so history is reloaded skipping the cache and the
            // old selection is dropped.
            if (extra.getBoolean("CLIP_DELETED")) {
                getSavedClips(true);
                cancelButtonClicked();
            } else if (extra.getBoolean("MENU_ITEM")) {
                // The Bundle and the request are both built from the current selection, so they
                // must come before clearSelectedClipsAndInvalidateOptionsMenu empties it.
                Bundle donatedClipBundle = createDonateClipsBundle();
                getClient().doDonateSavedClipsRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedUnselectedClipSet.getSelectedNotDonatedItemSet().getWrappedSet(), donatedClipBundle);
                clearSelectedClipsAndInvalidateOptionsMenu();
            }
        } else {
            // A plain start may reuse the cached list; a Bundle with neither flag set starts no
            // fetch.
            getSavedClips(false);
        }
    }

    @Override
    public void doRefreshCalled() {
        getSavedClips(true);
    }

    @Override
    public void filterMenuItemClicked() {
        getView().showFilterDialog();
    }

    @Override
    public void settingsMenuItemClicked() {
        getView().startSavedVideoSettingsView();
    }

    @Override
    public void deleteMenuItemClicked() {
        // The dialog gets the count so it can word its prompt; the actual delete happens in
        // deleteDialogDeleteButtonClicked.
        getView().showDeleteDialog(mSelectedUnselectedClipSet.getNumSelectedClips());
    }

    @Override
    public void protectMenuItemClicked(int customerId) {

        // Only selected clips that are not yet protected are sent, and the same ids go into the
        // Bundle for handleProtectSavedClipsResponse.
        Bundle bundle = createProtectClipsBundle(mSelectedUnselectedClipSet.getSelectedUnprotectedItemSet().getWrappedSet(), true);
        getClient().doProtectSavedClipsRequest(customerId, mSelectedUnselectedClipSet.getSelectedUnprotectedItemSet().getWrappedSet(), true, bundle);
        clearSelectedClipsAndInvalidateOptionsMenu();
    }

    /**
     * Copies the id set into a primitive array because Bundle stores long arrays; iteration order
     * of the set decides array order, which the response handler ignores since it only tests
     * membership.
     */
    private Bundle createProtectClipsBundle(Set<Long> protectedClipsSet, boolean protect) {
        Bundle bundle = new Bundle();
        long[] clipIds = new long[protectedClipsSet.size()];
        int i = 0;
        for (Long l : protectedClipsSet) {
            clipIds[i++] = l;
        }
        bundle.putLongArray("EXTRA_CLIP_IDS", clipIds);
        bundle.putBoolean("EXTRA_PROTECT", protect);
        return bundle;
    }

    private Bundle createDonateClipsBundle() {
        Bundle bundle = new Bundle();
        // Both null checks guard the copy; if either is null the Bundle has no DONATE_CLIP_IDS and
        // the donate reply marks nothing locally.
        if (mSelectedUnselectedClipSet.getSelectedNotDonatedItemSet() != null && mSelectedUnselectedClipSet.getSelectedNotDonatedItemSet().getWrappedSet() != null) {
            long[] clipIds = new long[mSelectedUnselectedClipSet.getSelectedNotDonatedItemSet().getWrappedSet().size()];
            int i = 0;
            for (Long l : mSelectedUnselectedClipSet.getSelectedNotDonatedItemSet().getWrappedSet()) {
                clipIds[i++] = l;
            }
            bundle.putLongArray("DONATE_CLIP_IDS", clipIds);
        }
        return bundle;
    }

    @Override
    public void unprotectMenuItemClicked(int customerId) {
        // Mirrors protect: only selected clips that are already protected are sent, with false as
        // the protect flag.
        Bundle bundle = createProtectClipsBundle(mSelectedUnselectedClipSet.getSelectedProtectedItemSet().getWrappedSet(), false);
        getClient().doProtectSavedClipsRequest(customerId, mSelectedUnselectedClipSet.getSelectedProtectedItemSet().getWrappedSet(), false, bundle);
        clearSelectedClipsAndInvalidateOptionsMenu();
    }

    public void donateMenuItemClicked() {
        // Donation is not sent here; the agreement screen returns with a MENU_ITEM Bundle, which
        // onStartCalled turns into the donate request.
        getView().startReleaseAndWaiverAgreement();
    }

    @Override
    public void playMenuItemClicked() {
        // Play back the selected clips ordered by clip time
        getView().startSavedClipPlaybackView(getSelectedClipIdsArray());
    }

    @Override
    public void cancelButtonClicked() {
        // Re-binding the cached items after clearing lets the list redraw without checked rows.
        clearSelectedClipsAndInvalidateOptionsMenu();
        updateView(mLatestViewClipItems);
    }

    /**
     * Walks the displayed list in order, keeps selected clip items, and sorts them by parsed clip
     * date ascending. Example: selected clips at 10:05 and 09:30 give [id of 09:30, id of 10:05].
     * Collections.sort is stable, so equal times keep list order; selected ids not present in the
     * cached list are dropped.
     */
    private long[] getSelectedClipIdsArray() {
        ArrayList<EventIDSortBasedonTime> selectedEventIdsList = new ArrayList<>();
        for (SavedClipsItem clipsItem : mLatestViewClipItems) {
            // Only type 2 items are cast to SavedClipsHistoryItem; other items, such as the date
            // headers, are skipped.
            if (clipsItem.getType() == 2) {
                SavedClipsHistoryItem savedClipsHistoryItem = (SavedClipsHistoryItem) clipsItem;
                if (mSelectedUnselectedClipSet.containsClip(savedClipsHistoryItem.getEventId())) {
                    EventIDSortBasedonTime eventIDSortBasedonTime = new EventIDSortBasedonTime(savedClipsHistoryItem.getClipDateParsed(), savedClipsHistoryItem.getEventId());
                    selectedEventIdsList.add(eventIDSortBasedonTime);
                }
            }
        }
        Collections.sort(selectedEventIdsList, new EventIDBasedOnTimeComparator());

        long[] eventIDArray = new long[selectedEventIdsList.size()];
        for (int i = 0; i < selectedEventIdsList.size(); i++) {
            eventIDArray[i] = selectedEventIdsList.get(i).getEventID();
        }

        return eventIDArray;
    }

    @Override
    public void savedClipCheckBoxChanged(SavedClipsHistoryItem pEvent, boolean checked) {
        if (checked) {
            // Passing the protected and donated flags lets the set file the id into the matching
            // subsets that the menu and requests read.
            mSelectedUnselectedClipSet.add(pEvent.getEventId(), pEvent.isProtected(), pEvent.isDonated());
        } else {
            mSelectedUnselectedClipSet.remove(pEvent.getEventId(), pEvent.isProtected(), pEvent.isDonated());
        }
    }

    @Override
    public void invalidateMenuOptions() {
        getView().invalidateOptionsMenu();
    }

    @Override
    public void savedClipItemClicked(long eventId) {
        // A single tap plays one clip by id, unlike the play menu item which plays the whole
        // sorted selection.
        getView().startSavedClipPlaybackView(eventId);
    }

    public void filterDialogApplyButtonClicked() {
        // The bar is shown here because, unlike onStartCalled, this path has no earlier call that
        // shows it.
        getView().showProgressBar();
        getSavedClips(true);
    }

    private void getSavedClips(boolean skipCache) {
        // Fetches when asked to skip the cache or when nothing is cached yet; otherwise the cached
        // list is redrawn at once with no request.
        if (skipCache || mLatestViewClipItems == null) {
            // Filter values are read from the view at request time, so dialog changes take effect
            // on the next fetch.
            ClipFilterNew mSelectedFilters = new ClipFilterNew(getView().getTimeFrameType(), getView().getIncludeOnlyProtected(), mVideoClipFilterType);
            Bundle extra = new Bundle();
            // This tag is what onUpdate compares against mVideoClipFilterType.
            extra.putInt("video_filter_enum", mVideoClipFilterType);
            getClient().doGetSavedClipsHistoryRequest(mAlarmApplication.getSelectedCustomerId(), mSelectedFilters, extra);
        } else {
            updateView(mLatestViewClipItems);
            getView().dismissProgressIndicator();
        }
    }

    public void deleteDialogDeleteButtonClicked(int customerId) {
        // Sends every selected id, whatever its protected or donated state.
        getClient().doDeleteSavedClipsRequest(customerId, mSelectedUnselectedClipSet.getSelectedClips());
        clearSelectedClipsAndInvalidateOptionsMenu();
    }
    private void clearSelectedClipsAndInvalidateOptionsMenu() {
        mSelectedUnselectedClipSet.clear();
        getView().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu() {
        if (isViewAttached()) {
            // Options for when no clips are selected
            if (mSelectedUnselectedClipSet.isEmpty()) {
                getView().showFilterButton();
                getView().showSettingsButton();
                // Settings stays visible but disabled without permission.
                if (!hasViewChangeVideoSettingsPermission()) {
                    getView().disableSettingsButton();
                }
                getView().hideProtectButton();
                getView().hideUnprotectButton();
                getView().hideDeleteButton();
                getView().hidePlayButton();
                getView().hideCancelButton();
                getView().setSwipeRefreshEnabled(true);
                getView().hideDonateButton();
            } else {
                getView().hideFilterButton();
                getView().hideSettingsButton();
                if (!hasNameAndProtectVideoClipsPermission()) {
                    getView().disableProtectButton();
                    getView().disableUnprotectButton();
                }
                getView().showPlayButton();
                getView().showCancelButton();
                // Refresh is turned off while clips are selected so the list is not rebuilt under
                // the selection.
                getView().setSwipeRefreshEnabled(false);
                getView().showDeleteButton();
                if (!hasDeleteSavedVideoClipsPermission()) {
                    getView().disableDeleteButton();
                }
                // Both branches reduce to "some selected clip is unprotected", so a mix of
                // protected and unprotected shows Protect. Example: one protected and one
                // unprotected selected gives Protect; only protected ones give Unprotect.
                if ((mSelectedUnselectedClipSet.isEmptyProtectedSet() && !mSelectedUnselectedClipSet.isEmptyUnprotectedSet()) ||
                        (!mSelectedUnselectedClipSet.isEmptyProtectedSet() && !mSelectedUnselectedClipSet.isEmptyUnprotectedSet())) {
                    getView().hideUnprotectButton();
                    getView().showProtectButton();
                } else if (!mSelectedUnselectedClipSet.isEmptyProtectedSet() && mSelectedUnselectedClipSet.isEmptyUnprotectedSet()) {
                    getView().showUnprotectButton();
                    getView().hideProtectButton();
                }

                // Without permission the button is only disabled, and its visibility is left as it
                // was. With permission it shows only when the device supports donation, no
                // selected clip is already donated and at least one is not.
                if (!hasDonateSavedClipsPermission()) {
                    getView().disableDonateButton();
                } else if (VersionUtils.deviceSupportsDonateClips()
                        && mSelectedUnselectedClipSet.isEmptyDonatedSet()
                        && !mSelectedUnselectedClipSet.isEmptyNotDonatedSet()) {
                    getView().showDonateButton();
                } else {
                    getView().hideDonateButton();
                }
            }
        }
    }

    @Override
    public boolean isSelected(long eventId) {
        return mSelectedUnselectedClipSet.containsClip(eventId);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extra) {
        if (response instanceof GetSavedClipsHistoryResponse) {
            // A missing Bundle or key counts as filter type 0.
            int videoFilterType = 0;
            if (extra != null) {
                videoFilterType = extra.getInt("video_filter_enum", 0);
            }
            // Example: a presenter built with filter type 1 ignores a history reply tagged 2, so
            // several presenters can share replies without overwriting each other's lists.
            if (mVideoClipFilterType == videoFilterType) { // Ignore responses requested for another filter type
                handleSavedClipsHistoryResponse((GetSavedClipsHistoryResponse) response);
            }
        } else if (response instanceof ProtectSavedClipsResponse) {
            // Protect, delete and donate replies are not filtered by type, so any presenter
            // receiving them acts on them.
            handleProtectSavedClipsResponse(extra);
        } else if (response instanceof DeleteSavedClipsResponse) {
            handleDeleteSavedClipsResponse();
        } else if (response instanceof DonateSavedClipsResponse) {
            handleDonateSavedClipsResponse(extra);
        }
    }

    private void handleSavedClipsHistoryResponse(GetSavedClipsHistoryResponse response) {
        if (getView() != null) {
            List<SavedClipsHistoryItem> clipItems = response.getSavedClipsHistoryItems();
            // The list is rebuilt with date headers and cached before drawing, so later cache
            // reads and patches see the same items.
            mLatestViewClipItems = buildSavedClipsViewItems(clipItems);
            updateView(mLatestViewClipItems);
            getView().dismissProgressIndicator();
        }
    }

    private void updateView(List<SavedClipsItem> viewItems) {
        if (isViewAttached()) {
            getView().setSavedClipsAdapter(viewItems);
            // An empty list shows the no-clips state while still setting an empty adapter.
            if (viewItems.isEmpty()) {
                getView().showNoClipsFound();
            } else {
                getView().showClipItemsContainer();
            }
        }
    }

    /**
     * Copies clips in order, puts a header for the first clip's date at index 0, then inserts a
     * header before each clip whose day differs from the last header's day. Example: clips A and B
     * on day 1 and C on day 2 give [H1, A, B]; at i=3, C changes day, H2 goes in at 3, giving [H1,
     * A, B, H2, C].
     */
    private List<SavedClipsItem> buildSavedClipsViewItems(List<SavedClipsHistoryItem> clipItems) {

        List<SavedClipsItem> viewItems = new ArrayList<>();

        if (!clipItems.isEmpty()) {

            for (SavedClipsHistoryItem clip : clipItems) {
                viewItems.add(clip);
            }

            // Add the date label for the first and most recent detail
            Calendar latestDate = Calendar.getInstance();
            latestDate.setTime(clipItems.get(0).getClipDateParsed());

            viewItems.add(0, new SavedClipsItem(clipItems.get(0).getClipDate()));

            // Add additional date labels in the list where dates have changed
            for (int i = 2; i < viewItems.size(); i++) {
                SavedClipsItem clip = viewItems.get(i);

                if (AlarmDateUtils.dayHasChanged(latestDate, clip.getClipDateParsed())) {
                    latestDate.setTime(clip.getClipDateParsed());
                    viewItems.add(i, new SavedClipsItem(clip.getClipDate()));
                    // Skips past the clip that the insert just moved to i+1, so it is not checked
                    // again.
                    i++;
                }
            }
        }

        return viewItems;
    }

    private void handleDonateSavedClipsResponse(final Bundle extra) {
        if (getView() != null && extra != null) {
            // Ids come from the Bundle built in createDonateClipsBundle; a missing array leaves
            // the list empty and no item is changed.
            long[] clipIdsArray = extra.getLongArray("DONATE_CLIP_IDS");
            ArrayList<Long> clipIdsList = new ArrayList<>();
            if (clipIdsArray != null) {
                for (long aClipIdsArray : clipIdsArray) {
                    clipIdsList.add(aClipIdsArray);
                }
            }
            getView().showClipsWereDonated();
            for (SavedClipsItem clip : mLatestViewClipItems) {
                if (clip.getType() == 2) {
                    SavedClipsHistoryItem clipToUpdate = (SavedClipsHistoryItem) clip;
                    if (clipIdsList.contains(clipToUpdate.getEventId())) {
                        clipToUpdate.setIsDonated(true);
                        // Donated clips are also marked protected locally, matching the donate
                        // request's effect without reloading history.
                        clipToUpdate.setIsProtected(true);
                    }
                }
            }
            getView().setSavedClipsAdapter(mLatestViewClipItems);
            getView().showClipItemsContainer();
        }
    }

    private void handleProtectSavedClipsResponse(final Bundle extra) {
        if (getView() != null && extra != null) {
            long[] clipIdsArray = extra.getLongArray("EXTRA_CLIP_IDS");
            boolean mProtect = extra.getBoolean("EXTRA_PROTECT");
            ArrayList<Long> clipIdsList = new ArrayList<>();
            if (clipIdsArray != null) {
                for (long aClipIdsArray : clipIdsArray) {
                    clipIdsList.add(aClipIdsArray);
                }
            }
            // The flag picks which confirmation message is shown; the same flag is written to each
            // matching item below.
            if (mProtect) {
                getView().showClipsWereProtected();
            } else {
                getView().showClipsWereUnprotected();
            }

            for (SavedClipsItem clip : mLatestViewClipItems) {
                if (clip.getType() == 2) {
                    SavedClipsHistoryItem clipToUpdate = (SavedClipsHistoryItem) clip;
                    if (clipIdsList.contains(clipToUpdate.getEventId())) {
                        clipToUpdate.setIsProtected(mProtect);
                    }
                }
            }
            getView().setSavedClipsAdapter(mLatestViewClipItems);
        }
    }

    private void handleDeleteSavedClipsResponse() {
        if (getView() != null) {
            // Deletion removes rows and can change date headers, so the view is asked for a full
            // reload instead of editing the cache.
            getView().refreshClipHistory();
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() != null) {
            // Only a history request that has already retried clears the list and stops the
            // progress indicator; other cases just go to the base handler.
            if (request instanceof SavedClipsHistoryRequest && request.hasRetried()) {
                getView().setSavedClipsAdapter(new ArrayList<SavedClipsItem>());
                getView().dismissProgressIndicator();
            }
            super.onNoConnection(request);
        }
    }

    private static class EventIDSortBasedonTime {
        private Date eventTime;
        private long eventID;

        private EventIDSortBasedonTime(Date eventTime, long eventID) {
            super();
            this.eventID = eventID;
            this.eventTime = eventTime;
        }


        private Date getEventTime() {
            return eventTime;
        }

        private long getEventID() {
            return eventID;
        }
    }

    public static class EventIDBasedOnTimeComparator implements Comparator<EventIDSortBasedonTime> {

        @Override
        public int compare(EventIDSortBasedonTime e, EventIDSortBasedonTime e1) {
            // Orders by Date ascending, so earlier clips come first.
            return e.getEventTime().compareTo(e1.getEventTime());
        }
    }
}
