/*
 * Opens Wellness from the menu and compares what the screens show with the demo state the server
 * holds, which is read and changed through onServer. The first test goes from the behavior
 * overview, through a refresh, to the sensor-activity chart. The second test swaps in a behavior
 * with six days of counts and restores the usual one in finally, since that server state is shared
 * with later tests. Charts are found by a depth-first search for the first shown
 * RadCartesianChartView.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.fragment.WellnessActivityFragment;
import com.lorvirio.alarmmobile.android.fragment.WellnessBehaviorFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;
import com.telerik.widget.chart.engine.databinding.FieldNameDataPointBinding;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Wellness behavior overview, then the day's sensor activity, from the menu. */
public class WellnessTest extends LoggedInTestBase {

    @Test
    public void behaviorOverviewAndDailyActivityShowWhatTheServerHolds() {
        openFromMenu(R.string.menu_wellness);
        // The demo's one behavior: 14 daily counts, the last week shown.
        waitForScreen(WellnessBehaviorFragment.class, "Bathroom Visits");

        // The shown average is the mean over all the daily counts, not only the charted week. For
        // example, 14 counts summing to 84 give "6.00".
        List<Integer> days = onServer(state -> state.defaultCustomer().wellnessBehaviors.get(0).dailyValues);
        double sum = 0;
        for (int day : days) {
            sum += day;
        }
        View wellness = activeScreen().getView();
        assertShows(wellness, string(R.string.wellness_last_week));
        // The label, the colon, the two-space gaps and the unit must match the screen's text
        // exactly.
        assertShows(wellness, string(R.string.wellness_average_text) + ":  "
                + String.format("%.2f", sum / days.size()) + "  visits a day");

        RadCartesianChartView chart = chart(wellness);
        assertNotNull("no behavior chart", chart);
        // The behavior chart's first series must hold seven points.
        assertEquals(7, ((List<?>) chart.getSeries().get(0).getData()).size());

        // Pulled down, the screen asks the server itself and keeps showing the behavior.
        int asked = sServer.getActions().size();
        // onRefresh is called directly in place of a pull-down gesture.
        activeScreen().onRefresh();
        waitUntil("the behaviors asked for", () -> sServer.getActions().subList(asked, sServer.getActions().size())
                .contains("GetWellnessBehavior"));
        waitForScreen(WellnessBehaviorFragment.class, "Bathroom Visits");

        // Today's sensor activity: one full-day background bar per sensor, by sensor name.
        tap(wellness.findViewById(R.id.wellness_sensor_activity_details_button_layout));
        waitUntil("the activity graph", () -> activeScreen() instanceof WellnessActivityFragment
                && chart(activeScreen().getView()) != null);
        // The sensor names are read from the server in its order, because the chart's categories
        // must equal them one for one and in the same order.
        List<String> sensors = onServer(state -> {
            List<String> names = new ArrayList<>();
            for (DemoState.WellnessSensor sensor : state.defaultCustomer().wellnessSensors) {
                names.add(sensor.name);
            }
            return names;
        });
        List<Object> bars = new ArrayList<>();
        for (Object bar : chart(activeScreen().getView()).getSeries().get(0).getData()) {
            // The binding reads each data item's "category" property by name, which gives the
            // sensor name of that bar.
            bars.add(new FieldNameDataPointBinding("category").getValue(bar));
        }
        assertEquals(sensors, bars);
    }

    /** A behavior with less than a week of data yet, as a new user's: pulled down, its page says the data is not there yet. */
    @Test
    public void behaviorWithLessThanAWeekOfDataSaysItIsNotThereYet() {
        // The server's list itself is taken, so the same list can be changed here and restored
        // later.
        List<DemoState.WellnessBehavior> behaviors = onServer(state -> state.defaultCustomer().wellnessBehaviors);
        // List.set returns the element it replaces, which is kept as the usual behavior for the
        // restore. The new behavior has only six daily counts.
        DemoState.WellnessBehavior usual = onServer(state -> behaviors.set(0,
                new DemoState.WellnessBehavior("Bathroom Visits", "visits a day", 4, 6, 5, 7, 6, 8)));
        try {
            openFromMenu(R.string.menu_wellness);
            waitForScreen(WellnessBehaviorFragment.class, "Bathroom Visits");
            // The wait for the behavior's name makes sure the screen has loaded before the
            // refresh, after which the not-available text must appear.
            activeScreen().onRefresh();
            waitForScreen(WellnessBehaviorFragment.class, string(R.string.wellness_data_not_available_yet));
        } finally {
            // Restoring in finally keeps the usual behavior on the server for later tests even
            // when a wait fails.
            onServer(state -> behaviors.set(0, usual));
        }
    }

    /**
     * Returns the first shown chart in depth-first order, or null when there is none, which is the
     * state the waits poll past.
     */
    private static RadCartesianChartView chart(View view) {
        if (view instanceof RadCartesianChartView && view.isShown()) {
            return (RadCartesianChartView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadCartesianChartView found = chart(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
