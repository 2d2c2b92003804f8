/*
 * Wraps the dashboard card settings list together with a token status. It is filled from either a
 * dashboard response or a set-settings response, both through one shared private helper. Its
 * equals compares only the card lists, position by position.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetDashboardCardSettingsResponse extends BaseResponse
{
    private ArrayList<DashboardCardListItem> mDashboardCardSettingsList;

    public GetDashboardCardSettingsResponse() { }

    public GetDashboardCardSettingsResponse(final GetDashboardResponse dashboardResponse)
    {
        setTokenStatusAndCardSettingsList(dashboardResponse.getTokenStatus(), dashboardResponse.getDashboardCardSettings());
    }

    public GetDashboardCardSettingsResponse(final SetDashboardCardSettingsResponse setDashboardCardSettingsResponse)
    {
        setTokenStatusAndCardSettingsList(setDashboardCardSettingsResponse.getTokenStatus(), setDashboardCardSettingsResponse.getDashboardCardSettingsList());
    }

    /**
     * Both constructors route through here, so they fill the same two fields in the same order.
     */
    private void setTokenStatusAndCardSettingsList(final int tokenStatus, final ArrayList<DashboardCardListItem> cardSettingsList)
    {
        setTokenStatus(tokenStatus);
        setDashboardCardSettingsList(cardSettingsList);
    }

    public ArrayList<DashboardCardListItem> getDashboardCardSettingsList()
    {
        return mDashboardCardSettingsList;
    }

    public void setDashboardCardSettingsList(final ArrayList<DashboardCardListItem> dashboardCardSettingsList)
    {
        mDashboardCardSettingsList = dashboardCardSettingsList;
    }

    /**
     * Takes this class rather than Object, so it overloads Object.equals and is chosen only when
     * the argument's static type is this class; token status plays no part in the comparison.
     */
    public boolean equals(final GetDashboardCardSettingsResponse dashboardCardSettingsResponse)
    {
        if (dashboardCardSettingsResponse == null)
        {
           return false;
        }

        if (this == dashboardCardSettingsResponse)
        {
            return true;
        }

        // Sizes must match first so the indexed loop stays in bounds; for example, [A,B] against
        // [A,C] passes the size check and then returns false at index 1.
        if(getDashboardCardSettingsList().size() == dashboardCardSettingsResponse.getDashboardCardSettingsList().size())
        {
            for(int index = 0, listSize = getDashboardCardSettingsList().size(); index < listSize; index++)
            {
                if(!getDashboardCardSettingsList().get(index).equals(dashboardCardSettingsResponse.getDashboardCardSettingsList().get(index)))
                {
                    return false;
                }
            }
        }
        else
        {
            return false;
        }

        // Reached only when every position matched, which includes two empty lists.
        return true;
    }
}
