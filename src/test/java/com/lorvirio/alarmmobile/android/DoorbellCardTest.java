/*
 * Tests the dashboard's doorbell card: calling a doorbell, its failure path, and choosing a
 * doorbell on the card. The surface views and the video stream are replaced by shadows, so each
 * stream the app opens is recorded in ShadowGStreamerStream. callFromCard picks a doorbell in the
 * card's spinner, taps the live glyph and takes the started Intent from the shadow activity. It
 * then builds DoorbellStreamActivity from that Intent, and the tests drive the call screen and
 * check the demo server's stream counters. The @Before method clears recorded streams and grants
 * the microphone permission before each test.
 */
package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.CardDoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;
import com.lorvirio.alarmmobile.standin.ShadowGStreamerStream;
import com.lorvirio.alarmmobile.standin.ShadowHostSurfaceView;
import com.lorvirio.alarmmobile.standin.ShadowHostTextureView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvirio.alarmmobile.android.DashboardCardsTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A doorbell call from the dashboard: the doorbell card's call (the stream, disarming and unlocking
 * from it, hanging up) and, for a doorbell that does not respond, its troubleshooting guide. The
 * window system's part and the native stream are the stand-ins in stubs/server.
 */
@Config(shadows = {ShadowHostSurfaceView.class, ShadowHostTextureView.class, ShadowGStreamerStream.class,
        ShadowGStreamerStream.ShadowStreamLibraries.class})
public class DoorbellCardTest extends LoggedInTestBase {

