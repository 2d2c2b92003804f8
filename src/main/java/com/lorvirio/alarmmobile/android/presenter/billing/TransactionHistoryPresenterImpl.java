/*
 * Fetches pages of payment or bill transactions and transaction PDFs through the client, then
 * feeds the results to the view. Each request carries a Bundle holding the group or the PDF
 * filename, which comes back in onUpdate and tells the handler where the data belongs. Pages are
 * appended to one of two in-memory lists, and after each page the whole accumulated list is shown
 * again. Every view call is null-checked, so a response that arrives after the view detaches still
 * updates the lists.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.TransactionHistoryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTransactionPdfRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionPdfResponse;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates retrieval and display of data related to the app's Transaction History display.
 */
public class TransactionHistoryPresenterImpl extends AlarmPresenterImpl<TransactionHistoryView, TransactionHistoryClient> implements TransactionHistoryPresenter
{
    /**
     * Transactions retrieved so far, per transaction group.
     */
    private List<TransactionItem> mCachedPaymentList = new ArrayList<>();
    /**
     * Holds group 1 (bills) while mCachedPaymentList holds group 0; both lists only grow, since
     * nothing in this class clears them.
     */
    private List<TransactionItem> mCachedBillList = new ArrayList<>();

    /**
     * Instantiate a presenter for the TransactionHistory feature.
     *
     * @param alarmApplication Global application context.
     */
    public TransactionHistoryPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    protected TransactionHistoryClient createClient()
    {
        return new TransactionHistoryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * The progress bar appears only with a view attached, but the request is sent either way.
     */
    @Override
    public void getTransactionHistory(int customerId, String endDateUtc, String startDateUtc, int transactionGroup)
    {
        if (getView() != null)
        {
            getView().showProgressBar();
        }

        Bundle bundle = new Bundle();
        // The response handler reads the group from this Bundle to pick which list receives the
        // page.
        bundle.putInt("transaction_group", transactionGroup);
        getClient().doGetTransactionHistoryRequest(customerId, endDateUtc, startDateUtc, transactionGroup, bundle);
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the cache; any group other
     * than 0 or 1 gets an empty list.
     */
    @Override
    public List<TransactionItem> getCachedTransactions(int transactionGroupId)
    {
        if(transactionGroupId == 0)
        {
            return new ArrayList<>(mCachedPaymentList);
        }
        else if(transactionGroupId == 1)
        {
            return new ArrayList<>(mCachedBillList);
        }
        else
        {
            return new ArrayList<>();
        }
    }

    @Override
    public void getTransactionPdf(int customerId, int transactionGroup, String transactionId, String filename)
    {
        if (getView() != null)
        {
            getView().showPdfDownloadProgressDialog();
        }
        // The filename travels in the Bundle and is handed to showPdf when the bytes arrive.
        Bundle bundle = new Bundle();
        bundle.putString("pdf_filename", filename);
        getClient().doGetTransactionPdf(customerId, transactionGroup, transactionId, bundle);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T baseModel, Bundle bundle)
    {
        if (baseModel instanceof GetTransactionHistoryResponse)
        {
            handleGetTransactionHistoryResponse((GetTransactionHistoryResponse) baseModel, bundle);
        }
        else if (baseModel instanceof GetTransactionPdfResponse)
        {
            handleGetTransactionPdfResponse((GetTransactionPdfResponse) baseModel, bundle);
        }
    }

    /**
     * Extract the new page of transaction items from GetTransactionHistoryResponse and add them to
     * our record of transactions that have been retrieved, then send that up to the view for
     * display.
     *
     * @param getRes The result of our GetTransactionHistory request.
     */
    private void handleGetTransactionHistoryResponse(GetTransactionHistoryResponse getRes, Bundle bundle)
    {
        // An error response leaves both lists untouched.
        if (!getRes.isSuccess())
        {
            if (getView() != null)
            {
                getView().hideProgressBar();
                getView().showErrorFromServer(getRes.getErrorMessage());
            }
        }
        else
        {
            List<TransactionItem> transactionItemList = getRes.getTransactionItemList();

            // An empty page is treated as the end of the history: the bar is hidden and the list
            // is not shown again.
            if (transactionItemList.isEmpty())
            {
                AlarmLogger.i("No more transactions available");

                if (getView() != null)
                {
                    getView().hideProgressBar();
                }
            }
            else
            {
                // getInt yields 0 when the key is absent, which files the page under payments; for
                // any group other than 0 or 1 the page is dropped and no view call is made.
                int transactionGroupId = bundle.getInt("transaction_group");

                if(transactionGroupId == 0){
                    mCachedPaymentList.addAll(transactionItemList);

                    if (getView() != null)
                    {
                        getView().hideProgressBar();
                        // The cache list itself is passed, not a copy.
                        getView().displayPayments(mCachedPaymentList);
                    }
                }
                else if(transactionGroupId == 1)
                {
                    mCachedBillList.addAll(transactionItemList);

                    if (getView() != null)
                    {
                        getView().hideProgressBar();
                        getView().displayBills(mCachedBillList);
                    }
                }
            }
        }
    }

    /**
     * Extract the PDF file contained in GetTransactionPdfResponse and send that up to the view for
     * display.
     *
     * @param getRes The result of our GetTransactionPdf request.
     */
    private void handleGetTransactionPdfResponse(GetTransactionPdfResponse getRes, Bundle bundle)
    {
        if (!getRes.isSuccess())
        {
            if (getView() != null)
            {
                getView().dismissProgressDialog();
                getView().showErrorFromServer(getRes.getErrorMessage());
            }
        }
        else
        {
            byte[] pdfRawBytes = getRes.getRawBytes();

            // A null or empty byte array is treated as no PDF: only the dialog is dismissed, with
            // no error shown.
            if (pdfRawBytes == null || pdfRawBytes.length == 0)
            {
                AlarmLogger.i("PDF does not exist");
                if (getView() != null)
                {
                    getView().dismissProgressDialog();
                }
            }
            else
            {
                String filename = bundle.getString("pdf_filename");

                if (getView() != null)
                {
                    getView().dismissProgressDialog();
                    getView().showPdf(pdfRawBytes, filename);
                }
            }
        }
    }

    /**
     * Progress UI ends only for a request that has already been retried; before that it stays up
     * while the retry is pending. The superclass shows the no-connection dialog only while a view
     * is attached.
     */
    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T token)
    {
        if (getView() != null)
        {
            if (token instanceof GetTransactionHistoryRequest)
            {
                if (token.hasRetried())
                {
                    getView().hideProgressBar();
                }
            }
            else if (token instanceof GetTransactionPdfRequest)
            {
                if (token.hasRetried())
                {
                    // No connection, no PDF.
                    getView().dismissProgressDialog();
                }
            }
            // Call super to handle display of no connection dialog
            super.onNoConnection(token);
        }
    }

    /**
     * Shows the progress indicator again for the retried request, identified by canonical class
     * name; other names do nothing.
     */
    @Override
    public void onRetryDialogConfirmed(String requestClass)
    {
        if (getView() != null)
        {
            if (GetTransactionHistoryRequest.class.getCanonicalName().equals(requestClass))
            {
                getView().showProgressBar();
            }
            else if (GetTransactionPdfRequest.class.getCanonicalName().equals(requestClass))
            {
                getView().showPdfDownloadProgressDialog();
            }
        }

    }
}
