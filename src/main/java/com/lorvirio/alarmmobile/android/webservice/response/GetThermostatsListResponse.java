/*
 * Carries thermostats and remote temperature sensors. Each list setter also builds a map from id
 * to item, so callers can fetch one by id. The dashboard constructor sets both lists, and the
 * list-wise equals compares them by size first and then index by index.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.HashMap;

public class GetThermostatsListResponse extends BaseResponse {

    private ArrayList<ThermostatItem> mThermostatsList;
    private ArrayList<RemoteTemperatureSensorItem> mRemoteTemperatureSensorsList;

    private HashMap<Integer, RemoteTemperatureSensorItem> mRemoteTemperatureSensorMap;
    private HashMap<Integer, ThermostatItem> mThermostatsMap;

    public GetThermostatsListResponse() {
    }

    /**
     * Both dashboard lists must be non-null, because each setter walks its list to build the map.
     */
    public GetThermostatsListResponse(GetDashboardResponse response) {
        super();

        setTokenStatus(response.getTokenStatus());
        setThermostatsList(response.getThermostatItems());
        setRemoteTemperatureSensorsList(response.getRemoteTemperatureSensorItems());
    }

    public ArrayList<ThermostatItem> getThermostatsList() {
        return mThermostatsList;
    }

    public ArrayList<RemoteTemperatureSensorItem> getRemoteTemperatureSensorsList() {
        return mRemoteTemperatureSensorsList;
    }

    public HashMap<Integer, RemoteTemperatureSensorItem> getRemoteTemperatureSensorsMap() {
        return mRemoteTemperatureSensorMap;
    }

    public HashMap<Integer, ThermostatItem> getThermostatsMap() {
        return mThermostatsMap;
    }

    /**
     * Each call replaces the thermostat map, keyed by getId. A repeated id keeps the later item,
     * so the map can hold fewer entries than the list.
     */
    public void setThermostatsList(ArrayList<ThermostatItem> thermostatsList) {
        this.mThermostatsList = thermostatsList;

        mThermostatsMap = new HashMap<>();
        for (int i = 0; i < thermostatsList.size(); i++) {
            mThermostatsMap.put(thermostatsList.get(i).getId(), thermostatsList.get(i));
        }
    }

    public void setRemoteTemperatureSensorsList(
            ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorsList) {
        this.mRemoteTemperatureSensorsList = remoteTemperatureSensorsList;

        // Sensors are keyed by getDeviceId rather than getId, and a repeated device id also keeps
        // the later item.
        mRemoteTemperatureSensorMap = new HashMap<>();
        for (int i = 0; i < remoteTemperatureSensorsList.size(); i++) {
            mRemoteTemperatureSensorMap.put(remoteTemperatureSensorsList.get(i).getDeviceId(), remoteTemperatureSensorsList.get(i));
        }
    }

    /**
     * Order-sensitive, so the same items in another order are not equal. Sizes are checked first,
     * which keeps the index loops within the other response's lists.
     */
    public boolean equals(GetThermostatsListResponse other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (this.getThermostatsList().size() != other.getThermostatsList().size()) {
            return false;
        } else if (this.getRemoteTemperatureSensorsList().size() != other.getRemoteTemperatureSensorsList().size()) {
            return false;
        } else {
            for (int i = 0; i < getThermostatsList().size(); i++) {
                if (!this.getThermostatsList().get(i).equals(other.getThermostatsList().get(i))) {
                    return false;
                }
            }

            for (int i = 0; i < getRemoteTemperatureSensorsList().size(); i++) {
                if (!this.getRemoteTemperatureSensorsList().get(i).equals(
                        other.getRemoteTemperatureSensorsList().get(i))) {
                    return false;
                }
            }

            return true;
        }
    }
}
