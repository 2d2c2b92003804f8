/*
 * Maps an event history item to the drawable resource id used as its icon. The one-argument
 * overload takes the device type from the item itself, while the two-argument overload lets a
 * caller supply one, and both end in the same lookup: first the event source, then the event type
 * id, and for a few type ids also the device type. Any type id without a case falls back to the
 * warning glyph.
 */
package com.lorvirio.alarmmobile.android.feature.history;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

public class HistoryHelper {


    /**
     * Uses the item's own device type; call the two-argument form to render the item as if it came
     * from another device type.
     */
    public static int getEventGlyph(EventHistoryItem eventHistoryItem) {
        return getEventGlyph(eventHistoryItem, eventHistoryItem.getDeviceType());
    }


    public static int getEventGlyph(EventHistoryItem eventHistoryItem, int deviceType) {
        // Events with source "C" always get the tap glyph
        if (eventHistoryItem.getEventSource().equals("C")) {
            return R.drawable.icn_tap;
        }

        // Type ids that share a glyph fall through to one return. The nested device-type checks
        // run only for ids 0, 15 and 92, and each of those ends in its own default return, so they
        // never reach the final fallback.
        switch (eventHistoryItem.getEventTypeId()) {
            case -1:
            case 2:
            case 42:
                return R.drawable.color_picker_pointer_gone;
            // For example, type 0 with device type 30 returns the motion-idle glyph, while type 0
            // with device type 5 passes every check and returns the sensor-closed glyph.
            case 0:
                if (deviceType == 2 || deviceType == 30) {
                    return R.drawable.icn_motion_idle;
                }
                if (deviceType == 36) {
                    return R.drawable.icn_garage_closed;
                }
                if (deviceType == 46) {
                    return R.drawable.icn_car_stop;
                }
                if (deviceType == 19) {
                    return R.drawable.icn_glassbreak_idle;
                }
                return R.drawable.icn_sensor_closed;
            case 8:
                return R.drawable.icn_system_disarmed;
            case 9:
                return R.drawable.icn_system_armed_stay;
            case 10:
            case 74:
                return R.drawable.icn_system_armed_away;
            // Same device-type checks as type 0 but in a different order, and device type 11 maps
            // to motion-active here even though under type 0 it falls through to the sensor-closed
            // glyph.
            case 15:
                if (deviceType == 36) {
                    return R.drawable.icn_garage_open;
                }

                if (deviceType == 2 || deviceType == 30 || deviceType == 11) {
                    return R.drawable.icn_motion_active;
                }

                if (deviceType == 46) {
                    return R.drawable.icn_car_start;
                }

                if (deviceType == 19) {
                    return R.drawable.icn_glassbreak_active;
                }

                return R.drawable.icn_sensor_open;
            // For these ids the glyph comes from the item's own business-hour lookup, called with
            // false, rather than from this table.
            case 47:
            case 48:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 177:
                return eventHistoryItem.getBusinessHourEventTypeGlyph(false);
            case 55:
                return R.drawable.icn_check;
            case 56:
                return R.drawable.icn_close;
            case 71:
            case 76:
                return R.drawable.icn_video;
            case 90:
                return R.drawable.icn_lock_unlocked;
            case 91:
                return R.drawable.icn_lock_locked;
            case 92:
                // Only device type 73 changes the result here; otherwise type 92 shares the
                // unlocked glyph with type 90.
                if (deviceType == 73) {
                    return R.drawable.icn_user_control_access;
                }
                return R.drawable.icn_lock_unlocked;
            case 93:
                return R.drawable.icn_lock;

            case 94:
            case 95:
            case 105:
                return R.drawable.icn_thermostat;
            case 99:
                return R.drawable.icn_image_sensor;
            // Type 100 returns the same sensor-open glyph as the default branch of type 15, but
            // with no device-type check.
            case 100:
                return R.drawable.icn_sensor_open;
            case 113:
                return R.drawable.icn_system_armed_night;
            case 136:
                return R.drawable.icn_button_press;
            case 137:
                return R.drawable.icn_car_lowfuel;
            case 142:
                return R.drawable.icn_car_lowbattery;
            case 143:
                return R.drawable.icn_car_battery;
            case 144:
            case 145:
            case 147:
                return R.drawable.icn_car;
            case 146:
                return R.drawable.icn_car_checkengine;
            case 148:
                return R.drawable.icn_car_unauthorized;
            case 149:
                return R.drawable.icn_car_speed;
            case 150:
                return R.drawable.icn_car_acceleration;
            case 151:
                return R.drawable.icn_car_hardbrake;
            case 180:
                return R.drawable.icn_user_control_denied;
            case 181:
                return R.drawable.icn_warning;
            case 182:
                return R.drawable.icn_buzz_open;
        }

        // Reached for any type id without a case; type 181 returns this same warning glyph
        // explicitly.
        return R.drawable.icn_warning;
    }
}
