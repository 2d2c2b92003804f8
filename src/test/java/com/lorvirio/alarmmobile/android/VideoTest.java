/*
 * Drives the video screens of a logged-in app against the StandInServer: live playback, presets,
 * tap-to-centre, record-now, enhancement, full screen, video settings, cloud recording and the
 * on-site recorder. Each test opens the video menu and waits for the screen, then acts through
 * gestures built here or the base class's tap helpers. It then checks the server's DemoState, read
 * with onServer, and the streams ShadowGStreamerStream saw opened. The @Before installs a decoder
 * and resets ShadowGStreamerStream, and the tests index its streams from 0. Camera 0 of the
 * default customer is the front porch and camera 1 the backyard.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoPageViewHolder;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;
import com.lorvirio.alarmmobile.standin.ShadowGStreamerStream;
import com.lorvirio.alarmmobile.standin.ShadowHostSurfaceView;
import com.lorvirio.alarmmobile.standin.ShadowHostTextureView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live video from the video hub, opened from the menu, and the live
 * camera's controls. The window system's part (the surfaces the frames are drawn on) and the
 * native stream are the stand-ins in stubs/server.
 */
@Config(shadows = {ShadowHostSurfaceView.class, ShadowHostTextureView.class, ShadowGStreamerStream.class,
        ShadowGStreamerStream.ShadowStreamLibraries.class})
public class VideoTest extends LoggedInTestBase {

