/*
 * A mutable holder for the legend alone, null until set. GetEnergyUsageImageResponse carries the
 * same legend type plus the image bytes.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The XML part of an energy usage graph reply: the legend of the graph image that follows it.
 */
public class GetEnergyUsageResponse extends BaseResponse
{
    private ArrayList<EnergyLegendListItem> mLegend;

    public ArrayList<EnergyLegendListItem> getLegend()
    {
        return mLegend;
    }

    public void setLegend(ArrayList<EnergyLegendListItem> legend)
    {
        mLegend = legend;
    }
}
