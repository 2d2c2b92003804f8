package com.lorvirio.alarmmobile.android.webservice.request;

import android.annotation.SuppressLint;

/**
 * Holds one light's on/off, dimming and color values, and renders them as a single slcwd XML
 * element for TurnLightsOnOffWithDimmingRequest.
 */
public class SingleLightCommandWithDimming
{
    private int     mLightId;
    private int     mDimmingValue;
    private boolean mIsColorCommandSet;
    private String  mHexColorCode;
    private int     mColorFormat;
    private int     mKelvinPercentage;

    public SingleLightCommandWithDimming(int lightId, int dimmingValue, boolean isColorCommandSet, String hexColorCode, int format, int kelvinPercentage)
    {
        mLightId = lightId;
        mDimmingValue = dimmingValue;
        mIsColorCommandSet = isColorCommandSet;
        mHexColorCode = hexColorCode;
        mColorFormat = format;
        mKelvinPercentage = kelvinPercentage;
    }

    /**
     * No locale is passed here. Every argument is "%d", "%b" or "%s", and these are not the
     * decimal format that locale changes affect.
     */
    @SuppressLint("DefaultLocale")
    public String getCommandXml()
    {
        // The hex code is inserted as-is, and a null hex code is written as the text "null".
        return String.format("<slcwd lid=\"%d\" dv=\"%d\" lccs=\"%b\" hex=\"%s\" format=\"%d\" kp=\"%d\"/>", mLightId, mDimmingValue, mIsColorCommandSet, mHexColorCode, mColorFormat, mKelvinPercentage);
    }
}
