/*
 * Holds one light's preset (device id, light value, light format) and renders it as a single
 * self-closing lpi XML element for a request body.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import android.annotation.SuppressLint;

import java.util.Locale;

/**
 * Builds the XML element for a single
 * light preset.
 */
public class LightPresetItem {

    private int mDeviceId;
    private String mLightValue;
    private int mLightFormat;

    public LightPresetItem(final int deviceId,
                           final String lightValue,
                           final int lightFormat) {
        mDeviceId = deviceId;
        mLightValue = lightValue;
        mLightFormat = lightFormat;
    }

    /**
     * Locale.US keeps the %d digits ASCII on any device locale. The light value goes in verbatim
     * through %s, with no escaping, and a null value renders as the text "null".
     */
    @SuppressLint("DefaultLocale")
    public String getCommandXml() {

        return String.format(Locale.US,
                "<lpi did=\"%d\" lv=\"%s\" lf=\"%d\"/>",
                mDeviceId,
                mLightValue,
                mLightFormat);
    }
}
