/*
 * Walks the geofence list and edit screens end to end against the fences held in server state.
 * HostMap, applied as a JUnit rule, supplies the map the screens draw on; the test reads its
 * circles and camera and moves the camera to place a fence. Each step taps a view, then polls with
 * waitUntil for the next state, and editScreen and saveAndReturnToTheList bundle the waits around
 * the edit screen. fence and fenceNames read the default customer's fences from server state to
 * check what each save or delete did.
 */
package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.EditFenceFragment;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.ManageFencesFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geofences, listed over their map, edited, added and deleted. Play services'
 * map is the host's part (HostMap): the fence is placed by moving the map under the screen's circle.
 */
public class GeoFencesTest extends LoggedInTestBase {

    @Rule
    public final HostMap mMaps = new HostMap();

    @Test
    public void fencesAreListedOnTheMapEditedAddedAndDeleted() {
        openFromMenu(R.string.menu_geo_services);
        waitForScreen(LocationFragmentMvp.class, string(R.string.manage_fences_title));
        tap(activeScreen().getView().findViewById(R.id.location_manage_fences_row));
        // The list is ready only when the fences are shown, a map has been handed out and both
        // circles are drawn.
        waitUntil("the fences over their map", () -> activeScreen() instanceof ManageFencesFragment
                && shows(activeScreen().getView(), "Office") && mMaps.handedOut() && mMaps.last().circles().size() == 2);
        assertShows(activeScreen().getView(), "Home");
        // Circles follow the fences' order: the first centred on Home, the second carrying
        // Office's radius of 200.
        assertEquals(new LatLng(40.7306, -73.9866), mMaps.last().circles().get(0).center());
        assertEquals(200, mMaps.last().circles().get(1).radius(), 0);
        // Office's id is kept to prove that the later save edits this fence rather than adding a
        // new one.
        long office = fence("Office").id;

        // Office renamed and moved: the map dragged to the new place, zoomed out to a two-mile circle.
        tap(activeScreen().getView(), "Office");
        // With the name emptied, save must only show the missing-name toast and send no
        // AddEditFence call.
        EditText name = editScreen("Office");
        name.setText("");
        tap(activeScreen().getView().findViewById(R.id.edit_fence_save_button));
        assertEquals(string(R.string.edit_fence_missing_name_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(sServer.getActions().contains("AddEditFence"));
        name.setText("Office Tower");
        double latitude = 40.7527;
        // The zoom is log2(18785156.25 × cos(latitude) / 3218.69). At latitude 40.7527 that is
        // log2 of about 4421, roughly 12.11, the zoom at which the screen's circle measures
        // 3218.69 meters, that is two miles.
        mMaps.last().moveBy(new LatLng(latitude, -73.9772),
                (float) (Math.log(18785156.25 * Math.cos(Math.toRadians(latitude)) / 3218.69) / Math.log(2)));
        TextView radius = (TextView) activeScreen().getView().findViewById(R.id.edit_fence_radius);
        waitUntil("a two-mile circle", () -> "2.00 mi".equals(radius.getText().toString()));
        saveAndReturnToTheList("Office Tower");
        DemoState.Fence moved = fence("Office Tower");
        assertEquals(office, moved.id);
        assertEquals(latitude, moved.latitude, 1e-6);
        assertEquals(-73.9772, moved.longitude, 1e-6);
        // The stored radius is those 3218.69 meters rounded to 3219.
        assertEquals(3219, moved.insideRadius);

        // A new fence from the "+": where the phone is (its location as the system reports it).
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission, an enabled network provider and a simulated fix give the new-fence screen a
        // location to open at.
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(40.7411, -73.9897));
        // The add button is the toolbar's menu item with id 1, tapped through its action view.
        tap(((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView());
        EditText newName = editScreen("");
        // A new fence shows no delete button.
        assertEquals(View.GONE, activeScreen().getView().findViewById(R.id.edit_fence_delete_button).getVisibility());
        // Polled because the map moves to the phone's fix after the screen has opened.
        waitUntil("the map at the phone", () -> mMaps.last().camera().target.latitude == 40.7411);
        newName.setText("Gym");
        saveAndReturnToTheList("Gym");
        assertEquals(40.7411, fence("Gym").latitude, 1e-6);
        // Three fences now: Home, Office Tower and Gym.
        assertEquals(3, fenceNames().size());

        // Office Tower deleted, after the confirmation.
        tap(activeScreen().getView(), "Office Tower");
        editScreen("Office Tower");
        tap(activeScreen().getView().findViewById(R.id.edit_fence_delete_button));
        // Delete asks for confirmation first, and confirm() accepts it.
        confirm();
        waitUntil("the list without it", () -> activeScreen() instanceof ManageFencesFragment
                && shows(activeScreen().getView(), "Gym") && !shows(activeScreen().getView(), "Office Tower"));
        List<String> left = new ArrayList<>();
        left.add("Home");
        left.add("Gym");
        // Server order after the delete: Home, then Gym.
        assertEquals(left, fenceNames());
        // The map is redrawn with only the two remaining circles.
        waitUntil("two circles drawn", () -> mMaps.last().circles().size() == 2);
    }

    /** A new fence before the phone knows where it is: the map waits, then goes to the phone once its location comes. */
    @Test
    public void newFenceBeforeThePhoneHasALocationGoesToThePhoneWhenItComes() {
        // Permission and provider are ready, but no fix is simulated until the new-fence screen is
        // open, so the screen starts without a location.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        openFromMenu(R.string.menu_geo_services);
        waitForScreen(LocationFragmentMvp.class, string(R.string.manage_fences_title));
        tap(activeScreen().getView().findViewById(R.id.location_manage_fences_row));
        waitUntil("the fences", () -> activeScreen() instanceof ManageFencesFragment && shows(activeScreen().getView(), "Home"));

        tap(((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView());
        // Waits only for the edit screen with no delete button, which marks it as a new fence;
        // editScreen is not used here.
        waitUntil("the new fence's map", () -> activeScreen() instanceof EditFenceFragment
                && activeScreen().getView().findViewById(R.id.edit_fence_delete_button).getVisibility() == View.GONE);
        // The fix arrives only now, and the map must then move to it.
        shadowOf(locations).simulateLocation(location(40.7411, -73.9897));
        waitUntil("the map at the phone", () -> mMaps.last().camera().target.latitude == 40.7411);
    }

    /** The edit screen of the fence of that name ("" for a new one), once its map is there. */
    private EditText editScreen(String fenceName) {
        // Ready when the fragment is the edit screen, a map has been handed out, the name field
        // holds the expected text and the radius text is no longer empty.
        waitUntil("the edit screen", () -> activeScreen() instanceof EditFenceFragment && mMaps.handedOut()
                && ((TextView) activeScreen().getView().findViewById(R.id.edit_fence_fence_name)).getText().toString().equals(fenceName)
                && !((TextView) activeScreen().getView().findViewById(R.id.edit_fence_radius)).getText().toString().isEmpty());
        return (EditText) activeScreen().getView().findViewById(R.id.edit_fence_fence_name);
    }

    private void saveAndReturnToTheList(String fenceName) {
        tap(activeScreen().getView().findViewById(R.id.edit_fence_save_button));
        waitUntil("saved, and the list showing " + fenceName, () -> activeScreen() instanceof ManageFencesFragment
                && shows(activeScreen().getView(), fenceName));
        // Checked after the wait, so the latest toast is the one raised by this save.
        assertEquals(string(R.string.changes_have_been_saved_sucess_text), ShadowToast.getTextOfLatestToast());
    }

    private static DemoState.Fence fence(String name) {
        // Searches the default customer's fences by name inside onServer. The first match wins,
        // and no match fails the test at assertNotNull.
        DemoState.Fence found = onServer(state -> {
            for (DemoState.Fence fence : state.audioGeo(state.defaultCustomer().id).fences) {
                if (fence.name.equals(name)) {
                    return fence;
                }
            }
            return null;
        });
        assertNotNull("no fence " + name + " on the stand-in", found);
        return found;
    }

    private static List<String> fenceNames() {
        return onServer(state -> {
            List<String> names = new ArrayList<>();
            for (DemoState.Fence fence : state.audioGeo(state.defaultCustomer().id).fences) {
                names.add(fence.name);
            }
            return names;
        });
    }

    /**
     * A network fix with accuracy 30, timed now.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
