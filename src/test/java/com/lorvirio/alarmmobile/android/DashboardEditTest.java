/*
 * Edits the dashboard from App Settings: tapping the locks row hides the locks card, and the
 * lights row is moved by calling the draggable adapter's onMoveItem directly. The toolbar's save
 * action then sends the settings. The test checks that exactly one SetDashboardCardSettings
 * request went out, and it checks the server's first four card ids and its hidden set. It also
 * checks that the dashboard reached by going back shows no lock and lists lights before sensors.
 */
package com.lorvirio.alarmmobile.android;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.EditDashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.lorvirio.alarmmobile.android.DashboardTest.actionCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Editing the dashboard (it changes the cards the stand-in holds, so it has a stand-in of its own). */
public class DashboardEditTest extends LoggedInTestBase {

    /**
     * App Settings, "Edit home screen": the locks card hidden and the lights card dragged
     * above the sensors are saved, and the dashboard follows.
     */
    @Test
    public void editedCardsAreSavedAndTheDashboardFollows() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        openFromMenu(R.string.menu_app_settings);
        waitForScreen(AppSettingsFragment.class, string(R.string.settings_edit_home_screen));
        tap(activeScreen().getView(), string(R.string.settings_edit_home_screen));
        waitForScreen(EditDashboardFragment.class, string(R.string.menu_locks));
        tap(activeScreen().getView(), string(R.string.menu_locks));
        // The recycler's adapter is a wrapper; findWrappedAdapter reaches the
        // AlarmDraggableItemAdapter inside it, whose onMoveItem does the reordering.
        RecyclerView rows = (RecyclerView) activeScreen().getView().findViewById(R.id.recycler_view_id);
        // Where the drag-and-drop manager drops a row: Lights and Shades (third) onto the second row.
        WrapperAdapterUtils.findWrappedAdapter(rows.getAdapter(), AlarmDraggableItemAdapter.class).onMoveItem(2, 1);
        tap(saveButton());

        waitUntil("the editor closed", () -> !(activeScreen() instanceof EditDashboardFragment));
        assertEquals(1, actionCount("SetDashboardCardSettings"));
        // Card ids are checked in order: after the move the server's list must begin 0, 3, 17, 7,
        // and card 7 alone is hidden.
        assertEquals(Arrays.asList(0, 3, 17, 7), onServer(state -> new ArrayList<>(state.defaultCustomer().dashboardCards.subList(0, 4))));
        assertEquals(Collections.singleton(7), onServer(state -> new HashSet<>(state.defaultCustomer().hiddenDashboardCards)));

        // Back from App Settings to the dashboard.
        sActivity.onBackPressed();
        waitForScreen(DashboardFragment.class, "Porch Light");
        List<String> texts = texts(activeScreen().getView());
        assertFalse(texts.contains("Front Door Lock"));
        // Comparing indexes in the screen's text list checks the order the cards are drawn in; a
        // missing title gives an index of -1.
        assertTrue(texts.indexOf(string(R.string.menu_lights_lutron)) < texts.indexOf(string(R.string.sensors)));
    }

    /**
     * Item id 1 of the toolbar menu holds the save action, tapped through its action view.
     */
    private static View saveButton() {
        return ((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView();
    }
}
