package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import java.io.Serializable;

/**
 * Interface for listening to changes in scale.
 */
public interface OnScaleChangedListener extends Serializable {
    /**
     * Function for changing the scale of other surfaces (i.e. the fullscreen video controls).
     *
     * @param scaleFactor The factor to scale the view by.
     */
    void onSynchronizedScaleChanged(float scaleFactor);

    /**
     * Function for updating scale info immediately. This should be used for reporting current
     * scale values.
     *
     * @param scaleFactor The current scale of the video.
     */
    void onScaleChanged(float scaleFactor);
}
