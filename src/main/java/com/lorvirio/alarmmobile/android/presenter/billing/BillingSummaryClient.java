/*
 * Client contract with one call, which fetches the billing summary for a customer id.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface BillingSummaryClient extends AlarmClient {

    void doGetBillingSummaryRequest(int customerId);

}
