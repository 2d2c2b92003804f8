/*
 * Opens energy usage from the side menu, switches to the week period and checks three things: the
 * legend's week totals, the graph image and the day count the server was asked for.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.fragment.EnergyUsageFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Energy usage, from the menu. */
public class EnergyTest extends LoggedInTestBase {

    @Test
    public void weekUsageGraphAndLegendAreShown() {
        openFromMenu(R.string.menu_energy);
        waitForScreen(EnergyUsageFragment.class, string(R.string.energy_usage_week));

        // The week tab is tapped even though its title is already on screen, so the request
        // checked below is the week's.
        tap(activeScreen().getView().findViewById(R.id.energy_usage_period_week));

        // Two meters at 12.5 and 4.2 kWh a day, over the week asked for.
        View energy = activeScreen().getView();
        // Seven days at 12.5 kWh give 87.5 and seven at 4.2 kWh give 29.4, so both totals show a
        // full week's data summed.
        waitUntil("the week's legend", () -> shows(energy, "Heating and Cooling: 87.5 kWh")
                && shows(energy, "Water Heater: 29.4 kWh"));
        assertTrue(((ImageView) energy.findViewById(R.id.energy_usage_graph)).getDrawable() != null);
        // The last entry of energyGraphDays is the latest request's day count, which must be 7 for
        // a week.
        assertEquals(7L, (long) onServer(state -> {
            java.util.List<Long> days = state.defaultCustomer().energyGraphDays;
            return days.get(days.size() - 1);
        }));
    }
}
