/*
 * Holds one geo-fence (ID, name, customer, center, inside and outside radii), converts it to and
 * from a JSONObject, and tests a Location against it. serialize and the JSONObject constructor use
 * the same seven keys, so a round trip restores every field. isInside and isOutside use separate
 * radii and only isOutside counts the location's accuracy, so a point can be neither inside nor
 * outside. equals compares all seven fields.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item describing a single geo-fence.
 *
 */
public class GeoFenceItem
{
    private long mFenceId;
    private String mFenceName;
    private int mCustomerId;
    private double mCenterLatitude;
    private double mCenterLongitude;
    private int mInsideRadiusMeters;
    /**
     * Read only by isOutside, serialize and equals; there is no getter for it.
     */
    private int mOutsideRadiusMeters;

    /**
     * Leaves the numeric fields at zero and the name null until the setters fill them.
     */
    public GeoFenceItem()
    {
    }

    public JSONObject serialize()
    {
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("fenceId", mFenceId);
            jsonObject.put("fenceName", mFenceName);
            jsonObject.put("customerId", mCustomerId);
            jsonObject.put("centerLatitude", mCenterLatitude);
            jsonObject.put("centerLongitude", mCenterLongitude);
            jsonObject.put("insideRadiusMeters", mInsideRadiusMeters);
            jsonObject.put("outsideRadiusMeters", mOutsideRadiusMeters);
        }
        catch (JSONException e)
        {
        }

        return jsonObject;
    }

    /**
     * Fields are read in key order. If a key is missing or has the wrong type, the getter throws,
     * the stack trace is printed, and that field and every later one keep their defaults (0 or
     * null).
     */
    public GeoFenceItem(JSONObject jsonObject)
    {
        try
        {
            mFenceId = jsonObject.getLong("fenceId");
            mFenceName = jsonObject.getString("fenceName");
            mCustomerId = jsonObject.getInt("customerId");
            mCenterLatitude = jsonObject.getDouble("centerLatitude");
            mCenterLongitude = jsonObject.getDouble("centerLongitude");
            mInsideRadiusMeters = jsonObject.getInt("insideRadiusMeters");
            mOutsideRadiusMeters = jsonObject.getInt("outsideRadiusMeters");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public long getFenceId() { return mFenceId; }
    public String getFenceName() { return mFenceName; }
    public double getCenterLatitude() { return mCenterLatitude; }
    public double getCenterLongitude() { return mCenterLongitude; }
    public int getInsideRadiusMeters() {
        return mInsideRadiusMeters;
    }

    public void setFenceId(long fenceId) {
        mFenceId = fenceId;
    }
    public void setFenceName(String fenceName) {
        mFenceName = fenceName;
    }
    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }
    public void setCenterLatitude(double centerLatitude) {
        mCenterLatitude = centerLatitude;
    }
    public void setCenterLongitude(double centerLongitude) {
        mCenterLongitude = centerLongitude;
    }
    public void setInsideRadiusMeters(int insideRadiusMeters) {
        mInsideRadiusMeters = insideRadiusMeters;
    }
    public void setOutsideRadiusMeters(int outsideRadiusMeters) {
        mOutsideRadiusMeters = outsideRadiusMeters;
    }

    /**
     * Strictly below the radius: with an inside radius of 100 m, a point 80 m from the center is
     * inside, but one exactly 100 m away is not.
     */
    public boolean isInside(Location location)
    {
        float[] distance = new float[1];
        // distanceBetween writes the distance in meters into distance[0].
        Location.distanceBetween(
                this.getCenterLatitude(), this.getCenterLongitude(),
                location.getLatitude(), location.getLongitude(),
                distance
        );

        // Inside when the distance from the center is below the inside radius.
        return distance[0] < this.getInsideRadiusMeters();
    }

    /**
     * With an outside radius of 150 m and an accuracy of 20 m, the distance must exceed 170 m. A
     * point 160 m away is therefore neither outside nor, with an inside radius of 100, inside.
     */
    public boolean isOutside(Location location)
    {
        float[] distance = new float[1];
        float accuracy = location.getAccuracy();
        Location.distanceBetween(
                this.getCenterLatitude(), this.getCenterLongitude(),
                location.getLatitude(), location.getLongitude(),
                distance);

        // Outside only when the distance exceeds the outside radius plus the location accuracy.
        return distance[0] > this.mOutsideRadiusMeters + accuracy;
    }

    @Override
    public boolean equals(Object object)
    {
        // Doubles are compared with ==, and the name is compared in a null-safe way, so two null
        // names count as equal.
        return this == object ||
               object instanceof GeoFenceItem &&
               ((GeoFenceItem) object).mFenceId == this.mFenceId &&
               ((GeoFenceItem) object).mCustomerId == this.mCustomerId &&
               ((GeoFenceItem) object).mCenterLatitude == this.mCenterLatitude &&
               ((GeoFenceItem) object).mCenterLongitude == this.mCenterLongitude &&
               ((GeoFenceItem) object).mInsideRadiusMeters == this.mInsideRadiusMeters &&
               ((GeoFenceItem) object).mOutsideRadiusMeters == this.mOutsideRadiusMeters &&
               (((GeoFenceItem) object).mFenceName == null ? this.mFenceName == null :
                       ((GeoFenceItem) object).mFenceName.equals(this.mFenceName));
    }

    @Override
    public int hashCode()
    {
        throw new UnsupportedOperationException();
    }
}
