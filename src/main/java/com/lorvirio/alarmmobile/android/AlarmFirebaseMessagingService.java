/*
 * Turns each incoming cloud message into a single system notification whose tap target and buttons
 * depend on the payload and on the signed-in account's permissions. onMessageReceived parses the
 * data map into a NotificationContent and may queue an acknowledgement request. It may also
 * download and crop a thumbnail before calling generateNotification, either directly or from the
 * image-load callback. generateNotification fills the body intent's extras through permission
 * checks and event-type switches, then adds action buttons. It applies the sound chosen by
 * setSoundForNotification and posts the result under a fixed id after clearing the app's earlier
 * notifications. One NotificationContent instance travels this whole path, and
 * generateNotification may overwrite its customerId.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AcknowledgePushInformation;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.AcknowledgePushNotificationRequest;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage the handling of cloud messaging service {@link com.google.firebase.messaging.FirebaseMessagingService}
 *
 * There is a nested entity class for fields we are receiving in the notification, {@link NotificationContent}
 */
public class AlarmFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Method called when message is received from cloud messaging service
     *
     * @param remoteMessage {@link RemoteMessage} contents of the notification
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        AlarmLogger.v("Message received");


        // All parsing happens in the NotificationContent constructor. There, fields missing from
        // the data map fall back to default values rather than stopping the notification.
        if (remoteMessage.getData() != null) {
            final NotificationContent notificationContent = new NotificationContent(remoteMessage);
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final AlarmMobile application = AlarmMobile.getApplicationInstance();

            // The acknowledgement is queued before any image download starts. It is therefore sent
            // whether or not the image later loads.
            if (notificationContent.acknowledgePushInformation != null) {
                sendAcknowledgePushNotificationRequest(notificationContent.acknowledgePushInformation);
            }

            // Without image info, the notification is posted at once with the big-text style. With
            // image info, posting waits, and generateNotification runs from one of the two load
            // callbacks below.
            if (notificationContent.downloadImageFromUrlInfo == null) {
                generateNotification(application, getApplicationContext(), remoteMessage, notificationContent, notificationManager, null);
            } else {
                String url = notificationContent.downloadImageFromUrlInfo.getImageUrl();
                // The four crop values are read from the payload's image info and passed to crop
                // unchanged, in x-start, y-start, width and height order.
                double tcx = notificationContent.downloadImageFromUrlInfo.getThumbnailCropXStartPercentage();
                double tcy = notificationContent.downloadImageFromUrlInfo.getThumbnailCropYStartPercentage();
                double tcw = notificationContent.downloadImageFromUrlInfo.getThumbnailCropWidthPercentage();
                double tch = notificationContent.downloadImageFromUrlInfo.getThumbnailCropHeightPercentage();

                // SIZE_ORIGINAL on both axes asks Glide to deliver the bitmap at its source
                // dimensions rather than scaled to a view, and the crop in the chain then selects
                // the thumbnail area.
                ImageUrl.getSavedClipThumbnailUrl(url).downloadBitmapWith(application.getContext()).crossFade().crop(tcx, tcy, tcw, tch).into(application.getContext(), new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    // A failed load still posts the notification, with a null bitmap, so the alert
                    // is shown in the text style instead of being dropped.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // failed to get image
                        generateNotification(application, getApplicationContext(), remoteMessage, notificationContent, notificationManager, null);
                    }

                    // Passing the bitmap makes getBuilder choose the big-picture style instead of
                    // the big-text style.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // downloaded image to bitmap, now use the notification (picture) style
                        generateNotification(application, getApplicationContext(), remoteMessage, notificationContent, notificationManager, resource);
                    }
                });
            }
        } else {
            AlarmLogger.e("FCM message did not display due to missing fields: \n" + this.getLogMessage(remoteMessage));
        }
    }

    /**
     * Formats every data entry on its own line as key, value and the value's runtime class name.
     * For example, a Sound entry of "1" becomes "Sound 1 (java.lang.String)".
     */
    private String getLogMessage(RemoteMessage remoteMessage) {
        StringBuilder sb = new StringBuilder();
        for (String key: remoteMessage.getData().keySet()) {
            Object value = remoteMessage.getData().get(key);
            sb.append(String.format("%s %s (%s)\n", key, value.toString(),  value.getClass().getName()));
        }
        return sb.toString();
    }

    /**
     * The request combines three values: the application's selected customer, the token from the
     * payload's acknowledgement info, and the current time formatted in GMT. A base listener is
     * attached before the request is handed to the application's request processor queue.
     */
    private void sendAcknowledgePushNotificationRequest(AcknowledgePushInformation acknowledgePushInformation) {
        AcknowledgePushNotificationRequest acknowledgePushNotificationRequest = new AcknowledgePushNotificationRequest(
                AlarmMobile.getApplicationInstance().getSelectedCustomerId(),
                acknowledgePushInformation.getToken(),
                StringUtils.getGmtDateFormatted(new Date()));
        acknowledgePushNotificationRequest.setListener(
                new BaseModelRequestListener<>(
                        acknowledgePushNotificationRequest,
                        AlarmMobile.getApplicationInstance()));
        AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(acknowledgePushNotificationRequest);
    }

    /**
     * Method to generate a notification
     *
     * @param application         {@code AlarmMobile} application instance
     * @param context             {@code Context} context
     * @param remoteMessage       {@code RemoteMessage} message payload
     * @param notificationContent {@code NotificationContent} notification content
     * @param notificationManager {@code NotificationManager}
     * @param bitmapImage         {@code Bitmap} notification image, or null
     */
    protected void generateNotification(AlarmMobile application, Context context, RemoteMessage remoteMessage, NotificationContent notificationContent, NotificationManager notificationManager, Bitmap bitmapImage) {
        // The body intent starts from IntentUtils.createLoginIntent with action
        // ALARM_PUSH_NOTIFICATION and the payload's customer id. The extras added below decide
        // what it leads to, and it becomes the target of a tap on the notification body.
        Intent bodyIntent = getIntentFromAction("ALARM_PUSH_NOTIFICATION", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);

        // If a notification intent is for a doorbell device type,
        // we want to create a pending intent with information to go straight to the intercom screen.
        Intent doorbellIntent = getIntentFromAction("ACTION_DOORBELL_CALL", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType );

        // hasActions decides whether any action buttons are added. hasOptions adds a More options
        // button. launchDashboard selects the event-type switch, which picks a screen from
        // eventTypeId when no actionable type handled the message.
        boolean hasActions = false;
        boolean hasOptions = false;
        boolean launchDashboard = true;

        // Access is checked for the payload's customerId. A missing CustomerId, parsed as -1, goes
        // through the same check.
        final boolean currentLoginHasAccessToCustomer =
                application.getCustomerPermissionsPreferencesAdapter().hasAccessToCustomer(notificationContent.customerId);


        // Current user does not have access to the customerId associated with the push notification
        // and user is logged in with seamless login cookie
        if (!currentLoginHasAccessToCustomer
                && application.getSessionInfoAdapter() != null
                && application.getSessionInfoAdapter().getSeamlessLoginToken() != null) {

            // then update to the user's default customerId
            notificationContent.customerId =
                    application.getCustomerPermissionsPreferencesAdapter().loadDefaultCustomerId();

            // The default customer id is also written back into NotificationContent, so every
            // intent built later in this method carries it. Because the actionable switch is
            // skipped in this branch, hasActions stays false and no buttons are added; the
            // launch-action-type switch below still runs.
            bodyIntent.putExtra("CUSTOMER_ID", notificationContent.customerId);
            bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 8);
        } else {
            // The current user has access to modify the device associated with this notification, attempt to set the intents
            if (currentLoginHasAccessToCustomer) {
                // A recognised actionable type clears launchDashboard. When the account lacks
                // access and has no seamless token, this block is skipped and launchDashboard
                // stays true, so only the event-type switch sets the target.
                launchDashboard = false;
                // Most cases pair a permission with the device type that enables buttons and with
                // the activity values for the granted and denied outcomes. Types 6 and 7 fall
                // through to 2 and 3, adding More options to the same check. For example, type 6
                // with GARAGE_DOORS granted and deviceType 36 sets both flags and
                // ACTIVITY_TO_LAUNCH 6.
                switch (notificationContent.actionableNotificationType) {
                    case 1:
                        hasActions = checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.ZWAVE_LOCKS,
                                21, 7, 1);
                        break;

                    case 6:
                        hasOptions = true;
                        // fall through
                    case 2:
                        hasActions = checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.GARAGE_DOORS,
                                36, 6, 1);
                        break;

                    case 7:
                        hasOptions = true;
                        // fall through
                    case 3:
                        hasActions = checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.REMOTE_ARMING,
                                18, 2, 1);
                        break;

                    // Type 4 only adds More options. No ACTIVITY_TO_LAUNCH is set here, and the
                    // event-type switch is skipped, so the body intent gets one only if the
                    // launch-action-type switch below sets it.
                    case 4:
                        hasOptions = true;
                        break;

                    // Type 5 combines More options with the same lock permission check and values
                    // as type 1.
                    case 5:
                        hasOptions = true;
                        hasActions = checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.ZWAVE_LOCKS,
                                21, 7, 1);
                        break;

                    // Doorbell camera
                    case 8:
                    case 9:
                        hasActions = checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.USE_DOORBELL_CAMERA,
                                11, 10, 1);
                        // The return value of this second call is ignored. It runs only to put the
                        // same permission-based extras on doorbellIntent that bodyIntent just
                        // received.
                        checkPermissionUpdateExtraReturnHasAction(application, doorbellIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.USE_DOORBELL_CAMERA,
                                11, 10, 1);
                        break;

                    // Generic payload, uses intent.extras (body of the notification message) to create the action buttons
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                        // Types 10 to 51 take the body's tap target from the launch action type
                        // and their buttons from the payload's button list. An empty list
                        // therefore means no buttons.
                        modifyGenericBodyIntent(bodyIntent, notificationContent, remoteMessage);
                        hasActions = notificationContent.buttonsList != null && notificationContent.buttonsList.size() > 0; // the notification has buttons
                        break;

                    // Live video feed
                    case 4000:
                        // Type 4000 checks the live-video permission against device type 11. When
                        // it is granted with a known device id, the answer button further down may
                        // reuse the body's pending intent.
                        hasActions = checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.VIEW_LIVE_VIDEO,
                                11, 17, 1);
                        break;

                    default:
                        // Unknown types, including 0 when ActionableNotificationType is missing,
                        // fall back to choosing a screen by event type.
                        launchDashboard = true;
                        break;
                }

            }

            // indicating we should launch to default dashboard
            if (launchDashboard) {
                // Picks the screen from eventTypeId. Any unlisted value, including -1 from a
                // missing EventTypeId, gets activity 1.
                switch (notificationContent.eventTypeId) {
                    case 5:
                        bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 5);
                        break;

                    // Events 71 and 76 share one screen and pass correlatedId, which is 0 when the
                    // payload lacks CorrelatedId.
                    case 71:
                    case 76:
                        bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 13);
                        bodyIntent.putExtra("CORRELATED_ID", notificationContent.correlatedId);
                        break;

                    case 74:
                        bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 2);
                        break;

                    // Image sensor image; the sensor name is the part of the subject before the colon
                    case 99:
                        // For example, a subject of "Back Yard: motion" gives SENSOR_NAME "Back
                        // Yard". The date string is parsed twice: once for the display text
                        // formatted for the context, and once for the raw millisecond TIMESTAMP.
                        bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 4);
                        bodyIntent.putExtra("SENSOR_NAME", notificationContent.subject.substring(0, notificationContent.subject.indexOf(":")));
                        bodyIntent.putExtra("DATE", StringUtils.getImageSensorDetailDateFormatted(context, StringUtils.parseGmtXmlDate(notificationContent.date).getTime()));
                        bodyIntent.putExtra("TIMESTAMP", StringUtils.parseGmtXmlDate(notificationContent.date).getTime());
                        bodyIntent.putExtra("CORRELATED_ID", notificationContent.correlatedId);
                        break;

                    case 101:
                        // Device types 36 and 21 map to activities 6 and 7. These are the same
                        // values the garage-door and lock permission checks above set when
                        // granted.
                        if (notificationContent.deviceType == 36) {
                            bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 6);
                            break;
                        }
                        if (notificationContent.deviceType == 21) {
                            bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 7);
                            break;
                        }
                        bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 1);
                        break;

                    default:
                        bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 1);
                        break;
                }
            }
        }

        // Because this line runs after the switches, it overwrites any NOT_SET value that a denied
        // permission check above put in LAUNCH_ACTION_TYPE. The switch below can set NOT_SET again
        // for live video.
        bodyIntent.putExtra("LAUNCH_ACTION_TYPE", notificationContent.mobileActionType); // Regardless what is set, add the type to the intent

        // The two live-video launch types re-run the live-video permission check on bodyIntent,
        // replacing any ACTIVITY_TO_LAUNCH set above. The sound variant uses 17 and the muted
        // variant uses 18. A missing MobileActionType arrives as LAUNCH_DASHBOARD and takes the
        // default branch.
        switch (LaunchActionTypeEnum.fromInt(notificationContent.mobileActionType))
        {
            case LAUNCH_LIVE_VIDEO_WITH_SOUND:
                checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.VIEW_LIVE_VIDEO,
                        11, 17, 1);
                break;
            case LAUNCH_LIVE_VIDEO_MUTED:
                checkPermissionUpdateExtraReturnHasAction(application, bodyIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.VIEW_LIVE_VIDEO,
                        11, 18, 1);
                break;
            default:
                break;
        }

        // The parsed date becomes the notification's timestamp through getBuilder.
        Date date = StringUtils.parseGmtXmlDate(notificationContent.date);
        // The body uses the requestID fixed at construction. FLAG_CANCEL_CURRENT cancels any
        // earlier matching pending intent, so the extras set above are the ones delivered.
        PendingIntent bodyIntentPending = PendingIntent.getActivity(context, notificationContent.requestID, bodyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = getBuilder(bodyIntentPending, notificationContent, date, bitmapImage);

        // When the payload supplies buttons, they replace every built-in button. Otherwise the
        // first matching event and device pair in the chain below adds its fixed buttons, and the
        // chain may match nothing.
        if (hasActions) {

            if( notificationContent.buttonsList!=null && notificationContent.buttonsList.size() >0) {
                // Each button gets a fresh request code from refreshRequestId, so buttons with the
                // same action and target stay separate pending intents instead of replacing each
                // other. Buttons whose ActionType matches none of the four branches are skipped.
                for (int i = 0; i < notificationContent.buttonsList.size(); i++) {

                    // For opening another webview, similar to GENERIC_WEBVIEW case
                    if (notificationContent.buttonsList.get(i).ActionType == LaunchActionTypeEnum.LAUNCH_INTERNAL_WEBVIEW.getValue()) {
                        // The pressed button's ActionId is added as ACTION_ID alongside the full
                        // JSON payload that this intent already carries.
                        Intent webViewIntent = getIntentFromAction("ACTION_GENERIC_WEBVIEW", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);
                        webViewIntent.putExtra("ACTION_ID", notificationContent.buttonsList.get(i).ActionId);

                        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationContent.refreshRequestId(), webViewIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, notificationContent.buttonsList.get(i).ButtonText, pendingIntent);
                    }

                    else if(notificationContent.buttonsList.get(i).ActionType == LaunchActionTypeEnum.BACKGROUND_POST.getValue())
                    {
                        Intent webViewIntent = getIntentFromAction("ACTION_GENERIC_POST", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);
                        webViewIntent.putExtra("ACTION_ID", notificationContent.buttonsList.get(i).ActionId);

                        // getService sends this button's intent to ActionableNotificationService
                        // rather than starting an activity. It carries the button's ActionId next
                        // to the payload.
                        PendingIntent pendingIntent = PendingIntent.getService(context, notificationContent.refreshRequestId(), webViewIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, notificationContent.buttonsList.get(i).ButtonText, pendingIntent);
                    }
                    else if (notificationContent.buttonsList.get(i).ActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_WITH_SOUND.getValue()) {
                        // Copying bodyIntent keeps its customer and launch extras while the
                        // permission check below changes only the copy. bodyIntent itself stays
                        // unchanged for later buttons.
                        Intent liveVideoIntent = new Intent(bodyIntent);
                        checkPermissionUpdateExtraReturnHasAction(application, liveVideoIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.VIEW_LIVE_VIDEO,
                                11, 17, 1);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationContent.refreshRequestId(), liveVideoIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, notificationContent.buttonsList.get(i).ButtonText, pendingIntent);
                    }
                    else if (notificationContent.buttonsList.get(i).ActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_MUTED.getValue()) {
                        Intent liveVideoIntent = new Intent(bodyIntent);
                        checkPermissionUpdateExtraReturnHasAction(application, liveVideoIntent, notificationContent.customerId, notificationContent.deviceId, notificationContent.deviceType, PermissionEnum.VIEW_LIVE_VIDEO,
                                11, 18, 1);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationContent.refreshRequestId(), liveVideoIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, notificationContent.buttonsList.get(i).ButtonText, pendingIntent);
                    }
                }
            }

            else if (notificationContent.eventTypeId == 74 && !hasOptions) {
                // Arm buttons appear only when no More options button will be added. So type 7,
                // which falls into the arming check with hasOptions set, gets More options alone,
                // while type 3 gets stay and away. Both pending intents share requestID yet stay
                // distinct, because Android also compares intent actions when matching pending
                // intents, and these actions differ.
                Intent armAwayIntent = getIntentFromAction("ACTION_ARM_AWAY", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);
                Intent armStayIntent = getIntentFromAction("ACTION_ARM_STAY", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);
                PendingIntent pendingArmAway = PendingIntent.getService(context, notificationContent.requestID, armAwayIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent pendingStayArm = PendingIntent.getService(context, notificationContent.requestID, armStayIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder
                    .addAction(R.drawable.icn_notification_system_armed_stay, getString(R.string.arming_button_arm_stay), pendingStayArm)
                    .addAction(R.drawable.icn_notification_system_armed_away, getString(R.string.arming_button_arm_away), pendingArmAway);
            } else if (notificationContent.eventTypeId == 101 &&
                    notificationContent.deviceType == 36) {
                // Close garage and lock use the body's requestID with their own actions. They
                // never appear together, because their deviceType tests exclude each other.
                Intent closeGarageIntent = getIntentFromAction("ACTION_CLOSE_GARAGE", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);
                PendingIntent pendingCloseGarage = PendingIntent.getService(context, notificationContent.requestID, closeGarageIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.addAction(R.drawable.icn_notification_garage_closing, getString(R.string.close), pendingCloseGarage);
            } else if (notificationContent.eventTypeId == 101 &&
                    notificationContent.deviceType == 21) {
                Intent lockIntent = getIntentFromAction("ACTION_LOCK", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);
                PendingIntent pendingLock = PendingIntent.getService(context, notificationContent.requestID, lockIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.addAction(R.drawable.icn_notification_lock_locked, getString(R.string.lock), pendingLock);
            }
            // Launching video feed directly from the notification (using doorbellIntent instead of bodyIntent)
            else if (notificationContent.eventTypeId == 136 && notificationContent.deviceType == 11) {
                // Both doorbell buttons open doorbellIntent rather than the body target, so
                // pressing one follows the extras that cases 8 and 9 put on it. A tap on the body
                // still follows bodyIntent.
                PendingIntent pendingDoorbellCall = PendingIntent.getActivity(context, notificationContent.requestID, doorbellIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.addAction(R.drawable.icn_notification_doorbell, getString(R.string.answer), pendingDoorbellCall);
            }
            else if (notificationContent.eventTypeId == 15 && notificationContent.deviceType == 11) {
                PendingIntent pendingDoorbellCall = PendingIntent.getActivity(context, notificationContent.requestID, doorbellIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.addAction(R.drawable.icn_notification_doorbell, getString(R.string.start_video), pendingDoorbellCall);
            }
            else if (notificationContent.actionableNotificationType == 4000) {
                // The answer button reuses bodyIntentPending, so pressing it has the same result
                // as tapping the body.
                builder.addAction(R.drawable.color_picker_pointer_gone, getString(R.string.answer), bodyIntentPending);
            }
        }

        // More options is added after any other buttons, so it comes last. Its intent carries the
        // whole payload as JSON, activity 9 and no CUSTOMER_ID.
        if (hasOptions) {
            Intent moreOptionsIntent = getIntentFromAction("ACTION_MORE_OPTIONS", context, remoteMessage, notificationContent.customerId, notificationContent.deviceId, notificationContent.soundType);
            PendingIntent pendingMoreOptions = PendingIntent.getActivity(context, notificationContent.requestID, moreOptionsIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            builder.addAction(R.drawable.icn_notification_more_v, getString(R.string.more_options), pendingMoreOptions);
        }

        final Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Sound is applied after build because setSoundForNotification edits the built
        // notification's defaults and sound fields directly.
        setSoundForNotification(application, notificationContent, notification);
        // Clearing all of this app's notifications and then posting under id 1 means each message
        // replaces whatever was showing. Id 1 is also the EXTRA_NOTIFICATION_ID placed on every
        // service command intent.
        notificationManager.cancelAll();
        notificationManager.notify(1, notification);
    }

    /**
     * Modifies the fields of a notification intent used when the user clicks the body of the notification
     * (as opposed to clicking a button) for generic notifications, based on the mobile action type from the payload
     * @param bodyIntent
     * @param notificationContent
     * @param remoteMessage
     */
    private void modifyGenericBodyIntent(Intent bodyIntent, NotificationContent notificationContent, RemoteMessage remoteMessage)
    {
        // Only LAUNCH_DEFAULT_WEBVIEW sets a destination: activity 11, action
        // ACTION_GENERIC_WEBVIEW, the full payload and action id 36. Every other launch type sets
        // ACTIVITY_TO_LAUNCH to -1.
        switch (LaunchActionTypeEnum.fromInt(notificationContent.mobileActionType)) {
            case LAUNCH_DEFAULT_WEBVIEW:
                bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", 11);
                bodyIntent.setAction("ACTION_GENERIC_WEBVIEW");
                bodyIntent.putExtra("JSON_PAYLOAD", getPayload(remoteMessage));
                bodyIntent.putExtra("ACTION_ID", 36);
                break;
            default:
                bodyIntent.putExtra("ACTIVITY_TO_LAUNCH", -1);
                break;
        }
    }

    /**
     * Method to set the sound for the notification
     *
     * @param notificationContent {@code NotificationContent} content information for the notification
     * @param notification        {@code Notification} notification
     */
    protected void setSoundForNotification(AlarmMobile applicationInstance, NotificationContent notificationContent, Notification notification) {

        // soundType 0, 1 and 2 read the session adapter's stored category and URI for non-alarm,
        // alarm and silent-alarm messages. Type 3 uses the bundled doorbell sound. Anything else,
        // including -1 from a missing Sound field, becomes a ringtone with no URI.
        String pushSoundUri = null;
        PushRingtoneCategoryEnum pushRingtoneCategoryEnum;
        switch(notificationContent.soundType) {
            case 0:
                pushRingtoneCategoryEnum = applicationInstance.getSessionInfoAdapter().getNonAlarmSoundOption();
                pushSoundUri = applicationInstance.getSessionInfoAdapter().getNonAlarmSoundUri();
                break;
            case 1:
                pushRingtoneCategoryEnum = applicationInstance.getSessionInfoAdapter().getAlarmSoundOption();
                pushSoundUri = applicationInstance.getSessionInfoAdapter().getAlarmSoundUri();
                break;
            case 2:
                pushRingtoneCategoryEnum = applicationInstance.getSessionInfoAdapter().getSilentAlarmSoundOption();
                pushSoundUri = applicationInstance.getSessionInfoAdapter().getSilentAlarmSoundUri();
                break;
            case 3:
                pushRingtoneCategoryEnum = PushRingtoneCategoryEnum.TYPE_RINGTONE;
                pushSoundUri = PushNotificationSoundUtil.getPushSoundUriAsString(getApplicationContext(), R.raw.doorbell);
                break;
            default:
                pushRingtoneCategoryEnum = PushRingtoneCategoryEnum.TYPE_RINGTONE;
                break;
        }

        // TYPE_VIBRATE adds only vibration. Ringtone and siren add vibration plus either the
        // chosen URI or the system default sound when the URI is null. For example, soundType 7
        // gives a ringtone with a null URI, so it gets default vibration and default sound.
        // Unlisted categories add neither sound nor vibration.
        switch (pushRingtoneCategoryEnum) {
            case TYPE_VIBRATE:
            {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            }
            case TYPE_RINGTONE:
            case TYPE_SIREN:
            {
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                if (pushSoundUri == null) {

                    // Set the default sound
                    notification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    notification.sound = Uri.parse(pushSoundUri);
                }
                break;
            }
            default: //Do nothing
                break;
        }
    }

    /**
     * Writes the tap target into the given intent and returns whether buttons may be shown. With
     * the permission, ACTIVITY_TO_LAUNCH gets the granted value, plus DEVICE_ID for the doorbell
     * and live-video permissions. Buttons also need a known device id and a deviceType equal to
     * the expected one. Without the permission, the denied value is written and LAUNCH_ACTION_TYPE
     * is reset to NOT_SET. For example, locks with deviceId 5 and type 21 return true with
     * activity 7, while deviceId -1 returns false but still sets 7.
     */
    protected boolean checkPermissionUpdateExtraReturnHasAction(AlarmMobile application, Intent intent, int customerId, int deviceId, int deviceType,
                                                                    PermissionEnum permission,int deviceTypeZWave, int activityIntentFromAction, int activityToLaunchFromAction) {
        boolean hasActions = false;
        if (application.getCustomerPermissionsPreferencesAdapter().accountHasPermission(customerId, permission)) {
            if (deviceId != -1 && deviceType == deviceTypeZWave) {
                hasActions = true;
            }
            intent.putExtra("ACTIVITY_TO_LAUNCH", activityIntentFromAction);
            if (permission == PermissionEnum.USE_DOORBELL_CAMERA || permission == PermissionEnum.VIEW_LIVE_VIDEO) {
                intent.putExtra("DEVICE_ID", deviceId);
            }
        } else {
            intent.putExtra("ACTIVITY_TO_LAUNCH", activityToLaunchFromAction);
            intent.putExtra("LAUNCH_ACTION_TYPE", LaunchActionTypeEnum.NOT_SET.getValue());
        }
        return hasActions;
    }

    /**
     * Method to get the builder for the notification
     *
     * @param pendingIntent       {@code PendingIntent} for when the user clicks on the notification
     * @param notificationContent {@code NotificationContent} content information for the notification
     * @param date                {@code Date} date portion of the notification
     * @param bitmapImage         {@code Bitmap} notification image
     * @return notification
     */
    protected NotificationCompat.Builder getBuilder(PendingIntent pendingIntent, NotificationContent notificationContent, Date date, Bitmap bitmapImage) {
        NotificationCompat.Style style;
        // A downloaded bitmap selects the big-picture style. Otherwise the expanded view shows the
        // body and subject as text.
        if (bitmapImage != null) {
            style = NotificationUtils.getBigPictureStyle(bitmapImage);
        } else {
            style = NotificationUtils.getBigContentStyle(notificationContent.body, notificationContent.subject);
        }

        // The payload's priority and the parsed date are passed to the shared builder helper
        // together with the chosen style and the body's pending intent.
        return NotificationUtils.getNotificationBuilder((AlarmMobile) getApplication(), notificationContent.body, notificationContent.subject, pendingIntent, notificationContent.priority, date, style);
    }

    /**
     * Get the {@code Intent} for when the user clicks on action in the notification
     *
     * @param action        {@code String} action
     * @param context       {@code Context} context
     * @param remoteMessage {@code RemoteMessage} remote message
     * @return {@code Intent} intent based on the action type
     */
    protected Intent getIntentFromAction(String action, Context context, RemoteMessage remoteMessage, int customerId, int deviceId, int soundType) {
        // Actions that open a screen start from createLoginIntent with the action set and their
        // extras. Command actions go through getActionableNotificationIntent with a command type
        // and value, for example ACTION_LOCK with type 2 and value 2, or ACTION_CLOSE_GARAGE with
        // type 3 and value 2. An unlisted action returns null.
        Intent intent = null;
        switch (action) {
            case "ALARM_PUSH_NOTIFICATION":
                intent = IntentUtils.createLoginIntent(this);
                intent.setAction("ALARM_PUSH_NOTIFICATION");
                intent.putExtra("CUSTOMER_ID", customerId);
                break;
            case "ACTION_ARM_AWAY":
                intent = getActionableNotificationIntent(context, "ACTION_ARM_AWAY", 1, ArmingStateEnum.ARM_AWAY.getValue(), customerId, deviceId, soundType);
                break;
            case "ACTION_ARM_STAY":
                intent = getActionableNotificationIntent(context, "ACTION_ARM_STAY", 1, ArmingStateEnum.ARM_STAY.getValue(), customerId, deviceId, soundType);
                break;
            case "ACTION_LOCK":
                intent = getActionableNotificationIntent(context, "ACTION_LOCK", 2, 2, customerId, deviceId, soundType);
                break;
            case "ACTION_CLOSE_GARAGE":
                intent = getActionableNotificationIntent(context, "ACTION_CLOSE_GARAGE", 3, 2, customerId, deviceId, soundType);
                break;
            case "ACTION_DOORBELL_CALL":
                intent = IntentUtils.createLoginIntent(this);
                intent.setAction("ACTION_DOORBELL_CALL");
                intent.putExtra("CUSTOMER_ID", customerId);
                break;
            case "ACTION_MORE_OPTIONS":
                intent = IntentUtils.createLoginIntent(this);
                intent.setAction("ACTION_MORE_OPTIONS");
                intent.putExtra("ACTIVITY_TO_LAUNCH", 9);
                intent.putExtra("JSON_PAYLOAD", getPayload(remoteMessage));
                break;
            case "ACTION_GENERIC_WEBVIEW":
                intent = IntentUtils.createLoginIntent(this);
                intent.setAction("ACTION_GENERIC_WEBVIEW");
                intent.putExtra("CUSTOMER_ID", customerId);
                intent.putExtra("JSON_PAYLOAD", getPayload(remoteMessage));
                intent.putExtra("ACTIVITY_TO_LAUNCH", 11);
                break;
            case "ACTION_GENERIC_POST":
                // Generic posts use command type 4 with value -1. Unlike the other service
                // commands, they also carry CUSTOMER_ID and the full JSON payload.
                intent = getActionableNotificationIntent(context, "ACTION_GENERIC_POST", 4, -1, customerId, deviceId, soundType);
                intent.setAction("ACTION_GENERIC_POST");
                intent.putExtra("CUSTOMER_ID", customerId);
                intent.putExtra("JSON_PAYLOAD", getPayload(remoteMessage));
                break;
            default:
                break;
        }

        return intent;
    }

    /**
     * Method to get the intent for when the user clicks on an action for an actionable notification
     *
     * @param context      {@code Context} context
     * @param action       {@code String} action
     * @param commandType  {@code int} command type for the action
     * @param commandValue {@code int} command value for the action
     * @return {@code Intent} intent
     */
    protected Intent getActionableNotificationIntent(Context context, String action, int commandType, int commandValue, int customerId, int deviceId, int soundType) {
        // Every command intent targets ActionableNotificationService and carries the customer,
        // device and sound type. It also carries notification id 1, the same id
        // generateNotification posts under.
        Intent intent = new Intent(context, ActionableNotificationService.class);
        intent.setAction(action);
        intent.putExtra("EXTRA_COMMAND_TYPE", commandType);
        intent.putExtra("EXTRA_COMMAND_VALUE", commandValue);
        intent.putExtra("EXTRA_CUSTOMER_ID", customerId);
        intent.putExtra("EXTRA_DEVICE_ID", deviceId);
        intent.putExtra("EXTRA_SOUND_TYPE", soundType);
        intent.putExtra("EXTRA_NOTIFICATION_ID", 1);

        return intent;
    }

    /**
     * Method to organize the remoteMessage into a JSONObject
     *
     * @param remoteMessage {@code RemoteMessage} the remote message object
     * @return {@code String} payload
     */
    protected String getPayload(RemoteMessage remoteMessage) {

        // Rebuilds the message as an object holding collapse_key and a data object containing
        // every other key. For example, Body "Hi" and collapse_key "k" give
        // {"collapse_key":"k","data":{"Body":"Hi"}}. A key whose put throws is printed and left
        // out.
        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        for (String key : remoteMessage.getData().keySet()) {
            Object value = remoteMessage.getData().get(key);
            try {
                if (key.equals("collapse_key")) {
                    obj.put(key, value.toString());
                } else {
                    data.put(key, value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Button described in the generic notification payload
     */
    private class GenericButton {
        /**
         * Gson fills these fields by reflection from JSON keys with exactly these names, so the
         * payload must use ActionId, ActionType and ButtonText. Missing keys leave 0 or null.
         */
        private int ActionId;
        private int ActionType;
        private String ButtonText;
    }

    /**
     * Entity class to contain information about the fields in the notification
     */
    protected static class NotificationContent {
        /**
         * The constructor sets these fields once from the data map. The exceptions are customerId,
         * which generateNotification may replace, and requestID, which refreshRequestId advances.
         */
        private String body;
        private String subject;
        private String date;
        private int eventTypeId;
        private long correlatedId;
        private int customerId;
        private int priority;
        private int deviceType;
        private int deviceId;
        private int actionableNotificationType;
        private int mobileActionType;
        private ArrayList<GenericButton> buttonsList;
        /**
         * This initializer runs while requestID is still 0, so the first call takes the current
         * time.
         */
        int requestID = refreshRequestId();
        private AcknowledgePushInformation acknowledgePushInformation;
        private DownloadImageFromUrlInformation downloadImageFromUrlInfo;
        private int soundType;


        /**
         * Returns the current time, or the previous value plus one when the clock has not moved
         * past it. The cast keeps the low 32 bits of the millisecond clock, so the value may be
         * negative. For example, a requestID of 1000 with now at 1000 gives 1001, a second call at
         * 1000 gives 1002, and now at 1005 gives 1005.
         */
        public int refreshRequestId() {
            int now = (int)System.currentTimeMillis();
            requestID = (requestID != 0 && now - requestID <= 0) ? requestID + 1 : now;
            return requestID;
        }

        /**
         * Constructor for a notification object based on the remote message
         *
         * @param remoteMessage {@code RemoteMessage} message payload information
         */
        NotificationContent(RemoteMessage remoteMessage) {
            // Each numeric field parses on its own. A missing key yields null, parseInt throws,
            // and the field takes its fallback without stopping the rest. Later checks such as
            // deviceId != -1 rely on the -1 fallbacks.
            Map<String, String> data = remoteMessage.getData();

            body = data.get("Body");
            subject = data.get("Subject");
            date = data.get("Date");
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            try {
                eventTypeId = Integer.parseInt(data.get("EventTypeId"));
            } catch (Exception e){
                eventTypeId = -1;
            }

            try {
                correlatedId = Long.parseLong(data.get("CorrelatedId"));
            } catch (Exception e){
                correlatedId = 0;
            }

            try {
                customerId = Integer.parseInt(data.get("CustomerId"));
            } catch (Exception e){
                customerId = -1;
            }

            try {
                priority = Integer.parseInt(data.get("Priority"));
            } catch (Exception e){
                priority = 0;
            }

            try {
                deviceType = Integer.parseInt(data.get("DeviceType"));
            } catch (Exception e){
                deviceType = -1;
            }

            try {
                deviceId = Integer.parseInt(data.get("DeviceId"));
            } catch (Exception e){
                deviceId = -1;
            }

            try {
                actionableNotificationType = Integer.parseInt(data.get("ActionableNotificationType"));
            } catch (Exception e){
                actionableNotificationType = 0;
            }

            try {
                mobileActionType = Integer.parseInt(data.get("MobileActionType"));
            } catch (Exception e){
                // A missing or non-numeric MobileActionType becomes LAUNCH_DASHBOARD. The
                // live-video switch treats it as a default case, and modifyGenericBodyIntent sets
                // activity -1 for it.
                mobileActionType = LaunchActionTypeEnum.LAUNCH_DASHBOARD.getValue();
            }

            try {
                // The list is created before parsing, so it is non-null even when the field is
                // missing. A bad entry keeps the buttons parsed before it. A missing field is also
                // logged, because parsing null throws.
                buttonsList=new ArrayList<>(); //initialize the list in case no buttons are found
                String buttonsJson = data.get("GenericButtonsForNotificationsJson");
                JsonArray jsonArray = parser.parse(buttonsJson).getAsJsonArray();
                for(int i=0; i< jsonArray.size(); i++)
                {
                    GenericButton genericButton =  gson.fromJson(jsonArray.get(i), GenericButton.class);
                    buttonsList.add(genericButton);
                }
            } catch (Exception e){
                AlarmLogger.e("AlarmFirebaseMessagingService could not parse GenericButtonsForNotifications json field. value: " + data.get("GenericButtonsForNotificationsJson"));
            }

            try {
                // Missing or malformed acknowledgement JSON leaves acknowledgePushInformation
                // null, and onMessageReceived then skips the request.
                String acknowledgePushPreActionJson = data.get("AcknowledgePushPreAction");
                JsonObject jsonObject = parser.parse(acknowledgePushPreActionJson).getAsJsonObject();
                acknowledgePushInformation = gson.fromJson(jsonObject, AcknowledgePushInformation.class);
            }
            catch(Exception e){
                AlarmLogger.e("AlarmFirebaseMessagingService could not parse AcknowledgePushPreAction json field. value: " + data.get("AcknowledgePushPreAction"));
            }

            try {
                // Missing or malformed image JSON leaves downloadImageFromUrlInfo null, which
                // posts the notification without any download.
                String downloadImageFromUrlInfoJson = data.get("DownloadImageFromUrlPreAction");
                JsonObject jsonObject = parser.parse(downloadImageFromUrlInfoJson).getAsJsonObject();
                downloadImageFromUrlInfo =  gson.fromJson(jsonObject, DownloadImageFromUrlInformation.class);
            }
            catch(Exception e){
                AlarmLogger.e("AlarmFirebaseMessagingService could not parse DownloadImageFromUrlPreAction json field. value: " + data.get("DownloadImageFromUrlPreAction"));
            }
            try {
                // Sound selects the branch in setSoundForNotification. The -1 fallback reaches
                // that method's ringtone default.
                soundType = Integer.parseInt(data.get("Sound"));
            } catch (Exception e){
                soundType = -1;
            }
        }
    }

}
