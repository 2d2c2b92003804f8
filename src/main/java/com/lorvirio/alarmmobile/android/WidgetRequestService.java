package com.lorvirio.alarmmobile.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.WidgetUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.util.HashSet;
import java.util.Set;

/**
 * Service that handles animating the widget progress bars, sending execute action set request, and handling the updating of the widget.
 *
 */
public class WidgetRequestService extends Service implements AlarmDelegate, ModelDelegate
{
    /**
     * Both sets are static, so they are shared by every instance of this service in the process.
     * They are only touched from onStartCommand and the animator callbacks on the main thread.
     */
    private static Set<Integer> sCancelWidgetIds = new HashSet<Integer>(); // for cancel widgets that need to be canceled
    /**
     * A widget id stays in this set from the start of its animation until onAnimationEnd.
     * stopService refuses to stop while the set is not empty.
     */
    private static Set<Integer> sRunningWidgetIds = new HashSet<Integer>(); // for any currently running widgets
    private Context mContext = null;
    private Handler mHandler = new Handler();
    /**
     * This value is shared by all widgets animating at once. It only skips a redraw when the new
     * value equals the last value drawn, whichever widget drew it.
     */
    private int lastProgressBarValue = 0;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    /**
     * Method for starting the widget service based on the intent that was passed in.
     *
     * An action set will be performed and an animating progress bar will be shown. Or, if a cancel widget request, the widget is marked for canceling.
     * The widget is restored after the animation completes.
     *
     */
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        int commandType;
        final int mCustomerId;
        final long mActionSetId;
        final int appWidgetId;
        final int mScene;
        final SceneWidgetLayoutEnum widgetLayout;

        // A tracking session starts on every start command but ends only in stopService, and only
        // when no widget is running.
        ADCAnalyticsUtils.startTrackingSession(this);
        mContext = AlarmMobile.getApplicationInstance().getContext();

        //add listeners
        AlarmMobile.getApplicationInstance().addAlarmDelegate(this);
        // Delegates are added on every start command. doRequestFinished(Bundle) from the queued
        // request is what later calls stopService.
        AlarmMobile.getApplicationInstance().addModelDelegate(this);

        // handle the intent passed in.
        if (intent != null)
        {
            final Bundle extras = intent.getExtras();
            if (extras != null)
            {
                commandType = extras.getInt("EXTRA_COMMAND_TYPE");

                // Command type 2 only marks the widget as cancelled. The running animation sees
                // the mark on its next frame and cancels itself.
                if (commandType == 2)
                {
                    // add the widget Id to the canceling widget list
                    sCancelWidgetIds.add(extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
                }
                else
                {
                    // grab intent information
                    mCustomerId = extras.getInt("EXTRA_CUSTOMER_ID");
                    mActionSetId = extras.getLong("EXTRA_ACTION_SET");
                    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    commandType = extras.getInt("EXTRA_COMMAND_TYPE");
                    mScene = extras.getInt("EXTRA_SCENE_TYPE");
                    widgetLayout = SceneWidgetLayoutEnum.fromInt(extras.getInt("EXTRA_WIDGET_LAYOUT"));

                    // If the user is logged out, nothing is added to the running set. The service
                    // then tries to stop, which succeeds once no widgets are animating.
                    if (!AlarmMobile.getApplicationInstance().isUserLoggedIn())
                    {
                        // send logged out broadcast and don't do anything if the user is not logged in.
                        sendLogOutBroadCast();
                        stopService();
                    }
                    else if (!sRunningWidgetIds.contains(appWidgetId))
                    {
                        // animate the progress bar since the user is logged in and the widget is not currently running.
                        startProgressBarAnimation(mCustomerId, mActionSetId, appWidgetId, mScene, commandType, widgetLayout);

                        // add Id to the running list
                        sRunningWidgetIds.add(appWidgetId);
                    }
                }
            }
            else
            {
                // stop the service if the intent has no extras.
                stopService();
            }
        }
        else
        {
            // if the system restarted the service without an intent, update the widgets, notify the user, and stop the service.
            restoreAllWidgets();
            // A null intent means the system restarted the sticky service, and any request that
            // was in progress is lost.
            showIncompleteRequestToast();
            stopService();
        }

        // START_STICKY makes the system restart the service with a null intent after it is killed,
        // which is handled by the branch above.
        return START_STICKY;
    }

    /**
     * Method that handles starting a thread to load the animating progress bar
     *
     * @param customerId    customer Id of the action set as well as other necessary information
     * @param actionSetId   action set Id of the action set that will be called
     * @param appWidgetId   widget id that will be animated
     * @param scene         scene type, used for analytics
     * @param commandType   command type to execute after the animation
     * @param widgetLayout  layout of the current selected widget
     */
    private void startProgressBarAnimation(final int customerId, final long actionSetId, final int appWidgetId, final int scene, final int commandType, final SceneWidgetLayoutEnum widgetLayout)
    {
        // The RemoteViews setup and the first widget update run on a worker thread. The animation
        // itself is posted to mHandler, because ValueAnimator needs a Looper thread.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run()
            {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), WidgetUtils.getResourceForWidgetLayout(widgetLayout));
                makeWidgetCancelable(appWidgetId, remoteViews, appWidgetManager);

