// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): the bound Service that discovers devices on the network. This stand-in
// looks for each supported product's DNS-SD service ("_arsdk-<product id, 4 hex digits>._udp.") through Android's
// NsdManager, resolves each service found, and announces the grown device list with a local broadcast.
package com.parrot.arsdk.ardiscovery;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ARDiscoveryService extends Service {

    private static final String TAG = "ARDiscoveryService";

    private static Set<ARDISCOVERY_PRODUCT_ENUM> sSupportedProducts;
    /**
     * Stored but never read here, so discovery always goes through NsdManager whatever type is
     * set, unlike the library, which picks its Wi-Fi discovery mechanism by it.
     */
    private static ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_ENUM sWifiDiscoveryType;

    /** The broadcast that tells receivers the device list changed. */
    private static final String DEVICES_LIST_UPDATED = "kARDiscoveryServiceNotificationServicesDevicesListUpdated";

    private final IBinder mBinder = new LocalBinder();
    private final List<ARDiscoveryDeviceService> mDevices = new ArrayList<>();
    private final List<NsdManager.DiscoveryListener> mDiscoveries = new ArrayList<>();

    public enum ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_ENUM {
        ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_MDSNSDMIN
    }

    public static void setSupportedProducts(Set<ARDISCOVERY_PRODUCT_ENUM> supportedProducts) {
        sSupportedProducts = supportedProducts;
    }

    public static void setWifiPreferredWifiDiscoveryType(ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_ENUM type) {
        sWifiDiscoveryType = type;
    }

    /** The product of that id, or null for a product this stand-in does not know. */
    public static ARDISCOVERY_PRODUCT_ENUM getProductFromProductID(int productID) {
        for (ARDISCOVERY_PRODUCT_ENUM product : ARDISCOVERY_PRODUCT_ENUM.values()) {
            if (product.getProductId() == productID) {
                return product;
            }
        }
        return null;
    }

    /** The DNS-SD service type a product announces itself under. */
    public static String getServiceType(ARDISCOVERY_PRODUCT_ENUM product) {
        return String.format("_arsdk-%04x._udp.", product.getProductId());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void start() {
        Log.i(TAG, "start");
        startWifiDiscovering();
    }

    public void stop() {
        Log.i(TAG, "stop");
        stopWifiDiscovering();
    }

    public synchronized void startWifiDiscovering() {
        if (!mDiscoveries.isEmpty() || sSupportedProducts == null) {
            return;
        }
        Log.i(TAG, "Wi-Fi discovery started");
        NsdManager nsd = (NsdManager) getSystemService(Context.NSD_SERVICE);
        for (ARDISCOVERY_PRODUCT_ENUM product : sSupportedProducts) {
            NsdManager.DiscoveryListener discovery = new Discovery(nsd, product);
            mDiscoveries.add(discovery);
            nsd.discoverServices(getServiceType(product), NsdManager.PROTOCOL_DNS_SD, discovery);
        }
    }

    public synchronized void stopWifiDiscovering() {
        Log.i(TAG, "Wi-Fi discovery stopped");
        NsdManager nsd = (NsdManager) getSystemService(Context.NSD_SERVICE);
        for (NsdManager.DiscoveryListener discovery : mDiscoveries) {
            nsd.stopServiceDiscovery(discovery);
        }
        mDiscoveries.clear();
    }

    public synchronized List<ARDiscoveryDeviceService> getDeviceServicesArray() {
        return new ArrayList<>(mDevices);
    }

    /** A resolved service joins the device list, which is then announced. */
    private void onResolved(NsdServiceInfo service, ARDISCOVERY_PRODUCT_ENUM product) {
        synchronized (this) {
            mDevices.add(new ARDiscoveryDeviceService(service.getServiceName(),
                    new ARDiscoveryDeviceNetService(service.getHost().getHostAddress(), service.getPort()),
                    product.getProductId()));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DEVICES_LIST_UPDATED));
    }

    /** The search for one product's service: each service found is resolved to its address and port. */
    private class Discovery implements NsdManager.DiscoveryListener {
        private final NsdManager mNsd;
        private final ARDISCOVERY_PRODUCT_ENUM mProduct;

        Discovery(NsdManager nsd, ARDISCOVERY_PRODUCT_ENUM product) {
            mNsd = nsd;
            mProduct = product;
        }

        @Override
        public void onServiceFound(NsdServiceInfo service) {
            mNsd.resolveService(service, new NsdManager.ResolveListener() {
                @Override
                public void onServiceResolved(NsdServiceInfo resolved) {
                    onResolved(resolved, mProduct);
                }

                @Override
                public void onResolveFailed(NsdServiceInfo failed, int errorCode) {
                    Log.i(TAG, "could not resolve " + failed.getServiceName() + ": " + errorCode);
                }
            });
        }

        /**
         * Does nothing here: a lost service keeps its entry in the device list and no broadcast is
         * sent, while the library drops it and announces the changed list.
         */
        @Override
        public void onServiceLost(NsdServiceInfo service) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            Log.i(TAG, "discovery of " + serviceType + " failed: " + errorCode);
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }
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
