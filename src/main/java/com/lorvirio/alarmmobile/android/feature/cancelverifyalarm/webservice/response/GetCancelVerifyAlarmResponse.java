/*
 * Status response telling whether an alarm is pending, either parsed directly or built from a
 * dashboard reply.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

/**
 * Response from getting status on whether an alarm is pending.
 */
public class GetCancelVerifyAlarmResponse extends BaseCancelVerifyResponse {

    public GetCancelVerifyAlarmResponse() {
        super();
    }

    /**
     * This copies the token status and pending alarm from a dashboard reply, so that data can be
     * used without a separate status request. A null argument throws.
     */
    public GetCancelVerifyAlarmResponse(GetDashboardResponse pDashboardResponse) {
        super();

        setTokenStatus(pDashboardResponse.getTokenStatus());
        setCancelableAlarm(pDashboardResponse.getCancelableAlarm());
    }
}
