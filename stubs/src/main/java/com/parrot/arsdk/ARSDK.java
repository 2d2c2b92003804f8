// Stand-in for the Parrot ARSDK (com.parrot.arsdk, not served by any reachable registry): loads the native libraries. This stand-in has none to load.
package com.parrot.arsdk;

public final class ARSDK {

    private ARSDK() {
    }

    public static void loadSDKLibs() {
    }
}
