/*
 * Drives the billing flow through the app's screens: each test opens the billing summary from the
 * menu, waits for a balance text, then taps through the amount, payment type and verification
 * screens in that order. The first test pays twice, before and after setting the server's paid
 * flag, and reads the declined and confirmed messages and the balance that follows. The second
 * test leaves the app partway through and checks that the chosen radio buttons are still checked
 * on return. Every step waits on the active screen's class or its texts before the next tap, so no
 * tap lands on a screen that is still loading.
 */
package com.lorvirio.alarmmobile.android;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment;
import com.lorvirio.alarmmobile.android.fragment.OtherPaymentTypeFragment;
import com.lorvirio.alarmmobile.android.fragment.PaymentAmountFragment;
import com.lorvirio.alarmmobile.android.fragment.PaymentConfirmationFragment;
import com.lorvirio.alarmmobile.android.fragment.PaymentTypeFragment;
import com.lorvirio.alarmmobile.android.fragment.PaymentVerificationFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** A one-time payment of the balance due with the card on record, accepting the terms. */
public class PaymentTest extends LoggedInTestBase {

    @Test
    public void paymentIsDeclinedWhileUnpaidAndLowersTheBalanceOnceTheTestSetsItPaid() {
        // While unpaid, the server answers the payment with the declined message, and the next
        // summary must still show 39.99, so a declined attempt must not lower the balance.
        openSummaryShowing("39.99");
        payTheBalanceDue();
        waitForScreen(PaymentConfirmationFragment.class, string(R.string.billing_payment_declined));

        // Only after this flag is set does the same payment confirm; the summary then has to reach
        // 0.00.
        sServer.setPaid(true);
        openSummaryShowing("39.99");
        payTheBalanceDue();
        waitForScreen(PaymentConfirmationFragment.class, string(R.string.billing_payment_confirmed));
        openSummaryShowing("0.00");
    }

    @Test
    public void amountAndMethodChosenStayChosenAfterLeavingTheApp() {
        openSummaryShowing("39.99");
        tap(activeScreen().getView().findViewById(R.id.billing_summary_pay_button));
        waitUntil("the amount screen", () -> activeScreen() instanceof PaymentAmountFragment);
        // The row is kept in a variable, and the radio check after returning looks inside this
        // same view object instead of looking it up again.
        View otherAmount = activeScreen().getView().findViewById(R.id.other_amount_layout_button);
        tap(otherAmount);
        ((EditText) activeScreen().getView().findViewById(R.id.other_amount_edit_text)).setText("10.00");
        leaveTheAppAndReturn();
        assertTrue(((RadioButton) otherAmount.findViewById(R.id.amount_radio_button)).isChecked());

        tap(activeScreen().getView().findViewById(R.id.continue_button));
        waitUntil("the payment type screen", () -> activeScreen() instanceof PaymentTypeFragment);
        tap(activeScreen().getView().findViewById(R.id.other_payment_method_layout_button));
        leaveTheAppAndReturn();
        // This radio button is looked up again from the active screen after returning.
        assertTrue(((RadioButton) activeScreen().getView().findViewById(R.id.other_payment_method_radio_button)).isChecked());

        tap(activeScreen().getView().findViewById(R.id.continue_button));
        waitUntil("the new payment method screen", () -> activeScreen() instanceof OtherPaymentTypeFragment);
    }

    /**
     * Waits until three things hold at once: the summary fragment is active, its container is
     * visible and the balance text contains the given string. Because it uses contains rather than
     * equals, text around the number, such as a currency sign, still matches.
     */
    private static void openSummaryShowing(String balance) {
        openFromMenu(R.string.billing_title);
        waitUntil("the balance " + balance, () -> activeScreen() instanceof BillingSummaryFragment
                && activeScreen().getView().findViewById(R.id.billing_summary_container_view).getVisibility() == View.VISIBLE
                && ((TextView) activeScreen().getView().findViewById(R.id.billing_summary_balance_due_amount_text))
                        .getText().toString().contains(balance));
    }

    /** From the summary: amount (balance due) → the card on record → autopay with the terms accepted → confirm. */
    private static void payTheBalanceDue() {
        tap(activeScreen().getView().findViewById(R.id.billing_summary_pay_button));
        waitUntil("the amount screen", () -> activeScreen() instanceof PaymentAmountFragment);
        tap(activeScreen().getView().findViewById(R.id.balance_due_layout_button));
        tap(activeScreen().getView().findViewById(R.id.continue_button));
        waitUntil("the payment type screen", () -> activeScreen() instanceof PaymentTypeFragment);
        tap(activeScreen().getView().findViewById(R.id.payment_method_on_record_layout_button));
        tap(activeScreen().getView().findViewById(R.id.continue_button));
        // The card's name in the texts shows that the card on record has reached the verification
        // screen, not just that the fragment is active.
        waitUntil("the verification screen", () -> activeScreen() instanceof PaymentVerificationFragment
                && texts(activeScreen().getView()).stream().anyMatch(text -> text.contains("Demo Visa")));

        // Turning autopay on first fetches the terms; accepting them turns it on.
        View autoPay = activeScreen().getView().findViewById(R.id.billing_auto_pay_toggle);
        // Only an ACTION_DOWN at (0, 0) is sent, with no matching up. The wait below for the terms
        // dialog is what proves the toggle reacted.
        long now = SystemClock.uptimeMillis();
        autoPay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The terms are found by searching every text under the latest dialog's decor view, and
        // that dialog must also be showing.
        waitUntil("the terms", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                        .anyMatch(text -> text.contains("Payments are charged to the chosen method")));
        // Accepting the terms comes before the payment is confirmed. The caller checks the
        // confirmation screen that follows.
        confirm();
        tap(activeScreen().getView().findViewById(R.id.confirm_payment_button));
    }
}
