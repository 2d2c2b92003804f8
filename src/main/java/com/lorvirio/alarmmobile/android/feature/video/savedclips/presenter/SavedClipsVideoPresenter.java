/*
 * Defines the calls a saved-clips view forwards to its presenter: lifecycle and refresh hooks,
 * menu and dialog button clicks, row taps and checkbox changes, and a query for whether a clip id
 * is currently selected. It is bound to SavedClipsVideoView as its view and SavedClipsVideoClient
 * as its client.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;

public interface SavedClipsVideoPresenter extends AlarmPresenter<SavedClipsVideoView, SavedClipsVideoClient> {
    void onCreateOptionsMenu();

    boolean isSelected(long eventId);

    void savedClipItemClicked(long eventId);

    void savedClipCheckBoxChanged(SavedClipsHistoryItem clip, boolean checked);

    void doRefreshCalled();

    void cancelButtonClicked();

    void onStartCalled(Bundle extra);

    void donateMenuItemClicked();

    void filterMenuItemClicked();

    void playMenuItemClicked();

    void deleteMenuItemClicked();

    void protectMenuItemClicked(int selectedCustomerId);

    void unprotectMenuItemClicked(int selectedCustomerId);

    void settingsMenuItemClicked();

    void deleteDialogDeleteButtonClicked(int customerId);

    void filterDialogApplyButtonClicked();
}
