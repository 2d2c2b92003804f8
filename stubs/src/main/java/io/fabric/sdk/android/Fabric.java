// Stand-in for Fabric (io.fabric.sdk.android, not served by any reachable registry): starts the given kits. This stand-in only logs which kits were asked for.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "Kit started: " + kit.getClass().getSimpleName());
        }
        // Each call here makes a new Fabric and logs the kits again, unlike Fabric, whose with
        // builds one shared instance on the first call and returns that same instance afterwards.
        return new Fabric();
    }
}
