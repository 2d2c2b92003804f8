/*
 * Checks the geo-services screen's tracking switch, the location-issues screen, and the app's own
 * LocationService, which the app starts here because this class does not shadow Play services as
 * present. Tests tap the switch and its dialogs, then poll server state through tracked and the
 * action names recorded by sServer to see what the app sent. trackThisPhone and location are
 * package-visible, so GeoBackgroundTest turns tracking on the same way and reuses the same GPS
 * fixes.
 */
package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.feature.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.LocationService;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationIssuesFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Geo-services: track this phone, pause and resume tracking; location issues; the location service in the background. */
public class GeoServicesTest extends LoggedInTestBase {

    @Test
    public void trackingThisPhoneIsStartedPausedAndResumed() {
        openFromMenu(R.string.menu_geo_services);
        waitForScreen(LocationFragmentMvp.class, string(R.string.manage_fences_title));
        CompoundButton toggle = (CompoundButton) activeScreen().getView().findViewById(R.id.location_service_toggle_switch);
        assertFalse(toggle.isChecked());

        // Changing one's mind at the confirmation sends nothing.
        tap(toggle);
        // The negative button closes the confirmation without going ahead.
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        waitUntil("the switch back off", () -> !toggle.isChecked());
        assertFalse(sServer.getActions().contains("StartTrackingPhone"));

        // Turning it on: confirmed, then the location permission granted as the user would.
        trackThisPhone(toggle);
        // Once tracking is on, the server holds a phone under the app's geofence password, for
        // customer 1001.
        DemoState.TrackedPhone phone = tracked(p -> p);
        assertEquals(1001, phone.customerId);
        assertEquals(phone.password, app().getSessionInfoAdapter().getGeoFencePassword());

        // Off pauses this phone's tracking; on again resumes it.
        tap(toggle);
        // Turning it off asks no confirmation. The wait covers the server's paused flag and the
        // switch being off and enabled again.
        waitUntil("tracking paused", () -> tracked(p -> p.paused) && !toggle.isChecked() && toggle.isEnabled());
        tap(toggle);
        // Turning it back on is confirmed first.
        confirm();
        waitUntil("tracking resumed", () -> !tracked(p -> p.paused) && toggle.isChecked() && toggle.isEnabled());
        // Exactly two PauseUnpauseTracking calls: one pause and one resume.
        assertEquals(2, sServer.getActions().stream().filter("PauseUnpauseTracking"::equals).count());
    }

    @Test
    public void theLegacyLocationServiceReportsFenceCrossingsAndRestartsAfterBoot() {
        openFromMenu(R.string.menu_geo_services);
        waitForScreen(LocationFragmentMvp.class, string(R.string.manage_fences_title));
        CompoundButton toggle = (CompoundButton) activeScreen().getView().findViewById(R.id.location_service_toggle_switch);
        trackThisPhone(toggle);

        // Without Play services the app starts its own location service; the system creates it.
        Intent started = shadowOf(app()).getNextStartedService();
        // getNextStartedService has taken this start off the queue, so the call after the boot
        // broadcast sees only starts made later.
        assertNotNull("no service started", started);
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is enabled. A home fix timed ten minutes ago (now − 600000) is simulated before
        // the service is created, so it is already the last known fix when the service starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        long now = System.currentTimeMillis();
        shadowOf(locationManager).simulateLocation(location(40.7306, -73.9866, now - 600000));
        // The service is created from the app's own start intent and given start id 1.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // Waits for one fence sync and for Home to be recorded as the only fence the phone is in.
        waitUntil("the phone's fences, and home the fence it is in", () -> tracked(p -> p.fenceSyncs) == 1
                && new LocationPreferencesAdapter(app()).getInGeoFences().size() == 1);

        // At home, then at the office: leaving one fence and entering the other go to the server.
        shadowOf(locationManager).simulateLocation(location(40.7484, -73.9857, now));
        // Moving to the office yields two crossings in this order: leaving Home with direction 0,
        // then entering Office with direction 1.
        waitUntil("the crossings", () -> onServer(state -> state.fenceCrossings.size()) == 2);
        DemoState.FenceCrossing left = onServer(state -> state.fenceCrossings.get(0));
        DemoState.FenceCrossing entered = onServer(state -> state.fenceCrossings.get(1));
        assertEquals(0, left.direction);
        assertEquals("Home", fenceName(left.fenceId));
        assertEquals(1, entered.direction);
        assertEquals("Office", fenceName(entered.fenceId));
        assertEquals(40.7484, entered.latitude, 1e-6);

        // After a reboot the app starts the location service again.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app(), BootReceiver.class));
        // The broadcast is addressed to BootReceiver explicitly; idling the main looper lets it
        // run before the queue of started services is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(app()).getNextStartedService();
        assertNotNull("the location service was not restarted", restarted);
        assertEquals(LocationService.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void locationIssuesLeadToTheSystemSettings() {
        // Wi-Fi is off on this phone.
        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // The issues row appears on the geo-services screen because Wi-Fi is off.
        openFromMenu(R.string.menu_geo_services);
        waitForScreen(LocationFragmentMvp.class, string(R.string.location_issues_row_title));
        tap(screen(), string(R.string.location_issues_row_title));
        waitForScreen(LocationIssuesFragment.class, string(R.string.layout_location_issue_wifi_off));
        tap(screen(), string(R.string.layout_location_issue_wifi_off));
        // Takes the activity started from the Wi-Fi issue row off the recorded queue.
        Intent settings = shadowOf(sActivity).getNextStartedActivity();
        assertNotNull("no settings screen started", settings);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
    }

    /** Turns tracking on: the switch, the confirmation, the location permission granted as the user would. */
    static void trackThisPhone(CompoundButton toggle) {
        tap(toggle);
        confirm();
        // Robolectric records the permission request but shows no dialog, so the test grants the
        // permission and calls onRequestPermissionsResult itself with the recorded request code.
        ShadowActivity.PermissionsRequest request = shadowOf(sActivity).getLastRequestedPermission();
        assertNotNull("no permission was asked for", request);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Done when the app holds a geofence password and the server tracks a phone under it. The
        // app must also have fetched its geo settings, and the switch must be on and enabled
        // again.
        waitUntil("this phone tracked", () -> app().getSessionInfoAdapter().getGeoFencePassword() != null
                && onServer(state -> state.trackedPhones.containsKey(app().getSessionInfoAdapter().getGeoFencePassword()))
                && sServer.getActions().contains("GetGeoLocationSettings") && toggle.isChecked() && toggle.isEnabled());
    }

    static Location location(double latitude, double longitude, long time) {
        // A GPS fix with accuracy 10 and the caller's time, which the tests use to order fixes,
        // for example now − 600000 before now.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(time);
        return location;
    }

    /**
     * Returns the name of the default customer's fence with that id, or null if there is none.
     */
    private static String fenceName(long id) {
        return onServer(state -> {
            for (DemoState.Fence fence : state.audioGeo(state.defaultCustomer().id).fences) {
                if (fence.id == id) {
                    return fence.name;
                }
            }
            return null;
        });
    }

    /**
     * The phone record is looked up by the app's current geofence password, and read is applied
     * inside onServer.
     */
    private static <T> T tracked(Function<DemoState.TrackedPhone, T> read) {
        return onServer(state -> read.apply(state.trackedPhones.get(app().getSessionInfoAdapter().getGeoFencePassword())));
    }
}
