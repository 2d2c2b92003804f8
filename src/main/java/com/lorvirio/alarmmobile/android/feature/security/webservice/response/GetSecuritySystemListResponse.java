package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclass of BaseResponse that represents a security system list response
 */
public class GetSecuritySystemListResponse extends BaseResponse {

    /**
     * Panel type.
     */
    private int mPanelType;

    /**
     * ArrayList of ArmingStateItems.
     */
    private ArrayList<ArmingStateItem> mArmingStateItems;

    /**
     * ArrayList of ActiveSensors.
     */
    private ArrayList<ActiveSensor> mActiveSensors;

    /**
     * Maps device id to a corresponding ArmingStateItem.
     */
    private HashMap<Integer, ArmingStateItem> mArmingStateItemsMap;

    public GetSecuritySystemListResponse() {
    }

    /**
     * Copies the fields from the dashboard response. Setting the arming items also builds the
     * device-id lookup map.
     */
    public GetSecuritySystemListResponse(GetDashboardResponse dashboardResponse) {

        setTokenStatus(dashboardResponse.getTokenStatus());
        setPanelType(dashboardResponse.getPanelType());
        setArmingStateItems(dashboardResponse.getArmingStateItems());
        setActiveSensors(dashboardResponse.getActiveSensors());
    }

    /**
     * Gets the panel information.
     *
     * @return The panel type
     */
    public int getPanelType() {
        return mPanelType;
    }

    /**
     * Gets the list of security systems and arming states.
     *
     * @return List of all security systems and current arming states
     */
    public ArrayList<ArmingStateItem> getArmingStateItems() {
        return mArmingStateItems;
    }

    /**
     * Gets the list of active sensors
     *
     * @return list of active sensors
     */
    public ArrayList<ActiveSensor> getActiveSensors() {
        return mActiveSensors;
    }

    /**
     * Sets the panel type
     *
     * @param panelType The panel type to set
     */
    public void setPanelType(int panelType) {
        mPanelType = panelType;
    }

    /**
     * Sets the list of security systems and arming states
     *
     * @param armingStateItems list of arming states
     */
    public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems) {
        mArmingStateItems = armingStateItems;

        // The lookup map is rebuilt for every list, so an empty list finds no item. The list must
        // not be null.
        parseArmingStateItems();
    }

    /**
     * Sets the list of active sensors
     *
     * @param activeSensors List of active sensors
     */
    public void setActiveSensors(ArrayList<ActiveSensor> activeSensors) {
        mActiveSensors = activeSensors;
    }

    /**
     * Finds and returns the arming state item for a given device id.
     *
     * @param id The device id.
     * @return The arming state item if one was found; otherwise, null.
     */
    public ArmingStateItem getArmingStateItemFromId(int id) {
        // Returns null when no item has this device id.
        return mArmingStateItemsMap.get(id);
    }

    /**
     * Parses the arming state items list into a hash map.
     */
    private void parseArmingStateItems() {
        // A new map is built on each call. If two items share a device id, the later one replaces
        // the earlier.
        mArmingStateItemsMap = new HashMap<Integer, ArmingStateItem>();
        for (ArmingStateItem armingStateItem : mArmingStateItems) {
            mArmingStateItemsMap.put(armingStateItem.getDeviceId(), armingStateItem);
        }
    }

    /**
     * Compares the specified return for equality with this one.
     *
     * @param otherResponse The response to compare with.
     * @return True if the responses are equal; otherwise, false.
     */
    public boolean equals(GetSecuritySystemListResponse otherResponse) {
        // This overloads equals for this type only; it does not override Object.equals. Lists are
        // compared item by item, in order.
        boolean isEqual = true;

        if (otherResponse == null) {
            isEqual = false;
        } else if (this == otherResponse) {
            isEqual = true;
        } else if (getPanelType() != otherResponse.getPanelType() ||
                getArmingStateItems().size() != otherResponse.getArmingStateItems().size() ||
                getActiveSensors().size() != otherResponse.getActiveSensors().size()) {
            isEqual = false;
        } else {
            for (int i = 0, size = getArmingStateItems().size(); i < size; i++) {
                if (!getArmingStateItems().get(i).equals(otherResponse.getArmingStateItems().get(i))) {
                    return false;
                }
            }
            for (int i = 0, size = getActiveSensors().size(); i < size; i++) {
                if (!getActiveSensors().get(i).equals(otherResponse.getActiveSensors().get(i))) {
                    return false;
                }
            }
        }

        return isEqual;
    }
}
