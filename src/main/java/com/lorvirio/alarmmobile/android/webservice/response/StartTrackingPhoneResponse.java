/*
 * Response that holds a geo device password and a geofence id, both set and read through plain
 * accessors; the id is a long that defaults to 0.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class StartTrackingPhoneResponse extends BaseResponse {

    private String mGeoDevicePassword;
    private long mGeoFenceId;

    public String getGeoDevicePassword() {
        return mGeoDevicePassword;
    }

    public void setGeoDevicePassword(String geoDevicePassword) {
        this.mGeoDevicePassword = geoDevicePassword;
    }

    public long getGeoFenceId() {
        return mGeoFenceId;
    }

    public void setGeoFenceId(long geoFenceId) {
        this.mGeoFenceId = geoFenceId;
    }

}
