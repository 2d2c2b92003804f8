package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.LockItemResourcesCollection;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;
import java.util.Set;

/**
 * Extension of {@link MultiStateItemPollDialog} to support {@link LockItem}s.
 */
public class LockItemPollDialog extends MultiStateItemPollDialog {

    /**
     * Generates new dialogFragment from params.
     *
     * @param listener        reference to the object notified of the dialog result
     * @param itemList        the items to show in the dialog
     * @param requestCode     the request code of this dialog
     * @param accentColor     int representation of the color to display on the buttons, whether
     *                        positive, negative, or neutral
     * @param titleResId      the id of the title to display at the top of the dialogFragment
     * @param headerResId     the id of the header text to display under the title
     * @param neutralBtnResId the id of the neutral button text
     * @param negBtnResId     the id of the negative button text
     * @param posBtnResId     the id of the positive button text
     * @param isCancelable    whether the dialog can be cancelled
     * @param stackButtons    whether the buttons are stacked
     * @param extraArgs       a bundle with extra arguments, if any are needed. can be null
     * @return LockItemPollDialog a newly configured dialogFragment
     */
    public static MultiStateItemPollDialog newInstance(final DialogListener listener,
                                                       final ArrayList<? extends Parcelable> itemList,
                                                       final int requestCode,
                                                       final int accentColor,
                                                       final int titleResId, final int headerResId,
                                                       final int neutralBtnResId,
                                                       final int negBtnResId, final int posBtnResId,
                                                       final boolean isCancelable, final boolean stackButtons,
                                                       final Bundle extraArgs) {
        // A fresh LockItemPollDialog is passed to the shared factory, which sets it up the same
        // way as every other MultiStateItemPollDialog.
        return newInstance(new LockItemPollDialog(), listener, itemList, requestCode,
                accentColor, titleResId, headerResId, neutralBtnResId, negBtnResId, posBtnResId,
                isCancelable, stackButtons, extraArgs);

    }

    /**
     * @return {@link LockItemResourcesCollection} that will return all the {@link LockItem}
     * specific resources, such as string ids and icons, needed to run this dialog.
     */
    @Override
    BaseResourcesCollection getItemResources(final Bundle args) {
        // The args parameter is ignored here. Lock resources depend only on the context.
        return new LockItemResourcesCollection(getContext());
    }

    /**
     * @return true if the requestClass is a {@link LocksListRequest}
     */
    @Override
    boolean isUpdateRelevant(final String requestClass) {
        // The request class is compared by canonical name, so only LocksListRequest updates are
        // relevant. A null name gives false.
        return LocksListRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * Handles casting response to a {@link GetLocksListResponse}
     *
     * @param response  response returned from the request
     * @param extraData optional data provided to the update callback
     * @return {@link #getLockList(GetLocksListResponse)}
     */
    @Override
    <T extends BaseResponse> ArrayList<? extends MultiStateItem> getMultiStateItemList(final T response,
                                                                                       final Bundle extraData) {
        // Any other response type yields an empty list rather than a cast failure.
        return response instanceof GetLocksListResponse ? getLockList((GetLocksListResponse) response)
                : new ArrayList<>();
    }

    private ArrayList<LockItem> getLockList(final GetLocksListResponse response) {
        // A missing response or lock list also becomes an empty list, so callers never receive
        // null.
        return response != null && response.getLocksList() != null ? response.getLocksList()
                : new ArrayList<>();
    }

    /**
     * @return the polling lock ids.
     */
    @Override
    Set<Integer> getPollingIds() {
        // The set of lock ids currently being polled comes from the app-wide polling manager.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingLockIds();
    }

    /**
     * @return the desired state for the lock with the given id.
     */
    @Override
    int getDesiredState(final int itemId) {
        // The target state for an item comes from the same polling manager that tracks the polling
        // ids.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getDesiredLockState(itemId);
    }
}
