package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A water sensor; it has the same id, name, status and glyph as the other water devices.
 */
public class WaterSensorItem extends WaterItem {
}
