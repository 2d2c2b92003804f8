/*
 * Exercises the billing screens through their views and checks both what they show and the server
 * state read with onServer. Each step that needs a screen first waits for its fragment and some of
 * its text, so taps never land on a screen still loading. Under name order the autopay test runs
 * first and meets the unpaid account; the later tests call setPaid(true) themselves, and the bank
 * test runs just before the card test because B sorts before C.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.lorvirio.alarmmobile.android.fragment.AddEditPaymentMethodWithSetAutoPayFragment;
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment;
import com.lorvirio.alarmmobile.android.fragment.TransactionDetailsFragment;
import com.lorvirio.alarmmobile.android.fragment.TransactionHistoryFragment;
import com.lorvirio.alarmmobile.android.fragment.ViewPaymentMethodFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transaction history, statement PDFs, autopay and a new payment method.
 * The demo account lives as long as the class: the tests run in name order (autopay refused while
 * unpaid, then paid for the rest).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountBillingTest extends LoggedInTestBase {

    @Test
    public void historyListsPaymentsAndBillsShowsDetailsAndOpensStatements() throws Exception {
        openSummary();
        tap(activeScreen().getView().findViewById(R.id.billing_summary_transaction_history_button));
        // The asserts below read rows from both lists, so the wait needs a row from each, not just
        // the fragment.
        waitUntil("both tabs filled", () -> activeScreen() instanceof TransactionHistoryFragment
                && shows(activeScreen().getView(), string(R.string.billing_history_payment_succ))
                && shows(activeScreen().getView(), "Statement for this month"));
        View history = activeScreen().getView();
        assertShows(history, string(R.string.billing_history_payment_fail));
        assertShows(history, "Statement for last month");
        assertShows(history, "Monthly service plan");

        // Taps the row by its text; the details screen is then matched by its caption and must
        // show the payment id and the paid-balance label.
        tap(history, string(R.string.billing_history_payment_succ));
        waitForScreen(TransactionDetailsFragment.class, "Payment by Demo Visa");
        assertShows(activeScreen().getView(), "P-1002");
        assertShows(activeScreen().getView(), string(R.string.billing_transaction_details_balance_paid_label));
        sActivity.onBackPressed();
        waitForScreen(TransactionHistoryFragment.class, "Statement for this month");

        // A statement: its PDF is saved in the cache and handed to a viewer through the FileProvider.
        tap(activeScreen().getView(), "Statement for this month");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        waitUntil("the PDF viewer", () -> shadowOf(sActivity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals(app().getPackageName() + ".FILE_PROVIDER", viewer.getData().getAuthority());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The cached file is named after the statement id, here S-2002 for this month's statement,
        // in a PdfCache folder under the cache dir.
        File saved = new File(new File(app().getCacheDir(), "PdfCache"), "S-2002.pdf");
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Statement for this month: USD 39.99"));

        // Without a PDF viewer on the phone, the store page of a reader opens instead.
        shadowOf(app()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "StoreActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        tap(activeScreen().getView(), "Statement for last month");
        waitUntil("the store", () -> shadowOf(sActivity).peekNextStartedActivity() != null);
        assertEquals(store.getData(), shadowOf(sActivity).getNextStartedActivity().getData());
        // Both statements were downloaded, in tap order: S-2002 then S-2001, so the second PDF was
        // fetched even though no viewer could open it.
        assertEquals(Arrays.asList("S-2002", "S-2001"), onServer(state -> state.pdfDownloads));
    }

    /** After a restart the app holds no session, only its remember-me token: the history's answer renews it. */
    @Test
    public void historyOpenedAfterARestartKeepsTheRenewedSession() {
        openSummary();
        // The check below passes only if the history request's answer left the processor holding a
        // token the server counts as live; a kept null or stale token would fail it.
        app().getRequestProcessor().setSessionToken(null);
        tap(activeScreen().getView().findViewById(R.id.billing_summary_transaction_history_button));
        waitUntil("both tabs filled", () -> activeScreen() instanceof TransactionHistoryFragment
                && shows(activeScreen().getView(), string(R.string.billing_history_payment_succ))
                && shows(activeScreen().getView(), "Statement for this month"));
        assertTrue(sServer.isSessionLive(app().getRequestProcessor().getSessionToken()));
    }

    @Test
    public void autoPayIsTurnedOnWithTheTermsAndOffAgain() {
        openSummary();
        openPaymentMethod();
        Switch autoPay = (Switch) activeScreen().getView().findViewById(R.id.billing_auto_pay_toggle);
        assertFalse(autoPay.isChecked());

        // Unpaid, the stand-in refuses: the app shows why and autopay stays off.
        touch(autoPay);
        acceptTerms();
        waitUntil("the refusal", () -> "Automatic payment was declined.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(autoPay.isChecked());
        assertFalse(onServer(state -> state.autoPayEnabled));

        // Marking the account paid on the server is what lets the same touch and terms now
        // succeed.
        sServer.setPaid(true);
        touch(autoPay);
        acceptTerms();
        waitUntil("autopay on", autoPay::isChecked);
        assertTrue(onServer(state -> state.autoPayEnabled));
        sActivity.onBackPressed();
        waitForScreen(BillingSummaryFragment.class, string(R.string.billing_auto_payment_on));

        openPaymentMethod();
        Switch again = (Switch) activeScreen().getView().findViewById(R.id.billing_auto_pay_toggle);
        assertTrue(again.isChecked());
        // Turning off needs no terms dialog: the test goes straight to waiting for both the switch
        // and the server to read off.
        touch(again);
        waitUntil("autopay off", () -> !again.isChecked() && !onServer(state -> state.autoPayEnabled));
    }

    @Test
    public void paymentMethodIsReplacedByABankAccountWithAutoPay() {
        sServer.setPaid(true);
        openSummary();
        openPaymentMethod();
        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        // The toolbar item with id 1 opens the edit screen here; on that screen the item with the
        // same id saves.
        tap(toolbar.getMenu().findItem(1).getActionView());
        waitUntil("the edit screen", () -> activeScreen() instanceof AddEditPaymentMethodWithSetAutoPayFragment
                && activeScreen().getView().findViewById(R.id.billing_credit_card_number_edit_text) != null);

        // The card page keeps the number on record only as a hint: saving it empty is refused.
        int sent = sServer.getActions().size();
        View save = ((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView();
        tap(save);
        // The invalid card text appears with no wait, and the next line proves the refusal sent
        // nothing to the server.
        assertTrue(activeScreen().getView().findViewById(R.id.billing_invalid_credit_card_text).isShown());
        assertEquals(Collections.emptyList(), sServer.getActions().subList(sent, sServer.getActions().size()));

        tap(activeScreen().getView().findViewById(R.id.bank_acc_radio_button));
        // page finds the pager page that holds the nickname field, so the fields below are looked
        // up within the bank page only.
        View bankPage = page(R.id.billing_bank_account_nickname_edit_text);
        type(bankPage, R.id.billing_bank_account_nickname_edit_text, "Demo Checking");
        type(bankPage, R.id.billing_bank_account_holder_edit_text, "Demo User");
        // Routing and account numbers are each typed twice, into the field and its confirm field,
        // with equal values.
        type(bankPage, R.id.billing_routing_number_edit_text, "011000015");
        type(bankPage, R.id.billing_confirm_routing_number_edit_text, "011000015");
        type(bankPage, R.id.billing_account_number_edit_text, "12345678");
        type(bankPage, R.id.billing_confirm_account_number_edit_text, "12345678");
        Switch autoPay = (Switch) bankPage.findViewById(R.id.billing_auto_pay_toggle);
        touch(autoPay);
        acceptTerms();
        // Checked right after the terms, with no wait; the server's autopay state is checked only
        // after the save below.
        assertTrue(autoPay.isChecked());

        tap(save);
        confirm();
        waitForScreen(ViewPaymentMethodFragment.class, "Demo Checking");
        // The bank account path stores payment method type 0; the card test below gets type 1.
        assertEquals(0, (int) onServer(state -> state.paymentMethodType));
        assertEquals("12345678", onServer(state -> state.bankAccountNumber));
        assertTrue(onServer(state -> state.autoPayEnabled));
        sActivity.onBackPressed();
        waitForScreen(BillingSummaryFragment.class, "Demo Checking");
    }

    @Test
    public void paymentMethodIsReplacedByACard() {
        sServer.setPaid(true);
        openSummary();
        openPaymentMethod();
        tap(((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView());
        waitUntil("the edit screen", () -> activeScreen() instanceof AddEditPaymentMethodWithSetAutoPayFragment
                && activeScreen().getView().findViewById(R.id.billing_credit_card_number_edit_text) != null);

        // Selects the card page explicitly rather than relying on the page the edit screen opens
        // on.
        tap(activeScreen().getView().findViewById(R.id.credit_card_radio_button));
        View cardPage = page(R.id.billing_credit_card_number_edit_text);
        type(cardPage, R.id.billing_credit_card_nickname_edit_text, "Demo Mastercard");
        type(cardPage, R.id.billing_name_on_card_edit_text, "Dana Demo");
        type(cardPage, R.id.billing_credit_card_number_edit_text, "5555555555554444");
        type(cardPage, R.id.billing_credit_card_exp_edit_text, "09/29");
        type(cardPage, R.id.billing_credit_card_cvv_edit_text, "123");
        type(cardPage, R.id.billing_credit_card_zip_edit_text, "94105");
        tap(((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(1).getActionView());
        confirm();

        waitForScreen(ViewPaymentMethodFragment.class, "Demo Mastercard");
        View shown = activeScreen().getView();
        // Only the last four digits of the typed number are shown, the rest masked.
        assertShows(shown, "•••• •••• •••• 4444");
        assertShows(shown, "Dana Demo");
        assertShows(shown, "09/29");
        assertEquals(1, (int) onServer(state -> state.paymentMethodType));
        // The expiry typed as 09/29 reaches the server split into month 09 and the four-digit year
        // 2029.
        assertEquals(Arrays.asList("5555555555554444", "09", "2029", "94105", "Dana Demo"), onServer(state -> Arrays.asList(
                state.cardNumber, state.cardExpMonth, state.cardExpYear, state.cardPostalCode, state.paymentMethodHolder)));
    }

    private static void openSummary() {
        openFromMenu(R.string.billing_title);
        // Waits for the container to be shown, not only for the fragment, before callers tap the
        // summary buttons.
        waitUntil("the billing summary", () -> activeScreen() instanceof BillingSummaryFragment
                && activeScreen().getView().findViewById(R.id.billing_summary_container_view).isShown());
    }

    private static void openPaymentMethod() {
        tap(activeScreen().getView().findViewById(R.id.billing_summary_payment_method_button));
        waitUntil("the payment method", () -> activeScreen() instanceof ViewPaymentMethodFragment);
    }

    /** Turning autopay on first shows the terms the stand-in holds; the test accepts them. */
    private static void acceptTerms() {
        // The latest dialog may be an older one, so the wait also needs it showing and some text
        // under its decor view to contain a phrase of the terms.
        waitUntil("the terms", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).stream()
                    .anyMatch(text -> text.contains("Payments are charged to the chosen method"));
        });
        confirm();
    }

    /** The switches take a touch, not a click: the app decides on ACTION_DOWN. */
    private static void touch(View view) {
        // A single ACTION_DOWN at point 0,0, with down time and event time both now; no ACTION_UP
        // is sent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitUntil("the touch handled", () -> true);
    }

    /** The page of the pager that holds the view with that id. */
    private static View page(int fieldId) {
        View view = activeScreen().getView().findViewById(fieldId);
        // Climbs parents until the next one is the pager, returning the pager's child that holds
        // the field; without a pager among the ancestors the loop ends at the topmost View.
        while (view.getParent() instanceof View && ((View) view.getParent()).getId() != R.id.view_pager) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void type(View root, int fieldId, String text) {
        EditText field = (EditText) root.findViewById(fieldId);
        // Fails if the field already shows an error, so each field must start clean before typing.
        assertNull(field.getError());
        field.setText(text);
    }
}
