package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.TransactionHistoryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.util.List;

/**
 * Coordinates retrieval and display of data related to the app's Transaction History display.
 */
public interface TransactionHistoryPresenter extends AlarmPresenter<TransactionHistoryView, TransactionHistoryClient>
{
    /**
     * Makes a request for the next page of transactions in the list.
     * @param customerId
     * @param endDateUtc
     * @param startDateUtc
     * @param transactionGroup 0 = payment transactions, 1 = bills transactions
     */
    void getTransactionHistory(int customerId, String endDateUtc, String startDateUtc, int transactionGroup);

    /**
     * Returns a copy of the transaction list previously downloaded by getTransactionHistory.
     * @param transactionGroupId
     */
    List<TransactionItem> getCachedTransactions(int transactionGroupId);

    /**
     * Makes a request for a PDF of the transaction's details.
     * @param customerId
     * @param transactionGroup The type of the transaction.
     * @param transactionId
     * @param filename
     */
    void getTransactionPdf(int customerId, int transactionGroup, String transactionId, String filename);
}
