package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;

/**
 * BroadcastReceiver that receives the login and logout broadcasts, then forwards them to the widgets so they can update their UI
 */
public class UserAccountChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // intent.getAction() is called without a null check, so a broadcast with no action throws
        // here.
        if (intent.getAction().equals("com.lorvirio.alarmmobile.android.LOGGED_IN"))
        {
            // Update type 2 is sent on login, the same type WidgetRequestService uses to restore
            // widgets to a normal scene button.
            sendUserAccountChangedBroadcast(context, 2);
        }
        else if (intent.getAction().equals("com.lorvirio.alarmmobile.android.LOGGED_OUT"))
        {
            // Update type 0 is sent on logout; WidgetRequestService also sends a LOGGED_OUT
            // broadcast here when a widget is tapped while logged out.
            sendUserAccountChangedBroadcast(context, 0);
        }
    }

    /**
     * Method that sends an update broadcast to the widget provider
     * @param context context of the top level, used for access to resources
     * @param action action that the Widget Provider should execute
     */
    private void sendUserAccountChangedBroadcast(Context context, int action)
    {
        // Widget update intent addressed to the widget provider.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                context, WidgetProvider.class);

        // add flags
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Provide the update type and the widget ids.
        intent.putExtra("WIDGET_UPDATE_TYPE", action);
        // All stored widget ids are included, so a login or logout refreshes every widget at once.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));

        context.sendBroadcast(intent);
    }

    /**
     * Retrieve the widget Id's from the database
     * @param context context used for creating necessary adapters
     * @return the stored widget ids
     */
    private int[] getWidgetIds(Context context)
    {
        WidgetPreferencesAdapter widgetPrefs = new WidgetPreferencesAdapter(context);
        return widgetPrefs.getWidgetIds();
    }
}
