/*
 * Runs one device command picked from a tapped actionable notification and reports the outcome as
 * a local notification. The command is one of: arming a partition, locking or unlocking a lock,
 * operating a garage door, or reporting a post-action with its payload. onStartCommand copies the
 * customer, sound, action id and payload from the intent extras into fields. handleCommand then
 * queues one request on the application's request processor and registers the service as both
 * model and alarm delegate. A post-action response, a polling success or timeout, or a two-factor
 * challenge each remove both delegates and stop the service; timeouts and post-action responses
 * post a notification first. While two-factor sign-in is in progress no command is sent, and only
 * a sign-in-required notification appears.
 */
package com.lorvirio.alarmmobile.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReportPostActionFromPushPayloadRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.util.ArrayList;
import java.util.HashSet;

public class ActionableNotificationService extends Service implements AlarmDelegate, ModelDelegate
{
    /**
     * These are copied from the start intent on each command and read later by the callbacks, so a
     * second start before the first finishes overwrites them for both.
     */
    private int mCustomerId;
    private int mSoundType;
    private int mActionId;
    private String mPayload;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // This is checked before any extra is read: while two-factor sign-in is pending no request
        // is queued, the user gets the sign-in-required notification, and the service stops with
        // its fields unset.
        if (AlarmMobile.getApplicationInstance().isTfaInProgress())
        {
            createTfaRequiredNotification();
            this.stopSelf();
        }
        else if (intent != null)
        {
            Bundle extras = intent.getExtras();

            if (extras != null)
            {
                mCustomerId = extras.getInt("EXTRA_CUSTOMER_ID");
                mSoundType = extras.getInt("EXTRA_SOUND_TYPE");
                mActionId = extras.getInt("ACTION_ID");
                mPayload = extras.getString("JSON_PAYLOAD");

                // Bundle.getInt yields 0 for a missing key, so an intent without
                // EXTRA_COMMAND_TYPE reaches the default branch of handleCommand, which stops the
                // service.
                handleCommand(extras.getInt("EXTRA_COMMAND_TYPE"),
                        extras.getInt("EXTRA_COMMAND_VALUE"),
                        extras.getInt("EXTRA_DEVICE_ID"));
            }
            else
            {
                this.stopSelf();
            }
        }
        else
        {
            this.stopSelf();
        }
        // START_STICKY lets the system restart the service after it is killed, and such a restart
        // can deliver a null intent. That case falls to the last else branch and just stops the
        // service.
        return START_STICKY;
    }

    /**
     * Type 1 maps to arming, 2 to locks, 3 to garage doors and 4 to a post-action report. Each
     * single device id is wrapped in a one-element list because every device request constructor
     * takes a list.
     */
    private void handleCommand(int type, int command, int id)
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();

        switch (type)
        {
            case 1:
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(id);

                // The command value is the target arming state as an int. The request is built
                // with this raw state, and only afterwards is nextState replaced by the desired
                // state computed with an empty option set. So the listener and the analytics label
                // get the adjusted state while the request keeps the raw one.
                ArmingStateEnum nextState = ArmingStateEnum.fromInt(command);
                SendArmingCommandForPartitionsRequest armingRequest =
                        new SendArmingCommandForPartitionsRequest(mCustomerId, ids, nextState, true);
                nextState = ArmingUtils.getDesiredStateForStateAndOptions(nextState, new HashSet<>());
                armingRequest.setListener(new SendArmingCommandForPartitionsRequestListener(
                        armingRequest, application, ids, nextState,
                        "Actionable Notification"));

                application.getRequestProcessor().queueRequest(armingRequest);

                // Any desired state other than ARM_AWAY is logged as Arm Stay.
                ADCAnalyticsUtilsActions.feature(
                        "Arming",
                        "Actionable Notification",
                        nextState == ArmingStateEnum.ARM_AWAY
                                ? "Arm Away"
                                : "Arm Stay");

                // The delegates are registered only after the request is queued. Each ending
                // callback below removes both registrations before stopSelf, so the application no
                // longer calls back into a finished service.
                application.addModelDelegate(this);
                application.addAlarmDelegate(this);

                break;
            case 2:
                ArrayList<Integer> lockIds = new ArrayList<>();
                lockIds.add(id);

                LockUnlockLocksRequest locksRequest = new LockUnlockLocksRequest(mCustomerId, lockIds, command, true);
                locksRequest.setListener(new LockUnlockLocksRequestListener(
                        locksRequest, application, lockIds, command,
                        "Actionable Notification"));

                application.getRequestProcessor().queueRequest(locksRequest);

                // The analytics label is Lock whatever the command value is; the garage branch
                // likewise always logs Close.
                ADCAnalyticsUtilsActions.feature(
                        "Locks",
                        "Actionable Notification",
                        "Lock");

                application.addModelDelegate(this);
                application.addAlarmDelegate(this);

                break;
            case 3:
                ArrayList<Integer> garageIds = new ArrayList<>();
                garageIds.add(id);

                OpenCloseGarageDoorsRequest garageDoorsRequest =
                        new OpenCloseGarageDoorsRequest(mCustomerId, garageIds, command, true);
                garageDoorsRequest.setListener(new OpenCloseGarageDoorsRequestListener(
                        garageDoorsRequest, application, garageIds, command,
                        "Actionable Notification"));

                application.getRequestProcessor().queueRequest(garageDoorsRequest);

                ADCAnalyticsUtilsActions.feature(
                        "Garage Doors",
                        "Actionable Notification",
                        "Close");

                application.addModelDelegate(this);
                application.addAlarmDelegate(this);

                break;
            case 4:
                // This request uses the action id and the raw JSON payload from the extras rather
                // than the device id and command. Its response is turned into a notification in
                // handleUpdate.
                ReportPostActionFromPushPayloadRequest postActionRequest = new ReportPostActionFromPushPayloadRequest(
                        mCustomerId, mActionId, mPayload);
                postActionRequest.setListener(new BaseModelRequestListener<>(postActionRequest, application));

                application.getRequestProcessor().queueRequest(postActionRequest);

                application.addModelDelegate(this);
                application.addAlarmDelegate(this);

                break;
            // Unknown types, including 0 from a missing extra, stop the service without
            // registering delegates; the notification cancel below still runs.
            default:
                this.stopSelf();
                break;
        }

        // This runs for every type, including the default. cancelAll removes every notification
        // this app has posted, not only the one that was tapped.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Resolves both string resources and forwards them with the activity id, which ends up as the
     * ACTIVITY_TO_LAUNCH extra.
     */
    private void createPollingFailedNotification(int titleId, int bodyId, int activityId)
    {
        String title = getString(titleId);
        String body = getString(bodyId);

        createLocalNotification(title, body, activityId);
    }

    /**
     * Null and empty inputs both become empty, so the guard fails only when both are empty, and
     * then nothing is posted. For example, a response with a title and a null message still posts,
     * with an empty body.
     */
    private void createLocalNotification(String title, String body, int activityId)
    {
        if (StringUtils.isNullOrEmpty(title))
        {
            title = "";
        }

        if (StringUtils.isNullOrEmpty(body))
        {
            body = "";
        }

        if (!StringUtils.isNullOrEmpty(title) || !StringUtils.isNullOrEmpty(body))
        {
            AlarmMobile application = AlarmMobile.getApplicationInstance();
            // Tapping opens LoginActivity with the push action, the current customer id and the
            // activity id; post-action responses pass -1.
            Intent launchIntent = new Intent(application, LoginActivity.class);
            launchIntent.setAction("ALARM_PUSH_NOTIFICATION");
            launchIntent.putExtra("EXTRA_CUSTOMER_ID", mCustomerId);
            launchIntent.putExtra("ACTIVITY_TO_LAUNCH", activityId);
            // The millisecond time cast to int becomes the request code. A PendingIntent is
            // matched partly by its request code, so notifications made at different times get
            // separate intents, and FLAG_CANCEL_CURRENT replaces only one with the same code.
            int requestId = (int) System.currentTimeMillis();
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    application, requestId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationUtils.createNotification(title, body, pendingIntent, mSoundType);
        }
    }

    /**
     * Launches LoginActivity with no action or extras. It passes sound type 0 rather than
     * mSoundType, which may still be unset when this runs from onStartCommand.
     */
    private void createTfaRequiredNotification()
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();

        Intent launchIntent = new Intent(application, LoginActivity.class);

        int requestId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                application, requestId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        String title = getString(R.string.push_tfa_required_title);
        String bodyText = getString(R.string.push_tfa_required_body);

        NotificationUtils.createNotification(title, bodyText, pendingIntent, 0);
    }

    @Override
    public boolean isUpdateRelevant(String requestName)
    {
        // Matching is by exact canonical class name, so a subclass of these requests is not
        // treated as relevant.
        boolean relevant = false;

        // only the arming, locks, garage door and post action requests matter here
        if (requestName.equals(SecuritySystemListRequest.class.getCanonicalName())
                || requestName.equals(LocksListRequest.class.getCanonicalName())
                || requestName.equals(GarageDoorsListRequest.class.getCanonicalName())
                || requestName.equals(ReportPostActionFromPushPayloadRequest.class.getCanonicalName()))
        {
            relevant = true;
        }

        return relevant;
    }

    @Override
    public void handlePollingStarted(Bundle requestBundle)
    {

    }

    /**
     * Only the post-action response is acted on here; other response types do nothing, and the
     * service stays registered.
     */
    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle requestBundle)
    {
        if (response instanceof ReportPostActionFromPushPayloadResponse)
        {
            ReportPostActionFromPushPayloadResponse actionResponse = (ReportPostActionFromPushPayloadResponse) response;
            createLocalNotification(actionResponse.getTitle(), actionResponse.getMessage(), -1);

            AlarmMobile application = AlarmMobile.getApplicationInstance();
            application.removeModelDelegate(this);
            application.removeAlarmDelegate(this);

            this.stopSelf();
        }
    }

    /**
     * Success posts nothing; it only removes both delegates and stops the service.
     */
    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle requestBundle)
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();
        application.removeModelDelegate(this);
        application.removeAlarmDelegate(this);

        this.stopSelf();
    }

    /**
     * The timed-out response's type picks the title, the body and the activity id passed on as
     * ACTIVITY_TO_LAUNCH. A response of any other type posts nothing but still removes the
     * delegates and stops the service.
     */
    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle requestBundle)
    {
        if (response instanceof GetSecuritySystemListResponse)
        {
            createPollingFailedNotification(
                    R.string.arming_command_not_verified,
                    R.string.arming_polling_failed,
                    2);
        }
        else if (response instanceof GetLocksListResponse)
        {
            createPollingFailedNotification(
                    R.string.locks_polling_failed_title,
                    R.string.locks_polling_failed,
                    7);
        }
        else if (response instanceof GetGarageDoorsListResponse)
        {
            createPollingFailedNotification(
                    R.string.garage_polling_failed_title,
                    R.string.garage_doors_polling_failed,
                    6);
        }

        AlarmMobile application = AlarmMobile.getApplicationInstance();
        application.removeModelDelegate(this);
        application.removeAlarmDelegate(this);

        this.stopSelf();
    }

    /**
     * None of the remaining empty callbacks removes the delegates or stops the service. After an
     * error such as no connection or an expired session, only the polling, post-action or
     * challenge callbacks end it.
     */
    @Override
    public void doRequestFinished(Bundle requestBundle) { }

    @Override
    public void notifyInsufficientPermissions() { }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) { }

    @Override
    public void notifyServerError() { }

    @Override
    public void notifySessionExpired() { }

    @Override
    public void notifyVersionTooOld(String upgradeUrl) { }

    @Override @SuppressWarnings("unused")
    public <T extends BaseTokenRequest> void handleNoConnection(T request) { }

    @Override
    public void onRetryDialogCanceled(String requestClassName) { }

    @Override
    public void onRetryDialogConfirmed(String requestClassName) { }

    @Override
    public void doRequestFinished() { }

    /**
     * Unlike the empty two-factor callbacks below, a challenge requirement ends the run. Both
     * delegates are removed, the sign-in notification is posted, and the service stops.
     */
    @Override @SuppressWarnings("unused")
    public void notifyChallengeCodeRequired(int customerSequenceNumber, String message)
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();
        application.removeModelDelegate(this);
        application.removeAlarmDelegate(this);

        createTfaRequiredNotification();
        this.stopSelf();
    }

    @Override
    public void notifyTfaError(String message) { }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse response, String status, int customerSequenceNumber) { }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean destroySession) { }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse loginResponse) { }
}
