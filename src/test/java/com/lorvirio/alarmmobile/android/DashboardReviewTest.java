/*
 * Runs the dashboard's review card through both answers, with server state read and changed
 * through onServer. The card starts collapsed; a tap opens it, and Proceed sends answer 1, opens
 * the store page and swaps in a thank-you header. Setting ratePrompt to 1, then leaving for the
 * security screen and coming back, brings the card up again. Its dismiss then sends 0, collapses
 * the card and leaves ratePrompt at 0.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The review-this-app card (it answers the stand-in's prompt, so it has a stand-in of its own). */
public class DashboardReviewTest extends LoggedInTestBase {

    /**
     * The card comes closed; opened, Proceed sends 1 from the card and opens the store; asked again,
     * dismiss sends 0 and the card collapses.
     */
    @Test
    public void proceedOpensTheStoreAndDismissCollapsesTheCard() {
        waitForScreen(DashboardFragment.class, string(R.string.card_review_this_app_header));
        // Proceed's text is absent while the card is closed, and that is how the test checks that
        // the card starts collapsed.
        assertFalse(shows(activeScreen().getView(), string(R.string.settings_dialog_proceed)));
        tap(activeScreen().getView(), string(R.string.card_review_this_app_header));
        // Advances the main looper by one second so the opening started by the tap has run before
        // Proceed is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(activeScreen().getView(), string(R.string.settings_dialog_proceed));

        waitUntil("the thank-you header", () -> shows(activeScreen().getView(), string(R.string.card_review_this_app_thank_you_header)));
        // Peek leaves the intent in place, so getNextStartedActivity on the next line can take it.
        waitUntil("the store", () -> shadowOf(sActivity).peekNextStartedActivity() != null);
        Intent store = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        waitUntil("the answer on the stand-in", () -> answers().size() == 1);

        // The stand-in asks again with the dashboard fetched on the way back from another screen.
        onServer(state -> state.defaultCustomer().ratePrompt = 1);
        openFromMenu(R.string.menu_security);
        // Waiting for the screen to change ensures that the back press below leaves a different
        // screen and returns to a newly shown dashboard.
        waitUntil("the security screen", () -> !(activeScreen() instanceof DashboardFragment));
        sActivity.onBackPressed();
        waitForScreen(DashboardFragment.class, string(R.string.card_review_this_app_header));
        // The card comes back opened, as it was left.
        tap(activeScreen().getView(), string(R.string.card_review_this_app_dismiss));

        waitUntil("the card collapsed", () -> !shows(activeScreen().getView(), string(R.string.card_review_this_app_header)));
        waitUntil("the second answer on the stand-in", () -> answers().size() == 2);
        // The list keeps the order in which answers reached the server: proceed 1 first, then
        // dismiss 0, both with 1 as the second value.
        assertEquals(Arrays.asList("1 from 1", "0 from 1"), answers());
        // After the dismissal, the prompt on the server is back at 0.
        assertEquals(0, (int) onServer(state -> state.defaultCustomer().ratePrompt));
    }

    /**
     * Formats each stored pair as "first from second" inside onServer, so the test gets a list of
     * strings it can compare whole; the list is empty before any answer.
     */
    private static List<String> answers() {
        return onServer(state -> {
            List<String> answers = new ArrayList<>();
            for (int[] answer : state.defaultCustomer().reviewAnswers) {
                answers.add(answer[0] + " from " + answer[1]);
            }
            return answers;
        });
    }
}
