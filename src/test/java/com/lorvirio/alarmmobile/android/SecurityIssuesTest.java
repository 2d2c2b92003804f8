/*
 * Follows the dashboard's issues card into the screens its troubles open, and checks what those
 * screens load or send by reading the server's DemoState through onServer. A test opens the card
 * by tapping its count header, taps a trouble row, and then waits for the next screen by its type.
 * webView finds the page inside a screen so its last loaded URL can be compared with the server's
 * base URL. The camera test adds a trouble on the server, and the @After method removes it so the
 * other tests still see two troubles.
 */
package com.lorvirio.alarmmobile.android;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.CameraNotRespondingFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The issues card's items: a trouble with a guide opens it, a power loss opens the outage map, a camera not responding its screen. */
public class SecurityIssuesTest extends LoggedInTestBase {

    /**
     * Holds the trouble the camera test adds, or null. JUnit creates a new instance for each test,
     * so the field starts out null every time.
     */
    private DemoState.Trouble mCameraTrouble;

    @Test
    public void aTroubleOpensItsGuideAndThePowerLossTheOutageMapWithItsRadii() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View dashboard = activeScreen().getView();
        // The header reads the trouble count followed by the card's text, here "2" for the
        // system's two troubles.
        waitUntil("the issues card", () -> shows(dashboard, 2 + string(R.string.card_issues_issues)));
        tap(dashboard, 2 + string(R.string.card_issues_issues));
        tap(dashboard, "Basement Glass Break: Low Battery");

        waitUntil("the guide", () -> activeScreen() instanceof TroubleshootWebViewFragment
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        // The guide's URL must be the server's base URL followed by the path for this trouble.
        assertEquals(sServer.getBaseUrl() + "/troubleshoot/205/5", shadowOf(webView(activeScreen().getView())).getLastLoadedUrl());
        sActivity.onBackPressed();

        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View again = activeScreen().getView();
        // Coming back, the rows may already be showing, so the header is tapped only when the
        // power-loss row is not.
        if (!shows(again, "Panel: AC Power Lost")) {
            tap(again, 2 + string(R.string.card_issues_issues));
        }
        tap(again, "Panel: AC Power Lost");
        waitUntil("the outage map", () -> activeScreen() instanceof PowerOutageMapFragment);
        View map = activeScreen().getView();
        Spinner radii = (Spinner) map.findViewById(R.id.power_outage_map_radius_spinner);
        // The stand-in's radii, nearest first; the data is asked for the first.
        waitUntil("the radii", () -> radii.getCount() == 3);
        assertEquals(Arrays.asList("1 mile", "5 kilometers", "10 miles"),
                Arrays.asList(radii.getItemAtPosition(0).toString(), radii.getItemAtPosition(1).toString(), radii.getItemAtPosition(2).toString()));
        waitUntil("the outage data asked for", () -> !onServer(state -> state.security(state.defaultCustomer()).outageRadiiAsked).isEmpty());
        // The first request is for 1609, one mile in meters, which matches the first item.
        assertEquals(1609, (int) onServer(state -> state.security(state.defaultCustomer()).outageRadiiAsked.get(0)));
        // No Play services here to draw the map: the app says so and closes the map.
        waitUntil("the map closed", () -> activeScreen() instanceof DashboardFragment);
        assertTrue(ShadowToast.showedToast(string(R.string.play_services_error_not_available)));
    }

    /**
     * A camera not responding opens its own screen only on phones before Android 5.0, which Robolectric
     * doesn't run here: while the card is refreshed and the trouble tapped the phone reports Android 4.4
     * (API 19). The screen leads to live video and to support.
     */
    @Test
    public void aCameraNotRespondingOnAnOldPhoneLeadsToVideoOrSupport() throws Exception {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        // The server's second camera stops responding; the trouble this returns is kept for the
        // @After removal.
        mCameraTrouble = onServer(state -> state.cameraStopsResponding(state.defaultCustomer(), state.defaultCustomer().cameras.get(1)));
        int sdk = Build.VERSION.SDK_INT;
        try {
            // SDK_INT is set to KITKAT only for the refresh and the tap. The finally block puts
            // back the saved value, so a failed wait cannot leave later tests on the old version.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
            DashboardTest.pullToRefresh();
            View dashboard = activeScreen().getView();
            // The count changes to 3 once the refreshed card includes the camera trouble.
            waitUntil("the camera on the issues card", () -> shows(dashboard, 3 + string(R.string.card_issues_issues)));
            if (!shows(dashboard, "Backyard Camera: Not Responding")) {
                tap(dashboard, 3 + string(R.string.card_issues_issues));
            }
            tap(dashboard, "Backyard Camera: Not Responding");
            waitForScreen(CameraNotRespondingFragment.class, string(R.string.camera_not_responding_live_video_text));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        tap(activeScreen().getView().findViewById(R.id.camera_not_responding_live_video));
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        sActivity.onBackPressed();
        // Back from the video returns to the same screen, recognised this time by its support
        // text.
        waitForScreen(CameraNotRespondingFragment.class, string(R.string.camera_not_responding_contact_support_text));
        tap(activeScreen().getView().findViewById(R.id.camera_not_responding_contact_support));
        // The support page loads into a WebView after the screen opens, so the wait needs the
        // screen, the view and a loaded URL.
        waitUntil("the support page", () -> activeScreen() instanceof WebViewBasicFragment && webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        assertEquals(sServer.getBaseUrl() + "/webview?ID=5", shadowOf(webView(activeScreen().getView())).getLastLoadedUrl());
    }

    @Test
    public void troubleBeepsAreSilencedFromTheIssuesCard() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View dashboard = activeScreen().getView();
        // Two troubles: a count header over the rows; one of them beeps, so the beeps row shows.
        waitUntil("the issues card", () -> shows(dashboard, 2 + string(R.string.card_issues_issues)));
        // The first trouble is the beeping one, and that is why the beeps row appears.
        assertTrue(onServer(state -> state.defaultCustomer().troubles.get(0).beeping));

        tap(dashboard.findViewById(R.id.trouble_beeps_row));
        confirm();

        waitUntil("the beeps acknowledged", () -> !onServer(state -> state.defaultCustomer().troubles.get(0).beeping));
        // Silencing clears only the beeping flag; both troubles stay on the server.
        assertEquals(2, (int) onServer(state -> state.defaultCustomer().troubles.size()));
    }

    /** The camera answers again: the other tests of this class see the system's two troubles. */
    @After
    public void cameraRespondsAgain() {
        // The trouble is removed only when the camera test added one.
        if (mCameraTrouble != null) {
            onServer(state -> state.defaultCustomer().troubles.remove(mCameraTrouble));
        }
    }

    private static WebView webView(View root) {
        // Searches depth first and returns the root itself if it is a WebView; a view that is
        // neither a WebView nor a ViewGroup yields null.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
