package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job C: the issues card's items: a trouble with a guide opens it, a power loss opens the outage map. */
public class SecurityIssuesTest extends LoggedInTestBase {

    @Test
    public void aTroubleOpensItsGuideAndThePowerLossTheOutageMapWithItsRadii() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View dashboard = activeScreen().getView();
        waitUntil("the issues card", () -> shows(dashboard, 2 + string(R.string.card_issues_issues)));
        tap(dashboard, 2 + string(R.string.card_issues_issues));
        tap(dashboard, "Basement Glass Break: Low Battery");

        waitUntil("the guide", () -> activeScreen() instanceof TroubleshootWebViewFragment
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        assertEquals(sServer.getBaseUrl() + "/troubleshoot/205/5", shadowOf(webView(activeScreen().getView())).getLastLoadedUrl());
        sActivity.onBackPressed();

        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View again = activeScreen().getView();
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
        assertEquals(1609, (int) onServer(state -> state.security(state.defaultCustomer()).outageRadiiAsked.get(0)));
        // No Play services here to draw the map: the app says so and closes the map.
        waitUntil("the map closed", () -> activeScreen() instanceof DashboardFragment);
        assertTrue(ShadowToast.showedToast(string(R.string.play_services_error_not_available)));
    }

    private static WebView webView(View root) {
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
