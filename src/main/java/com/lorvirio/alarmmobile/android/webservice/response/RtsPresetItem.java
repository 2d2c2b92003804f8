/*
 * Holds a setpoint type and a semicolon-separated string of ids, and keeps a parsed integer list
 * of those ids in step with the string.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;

public class RtsPresetItem {

    private int setpointType;
    private String selectedRts;
    private ArrayList<Integer> selectedRtsList;

    public int getSetpointType() {
        return setpointType;
    }

    public void setSetpointType(int setpointType) {
        this.setpointType = setpointType;
    }

    public String getSelectedRts() {
        return selectedRts;
    }

    /**
     * Setting the string rebuilds selectedRtsList at once, so the two never disagree. Before the
     * first call, the list is null.
     */
    public void setSelectedRts(String selectedRts) {
        this.selectedRts = selectedRts;
        parseSelectedRts();
    }

    public ArrayList<Integer> getSelectedRtsList() {
        return selectedRtsList;
    }

    /**
     * Splits on ';' and parses each part, so "3;7;12" gives [3, 7, 12]. A trailing separator, as
     * in "3;7;", is dropped by split. A null or empty string gives an empty list. An empty middle
     * part, as in "3;;7", makes Integer.parseInt throw NumberFormatException.
     */
    private void parseSelectedRts()
    {
        selectedRtsList  = new ArrayList<Integer>();

        if(!StringUtils.isNullOrEmpty(getSelectedRts()))
        {
            String[] ids = getSelectedRts().split(";");
            for(String id : ids)
            {
                selectedRtsList.add(Integer.parseInt(id));
            }
        }
    }
}
