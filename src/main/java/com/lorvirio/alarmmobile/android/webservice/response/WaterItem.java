/*
 * Poll item for a water device. It adds a name, a status code and a glyph code to the id inherited
 * from UberPollItem.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class WaterItem extends UberPollItem{
    private String mWaterName;
    private int mWaterStatus;
    private int mWaterGlyph;

    public String getWaterName() {
        return mWaterName;
    }

    public int getWaterStatus() {
        return mWaterStatus;
    }

    public int getWaterGlyph() {
        return mWaterGlyph;
    }

    public void setWaterName(String name) {
        mWaterName = name;
    }

    public void setWaterStatus(int status) {
        mWaterStatus = status;
    }

    public void setWaterGlyph(int glyph) {
        mWaterGlyph = glyph;
    }

    /**
     * Matches on id, name, status and glyph. This item's name must be non-null or the name
     * comparison throws NullPointerException; a null name on the other item just yields false.
     */
    public boolean equals(WaterItem other){
        if(other == null){
            return false;
        }
        else {
            return this == other || (getId() == other.getId() && getWaterName().equals(other.getWaterName()) && getWaterStatus() == other.getWaterStatus() && getWaterGlyph() == other.getWaterGlyph());
        }
    }

}