    @Before
    public void noStreamsYet() {
        // Streams recorded by earlier tests are cleared, so index 0 is this test's stream and an
        // empty list means none was started here.
        ShadowGStreamerStream.reset();
        // The user has let the app use the microphone (talk back).
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The card's call on the front doorbell: disarmed from the call's system button, then the door unlocked with no disarm asked. */
    @Test
    public void doorbellCardCallDisarmsThenUnlocksTheDoorAndHangsUp() {
        // 1501 is the front doorbell, which callFromCard maps to spinner position 0.
        DoorbellStreamActivity stream = callFromCard(1501);
        waitUntil("the doorbell's stream", () -> !ShadowGStreamerStream.streams().isEmpty()
                && ShadowGStreamerStream.streams().get(0).isStarted());
        // The server must count exactly one live stream for the first doorbell once the shadow
        // stream has started.
        assertEquals(1, (int) onServer(state -> doorbell(state, 0).liveStreams));
        View screen = stream.getWindow().getDecorView().findViewById(R.id.horizontal_orientation_buttons);
        DoorbellTest.waitForTheDoorbellsSystem(screen);

        // The system: one partition armed, one not; the armed one is offered and disarmed.
        tap(screen.findViewById(R.id.locks_button));
        tap(screen.findViewById(R.id.arming_layout_button));
        assertShows(dialogView(), "Garage Apartment\nArmed Away");
        tap(dialogView(), "Disarm");
        // Status 1 is what this test counts as disarmed for the partition. The screen is awaited
        // afterwards and must show the all-disarmed string.
        waitUntil("the partition disarmed", () -> serverStatus("Garage Apartment") == 1);
        waitUntil("the call showing it", () -> string(R.string.all_disarmed).equals(DoorbellTest.systemStatus(screen)));

        // Nothing armed any more: the door's lock is unlocked straight away.
        tap(screen.findViewById(R.id.locks_button));
        tap(screen.findViewById(R.id.lock_layout_button));
        // The dialog's entry is the device name and its state on two lines.
        assertShows(dialogView(), "Front Door Lock\nLocked");
        tap(dialogView(), "Unlock");
        // With nothing armed, the unlock goes through with no disarm prompt, and the lock's server
        // status becomes 3.
        waitUntil("the door unlocked", () -> serverStatus("Front Door Lock") == 3);

        tap(screen.findViewById(R.id.end_call_button));
        // Hanging up must both raise the server's ended-stream count to 1 and leave the recorded
        // shadow stream stopped.
        waitUntil("the stream ended", () -> onServer(state -> doorbell(state, 0).endedStreams) == 1);
        assertTrue(ShadowGStreamerStream.streams().get(0).isStopped());
    }

    /** The side door's doorbell, chosen on the card, does not respond: the call shows the error and troubleshoot opens its guide. */
    @Test
    public void notRespondingDoorbellOpensItsTroubleshootingGuide() {
        // The second doorbell is made unresponsive on the server before the call, so the stream
        // request fails.
        onServer(state -> state.defaultCustomer().doorbellStopsResponding(doorbell(state, 1)));
        DoorbellStreamActivity stream = callFromCard(1502);

        View screen = stream.getWindow().getDecorView();
        waitUntil("the stream error", () -> shows(screen, string(R.string.doorbell_stream_error)));
        // On failure no stream object is created at all, and the server counts no live stream for
        // that doorbell.
        assertTrue(ShadowGStreamerStream.streams().isEmpty());
        assertEquals(0, (int) onServer(state -> doorbell(state, 1).liveStreams));

        tap(screen.findViewById(R.id.doorbell_troubleshoot_button));
        waitUntil("the guide", () -> guide(stream) != null && webView(guide(stream).getView()) != null
                && shadowOf(webView(guide(stream).getView())).getLastLoadedUrl() != null);
        // The guide's URL must equal the server's base URL plus the troubleshoot path, carrying
        // the device id 1502.
        assertEquals(sServer.getBaseUrl() + "/troubleshoot/1502/20", shadowOf(webView(guide(stream).getView())).getLastLoadedUrl());
    }

    /** The side doorbell chosen in the card's list, then the card swiped back to the front doorbell: the call is the front one's. */
    @Test
    public void swipingTheCardBackAfterChoosingInItsListCallsTheDoorbellShown() {
        waitForScreen(DashboardFragment.class, "Front Doorbell");
        View card = doorbellCard();
        Spinner doorbells = (Spinner) card.findViewById(R.id.video_camera_spinner);
        // Both names are read from the spinner's adapter, so the test does not depend on how the
        // card labels doorbells.
        String front = doorbells.getItemAtPosition(0).toString();
        String side = doorbells.getItemAtPosition(1).toString();
        doorbells.setSelection(1);
        waitUntil(side + " chosen", () -> shows(doorbells, side));

        RecyclerView pages = (RecyclerView) card.findViewById(R.id.recycler_view_pager);
        swipeToThePreviousPage(pages);
        // The swipe settles over several frames, so this waits for an idle scroll state and for
        // page 0 to be fully visible.
        waitUntil("the front doorbell's page", () -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
        // The spinner must follow the page and show the front doorbell again, undoing the earlier
        // choice.
        waitUntil(front + " chosen", () -> shows(doorbells, front));

        tap(card.findViewById(R.id.video_card_camera_start_glyph));
        Intent call = shadowOf(sActivity).getNextStartedActivity();
        assertNotNull("no call started" + describeScreen(), call);
        // The call must carry the front doorbell's id, not the side one chosen earlier in the
        // list.
        assertEquals(1501, call.getIntExtra("DEVICE_ID", -1));
    }

    // =============================== helpers ===============================

    /** Picks the doorbell on the dashboard's card (its spinner), taps the card's live button and opens the call it starts. */
    private static DoorbellStreamActivity callFromCard(int deviceId) {
        waitForScreen(DashboardFragment.class, "Front Doorbell");
        View card = doorbellCard();
        Spinner doorbells = (Spinner) card.findViewById(R.id.video_camera_spinner);
        // The card must list exactly two doorbells. Id 1501 maps to position 0 and any other id to
        // position 1.
        assertEquals(2, doorbells.getCount());
        int position = deviceId == 1501 ? 0 : 1;
        String name = doorbells.getItemAtPosition(position).toString();
        doorbells.setSelection(position);
        waitUntil(name + " chosen", () -> shows(doorbells, name));

        tap(card.findViewById(R.id.video_card_camera_start_glyph));
        Intent call = shadowOf(sActivity).getNextStartedActivity();
        assertNotNull("no call started" + describeScreen(), call);
        assertEquals(DoorbellStreamActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(deviceId, call.getIntExtra("DEVICE_ID", -1));
        // The started Intent is not launched by itself under Robolectric, so the activity is built
        // from it and taken through setup by hand.
        return Robolectric.buildActivity(DoorbellStreamActivity.class, call).setup().get();
    }

    /** A finger drawn across the pages from left to right. */
    private static void swipeToThePreviousPage(RecyclerView pages) {
        // The finger moves across the middle height from 10% to 90% of the width in ten moves, 8%
        // and 15 ms apart. For example, step 10 is at 0.1 + 0.8 = 0.9 of the width at 150 ms, and
        // the lift comes at 160 ms.
        float y = pages.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pages.getWidth() * 0.1f, y, 0));
        for (int step = 1; step <= 10; step++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 15, MotionEvent.ACTION_MOVE,
                    pages.getWidth() * (0.1f + 0.08f * step), y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 160, MotionEvent.ACTION_UP, pages.getWidth() * 0.9f, y, 0));
        // Idling the main looper runs the scroll and settle callbacks queued by the touch events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View doorbellCard() {
        // Only the active screen's child fragments are searched. A doorbell card whose view is not
        // yet created is skipped, and if none qualifies the test fails with the screen described.
        for (Fragment card : activeScreen().getChildFragmentManager().getFragments()) {
            if (card instanceof CardDoorbellFragment && card.getView() != null) {
                return card.getView();
            }
        }
        throw new AssertionError("no doorbell card" + describeScreen());
    }

    private static TroubleshootWebViewFragment guide(DoorbellStreamActivity stream) {
        // It returns null rather than failing, so it can be polled inside waitUntil until the
        // guide replaces the call's fragment.
        Fragment shown = stream.getSupportFragmentManager().findFragmentById(R.id.doorbell_fragment_container);
        return shown instanceof TroubleshootWebViewFragment ? (TroubleshootWebViewFragment) shown : null;
    }

    private static DemoState.Doorbell doorbell(DemoState state, int index) {
        return state.defaultCustomer().doorbells.get(index);
    }

    private static View dialogView() {
        // This always takes the most recently shown dialog, so it must be called after the tap
        // that opens it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
