// Stand-in for GStreamer for Android (org.freedesktop.gstreamer, not served by any reachable registry): starts the GStreamer runtime. The native runtime is not part of this build, so init
// fails the way the real one does when its libraries are missing.
package org.freedesktop.gstreamer;

import android.content.Context;

public final class GStreamer {

    private GStreamer() {
    }

    public static void init(Context context) throws Exception {
        throw new Exception("GStreamer native runtime is not available");
    }
}
