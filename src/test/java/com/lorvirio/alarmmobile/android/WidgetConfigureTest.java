/*
 * Plays the launcher's part when a scene widget is added. ShadowAppWidgetManager creates a widget
 * id, and WidgetConfigureActivity is built with the configure intent for that id. The test then
 * taps its way from the customer fragment to the scene fragment and checks the activity's result
 * and the widget's rendered text. The second test first sets a passcode and backgrounds the app,
 * so the configure screen must get past PasscodeLockActivity before the customer choice appears.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.PasscodeLockActivity;
import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.fragment.WidgetCustomerFragment;
import com.lorvirio.alarmmobile.android.fragment.WidgetSceneFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scene widget added on the home screen and configured: customer, then scene. */
public class WidgetConfigureTest extends LoggedInTestBase {

    @Test
    public void widgetConfiguredForAHomeSceneShowsThatScene() {
        // The launcher: a new widget id, then the app's configure screen for it.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // createWidget gives a new id bound to WidgetProvider and the 1x1 layout, and that
        // layout's widget_text view is read at the end.
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_icon_1x1);
        WidgetConfigureActivity activity = configure(widgetId);

        // Two customers: the choice comes first; the lake house has no scenes permission.
        waitUntil("the customer choice", () -> current(activity) instanceof WidgetCustomerFragment
                && shows(current(activity).getView(), "Lake House"));
        tap(current(activity).getView(), "Lake House");
        // Tapping a customer without the scenes permission opens a dialog whose message is
        // formatted with the customer's name. After confirm(), the customer list stays, so Home
        // can still be tapped.
        assertTrue(shows(dialog().getWindow().getDecorView(), activity.getString(R.string.no_scenes_permission, "Lake House")));
        confirm();
        tap(current(activity).getView(), "Home");

        waitUntil("the home's scenes", () -> current(activity) instanceof WidgetSceneFragment
                && shows(current(activity).getView(), "Welcome Home"));
        tap(current(activity).getView(), "Welcome Home");

        // Choosing a scene finishes the activity with RESULT_OK and the widget id in the result
        // intent, which is how a configure activity tells the launcher to keep the widget.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        TextView text = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text);
        assertEquals("Welcome Home", text.getText().toString());
    }

    @Test
    public void widgetAddedWithAPasscodeSetAsksForItFirst() {
        // The passcode was turned on in the app settings; the user leaves the app for the home screen.
        app().getSessionInfoAdapter().setPasscode("2580");
        mController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_icon_1x1);
        WidgetConfigureActivity activity = configure(widgetId);

        // The configure activity itself starts PasscodeLockActivity for a result, with request
        // code 10.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PasscodeLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(10, asked.requestCode);
        Activity lock = Robolectric.buildActivity(PasscodeLockActivity.class, asked.intent).setup().get();
        // A wrong code shows the error toast and leaves the lock open. The right code finishes it.
        type(lock, "1111");
        assertTrue(ShadowToast.showedToast(lock.getString(R.string.passcode_error)));
        assertFalse(lock.isFinishing());
        type(lock, "2580");
        assertTrue(lock.isFinishing());
        // The lock's result code is delivered to the configure activity by hand, and the configure
        // activity must stay open afterwards.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(lock).getResultCode(), null);
        assertFalse(activity.isFinishing());

        waitUntil("the customer choice", () -> current(activity) instanceof WidgetCustomerFragment
                && shows(current(activity).getView(), "Home"));
        tap(current(activity).getView(), "Home");
        waitUntil("the home's scenes", () -> current(activity) instanceof WidgetSceneFragment
                && shows(current(activity).getView(), "Welcome Home"));
        tap(current(activity).getView(), "Welcome Home");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TextView text = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text);
        assertEquals("Welcome Home", text.getText().toString());
    }

    /** Taps the code on the lock screen's keypad; the keypad hands it on after a short pause. */
    private static void type(Activity lock, String code) {
        for (char digit : code.toCharArray()) {
            // Each key is looked up at run time by the resource id named passcode_numpad_ followed
            // by the digit.
            tap(lock.findViewById(lock.getResources().getIdentifier("passcode_numpad_" + digit, "id", lock.getPackageName())));
        }
        // The looper is advanced one second so the keypad's delayed hand-off runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static android.support.v4.app.Fragment current(WidgetConfigureActivity activity) {
        // Returns whichever fragment is in the container at the moment, which tells the test
        // whether the customer step or the scene step is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.widget_fragment_container);
    }

    /** The launcher's part: the app's configure screen started for a new widget id. */
    private static WidgetConfigureActivity configure(int widgetId) {
        // The intent carries the configure action and the widget id extra, as a launcher would
        // send them.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), WidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(WidgetConfigureActivity.class, configure).setup().get();
    }
}
