// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): the network address of a device found on Wi-Fi.
package com.parrot.arsdk.ardiscovery;

public class ARDiscoveryDeviceNetService {

    private final String mIp;
    private final int mPort;

    public ARDiscoveryDeviceNetService(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }
}
