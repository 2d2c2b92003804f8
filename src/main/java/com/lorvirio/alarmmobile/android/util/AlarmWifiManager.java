/*
 * Wraps the Android Wi-Fi and connectivity services to scan for networks whose SSIDs contain given
 * substrings, join or disable configured networks, bind the process's traffic to Wi-Fi, check
 * whether the device is on a given SSID, and read the current IP, gateway and netmask. Results go
 * back through one WifiListener set by the caller. A scan uses a one-shot broadcast receiver
 * guarded by the registered flag. Binding keeps at most one pending NetworkCallback under
 * onAvailableLock. Connection checks run on a new thread through RxJava, report on the main
 * thread, and schedule themselves again until they match or run out of retries.
 */
package com.lorvirio.alarmmobile.android.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlarmWifiManager {

    private WifiManager wifiManager;
    /**
     * Substrings to look for in scanned SSIDs; set only when a scan starts and read when its
     * results arrive.
     */
    private List<String> stringToFind;
    private Context context;
    private WifiReceiver receiverWifi;
    private WifiListener listener;
    /**
     * True between registering receiverWifi and unregistering it; it keeps the receiver from being
     * registered twice.
     */
    private boolean registered;
    /**
     * Set once the pending callback has handled onAvailable, so a repeat delivery does nothing;
     * reset for each new bind request.
     */
    private boolean onAvailableCalled;

    /**
     * Guards pendingCallback and onAvailableCalled, which both the network callback thread and
     * callers of setDefaultNetworkToWifi touch.
     */
    private final Object onAvailableLock = new Object();
    /**
     * Callback from the latest bind request that has not yet fired or been unregistered; null when
     * none is waiting.
     */
    private ConnectivityManager.NetworkCallback pendingCallback;

    /**
     * Counts re-checks in the current verification run; zero marks the first check, which skips
     * the 5 second sleep.
     */
    private int connectionToSkybellRetries;

    public AlarmWifiManager(Context context){
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setWifiListener(WifiListener listener){
        this.listener = listener;
    }

    /**
     * Only clears the listener; a registered scan receiver or a pending network callback stays in
     * place and reports to nobody.
     */
    public void unregisterListeners() {
        listener = null;
    }

    private void notifyListenersOfAvailableNetworks(List<ScanResult> resultList){
        if(listener != null) {
            listener.onWifiNetworksFound(findNetworksInList(resultList, stringToFind));
        }
    }

    public void setDefaultNetworkToWifi(boolean setToWifi){
        if(setToWifi){
            bindConnectionToWifi();
        } else {
            unbindConnectionToWifi();
        }
    }

    /**
     * On Lollipop and later this waits for a Wi-Fi network and makes it the process default; on
     * older versions it reports a connection at once without binding anything.
     */
    private void bindConnectionToWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager connection_manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            AlarmLogger.i("bindConnectionToWifi");

            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                @SuppressLint("NewApi")
                public void onAvailable(Network network) {
                    synchronized(onAvailableLock) {
                        // The flag stops repeat deliveries for the same callback, and the identity
                        // test ignores a stale callback that fires after a newer bind request
                        // replaced it.
                        if(!onAvailableCalled && pendingCallback == this) {
                            onAvailableCalled = true;
                            pendingCallback = null;
                            AlarmLogger.i("bindConnectionToWifi onAvailable");
                            ConnectivityManager.setProcessDefaultNetwork(network);
                            // The callback unregisters itself after its first success, so later
                            // Wi-Fi changes do not rebind the process.
                            connection_manager.unregisterNetworkCallback(this);
                            if (listener != null) {
                                listener.onNetworkConnection();
                            }
                        }
                    }
                }
            };
            synchronized(onAvailableLock) {
                // An earlier request still waiting is unregistered first, so at most one callback
                // can bind at a time.
                if (pendingCallback != null) {
                    connection_manager.unregisterNetworkCallback(pendingCallback);
                }
                // Reset and store before registering, inside the lock, so an onAvailable delivered
                // right after registration already sees this callback as pending.
                onAvailableCalled = false;
                pendingCallback = callback;
                connection_manager.registerNetworkCallback(request.build(), callback);
            }
        } else {
            if (listener != null) {
                listener.onNetworkConnection();
            }
        }
    }

    /**
     * Drops any bind request still waiting and clears the process default network, so traffic
     * follows the system default again.
     */
    private void unbindConnectionToWifi(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmLogger.i("unbindConnectionToWifi");
            synchronized(onAvailableLock) {
                if (pendingCallback != null) {
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .unregisterNetworkCallback(pendingCallback);
                    pendingCallback = null;
                }
            }
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
        // onNetworkRemoved is sent on every version, even though nothing was bound before
        // Lollipop.
        if(listener != null) {
            listener.onNetworkRemoved();
        }
    }

    /**
     * Ignored while a scan is in progress, so names passed then are not used. The receiver
     * unregisters itself when results come in, which lets the next call scan again.
     */
    public void findAvailableWifiNetworksWithNames(List<String> wifiNamesToFind){
        if(!registered) {
            receiverWifi = new WifiReceiver();
            registered = true;
            context.registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            stringToFind = wifiNamesToFind;
            scanWifi();
        }
    }

    /**
     * Runs on a background thread; on retries it blocks for 5 seconds before reading the SSID.
     */
    private boolean isConnectedToDesiredNetwork(String desiredNetwork){
        if (connectionToSkybellRetries != 0) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                AlarmLogger.i("isConnectedToDesiredNetwork InterruptedException" + e.getMessage());
            }
        }
        String ssid = getConnectedSsid();
        // Exact, case-sensitive comparison with the unquoted SSID, unlike the substring match used
        // for scan results.
        boolean connectedToDesiredNetwork = desiredNetwork.equals(ssid);
        AlarmLogger.i("Desired ssid: " + desiredNetwork + ", Connected ssid: " + ssid);

        return connectedToDesiredNetwork;
    }

    public String getConnectedSsid() {
        String ssid;
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // WifiInfo gives the SSID in double quotes, so "\"Home\"" becomes Home; with no info
            // the result is an empty string.
            ssid = info.getSSID().replace("\"", "");
        } else {
            ssid = "";
            AlarmLogger.i("Not connected to a network");
        }

        return ssid;
    }

    /**
     * With disableOthers, an open network entry is added first so connect can find it among the
     * configured networks. The result of connect is not passed on.
     */
    public void connectToWifiNetworkWithName(String networkName, boolean disableOthers){
        if(disableOthers) {
            addNetwork(networkName);
        }
        connect(networkName, disableOthers);

    }

    /**
     * Wi-Fi is switched on before scanning; results arrive asynchronously through WifiReceiver.
     */
    private void scanWifi() {
        wifiManager.setWifiEnabled(true);

        wifiManager.startScan();

    }

    public void unregister(){
        // A second call does nothing because registered is already false.
        if(registered) {
            registered = false;
            context.unregisterReceiver(receiverWifi);
        }
    }

    /**
     * Returns true only when disableOthers is set, a configured entry matches and reconnect
     * succeeds.
     */
    private boolean connect(String networkSSID, boolean disableOthers){
        boolean success = false;
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if(list != null) {
            for (WifiConfiguration i : list) {
                if (disableOthers) {
                    // Configured SSIDs are stored in quotes, so the name is quoted before
                    // comparing; only the first match is used.
                    if (i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
                        wifiManager.disconnect();
                        // Passing true asks the system to connect to this network and disable the
                        // others; reconnect then starts the attempt.
                        wifiManager.enableNetwork(i.networkId, true);
                        success = wifiManager.reconnect();
                        break;
                    }
                } else {
                    // Without disableOthers, every configured network is enabled without forcing a
                    // connection, so success stays false.
                    wifiManager.enableNetwork(i.networkId, false);
                }
            }
        }

        return success;
    }

    public void disconnect(String networkSSID){
        if(networkSSID == null) {
            AlarmLogger.i("Disconnecting and disabling null ssid");
        } else {
            AlarmLogger.i("Disconnecting and disabling: " + networkSSID);
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            if (list != null) {
                for (WifiConfiguration i : list) {
                    // Every configured entry with the quoted name is disabled, and reconnect then
                    // lets the system join another enabled network.
                    if (i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
                        wifiManager.disconnect();
                        wifiManager.disableNetwork(i.networkId);
                        wifiManager.reconnect();
                    }
                }
            }


        }
    }

    private void addNetwork(String networkSSID){
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + networkSSID + "\"";
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);				//Open network

        wifiManager.addNetwork(conf);
    }

    /**
     * Substring match: a result is added once for each name it contains, so an SSID Cam_42 checked
     * against Cam and 42 appears twice. Returns an empty list when either input is null.
     */
    private List<String> findNetworksInList(List<ScanResult> resultList,List<String> networkToFind){
        List<String> foundNetworks = new ArrayList<>();

        if(resultList != null) {
            for (ScanResult result : resultList) {
                if (networkToFind != null) {
                    for (String network : networkToFind) {
                        if (result.SSID.contains(network)) {
                            foundNetworks.add(result.SSID);
                        }
                    }
                } else {
                    AlarmLogger.i("networksToFind is null");
                }
            }
        } else {
            AlarmLogger.i("resultList is null");
        }

        return foundNetworks;
    }

    public interface WifiListener{
        void onWifiNetworksFound(List<String> networksMatchingString);

        void onNetworkConnection();

        void onNetworkRemoved();

        void connectedToDesiredNetwork(boolean connected, String networkName);
    }

    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before notifying, so only the first results broadcast is handled and the
            // listener can start another scan from its callback.
            unregister();
            notifyListenersOfAvailableNetworks(wifiManager.getScanResults());
        }
    }

    // Verify a connection to the desired network, retrying up to 5 times with 5 second pauses.
    public void checkConnectionToDesiredNetwork(String desiredNetworkName) {
        // Resets the counter so each public call gets the full set of retries and an immediate
        // first check.
        connectionToSkybellRetries = 0;
        checkConnectionToDesiredWifi(desiredNetworkName);
    }

    private void checkConnectionToDesiredWifi(final String wifiName) {
        AlarmLogger.i("checkConnectionToDesiredWifi: " + wifiName);

        // The check is wrapped in an Observable so the blocking sleep and the SSID read run off
        // the main thread.
        Observable<Boolean> testWifiObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isConnectedToDesiredNetwork(wifiName));
                subscriber.onCompleted();
            }
        });

        // Each check runs on a new thread, and onNext is delivered on the main thread, where the
        // listener is called.
        testWifiObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AlarmLogger.i(e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean connected) {
                        if (connected) {
                            AlarmLogger.i("Connected to network");
                            listener.connectedToDesiredNetwork(true, wifiName);
                        } else {
                            AlarmLogger.i("Could not verify connection to network");
                            // The first check runs at count 0, and each failure increments the
                            // count and schedules another check. Checks therefore run at counts 0
                            // to 5, six in all, and a failure at count 5 reports false.
                            if (connectionToSkybellRetries < 5) {
                                connectionToSkybellRetries++;
                                checkConnectionToDesiredWifi(wifiName);
                            } else {
                                listener.connectedToDesiredNetwork(false, wifiName);
                            }
                        }
                    }
                });
    }

    /**
     * Return the IP, gateway, and netmask of the currently connected wifi network.
     *
     * @return The IP, gateway, and netmask of the currently connected wifi network as a Triplet of
     *         Strings (IP, gateway, netmask).
     *         null if an error occurred when trying to obtain this data.
     */
    public Triplet<String, String, String> getWifiNetworkInfo() {
        // Obtain DHCP info
        final DhcpInfo dhcpInfo;
        // A failure in getDhcpInfo is logged and turned into a null result.
        try {
            dhcpInfo = wifiManager.getDhcpInfo();
        } catch (RuntimeException e) {
            AlarmLogger.e(e, "Failed to get DHCP info");
            return null;
        }
        AlarmLogger.d(dhcpInfo.toString());
        AlarmLogger.d("ip: " + dhcpInfo.ipAddress + " gateway: " + dhcpInfo.gateway + " netmask: " + dhcpInfo.netmask);
        // Zero fields are only logged; processing continues with them.
        if (dhcpInfo.ipAddress == 0) {
            AlarmLogger.w("DHCP ip is 0");
        }
        if (dhcpInfo.gateway == 0) {
            AlarmLogger.w("DHCP gateway is 0");
        }
        if (dhcpInfo.netmask == 0) {
            AlarmLogger.w("DHCP netmask is 0");
        }

        // The gateway string comes from DHCP, while the netmask is taken later from the interface
        // prefix rather than from dhcpInfo.netmask.
        final String ipAddrStr = AdcNetworkUtils.intToIp(dhcpInfo.ipAddress);
        final String gatewayAddrStr = AdcNetworkUtils.intToIp(dhcpInfo.gateway);

        // Create an IP address from the DHCP info
        final InetAddress dhcpInfoAddr;
        // The conversion signals a bad value by throwing AssertionError, which is caught here.
        try {
            dhcpInfoAddr = AdcNetworkUtils.intToInetAddress(dhcpInfo.ipAddress);
        } catch (AssertionError e) {
            AlarmLogger.e(e, "Failed to pass in a valid IP address: " + dhcpInfo.ipAddress);
            return null;
        }

        // Obtain more details
        final NetworkInterface networkInterface;
        try {
            // Finds the interface that holds the DHCP address so its prefix length can be read.
            networkInterface = NetworkInterface.getByInetAddress(dhcpInfoAddr);
        } catch (NullPointerException | IllegalArgumentException | SocketException e) {
            AlarmLogger.e(e, "Failed to obtain a network interface");
            return null;
        }
        if (networkInterface == null) {
            AlarmLogger.e("Network interface is null");
            return null;
        }

        final List<InterfaceAddress> addrList = networkInterface.getInterfaceAddresses();
        if (!addrList.isEmpty()) {
            for (InterfaceAddress address : addrList) {
                // InetAddress doesn't implement equals so compare the underlying address directly
                final InetAddress ipAddr = address.getAddress();
                final boolean dhcpIpMatch = Arrays.equals(ipAddr.getAddress(), dhcpInfoAddr.getAddress());
                if (dhcpIpMatch) {
                    AlarmLogger.d("address: " + address.toString() + " prefixlength: " + address.getNetworkPrefixLength());
                    // A prefix length of 24, for example, corresponds to the netmask
                    // 255.255.255.0.
                    final short prefixLength = address.getNetworkPrefixLength();
                    try {
                        final int netMaskInt = AdcNetworkUtils.prefixLengthToNetmaskInt(prefixLength);
                        final String netMaskAddrStr = AdcNetworkUtils.intToIp(netMaskInt);
                        AlarmLogger.d("netmask int: " + netMaskInt);
                        AlarmLogger.d("netmask IP str: " + netMaskAddrStr);

                        return new Triplet<>(ipAddrStr, gatewayAddrStr, netMaskAddrStr);
                    } catch (IllegalArgumentException e) {
                        AlarmLogger.e(e, "Failed to convert prefix length to net mask");
                    }
                    // The search stops at the first matching address whether or not the conversion
                    // worked; a failed conversion falls through to return null.
                    break;
                }
            }
        } else {
            AlarmLogger.e("Network interface is empty");
            return null;
        }

        // Reached when no interface address matches the DHCP address or the netmask conversion
        // failed.
        return null;
    }
}
