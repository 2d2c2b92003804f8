/*
 * Turns transaction history and PDF calls into queued requests, passing the caller's Bundle along
 * so the presenter can read it again when the response arrives. isUpdateRelevant accepts updates
 * only for those two request classes, compared by canonical class name.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionPdfRequest;

/**
 * Builds and sends requests for the Transaction History data.
 */
public class TransactionHistoryClientImpl extends AlarmClientImpl implements TransactionHistoryClient
{
    /**
     * Instantiate a new TransactionHistoryClientImpl.
     *
     * @param alarmApplication Global application context.
     * @param requestProcessor Handles processing of requests in the application.
     * @param listener Listener to receive messages from the client.
     */
    public TransactionHistoryClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requestProcessor, listener);
    }

    /**
     * Matching uses exact canonical names, so any other class name, a subclass included, is
     * reported as not relevant.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName)
    {
        return GetTransactionHistoryRequest.class.getCanonicalName().equals(requestClassName) ||
                GetTransactionPdfRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void doGetTransactionHistoryRequest(int customerId, String endingDate, String startingDate, int transactionGroup, Bundle bundle)
    {
        // Dates are passed through unchanged as strings; per the interface, group 0 is payments
        // and 1 is bills.
        queueBaseModelRequest(new GetTransactionHistoryRequest(customerId, endingDate, startingDate, transactionGroup), bundle);
    }

    @Override
    public void doGetTransactionPdf(int customerId, int transactionGroup, String transactionId, Bundle bundle)
    {
        queueBaseModelRequest(new GetTransactionPdfRequest(customerId, transactionGroup, transactionId), bundle);
    }
}
