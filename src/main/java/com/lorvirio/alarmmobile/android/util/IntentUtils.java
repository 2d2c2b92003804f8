/*
 * Builds intents for the login screen, the app's system settings page and other apps, and reads
 * one-shot string extras. createLoginIntentWithAction starts from createLoginIntent and only adds
 * the ACTION_CODE extra. attemptApplicationLaunchOrShowStorePage tries three targets in order and
 * logs, rather than throws, when none can be started.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;

/**
 * Builds the intents the app starts itself with and the ones it hands to other apps.
 */
public class IntentUtils
{
    /**
     * An intent to LoginActivity that brings a running LoginActivity to the top, where onNewIntent
     * reads the extras, instead of stacking a new one.
     */
    public static Intent createLoginIntent(Context context)
    {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP also finishes any activities above an existing LoginActivity in the task, so
        // the user cannot go back to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * A login intent carrying the action code LoginActivity acts on, for example 100 when the
     * session expired, 102 for insufficient permissions, 109 for a launcher shortcut.
     */
    public static Intent createLoginIntentWithAction(Context context, int actionCode)
    {
        Intent intent = createLoginIntent(context);
        intent.putExtra("ACTION_CODE", actionCode);
        return intent;
    }

    /**
     * The system settings page of this app, where the user can grant permissions refused before.
     */
    public static Intent createOpenSettingsIntent(Context context)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity, such as the application, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The extra is removed after reading, so a second read returns null. A null intent also gives
     * null.
     */
    public static String getAndRemoveStringExtra(Intent intent, String key)
    {
        String result = null;

        if (intent != null)
        {
            result = intent.getStringExtra(key);
            // The extra is removed from the Intent object passed in, so any later reader of that
            // same instance finds the key gone.
            intent.removeExtra(key);
        }

        return result;
    }

    /**
     * Opens the installed app, or its store page when it is not installed: the store app first,
     * the store's web page when no store app is there.
     */
    public static void attemptApplicationLaunchOrShowStorePage(String packageName, Context context)
    {
        // Null when the package is not installed or has no launcher activity; only then are the
        // store pages tried.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null)
        {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return;
        }

        try
        {
            // When no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException, which sends control to the web fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        catch (ActivityNotFoundException e)
        {
            AlarmLogger.w(e, "No store app to show " + packageName);
            try
            {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            catch (ActivityNotFoundException ex)
            {
                // Both fallbacks failing is only logged; the method returns normally and the
                // caller is not told that nothing opened.
                AlarmLogger.e(ex, "No app to show the store page of " + packageName);
            }
        }
    }
}
