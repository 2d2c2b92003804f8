/*
 * Tracks whether playback is active and shows a pause icon while it is, and a play icon otherwise.
 * update maps each SVRState to that flag, and setIsOpen stores it and swaps the icon.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.net.R;

public class PlayPauseButton extends RelativeLayout{

    private boolean mIsPlayState;

    public PlayPauseButton(Context context) {
        super(context);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIsOpen(boolean isOpen) {
        mIsPlayState = isOpen;
        // The icon is looked up on every call. If no child with this id is found, only the flag
        // changes and the image is refreshed on a later call.
        ImageView playPauseIcon = (ImageView) findViewById(R.id.timeline_scrubber_play_pause_button_icon);
        if (playPauseIcon != null) {
            playPauseIcon.setImageResource(isOpen() ? R.drawable.icn_pause : R.drawable.icn_play);
        }
    }

    public boolean isOpen() {
        return mIsPlayState;
    }

    /**
     * Update play pause button state based on the SVRState enum state
     * @param svrState new state to update testing against
     */
    public void update(SVRState svrState) {
        // CONNECTING already counts as playing, so the pause icon shows while the stream starts.
        // Any state not listed leaves both the flag and the icon unchanged.
        switch (svrState) {
            case READY:
            case DISCONNECTING:
            case STOPPED:
            case PAUSED:
            case REACHED_END_OF_LATEST_RECORDING:
                setIsOpen(false);
                break;
            case CONNECTING:
            case PLAYING:
                setIsOpen(true);
                break;
            default: break;
        }
    }
}
