// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): one device found by discovery.
package com.parrot.arsdk.ardiscovery;

public class ARDiscoveryDeviceService {

    private final String mName;
    private final Object mDevice;
    private final int mProductID;

    public ARDiscoveryDeviceService(String name, Object device, int productID) {
        mName = name;
        mDevice = device;
        mProductID = productID;
    }

    public String getName() {
        return mName;
    }

    /**
     * The network details of the device, e.g. an ARDiscoveryDeviceNetService.
     */
    public Object getDevice() {
        return mDevice;
    }

    public int getProductID() {
        return mProductID;
    }
}
