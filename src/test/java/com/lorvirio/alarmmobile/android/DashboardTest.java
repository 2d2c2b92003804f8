/*
 * Checks that a pull-to-refresh on the dashboard shows changes made on the server, and holds two
 * helpers that the other dashboard tests import. pullToRefresh imitates the swipe. actionCount
 * counts a named request in the server's log, so callers can tell when a new fetch has happened.
 */
package com.lorvirio.alarmmobile.android;

import android.support.v4.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The dashboard itself: refresh and the cards' layout. */
public class DashboardTest extends LoggedInTestBase {

    /** A lock renamed and unlocked on the server since login shows after a pull-to-refresh. */
    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() throws Exception {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        // The block-bodied lambda returns null because onServer needs a value back.
        onServer(state -> {
            state.defaultCustomer().locks.get(0).name = "Front Door Deadbolt";
            state.defaultCustomer().locks.get(0).status = 3;
            return null;
        });
        int before = actionCount("GetDashboard");

        pullToRefresh();

        waitForScreen(DashboardFragment.class, "Front Door Deadbolt");
        assertFalse(shows(activeScreen().getView(), "Front Door Lock"));
        List<String> texts = texts(activeScreen().getView());
        // The status label is the text right after the lock's name in the screen's text order, and
        // status 3 shows as Unlocked.
        assertEquals("Unlocked", texts.get(texts.indexOf("Front Door Deadbolt") + 1));
        // Exactly one more GetDashboard request means the pull fetched once.
        assertEquals(before + 1, actionCount("GetDashboard"));
    }

    /** What the swipe gesture does: the refresh layout tells its listener. */
    static void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = activeScreen().getRefreshableView();
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection;
        // getDeclaredField throws NoSuchFieldException if no such field exists.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing only shows the spinner and does not call the listener, which is why
        // onRefresh is called directly; callers then wait for isRefreshing to turn false.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Counts exact matches in the server's action log and returns 0 when the action was never
     * sent.
     */
    static int actionCount(String action) {
        int count = 0;
        for (String sent : sServer.getActions()) {
            if (sent.equals(action)) {
                count++;
            }
        }
        return count;
    }
}
