/*
 * Starts Crashlytics through Fabric and attaches device details as custom keys. The other methods
 * then forward ints, a user identifier, log lines and exceptions to Crashlytics, so init must run
 * before them.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashReporter
{
    /**
     * The application must be an AlarmApplication, since it is cast to one for the device UID, and
     * any other type throws ClassCastException.
     */
    public static void init(Application application)
    {
        Fabric.with(application, new Crashlytics());
        Crashlytics.setString("Manufacturer", VersionUtils.getManufacturer());
        Crashlytics.setString("Model", VersionUtils.getModel());
        Crashlytics.setString("Product", VersionUtils.getProduct());
        Crashlytics.setString("Device UID", VersionUtils.getDeviceUid((AlarmApplication) application));
        Crashlytics.setString("Android Version", VersionUtils.getReleaseVersion());
        Crashlytics.setInt("Mobile Device Type", VersionUtils.getMobileDeviceType());
        Crashlytics.setString("Build #", "2");
    }

    public static void setInt(String key, int value)
    {
        Crashlytics.setInt(key, value);
    }

    public static void setUserIdentifier(String identifier)
    {
        Crashlytics.setUserIdentifier(identifier);
    }

    public static void log(String message)
    {
        Crashlytics.log(message);
    }

    public static void logException(Throwable e)
    {
        Crashlytics.logException(e);
    }
}
