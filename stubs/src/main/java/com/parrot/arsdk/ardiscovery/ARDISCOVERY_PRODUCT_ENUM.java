// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): the products discovery can look for (only the one the app uses).
package com.parrot.arsdk.ardiscovery;

public enum ARDISCOVERY_PRODUCT_ENUM {
    ARDISCOVERY_PRODUCT_ADM1LOCAL
}