    /** The phone's part: an H.264 decoder in its codec list, which the stream decodes to its surface with. */
    @Before
    public void installTheDevicesVideoDecoder() {
        // A 1280 by 720 H.264 format; the codec-list entry built from it declares a decoder, not
        // an encoder, whose output goes to a surface.
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("standin.avc.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(false).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // The shadow codec answers for video/avc with both buffer sizes at 1280 * 720 and a
        // callback that does nothing with its buffers, so no real decoding happens.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1280 * 720, 1280 * 720, (in, out) -> { }));
        ShadowGStreamerStream.reset();
    }

    @Test
    public void playingALiveCameraFetchesItsFramesFromTheServer() {
        playFrontPorchCamera();

        // Only the action's name in the server log is checked, not how often it was sent.
        assertTrue(sServer.getActions().contains("GetRawVideoFrame"));
    }

    @Test
    public void presetsTapToCentreAndRecordNowMoveAndRecordTheCamera() {
        playFrontPorchCamera();

        // Move to a preset: the presets dialog lists the camera's presets.
        tap(control(R.id.video_camera_presets_button));
        // Checked before the tap, so the dialog is shown to list Driveway as well as the Front
        // Steps preset tapped next.
        assertShows(dialogView(), "Driveway");
        tap(dialogView(), "Front Steps");
        // The wait ends once the server's front-porch camera records Front Steps as its preset.
        waitUntil("the camera at its preset", () -> "Front Steps".equals(onServer(state -> frontPorch(state).preset)));

        // Long-press a point of the picture: the camera turns to centre it.
        // (A press counts while the controls show.)
        control(R.id.video_camera_presets_button);
        // The control(...) call just before this is kept for its side effect: it taps the picture
        // to bring the controls back if they faded. The press then lands 25% across and 75% down
        // the picture.
        longPress(player(), 0.25f, 0.75f);
        waitUntil("the camera centred", () -> onServer(state -> frontPorch(state).centerings.size()) == 1);
        int[] centre = onServer(state -> frontPorch(state).centerings.get(0));
        // With the press at 0.25 and 0.75, the check accepts 10 to 40 and 60 to 90, a margin of 15
        // on each side of 25 and 75, bounds excluded.
        assertTrue("centred at " + centre[0] + "," + centre[1], centre[0] > 10 && centre[0] < 40 && centre[1] > 60 && centre[1] < 90);

        // Record a clip now; it then lists under saved clips.
        tap(control(R.id.video_camera_record_now_button));
        confirm();
        // The test expects the new clip first in the server's saved-clip list, at index 0.
        waitUntil("the clip recorded", () -> onServer(state -> state.defaultCustomer().savedClips.get(0).description)
                .equals("Recorded on request: Front Porch Camera"));
        // Taps the parent of the saved-clips title through tap(View)'s checks, opening that tab.
        tap((View) findText(activeScreen().getView(), SavedClipsVideoFragmentMvp.getTitle()).getParent());
        // Pulled down, the list asks the server again.
        for (Fragment tab : activeScreen().getChildFragmentManager().getFragments()) {
            // onRefresh is called directly on the saved-clips fragment; no pull gesture is
            // simulated.
            if (tab instanceof SavedClipsVideoFragmentMvp) {
                ((SavedClipsVideoFragmentMvp) tab).onRefresh();
            }
        }
        waitUntil("the recorded clip under saved clips", () -> shows(activeScreen().getView(), "Recorded on request: Front Porch Camera"));
    }

    @Test
    public void aSecondCameraStreamsAtItsResolutionEnhancesAZoomedPictureAndGoesFullScreen() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");

        // Every camera has its own player in the list; the second one streams over RTSP.
        RecyclerView cameras = (RecyclerView) activeScreen().getView().findViewById(R.id.recycler_view_pager);
        // Waits until the adapter holds both cameras; without that, the second page below would
        // not exist.
        waitUntil("the cameras' players", () -> cameras.getAdapter() != null && cameras.getAdapter().getItemCount() == 2);
        // Scrolled down to the second.
        cameras.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View backyardPage = cameras.getLayoutManager().findViewByPosition(1);
        assertShows(backyardPage, "Backyard Camera");
        // Its still picture comes in before play is tapped: loaded later, it would take the live picture's controls away.
        waitUntil("the backyard camera's picture and play button", () -> showsTheCamerasPicture(cameras, backyardPage)
                && backyardPage.findViewById(R.id.live_video_restart_glyph).isShown());
        // The play glyph is tapped by id and goes through tap(View)'s checks that it is shown,
        // enabled and drawn.
        tap(backyardPage.findViewById(R.id.live_video_restart_glyph));
        waitUntil("the backyard stream", () -> !ShadowGStreamerStream.streams().isEmpty()
                && ShadowGStreamerStream.streams().get(0).isStarted());
        // Only this part of the stream's URL is checked, as a substring.
        assertTrue(ShadowGStreamerStream.streams().get(0).url.contains("/live/00:0F:7C:00:00:02?camera_id=camera-session-802"));
        // Any server value other than -1 means the app has sent a resolution for this stream.
        waitUntil("the resolution set", () -> onServer(state -> backyard(state).resolution) != -1);
        assertEquals(1, (int) onServer(state -> backyard(state).streamType));

        // Zoomed in with two fingers, the picture offers to enhance; enhanced, and back.
        waitUntil("the live picture and its controls", () -> backyardPage.findViewWithTag("SURFACE_TAG") != null
                && backyardPage.findViewById(R.id.video_camera_fullscreen_button).isShown());
        // The picture is found by its SURFACE_TAG tag; pinchOut sends the gesture to its
        // container.
        pinchOut(backyardPage.findViewWithTag("SURFACE_TAG"));
        View enhance = backyardPage.findViewById(R.id.enhance_toggle);
        waitUntil("the enhance button", enhance::isShown);
        tap(enhance);
        // Waits until the enhance request has reached the server; its parameters are read next.
        waitUntil("the camera enhanced", () -> onServer(state -> backyard(state).inEnhancedMode));
        float[] params = onServer(state -> backyard(state).enhanceParams);
        // The message calls params[2] the zoom; after the pinch it must be above 1.
        assertTrue("zoom " + params[2], params[2] > 1);
        // Waiting until the button is enabled again keeps the second tap from failing tap(View)'s
        // enabled check.
        waitUntil("the enhance button back", enhance::isEnabled);
        tap(enhance);
        waitUntil("the camera back to its full view", () -> !onServer(state -> backyard(state).inEnhancedMode));

        // Full screen: the landscape screen plays the same camera.
        View fullscreen = backyardPage.findViewById(R.id.video_camera_fullscreen_button);
        // The controls hide themselves after a while: a tap on the picture brings them back.
        waitUntil("the full-screen button", () -> {
            // Each pass that finds the button hidden taps the picture once; singleTap's 400 ms
            // idle lets the controls come up before the check.
            if (!fullscreen.isShown()) {
                singleTap(backyardPage.findViewWithTag("SURFACE_TAG"));
            }
            return fullscreen.isShown();
        });
        // Counts the streams before the tap, so the full-screen stream is at this index: with one
        // stream so far it is streams().get(1).
        int streams = ShadowGStreamerStream.streams().size();
        tap(fullscreen);
        // Robolectric records the started intent instead of opening the activity, so the test
        // reads it here and builds the activity itself.
        Intent started = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LandscapeFullscreenActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its screen is laid out and ready to stream.
        LandscapeFullscreenActivity landscape = Robolectric.buildActivity(LandscapeFullscreenActivity.class, started).setup().get();
        waitUntil("the full-screen stream", () -> ShadowGStreamerStream.streams().size() > streams
                && ShadowGStreamerStream.streams().get(streams).isStarted());
        assertShows(landscape.getWindow().getDecorView(), "Backyard Camera");
    }

