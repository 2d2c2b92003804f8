/*
 * Turns each saved-clips client call into one web-service request object and hands it to the
 * inherited queueBaseModelRequest, tagging the extra Bundle where given. isUpdateRelevant then
 * says which request classes this client reacts to. Together they keep requests sent here and
 * updates accepted here to the same four request types, so a new request type needs a method here
 * and an entry in isUpdateRelevant.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DonateSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ProtectSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest;

import java.util.Set;

public class SavedClipsVideoClientImpl extends AlarmClientImpl implements SavedClipsVideoClient{
    public SavedClipsVideoClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener clientListener) {
        super(application, requestProcessor, clientListener);
    }

    @Override
    public void doGetSavedClipsHistoryRequest(int customerId, final ClipFilterNew selectedFilters, Bundle extra) {
        // The filter carries time frame, protected-only flag and video filter type as built by the
        // presenter; the extra Bundle is queued with the request so the caller can match the reply
        // to the filter it asked for.
        SavedClipsHistoryRequest getSavedClipsHistoryRequest = new SavedClipsHistoryRequest(customerId, selectedFilters);
        queueBaseModelRequest(getSavedClipsHistoryRequest, extra);
    }

    @Override
    public void doProtectSavedClipsRequest(int customerId, Set<Long> clipIds, boolean protect, Bundle extra) {
        // The same request class covers both directions; protect false means unprotect, and the
        // presenter's Bundle repeats the ids and flag so its response handler can patch local
        // items.
        ProtectSavedClipsRequest protectSavedClipsRequest = new ProtectSavedClipsRequest(customerId, clipIds, protect);
        queueBaseModelRequest(protectSavedClipsRequest,extra);
    }

    @Override
    public void doDeleteSavedClipsRequest(int customerId, Set<Long> clipIds) {
        DeleteSavedClipsRequest deleteSavedClipsRequest = new DeleteSavedClipsRequest(customerId, clipIds);
        // No extra is queued here, so the delete reply carries no clip ids and the presenter
        // reloads the whole history instead.
        queueBaseModelRequest(deleteSavedClipsRequest);
    }

    @Override
    public void doDonateSavedClipsRequest(int customerId, Set<Long> clipIds, Bundle extra) {
        DonateSavedClipsRequest donateSavedClipsRequest = new DonateSavedClipsRequest(customerId, clipIds);
        queueBaseModelRequest(donateSavedClipsRequest,extra);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches on the canonical class name string, so a renamed or subclassed request type no
        // longer matches unless added to this list.
        return SavedClipsHistoryRequest.class.getCanonicalName().equals(requestClass) ||
                ProtectSavedClipsRequest.class.getCanonicalName().equals(requestClass) ||
                DeleteSavedClipsRequest.class.getCanonicalName().equals(requestClass) ||
                DonateSavedClipsRequest.class.getCanonicalName().equals(requestClass);
    }
}
