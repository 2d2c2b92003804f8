/*
 * Reuses the thermostat permission rules unchanged for the temperature-sensors card.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.permission.ThermostatsPermissionsChecker;

public class TemperatureSensorsPermissionChecker extends ThermostatsPermissionsChecker
{
}
