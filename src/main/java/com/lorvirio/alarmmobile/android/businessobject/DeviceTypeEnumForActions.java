/*
 * Maps numeric device-type codes used for actions to a display-name, glyph and glyph-color
 * resource. fromInt turns a code into a constant, and the static getters read that constant's
 * resources. Codes with no match come back as UNKNOWN, so they get the unknown string and the help
 * icon.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.net.R;

public enum DeviceTypeEnumForActions {
    /**
     * SHADES, KEYPADS, PICOS and AUDIO_CONTROLLER reuse UNKNOWN's name and help icon, so on screen
     * they look the same as an unknown type. Every entry uses the same black glyph color.
     */
    UNKNOWN(0, R.string.unknown, R.drawable.icn_help, R.color.action_icon_black),
    SECURITY(1, R.string.menu_security, R.drawable.icn_feature_system, R.color.action_icon_black),
    LOCKS(2, R.string.menu_locks, R.drawable.icn_feature_locks, R.color.action_icon_black),
    GARAGE_DOOR(3, R.string.menu_garage, R.drawable.icn_feature_garage, R.color.action_icon_black),
    LIGHTS(4, R.string.menu_lights, R.drawable.icn_feature_lights, R.color.action_icon_black),
    THERMOSTATS(5, R.string.menu_thermostats, R.drawable.icn_feature_thermostat, R.color.action_icon_black),
    SHADES(6, R.string.unknown, R.drawable.icn_help, R.color.action_icon_black),
    KEYPADS(7, R.string.unknown, R.drawable.icn_help, R.color.action_icon_black),
    PICOS(8, R.string.unknown, R.drawable.icn_help, R.color.action_icon_black),
    WATER(9, R.string.scenes_water_valves_text, R.drawable.icn_water_valve_open, R.color.action_icon_black),
    AUDIO_ZONE(10, R.string.menu_audio, R.drawable.icn_sound, R.color.action_icon_black),
    AUDIO_CONTROLLER(11, R.string.unknown, R.drawable.icn_help, R.color.action_icon_black),
    ACCESS_CONTROL_DOOR(12, R.string.menu_access_control, R.drawable.icn_user_control_closed, R.color.action_icon_black);

    /**
     * Numeric code matched by fromInt; the constants have distinct values from 0 to 12.
     */
    private final int deviceTypeValue;
    private final int deviceTypeNameResource;
    private final int deviceTypeGlyphResource;
    private final int deviceTypeGlyphColorResource;

    DeviceTypeEnumForActions(int pDeviceTypeValue, int pDeviceTypeName, int pDeviceTypeGlyphResource, int pDeviceTypeGlyphColorResource) {
        deviceTypeValue = pDeviceTypeValue;
        deviceTypeNameResource = pDeviceTypeName;
        deviceTypeGlyphResource = pDeviceTypeGlyphResource;
        deviceTypeGlyphColorResource = pDeviceTypeGlyphColorResource;
    }

    public int getValue() {
        return deviceTypeValue;
    }

    /**
     * Scans every constant in turn; e.g. 9 returns WATER, while 13 or -1 returns UNKNOWN instead
     * of throwing.
     */
    public static DeviceTypeEnumForActions fromInt(int pDeviceTypeEnumValue) {
        for (DeviceTypeEnumForActions currentEnum : DeviceTypeEnumForActions.values()) {
            if (currentEnum.getValue() == pDeviceTypeEnumValue) {
                return currentEnum;
            }
        }

        return DeviceTypeEnumForActions.UNKNOWN;
    }

    /**
     * Like the two getters below, this takes the constant as an argument and reads its private
     * field directly, so passing null throws NullPointerException.
     */
    public static int getNameResource(DeviceTypeEnumForActions deviceTypeEnum) {
        return deviceTypeEnum.deviceTypeNameResource;
    }

    public static int getFeatureGlyphResource(DeviceTypeEnumForActions deviceTypeEnum) {
        return deviceTypeEnum.deviceTypeGlyphResource;
    }

    public static int getFeatureGlyphColorResource(DeviceTypeEnumForActions deviceTypeEnum) {
        return deviceTypeEnum.deviceTypeGlyphColorResource;
    }

}