    /** Video settings: a camera's stream resolution, used by its next stream; recording schedules on/off. */
    @Test
    public void videoSettingsSetAStreamResolutionAndTurnARecordingScheduleOn() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        tap(SavedClipsTest.menuButton(R.string.settings));
        waitUntil("the video settings", () -> activeScreen() instanceof VideoSettingsFragment);
        View settings = activeScreen().getView();
        // The screen's answers are in (the schedules, asked for last, replace their spinner on screen).
        waitUntil("the settings' sections", () -> !settings.findViewById(R.id.video_settings_schedules_progress_bar).isShown()
                && !settings.isLayoutRequested());

        // The RTSP camera's resolution: High.
        tap(settings.findViewById(R.id.video_settings_resolution_button));
        // The list of cameras loads after the tap, so the backyard camera's row is waited for
        // before it is tapped.
        waitUntil("the cameras' resolutions", () -> shows(settings, "Backyard Camera"));
        tap(settings, "Backyard Camera");
        // The High option is found by its string resource, so the test follows the app's current
        // wording.
        tap(dialog().getView(), string(R.string.live_video_res_high));
        // textNear climbs from the camera's name to the view with id row_setting, so the value
        // read is the one beside Backyard Camera.
        waitUntil("the camera's resolution shown", () -> string(R.string.live_video_res_high)
                .equals(textNear(settings, "Backyard Camera", R.id.row_setting)));

        // Recording schedules: every camera's; one turned on.
        tap(settings.findViewById(R.id.video_settings_schedules_button));
        waitUntil("the schedules", () -> shows(settings, "Night watch") && shows(settings, "Motion clips"));
        // (The switch takes a touch, which the screen tells from its own setting of it.)
        View row = findText(settings, "Night watch");
        // The same climb tapNear does, without its assertion: up from the schedule's name to the
        // row that holds the toggle switch.
        while (row.findViewById(R.id.recordings_list_item_toggle_switch) == null) {
            row = (View) row.getParent();
        }
        // Sends a down and an up at the switch's centre rather than calling performClick.
        touch(row.findViewById(R.id.recordings_list_item_toggle_switch));
        // The test expects Night watch to be the server's second schedule, at index 1.
        waitUntil("the schedule on, on the server", () -> onServer(state -> state.defaultCustomer().recordingSchedules.get(1).enabled));

