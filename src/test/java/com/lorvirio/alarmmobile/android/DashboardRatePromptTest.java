/*
 * Drives the app through arming the alarm and checks the rate prompt that follows, with server
 * state read and written through onServer. The first pass arms away from the security screen and
 * accepts the prompt, which opens the store page and records the answer pair {1, 2}. The second
 * pass disarms and arms stay from the dashboard card, cancels, and records {0, 2}. Each pass sets
 * ratePrompt and then calls refreshTheDashboard before arming, so the app has fetched the new
 * value before the command goes out.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvirio.alarmmobile.android.DashboardTest.actionCount;
import static com.lorvirio.alarmmobile.android.DashboardTest.pullToRefresh;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rate-app prompt once an arming command has gone through. */
public class DashboardRatePromptTest extends LoggedInTestBase {

    /**
     * The stand-in asks for the prompt in a dialog; after arming away the dialog shows, and proceed answers 1 and opens
     * the store. Asked again, Cancel after arming stay answers 0, once.
     */
    @Test
    public void rateDialogFollowsArmingAndProceedOpensTheStore() throws Exception {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        // Assigning inside the lambda makes it return the new value, which fits onServer's
        // value-returning form without a block body.
        onServer(state -> state.defaultCustomer().ratePrompt = 2);
        refreshTheDashboard();

        openFromMenu(R.string.menu_security);
        waitForScreen(SecurityFragment.class, "House");
        View security = activeScreen().getView();
        tap(security, "House");
        tap(security.findViewById(R.id.arming_arm_away_button));
        // Accepts the arming confirmation dialog so the arm-away command is sent.
        confirm();

        waitForTheRateDialog();
        // House holds status 3 once arming away has gone through; the second pass waits for 1
        // after disarming.
        assertEquals(3, serverStatus("House"));
        // This confirm answers the rate dialog with its positive action, the Proceed path.
        confirm();

        Intent store = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        // The answer reaches the server asynchronously, so the test waits for the list to grow
        // instead of reading it at once.
        waitUntil("the answer on the stand-in", () -> onServer(state -> state.defaultCustomer().reviewAnswers.size()) == 1);
        // Each answer is an int pair: the first value is 1 for proceed (0 for the cancel below),
        // and the second is 2 for both answers given from this dialog.
        assertArrayEquals(new int[]{1, 2}, onServer(state -> state.defaultCustomer().reviewAnswers.get(0)));

        // Asked again, after arming stay on the dashboard's card: one Cancel sends one dismissal.
        sActivity.onBackPressed();
        waitForScreen(DashboardFragment.class, "House");
        tap(activeScreen().getView(), "House");
        tap(activeScreen().getView(), string(R.string.arming_button_disarm));
        waitUntil("the house disarmed", () -> serverStatus("House") == 1);
        // Answering sets ratePrompt back to 0 on the server (DashboardReviewTest asserts this), so
        // it is set again before the next arming.
        onServer(state -> state.defaultCustomer().ratePrompt = 2);
        refreshTheDashboard();
        tap(activeScreen().getView(), "House");
        tap(activeScreen().getView(), string(R.string.arming_button_arm_stay));
        waitForTheRateDialog();
        // Cancel is the dialog's negative action, and it must still send exactly one answer,
        // checked below as the second list entry.
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        // A request sent after the answer has gone out after any the answer sent.
        refreshTheDashboard();
        assertEquals(2, (int) onServer(state -> state.defaultCustomer().reviewAnswers.size()));
        assertArrayEquals(new int[]{0, 2}, onServer(state -> state.defaultCustomer().reviewAnswers.get(1)));
    }

    /**
     * Waits on two things: the GetDashboard count must pass the count taken before the pull, and
     * the spinner that pullToRefresh turned on must be off again. For example, with 4 fetches
     * counted before, the wait ends at 5 with refreshing false, and by then the new server state
     * has reached the screen.
     */
    private static void refreshTheDashboard() throws Exception {
        int dashboards = actionCount("GetDashboard");
        pullToRefresh();
        waitUntil("the dashboard fetched", () -> actionCount("GetDashboard") > dashboards
                && !activeScreen().getRefreshableView().isRefreshing());
    }

    private static void waitForTheRateDialog() {
        waitUntil("the rate dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Matching the text tells the rate dialog apart from an earlier one, such as the
            // arming confirmation, that may still be the latest dialog; the null check covers the
            // time before any dialog exists.
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), string(R.string.settings_review_dialog_text));
        });
    }
}
