/*
 * Reads the active network from ConnectivityManager to answer whether the device is connected,
 * whether that link is Wi-Fi, and what display name the link has. Each method queries afresh.
 * getUserCurrentNetworkName builds on isConnectedWifi and getNetworkInfo, checking Wi-Fi first and
 * naming mobile links by their radio subtype.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorvirio.alarmmobile.android.net.R;

public class Connectivity
{
    /**
     * Returns null for a null context or when there is no active network, so callers must check
     * the result before use.
     */
    public static NetworkInfo getNetworkInfo(Context context)
    {
        NetworkInfo netInfo = null;
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = cm.getActiveNetworkInfo();
        }

        return netInfo;
    }

    /**
     * A null network counts as not connected.
     */
    public static boolean isConnected(Context context)
    {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True only when the active network is connected and of Wi-Fi type. Mobile data or a null
     * context gives false.
     */
    public static boolean isConnectedWifi(Context context)
    {
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Wi-Fi gives the wifi string, and a connected mobile link is named by its subtype, e.g.
     * NETWORK_TYPE_LTE gives the lte string. With no connected network the result is
     * not_connected. A connected link that is neither Wi-Fi nor mobile keeps the empty default.
     */
    public static String getUserCurrentNetworkName(Context context)
    {
        String networkName = "";

        if (isConnectedWifi(context))
        {
            networkName = context.getString(R.string.wifi);
        }
        else
        {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null && networkInfo.isConnected())
            {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    switch (networkInfo.getSubtype())
                    {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkName = context.getString(R.string.cdma);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkName = context.getString(R.string.edge);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkName = context.getString(R.string.evdo_0);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkName = context.getString(R.string.evdo_a);
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkName = context.getString(R.string.gprs);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkName = context.getString(R.string.hsdpa);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkName = context.getString(R.string.hspa);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkName = context.getString(R.string.hsupa);
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkName = context.getString(R.string.umts);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkName = context.getString(R.string.ehrpd);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkName = context.getString(R.string.evdo_b);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkName = context.getString(R.string.hspap);
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkName = context.getString(R.string.iden);
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkName = context.getString(R.string.lte);
                            break;
                        // Covers any subtype not listed above.
                        default:
                            networkName = context.getString(R.string.unknown_network);
                    }
                }
            }
            else
            {
                networkName = context.getString(R.string.not_connected);
            }
        }
        return networkName;
    }
}
