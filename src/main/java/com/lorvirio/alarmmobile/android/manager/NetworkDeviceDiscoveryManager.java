/*
 * Discovers devices of a single supported product type on the local network, using the discovery
 * SDK's bound service. A static block loads native libraries and sets discovery preferences once
 * per class load. start() registers a local broadcast receiver and binds to the discovery service,
 * which begins Wi-Fi discovery once connected. Each list-updated broadcast calls back into this
 * manager, which filters the service's device list and passes matches to the registered listeners.
 * stop() unregisters the receiver and unbinds.
 */
package com.lorvirio.alarmmobile.android.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.parrot.arsdk.ARSDK;
import com.parrot.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.parrot.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.parrot.arsdk.ardiscovery.ARDiscoveryService;
import com.parrot.arsdk.ardiscovery.receivers.ARDiscoveryServicesDevicesListUpdatedReceiver;
import com.parrot.arsdk.ardiscovery.receivers.ARDiscoveryServicesDevicesListUpdatedReceiverDelegate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The manager acts as the receiver's delegate, so list-updated broadcasts arrive in
 * onServicesDevicesListUpdated.
 */
public class NetworkDeviceDiscoveryManager implements ARDiscoveryServicesDevicesListUpdatedReceiverDelegate {

    private Context mContext;
    private BroadcastReceiver mDevicesListUpdatedReceiver;
    private ServiceConnection mServiceConnection;

    private List<ARDiscoveryDeviceService> mDeviceList;
    /**
     * Being a set, adding the same listener twice keeps one entry, and addListener then returns
     * false.
     */
    private HashSet<DeviceDiscoveryListener> mListeners;
    private ARDiscoveryService mDiscoveryService;
    private IBinder mDiscoveryServiceBinder;
    /**
     * Set first from bindService's return value before the connection exists, then set true again
     * in onServiceConnected.
     */
    private boolean mIsBound;

    public interface DeviceDiscoveryListener {
        void onDeviceDiscovered(List<ARDiscoveryDeviceService> devices);
    }

    static {
        // Failures here are only logged, so the class still loads and constructors still run if
        // the native libraries or preferences fail.
        try {
            ARSDK.loadSDKLibs();
        } catch (Exception e) {
            AlarmLogger.w("Unable to load native libraries");
        }

        try {
            // Restricting supported products to this single entry limits what the service reports.
            HashSet<ARDISCOVERY_PRODUCT_ENUM> supportedProducts = new HashSet<>();
            supportedProducts.add(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ADM1LOCAL);
            ARDiscoveryService.setSupportedProducts(supportedProducts);
            ARDiscoveryService.setWifiPreferredWifiDiscoveryType(ARDiscoveryService.ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_ENUM.ARDISCOVERYSERVICE_WIFI_DISCOVERY_TYPE_MDSNSDMIN);
        } catch (Exception e) {
            AlarmLogger.w("Unable to initialize discovery preferences");
        }
    }

    public NetworkDeviceDiscoveryManager(Context context) {
        this.mContext = context;
        // The receiver is created here but only hears broadcasts after start() registers it.
        initBroadcastReceiver();
        initServiceConnection();
        mDeviceList = new ArrayList<>();
        mListeners = new HashSet<>();
    }

    private void initBroadcastReceiver() {
        mDevicesListUpdatedReceiver = new ARDiscoveryServicesDevicesListUpdatedReceiver(this);
    }

    private void initServiceConnection() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mDiscoveryServiceBinder = service;
                // The cast relies on the service binding in-process and returning its LocalBinder.
                mDiscoveryService = ((ARDiscoveryService.LocalBinder) service).getService();
                mIsBound = true;
                // Discovery starts here, asynchronously after bindService, not inside start().
                mDiscoveryService.startWifiDiscovering();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mDiscoveryService = null;
                mIsBound = false;
            }
        };
    }

    public boolean addListener(DeviceDiscoveryListener listener) {
        return mListeners.add(listener);
    }

    /**
     * start() and stop() are meant to alternate; stop() only unbinds while mIsBound is true.
     */
    public void start() {
        registerReceivers();
        initServices();
    }

    public void stop() {
        unregisterReceivers();
        closeServices();
    }

    private void initServices() {
        // if we don't have a reference to the discovery service, bind to it
        if (mDiscoveryServiceBinder == null) {
            Intent i = new Intent(mContext, ARDiscoveryService.class);
            mIsBound = mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // otherwise we already have a reference, just start it up again
        else {
            // Reached when a binder is still held, for example after start() twice without stop();
            // this calls start() on the service rather than startWifiDiscovering().
            mDiscoveryService = ((ARDiscoveryService.LocalBinder) mDiscoveryServiceBinder).getService();
            mIsBound = true;
            mDiscoveryService.start();
        }
    }

    private void closeServices() {
        // only stop and unbind the discovery service if we're bound to it
        if (mIsBound) {
            // Unbinding and clearing the references happen here; only stopping the service runs
            // on a new thread, so a start() right after stop() binds afresh.
            final ARDiscoveryService discoveryService = mDiscoveryService;
            mContext.unbindService(mServiceConnection);
            mIsBound = false;
            mDiscoveryServiceBinder = null;
            mDiscoveryService = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (discoveryService != null) {
                        discoveryService.stop();
                    }
                }
            }).start();
        }
    }

    private void registerReceivers() {
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(mContext);
        // The receiver only hears local broadcasts carrying exactly this action string.
        localBroadcastMgr.registerReceiver(mDevicesListUpdatedReceiver, new IntentFilter("kARDiscoveryServiceNotificationServicesDevicesListUpdated"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(mContext);
        localBroadcastMgr.unregisterReceiver(mDevicesListUpdatedReceiver);
    }

    @Override
    public void onServicesDevicesListUpdated() {
        // Updates that arrive before the connection, or after stop() cleared the reference, are
        // ignored.
        if (mDiscoveryService != null) {
            List<ARDiscoveryDeviceService> list = mDiscoveryService.getDeviceServicesArray();

            // A fresh list per update means a list handed to listeners earlier is not changed by
            // later updates.
            mDeviceList = new ArrayList<>();

            List<String> deviceNames = new ArrayList<>();

            if (list != null) {
                for (ARDiscoveryDeviceService service : list) {
                    ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(service.getProductID());

                    // Calling equals on the constant gives false rather than an exception when the
                    // product lookup returns null.
                    if (ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ADM1LOCAL.equals(product)) {
                        AlarmLogger.d("New product added - " + product);
                        mDeviceList.add(service);
                        deviceNames.add(service.getName());
                        // Wi-Fi discovery stops at the first match, but the loop still collects
                        // any further matches in this list.
                        mDiscoveryService.stopWifiDiscovering();
                    }
                }
            }

            // Listeners are never called with an empty list, so an update with no matching device
            // produces no callback.
            if (mDeviceList.size() > 0) {
                for (DeviceDiscoveryListener listener : mListeners) {
                    listener.onDeviceDiscovered(mDeviceList);
                }
            }
        }
    }
}
