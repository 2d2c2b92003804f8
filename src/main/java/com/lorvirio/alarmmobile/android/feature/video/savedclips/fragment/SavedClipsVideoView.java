package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem;

import java.util.List;

/**
 * This is a view for saved clips video.
 */
public interface SavedClipsVideoView extends AlarmView<SavedClipsVideoPresenter> {

    /**
     * Time frame value used when requesting the clip list.
     */
    int getTimeFrameType();

    /**
     * True to restrict the list to protected clips.
     */
    boolean getIncludeOnlyProtected();

    /*
     * Initialization
     */

    /**
     * Set up adapter to populate clips list
     * @param savedClips - result list
     */
    void setSavedClipsAdapter(List<SavedClipsItem> savedClips);

    /**
     * Enable or disable the swipe refresh
     */
    void setSwipeRefreshEnabled(boolean isEnabled);

    /*
     * Notifications and Status
     */

    /**
     * Updates the view when the clips were successfully protected
     */
    void showClipsWereProtected();

    /**
     * Updates the view when the clips were successfully unprotected
     */
    void showClipsWereUnprotected();

    /**
     * Refresh clip history
     */
    void refreshClipHistory();

    /**
     * Clip list will be visible and set to available.
     */
    void showClipItemsContainer();

    /**
     * Displays a message to the user that there are no saved clips
     */
    void showNoClipsFound();

    /*
     * Menu Options
     */

    /**
     * Shows the filter option button in the Action Bar
     */
    void showFilterButton();

    /**
     * Hides the filter option button in the Action Bar
     */
    void hideFilterButton();

    /**
     * Shows the settings option button in the Action Bar
     */
    void showSettingsButton();

    /**
     * Disables the settings option button in the Action Bar
     */
    void disableSettingsButton();

    /**
     * Hides the settings option button in the Action Bar
     */
    void hideSettingsButton();

    /**
     * Hides the delete option button in the Action Bar
     */
    void hideDeleteButton();

    /**
     * Hides the donate option button in the Action Bar
     */
    void hideDonateButton();

    /**
     * Hides the cancel option button in the Action Bar
     */
    void hideCancelButton();

    /**
     * Hides the play option button in the Action Bar
     */
    void hidePlayButton();

    /**
     * Hides the protect option button in the Action Bar
     */
    void hideProtectButton();

    /**
     * Hides the unprotect option button in the Action Bar
     */
    void hideUnprotectButton();

    /**
     * Shows the delete option button in the Action Bar
     */
    void showDeleteButton();

    /**
     * Disables the delete option button in the Action Bar
     */
    void disableDeleteButton();

    /**
     * Shows the donate option button in the Action Bar
     */
    void showDonateButton();

    /**
     * Disables the donate option button in the Action Bar
     */
    void disableDonateButton();

    /**
     * Shows the cancel option button in the Action Bar
     */
    void showCancelButton();

    /**
     * Shows the play button in the Action Bar
     */
    void showPlayButton();

    /**
     * Shows the protect option button in the Action Bar
     */
    void showProtectButton();

    /**
     * Disables the protect option button in the Action Bar
     */
    void disableProtectButton();

    /**
     * Shows the unprotect option button in the Action Bar
     */
    void showUnprotectButton();

    /**
     * Disable the unprotect option button in the Action Bar
     */
    void disableUnprotectButton();

    /**
     * Dismisses the progress indicator
     */
    void dismissProgressIndicator();

    /**
     * Shows the swipe refresh layout loading spinner
     */
    void showProgressBar();

    /**
     * Show filter dialog to user
     */
    void showFilterDialog();

    /**
     * Show the release and waiver activity agreement view
     */
    void startReleaseAndWaiverAgreement();

    /**
     * Show saved clip playback view
     * @param eventId - the event ID
     */
    void startSavedClipPlaybackView(long eventId);

    /**
     * Show saved clip playback view
     * @param eventIds - the event IDs
     */
    void startSavedClipPlaybackView(long[] eventIds);

    /**
     * Show the saved video settings view
     */
    void startSavedVideoSettingsView();

    /**
     * Displays the delete clips confirmation
     */
    void showDeleteDialog(int numSelectedItems);

    /**
     * Updates the view when the clips were donated
     */
    void showClipsWereDonated();

    /**
     * invalidates menu options
     */
    void invalidateOptionsMenu();
}
