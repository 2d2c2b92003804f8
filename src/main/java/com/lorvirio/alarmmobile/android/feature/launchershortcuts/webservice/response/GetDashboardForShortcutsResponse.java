/*
 * Dashboard response that always reports it should not be cached and otherwise behaves as
 * GetDashboardResponse.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

public class GetDashboardForShortcutsResponse extends GetDashboardResponse {
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
