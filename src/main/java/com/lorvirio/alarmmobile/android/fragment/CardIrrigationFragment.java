/*
 * Renders a dashboard card for irrigation controllers and lets the user start or stop watering
 * from it. When the card refreshes, shouldRefreshCard copies the cached details response into
 * mLastResponse. doRefreshCard then shows one of three layouts: a polling indicator, a
 * provisioning button, or the controller details with a spinner for choosing a controller.
 * updateCardContent draws the chosen controller's zone ring, one property line and the offline
 * state, and records a status code in mCurrentStatus. The shared click listener reads that code to
 * decide between running zones, confirming a stop, or opening the full irrigation screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.IrrigationControllerListAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.IrrigationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.InitializeAllIrrigationControllersRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StopIrrigationWateringRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.InitializeAllIrrigationControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;

import java.util.ArrayList;

/**
 * Dashboard card for irrigation; it is reorderable and receives web view results, which it uses
 * after the provisioning web page closes.
 */
public class CardIrrigationFragment extends AlarmCardFragment implements ReorderableCard, WebViewResultTarget
{
    private ProgressBar                           mProgressRing;
    private IrrigationControllerListAdapter mIrrigationControllerListAdapter;
    /**
     * Response seen by the last shouldRefreshCard call and the only data doRefreshCard draws from;
     * null means nothing has been drawn yet, or that onStop discarded it so the next refresh
     * redraws.
     */
    private GetIrrigationDetailsResponse          mLastResponse;
    /**
     * Copy of the dashboard's access token flag, updated only in shouldRefreshCard; it decides
     * whether the provisioning button queues a request directly or opens the provisioning web
     * page.
     */
    private boolean                               mHasIrrigationAccessToken;
    private RelativeLayout                        mStartWateringRingLayout;


    // Selected Irrigation Controller Information
    private ArrayList<IrrigationControllerItem>   mIrrigationControllerItems;
    /**
     * Index into mIrrigationControllerItems, kept in the main activity so the choice survives
     * refreshes; it is reset to 0 when it is past the end of the current list.
     */
    private int                                   mSelectedControllerIndex;
    /**
     * Controller currently drawn, set by updateCardContent; it stays null until the first draw,
     * which is why the ring click listener checks it.
     */
    private IrrigationControllerItem              mControllerItem;
    /**
     * Card state read by the ring click listener: 0 not watering, 1 polling for a zone start, 2
     * watering, 3 polling for a stop, 4 ring animation finished; only 0 and 2 have their own click
     * behaviour.
     */
    private int                                   mCurrentStatus;

    // Controller View Objects
    private RelativeLayout              mProgressWheelLayout;
    private LinearLayout                mIrrigationDetailsLayout;
    private LinearLayout                mControllerPropertyInfo;
    private LinearLayout                mProvisioningPollingContainer;
    private LinearLayout                mProvisioningButton;
    private ImageView                   mControllerPropertyIcon;
    private ProgressBar                 mControllerPropertyProgressBar;
    private LinearLayout                mControllerOfflineContainer;
    private TextView                    mControllerPropertyText;
    private LinearLayout                mIrrigationCardContentContainer;
    private LinearLayout                mZoneInfoContainer;
    private TextView                    mZoneDetails1;
    private TextView                    mZoneDetails2;
    private TextView                    mZoneDetails3;
    private Spinner                     mSpinner;

    /**
     * Progress ring animator for the watering zone; it exists only after a watering zone has been
     * drawn and is cancelled before each redraw and in onStop.
     */
    private ObjectAnimator mAnimator;

