package com.lorvirio.alarmmobile.android.feature.notifications.util;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Builds the URIs of the push notification sounds packaged with the app.
 */
public class PushNotificationSoundUtil {

    /**
     * @param rawResId raw resource of the sound
     * @return for example "android.resource://[package]/[resource id]"
     */
    public static String getPushSoundUriAsString(Context context, int rawResId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + rawResId;
    }
}
