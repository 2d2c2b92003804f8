/*
 * Queues a billing-summary request for a customer through the inherited client, without an extras
 * Bundle. isUpdateRelevant accepts updates only for that request class, matched by canonical name.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetBillingSummaryRequest;

public class BillingSummaryClientImpl extends AlarmClientImpl implements BillingSummaryClient {

    public BillingSummaryClientImpl(AlarmApplication alarmApplication, IRequestProcessor processor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, processor, listener);
    }

    @Override
    public void doGetBillingSummaryRequest(int customerId) {
        GetBillingSummaryRequest request = new GetBillingSummaryRequest(customerId);
        // Uses the single-argument overload, so no extras travel with this request.
        queueBaseModelRequest(request);
    }

    @Override
    public boolean isUpdateRelevant(String requestCanonicalName) {
        // Any other canonical name, or null, gives false.
        return GetBillingSummaryRequest.class.getCanonicalName().equals(requestCanonicalName);
    }
}
