// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): the bound Service that discovers devices on the network. This stand-in finds no devices:
// its device list stays empty, so it never announces a list update.
package com.parrot.arsdk.ardiscovery;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ARDiscoveryService extends Service {

    private static final String TAG = "ARDiscoveryService";

    private static Set<ARDISCOVERY_PRODUCT_ENUM> sSupportedProducts;
    private static ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_ENUM sWifiDiscoveryType;

    private final IBinder mBinder = new LocalBinder();

    public enum ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_ENUM {
        ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_MDSNSDMIN
    }

    public static void setSupportedProducts(Set<ARDISCOVERY_PRODUCT_ENUM> supportedProducts) {
        sSupportedProducts = supportedProducts;
    }

    public static void setWifiPreferredWifiDiscoveryType(ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_ENUM type) {
        sWifiDiscoveryType = type;
    }

    /**
     * No product ids are known to this stand-in, so every id gives null.
     */
    public static ARDISCOVERY_PRODUCT_ENUM getProductFromProductID(int productID) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void startWifiDiscovering() {
        Log.i(TAG, "Wi-Fi discovery started; no devices can be found");
    }

    public void stopWifiDiscovering() {
        Log.i(TAG, "Wi-Fi discovery stopped");
    }

    public List<ARDiscoveryDeviceService> getDeviceServicesArray() {
        return new ArrayList<>();
    }

    /**
     * The binder a bound client gets, to reach the service itself.
     */
    public class LocalBinder extends Binder {

        public ARDiscoveryService getService() {
            return ARDiscoveryService.this;
        }
    }
}
