/*
 * Drives two app-settings flows through the UI. The passcode test sets a code on the keypad, then
 * pauses and resumes the activity while the screen goes off and on, which makes MainActivity ask
 * for PasscodeLockActivity. The test then runs that activity by hand from the captured intent and
 * feeds its result back. The time zone test picks an option in a dialog and checks both the stored
 * setting and what the screen shows when settings open again.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.PasscodeLockActivity;
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.PasscodeSetFragment;
import com.lorvirio.alarmmobile.android.fragment.PasscodeSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** App settings (passcode, time zone) reached from the settings menu row. */
public class SettingsTest extends LoggedInTestBase {

    /**
     * Indexed by digit value, so DIGITS[d] is the keypad button for digit d; type() relies on that
     * order, starting with the 0 key.
     */
    private static final int[] DIGITS = {R.id.passcode_numpad_0, R.id.passcode_numpad_1, R.id.passcode_numpad_2,
            R.id.passcode_numpad_3, R.id.passcode_numpad_4, R.id.passcode_numpad_5, R.id.passcode_numpad_6,
            R.id.passcode_numpad_7, R.id.passcode_numpad_8, R.id.passcode_numpad_9};

    @Test
    public void passcodeSetInSettingsLocksTheMainScreenUntilTheRightCodeIsEntered() throws Exception {
        openFromMenu(R.string.menu_app_settings);
        waitForScreen(AppSettingsFragment.class, string(R.string.menu_passcode));
        tap(activeScreen().getView(), string(R.string.menu_passcode));
        waitUntil("the passcode settings", () -> activeScreen() instanceof PasscodeSettingsFragment);
        tap(activeScreen().getView().findViewById(R.id.passcode_toggle_switch));

        // The login kept a remember-me token, so the app goes straight to choosing the code.
        waitForScreen(PasscodeSetFragment.class, string(R.string.passcode_enter_new));
        type(activeScreen().getView(), "2580");
        waitUntil("the confirm step", () -> shows(activeScreen().getView(), string(R.string.passcode_reenter)));
        type(activeScreen().getView(), "2580");
        waitUntil("the passcode on", () -> activeScreen() instanceof PasscodeSettingsFragment);
        assertEquals("2580", app().getSessionInfoAdapter().getPasscode());

        // The phone's screen goes off while the app is open, then the user comes back to it.
        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // The activity is paused with the screen off and resumed with it on; right after the
        // resume, the test expects the lock to have been asked for.
        shadowOf(power).setIsScreenOn(false);
        mController.pause();
        shadowOf(power).setIsScreenOn(true);
        mController.resume();

        // The shadow only records the activity started for result and does not run it, so the test
        // builds PasscodeLockActivity itself from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(sActivity).getNextStartedActivityForResult();
        assertEquals(PasscodeLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(PasscodeLockActivity.class, asked.intent).setup().get();
        View keypad = lock.getWindow().getDecorView();

        // A wrong four-digit code shows the error toast and leaves the lock activity open.
        type(keypad, "1111");
        waitUntil("the wrong code refused", () -> ShadowToast.showedToast(lock.getString(R.string.passcode_error)));
        assertFalse(lock.isFinishing());

        type(keypad, "2580");
        waitUntil("the lock let go", lock::isFinishing);
        // The lock finishes with result code 10, and receiveResult hands that same code back to
        // MainActivity, as a real return from the lock would.
        assertEquals(10, shadowOf(lock).getResultCode());
        shadowOf(sActivity).receiveResult(asked.intent, 10, null);

        // Let through: resuming again does not ask a second time.
        mController.pause().resume();
        assertNull(shadowOf(sActivity).getNextStartedActivityForResult());
    }

    @Test
    public void timeZoneChoiceIsStoredAndShownWhenSettingsOpenAgain() {
        // The stored setting starts at 1, which the screen shows as the system option; choosing
        // the phone option stores 0.
        assertEquals(1, app().getSessionInfoAdapter().getTimeZoneSetting());
        openFromMenu(R.string.menu_app_settings);
        waitForScreen(AppSettingsFragment.class, string(R.string.settings_timezones_option_system));

        tap(activeScreen().getView(), string(R.string.settings_timezones_option));
        tap(dialog().getWindow().getDecorView(), string(R.string.settings_timezones_option_phone));
        confirm();

        assertEquals(0, app().getSessionInfoAdapter().getTimeZoneSetting());
        openFromMenu(R.string.menu_app_settings);
        waitForScreen(AppSettingsFragment.class, string(R.string.settings_timezones_option_phone));
        assertFalse(shows(activeScreen().getView(), string(R.string.settings_timezones_option_system)));
    }

    /** Taps the code on the passcode keypad under root. */
    private static void type(View root, String code) {
        for (char digit : code.toCharArray()) {
            // digit - '0' turns the char into its index, so '5' gives 5; a non-digit char would
            // index outside DIGITS and throw.
            tap(root.findViewById(DIGITS[digit - '0']));
        }
    }
}