    /**
     * A new checker instance is returned on every call.
     */
    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new IrrigationPermissionsChecker();
    }

    /**
     * Matches the response type that shouldRefreshCard reads from the cache.
     */
    @Override
    public Class getCardDataClass()
    {
        return GetIrrigationDetailsResponse.class;
    }

    /**
     * Returns true for any response, even one with no controllers, so the card is always shown and
     * can offer provisioning.
     */
    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        // User can start up zones from this card without the controller list
        return true;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_irrigation_fragment;
    }

    /**
     * Binds every view once and builds the spinner adapter over an empty list. It then attaches
     * one click listener to the zone details, the blank start ring and the progress wheel, so all
     * three react alike.
     */
    @Override
    protected void init(View content)
    {
        // Initialize
        mIrrigationDetailsLayout = (LinearLayout) content.findViewById(R.id.irrigation_details_layout);
        mProvisioningPollingContainer = (LinearLayout) content.findViewById(R.id.irrigation_provisioning_polling_layout);
        mProvisioningButton = (LinearLayout) content.findViewById(R.id.irrigation_connect_account_button);
        mControllerOfflineContainer = (LinearLayout) content.findViewById(R.id.card_irrigation_offline_layout);
        mIrrigationCardContentContainer = (LinearLayout) content.findViewById(R.id.card_irrigation_content_layout);
        mZoneInfoContainer = (LinearLayout) content.findViewById(R.id.card_irrigation_zone_details_layout);
        mZoneDetails1 = (TextView) content.findViewById(R.id.card_irrigation_zone_details_text_1);
        mZoneDetails2 = (TextView) content.findViewById(R.id.card_irrigation_zone_details_text_2);
        mZoneDetails3 = (TextView) content.findViewById(R.id.card_irrigation_zone_details_text_3);
        mControllerPropertyInfo = (LinearLayout) content.findViewById(R.id.card_irrigation_controller_property_info);
        mControllerPropertyText = (TextView) content.findViewById(R.id.card_irrigation_controller_property_info_text);
        mControllerPropertyIcon = (ImageView) content.findViewById(R.id.card_irrigation_controller_property_icon);
        mControllerPropertyProgressBar = (ProgressBar) content.findViewById(R.id.card_irrigation_controller_property_progress_bar);
        mProgressWheelLayout = (RelativeLayout) content.findViewById(R.id.card_irrigation_watering_progress_wheel);
        mStartWateringRingLayout = (RelativeLayout) content.findViewById(R.id.card_irrigation_start_watering_ring);
        mProgressRing = (ProgressBar) content.findViewById(R.id.irrigation_progress_bar);
        mSpinner = (Spinner) content.findViewById(R.id.dynamic_spinner);
        mIrrigationControllerItems = new ArrayList<IrrigationControllerItem>();

        // The adapter starts empty; doRefreshCard fills it through clear and addAll when more than
        // one controller is present.
        mIrrigationControllerListAdapter = new IrrigationControllerListAdapter(getMainActivity(),
                R.layout.irrigation_controller_list_item, mIrrigationControllerItems);

        // A null last response makes the first shouldRefreshCard call report a change.
        mLastResponse = null;

        // Chooses the action from mCurrentStatus, which the last updateCardContent call set. A
        // controller with no zones always opens the main irrigation screen.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mControllerItem != null)
                {
                    // There aren't any zones for the controller, simply launch the main fragment
                    if (mControllerItem.getZones().size() == 0)
                    {
                        startNewFragment(getFragmentToLaunch(), true);
                    }
                    else
                    {
                        switch(mCurrentStatus)
                        {
                            // Not watering: users with control permission go to the run-zones
                            // screen, preselecting zones as shown below.
                            case 0: // idle
                                if(!hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
                                {
                                    // Without control permission just open the main fragment
                                    startNewFragment(getFragmentToLaunch(), true);
                                    break;
                                }

                                // Launch zone run fragment
                                ArrayList<Integer> zoneIds = new ArrayList<>();
                                // If the zone to show is absent, the controller's zones are used
                                // instead. For example, with zones 5, 7 and 9 and a zone to show
                                // of 3, a controller that supports multiple zones gets [5, 7, 9];
                                // otherwise it gets [5]. get(0) cannot fail here because the
                                // empty-zone case was handled above.
                                if (getZoneFromCurrentController(mControllerItem.getZoneToShow()) == null)
                                {
                                    // Couldn't find the zone id. The zone to show this might be deleted
                                    // Need a client-side workaround? Or blank ring is fine for most cases?
                                    if (mControllerItem.isSupportsStartMultipleZones())
                                    {
                                        for (IrrigationZoneItem zoneItem : mControllerItem.getZones())
                                        {
                                            zoneIds.add(zoneItem.getZoneId());
                                        }
                                    }
                                    else
                                    {
                                        zoneIds.add(mControllerItem.getZones().get(0).getZoneId());
                                    }
                                }
                                else
                                {
                                    // The zone is looked up a second time here, and this lookup
                                    // yields the single zone id to preselect.
                                    zoneIds.add(getZoneFromCurrentController(mControllerItem.getZoneToShow()).getZoneId());
                                }
                                // The final argument is passed as true to the run-zones screen;
                                // its meaning lies in IrrigationRunZonesFragment.
                                IrrigationRunZonesFragment runZonesFragment =
                                        IrrigationRunZonesFragment.newInstance(mControllerItem, zoneIds, true);
                                startNewFragment(runZonesFragment, true);
                                break;
                            // Watering: tapping asks for confirmation before stopping, and the
                            // stop is queued only after the dialog returns.
                            case 2: // watering
                                if(!hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
                                {
                                    // Without control permission just open the main fragment
                                    startNewFragment(getFragmentToLaunch(), true);
                                    break;
                                }

                                // Request code 1 is handled in onDialogFinished
                                AlarmDialogFragmentNew stopWateringConfirmationDialog =
                                        IrrigationUtils
                                                .createStopWateringConfirmationDialog(getListenerTag(),
                                                        1,
                                               mControllerItem.getId());
                                // The dialog carries this card's listener tag, so its result comes
                                // back to onDialogFinished here.
                                showFragmentDialog(stopWateringConfirmationDialog);
                                break;
                            // Statuses 1, 3 and 4 (starting, stopping, finished), and any other
                            // value, fall through to the main screen.
                            default:
                                // Launch main irrigation fragement
                                startNewFragment(getFragmentToLaunch(), true);
                                break;
                        }
                    }
                }
            }
        };


        // TODO: need to just enable a single onClick handler
        mZoneInfoContainer.setOnClickListener(onClickListener);
        // The start ring and the progress wheel share the listener because updateCardContent shows
        // only one of them at a time.
        mStartWateringRingLayout.setOnClickListener(onClickListener);
        mProgressWheelLayout.setOnClickListener(onClickListener);
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    /**
     * Compares the cached details and dashboard responses with the stored copies, and stores the
     * new values as a side effect. A second call with an unchanged cache therefore returns false.
     */
    @Override
    protected boolean shouldRefreshCard()
    {
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        GetIrrigationDetailsResponse response = getCachedResponse(GetIrrigationDetailsResponse.class);
        // With no cached details the method returns before the token check, so a token change is
        // not recorded until details exist.
        if(response == null)
        {
            return false;
        }

        boolean result = false;
        // A token change alone forces a refresh, because it switches which action the provisioning
        // button takes.
        if(dashboardResponse != null && mHasIrrigationAccessToken != dashboardResponse.isHasIrrigationAccessToken())
        {
            mHasIrrigationAccessToken = dashboardResponse.isHasIrrigationAccessToken();
            result = true;
        }

        // Check if data has actually changed
        if (mLastResponse == null)
        {
            mLastResponse = response;
            result = true;
        }
        else if (!mLastResponse.equals(response))
        {
            mLastResponse = response;
            result = true;
        }

        return result;
    }

    /**
     * Shows the message the web view reported. Request code -1 has no case in onDialogFinished, so
     * dismissing the dialog does nothing more.
     */
    @Override
    public void doHandleWebViewClosedOnError()
    {
        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(this, -1)
                .message(mWebViewAppMessage)
                .positiveButton(R.string.generic_dialog_dismiss)
                .build();
        showFragmentDialog(dialog);
    }

    /**
     * After the provisioning web page closes, asks the server to initialise all controllers.
     * Unlike the provisioning button, which passes true, this passes false.
     */
    @Override
    public void doHandleWebViewClosed()
    {
        InitializeAllIrrigationControllersRequest initializeAllIrrigationControllersRequest =
                new InitializeAllIrrigationControllersRequest(getSelectedCustomerId(), false);

        // The listener is tagged with "Dashboard", as on the button and the stop request, and the
        // request goes through the app's shared request processor.
        initializeAllIrrigationControllersRequest
                .setListener(new InitializeAllIrrigationControllersRequestListener(initializeAllIrrigationControllersRequest,
                        getApplicationInstance(), "Dashboard"));

        getApplicationInstance()
                .getRequestProcessor().queueRequest(initializeAllIrrigationControllersRequest);
    }


    /**
     * Draws from mLastResponse only, not from the cache, so new data must first pass through
     * shouldRefreshCard; with no stored response nothing changes.
     */
    @Override
    protected void doRefreshCard()
    {
        if (mLastResponse != null)
        {
            // The field is replaced by the response's own list, so every later index lookup works
            // on this list.
            mIrrigationControllerItems = mLastResponse.getIrrigationControllerList();

            // Consider adding an option to go to the irrigation fragment from this card that loads this view initially if the controller polling manager
            // is currently polling at all
            if (mIrrigationControllerItems == null || mIrrigationControllerItems.isEmpty())
            {
                // While controllers are being initialised, only the polling layout is shown.
                if (isPollingForInitializingControllers())
                {
                    mIrrigationDetailsLayout.setVisibility(View.GONE);
                    mProvisioningButton.setVisibility(View.GONE);
                    mProvisioningPollingContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    mProvisioningPollingContainer.setVisibility(View.GONE);
                    mIrrigationDetailsLayout.setVisibility(View.GONE);
                    mProvisioningButton.setVisibility(View.VISIBLE);
                    // With a token the button queues initialisation directly; without one it opens
                    // the provisioning web page. The listener is replaced on each refresh, so it
                    // follows the latest token value.
                    if (mHasIrrigationAccessToken)
                    {
                        mProvisioningButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                InitializeAllIrrigationControllersRequest initializeAllIrrigationControllersRequest =
                                        new InitializeAllIrrigationControllersRequest(getSelectedCustomerId(), true);

                                initializeAllIrrigationControllersRequest
                                        .setListener(new InitializeAllIrrigationControllersRequestListener(initializeAllIrrigationControllersRequest,
                                                getApplicationInstance(), "Dashboard"));

                                getApplicationInstance()
                                        .getRequestProcessor().queueRequest(initializeAllIrrigationControllersRequest);
                            }
                        });
                    }
                    else
                    {
                        // Redirect to website to log in and init controllers
                        mProvisioningButton.setOnClickListener(
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Passing this card's class to the web view fragment
                                        // returns the result to doHandleWebViewClosed or
                                        // doHandleWebViewClosedOnError.
                                        startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.IRRIGATION_PROVISIONING,
                                                R.string.menu_irrigation, true, CardIrrigationFragment.class), true);
                                    }
                                }
                        );
                    }
                }

                // The details layout stays hidden, so updateCardContent is not reached with an
                // empty list.
                return;
            }

            mProvisioningPollingContainer.setVisibility(View.GONE);
            mProvisioningButton.setVisibility(View.GONE);
            mIrrigationDetailsLayout.setVisibility(View.VISIBLE);

            // Example: a stored index of 2 with only two controllers is reset to 0. The stored
            // value in the activity is not rewritten here.
            mSelectedControllerIndex = getMainActivity().getSelectedIndex(IrrigationControllerItem.class);
            if (mSelectedControllerIndex >= mIrrigationControllerItems.size())
            {
                mSelectedControllerIndex = 0;
            }

            // If only one controller then no spinner needed
            // TODO: Check if all views are shift left when only one controller
            if (mIrrigationControllerItems.size() == 1)
            {
                mSpinner.setVisibility(View.GONE);
                mIrrigationControllerListAdapter.clear();
                updateCardContent();
            }
            else
            {
                // Update spinner
                mSpinner.setVisibility(View.VISIBLE);

                // Adapter and listener are attached only once; later refreshes just replace the
                // adapter contents.
                if(mSpinner.getAdapter() == null)
                {
                    mSpinner.setAdapter(mIrrigationControllerListAdapter);
                    mSpinner.setSelection(mSelectedControllerIndex);
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A spinner choice is saved in the main activity, so the next
                            // doRefreshCard reads the same index back.
                            mSelectedControllerIndex = position;
                            getMainActivity().setSelectedIndex(IrrigationControllerItem.class, position);
                            updateCardContent();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                    });
                }

                // The adapter is refilled from the latest list on each refresh, so renamed, added
                // or removed controllers show up in the spinner.
                mIrrigationControllerListAdapter.clear();
                mIrrigationControllerListAdapter.addAll(mIrrigationControllerItems);
                mIrrigationControllerListAdapter.notifyDataSetChanged();

                updateCardContent();
            }
        }
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    /**
     * Redraws the selected controller. Zone polling comes first, then standby and the property
     * line, and the offline state is applied last because it hides what the earlier steps showed.
     */
    private void updateCardContent()
    {
        if (mAnimator != null)
        {
            // Android's cancel also delivers onAnimationEnd to the attached listener, which writes
            // the finished-watering text for the previously shown zone; the drawing below then
            // rewrites the zone text.
            mAnimator.cancel();
        }

        // Reset
        mControllerOfflineContainer.setVisibility(View.GONE);
        mZoneInfoContainer.setVisibility(View.VISIBLE);
        mControllerPropertyInfo.setVisibility(View.VISIBLE);

        // Get the controller we're showing
        mControllerItem = mIrrigationControllerItems.get(mSelectedControllerIndex);

        // The zone the controller reports to show; it may refer to a deleted zone, which is why
        // every lookup below checks for null.
        int zoneToShow = mControllerItem.getZoneToShow();

        // Update zone content based off zone to show
        if (IrrigationUtils.isPollingForTurnOnZones(mControllerItem.getId()))
        {
            // Currently turning on a zone...
            // Get the list of zones expected to start
            mCurrentStatus = 1;
            // The first zone in the polling list for this controller is the one named as starting.
            int expectedToStartZoneId = IrrigationUtils.zonesPollingForController(mControllerItem.getId()).get(0);
            IrrigationZoneItem zoneExpectedToStart = getZoneFromCurrentController(expectedToStartZoneId);
            if (zoneExpectedToStart != null)
            {
                updateZoneInfoWhilePolling(zoneExpectedToStart.getZoneName(), true);
            }
            else
            {
                // This is an edge case where the zone expected to start is deleted and the zone to show
                // is still the old zone with the older zone id.
                // The zone to show UberPollingTimedOut in the controller request might update the zone to show here eventually
                updateZoneInfoWhenNoZoneToShow();
                AlarmLogger.w("Zone("+expectedToStartZoneId+") expected to start is not found in the controller: "
                        + mControllerItem.getId());
            }
        }
        else if (IrrigationUtils.isPollingForStopWatering(mControllerItem.getId()))
        {
            // Currently turning off a zone
            mCurrentStatus = 3;
            // When stopping, the displayed zone is the controller's zone to show, not a zone from
            // the polling list.
            IrrigationZoneItem zoneExpectedToStop = getZoneFromCurrentController(zoneToShow);
            if (zoneExpectedToStop != null)
            {
                updateZoneInfoWhilePolling(zoneExpectedToStop.getZoneName(), false);
            }
            else
            {
                // This is an edge case where the zone expected to stop is deleted and the zone to show
                // is still the old zone with the older zone id.
                // The zone to show UberPollingTimedOut in the controller request might update the zone to show here eventually
                updateZoneInfoWhenNoZoneToShow();
                AlarmLogger.w("Zone("+zoneToShow+") expected to stop is not found in the controller: " +
                        mControllerItem.getId());
            }
        }
        else
        {
            // Now set up the ring zone info
            IrrigationZoneItem zone = getZoneFromCurrentController(zoneToShow);
            if (zone != null)
            {
                updateZoneInfoWhenNotPolling(zone);
            }
            else
            {
                updateZoneInfoWhenNoZoneToShow();
                // This case is only logged at debug level, unlike the polling cases, which log
                // warnings.
                AlarmLogger.d("Invalid zone to show with id: " + zoneToShow);
            }
        }

        // The property line is drawn before the offline check so that the offline state can hide
        // it.
        updateControllerProperty();

        if(isControllerOffline())
        {
            updateToOfflineState();
        }
    }

    /**
     * Shows the blank start ring with generic text, so tapping it lets the user pick zones.
     */
    private void updateZoneInfoWhenNoZoneToShow()
    {
        mProgressWheelLayout.setVisibility(View.GONE);
        mStartWateringRingLayout.setVisibility(View.VISIBLE);
        mZoneDetails1.setVisibility(View.GONE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.GONE);

        // Generic text and the user should just be able to start up the zones manually from the ring
        mZoneDetails2.setText(getString(R.string.irrigation_press_to_start));
    }

    /**
     * Looks up the id in mControllerItem's zones, so mControllerItem must be set first; callers
     * treat a null result as a missing zone.
     */
    private IrrigationZoneItem getZoneFromCurrentController(int zoneId)
    {
        return IrrigationUtils.getZoneFromController(mControllerItem, zoneId);
    }

    /**
     * Draws either the watering ring, with status 2, or the last-watered summary, with status 0,
     * for a zone that has no pending start or stop.
     */
    private void updateZoneInfoWhenNotPolling(final IrrigationZoneItem zone)
    {
        mZoneDetails1.setVisibility(View.VISIBLE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.VISIBLE);

        // stopAnimation uses the same controller id key that updateZoneInfoWhilePolling uses with
        // registerAnimation.
        mProgressWheelLayout.setEnabled(true);

        stopAnimation(mControllerItem.getId());

        // Is it currently watering?
        if (zone.isCurrentlyWatering())
        {
            mCurrentStatus = 2;
            // Show watering in progress layout
            mStartWateringRingLayout.setVisibility(View.GONE);

            // The progress wheel fades in and replaces the start ring while watering.
            IrrigationUtils.fadeInToVisibleAnimation(mProgressWheelLayout);
            mProgressRing.setVisibility(View.VISIBLE);

            // Set up animation for the ring
            mAnimator = IrrigationUtils.buildProgressWheelAnimator(
                            mProgressRing, zone.getWaterBeginTimeUtcParsed(), zone.getLastWateringDuration());

            mAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator)
                {

                }

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    // When the ring completes, the card moves to status 4 with the zone name,
                    // without waiting for fresh data; a tap then opens the main screen.
                    updateToFinishedWateringState(zone.getZoneName());
                }

                @Override
                public void onAnimationCancel(Animator animator)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animator)
                {

                }
            });

            mAnimator.start();

            // show details about watering
            mZoneDetails1.setText(getString(R.string.irrigation_watering_now));
            mZoneDetails2.setText(zone.getZoneName());
            // The start time is formatted as hours from the parsed UTC begin time, using the
            // activity's context.
            mZoneDetails3.setText(String.format(getString(R.string.irrigation_started_at),
                                  StringUtils
                                     .getHoursTimeFormatted(getAlarmActivity(), zone.getWaterBeginTimeUtcParsed()
                                             .getTime())));

        }
        else
        {
            // Currently not watering, show blank ring and details about last watering
            mCurrentStatus = 0;
            mProgressWheelLayout.setVisibility(View.GONE);
            mStartWateringRingLayout.setVisibility(View.VISIBLE);

            // Only the last-watered branch capitalises the zone name; the watering branch shows it
            // as received.
            mZoneDetails1.setText(getString(R.string.irrigation_last_watered));
            mZoneDetails2.setText(StringUtils.capitalize(zone.getZoneName()));
            // The last-watered text comes from the zone's parsed end time; the false flag is
            // passed through to IrrigationUtils.
            mZoneDetails3.setText(IrrigationUtils
                    .getLastWateredText(getAlarmActivity(), zone.getWaterEndTimeUtcParsed(), false));

        }
    }

    /**
     * Draws the waiting state for a pending start (true) or stop (false). Here the zone name goes
     * on the first line and the action on the second, the reverse of the watering layout, and the
     * third line is hidden.
     */
    private void updateZoneInfoWhilePolling(String zoneName, boolean isControllerPollingForStartWatering)
    {

        mZoneDetails1.setVisibility(View.VISIBLE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.GONE);

        if (isControllerPollingForStartWatering)
        {
            // For a pending start the wheel is shown without its progress ring, so no elapsed time
            // is suggested before watering begins.
            IrrigationUtils.fadeInToVisibleAnimation(mProgressWheelLayout);
            mStartWateringRingLayout.setVisibility(View.GONE);
            // Since we're not watering yet show the ring without the progress (Remove ring?)
            mProgressRing.setVisibility(View.GONE);
            mZoneDetails2.setText(R.string.irrigation_starting);
        }
        else
        {
            mProgressWheelLayout.setVisibility(View.GONE);
            mStartWateringRingLayout.setVisibility(View.VISIBLE);
            mZoneDetails2.setText(R.string.irrigation_stopping);
        }

        mZoneDetails1.setText(zoneName);

        // Simple fun animation
        ProgressPulseAnimation animation = new ProgressPulseAnimation(new View[]{mZoneInfoContainer});
        registerAnimation(mControllerItem.getId(), animation);
        animation.start();
    }

    /**
     * Fills the single property line in priority order: standby, then rain delay, then seasonal
     * adjustment; if none applies, the line is hidden.
     */
    private void updateControllerProperty()
    {
        int controllerStatus = mControllerItem.getControllerStatus();

        // While a standby change is being polled, the desired state replaces the reported status,
        // so the card shows the target state early.
        if(IrrigationUtils.isPollingForStandby(mControllerItem.getId()))
        {
            controllerStatus = getApplicationInstance().getUberPollingManager().
                    getDesiredIrrigationControllerState(mControllerItem.getId());
        }

        switch(controllerStatus)
        {
            case 30: // standby
                // Standby shows a progress bar while polling and a tinted power icon once it is
                // settled.
                if (IrrigationUtils.isPollingForStandby(mControllerItem.getId()))
                {
                    updateControllerPropertyInfoWhenPolling(getString(R.string.irrigation_standby_mode));
                }
                else
                {
                    updateControllerPropertyInfo(R.drawable.icn_power, R.color.system_online_yellow, getString(R.string.irrigation_standby_mode));
                }
                break;
            // Can add new controller properties in final else statement. Priority goes down in sequential order
            default:
                boolean isControllerPropertyUpdatedFlag = false;

                // Rain delay durations are in seconds and are divided by 86400 to give whole days.
                // For example, 172800 gives 2 and 100000 gives 1, because integer division drops
                // the remainder.
                if(mControllerItem.isSupportsRainDelay())
                {
                    // Check polling
                    if (IrrigationUtils.isPollingForRainDelay(mControllerItem.getId()) &&
                            getApplicationInstance().getUberPollingManager()
                                    .getDesiredIrrigationRainDelayDuration(mControllerItem.getId()) > 0)
                    {
                        // Get new duration and show it.
                        int daysDesired = getApplicationInstance().getUberPollingManager()
                                .getDesiredIrrigationRainDelayDuration(mControllerItem.getId()) / 86400;

                        // The pending delay is shown as an expiry date that many days from now.
                        updateControllerPropertyInfoWhenPolling(IrrigationUtils
                                .getRainDelayExpiryText(getContext(), AlarmDateUtils.getFutureDate(daysDesired), mControllerItem.isShowRainDelayDaysOnly()));

                        isControllerPropertyUpdatedFlag = true;
                    }
                    else if (mControllerItem.isRainDelayEnabled() &&
                            (!IrrigationUtils.isPollingForRainDelay(mControllerItem.getId()) ||
                            getApplicationInstance().getUberPollingManager()
                                    .getDesiredIrrigationRainDelayDuration(mControllerItem.getId()) != 0))
                    {
                        int numOfDays = mControllerItem.getRainDelayDuration() / 86400;
                        // The settled delay uses the controller's own end time rather than a date
                        // computed from days.
                        String daysUntilExpiry = IrrigationUtils
                                .getRainDelayExpiryText(getContext(), mControllerItem.getRainDelayEndTimeUtcParsed(), mControllerItem.isShowRainDelayDaysOnly());
                        // TODO figure out 0 duration locking the card
                        updateControllerPropertyInfo(R.drawable.icn_rain_delay,
                                R.color.active_blue, daysUntilExpiry);

                        isControllerPropertyUpdatedFlag = true;
                    }
                }

                // Seasonal adjustment is shown only if no rain delay line was drawn and the
                // percentage is non-zero.
                if (!isControllerPropertyUpdatedFlag && mControllerItem.isSupportsSeasonalAdjustment() &&
                        mControllerItem.isSeasonalAdjustmentEnabled() &&
                        mControllerItem.getSeasonalAdjustmentPercentage() != 0)
                {
                    String seasonalAdjustedText;

                    // Should show details on how much seasonal adjust
                    if (mControllerItem.getSeasonalAdjustmentPercentage() > 0)
                    {
                        // Positive and negative values use different format strings; the raw
                        // percentage is passed in both cases, so a negative value keeps its minus
                        // sign, for example -20.
                        seasonalAdjustedText = String.format(getActivity().getString(R.string.irrigation_positive_seasonal_adjust),
                                mControllerItem.getSeasonalAdjustmentPercentage());
                    }
                    else
                    {
                        seasonalAdjustedText = String.format(getActivity().getString(R.string.irrigation_negative_seasonal_adjust),
                                mControllerItem.getSeasonalAdjustmentPercentage());
                    }

                    updateControllerPropertyInfo(R.drawable.icn_seasonal_adjust,
                            R.color.active_blue, seasonalAdjustedText);
                    isControllerPropertyUpdatedFlag = true;
                }

                // don't show anything if there are no other properties to display
                if(!isControllerPropertyUpdatedFlag)
                {
                    // The line's earlier visibility from the reset in updateCardContent is undone
                    // here.
                    mControllerPropertyInfo.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Reads the reported status directly; the standby polling override in updateControllerProperty
     * does not apply here.
     */
    private boolean isControllerOffline()
    {
        return mControllerItem.getControllerStatus() == 13;
    }

    /**
     * Shows a settled property: the icon is tinted with the colour resource resolved through
     * ContextCompat, and the polling progress bar is hidden.
     */
    private void updateControllerPropertyInfo(int iconId, int colorId, String textToShow)
    {
        mControllerPropertyInfo.setVisibility(View.VISIBLE);
        mControllerPropertyIcon.setVisibility(View.VISIBLE);
        mControllerPropertyProgressBar.setVisibility(View.GONE);

        mControllerPropertyIcon.setImageResource(iconId);
        this.setGlyphTintColor(mControllerPropertyIcon, ContextCompat.getColor(getContext(), colorId));
        mControllerPropertyText.setText(textToShow);
    }

    /**
     * Shows a pending property: a progress bar takes the icon's place.
     */
    private void updateControllerPropertyInfoWhenPolling(String textToShow)
    {
        mControllerPropertyInfo.setVisibility(View.VISIBLE);
        mControllerPropertyIcon.setVisibility(View.GONE);
        mControllerPropertyProgressBar.setVisibility(View.VISIBLE);
        mControllerPropertyText.setText(textToShow);
    }

    /**
     * Runs from the ring animator's end callback; status 4 sends later taps to the main irrigation
     * screen.
     */
    private void updateToFinishedWateringState(String zoneName)
    {
        mCurrentStatus = 4;
        mZoneDetails1.setVisibility(View.VISIBLE);
        mZoneDetails2.setVisibility(View.VISIBLE);
        mZoneDetails3.setVisibility(View.GONE);
        mZoneDetails1.setText(R.string.irrigation_finished_watering);
        mZoneDetails2.setText(zoneName);
    }

    /**
     * Replaces the zone and property views with the offline layout, and a tap there opens the main
     * screen. The listener is set again on each offline draw.
     */
    private void updateToOfflineState()
    {
        mZoneInfoContainer.setVisibility(View.GONE);
        mControllerPropertyInfo.setVisibility(View.GONE);
        mControllerOfflineContainer.setVisibility(View.VISIBLE);
        mControllerOfflineContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startNewFragment(getFragmentToLaunch(), true);
            }
        });
    }

    /**
     * Bundle.getInt returns 0 when the key is missing. An initialise-all request redraws the whole
     * card, while any other request redraws only when its id matches the shown controller.
     */
    @Override
    public void doHandlePollingStarted(Bundle extraData)
    {
        // An initialise-all request can change the list of controllers, so the full doRefreshCard
        // runs instead of updateCardContent.
        String requestClass = extraData.getString("PROPERTY_REQUEST_CLASS");
        int controllerId = extraData.getInt("COMPLETED_ID");

        if (requestClass != null &&
                requestClass.equals(InitializeAllIrrigationControllersRequest.class.getCanonicalName()))
        {
            // Controllers are being initialized, refresh the whole card
            doRefreshCard();
        }
        else if(controllerId == mControllerItem.getId())
        {
            updateCardContent();
        }
    }


    /**
     * Reads the flag from the app's polling manager; doRefreshCard uses it to choose between the
     * polling layout and the provisioning button.
     */
    public boolean isPollingForInitializingControllers()
    {
        return getApplicationInstance().getUberPollingManager().getIsInitializingIrrigationControllers();
    }

    /**
     * Request code 1 is the stop-watering dialog built in the ring click listener, and result code
     * 1 confirms it.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1: // stop watering confirmation
                if(resultCode == 1)
                {
                    // The controller id is read from the dialog's returned arguments rather than
                    // from mControllerItem, so the stop targets the controller the dialog was
                    // opened for.
                    Bundle args = data.getBundleExtra("extra_args");
                    int controllerId = args.getInt("CONTROLLER_ID");
                    StopIrrigationWateringRequest stopWateringRequest =
                            new StopIrrigationWateringRequest(getSelectedCustomerId(),
                                    controllerId);
                    stopWateringRequest
                            .setListener(new StopIrrigationWateringRequestListener(stopWateringRequest,
                                    getApplicationInstance(), controllerId, "Dashboard"));
                    getApplicationInstance().getRequestProcessor().queueRequest(stopWateringRequest);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only details requests count as updates for this card.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName)
    {
        return GetIrrigationDetailsRequest.class.getCanonicalName().equals(requestClassName);
    }

    /**
     * shouldRefreshCard runs only for its side effect of storing the cached response in
     * mLastResponse; its result is ignored and the card is always redrawn. The response argument
     * is used only for its type.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras)
    {
        if(response instanceof GetIrrigationDetailsResponse)
        {
            shouldRefreshCard();
            doRefreshCard();
        }
    }

    /**
     * Redraws from the stored response without reading the cache; updateCardContent checks the
     * polling state again, so the pending indicators are redrawn from the current polling state.
     */
    @Override
    public <T extends BaseResponse> void doUberPollingTimedOut(T response, Bundle requestExtras)
    {
        if(response instanceof GetIrrigationDetailsResponse)
        {
            doRefreshCard();
        }
    }

    @Override
    public int getCardTitleResource()
    {
        return R.string.menu_irrigation;
    }

    @Override
    public int getCardTypeEnum()
    {
        return 19;
    }

    @Override
    public int getContainerParentId()
    {
        return R.id.card_irrigation_layout_wrapper;
    }

    @Override
    public int getContainerId()
    {
        return R.id.card_irrigation_layout_container;
    }

    /**
     * onStop also runs the base class stop first.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        // Cancelling here stops the end listener from updating views while stopped. Nulling the
        // animator avoids a second cancel in updateCardContent. Forgetting the response makes
        // the next refresh redraw the card, which starts the ring again.
        if (mAnimator != null)
        {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
            // The response is discarded only when an animator exists, which means a watering zone
            // was drawn; otherwise the stored response survives the stop.
            mLastResponse = null;
        }
    }

    /**
     * Returns a new instance on each call; it is the fallback screen for most taps on this card.
     */
    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new IrrigationFragment();
    }
}
