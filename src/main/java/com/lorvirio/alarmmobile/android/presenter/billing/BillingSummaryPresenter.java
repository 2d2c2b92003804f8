/*
 * Presenter contract for the billing summary screen: loading the summary for a customer,
 * optionally with the progress bar hidden, and exposing a cached response and whether one exists.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.fragment.BillingSummaryView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public interface BillingSummaryPresenter extends AlarmPresenter<BillingSummaryView, BillingSummaryClient> {

    void getBillingSummary(int customerId, boolean hideProgressBar);

    boolean hasCachedResponse();

    GetBillingSummaryResponse getCachedResponse();
}
