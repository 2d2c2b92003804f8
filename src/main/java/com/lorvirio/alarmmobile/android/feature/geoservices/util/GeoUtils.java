/*
 * Stateless map and distance math for geofences: a spherical-earth offset point, conversions
 * between zoom level, meters and screen pixels, and the zoom range allowed at a latitude. Every
 * zoom helper scales by the cosine of latitude, so a given radius needs a lower zoom away from the
 * equator.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.google.android.gms.maps.model.LatLng;

/**
 * Utility class for useful functions and values regarding GPS coordinates and calculations
 */
public class GeoUtils {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    //////////////////////////////////////////////////////////////////////////////////////////

    public static final double LN_2 = Math.log(2);
    public static final double BASE_LOG_VALUE = 18785156.25;
    /**
     * Each limit is log2 of BASE_LOG_VALUE over a radius. The minimums use a hundred times the
     * maximums' radii, so they sit log2(100) ≈ 6.64 lower: about 13.61 and 6.97 metric, and 13.51
     * and 6.87 imperial.
     */
    public static final float MAX_ZOOM_MI = (float) (Math.log(BASE_LOG_VALUE / 1609.34) / LN_2);
    public static final float MAX_ZOOM_KM = (float) (Math.log(BASE_LOG_VALUE / 1500) / LN_2);
    public static final float MIN_ZOOM_MI = (float) (Math.log(BASE_LOG_VALUE / 160934) / LN_2);
    public static final float MIN_ZOOM_KM = (float) (Math.log(BASE_LOG_VALUE / 150000) / LN_2);

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Computes the point reached by travelling the given distance (meters) from a start point
     * along the given heading (degrees), on a spherical earth.
     */
    public static LatLng computeOffsetPosition(LatLng from, double distance, double heading) {
        // Dividing by the mean earth radius in meters turns the distance into radians of arc.
        distance /= 6371009;
        heading = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.latitude);
        double lon1 = Math.toRadians(from.longitude);

        // Great-circle destination formulas; lat2 must be computed first because the longitude
        // step uses it.
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distance) +
                Math.cos(lat1) * Math.sin(distance) * Math.cos(heading));

        double lon2 = lon1 + Math.atan2(Math.sin(heading) * Math.sin(distance) *
                        Math.cos(lat1),
                Math.cos(distance) - Math.sin(lat1) *
                        Math.sin(lat2));

        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    /**
     * Meters covered by 120 map pixels. At the equator and zoom 15, 40075000 / (256 × 32768) ≈
     * 4.777 m per pixel, so about 573 m.
     */
    public static double calculateFenceRadius(float zoom, double latitode){
        double earth_circumference = 40075000 * Math.cos(Math.PI * latitode / 180);
        double tile_size = 256;
        return (120 * earth_circumference) / (tile_size * Math.pow(2d, zoom));
    }

    /**
     * At the equator a 1500 m radius gives log2(12523.44) ≈ 13.61, matching MAX_ZOOM_KM.
     */
    public static float getZoomLevel(double latitude, double maxradiusmeters) {
        double latmeters = BASE_LOG_VALUE * Math.cos(Math.PI * latitude / 180);
        return (float) (Math.log(latmeters/maxradiusmeters) / LN_2);
    }

    /**
     * Inverse of calculateFenceRadius without its 120 factor: 573 m at the equator and zoom 15
     * gives 120 pixels, with any fraction truncated by the int cast.
     */
    public static int calculateCircleRadius(double latitude, double radiusMeters, float zoom){
        return (int) ((256 * radiusMeters * Math.pow(2, zoom)) / (40075000 * Math.cos(Math.PI * latitude / 180)));
    }

    public static float getMaxZoomLevel(double latitude, boolean isMetric){
        double baseMax = isMetric ? MAX_ZOOM_KM : MAX_ZOOM_MI;
        // Adding log2(cos latitude) applies the latitude scaling to the precomputed limit. At 60°
        // the cosine is 0.5, so the metric maximum drops by one to about 12.61.
        return (float)(baseMax + Math.log(Math.cos(Math.PI * latitude / 180)) / LN_2);
    }

    public static float getMinZoomLevel(double latitude, boolean isMetric){
        double baseMin = isMetric ? MIN_ZOOM_KM : MIN_ZOOM_MI;
        return (float)(baseMin + Math.log(Math.cos(Math.PI * latitude / 180)) / LN_2);
    }

    public static boolean isGeofencingEnabled(AlarmApplication application) {
        // Both the session flag and a non-null geofence password are needed.
        return application.getSessionInfoAdapter().getGeoFenceIsEnabled() &&
                application.getSessionInfoAdapter().getGeoFencePassword() != null;
    }

    public static String getRadiusText(double radius, boolean isMetric, Context context) {
        // radius is in meters; 1500 m formats as 1.5 km or about 0.93 mi.
        return isMetric ? context.getString(R.string.edit_fence_radius_km, radius /1000)
                : context.getString(R.string.edit_fence_radius_mi, radius / 1609.34);
    }
}
