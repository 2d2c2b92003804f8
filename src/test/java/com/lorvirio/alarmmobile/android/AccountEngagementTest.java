/*
 * Tests the refer-a-friend and menu_review flows through the views, taking the code, dealer name
 * and recorded answers from the server state via onServer so the expected text follows the
 * server's data.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.fragment.ReferAFriendFragment;
import com.lorvirio.alarmmobile.android.fragment.SendFeedbackFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refer a friend by email; review this app, or leave feedback instead. */
public class AccountEngagementTest extends LoggedInTestBase {

    @Test
    public void referAFriendOpensAnEmailWithTheServersInvitation() {
        // The email invitation shows for an account without the customer-connections referral
        // (which the demo home has, and which takes its place): log in again without it.
        onServer(state -> state.customers.get(0).permissions.remove(PermissionEnum.CC_REFER_A_FRIEND.getValue()));
        closeMainScreen();
        logInAndOpenMainScreen();
        // Read after the new login, so it is the code this session's screen shows.
        String code = onServer(state -> state.referralCode);
        openFromMenu(R.string.menu_refer_a_friend);
        waitForScreen(ReferAFriendFragment.class, "Send your code " + code + " to friends by email.");
        assertShows(activeScreen().getView(), "Refer a friend to " + onServer(state -> state.dealerName));

        tap(activeScreen().getView().findViewById(R.id.refer_a_friend_button));

        // Read straight after the tap with no wait, so the chooser must start during the tap
        // itself.
        Intent chooser = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email is the intent wrapped in the chooser's EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Join me on " + onServer(state -> state.dealerName), email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Use my code " + code + " when you sign up."));
    }

    @Test
    public void reviewGoesToTheStoreOrToTheFeedbackForm() {
        openFromMenu(R.string.menu_review);
        assertShows(dialog().getWindow().getDecorView(), string(R.string.settings_review_dialog_text));
        // Confirming opens the store page for this app's own package, and the server records
        // answer 1 for it.
        confirm();
        Intent store = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());

        // Leave feedback: first with nothing typed (the app sends its own line), then a message.
        openReviewFromTheOpenMenu();
        tap(dialog().getActionButton(DialogAction.NEUTRAL));
        waitForScreen(SendFeedbackFragment.class, string(R.string.feedback_send));
        // Sending with an empty body still sends, with the app's own line, as the first entry of
        // feedbackEmails below shows.
        tap(activeScreen().getView(), string(R.string.feedback_send));
        // Both the thanks toast and the closed form are needed before the menu is used again.
        waitUntil("the thanks", () -> string(R.string.feedback_toast).equals(ShadowToast.getTextOfLatestToast())
                && !(activeScreen() instanceof SendFeedbackFragment));

        openFromMenu(R.string.menu_review);
        tap(dialog().getActionButton(DialogAction.NEUTRAL));
        waitUntil("the feedback form", () -> activeScreen() instanceof SendFeedbackFragment);
        EditText body = (EditText) activeScreen().getView().findViewById(R.id.email_body_feedback);
        // Typing then clearing shows the send button is disabled for an empty body.
        body.setText("Please add a dark theme.");
        body.setText("");
        assertFalse(activeScreen().getView().findViewById(R.id.feedback_apply_button).isEnabled());
        body.setText("Please add a dark theme.");
        tap(activeScreen().getView().findViewById(R.id.feedback_apply_button));
        waitUntil("the form closed", () -> !(activeScreen() instanceof SendFeedbackFragment));

        // One entry per send, in order: the app's own line for the empty send, then the typed
        // message.
        assertEquals(Arrays.asList("Customer provided no input", "Please add a dark theme."), onServer(state -> state.feedbackEmails));
        // One answer per dialog in order: 1 for the confirm to the store, then 0 for each of the
        // two NEUTRAL presses.
        assertEquals(Arrays.asList(1, 0, 0), onServer(state -> state.reviewAnswers));
    }

    /** The review dialog leaves the side menu open behind it: the row is tapped again there. */
    private static void openReviewFromTheOpenMenu() {
        // Fails if the drawer closed behind the dialog, since the row is tapped in the open menu
        // view.
        assertTrue(drawers().isDrawerOpen(GravityCompat.START));
        tap(menuView(), string(R.string.menu_review));
    }
}
