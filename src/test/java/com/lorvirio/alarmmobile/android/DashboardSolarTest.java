/*
 * Switches the logged-in user to a solar-only system and walks its screens. The solar dashboard
 * shows today's production. The menu offers home, support, review and log out but no security row,
 * and each row is used in turn: support loads a web page, home returns to the solar screen, review
 * records an answer on the solar customer, and log out starts the login screen and finishes the
 * main activity.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.SolarFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.lorvirio.alarmmobile.android.DashboardCardsTest.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A solar-only system gets the solar menu and the solar dashboard. */
public class DashboardSolarTest extends LoggedInTestBase {

    /** The account gains a solar-only system before the login. */
    @BeforeClass
    public static void addSolarSystem() {
        // Runs once for the whole class, so every test here sees the solar system in the account.
        onServer(state -> state.addSolarSystem());
    }

    /** Switched to the solar system: its production on the solar dashboard; support, home, review and log out from its menu. */
    @Test
    public void solarSystemShowsItsProductionAndItsMenuRowsWork() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        // The customer button in the menu lists the account's systems, and tapping Solar Ranch
        // switches to it.
        tap(openMenu().findViewById(R.id.menu_customer_button));
        tap(menuView(), "Solar Ranch");

        // Today's production, 13.5 kWh over five hours, and the output now.
        waitForScreen(SolarFragment.class, "13.5");
        // The output now shows as 4, and the today tab title confirms the day view.
        assertShows(activeScreen().getView(), "4");
        assertShows(activeScreen().getView(), string(R.string.today_tab_title));

        View menu = openMenu();
        for (int row : new int[]{R.string.menu_home, R.string.menu_support, R.string.menu_review, R.string.menu_logout}) {
            assertShows(menu, string(row));
        }
        // The security row, which the default system's menu has, is left out for this system.
        assertFalse(shows(menu, string(R.string.menu_security)));

        tap(menu, string(R.string.menu_support));
        // Both parts of the condition are needed, because the web view can exist before any URL
        // has loaded.
        waitUntil("the support page", () -> activeScreen() instanceof WebViewBasicFragment && webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        assertEquals(sServer.getBaseUrl() + "/webview?ID=5", shadowOf(webView(activeScreen().getView())).getLastLoadedUrl());

        tap(openMenu(), string(R.string.menu_home));
        waitForScreen(SolarFragment.class, "13.5");

        tap(openMenu(), string(R.string.menu_review));
        // Accepts the review dialog, which opens the store page.
        confirm();
        Intent store = shadowOf(sActivity).getNextStartedActivity();
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        // The answer is kept on the customer at index 2, the system now selected, not on
        // defaultCustomer.
        waitUntil("the answer on the stand-in", () -> onServer(state -> state.customers.get(2).reviewAnswers.size()) == 1);
        // The first value is 1 for proceed; the second is 3 from the menu, where the dashboard
        // card records 1 and the post-arming dialog records 2.
        assertArrayEquals(new int[]{1, 3}, onServer(state -> state.customers.get(2).reviewAnswers.get(0)));

        // The review dialog leaves the menu open.
        tap(menuView(), string(R.string.menu_logout));
        // Accepts the log-out confirmation.
        confirm();
        Intent next = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging out both starts LoginActivity and finishes this activity.
        assertTrue(sActivity.isFinishing());
    }
}
