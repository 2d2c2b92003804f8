/*
 * Specializes the multi-state poll dialog for the arming-state items of a security system. The
 * static factory hands a fresh instance of this class, along with every argument, to
 * MultiStateItemPollDialog.newInstance. The overrides then supply what differs for this dialog:
 * the arming-state resources, the one request class whose updates count, the item list taken from
 * a security system list response, and the partition ids and desired partition states read from
 * the application's polling manager.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.os.Bundle;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

public class ArmingStateItemPollDialog extends MultiStateItemPollDialog {

    /**
     * Forwards every argument unchanged; only the dialog instance passed first decides which
     * overrides run.
     */
    public static MultiStateItemPollDialog newInstance(DialogListener dialogListener,
                                                       ArrayList<? extends Parcelable> itemList,
                                                       int webserviceRequestType,
                                                       int accentColor,
                                                       int titleResId,
                                                       int headerResId,
                                                       int neutralBtnResId,
                                                       int negativeBtnResId,
                                                       int positiveBtnResId,
                                                       boolean keepDialogAsDelegate,
                                                       boolean initSelection,
                                                       Bundle extraArgs) {
        return MultiStateItemPollDialog.newInstance(new ArmingStateItemPollDialog(), dialogListener, itemList, webserviceRequestType, accentColor, titleResId, headerResId, neutralBtnResId, negativeBtnResId, positiveBtnResId, keepDialogAsDelegate, initSelection, extraArgs);
    }

    @Override
    BaseResourcesCollection getItemResources(Bundle extraArgs) {
        return new ArmingStateItemResourcesCollection(getContext());
    }

    @Override
    boolean isUpdateRelevant(String requestClass) {
        // Matches by canonical class name, so only results of SecuritySystemListRequest count; a
        // null requestClass gives false.
        return SecuritySystemListRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    <T extends BaseResponse> ArrayList<? extends MultiStateItem> getMultiStateItemList(T source, Bundle savedExtraArgs) {
        // Any other response type, including null, yields an empty list rather than null.
        return (source instanceof GetSecuritySystemListResponse)
            ? getArmingStateItemList((GetSecuritySystemListResponse) source)
            : new ArrayList<>();
    }

    private ArrayList<ArmingStateItem> getArmingStateItemList(GetSecuritySystemListResponse source) {
        // A response without an arming-state list also gives an empty list, so callers get an
        // empty list rather than null here.
        return source != null && source.getArmingStateItems() != null
                ? source.getArmingStateItems()
                : new ArrayList<>();
    }

    @Override
    Set<Integer> getPollingIds() {
        // Partition ids come from the shared polling manager, so the dialog polls the same
        // partitions that manager holds.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingPartitionIds();
    }

    @Override
    int getDesiredState(int stateId) {
        // stateId is passed to the manager as a partition id, and the desired state it returns is
        // reduced to its numeric value.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getDesiredPartitionState(stateId).getValue();
    }
}
