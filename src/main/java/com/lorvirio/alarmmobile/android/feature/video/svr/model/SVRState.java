/*
 * Connection and playback states of the recorded-video player, reported to the view.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

public enum SVRState{
    INITIALIZING,
    READY,
    PLAYING,
    CONNECTING,
    DISCONNECTING,
    PAUSED,
    INVALID,
    STOPPED,
    REACHED_END_OF_LATEST_RECORDING
}
