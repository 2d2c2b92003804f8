/*
 * Adds a transaction list to the billing base. The list is null until set and is returned as the
 * same object, and the inherited error message sits alongside it.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * Billing reply listing the customer's transactions.
 */
public class GetTransactionHistoryResponse extends BaseBillingResponse
{
    private ArrayList<TransactionItem> mTransactionItemList;

    public ArrayList<TransactionItem> getTransactionItemList()
    {
        return mTransactionItemList;
    }

    public void setTransactionItemList(ArrayList<TransactionItem> transactionItemList)
    {
        mTransactionItemList = transactionItemList;
    }
}