                mHandler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        updateProgressBar(customerId, actionSetId, appWidgetId, scene, commandType, remoteViews, appWidgetManager);
                    }
                });

            }
        });

        mThread.start();
    }

    /**
     * Method that will set up the widget to be cancelable. This shows the cancel view, hides the scene image and makes a click cancel the request.
     * @param appWidgetId           Widget Id for the current widget
     * @param remoteViews           widget view -- for setting the visibility and intent of the clicks
     * @param appWidgetManager      for updating the widget
     */
    private void makeWidgetCancelable(int appWidgetId, RemoteViews remoteViews, AppWidgetManager appWidgetManager)
    {
        remoteViews.setViewVisibility(R.id.cancel_widget_request, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_scene_image, View.GONE);
        PendingIntent piCancelRequest = WidgetUtils.getPendingCancelIntent(mContext, appWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, piCancelRequest);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Method that updates the widget state to be animated -- then animate the widget and finish the request when animation is finished.
     * @param customerId        customer Id of the action set as well as other necessary information
     * @param actionSetId       action set Id of the action set that will be called
     * @param appWidgetId       widget id that will be animated
     * @param scene             scene type, used for analytics
     * @param commandType       command type to execute after the animation
     * @param remoteViews       widget view -- for setting the visibility and intent of the clicks
     * @param appWidgetManager  for updating the widget
     */
    private void updateProgressBar(final int customerId, final long actionSetId, final int appWidgetId, final int scene, final int commandType, final RemoteViews remoteViews, final AppWidgetManager appWidgetManager)
    {
        remoteViews.setInt(R.id.widget_progress_bar, "setBackgroundResource", R.drawable.white_circle_background);

        // The ring fills from 0 to 50 over 1500 ms. A null interpolator gives linear progress, so
        // about 33 ms per step.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 50);
        valueAnimator.setDuration(1500);
        valueAnimator.setInterpolator(null);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                // cancel() still triggers onAnimationEnd, so a cancelled widget also reaches
                // widgetAnimationFinished, which then takes the cancel branch.
                if (sCancelWidgetIds.contains(appWidgetId))
                {
                    valueAnimator.cancel();
                }
                else
                {
                    int progressUpdateValue = (Integer) valueAnimator.getAnimatedValue();
                    if (lastProgressBarValue != progressUpdateValue)
                    {
                        // The maximum of 50 matches the animator's end value, so the ring is full
                        // at the end of the animation.
                        remoteViews.setProgressBar(R.id.widget_progress_bar_ring, 50, (Integer) valueAnimator.getAnimatedValue(), false);
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                        lastProgressBarValue = progressUpdateValue;
                    }
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The ring is reset to empty before the widget is restored or the action set is
                // run.
                remoteViews.setProgressBar(R.id.widget_progress_bar_ring, 50, 0, false);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                // remove widget Id from the running list once the animation is complete.
                sRunningWidgetIds.remove(appWidgetId);

                widgetAnimationFinished(customerId, actionSetId, appWidgetId, scene, commandType);
            }
        });

        valueAnimator.start();
    }

    /**
     * Method called after an animation finished that either executes an action set or resets the widget back to a regular scene button.
     * @param customerId    customer Id of the action set as well as other necessary information
     * @param actionSetId   action set Id of the action set that will be called
     * @param widgetId      widget Id of the widget to be reset or updated for new database information
     * @param scene         scene type, used for analytics
     * @param commandType   command type to execute
     */
    private void widgetAnimationFinished(int customerId, long actionSetId, int widgetId, int scene, int commandType)
    {
        // The action set runs only if the widget was not cancelled. After it is queued the service
        // keeps running until doRequestFinished(Bundle) calls stopService.
        if (!sCancelWidgetIds.contains(widgetId))
        {
            handleCommand(commandType, customerId, actionSetId, scene);
            restoreWidgets(new int[]{widgetId});
        }
        else
        {
            // remove widget Id from the cancel list once the animation is complete.
            sCancelWidgetIds.remove(widgetId);

            // restore the widget and, if no widgets are currently animating, stop the service
            restoreWidgets(new int[]{widgetId});
            // stopService has no effect while another widget is still animating; the last widget
            // to finish stops the service.
            stopService();
        }
    }

    /**
     * Method that handles the commands sent to the service (running a scene, otherwise stopping the service)
     * @param commandType   command type to execute
     * @param mCustomerId   customer Id of the action set
     * @param mActionSetId  action set Id of the action set
     * @param scene         scene type, used for analytics
     */
    private void handleCommand(int commandType, final int mCustomerId, final long mActionSetId, final int scene)
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();

        switch (commandType)
        {
            // Only command type 1 queues an ExecuteActionSetRequest. Any other type just tries to
            // stop the service.
            case 1:
                ADCAnalyticsUtilsActions.logSceneAnalytics(scene, "Android Widget", "Run Scene");
                ExecuteActionSetRequest actionSetRequest = new ExecuteActionSetRequest(mCustomerId, mActionSetId);
                actionSetRequest.setListener(new ExecuteActionSetRequestListener(actionSetRequest, AlarmMobile.getApplicationInstance(), "Android Widget"));
                application.getRequestProcessor().queueRequest(actionSetRequest);
                break;
            default:
                stopService();
                break;
        }
    }

    /**
     * Method that calls the Widget Provider to restore the set of widget's states
     * @param widgetIds     Set of widget's to be restored (list will be all the widgets created when requesting all of the widgets to be updated)
     */
    private void restoreWidgets(int[] widgetIds)
    {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, mContext, WidgetProvider.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        // Update type 2 tells the provider to restore the widgets to their normal scene button
        // state.
        intent.putExtra("WIDGET_UPDATE_TYPE", 2);
        mContext.sendBroadcast(intent);
    }

    /**
     * Method that restores all of the widget's states, retrieving the widget Id's from the database
     */
    private void restoreAllWidgets()
    {
        WidgetPreferencesAdapter widgetPrefs = new WidgetPreferencesAdapter(mContext);
        // This restores every widget stored in the database, not only the ones that were animating
        // when the service was killed.
        restoreWidgets(widgetPrefs.getWidgetIds());
    }

    /**
     * Method that stops the service if the widget has finished animating.
     */
    private void stopService()
    {
        // stop service if no widgets are currently animating
        if (!isWidgetRunning())
        {
            // remove listeners then stop service
            AlarmMobile.getApplicationInstance().removeAlarmDelegate(this);
            AlarmMobile.getApplicationInstance().removeModelDelegate(this);
            ADCAnalyticsUtils.endTrackingSession(this);
            // The delegates are removed before stopSelf, so no callbacks reach a stopped service.
            stopSelf();
        }
    }

    /**
     * Method that recognizes if a widget is currently running based on whether the running widget Id list is empty.
     * @return true, if there is still a widget running
     *         false, if all widgets have finished running
     */
    private boolean isWidgetRunning() 
    {
        return !sRunningWidgetIds.isEmpty();
    }

    /**
     * Method that send out a logged out broadcast.
     */
    private void sendLogOutBroadCast()
    {
        Intent loggedOutIntent = new Intent(mContext, UserAccountChangeReceiver.class);
        loggedOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loggedOutIntent.setAction("com.lorvirio.alarmmobile.android.LOGGED_OUT");
        sendBroadcast(loggedOutIntent);
    }

    /**
     * Method that displays a toast telling the user the widget request did not complete.
     */
    private void showIncompleteRequestToast() 
    {
        Toast.makeText(mContext, R.string.incomplete_widget_request, Toast.LENGTH_LONG).show();
    }

    /* Interface implementations */

    @Override
    public void notifyInsufficientPermissions()
    {
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(
            T request)
    {
    }

    @Override
    public void notifyServerError()
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();
        String bodyMessage = getString(R.string.generic_dialog_token_error);
        Intent notificationIntent = new Intent(application, MainActivity.class);
        // The current time truncated to an int is used as the request code, so each notification
        // gets its own PendingIntent.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(application, requestID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.createNotification(getString(R.string.request_failed),
                bodyMessage, contentIntent, 0);
    }

    @Override
    public void notifySessionExpired()
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();
        String bodyMessage = getString(R.string.generic_dialog_token_expired);
        // 100 is passed to LoginActivity as the ACTION_CODE extra.
        Intent notificationIntent = createLoginIntent(application, 100);
        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(application, requestID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.createNotification(getString(R.string.request_failed),
                bodyMessage, contentIntent, 0);
    }

    private Intent createLoginIntent(Context context, int ACTION_Code)
    {
        Intent intent = new Intent(context, LoginActivity.class);

        // These flags bring an existing LoginActivity to the top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("ACTION_CODE", ACTION_Code);
        return intent;
    }

    @Override
    public void notifyVersionTooOld(String newVersionDownloadUrl)
    {
    }

    @Override
    public void doRequestFinished()
    {
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String messageText)
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();
        Intent notificationIntent = new Intent(application, LoginActivity.class);
        int requestId = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(application, requestId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.createNotification(
                getString(R.string.push_tfa_required_title),
                getString(R.string.push_tfa_required_body), contentIntent, 0);
    }

    @Override
    public void notifyTfaError(String messageText)
    {

    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {

    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {

    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {

    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse tfaResponse, String messageText, int customerId)
    {

    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse tfaCodeResponse, boolean seamless)
    {

    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse response)
    {

    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Request finished callbacks are only delivered to this service for
        // ExecuteActionSetRequest.
        return requestClass.equals(ExecuteActionSetRequest.class.getCanonicalName());
    }

    @Override
    public void handlePollingStarted(Bundle extraData) {

    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extraData) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extraData) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraData) {

    }

    @Override
    public void doRequestFinished(Bundle extraData)
    {
        // Each finished action set request tries to stop the service. It only stops once no
        // widgets are animating.
        stopService();
    }
}
