/*
 * A mutable pair of strings held in the legend lists of both energy usage responses. Both stay
 * null until set, and the color string is kept as received.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * One entry of the energy usage graph legend: its label and its color as hex RGB without "#".
 */
public class EnergyLegendListItem
{
    private String mText;
    private String mColor;

    public String getText()
    {
        return mText;
    }

    public void setText(String text)
    {
        mText = text;
    }

    public String getColor()
    {
        return mColor;
    }

    public void setColor(String color)
    {
        mColor = color;
    }
}
