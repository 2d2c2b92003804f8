package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.MapUtils;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The issues card's power loss opens the outage map, here with Play services'
 * map (the host's part, HostMap): the stand-in's outage around the home for the nearest radius, then
 * for the radius the user picks.
 */
public class SecurityOutageMapTest extends LoggedInTestBase {

    @Rule
    public final HostMap mMaps = new HostMap();

    /** A spinner's selection is reported once, from its layout, as on a device (not also at once, as Robolectric does by default). */
    @Before
    public void selectAsADeviceDoes() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void selectAsRobolectricDoes() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void theOutageMapDrawsTheOutageAroundTheHomeForTheChosenRadius() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View dashboard = activeScreen().getView();
        waitUntil("the issues card", () -> shows(dashboard, 2 + string(R.string.card_issues_issues)));
        tap(dashboard, 2 + string(R.string.card_issues_issues));
        tap(dashboard, "Panel: AC Power Lost");
        waitUntil("the outage map", () -> activeScreen() instanceof PowerOutageMapFragment);
        View screen = activeScreen().getView();
        TextView info = (TextView) screen.findViewById(R.id.power_outage_map_text);

        // The nearest radius first: 80% of the customers within a mile, drawn around the home.
        waitUntil("the outage within a mile", () -> "80% of customers within 1 mile have lost power.".equals(info.getText().toString()));
        DemoState.SecurityExtras outage = onServer(state -> state.security(state.defaultCustomer()));
        LatLng home = new LatLng(outage.latitude, outage.longitude);
        HostMap.DrawnMap map = mMaps.last();
        assertEquals(1, map.circles().size());
        assertEquals(home, map.circles().get(0).center());
        assertEquals(1609, map.circles().get(0).radius(), 0);
        assertEquals(1, map.markers().size());
        assertEquals(home, map.markers().get(0).center());
        assertEquals(home.latitude, map.camera().target.latitude, 1e-6);
        assertEquals(View.GONE, screen.findViewById(R.id.power_outage_map_white_pane).getVisibility());
        // Away from the equator the camera still frames the whole circle east to west (meridians close in with
        // latitude): degrees of longitude across the map less its padding, at the camera's zoom (256 px tiles at zoom 0).
        View mapView = screen.findViewById(R.id.power_outage_map_map);
        double shown = 360.0 * (mapView.getWidth() - 2 * MapUtils.computeMapPaddingPx(app())) / (256 * Math.pow(2, map.camera().zoom));
        double circle = 2 * Math.toDegrees(1609 / (6371000 * Math.cos(Math.toRadians(home.latitude))));
        assertTrue(shown + " degrees shown for a circle of " + circle, shown >= circle * 0.999);

        // Ten miles: asked again, and the screen and the map follow.
        Spinner radii = (Spinner) screen.findViewById(R.id.power_outage_map_radius_spinner);
        assertEquals("10 miles", radii.getItemAtPosition(2).toString());
        radii.setSelection(2);
        waitUntil("the outage within ten miles", () -> "35% of customers within 10 miles have lost power.".equals(info.getText().toString()));
        assertEquals(Arrays.asList(1609, 16093), onServer(state -> new ArrayList<>(state.security(state.defaultCustomer()).outageRadiiAsked)));
        assertEquals(1, map.circles().size());
        assertEquals(16093, map.circles().get(0).radius(), 0);
        assertEquals(1, map.markers().size());
    }
}
