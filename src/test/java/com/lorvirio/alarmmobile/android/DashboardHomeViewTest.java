package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment.HomeViewFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.ShadowGStreamerStream;
import com.lorvirio.alarmmobile.standin.ShadowHostSurfaceView;
import com.lorvirio.alarmmobile.standin.ShadowHostTextureView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import static com.lorvirio.alarmmobile.android.DashboardCardsTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home view (floor plan) and its device pop-ups. The doorbell's call runs on the stream stand-ins in stubs/server. */
@Config(shadows = {ShadowHostSurfaceView.class, ShadowHostTextureView.class, ShadowGStreamerStream.class,
        ShadowGStreamerStream.ShadowStreamLibraries.class})
public class DashboardHomeViewTest extends LoggedInTestBase {

    /**
     * The pop-ups run endless animations; with frames drawn at once, a tap's idle never ends. Here
     * frames come one frame-time apart, as on a device, while the tests move the clock on.
     */
    @Before
    public void drawFramesOnTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowGStreamerStream.reset();
    }

    /** Home View from the menu loads the page the stand-in names; devices tapped on the floor plan open their pop-ups. */
    @Test
    public void floorPlanOpensTheTappedDevicesPopUpsAndTheirCommandsReachThePanel() throws Exception {
        WebView page = openFloorPlan();

        // Lock, light, garage door and security system: each pop-up's command reaches the stand-in.
        command(page, 301, 21, "Front Door Lock", "Unlock");
        waitUntil("the lock unlocked", () -> serverStatus("Front Door Lock") == 3);
        closePopUp();
        command(page, 501, 28, "Porch Light", "On");
        waitUntil("the light on", () -> serverStatus("Porch Light") == 3);
        closePopUp();
        command(page, 401, 36, "Garage Door", "Open");
        waitUntil("the garage door open", () -> serverStatus("Garage Door") == 3);
        closePopUp();
        command(page, 101, 18, string(R.string.home_view_dialog_security), "Arm Away");
        waitUntil("the house armed away", () -> serverStatus("House") == 3);

        // The thermostat's pop-up shows its setpoint.
        tapOnFloorPlan(page, 601, 20);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Main Floor"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "68°"));
    }

    /** A doorbell tapped on the floor plan starts its call (from the doorbells the dashboard cached), which streams from the stand-in. */
    @Test
    public void floorPlanDoorbellStartsItsCall() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebView page = openFloorPlan();

        // The side door's doorbell, the second on the plan.
        tapOnFloorPlanIcon(page, 1502, 11);
        waitUntil("the doorbell's call", () -> shadowOf(sActivity).peekNextStartedActivity() != null);
        Intent call = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(DoorbellStreamActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(1502, call.getIntExtra("DEVICE_ID", -1));
        Robolectric.buildActivity(DoorbellStreamActivity.class, call).setup();
        waitUntil("the doorbell's stream", () -> !ShadowGStreamerStream.streams().isEmpty()
                && ShadowGStreamerStream.streams().get(0).isStarted());
        assertEquals(1, (int) onServer(state -> state.defaultCustomer().doorbells.get(1).liveStreams));
        assertEquals(0, (int) onServer(state -> state.defaultCustomer().doorbells.get(0).liveStreams));
    }

    /** On a device the page calls its bridge on a thread of its own: the doorbell's call is started on the main thread. */
    @Test
    public void floorPlanTapFromThePagesThreadStartsTheCallOnTheMainThread() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebView page = openFloorPlan();

        AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                tapOnFloorPlanIcon(page, 1502, 11);
            } catch (Throwable e) {
                failed.set(e);
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failed.get());
        assertNull("the call was started on the page's thread", shadowOf(sActivity).peekNextStartedActivity());
        waitUntil("the doorbell's call", () -> shadowOf(sActivity).peekNextStartedActivity() != null);
        assertEquals(1502, shadowOf(sActivity).getNextStartedActivity().getIntExtra("DEVICE_ID", -1));
    }

    /** Home View from the menu: the page the stand-in names, loaded (the page's part). */
    private static WebView openFloorPlan() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        openFromMenu(R.string.menu_home_view);
        waitUntil("the floor plan page", () -> activeScreen() instanceof HomeViewFragment && webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        WebView page = webView(activeScreen().getView());
        assertEquals(sServer.getBaseUrl() + "/webview?ID=homeview", shadowOf(page).getLastLoadedUrl());
        // The page's part: it finishes loading, then a device on the floor plan is tapped.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        return page;
    }

    /** The pop-up's close control. */
    private static void closePopUp() {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.home_view_dialog_close));
    }

    /** Taps the device on the floor plan, then the command in its pop-up. */
    private static void command(WebView page, int deviceId, int deviceType, String shown, String command) throws Exception {
        tapOnFloorPlan(page, deviceId, deviceType);
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(shows(popUp.getWindow().getDecorView(), shown));
        tap(popUp.getWindow().getDecorView(), command);
    }

    /** Taps the device on the floor plan and waits for its pop-up. */
    private static void tapOnFloorPlan(WebView page, int deviceId, int deviceType) throws Exception {
        tapOnFloorPlanIcon(page, deviceId, deviceType);
        waitUntil("the device's pop-up", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** What the floor plan's script calls when a device icon is tapped. */
    private static void tapOnFloorPlanIcon(WebView page, int deviceId, int deviceType) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("HomeViewJavascriptInterface");
        Method onIconClick = bridge.getClass().getMethod("onIconClick", String.class);
        onIconClick.setAccessible(true);
        onIconClick.invoke(bridge, "{\"deviceId\":" + deviceId + ",\"deviceTags\":{\"tags\":\"{\\\"deviceTypeEnum\\\":" + deviceType + "}\"}}");
    }
}
