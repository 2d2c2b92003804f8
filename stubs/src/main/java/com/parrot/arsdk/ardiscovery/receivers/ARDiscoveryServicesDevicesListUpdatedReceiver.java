// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): the BroadcastReceiver for the discovery service's list-updated broadcast; passes it to
// its delegate.
package com.parrot.arsdk.ardiscovery.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ARDiscoveryServicesDevicesListUpdatedReceiver extends BroadcastReceiver {

    private final ARDiscoveryServicesDevicesListUpdatedReceiverDelegate mDelegate;

    public ARDiscoveryServicesDevicesListUpdatedReceiver(ARDiscoveryServicesDevicesListUpdatedReceiverDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mDelegate.onServicesDevicesListUpdated();
    }
}
