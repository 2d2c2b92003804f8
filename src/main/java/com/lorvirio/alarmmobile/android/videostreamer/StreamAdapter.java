/*
 * Supplies the Surface onto which decoded video frames are rendered.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.view.Surface;

public interface StreamAdapter {
    Surface getSurfaceForVideoStream();
}
