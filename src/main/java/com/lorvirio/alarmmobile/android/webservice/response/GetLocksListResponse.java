/*
 * Carries the lock list, filled through its setter or from a dashboard response. When processed,
 * each lock first takes its secure-enrollment flag from the lock with the same id in the cached
 * lock response. Base processing runs next, and then the cached response of this class is
 * invalidated.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public class GetLocksListResponse extends BaseResponse {

    private ArrayList<LockItem> mLocksList;

    public GetLocksListResponse() {
    }

    public GetLocksListResponse(GetDashboardResponse response) {
        super();

        setTokenStatus(response.getTokenStatus());
        setLocksList(response.getLockItems());
    }

    public ArrayList<LockItem> getLocksList() {
        return mLocksList;
    }

    public void setLocksList(ArrayList<LockItem> locksList) {
        this.mLocksList = locksList;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(GetLocksListResponse other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (this.getLocksList().size() != other.getLocksList().size()) {
            return false;
        } else {
            for (int i = 0; i < getLocksList().size(); i++) {
                if (!this.getLocksList().get(i).equals(other.getLocksList().get(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public void process(AlarmApplication application, ModelManager dataManager) {

        // If there is already a GetLocksListResponse cached, then this response needs to be augmented
        // with the Secure Enrollment State from the pre-existing LockItem.
        GetLocksListResponse existingResponse = dataManager.getCachedResponse(GetLocksListResponse.class);
        if (existingResponse != null) {
            for (LockItem existingLockItem : existingResponse.getLocksList()) {
                for (LockItem newLockItem : this.getLocksList()) {
                    // Only the first new lock with a matching id takes the flag; new locks with no
                    // cached counterpart keep their own value.
                    if (newLockItem.getId() == existingLockItem.getId()) {
                        newLockItem.setIsSecurelyEnrolled(existingLockItem.isSecurelyEnrolled());
                        break;
                    }
                }
            }
        }

        // The cache is read before this point because the invalidation below drops that cached
        // response, and its enrollment flags could not be copied afterwards.
        super.process(application, dataManager);
        // Invalidate the cached response of this type
        dataManager.invalidateCachedResponse(this.getClass());
    }
}
