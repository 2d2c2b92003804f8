/*
 * Reports the device's Wi-Fi, location-mode and power-saving state by asking system services
 * through the Context given at construction. Nothing is cached, so each call reflects the setting
 * at that moment. Version checks keep newer platform calls off older releases, which get false or
 * a fallback instead.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;

/**
 * Utility class for checking the status of Android OS services
 */
public class AndroidServiceManager {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////////////////////////////////////

    private Context mContext;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////////////////////

    public AndroidServiceManager(Context context) {
        mContext = context;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    public boolean isWifiEnabled() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    public int getLocationServicesMode(){
        // From KitKat on, the mode is read directly from the secure LOCATION_MODE setting. If that
        // setting is missing, the exception is only logged and control falls through to the
        // provider check below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode;
            } catch (Settings.SettingNotFoundException e) {
                AlarmLogger.i("Location mode settings not found: " + e.getMessage());
            }
        }
        // Older releases derive the mode from the two providers. Both on gives high accuracy, GPS
        // alone gives sensors only, network alone gives battery saving, and neither gives off.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(gpsEnabled && networkEnabled) {
            return Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else if(gpsEnabled) {
            return Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
        } else if (networkEnabled) {
            return Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
        } else {
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    public boolean isBatteryOptimizationOnForDevice(){
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The && short-circuits, so isPowerSaveMode, which Lollipop introduced, is never called on
        // earlier releases; those get false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode());
    }

    public boolean isBatteryOptimizationOnForApp(){
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // True only from Marshmallow on, and only when this package is not exempt from battery
        // optimizations; earlier releases get false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !pm.isIgnoringBatteryOptimizations(mContext.getPackageName()));
    }
}
