package com.lorvirio.alarmmobile.android;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;
import com.lorvirio.alarmmobile.standin.ShadowGStreamerStream;
import com.lorvirio.alarmmobile.standin.ShadowHostSurfaceView;
import com.lorvirio.alarmmobile.standin.ShadowHostTextureView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job F: live video from the video hub, opened from the menu, and (issue 15 job 1) the live
 * camera's controls. The window system's part (the surfaces the frames are drawn on) and the
 * native stream are the stand-ins in stubs/server.
 */
@Config(shadows = {ShadowHostSurfaceView.class, ShadowHostTextureView.class, ShadowGStreamerStream.class})
public class VideoTest extends LoggedInTestBase {

    @Test
    public void playingALiveCameraFetchesItsFramesFromTheServer() {
        playFrontPorchCamera();

        assertTrue(sServer.getActions().contains("GetRawVideoFrame"));
    }

    @Test
    public void presetsTapToCentreAndRecordNowMoveAndRecordTheCamera() {
        playFrontPorchCamera();

        // Move to a preset: the presets dialog lists the camera's presets.
        tap(control(R.id.video_camera_presets_button));
        assertShows(dialogView(), "Driveway");
        tap(dialogView(), "Front Steps");
        waitUntil("the camera at its preset", () -> "Front Steps".equals(onServer(state -> frontPorch(state).preset)));

        // Long-press a point of the picture: the camera turns to centre it.
        // (A press counts while the controls show.)
        control(R.id.video_camera_presets_button);
        longPress(player(), 0.25f, 0.75f);
        waitUntil("the camera centred", () -> onServer(state -> frontPorch(state).centerings.size()) == 1);
        int[] centre = onServer(state -> frontPorch(state).centerings.get(0));
        assertTrue("centred at " + centre[0] + "," + centre[1], centre[0] > 10 && centre[0] < 40 && centre[1] > 60 && centre[1] < 90);

        // Record a clip now; it then lists under saved clips.
        tap(control(R.id.video_camera_record_now_button));
        confirm();
        waitUntil("the clip recorded", () -> onServer(state -> state.defaultCustomer().savedClips.get(0).description)
                .equals("Recorded on request: Front Porch Camera"));
        tap((View) findText(activeScreen().getView(), SavedClipsVideoFragmentMvp.getTitle()).getParent());
        // Pulled down, the list asks the server again.
        for (Fragment tab : activeScreen().getChildFragmentManager().getFragments()) {
            if (tab instanceof SavedClipsVideoFragmentMvp) {
                ((SavedClipsVideoFragmentMvp) tab).onRefresh();
            }
        }
        waitUntil("the recorded clip under saved clips", () -> shows(activeScreen().getView(), "Recorded on request: Front Porch Camera"));
    }

    // =============================== helpers ===============================

    private static DemoState.Camera frontPorch(DemoState state) {
        return state.defaultCustomer().cameras.get(0);
    }

    private void playFrontPorchCamera() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        waitUntil("the camera's play button", () -> {
            View play = activeScreen().getView().findViewById(R.id.live_video_restart_glyph);
            return play != null && play.isShown();
        });
        tap(activeScreen().getView().findViewById(R.id.live_video_restart_glyph));
        waitUntil("the live picture and its controls", () -> {
            View presets = activeScreen().getView().findViewById(R.id.video_camera_presets_button);
            return presets != null && presets.getVisibility() == View.VISIBLE;
        });
    }

    private static View player() {
        return activeScreen().getView().findViewWithTag("SURFACE_TAG");
    }

    /** A control of the live picture; a tap on the picture brings the controls back after they faded. */
    private static View control(int id) {
        View control = activeScreen().getView().findViewById(id);
        if (!control.isShown()) {
            singleTap(player());
            waitUntil("the camera controls", control::isShown);
        }
        return control;
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Touches reach the picture through its container, in the container's coordinates. */
    private static void singleTap(View player) {
        View container = (View) player.getParent();
        float x = player.getLeft() + player.getWidth() / 2f;
        float y = player.getTop() + player.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void longPress(View player, float xFraction, float yFraction) {
        View container = (View) player.getParent();
        long down = SystemClock.uptimeMillis();
        float x = player.getLeft() + player.getWidth() * xFraction;
        float y = player.getTop() + player.getHeight() * yFraction;
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        container.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
