/*
 * Keeps a per-customer, per-thermostat flag for whether humidity is shown. The flags live in
 * memory as a map from customer id string to a map from thermostat id string to Boolean, and are
 * saved as one JSON string in a private shared preferences file. The constructor loads the stored
 * JSON once, and every later read or write is scoped to the customer id given at construction.
 * Each set rewrites the whole JSON. A thermostat with no entry reads as enabled, and that default
 * is saved at once.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for thermostat related preferences
 */
public class ThermostatPreferencesAdapter {

    /**
     * Wraps the "THERMOSTAT_PREFERENCE_KEY" preferences file, opened with mode 0 (private).
     */
    private BasePreferencesAdapter mBasePreferencesAdapter;
    /**
     * Outer key is the customer id and inner key the thermostat id, both as strings; for example
     * {"12":{"7":true}} means thermostat 7 of customer 12 shows humidity.
     */
    private Map<String, Map<String, Boolean>> mThermostatHumidityDisplaySettings;
    private int mCurrentCustomerId;

    public ThermostatPreferencesAdapter(Context context, int currentCustomerId) {
        mBasePreferencesAdapter = new BasePreferencesAdapter(context.getSharedPreferences("THERMOSTAT_PREFERENCE_KEY", 0));
        this.init(currentCustomerId);
    }

    private void init(int currentCustomerId) {
        mThermostatHumidityDisplaySettings = new HashMap<>();
        // The map must exist before loading because loading fills it; if nothing is stored or
        // parsing fails, it stays empty or partly filled.
        loadThermostatHumidityDisplaySettings();
        mCurrentCustomerId = currentCustomerId;
    }

    public void setThermostatHumidityDisplayEnabled(int thermostatId, boolean enabled) {

        // A customer with no entry gets a fresh inner map, which is only attached to the outer map
        // by the put below.
        Map<String, Boolean> selectedCustomerThermostatsMap = mThermostatHumidityDisplaySettings.get(String.valueOf(mCurrentCustomerId));
        if (selectedCustomerThermostatsMap == null) {
            selectedCustomerThermostatsMap = new HashMap<>();
        }
        selectedCustomerThermostatsMap.put(String.valueOf(thermostatId), enabled);
        mThermostatHumidityDisplaySettings.put(String.valueOf(mCurrentCustomerId), selectedCustomerThermostatsMap);

        // Saves every customer's settings, not only the current customer's.
        saveTheromstatHumidityDisplaySettings();
    }

    public boolean getThermostatHumidityDisplayEnabled(int thermostatId) {

        String currentThermostatKey = String.valueOf(thermostatId);
        String currentCustomerIdKey = String.valueOf(mCurrentCustomerId);
        boolean enabled;

        // Both keys are checked because a missing customer would make the chained get return null
        // and throw on containsKey.
        if (mThermostatHumidityDisplaySettings.containsKey(currentCustomerIdKey)
                && mThermostatHumidityDisplaySettings.get(currentCustomerIdKey).containsKey(currentThermostatKey)) {

            enabled = mThermostatHumidityDisplaySettings.get(currentCustomerIdKey).get(currentThermostatKey);
        } else {
            // This getter can write to preferences: an unknown thermostat is stored as true before
            // true is returned.
            setThermostatHumidityDisplayEnabled(thermostatId, true);
            enabled = true;
        }

        return enabled;
    }

    private void loadThermostatHumidityDisplaySettings() {

        // A null default means no stored settings, and the load then does nothing.
        String storedJson = mBasePreferencesAdapter.getString("THERMOSTAT_HUMIDITY_DISPLAY_SETTINGS_KEY", null);

        // Any exception while parsing ends the load; customers already put into the map stay
        // there.
        try {

            if (storedJson != null) {

                JSONObject allHumidityDisplaySettings = new JSONObject(storedJson);
                Iterator<String> customerIds = allHumidityDisplaySettings.keys();

                while (customerIds.hasNext()) {
                    String currentCustomerId = customerIds.next();
                    HashMap<String, Boolean> humidityDisplaySettingsForCustomer = new HashMap<>();

                    JSONObject json = allHumidityDisplaySettings.getJSONObject(currentCustomerId);
                    Iterator<String> keys = json.keys();

                    while (keys.hasNext()) {
                        String currentThermostatId = keys.next();
                        // The value goes through toString and Boolean.valueOf, so only text equal
                        // to "true" (any case) becomes true. Ids are trimmed so they match the
                        // String.valueOf keys used by the getter and setter.
                        humidityDisplaySettingsForCustomer.put(currentThermostatId.trim(), Boolean.valueOf(json.get(currentThermostatId).toString()));
                    }

                    mThermostatHumidityDisplaySettings.put(currentCustomerId.trim(), humidityDisplaySettingsForCustomer);
                }
            }
        } catch (Exception e) {
            // Unreadable stored settings are ignored
        }
    }

    private void saveTheromstatHumidityDisplaySettings() {

        JSONObject allCustomerHumidityPreferences = new JSONObject();

        try {

            for (String customerId : mThermostatHumidityDisplaySettings.keySet()) {
                // Each inner map becomes a nested JSON object, giving the same two-level shape
                // that the load reads back.
                allCustomerHumidityPreferences.put(customerId.trim(), new JSONObject(mThermostatHumidityDisplaySettings.get(customerId)));
            }
        } catch (JSONException e) {

        }

        // This is written even after a JSONException, so only the customers added before the
        // failure are saved.
        String jsonString = allCustomerHumidityPreferences.toString();
        mBasePreferencesAdapter.putString("THERMOSTAT_HUMIDITY_DISPLAY_SETTINGS_KEY", jsonString);
    }
}
