package com.lorvirio.alarmmobile.android;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarHistoryTripAlertsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarHistoryTripDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarLocationFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleConditionsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarHistoryItemAnimator;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cars: overview, locate on the map, trouble conditions and their details, trip history. */
public class CarsTest extends LoggedInTestBase {

    @Test
    public void carsShowStatusLocateTroublesAndTrips() {
        openFromMenu(R.string.menu_cars);
        // 12.6 V belongs to the first car; selecting the second car later shows 11.9 V instead.
        waitForScreen(CarsFragment.class, "12.6 V");
        // The screen counts as loaded only once both the car list and the trips have been
        // requested, as logged by the server.
        waitUntil("the car's status and recent trips", () -> shows(screen(), "12.6 V") && shows(screen(), "12.4 mi")
                && sServer.getActions().contains("GetCarsList") && sServer.getActions().contains("GetAllTrips"));

        // The map: locating the car moves it to where the car is now.
        tap(screen(), "Map");
        waitUntil("the car's map", () -> activeScreen() instanceof CarLocationFragment);
        // The locate control is the action view of the toolbar menu item with that id.
        tap(((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView());
        // Both must hold together: the server counts one locate request, and the app's cached car
        // list carries the new latitude; appSedanLatitude gives 0 until that list is cached.
        waitUntil("the car located", () -> sedan(car -> car.locateCount) == 1 && appSedanLatitude() == 40.7527);
        sActivity.onBackPressed();
        waitForScreen(CarsFragment.class, "12.6 V");

        // Two trouble conditions: the list, then the one with codes, whose code is looked up on the web.
        tap(screen(), string(R.string.cars_trouble_conditions_unresolved));
        waitForScreen(CarTroubleConditionsFragment.class, "Low Tire Pressure");
        tap(screen(), "Check Engine Light");
        waitForScreen(CarTroubleDetailsFragment.class, "Code P0420");
        // The package manager gets an activity whose filter matches web searches, so the
        // learn-more tap has a handler to resolve to; the started intent is then read back from
        // the shadow.
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WEB_SEARCH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(sActivity.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.browser", "Search"));
        shadowOf(sActivity.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.example.browser", "Search"), filter);
        tap(activeScreen().getView(), string(R.string.car_error_learn_more));
        Intent started = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, started.getAction());
        // The query must carry the code shown on the details screen.
        assertTrue(started.getStringExtra(SearchManager.QUERY).contains("P0420"));
        // Two back presses leave the details screen, then the conditions list.
        sActivity.onBackPressed();
        sActivity.onBackPressed();
        waitForScreen(CarsFragment.class, "12.6 V");

        // The trip history: a trip, its route from the server, its alerts.
        tap((View) findText(screen(), "Trips").getParent());
        waitUntil("the trip days", () -> screen().findViewById(R.id.header_collapsed) != null);
        // Tapping the collapsed day header expands that day's trips.
        tap(screen().findViewById(R.id.header_collapsed));
        waitUntil("the day's trips", () -> screen().findViewById(R.id.history_distance) != null);
        assertEquals("12.4 mi", ((android.widget.TextView) screen().findViewById(R.id.history_distance)).getText().toString());
        // The trip row is the distance text's parent.
        tap(screen().findViewById(R.id.history_distance).getParent() instanceof View
                ? (View) screen().findViewById(R.id.history_distance).getParent() : null);
        // The route is fetched when the details screen opens, so its action name appears only
        // here.
        waitUntil("the trip's route", () -> activeScreen() instanceof CarHistoryTripDetailsFragment
                && sServer.getActions().contains("GetTripRoute"));
        tap(activeScreen().getView().findViewById(R.id.alerts_container));
        waitForScreen(CarHistoryTripAlertsFragment.class, "Hard Braking");
        assertShows(screen(), "Speeding");
    }

    /** The second car chosen, then the first one gone from the account: a refresh keeps showing the second. */
    @Test
    public void refreshAfterTheFirstCarIsGoneKeepsShowingTheChosenCar() {
        openFromMenu(R.string.menu_cars);
        waitForScreen(CarsFragment.class, "12.6 V");
        Spinner chosen = (Spinner) sActivity.findViewById(R.id.main_toolbar_spinner);
        chosen.setSelection(1);
        waitForScreen(CarsFragment.class, "11.9 V");

        List<DemoState.Car> cars = onServer(state -> state.audioGeo(state.defaultCustomer().id).cars);
        DemoState.Car sedan = onServer(state -> cars.remove(0));
        try {
            // Actions logged before the refresh are skipped, so only the refresh's own requests
            // are searched.
            int asked = sServer.getActions().size();
            activeScreen().onRefresh();
            // With one car left the spinner hides; the screen must still show the second car and
            // ask for its trips.
            waitUntil("the one car left and its trips asked for", () -> !chosen.isShown() && shows(screen(), "11.9 V")
                    && sServer.getActions().subList(asked, sServer.getActions().size()).contains("GetAllTrips"));
        } finally {
            // The removed car goes back at index 0 even if the wait fails, since other tests read
            // the first car as the sedan.
            onServer(state -> {
                cars.add(0, sedan);
                return null;
            });
        }
    }

    /** A trip whose id is beyond the int range is listed, and its route is asked for by that id. */
    @Test
    public void aTripWithALongIdShowsAndGetsItsRoute() {
        long now = System.currentTimeMillis();
        // The id 5000001701 is above Integer.MAX_VALUE, 2147483647, so narrowing it to int
        // anywhere on the way would change it; the trip started 3600000 ms and ended 1800000 ms
        // before now.
        DemoState.Trip trip = new DemoState.Trip(5000001701L, new java.util.Date(now - 3600000L), new java.util.Date(now - 1800000L), 7.5, 0.3, 40);
        trip.route.add(new double[]{40.7306, -73.9866});
        trip.route.add(new double[]{40.7484, -73.9857});
        sedan(car -> {
            // Added at the front of the first car's trips; the test expects its row's distance to
            // be the first one found.
            car.trips.add(0, trip);
            return null;
        });
        try {
            openFromMenu(R.string.menu_cars);
            waitForScreen(CarsFragment.class, "12.6 V");
            tap((View) findText(screen(), "Trips").getParent());
            waitUntil("the trip days", () -> screen().findViewById(R.id.header_collapsed) != null);
            tap(screen().findViewById(R.id.header_collapsed));
            waitUntil("the day's trips", () -> screen().findViewById(R.id.history_distance) != null);
            assertEquals("7.5 mi", ((android.widget.TextView) screen().findViewById(R.id.history_distance)).getText().toString());
            tap((View) screen().findViewById(R.id.history_distance).getParent());
            // The cached route must hold exactly the two points added above, so the fetch returned
            // this trip's route.
            waitUntil("the trip's route", () -> activeScreen() instanceof CarHistoryTripDetailsFragment
                    && app().getCachedResponse(GetTripRouteResponse.class) != null
                    && app().getCachedResponse(GetTripRouteResponse.class).getCarLocationList().size() == 2);
        } finally {
            sedan(car -> car.trips.remove(trip));
        }
    }

    /** A row's animation that the list ends, queued or already started, is reported finished at once, and once. */
    @Test
    public void endingARowAnimationReportsItFinished() {
        List<RecyclerView.ViewHolder> finished = new ArrayList<>();
        // onAddFinished is overridden only to record each report.
        CarHistoryItemAnimator animator = new CarHistoryItemAnimator() {
            @Override
            public void onAddFinished(RecyclerView.ViewHolder item) {
                finished.add(item);
            }
        };
        RecyclerView.ViewHolder queued = row();
        animator.animateAdd(queued);
        // This row is ended while still queued; the next is ended after runPendingAnimations has
        // started it.
        animator.endAnimation(queued);
        RecyclerView.ViewHolder started = row();
        animator.animateAdd(started);
        animator.runPendingAnimations();
        animator.endAnimation(started);
        // Each row is reported at once, in the order ended.
        assertEquals(Arrays.asList(queued, started), finished);
        // A second on the looper lets any scheduled end run; the list must stay the same, ruling
        // out a second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(queued, started), finished);
    }

    /** Of two rows animating, ending one leaves the animator running for the other. */
    @Test
    public void endingOneRowAnimationLeavesTheOtherRunning() {
        CarHistoryItemAnimator animator = new CarHistoryItemAnimator();
        RecyclerView.ViewHolder first = row();
        animator.animateAdd(first);
        animator.animateAdd(row());
        animator.runPendingAnimations();
        animator.endAnimation(first);
        // The first row's end must not stop the animator while the second row still animates.
        assertTrue(animator.isRunning());
    }

    /** A row moved while its add animation still runs ends at its full height. */
    @Test
    public void aRowMovedWhileBeingAddedEndsAtFullHeight() {
        CarHistoryItemAnimator animator = new CarHistoryItemAnimator();
        RecyclerView.ViewHolder row = row();
        animator.animateAdd(row);
        animator.runPendingAnimations();
        // A move with a vertical delta of 10 arrives while the add is running; both run, then the
        // looper advances a second.
        animator.animateMove(row, 0, 0, 0, 10);
        animator.runPendingAnimations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A scale Y of exactly 1 shows the add's scaling was not left partway by the move.
        assertEquals(1f, row.itemView.getScaleY(), 0f);
    }

    private static RecyclerView.ViewHolder row() {
        View view = new View(sActivity);
        ((ViewGroup) sActivity.findViewById(android.R.id.content)).addView(view);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private static <T> T sedan(java.util.function.Function<DemoState.Car, T> read) {
        // Applies the function to the default customer's first car inside onServer and returns its
        // result.
        return onServer(state -> read.apply(state.audioGeo(state.defaultCustomer().id).cars.get(0)));
    }

    private static double appSedanLatitude() {
        GetCarsListResponse cars = app().getCachedResponse(GetCarsListResponse.class);
        // Gives 0 while no car list is cached, so the wait above keeps polling instead of
        // throwing.
        return cars == null ? 0 : cars.getCarsList().get(0).getLastKnownLocation().getLatitude();
    }
}
