/*
 * A mutable holder that pairs the legend list type of GetEnergyUsageResponse with the image bytes.
 * Both references are stored and returned without copying, so changes through the getters reach
 * the stored objects.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * An energy usage graph: the image as raw bytes and the legend that goes with it.
 */
public class GetEnergyUsageImageResponse extends BaseResponse
{
    private ArrayList<EnergyLegendListItem> mLegend;
    private byte[] mRawBytes;

    public ArrayList<EnergyLegendListItem> getLegend()
    {
        return mLegend;
    }

    public void setLegend(ArrayList<EnergyLegendListItem> legend)
    {
        mLegend = legend;
    }

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    public void setRawBytes(byte[] rawBytes)
    {
        mRawBytes = rawBytes;
    }
}
