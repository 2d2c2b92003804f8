package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.fragment.WidgetCustomerFragment;
import com.lorvirio.alarmmobile.android.fragment.WidgetSceneFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job R: a scene widget added on the home screen and configured: customer, then scene. */
public class WidgetConfigureTest extends LoggedInTestBase {

    @Test
    public void widgetConfiguredForAHomeSceneShowsThatScene() {
        // The launcher: a new widget id, then the app's configure screen for it.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_icon_1x1);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), WidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class, configure).setup().get();

        // Two customers: the choice comes first; the lake house has no scenes permission.
        waitUntil("the customer choice", () -> current(activity) instanceof WidgetCustomerFragment
                && shows(current(activity).getView(), "Lake House"));
        tap(current(activity).getView(), "Lake House");
        assertTrue(shows(dialog().getWindow().getDecorView(), activity.getString(R.string.no_scenes_permission, "Lake House")));
        confirm();
        tap(current(activity).getView(), "Home");

        waitUntil("the home's scenes", () -> current(activity) instanceof WidgetSceneFragment
                && shows(current(activity).getView(), "Welcome Home"));
        tap(current(activity).getView(), "Welcome Home");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        TextView text = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text);
        assertEquals("Welcome Home", text.getText().toString());
    }

    private static android.support.v4.app.Fragment current(WidgetConfigureActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.widget_fragment_container);
    }
}
