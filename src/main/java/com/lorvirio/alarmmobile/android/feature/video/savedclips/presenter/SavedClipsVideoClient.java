/*
 * Declares the client calls a saved-clips screen can make for one customer: fetching clip history
 * under a filter, and protecting or unprotecting, deleting or donating a set of clip ids.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.Set;

public interface SavedClipsVideoClient extends AlarmClient {
    void doGetSavedClipsHistoryRequest(int customerId, ClipFilterNew selectedFilters, Bundle extra);
    void doProtectSavedClipsRequest(int customerId, Set<Long> clipIds, boolean protect, Bundle extra);
    void doDeleteSavedClipsRequest(int customerId, Set<Long> clipIds);
    void doDonateSavedClipsRequest(int customerId, Set<Long> clipIds, Bundle extra);
}
