/*
 * Declares one callback that receives a CarIssueItem whose details are to be shown.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;

public interface CarTroubleAdapterInterface {

    void showIssueDetails(CarIssueItem issueItem);
}
