/*
 * Walks the dashboard's upsell card through its offer text, its web page and its dismissal, with
 * server state checked through onServer. Dismissing takes three steps: the card's dismiss, the
 * not-interested choice, and a confirm. The dismissal must set both upsellOfferDismissed and
 * upsellOfferTypePrevented on the server. A final pull-to-refresh checks that the card stays gone
 * when the dashboard is read from the server again, not only that the screen removed it.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static com.lorvirio.alarmmobile.android.DashboardCardsTest.webView;
import static com.lorvirio.alarmmobile.android.DashboardTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upsell offer card (it dismisses the stand-in's offer, so it has a stand-in of its own). */
public class DashboardUpsellTest extends LoggedInTestBase {

    /** The offer's details and picture, its page, and "not interested": the card goes and stays gone after a refresh. */
    @Test
    public void offerShowsOpensItsPageAndStaysGoneOnceDismissed() throws Exception {
        waitForScreen(DashboardFragment.class, "Add a video doorbell");
        assertShows(activeScreen().getView(), "See who is at the door from anywhere.");

        tap(activeScreen().getView(), "Add a video doorbell");
        // The URL is read only after the web view exists and has loaded something, since either
        // can lag behind the tap.
        waitUntil("the offer's page", () -> webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        assertEquals(sServer.getBaseUrl() + "/webview?ID=20", shadowOf(webView(activeScreen().getView())).getLastLoadedUrl());
        sActivity.onBackPressed();

        waitForScreen(DashboardFragment.class, "Add a video doorbell");
        // Each step opens the next: dismiss shows a dialog, not interested is picked in it, and
        // confirm submits the choice.
        tap(activeScreen().getView(), string(R.string.upsell_card_dismiss));
        tap(dialog().getWindow().getDecorView(), string(R.string.upsell_dismiss_dialog_not_interested));
        confirm();

        waitUntil("the card gone", () -> !shows(activeScreen().getView(), "Add a video doorbell"));
        assertTrue(onServer(state -> state.defaultCustomer().upsellOfferDismissed));
        assertTrue(onServer(state -> state.defaultCustomer().upsellOfferTypePrevented));

        // The count taken before the pull lets the wait below tell the new fetch apart from
        // earlier ones.
        int dashboards = DashboardTest.actionCount("GetDashboard");
        pullToRefresh();
        waitUntil("the refreshed dashboard", () -> DashboardTest.actionCount("GetDashboard") > dashboards
                && !activeScreen().getRefreshableView().isRefreshing());
        assertFalse(shows(activeScreen().getView(), "Add a video doorbell"));
    }
}
