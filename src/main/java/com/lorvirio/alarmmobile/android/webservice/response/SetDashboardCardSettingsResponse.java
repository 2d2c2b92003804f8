/*
 * Command response that carries a list of dashboard card settings. After the base command
 * processing runs, it wraps itself in a new GetDashboardCardSettingsResponse and processes that as
 * well, so a set result also goes through the get-response handling.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public class SetDashboardCardSettingsResponse extends BaseCommandResponse {
    private ArrayList<DashboardCardListItem> mDashboardCardSettingsList;

    public ArrayList<DashboardCardListItem> getDashboardCardSettingsList() {
        return mDashboardCardSettingsList;
    }

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> dashboardCardSettingsList) {
        this.mDashboardCardSettingsList = dashboardCardSettingsList;
    }

    public SetDashboardCardSettingsResponse() {
        super();
    }

    @Override
    public void process(AlarmApplication app, ModelManager manager) {
        // Base command handling runs before the get-style processing below.
        super.process(app, manager);
        GetDashboardCardSettingsResponse getResponse = new GetDashboardCardSettingsResponse(this);
        getResponse.process(app, manager);
    }

}
