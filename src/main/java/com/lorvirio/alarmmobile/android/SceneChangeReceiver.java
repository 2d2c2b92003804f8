package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;

/**
 * Receives scene change and scene delete broadcasts and forwards them to every stored widget as a
 * widget update, carrying the scene details along.
 */
public class SceneChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        long                    sceneID;
        int                     customerId;
        String                  sceneImage;
        String                  sceneImageColor;
        String                  sceneName;

        // Missing id extras fall back to -1, and missing string extras come through as null; both
        // are passed on unchanged to the widget provider.
        sceneID = intent.getLongExtra("SCENE_ID", -1L);
        customerId = intent.getIntExtra("CUSTOMER_ID", -1);
        sceneImage = intent.getStringExtra("SCENE_IMAGE");
        sceneImageColor = intent.getStringExtra("SCENE_IMAGE_COLOR");
        sceneName = intent.getStringExtra("SCENE_NAME");

        // getAction() is switched on directly, so a broadcast with no action throws here; any
        // action other than the two below is ignored.
        switch (intent.getAction())
        {
            case "com.lorvirio.alarmmobile.android.SCENE_CHANGED":
                // Update type 1 tells the widget provider that a scene changed.
                sendSceneChangeBroadcast(context,
                        1,
                        sceneID, sceneImage, sceneImageColor, sceneName, customerId);
                break;
            case "com.lorvirio.alarmmobile.android.SCENE_DELETED":
                // Update type 3 tells the widget provider that a scene was deleted; it carries the
                // same scene extras as a change.
                sendSceneChangeBroadcast(context,
                        3,
                        sceneID, sceneImage, sceneImageColor, sceneName, customerId);
                break;
            default:
                break;
        }
     }

    /**
     * Method for sending the scene change message to the widget
     * @param context           context of the top level, used for access to resources
     * @param action            action that the Widget Provider should execute
     * @param sceneId           scene id set when a scene is selected
     * @param sceneImage        scene image to be set to the scene button
     * @param sceneImageColor   scene image color
     * @param sceneName         bound action set name
     * @param customerId        bound customer id to find the valid scene
     */
    private void sendSceneChangeBroadcast(Context context, int action, long sceneId,
                                          String sceneImage, String sceneImageColor,
                                          String sceneName, int customerId)
    {
        // Widget update intent addressed to the widget provider.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                context, WidgetProvider.class);

        // add flags
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Provide the update type, the widget ids and the scene information.
        intent.putExtra("WIDGET_UPDATE_TYPE", action);
        // Every stored widget id is sent, so the provider checks each widget against the scene and
        // customer extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
        intent.putExtra("SCENE_ID", sceneId);
        intent.putExtra("CUSTOMER_ID", customerId);
        intent.putExtra("SCENE_IMAGE", sceneImage);
        intent.putExtra("SCENE_IMAGE_COLOR", sceneImageColor);
        intent.putExtra("SCENE_NAME", sceneName);

        context.sendBroadcast(intent);
    }

    /**
     * Retrieve the widget Id's from the database
     * @param context context used for creating necessary adapters
     * @return the stored widget ids
     */
    private int[] getWidgetIds(Context context)
    {
        // A new adapter is created on every call; nothing is cached between broadcasts.
        WidgetPreferencesAdapter widgetPrefs = new WidgetPreferencesAdapter(context);
        return widgetPrefs.getWidgetIds();
    }
}
