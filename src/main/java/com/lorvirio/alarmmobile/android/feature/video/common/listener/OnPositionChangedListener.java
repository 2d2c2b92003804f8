package com.lorvirio.alarmmobile.android.feature.video.common.listener;

/**
 * Listens for the change in position. used after finishing panning/flinging.
 */
public interface OnPositionChangedListener {
    /**
     * Functions to be performed after the video panned/flinged.
     */
    void onPositionChanged();
}
