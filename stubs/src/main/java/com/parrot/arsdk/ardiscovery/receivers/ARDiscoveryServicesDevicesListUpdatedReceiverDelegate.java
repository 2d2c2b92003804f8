// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): told when the list of discovered devices changes.
package com.parrot.arsdk.ardiscovery.receivers;

public interface ARDiscoveryServicesDevicesListUpdatedReceiverDelegate {
    void onServicesDevicesListUpdated();
}
