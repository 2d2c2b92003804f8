/*
 * Declares what a transaction history screen must offer its TransactionHistoryPresenter: showing
 * and hiding progress, requesting history for a date range and an int type, showing bills and
 * payments, fetching and showing an invoice PDF, reporting server or local errors, and tracking
 * child page fragments by type.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.util.List;

public interface TransactionHistoryView extends AlarmView<TransactionHistoryPresenter> {
    void showProgressBar();

    void hideProgressBar();

    void getTransactionPdf(int linkNumber, String invoiceNumber);

    void showPdfDownloadProgressDialog();

    void dismissProgressDialog();

    void showPdf(byte[] document, String invoiceNumber);

    /**
     * Pairs each child page fragment with an int type, the same kind of value that
     * getTransactionHistory and getCachedTransactions take.
     */
    void registerChildFragment(TransactionHistoryPageFragment fragment, int type);

    void unregisterChildFragment(TransactionHistoryPageFragment fragment, int type);

    void showPaymentDetails(String destination, String amount, String date, String method, boolean isSuccessful,
                            String id, boolean isSent, String note);

    void getTransactionHistory(String startDate, String endDate, int type);

    void displayBills(List<TransactionItem> items);

    void displayPayments(List<TransactionItem> items);

    void showErrorFromServer(String errorMessage);

    void showLocalError();

    List<TransactionItem> getCachedTransactions(int type);
}
