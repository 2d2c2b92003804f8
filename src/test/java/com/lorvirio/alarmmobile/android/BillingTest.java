/*
 * Opens the billing summary from the menu and polls until that screen is active and one of its
 * texts contains the 39.99 balance held on the demo server.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

/** The billing summary from the menu. */
public class BillingTest extends LoggedInTestBase {

    @Test
    public void summaryShowsTheBalanceTheServerHolds() {
        openFromMenu(R.string.billing_title);
        waitUntil("the balance due", () -> activeScreen() instanceof BillingSummaryFragment
                && texts(activeScreen().getView()).stream().anyMatch(text -> text.contains("39.99")));
    }
}
