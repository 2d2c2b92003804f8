/*
 * Builds and shows the app's push notifications, including their Android Wear styling.
 * createNotification gets a builder from getNotificationBuilder with a big text style and builds
 * it. It then sets the built Notification's sound, vibration and auto-cancel fields before posting
 * it. The builder tints a bundled background image with the branding color for wearables. Existing
 * notifications are cancelled first and one fixed id is used, so each call leaves only the new
 * notification visible.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.Date;

/**
 * Manages all of the notification building functions
 *
 */
public class NotificationUtils {
    /**
     * notificationType selects the sound settings in setNotificationSound: 0 is non-alarm, 1 alarm
     * and 2 silent alarm; any other value falls back to the default ringtone behavior.
     */
    public static void createNotification(String title, String message, PendingIntent pendingIntent, int notificationType) {
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        NotificationManager manager = (NotificationManager) applicationInstance.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(applicationInstance,
                message,
                title,
                pendingIntent,
                NotificationCompat.PRIORITY_MAX,
                new Date(),
                getBigContentStyle(message, title));

        // The sound and flag steps below write directly to this built object's fields, so they
        // come after build().
        Notification notification = notificationBuilder.build();

        //manage Sound/Ringtone for the notification
       setNotificationSound(applicationInstance, notificationType, notification);

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // let us make sure there are no other notification popping up
        manager.cancelAll();

        // With the fixed id of 1, a later call replaces this notification instead of adding a
        // second one.
        manager.notify(1, notification);
    }

    /**
     * Notifications for Wear and handset
     */
    public static NotificationCompat.Builder getNotificationBuilder(AlarmMobile context,
                                                              String contentText, String contentTitle,
                                                              PendingIntent pendingIntent,
                                                              int priority, Date eventDate, NotificationCompat.Style style) {
        // The wearable background is decoded and tinted again on every call, producing a fresh
        // bitmap each time.
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                .setBackground(getBrandedAndroidWearImage(context, context.getBrandingManager().getBrandingColor()));

        // The branding color also serves as the accent color, the title doubles as ticker text,
        // and eventDate sets the displayed timestamp.
        return new NotificationCompat.Builder(context.getContext())
                .setStyle(style)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setTicker(contentTitle)
                .setPriority(priority)
                .setColor(context.getBrandingManager().getBrandingColor())
                .setSmallIcon(R.drawable.icon_notification)
                .extend(wearableExtender)
                .setWhen(eventDate.getTime());
    }

    private static Bitmap getBrandedAndroidWearImage(AlarmMobile context, int brandingColor) {
        Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.android_wear_bg_image);

        Paint paint = new Paint();

        // MULTIPLY scales each channel of the image by the branding color's channel, so white
        // areas take the full brand color and black stays black; for example, a pixel of
        // 200,200,200 under an opaque 255,0,0 becomes 200,0,0.
        ColorFilter filter = new PorterDuffColorFilter(brandingColor, PorterDuff.Mode.MULTIPLY);
        paint.setColorFilter(filter);

        // A new ARGB_8888 bitmap the same size as the source receives the tinted drawing, leaving
        // the decoded image unchanged.
        Bitmap brandedCopy = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(brandedCopy);
        canvas.drawBitmap(originalImage, 0, 0, paint);

        return brandedCopy;
    }

    public static NotificationCompat.Style getBigPictureStyle(Bitmap picture) {
        return new NotificationCompat.BigPictureStyle().bigPicture(picture);
    }

    /**
     * subTitle becomes the expanded body text and title the expanded heading.
     */
    public static NotificationCompat.Style getBigContentStyle(CharSequence subTitle, CharSequence title) {
        return new NotificationCompat.BigTextStyle().bigText(subTitle).setBigContentTitle(title);
    }

    public static void setNotificationSound(AlarmMobile context, int type, Notification notification){
        String uri = null;
        // This default applies to a type outside 0 to 2; together with the null uri, it leads to
        // vibration plus the system default sound.
        PushRingtoneCategoryEnum soundCategory = PushRingtoneCategoryEnum.TYPE_RINGTONE;
        switch(type){
            case 0: // non-alarm notification
                soundCategory = context.getSessionInfoAdapter().getNonAlarmSoundOption();
                uri = context.getSessionInfoAdapter().getNonAlarmSoundUri();
                break;
            case 1: // alarm notification
                soundCategory = context.getSessionInfoAdapter().getAlarmSoundOption();
                uri = context.getSessionInfoAdapter().getAlarmSoundUri();
                break;
            case 2: // silent alarm notification
                soundCategory = context.getSessionInfoAdapter().getSilentAlarmSoundOption();
                uri = context.getSessionInfoAdapter().getSilentAlarmSoundUri();
                break;
        }

        // Ringtone and siren both vibrate and play uri if one is stored, or the default sound if
        // not; vibrate-only adds just vibration; any other category adds neither.
        switch (soundCategory) {
            case TYPE_RINGTONE:
            case TYPE_SIREN:
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                if (uri != null) {
                    notification.sound = Uri.parse(uri);
                } else {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                break;
            case TYPE_VIBRATE:
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            default:
                break;
        }
    }

    /**
     * Removes every notification this app is currently showing, including the one posted by
     * createNotification.
     */
    public static void cancelAllNotifications() {
        AlarmMobile instance = AlarmMobile.getApplicationInstance();
        NotificationManager manager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
