package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Builds and sends requests for the Transaction History data.
 */
public interface TransactionHistoryClient extends AlarmClient
{
    /**
     * Build and send the request to get a page of transactions for the Transaction History list.
     *
     * @param customerId
     * @param endingDate The last date that should be represented in this fetch, in UTC.
     * @param startingDate The first date that should be represented in this fetch, in UTC.
     * @param transactionGroup 0 = payment transactions, 1 = bills transactions
     * @param bundle Client bundle
     */
    void doGetTransactionHistoryRequest(int customerId, String endingDate, String startingDate, int transactionGroup, Bundle bundle);

    /**
     * Build and send the request to get a PDF of the requested transaction's details.
     *
     * @param customerId
     * @param transactionGroup The type of the transaction.
     * @param transactionId The ID of the transaction that this PDF should contain.
     * @param bundle Client bundle
     */
    void doGetTransactionPdf(int customerId, int transactionGroup, String transactionId, Bundle bundle);
}
