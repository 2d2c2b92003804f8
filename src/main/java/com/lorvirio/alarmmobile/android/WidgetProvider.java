/*
 * Turns home-screen widget broadcasts into calls on WidgetManager. onReceive sends the app's own
 * broadcasts, which carry an update type, to handleWidgetUpdate. That method first changes the
 * stored widget state for that type and then draws the listed widgets again. Every other broadcast
 * goes to the framework, which calls onUpdate, onDeleted or onAppWidgetOptionsChanged. Each
 * callback builds its own WidgetManager, so nothing is held in this object between broadcasts.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.manager.WidgetManager;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

/**
 * Scene widget provider. The app's own update broadcasts (UserAccountChangeReceiver,
 * SceneChangeReceiver, WidgetRequestService) carry WIDGET_UPDATE_TYPE: 0 logged out, 1 scene
 * changed, 2 restore, 3 scene deleted. The stored widget state is changed through WidgetManager
 * first, then the given widgets are drawn again.
 */
public class WidgetProvider extends AppWidgetProvider
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Updates sent by the system carry no update type and take the default path.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && intent.hasExtra("WIDGET_UPDATE_TYPE"))
        {
            int[] widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            // A typed update that carries no widget id list is dropped whole: no state change and
            // no redraw.
            if (widgetIds != null)
            {
                handleWidgetUpdate(context, intent, widgetIds);
            }
        }
        else
        {
            super.onReceive(context, intent);
        }
    }

    private void handleWidgetUpdate(Context context, Intent intent, int[] widgetIds)
    {
        WidgetManager manager = new WidgetManager(context);
        // The extra is known to be present here; -1 results only when it is not an int. Such a
        // value, like any unknown type, reaches the default case, which changes nothing but still
        // redraws.
        int updateType = intent.getIntExtra("WIDGET_UPDATE_TYPE", -1);
        AlarmLogger.d("Widget update type=" + updateType);

        switch (updateType)
        {
            case 0:
                manager.userLoggedOut();
                break;
            case 1:
                // Missing extras reach WidgetManager as -1 ids and null strings; nothing here
                // checks them.
                manager.updateScene(intent.getIntExtra("CUSTOMER_ID", -1),
                        intent.getLongExtra("SCENE_ID", -1L),
                        intent.getStringExtra("SCENE_NAME"),
                        intent.getStringExtra("SCENE_IMAGE"),
                        intent.getStringExtra("SCENE_IMAGE_COLOR"));
                break;
            case 2:
                // Widgets of customers that are not in the current session show as logged out.
                manager.restoreWidgets(AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getAllCustomerIdsForCurrentSession());
                break;
            case 3:
                manager.sceneDeleted(intent.getLongExtra("SCENE_ID", -1L), intent.getIntExtra("CUSTOMER_ID", -1));
                break;
            default:
                break;
        }

        // Runs after every case, so the widgets are drawn from the state that was just written.
        manager.refreshWidgets(widgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        new WidgetManager(context).refreshWidgets(appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        new WidgetManager(context).deleteWidgets(appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        WidgetManager manager = new WidgetManager(context);
        // Only the new minimum width is passed on, and the stored size changes before the redraw
        // reads it.
        manager.widgetResized(appWidgetId, newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
        manager.refreshWidgets(new int[]{appWidgetId});
    }
}
