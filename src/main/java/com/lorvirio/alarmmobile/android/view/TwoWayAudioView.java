/*
 * Display contract for two-way audio: push-to-talk pressed state, speaker icon and control
 * visibility. The nested listener carries user actions back and reports whether push-to-talk is
 * enabled.
 */
package com.lorvirio.alarmmobile.android.view;

import android.view.View;

public interface TwoWayAudioView {
    void showPushToTalkButtonPushed(boolean pushed, View ptt_button);
    void showSpeakerEnabled(boolean speakerEnabled);

    void showTwoWayAudioUi(boolean show);
    void showSpeakerView(boolean show, boolean animate);

    public interface TwoWayAudioViewEventListener {
            void onMuteButtonClicked();
            void onPushToTalkButtonPushed(boolean pushed);
            boolean isPushToTalkEnabled();
            void showExternalPushToTalkButton(boolean show);
    }
}
