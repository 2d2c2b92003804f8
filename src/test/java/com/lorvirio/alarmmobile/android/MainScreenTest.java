/*
 * Drives the logged-in main screen as a user would: the menu, its rows, the customer switch and
 * logout. Each step then checks the fragment shown, the drawers, the intents started and the
 * session token. Screens fill in from requests the test server answers, so every check first waits
 * through waitUntil or waitForScreen. onServer and sServer.getActions let the assertions compare
 * the UI with the server's own data and its log of requests.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (menu, dashboard, history) and the session paths that start from it. */
public class MainScreenTest extends LoggedInTestBase {

    @Test
    public void opensOnTheDashboardBuiltFromTheServersData() {
        // Waiting for one known card first means the dashboard data has arrived before the other
        // cards are checked.
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        // One device of each card the demo home offers.
        for (String name : new String[] {"Garage Apartment", "Shed Door", "Main Floor", "Main Water Valve", "Good Night"}) {
            assertShows(activeScreen().getView(), name);
        }
    }

    @Test
    public void menuRowOpensItsScreenAndHistoryDrawerShowsTheServersEvents() {
        View menu = openMenu();
        assertShows(menu, onServer(state -> state.defaultCustomer().name));
        tap(menu, string(R.string.menu_security));
        waitForScreen(SecurityFragment.class, "Garage Apartment");
        // Choosing a row must also close the start-side menu drawer.
        assertFalse(drawers().isDrawerOpen(GravityCompat.START));

        // The test then waits for the end-side drawer to open and for the history fragment to show
        // an event held on the server.
        shadowOf(sActivity).clickMenuItem(51);
        waitUntil("the history drawer with the server's events", () -> drawers().isDrawerOpen(GravityCompat.END)
                && shows(sActivity.getFragmentById(R.id.fragment_history).getView(), "Kitchen Window Opened"));
    }

    @Test
    public void switchingCustomerReloadsTheDashboardForTheOtherSystem() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        // Counting GetDashboard requests before the switch lets the later assertion prove that the
        // switch caused at least one more.
        int dashboardsBefore = actionCount("GetDashboard");

        View menu = openMenu();
        assertShows(menu, string(R.string.menu_thermostats));
        tap(menu.findViewById(R.id.menu_customer_button));
        // The assertion below expects Lake House to be customers.get(1) on the server.
        tap(menuView(), "Lake House");

        waitForScreen(DashboardFragment.class, "Deck Lock");
        assertEquals((int) onServer(state -> state.customers.get(1).id), app().getSelectedCustomerId());
        assertFalse(shows(activeScreen().getView(), "Front Door Lock"));
        assertTrue(actionCount("GetDashboard") > dashboardsBefore);
        // The menu rows follow the permissions of the system now selected, which has no thermostats.
        assertFalse(shows(openMenu(), string(R.string.menu_thermostats)));
    }

    /** Logging out from the menu goes back to the login screen. */
    @Test
    public void logOutFromTheMenuReturnsToTheLoginScreen() {
        openFromMenu(R.string.menu_logout);
        // Logout asks for confirmation. Only after confirm() does the activity start LoginActivity
        // and finish.
        confirm();

        Intent next = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout carries ACTION_CODE 105, unlike the 100 sent when the session expires. The -1
        // default exposes a missing extra.
        assertEquals(105, next.getIntExtra("ACTION_CODE", -1));
        assertTrue(sActivity.isFinishing());
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));
    }

    /** When the server has ended the session, the next request sends the user to login. */
    @Test
    public void expiredSessionSendsTheUserBackToLoginWithAMessage() {
        // Ending the session on the server makes the next request fail, so a menu row that loads
        // data is opened next.
        sServer.expireSession();
        openFromMenu(R.string.menu_security);

        waitUntil("the way back to login", sActivity::isFinishing);
        Intent next = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("ACTION_CODE", -1));
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));

        // The login screen lies below the main screen and takes the intent in onNewIntent.
        Robolectric.buildActivity(LoginActivity.class).create().newIntent(next);
        assertTrue(ShadowToast.showedToast(string(R.string.generic_dialog_token_expired)));
    }

    /**
     * Counts exact matches in the server's request log and returns 0 when the action was never
     * sent.
     */
    private static int actionCount(String action) {
        int count = 0;
        for (String sent : sServer.getActions()) {
            if (sent.equals(action)) {
                count++;
            }
        }
        return count;
    }
}
