/*
 * Callbacks reporting when the microphone or the speaker is switched on or off.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public interface PushToTalkListener {
    void onMicrophoneEnabled(boolean enabled);

    void onSpeakerEnabled(boolean enabled);
}
