// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): the products discovery can look for (only the one the app uses).
package com.parrot.arsdk.ardiscovery;

public enum ARDISCOVERY_PRODUCT_ENUM {
    /** This stand-in's product id for it, which names its DNS-SD service type (see ARDiscoveryService). */
    ARDISCOVERY_PRODUCT_ADM1LOCAL(0x0b01);

    private final int mProductId;

    ARDISCOVERY_PRODUCT_ENUM(int productId) {
        mProductId = productId;
    }

    public int getProductId() {
        return mProductId;
    }
}
