package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs K (geo-services): track this phone, pause and resume tracking. */
public class GeoServicesTest extends LoggedInTestBase {

    @Test
    public void trackingThisPhoneIsStartedPausedAndResumed() {
        openFromMenu(R.string.menu_geo_services);
        waitForScreen(LocationFragmentMvp.class, string(R.string.manage_fences_title));
        CompoundButton toggle = (CompoundButton) activeScreen().getView().findViewById(R.id.location_service_toggle_switch);
        assertFalse(toggle.isChecked());

        // Changing one's mind at the confirmation sends nothing.
        tap(toggle);
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        waitUntil("the switch back off", () -> !toggle.isChecked());
        assertTrue(onServer(state -> state.trackedPhones.isEmpty()));

        // Turning it on: confirmed, then the location permission granted as the user would.
        tap(toggle);
        confirm();
        ShadowActivity.PermissionsRequest request = shadowOf(sActivity).getLastRequestedPermission();
        assertNotNull("no permission was asked for", request);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil("this phone tracked", () -> onServer(state -> state.trackedPhones.size()) == 1
                && sServer.getActions().contains("GetGeoLocationSettings") && toggle.isChecked() && toggle.isEnabled());
        DemoState.TrackedPhone phone = onServer(state -> state.trackedPhones.values().iterator().next());
        assertEquals(1001, phone.customerId);
        assertEquals(phone.password, app().getSessionInfoAdapter().getGeoFencePassword());

        // Off pauses this phone's tracking; on again resumes it.
        tap(toggle);
        waitUntil("tracking paused", () -> tracked(p -> p.paused) && !toggle.isChecked() && toggle.isEnabled());
        tap(toggle);
        confirm();
        waitUntil("tracking resumed", () -> !tracked(p -> p.paused) && toggle.isChecked() && toggle.isEnabled());
        assertEquals(2, sServer.getActions().stream().filter("PauseUnpauseTracking"::equals).count());
    }

    private static <T> T tracked(Function<DemoState.TrackedPhone, T> read) {
        return onServer(state -> read.apply(state.trackedPhones.values().iterator().next()));
    }
}