        // Back on the live screen, the camera's next stream asks for High (2).
        sActivity.onBackPressed();
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        RecyclerView cameras = (RecyclerView) activeScreen().getView().findViewById(R.id.recycler_view_pager);
        cameras.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View backyardPage = cameras.getLayoutManager().findViewByPosition(1);
        waitUntil("the backyard camera's play button", () -> backyardPage.findViewById(R.id.live_video_restart_glyph).isShown());
        tap(backyardPage.findViewById(R.id.live_video_restart_glyph));
        waitUntil("the resolution set", () -> onServer(state -> backyard(state).resolution) == 2);
    }

    /** Cloud recording: the recording camera, its timeline's events, playback, and back to live. */
    @Test
    public void cloudRecordingPlaysTheRecordingAndJumpsToLive() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        tap((View) findText(activeScreen().getView(), "Cloud Recording").getParent());
        ViewPager pager = (ViewPager) activeScreen().getView().findViewById(R.id.view_pager);
        // After the tap on the Cloud Recording tab, the pager must reach page 3.
        waitUntil("the cloud recording tab", () -> pager.getCurrentItem() == 3);
        // The recording camera (the only one) is chosen; its timeline's events come in and the timeline shows the clip's time.
        View cloud = activeScreen().getView();
        // A non-empty playback-time label marks the timeline as loaded; length() is the length of
        // the TextView's text.
        waitUntil("the recording's timeline", () -> ((TextView) cloud.findViewById(R.id.timeline_scrubber_playback_time)).length() > 0);
        tap(cloud.findViewById(R.id.timeline_scrubber_play_pause_button));
        // Both sides must agree: the server logged exactly one cloud stream start, and a started
        // stream exists on the app side.
        waitUntil("the recording's stream", () -> onServer(state -> backyard(state).cloudStreamStarts.size()) == 1
                && !ShadowGStreamerStream.streams().isEmpty() && ShadowGStreamerStream.streams().get(0).isStarted());
        String startTime = onServer(state -> backyard(state).cloudStreamStarts.get(0));
        // The start value the server recorded must appear as the URL's start parameter, which ties
        // the app's stream to that request.
        assertTrue(ShadowGStreamerStream.streams().get(0).url.contains("/cloud/00:0F:7C:00:00:02?start=" + startTime));

        // Live: the recording's stream ends and the live tab plays the same camera.
        tap(cloud.findViewById(R.id.ccr_view_live_button));
        waitUntil("the live tab", () -> pager.getCurrentItem() == 0);
        // Exactly one ended cloud stream on the server means the recording's stream was closed
        // when the test went live.
        waitUntil("the recording's stream ended", () -> onServer(state -> backyard(state).endedCloudStreams) == 1);
        // Two streams in all: index 0 is the recording and index 1 the new live stream.
        waitUntil("the camera live again", () -> ShadowGStreamerStream.streams().size() == 2
                && ShadowGStreamerStream.streams().get(1).url.contains("/live/00:0F:7C:00:00:02"));
    }

    /** The on-site recorder's playback. */
    @Test
    public void theRecorderPlaysItsRecording() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        tap((View) findText(activeScreen().getView(), "SVR").getParent());
        ViewPager pager = (ViewPager) activeScreen().getView().findViewById(R.id.view_pager);
        // Page 2 of the pager is the recorder tab.
        waitUntil("the recorder tab", () -> pager.getCurrentItem() == 2);
        View start = activeScreen().getView().findViewById(R.id.svr_camera_start_glyph);
        waitUntil("the recorder's play button", start::isShown);

        // Two days ago at 10:30 on the calendar (pickers set as a fling leaves them), then the middle of that hour on the timeline.
        tap(activeScreen().getView().findViewById(R.id.svr_calendar_button));
        ((NumberPicker) activeScreen().getView().findViewById(R.id.svr_calendar_date_picker)).setValue(2);
        // Hour and minute are set directly on the TimePicker; the pickers are not scrolled.
        TimePicker time = (TimePicker) activeScreen().getView().findViewById(R.id.svr_calendar_time_picker);
        time.setHour(10);
        time.setMinute(30);
        tap(activeScreen().getView().findViewById(R.id.svr_calendar_done_button));
        View timeline = activeScreen().getView().findViewById(R.id.svr_timeline);
        // A zero-width timeline would put the touch at its left edge instead of its middle.
        assertTrue(timeline.getWidth() > 0);
        // The touch lands at the timeline's centre, which by the expected time below moves the
        // chosen 10:30 to 11:00.
        touch(timeline);
        // The expected start comes from the test's own clock after the touch: two days back at
        // 11:00:00. The milliseconds are left as they are, and the format drops them.
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_YEAR, -2);
        chosen.set(Calendar.HOUR_OF_DAY, 11);
        chosen.set(Calendar.MINUTE, 0);
        chosen.set(Calendar.SECOND, 0);
        SimpleDateFormat recorderTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Formatted in GMT: in a zone one hour ahead of GMT, 11:00 local prints as ...100000.
        recorderTime.setTimeZone(TimeZone.getTimeZone("GMT"));

        // At twice the speed: the recorder streams from the camera's channel at that speed, from the chosen time.
        tap(activeScreen().getView().findViewById(R.id.svr_playback_speed_button));
        // The 2x choice is tapped by its label; the URL's speed=2 below is checked against it.
        tap(activeScreen().getView(), "2x");
        tap(start);
        waitUntil("the recording's stream", () -> !ShadowGStreamerStream.streams().isEmpty()
                && ShadowGStreamerStream.streams().get(0).isStarted());
        String url = ShadowGStreamerStream.streams().get(0).url;
        // Only a prefix is checked, ending at the "&" after the start time, so more parameters may
        // follow.
        assertTrue(url, url.startsWith("rtspsh://127.0.0.1:8554/nvr/00:0F:7C:00:00:21?nvr_id=nvr-1701&channel=0&speed=2&starttime="
                + recorderTime.format(chosen.getTime()) + "&"));
    }

    // =============================== helpers ===============================

    private static DemoState.Camera backyard(DemoState state) {
        // Index 1 of the default customer's cameras; the tests rely on this order.
        return state.defaultCustomer().cameras.get(1);
    }

    private static DemoState.Camera frontPorch(DemoState state) {
        return state.defaultCustomer().cameras.get(0);
    }

    // Opens the video screen and waits until the first camera's still picture has replaced its
    // placeholder and play is shown. It then taps play and waits for the presets button as the
    // sign that the live controls are up.
    private void playFrontPorchCamera() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        RecyclerView cameras = (RecyclerView) activeScreen().getView().findViewById(R.id.recycler_view_pager);
        waitUntil("the camera's picture and play button", () -> {
            // Looked up again on each pass and null-checked, since the view may not exist yet.
            View play = activeScreen().getView().findViewById(R.id.live_video_restart_glyph);
            return play != null && play.isShown() && showsTheCamerasPicture(cameras, cameras.getLayoutManager().findViewByPosition(0));
        });
        tap(activeScreen().getView().findViewById(R.id.live_video_restart_glyph));
        waitUntil("the live picture and its controls", () -> {
            View presets = activeScreen().getView().findViewById(R.id.video_camera_presets_button);
            // Only the button's own visibility is checked, not isShown, so a hidden ancestor does
            // not hold up the wait.
            return presets != null && presets.getVisibility() == View.VISIBLE;
        });
    }

    /** The camera's page shows its still picture from the server, no longer the placeholder it starts with. */
    private static boolean showsTheCamerasPicture(RecyclerView cameras, View page) {
        Drawable picture = ((VideoPageViewHolder) cameras.getChildViewHolder(page)).getPreviewImageView().getDrawable();
        // The shadow records which resource a drawable was created from. Anything other than the
        // darkened default preview counts as the server's picture, including a drawable not loaded
        // from a resource.
        return picture != null && shadowOf(picture).getCreatedFromResId() != R.drawable.video_card_default_camera_preview_darken;
    }

    private static View player() {
        // Found by its tag, so this is null until the live picture's surface has been added.
        return activeScreen().getView().findViewWithTag("SURFACE_TAG");
    }

    /** A control of the live picture; a tap on the picture brings the controls back after they faded. */
    private static View control(int id) {
        // If the controls have faded, one tap on the picture brings them back; the wait fails
        // after 20 s if they do not return.
        View control = activeScreen().getView().findViewById(id);
        if (!control.isShown()) {
            singleTap(player());
            waitUntil("the camera controls", control::isShown);
        }
        return control;
    }

    // The latest dialog Robolectric saw, even if it has already been dismissed.
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Touches reach the picture through its container, in the container's coordinates. */
    private static void singleTap(View player) {
        // The events go to the parent in its coordinates: the picture's left and top in the parent
        // plus half its size give its centre.
        View container = (View) player.getParent();
        float x = player.getLeft() + player.getWidth() / 2f;
        float y = player.getTop() + player.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms of looper time lets any delayed handling of the tap run before the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    // Unlike singleTap, the events go to the view itself, at its centre in its own coordinates,
    // and the looper runs only what is already due.
    private static void touch(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Pointer 0 goes down, pointer 1 joins 10 ms later, ten moves spread them apart, then pointer
    // 1 and pointer 0 lift.
    private static void pinchOut(View player) {
        View container = (View) player.getParent();
        float cx = player.getLeft() + player.getWidth() / 2f;
        float cy = player.getTop() + player.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        pointers[1].id = 1;
        container.dispatchTouchEvent(pinchEvent(down, down, MotionEvent.ACTION_DOWN, pointers, 1, cx, cy, 10));
        // The action carries pointer index 1 in its index bits, marking the second finger going
        // down.
        container.dispatchTouchEvent(pinchEvent(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pointers, 2, cx, cy, 10));
        for (int step = 1; step <= 10; step++) {
            // half grows by 8 per step, from 10 to 90 at step 10, so over 200 ms the fingers move
            // from 20 to 180 pixels apart on each axis.
            container.dispatchTouchEvent(pinchEvent(down, down + 10 + step * 20, MotionEvent.ACTION_MOVE, pointers, 2, cx, cy, 10 + step * 8));
        }
        // Both pointers are still listed; pointer index 1 lifts at the full spread of 90.
        container.dispatchTouchEvent(pinchEvent(down, down + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pointers, 2, cx, cy, 90));
        // A count of 1 means only the first pointer's properties and coordinates are used.
        container.dispatchTouchEvent(pinchEvent(down, down + 250, MotionEvent.ACTION_UP, pointers, 1, cx, cy, 90));
        // Gives the app 500 ms of looper time to handle the zoom before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Two fingers spread evenly around the centre, half apart each side. */
    private static MotionEvent pinchEvent(long down, long time, int action, MotionEvent.PointerProperties[] pointers,
                                          int count, float cx, float cy, float half) {
        // Pointer 0 sits up and left of the centre and pointer 1 down and right, each half away on
        // both axes. For example, a centre of (100, 50) with half 10 gives (90, 40) and (110, 60).
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - half;
        coords[0].y = cy - half;
        coords[1].x = cx + half;
        coords[1].y = cy + half;
        coords[0].pressure = coords[1].pressure = 1;
        coords[0].size = coords[1].size = 1;
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, time, action, count, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Same container coordinates as singleTap, but at a fraction of the picture: 0.25 of a
    // 400-pixel-wide picture at left 0 gives x 100.
    private static void longPress(View player, float xFraction, float yFraction) {
        View container = (View) player.getParent();
        long down = SystemClock.uptimeMillis();
        float x = player.getLeft() + player.getWidth() * xFraction;
        float y = player.getTop() + player.getHeight() * yFraction;
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stays down for 800 ms of looper time, so a long-press timer fires before the
        // up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        container.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
