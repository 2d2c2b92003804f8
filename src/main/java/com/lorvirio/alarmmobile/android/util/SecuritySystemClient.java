/*
 * Bridges the app's request and response layer with a screen that shows locks, alarm partitions
 * and doorbell-linked items. As a ModelDelegate it claims only three request types, matched by
 * canonical class name. handleUpdate then sorts each arriving response by its runtime type and
 * forwards its lists to the one registered SecuritySystemClientListener, if any. The two send
 * methods and updatePartitionAndLockItems work the other way: each builds a request for the
 * application's selected customer, attaches a listener and queues it on the application's request
 * processor. The remaining delegate callbacks do nothing.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.request.GetDoorbellAssociatedItemsRequest;
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;

/**
 * This {@link ModelDelegate} is in charge of handling responses related to the security system (locks, partitions
 * and doorbell associated items).
 * Callbacks will be fired to the {@link SecuritySystemClientListener} upon receiving the responses, and then
 * the results can be used to display to the user.
 */
public class SecuritySystemClient implements ModelDelegate {

    /**
     * There is one optional listener, and setting a new one replaces the old. While it is null,
     * every response handled below is dropped and nothing is kept for a later listener.
     */
    private SecuritySystemClientListener mListener;
    private final AlarmApplication mAlarmApplication;

    public SecuritySystemClient(AlarmApplication application) {
        mAlarmApplication = application;
    }

    public void setListener(SecuritySystemClientListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // The given name is compared with the canonical class name of each of the three request
        // types. Any other name, or a null one, gives false.
        return LocksListRequest.class.getCanonicalName().equals(requestName) 
        		|| SecuritySystemListRequest.class.getCanonicalName().equals(requestName)
        		|| GetDoorbellAssociatedItemsRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void handlePollingStarted(Bundle data) {
        // Not implemented
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle data) {
        // Dispatch uses the runtime class of the response. A response of any other type matches no
        // branch and is ignored.
        if (response instanceof GetLocksListResponse) {
            handleLocksListResponse((GetLocksListResponse) response);
        } else if (response instanceof GetSecuritySystemListResponse) {
        	handleSecuritySystemListResponse((GetSecuritySystemListResponse) response);
        } else if (response instanceof GetDoorbellAssociatedItemsResponse) {
        	handleDoorbellAssociatedItemsResponse((GetDoorbellAssociatedItemsResponse)response);
        }
    }
    
    /**
     * Both lists come from the same response and are passed in a single callback, so the listener
     * receives partitions and locks together.
     */
    private void handleDoorbellAssociatedItemsResponse(GetDoorbellAssociatedItemsResponse response) {
    	if (mListener != null) {
    		mListener.onDoorbellAssociatedItemsResponse(response.getArmingStateItemList(), response.getLockItemList());
    	}    	
    }

    private void handleLocksListResponse(GetLocksListResponse response) {
    	if (mListener != null) {
			mListener.onLocksListResponse(response.getLocksList());
		}
    }
    
    private void handleSecuritySystemListResponse(GetSecuritySystemListResponse response) {
    	if (mListener != null) {
			mListener.onSecuritySystemListResponse(response.getArmingStateItems());
		} 
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle data) {
        // Not implemented
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle data) {
        // Not implemented
    }

    @Override
    public void doRequestFinished(Bundle extras) {
        // Not implemented
    }

    @Override
    public void onRetryDialogCanceled(String from) {
        // Not implemented
    }

    @Override
    public void onRetryDialogConfirmed(String from) {
        // Not implemented
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Not implemented
    }
    
    /**
     * Queues one lock state change for every id in lockIdList under the selected customer. Its
     * outcome goes to LockUnlockLocksRequestListener, not to SecuritySystemClientListener.
     */
    public void sendLockRequest(ArrayList<Integer> lockIdList, int newLockState) {
    	
    	LockUnlockLocksRequest request = new LockUnlockLocksRequest(mAlarmApplication.getSelectedCustomerId(), 
    			lockIdList, 
    			newLockState,
    			true);
        
        // The listener gets the request itself, the ids and the target state, plus this class's
        // canonical name as its last argument.
        request.setListener(new LockUnlockLocksRequestListener(request, 
        		mAlarmApplication, 
        		lockIdList, 
        		newLockState, 
        		getClass().getCanonicalName()));
        mAlarmApplication.getRequestProcessor().queueRequest(request);
    }
    
    /**
     * Queues an arming command for the listed partition ids with the wanted ArmingStateEnum.
     * SendArmingCommandForPartitionsRequestListener handles the reply.
     */
    public void sendArmingCommand(ArrayList<Integer> armingStateItems, ArmingStateEnum desiredState) {
		SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(mAlarmApplication.getSelectedCustomerId(),
				armingStateItems,
				desiredState,
				true);
        // Here the last listener argument is the fixed string "Video", where sendLockRequest
        // passes the class name.
        request.setListener(new SendArmingCommandForPartitionsRequestListener(
        		request, 
        		mAlarmApplication,
        		armingStateItems, 
        		desiredState, 
        		"Video"));
        mAlarmApplication.getRequestProcessor().queueRequest(request);
    }

    /**
     * Asks for the partitions and locks tied to the doorbell, using the generic
     * BaseModelRequestListener. handleUpdate forwards the reply to
     * onDoorbellAssociatedItemsResponse, because isUpdateRelevant accepts this request's class.
     */
    public void updatePartitionAndLockItems() {
        GetDoorbellAssociatedItemsRequest request = new GetDoorbellAssociatedItemsRequest(mAlarmApplication.getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, mAlarmApplication));
        mAlarmApplication.getRequestProcessor().queueRequest(request);
    }    

    /**
     * These callbacks are made from handleUpdate, each with the lists taken unchanged from the
     * matching response.
     */
    public interface SecuritySystemClientListener {
        void onLocksListResponse(ArrayList<LockItem> locksList);
        void onSecuritySystemListResponse(ArrayList<ArmingStateItem> armingStateItemList);
        void onDoorbellAssociatedItemsResponse(ArrayList<ArmingStateItem> armingStateItemList, ArrayList<LockItem> lockItemList);
    }

}
