/*
 * Holds one light's on/off, dimming and colour command and renders it as a single self-closing XML
 * element. A lights request embeds that element in its command list. All values are set in the
 * constructor, and getCommandXml only reads them.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import android.annotation.SuppressLint;

import java.util.Locale;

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
     * Locale.US is passed here so that "%d" values are always written with ASCII digits,
     * whatever the device default locale is.
     */
    @SuppressLint("DefaultLocale")
    public String getCommandXml()
    {
        // %b writes "true" or "false". The hex code goes in through %s, so a null code appears as
        // the text "null".
        return String.format(Locale.US, "<slcwd lid=\"%d\" dv=\"%d\" lccs=\"%b\" hex=\"%s\" format=\"%d\" kp=\"%d\"/>", mLightId, mDimmingValue, mIsColorCommandSet, mHexColorCode, mColorFormat, mKelvinPercentage);
    }
}
