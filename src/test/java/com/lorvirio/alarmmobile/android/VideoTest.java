package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

/** Job F: live video from the video hub, opened from the menu. */
public class VideoTest extends LoggedInTestBase {

    @Test
    public void playingALiveCameraFetchesItsFramesFromTheServer() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        waitUntil("the camera's play button", () -> {
            View play = activeScreen().getView().findViewById(R.id.live_video_restart_glyph);
            return play != null && play.isShown();
        });

        tap(activeScreen().getView().findViewById(R.id.live_video_restart_glyph));

        waitUntil("live frames from the server", () -> sServer.getActions().contains("GetRawVideoFrame"));
    }
}
