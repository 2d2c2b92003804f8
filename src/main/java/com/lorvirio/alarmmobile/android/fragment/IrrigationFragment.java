/*
 * Shows the irrigation controllers of the selected customer: a property section for standby, rain
 * delay and seasonal adjustment, and a tabbed list of zones or schedules for whichever controller
 * the activity's spinner has selected. onStart draws from a cached GetIrrigationDetailsResponse or
 * shows a loading bar, then doRefresh queues a new details request whose result reaches
 * doHandleUpdate, which refills the controller list, redraws through updateUI and schedules the
 * next refresh. Taps open confirmation dialogs, and onDialogFinished turns confirmed results into
 * start, stop, standby or rain-delay requests. While those requests poll, IrrigationUtils polling
 * checks and the polling manager's desired values override the cached controller data.
 * mSelectedController is state that nearly every method reads, so updateUI, the spinner or
 * showNoControllersState must set it before any row or tab code runs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.IrrigationControllerListAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationSelectRainDelayDurationDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStandbyDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStartScheduleConfirmationDialog;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.IrrigationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SetIrrigationRainDelayRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StartIrrigationScheduleRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.StopIrrigationWateringRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.TurnOnOffIrrigationControllerRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartIrrigationScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnOffIrrigationControllerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Overrides the AlarmFragment hooks for caching, refresh, polling, spinner and dialog results, and
 * keeps the zone and schedule rows in inner wrapper classes that read the outer fragment's
 * selected controller and permission checks.
 */
public class IrrigationFragment extends AlarmFragment {

    /**
     * Filled from the latest details response. The same instance is handed to the spinner adapter
     * in onCreateView, so it is cleared and refilled in place and never replaced.
     */
    private ArrayList<IrrigationControllerItem> mIrrigationControllers = new ArrayList<>();
    /**
     * Controller whose data the screen shows. It is null until updateUI, the spinner handler or
     * showNoControllersState assigns it, and the row, tab and polling helpers read it directly.
     */
    private IrrigationControllerItem mSelectedController;

    private ImageView mSeasonalAdjustRightArrow;

    /**
     * Swallows the first spinner selection callback; see updateSelectedSpinnerItem.
     */
    private boolean mFirstTime = true;

    private ImageView mBrandLogo, mSeasonalAdjustIcon, mStandbyIcon, mRainDelayIcon;

    private RelativeLayout mStandbyPropertyRow, mRainDelayPropertyRow, mSeasonalAdjustPropertyRow;

    private TextView mStandbyText, mRainDelayText, mSeasonalAdjustText, mStopAllWateringText;

    private ProgressBar mStandbyProgressBar, mRainDelayProgressBar;

    private LinearLayout mZoneScheduleTabLayout, mZonesListContainer;

    private AppCompatButton mZonesListButton, mSchedulesListButton;

    private View mZonesTabIndicator, mSchedulesTabIndicator;

    private TextView mWaterAllZonesRow;

    private TextView mNoControllersText, mNoItemsText;

    private AlarmSwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView scrollViewContent;

    /**
     * Wrappers for the rows of the visible tab. Switching tabs or controllers clears them.
     * Comparing their size with the data's size decides whether rows are rebuilt or refreshed in
     * place.
     */
    private ArrayList<ZoneViewItem> mZoneViewItems;
    private ArrayList<ScheduleViewItem> mScheduleViewItems;

    /**
     * Request codes for this fragment's own dialogs. The stop-watering dialogs are created with
     * code 1 through IrrigationUtils, and onDialogFinished handles that code separately.
     */
    private static final int STANDBY_DIALOG_ID = 2;
    private static final int SELECT_RAIN_DELAY_DIALOG_ID = 3;
    private static final int START_SCHEDULE_CONFIRMATION_DIALOG_ID = 4;

    /**
     * 0 means the zones tab and 1 the schedules tab. The value is saved under SELECTED_TAB and
     * restored in onCreateView.
     */
    private int mSelectedTab = 0;
    /**
     * Created in onCreateView on the thread that builds the view. It carries the delayed refreshes
     * from scheduleRefresh, and onStop removes all of them.
     */
    private Handler mHandler;

    /**
     * Holds the progress-wheel animator started most recently. Each watering zone's refreshView
     * replaces it, and onStop cancels whichever one it holds at that moment.
     */
    private ObjectAnimator mAnimator;

    /**
     * Wraps one inflated zone row and the IrrigationZoneItem it shows. The constructor wires the
     * views, registers a pulse animation under the zone id and calls refreshView. updateZonesUI
     * calls refreshView again on reloads when the zone count has not changed.
     */
    public class ZoneViewItem {

        private IrrigationZoneItem mmZoneItem;
        private View mmRow;

        private FrameLayout mmProgressWheelContainer;
        private RelativeLayout mmProgressWheelLayout, mmStartWateringRingLayout;
        private TextView mmZoneNameText, mmZoneTextDesc1, mmZoneTextDesc2;
        private ProgressBar mmProgressRing;

        private ProgressPulseAnimation mAnim;

        public ZoneViewItem(IrrigationZoneItem zoneItem) {
            mmZoneItem = zoneItem;
            // The container is passed only as the layout parent, with attachment off.
            // updateZonesUI adds the row itself after construction.
            mmRow = LayoutInflater.from(getContext()).inflate(R.layout.irrigation_list_item, mZonesListContainer, false);
            mmProgressWheelContainer = (FrameLayout) mmRow.findViewById(R.id.progress_wheel_container);
            mmProgressWheelLayout = (RelativeLayout) mmRow.findViewById(R.id.card_irrigation_watering_progress_wheel_small);
            mmStartWateringRingLayout = (RelativeLayout) mmRow.findViewById(R.id.card_irrigation_start_watering_ring_small);
            mmZoneNameText = (TextView) mmRow.findViewById(R.id.title_text);
            mmZoneTextDesc1 = (TextView) mmRow.findViewById(R.id.subtitle_text_1);
            mmZoneTextDesc2 = (TextView) mmRow.findViewById(R.id.subtitle_text_2);
            mmProgressRing = (ProgressBar) mmRow.findViewById(R.id.irrigation_progress_bar_small);

            // Zones and schedules share the irrigation_list_item layout. A zone row reveals the
            // progress wheel container and the first subtitle, while a schedule row reveals the
            // schedule icon container.
            mmProgressWheelContainer.setVisibility(View.VISIBLE);
            mmZoneTextDesc1.setVisibility(View.VISIBLE);

            // Only users with write permission get a tap handler on the running-watering wheel. It
            // asks to stop all watering on the selected controller under request code 1, which
            // onDialogFinished turns into a StopIrrigationWateringRequest.
            if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)) {
                mmProgressWheelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showFragmentDialog(IrrigationUtils.createStopWateringConfirmationDialog(getListenerTag(), 1, mSelectedController.getId()));
                    }
                });
            }

            // The pulse is registered under the zone id, which is the same id getPollingIds
            // returns for zones being turned on. It starts at once if a turn-on request for this
            // zone is still polling when the row is built.
            mAnim = new ProgressPulseAnimation(new View[]{mmRow});
            registerAnimation(zoneItem.getZoneId(), mAnim);

            if (IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(), mmZoneItem.getZoneId()))
                mAnim.start();

            refreshView(zoneItem);
        }

        /**
         * Draws one of two states. A zone that is watering gets its start time, its duration and a
         * running progress wheel. An idle zone gets its last-watered text, the start ring and the
         * rules that decide whether it can be tapped.
         */
        public void refreshView(IrrigationZoneItem zoneItem) {

            // The item is stored first so that the click listener set below reads the newest
            // reloaded zone at tap time.
            mmZoneItem = zoneItem;

            // Once polling for this zone has ended, for example because its turn-on completed, the
            // pulse registered in the constructor is stopped.
            if (!IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(), mmZoneItem.getZoneId()))
                stopAnimation(zoneItem.getZoneId());

            mmZoneNameText.setText(mmZoneItem.getZoneName());

            if (mmZoneItem.isCurrentlyWatering()) {

                enableViews(mmRow);

                // The duration arrives in seconds and is cut to whole minutes by integer division.
                // For example, 150 s shows as 2 minutes, and anything under 60 s shows as 0.
                int wateringDurationInMinutes = mmZoneItem.getLastWateringDuration() / 60;

                mmZoneTextDesc1.setText(String.format(getString(R.string.irrigation_started_at),
                        StringUtils.getHoursTimeFormatted(getContext(), mmZoneItem.getWaterBeginTimeUtcParsed().getTime())));
                mmZoneTextDesc2.setVisibility(View.VISIBLE);
                mmZoneTextDesc2.setText(getResources().
                        getQuantityString(R.plurals.irrigation_watering_for_minutes, wateringDurationInMinutes, wateringDurationInMinutes));

                IrrigationUtils.fadeInToVisibleAnimation(mmProgressWheelLayout);

                // When the controller is offline, the wheel is disabled, so its stop-watering
                // dialog cannot open.
                if (isControllerOffline())
                    mmProgressWheelLayout.setEnabled(false);
                else
                    mmProgressWheelLayout.setEnabled(true);

                // The animator is built from the watering begin time and the duration in seconds.
                // When it ends, the listener below switches the first subtitle to the finished
                // text and hides the second one.
                mAnimator = IrrigationUtils.buildProgressWheelAnimator(mmProgressRing,
                        mmZoneItem.getWaterBeginTimeUtcParsed(), mmZoneItem.getLastWateringDuration());

                mAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        mmZoneTextDesc1.setText(R.string.irrigation_finished_watering);
                        mmZoneTextDesc2.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                mAnimator.start();

            } else {
                // A watering end time equal to this fixed sentinel means the zone has no recorded
                // watering, so it shows the start-watering prompt. The deprecated Date constructor
                // counts years from 1900, hence the subtraction, and it builds midnight local
                // time.
                if (mmZoneItem.getWaterEndTimeUtcParsed().equals(new Date(2000 - 1900, Calendar.JANUARY, 1))) {
                    mmZoneTextDesc1.setText(getString(R.string.irrigation_start_watering));
                } else {
                    mmZoneTextDesc1.setText(IrrigationUtils.getLastWateredText(getContext(), mmZoneItem.getWaterEndTimeUtcParsed(), true));
                }
                mmZoneTextDesc2.setVisibility(View.GONE);

                // The start-watering ring is shown only to users who may control irrigation.
                mmStartWateringRingLayout.setVisibility(hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION) ? View.VISIBLE : View.GONE);

                final boolean isPollingForThisZone = IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId(), mmZoneItem.getZoneId());

                // While a turn-on request for this zone polls, the wheel fades in but stays
                // disabled as a pending marker. Otherwise the wheel fades out and the start ring
                // is enabled again.
                if (isPollingForThisZone) {
                    IrrigationUtils.fadeInToVisibleAnimation(mmProgressWheelLayout);
                    mmProgressWheelLayout.setEnabled(false);
                } else {
                    IrrigationUtils.fadeOutToGoneAnimation(mmProgressWheelLayout);
                    mmStartWateringRingLayout.setEnabled(true);
                }

               /*
                * Possible disable reasons:
                * 1. Child zone is watering (and the current zone isn't the child)
                * 2. Current zone is disabled.
                * 3. Any schedule is trying to start up.
                */
                if ((mSelectedController.isChildZoneWatering() && !isPollingForThisZone) ||
                        !zoneItem.isEnabled() || IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId())) {
                    // disableViews sets the row to 0.4 alpha and disables it. The ring is disabled
                    // separately because disabling the row does not change its children.
                    disableViews(mmRow);
                    mmStartWateringRingLayout.setEnabled(false);
                } else {
                    enableViews(mmRow);

                    // A tap opens the run-zones screen only for writers, only while the controller
                    // is online, and only while no zone on this controller is turning on.
                    // Otherwise the row keeps full alpha from enableViews but is disabled along
                    // with its ring.
                    if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION) && !isControllerOffline() &&
                            !IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId())) {

                        // A single-zone list with the false flag opens the run screen for this
                        // zone alone. The water-all row passes every zone id with true instead.
                        mmRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<Integer> zoneIdList = new ArrayList<>();
                                zoneIdList.add(mmZoneItem.getZoneId());
                                startNewFragment(IrrigationRunZonesFragment.newInstance(mSelectedController, zoneIdList, false), true);
                            }
                        });

                    } else {
                        mmStartWateringRingLayout.setEnabled(false);
                        mmRow.setEnabled(false);
                    }
                }
            }
        }

        public View getRow() {
            return mmRow;
        }

        public IrrigationZoneItem getZoneItem() {
            return mmZoneItem;
        }
    }

    /**
     * Wraps one schedule row built from the shared list item layout. Schedule ids are strings, so
     * the pulse animation is keyed by IrrigationUtils.getScheduleAnimId instead of the raw id.
     */
    private class ScheduleViewItem {

        private IrrigationScheduleItem mmScheduleItem;
        private View mmRow;
        private TextView mmZoneNameText, mmStatusText;

        private FrameLayout mmScheduleIconContainer;
        private ImageView mmScheduleIcon;
        private ProgressBar mmScheduleProgressBar;

        private ProgressPulseAnimation mAnim;

        public ScheduleViewItem(IrrigationScheduleItem scheduleItem) {
            mmScheduleItem = scheduleItem;
            mmRow = LayoutInflater.from(getContext()).inflate(R.layout.irrigation_list_item, mZonesListContainer, false);
            mmZoneNameText = (TextView) mmRow.findViewById(R.id.title_text);
            mmStatusText = (TextView) mmRow.findViewById(R.id.subtitle_text_1);
            mmScheduleIconContainer = (FrameLayout) mmRow.findViewById(R.id.schedules_icon_container);
            mmScheduleIcon = (ImageView) mmRow.findViewById(R.id.schedules_info_icon);
            mmScheduleProgressBar = (ProgressBar) mmRow.findViewById(R.id.schedules_progress_bar);

            mmScheduleIconContainer.setVisibility(View.VISIBLE);

            // The listener is always attached. Whether a tap reaches it depends on the row's
            // enabled state, which enableDisableRow sets on each refresh.
            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String confirmationPhrase;

                    // The PROGRAM alias gets the program wording, and every other alias gets the
                    // schedule wording. The phrase goes to the dialog together with the controller
                    // and schedule ids that onDialogFinished reads back.
                    switch (mSelectedController.getScheduleAliasEnum()) {
                        case PROGRAM:
                            confirmationPhrase = getString(R.string.irrigation_start_program_confirmation, mmScheduleItem.getScheduleName());
                            break;

                        default:
                            confirmationPhrase = getString(R.string.irrigation_start_schedule_confirmation, mmScheduleItem.getScheduleName());
                            break;

                    }

                    showFragmentDialog(IrrigationStartScheduleConfirmationDialog.newInstance(getListenerTag(),
                            START_SCHEDULE_CONFIRMATION_DIALOG_ID, mSelectedController.getId(), mmScheduleItem.getScheduleId(), confirmationPhrase));
                }
            });

            /* ProgressPulseAnimation for schedules */
            final int animId = IrrigationUtils.getScheduleAnimId(mSelectedController, mmScheduleItem.getScheduleId());
            // animId is the same value getPollingIds adds for a schedule whose start is polling,
            // which ties this pulse to that polling.
            mAnim = new ProgressPulseAnimation(new View[]{mmRow});
            registerAnimation(animId, mAnim);
            if (IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(), mmScheduleItem.getScheduleId()))
                mAnim.start();

            refreshView(scheduleItem);
        }

        /**
         * Chooses the row's state in priority order: running, this schedule starting, blocked by
         * other activity on the controller, then idle. Schedules that do not support commands are
         * dimmed and cannot be tapped.
         */
        public void refreshView(IrrigationScheduleItem scheduleItem) {

            mmScheduleItem = scheduleItem;

            mmZoneNameText.setText(mmScheduleItem.getScheduleName());

            boolean isThisSchedulePolling;

            if (!IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(), mmScheduleItem.getScheduleId()))
                stopAnimation(IrrigationUtils.getScheduleAnimId(mSelectedController, mmScheduleItem.getScheduleId()));

            // The info icon is shown only to writers. The running branch below may hide it again
            // so the progress bar can take its place.
            if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION))
                mmScheduleIcon.setVisibility(View.VISIBLE);
            else
                mmScheduleIcon.setVisibility(View.GONE);

            if (scheduleItem.isScheduleCurrentlyWatering()) {

                enableDisableRow(true, false);

                // While a stop request polls, a running schedule shows the stopping text without a
                // progress bar. Otherwise the progress bar replaces the icon, and INVISIBLE keeps
                // the icon's space in the layout.
                if (IrrigationUtils.isPollingForStopWatering(mSelectedController.getId())) {
                    mmScheduleProgressBar.setVisibility(View.GONE);
                    setStatus(R.string.irrigation_stopping);
                } else {
                    mmScheduleProgressBar.setVisibility(View.VISIBLE);
                    mmScheduleIcon.setVisibility(View.INVISIBLE);
                    setStatus(R.string.irrigation_running);
                }

            } else {
                mmScheduleProgressBar.setVisibility(View.GONE);
                if (mmScheduleItem.isSupportsCommands()) {

                    isThisSchedulePolling = IrrigationUtils.isPollingForStartSchedule(mSelectedController.getId(), mmScheduleItem.getScheduleId());

                    if (isThisSchedulePolling) {

                        // The schedule that is starting stays styled as enabled but cannot be
                        // tapped. Its pulse is restarted because refreshView may have run after an
                        // animation reset.
                        enableDisableRow(true, false);
                        startAnimation(IrrigationUtils.getScheduleAnimId(mSelectedController, mmScheduleItem.getScheduleId()));
                        setStatus(R.string.irrigation_starting);

                    } else if (IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId()) ||
                            IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId()) ||
                            IrrigationUtils.isPollingForStopWatering(mSelectedController.getId()) ||
                            mSelectedController.isChildZoneWatering()) {

                        // Any other schedule starting, zones turning on, a stop request in
                        // progress or a child zone watering blocks this schedule. The row is
                        // dimmed, cannot be tapped and shows no status.
                        enableDisableRow(false, false);
                        mmStatusText.setVisibility(View.GONE);

                    } else {

                        // An idle row can be tapped only by writers, and only while the controller
                        // is online.
                        enableDisableRow(true, hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)
                                && !isControllerOffline());
                        mmStatusText.setVisibility(View.GONE);
                    }

                } else {
                    enableDisableRow(false, false);
                    mmStatusText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sets the status line's text and makes it visible in one step, so every path that shows a
         * status also reveals the line.
         */
        private void setStatus(int stringId) {
            mmStatusText.setText(stringId);
            mmStatusText.setVisibility(View.VISIBLE);
        }

        /**
         * @param enableView whether the row is styled as enabled
         * @param enableClick whether the row can be clicked
         */
        private void enableDisableRow(boolean enableView, boolean enableClick) {
            // enableViews or disableViews first sets both alpha and the enabled flag. The line
            // after the branch then overrides the enabled flag alone, so (true, false) gives a row
            // that looks active but ignores taps.
            if (enableView)
                enableViews(mmRow);
            else
                disableViews(mmRow);

            mmRow.setEnabled(enableClick);
        }

        public View getRow() {
            return mmRow;
        }

        public IrrigationScheduleItem getScheduleItem() {
            return mmScheduleItem;
        }
    }

    /**
     * Builds the view tree, restores the selected tab, wires the listeners that depend on
     * permission and registers the spinner adapter. The screen is filled later, in onStart and
     * doHandleUpdate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Fresh lists on each view creation keep wrappers whose rows belong to an earlier view
        // from being refreshed in place.
        mZoneViewItems = new ArrayList<>();
        mScheduleViewItems = new ArrayList<>();

        View view = inflater.inflate(R.layout.irrigation_fragment, container, false);

        mSwipeRefreshLayout = (AlarmSwipeRefreshLayout) view.findViewById(R.id.irrigation_swipe_refresh_layout);
        // The scroll content is inflated unattached and then added, which makes it the swipe
        // layout's child.
        scrollViewContent = (ScrollView) inflater.inflate(R.layout.irrigation_fragment_scrollable_content, mSwipeRefreshLayout, false);
        mSwipeRefreshLayout.addView(scrollViewContent);

        mNoControllersText = (TextView) view.findViewById(R.id.no_irrigation_controllers_text);

        if (savedInstanceState != null)
            mSelectedTab = savedInstanceState.getInt("SELECTED_TAB", 0);

        /* Logo */
        mBrandLogo = (ImageView) scrollViewContent.findViewById(R.id.irrigation_brand_logo);

        /* Property rows */
        mStandbyPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.standby_property);
        mRainDelayPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.rain_delay_property);
        mSeasonalAdjustPropertyRow = (RelativeLayout) scrollViewContent.findViewById(R.id.seasonal_adjust_property);

        /* Property row icons */
        mStandbyIcon = (ImageView) mStandbyPropertyRow.findViewById(R.id.controller_property_icon);
        mRainDelayIcon = (ImageView) mRainDelayPropertyRow.findViewById(R.id.controller_property_icon);
        mSeasonalAdjustIcon = (ImageView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_icon);

        /* Property row texts */
        mStandbyText = (TextView) mStandbyPropertyRow.findViewById(R.id.controller_property_text);
        mRainDelayText = (TextView) mRainDelayPropertyRow.findViewById(R.id.controller_property_text);
        mSeasonalAdjustText = (TextView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_text);

        /* Property row arrows */
        mSeasonalAdjustRightArrow = (ImageView) mSeasonalAdjustPropertyRow.findViewById(R.id.controller_property_arrow_right);

        /* Progress Bar */
        mStandbyProgressBar = (ProgressBar) mStandbyPropertyRow.findViewById(R.id.controller_property_progress_bar);
        mRainDelayProgressBar = (ProgressBar) mRainDelayPropertyRow.findViewById(R.id.controller_property_progress_bar);

        /* Zones and Schedule */
        mZoneScheduleTabLayout = (LinearLayout) scrollViewContent.findViewById(R.id.zone_schedule_tab_layout);
        mZonesListButton = (AppCompatButton) scrollViewContent.findViewById(R.id.zones_tab_button);
        mSchedulesListButton = (AppCompatButton) scrollViewContent.findViewById(R.id.schedules_tab_button);
        mZonesListContainer = (LinearLayout) scrollViewContent.findViewById(R.id.tab_container);
        mZonesTabIndicator = scrollViewContent.findViewById(R.id.zones_tab_indicator);
        mSchedulesTabIndicator = scrollViewContent.findViewById(R.id.schedules_tab_indicator);

        mWaterAllZonesRow = (TextView) scrollViewContent.findViewById(R.id.irrigation_water_all_zones_text);
        mNoItemsText = (TextView) scrollViewContent.findViewById(R.id.irrigation_no_items_text);
        mStopAllWateringText = (TextView) view.findViewById(R.id.stop_watering_text);

        mStandbyIcon.setImageResource(R.drawable.icn_power);
        mRainDelayIcon.setImageResource(R.drawable.icn_rain_delay);
        mSeasonalAdjustIcon.setImageResource(R.drawable.icn_seasonal_adjust);
        // The seasonal adjust row has no click action, so its arrow is always hidden.
        mSeasonalAdjustRightArrow.setVisibility(View.GONE);

        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION)) {
            mStandbyPropertyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives whether the effective status, which includes a desired
                    // state still being polled, equals 30, the value updateStandby shows as
                    // standby mode.
                    showFragmentDialog(createStandbyConfirmationDialog(getControllerStatus() == 30));
                }
            });

            mRainDelayPropertyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Seconds are cut to whole days. For example, a current delay of 172800 s
                    // becomes 2, and the maximum is converted the same way before the dialog
                    // builds its choices.
                    int currentRainDelay = mSelectedController.getRainDelayDuration() / 86400;
                    showFragmentDialog(createSelectRainDelayDurationDialog(
                            convertSecondsToDays(mSelectedController.getMaxRainDelayDuration()),
                            currentRainDelay));
                }
            });

            mWaterAllZonesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<Integer> zoneIdsList = new ArrayList<>();

                    // The water-all action passes every zone id of the selected controller, along
                    // with the true flag, to the run-zones screen.
                    for (IrrigationZoneItem zone : mSelectedController.getZones()) {
                        zoneIdsList.add(zone.getZoneId());
                    }

                    startNewFragment(IrrigationRunZonesFragment.newInstance(mSelectedController, zoneIdsList, true), true);
                }
            });

            mStopAllWateringText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragmentDialog(IrrigationUtils.createStopWateringConfirmationDialog(getListenerTag(), 1,
                            mSelectedController.getId()));
                }
            });


        } else {
            // Users without write permission get no property listeners, so the arrows on the
            // standby and rain delay rows are hidden.
            ImageView standbyRowArrow = (ImageView) mStandbyPropertyRow.findViewById(R.id.controller_property_arrow_right);
            standbyRowArrow.setVisibility(View.GONE);
            ImageView rainDelayRowArrow = (ImageView) mRainDelayPropertyRow.findViewById(R.id.controller_property_arrow_right);
            rainDelayRowArrow.setVisibility(View.GONE);
        }

        // Each tab button clears the other tab's wrappers and stops the registered animations. It
        // sets mSelectedTab before drawing so that getPollingIds and doHandlePollingStarted follow
        // the new tab.
        mZonesListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduleViewItems.clear();
                stopAnimations(false);
                mSelectedTab = 0;
                switchToZonesTab();
            }
        });

        mSchedulesListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZoneViewItems.clear();
                stopAnimations(false);
                mSelectedTab = 1;
                switchToSchedulesTab();
            }
        });

        mHandler = new Handler();

        // The adapter gets the same list instance that updateControllersList refills.
        // updateSpinner later sends the activity a copy of it.
        getAlarmActivity().setSpinnerAdapter(new IrrigationControllerListAdapter((MainActivity) getActivity(),
                R.layout.irrigation_controller_list_item, mIrrigationControllers, true));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saved value is read back in onCreateView.
        outState.putInt("SELECTED_TAB", mSelectedTab);
    }

    /**
     * A blank IrrigationControllerItem replaces the selection so that code reading
     * mSelectedController, such as isPolling in onStart, does not meet null. The whole swipe
     * layout is hidden in favour of the no-controllers text.
     */
    private void showNoControllersState() {
        mSelectedController = new IrrigationControllerItem();
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mNoControllersText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {

        // The cache is applied before super.onStart, so the screen is filled or shows the loading
        // bar before the base class's own start work.
        GetIrrigationDetailsResponse cachedResponse = getCachedResponse(GetIrrigationDetailsResponse.class);
        if (cachedResponse != null) {

            // An empty controller list shows the no-controllers state instead, because updateUI
            // indexes into the list.
            if (cachedResponse.getIrrigationControllerList().size() > 0) {
                updateControllersList(cachedResponse);
                updateUI();
            } else {
                showNoControllersState();
            }

            hideLoadingBar();

        } else
            showLoadingBar();

        super.onStart();
        // A refresh runs only when the cache is due, and only when there is no selection yet or
        // nothing is polling. The null check comes first, so isPolling never reads a null
        // controller.
        if ((mSelectedController == null || !isPolling()) && shouldRefreshCachedResponse(GetIrrigationDetailsResponse.class)) {
            doRefresh();
        }
    }

    /**
     * Refills the shared list in place, keeps the activity's selected index inside its bounds and
     * pushes both to the spinner.
     */
    private void updateControllersList(GetIrrigationDetailsResponse response) {
        mIrrigationControllers.clear();
        mIrrigationControllers.addAll(response.getIrrigationControllerList());
        // A selection past the end of a shorter list falls back to the first controller.
        if (((MainActivity) getActivity()).getSelectedIndex(IrrigationControllerItem.class) >= mIrrigationControllers.size()) {
            ((MainActivity) getActivity()).setSelectedIndex(IrrigationControllerItem.class, 0);
        }
        // updateSpinner runs after the index correction, so the spinner never receives an index
        // past the list's end.
        updateSpinner();
    }

    /**
     * Must only run with a non-empty controller list. It draws the property rows first and then
     * the current tab. Offline dimming is applied last, so it overrides the enabled state that the
     * row code set on the three property rows and the list container.
     */
    private void updateUI() {

        // The activity holds the spinner index, kept within the controller list by
        // updateControllersList.
        mSelectedController = mIrrigationControllers.get(((MainActivity) getActivity())
                .getSelectedIndex(IrrigationControllerItem.class));

        updateBrandLogo();
        updateScheduleTab();
        updateStandby();
        updateRainDelay();
        updateSeasonalAdjust();

        if (mSelectedTab == 0)
            switchToZonesTab();
        else
            switchToSchedulesTab();

        if (isControllerOffline())
            disableViews(mStandbyPropertyRow, mRainDelayPropertyRow, mSeasonalAdjustPropertyRow, mZonesListContainer);
        else
            enableViews(mStandbyPropertyRow, mRainDelayPropertyRow, mSeasonalAdjustPropertyRow, mZonesListContainer);

        clearRefreshing();
    }

    /**
     * Only the single brand constant handled in the switch shows a logo. Every other brand value
     * hides the image.
     */
    private void updateBrandLogo() {
        switch (mSelectedController.getIrrigationBrandEnum()) {
            case RAINBIRD:
                mBrandLogo.setVisibility(View.VISIBLE);
                mBrandLogo.setImageResource(R.drawable.logo_rainbird);
                break;

            default:
                mBrandLogo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * When the controller does not support schedules, the whole tab bar is hidden. Otherwise both
     * tabs are shown and the schedules tab is labelled by the alias.
     */
    private void updateScheduleTab() {
        if (mSelectedController.isSupportsControllerSchedules()) {
            mZoneScheduleTabLayout.setVisibility(View.VISIBLE);
            mSchedulesListButton.setVisibility(View.VISIBLE);
            updateScheduleAlias();
        } else {
            mZoneScheduleTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The PROGRAM alias labels the tab as programs, and every other alias labels it as schedules.
     */
    private void updateScheduleAlias() {
        switch (mSelectedController.getScheduleAliasEnum()) {
            case PROGRAM:
                mSchedulesListButton.setText(getString(R.string.irrigation_title_programs));
                break;

            default:
                mSchedulesListButton.setText(getString(R.string.irrigation_title_schedules));
                break;
        }
    }

    /**
     * Hides the row when remote status is unsupported. Otherwise it shows the cached status, or
     * the desired status while a standby request polls. The polling manager's value 0 is treated
     * as no desired state.
     */
    private void updateStandby() {
        if (!mSelectedController.isSupportsRemoteControlStatus()) {
            mStandbyPropertyRow.setVisibility(View.GONE);
        } else {

            mStandbyPropertyRow.setVisibility(View.VISIBLE);
            int controllerStatus = mSelectedController.getControllerStatus();

            // While polling, the progress bar cross-fades in over the icon. For example, with a
            // cached status of 3 and a desired status of 30, the row already shows the standby
            // text.
            if (IrrigationUtils.isPollingForStandby(mSelectedController.getId())) {
                IrrigationUtils.crossFadeAnimation(mStandbyIcon, mStandbyProgressBar);
                // use desired showIrrigationState if polling. otherwise use cached value
                int desiredControllerStatus = getApplicationInstance().getUberPollingManager().getDesiredIrrigationControllerState(mSelectedController.getId());
                if (desiredControllerStatus != 0) {
                    controllerStatus = desiredControllerStatus;
                }
            } else {
                IrrigationUtils.crossFadeAnimation(mStandbyProgressBar, mStandbyIcon);
            }

            // Status 30 shows the power icon in yellow with the standby text, and 3 shows it in
            // gray with the online text. Any other value, including 13, which isControllerOffline
            // tests for, shows the wifi-off icon with the offline text.
            if (controllerStatus == 30) {
                mStandbyIcon.setImageResource(R.drawable.icn_power);
                setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.system_online_yellow));
                mStandbyText.setText(R.string.irrigation_standby_mode);

            } else if (controllerStatus == 3) {

                mStandbyIcon.setImageResource(R.drawable.icn_power);
                setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
                mStandbyText.setText(R.string.irrigation_online);

            } else {

                mStandbyIcon.setImageResource(R.drawable.icn_wifi_off);
                setGlyphTintColor(mStandbyIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
                mStandbyText.setText(R.string.irrigation_offline);
            }
        }
    }

    /**
     * Builds the text from the cached delay end time or the no-delay text. A rain-delay request
     * that is still polling replaces it with the desired duration, counted from today.
     */
    private void updateRainDelay() {
        if (!mSelectedController.isSupportsRainDelay()) {
            mRainDelayPropertyRow.setVisibility(View.GONE);
        } else {
            mRainDelayPropertyRow.setVisibility(View.VISIBLE);

            String rainDelayString;

            if (mSelectedController.isRainDelayEnabled()) {
                int rainDelayDays = mSelectedController.getRainDelayDuration() / 86400;
                rainDelayString = IrrigationUtils.getRainDelayExpiryText(getContext(),
                        mSelectedController.getRainDelayEndTimeUtcParsed(),
                        mSelectedController.isShowRainDelayDaysOnly());
                setGlyphTintColor(mRainDelayIcon, ContextCompat.getColor(getContext(), R.color.active_blue));
            } else {
                setGlyphTintColor(mRainDelayIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
                rainDelayString = getString(R.string.irrigation_no_rain_delay);
            }

            // While polling, a positive desired duration is rebuilt in whole days from now. For
            // example, 259200 s gives 3, which is passed to getFutureDate(3). A desired value of 0
            // shows no delay, and a negative one keeps the cached text.
            if (IrrigationUtils.isPollingForRainDelay(mSelectedController.getId())) {
                IrrigationUtils.crossFadeAnimation(mRainDelayIcon, mRainDelayProgressBar);
                // use desired showIrrigationState if polling. otherwise use cached value
                int desiredIrrigationRainDelayDuration = getApplicationInstance().getUberPollingManager().getDesiredIrrigationRainDelayDuration(mSelectedController.getId());

                if (desiredIrrigationRainDelayDuration > 0) {

                    int rainDelayDays = desiredIrrigationRainDelayDuration / 86400;
                    rainDelayString = IrrigationUtils.getRainDelayExpiryText(getContext(),
                            AlarmDateUtils.getFutureDate(rainDelayDays),
                            mSelectedController.isShowRainDelayDaysOnly());

                } else if (desiredIrrigationRainDelayDuration == 0) {
                    rainDelayString = getString(R.string.irrigation_no_rain_delay);
                }

            } else {
                IrrigationUtils.crossFadeAnimation(mRainDelayProgressBar, mRainDelayIcon);
            }

            mRainDelayText.setText(rainDelayString);
        }
    }

    /**
     * Hides the row when unsupported. A disabled adjustment or a value of 0 shows the
     * no-adjustment text. Positive and negative percentages each get their own format string.
     */
    private void updateSeasonalAdjust() {
        if (!mSelectedController.isSupportsSeasonalAdjustment()) {
            mSeasonalAdjustPropertyRow.setVisibility(View.GONE);
        } else {

            mSeasonalAdjustPropertyRow.setVisibility(View.VISIBLE);
            int seasonalAdjustPercentage = mSelectedController.getSeasonalAdjustmentPercentage();

            if (!mSelectedController.isSeasonalAdjustmentEnabled() || seasonalAdjustPercentage == 0) { // if seasonal adjust is 0 -> means we don't have it enabled
                setGlyphTintColor(mSeasonalAdjustIcon, ContextCompat.getColor(getContext(), R.color.icon_dark_gray));
                mSeasonalAdjustText.setText(R.string.irrigation_no_seasonal_adjust);
            } else {

                setGlyphTintColor(mSeasonalAdjustIcon, ContextCompat.getColor(getContext(), R.color.active_blue));
                String seasonalAdjustText;

                if (seasonalAdjustPercentage > 0) {
                    // The signed percentage is passed as is. For example, -20 is formatted with
                    // its sign by the negative format string.
                    seasonalAdjustText = String.format(getActivity().getString(R.string.irrigation_positive_seasonal_adjust), seasonalAdjustPercentage);

                } else
                    seasonalAdjustText = String.format(getActivity().getString(R.string.irrigation_negative_seasonal_adjust), seasonalAdjustPercentage);

                mSeasonalAdjustText.setText(seasonalAdjustText);
            }
        }
    }

    /**
     * Runs when polling for a property request starts. The extras name the request class and the
     * controller id. Events for other controllers are ignored, and for the selected one only the
     * affected part is redrawn.
     */
    @Override
    public void doHandlePollingStarted(Bundle extraData) {

        String propertyRequestClass = extraData.getString("PROPERTY_REQUEST_CLASS");
        if (propertyRequestClass != null) {
            int pollingId = extraData.getInt("COMPLETED_ID");

            if (pollingId == mSelectedController.getId()) {

                if (propertyRequestClass.equals(TurnOnOffIrrigationControllerRequest.class.getCanonicalName())) {
                    updateStandby();
                } else if (propertyRequestClass.equals(SetIrrigationRainDelayRequest.class.getCanonicalName())) {
                    updateRainDelay();
                } else if ((propertyRequestClass.equals(StopIrrigationWateringRequest.class.getCanonicalName()) ||
                        propertyRequestClass.equals(TurnOnIrrigationZonesRequest.class.getCanonicalName())) && mSelectedTab == 0) {
                    updateZonesUI();
                } else if ((propertyRequestClass.equals(StopIrrigationWateringRequest.class.getCanonicalName()) ||
                        propertyRequestClass.equals(StartIrrigationScheduleRequest.class.getCanonicalName())) &&
                        mSelectedTab == 1) {
                    updateSchedulesUI();
                }

                // Runs after any redraw for the selected controller, so rows rebuilt by the update
                // get their pulse animations back.
                startAnimations();
            }
        }
    }

    @Override
    public Set<Integer> getPollingIds() {
        Set<Integer> pollingIds = new HashSet<>();

        if (mSelectedTab == 0) {
            if (getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(mSelectedController.getId()) != null) {
                pollingIds.addAll(getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(mSelectedController.getId()));
            }
        } else if (mSelectedTab == 1) {
            String scheduleId = getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().get(mSelectedController.getId());
            if (scheduleId != null) {
                pollingIds.add(IrrigationUtils.getScheduleAnimId(mSelectedController, scheduleId));
            }
        }

        return pollingIds;
    }

    @Override
    public boolean isPolling() {
        return IrrigationUtils.isPollingForStandby(mSelectedController.getId()) ||
                IrrigationUtils.isPollingForRainDelay(mSelectedController.getId()) ||
                IrrigationUtils.isPollingForStopWatering(mSelectedController.getId()) ||
                IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId());
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean hasSpinner() {
        // The spinner appears only with two or more controllers. hasTitle returns the opposite, so
        // the toolbar shows either the spinner or the title.
        return mIrrigationControllers.size() > 1;
    }

    /**
     * Sends the activity a copy of the list with the current index, then has it re-read this
     * fragment's properties, because hasSpinner and hasTitle change when the count crosses one.
     */
    private void updateSpinner() {
        getAlarmActivity()
                .updateSpinner(new ArrayList<>(mIrrigationControllers),
                        ((MainActivity) getActivity()).getSelectedIndex(IrrigationControllerItem.class));

        getAlarmActivity().updateForFragmentProperties(this);
    }

    @Override
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedSpinnerItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private void updateSelectedSpinnerItem(int position) {
        // Skip over first time because when this fragment loads, the spinner
        // automatically fires this method.
        if (mFirstTime) {
            // After the first callback, the new index is stored in the activity before updateUI
            // runs, because updateUI reads the selection back from the activity.
            mFirstTime = false;
        } else {

            ((MainActivity) getActivity()).setSelectedIndex(IrrigationControllerItem.class, position);

            mSelectedController = mIrrigationControllers.get(position);

            // Clearing both wrapper lists makes the next tab draw rebuild its rows for the new
            // controller instead of matching ids from the old one.
            mZoneViewItems.clear();
            mScheduleViewItems.clear();

            stopAnimations(false);
            updateUI();
        }
    }

    @Override
    public boolean hasTitle() {
        return !hasSpinner();
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_irrigation;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new IrrigationPermissionsChecker();
    }

    /**
     * Queues one details request for all of the customer's controllers. Nothing is queued when the
     * selected customer id is -1.
     */
    @Override
    public void doRefresh() {

        final int selectedCustomerId = getSelectedCustomerId();
        if (selectedCustomerId != -1) {

            ArrayList<Integer> controllerIds = new ArrayList<>();
            Bundle extraData = new Bundle();

            // COMPLETED_IDS carries the selected controller's id so that doHandleUpdate knows the
            // response covers it. With an empty list, no ids are sent, and doHandleUpdate then
            // skips updateUI.
            if (mIrrigationControllers.size() > 0) {
                controllerIds.add(mIrrigationControllers
                        .get(((MainActivity) getActivity()).getSelectedIndex(IrrigationControllerItem.class))
                        .getId());
                extraData.putIntegerArrayList("COMPLETED_IDS", controllerIds);
            }

            GetIrrigationDetailsRequest request = new GetIrrigationDetailsRequest(selectedCustomerId);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(), extraData));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        if (response instanceof GetIrrigationDetailsResponse) { // if the response is wrong then nothing happens. we want to wait to receive the correct response

            GetIrrigationDetailsResponse theResponse = (GetIrrigationDetailsResponse) response;

            // The list and spinner are updated before the emptiness check, so the spinner also
            // reflects a customer who now has no controllers.
            updateControllersList(theResponse);

            ArrayList<Integer> updatedIds = extraData.getIntegerArrayList("COMPLETED_IDS");

            if (mIrrigationControllers.size() == 0) {
                showNoControllersState();
            } else {
                // The screen is redrawn only when the request was tagged with the id of the
                // controller that is selected now.
                if (updatedIds != null && updatedIds.contains(mSelectedController.getId()))
                    updateUI();

                hideLoadingBar();

                // Each handled response posts the next delayed refresh, which keeps this refresh
                // cycle going while the fragment is started.
                scheduleRefresh();
            }
        }
    }


    /**
     * Asks IrrigationUtils for a delay based on the current UTC time in milliseconds and the
     * controller list. A delay of zero or less posts nothing. When the delay expires, the refresh
     * is skipped if a request is still polling.
     */
    private void scheduleRefresh() {
        if (!mIrrigationControllers.isEmpty()) {

            long delay = IrrigationUtils.determineRefreshDelay(AlarmDateUtils.getCurrentTimeUtc().getTime(), mIrrigationControllers);

            if (delay > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPolling())
                            doRefresh();
                    }
                }, delay);
            }
        }
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only results of details requests reach doHandleUpdate.
        return GetIrrigationDetailsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mAnimator != null) {
            // Cancelling an Animator also calls onAnimationEnd on its listeners, so the zone row
            // that owns this wheel switches to the finished-watering text.
            mAnimator.cancel();
            mAnimator = null;
        }

        // Removes every pending delayed refresh, so none runs while the fragment is stopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {

                    Bundle args = intent.getBundleExtra("extra_args");
                    int controllerId = args.getInt("CONTROLLER_ID");

                    // The controller id comes from the dialog's arguments rather than the current
                    // selection, so the request targets the controller the dialog was opened for.
                    StopIrrigationWateringRequest request = new StopIrrigationWateringRequest(getSelectedCustomerId(), controllerId);
                    request.setListener(new StopIrrigationWateringRequestListener(request, getApplicationInstance(), controllerId, "Feature Screen"));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                }

                break;

            case STANDBY_DIALOG_ID:
                if (resultCode == 1) {
                    Bundle args = intent.getBundleExtra("extra_args");
                    int selectedControllerId = args.getInt("CONTROLLER_ID");
                    boolean selectedStandbyMode = args.getBoolean("STANDBY_MODE");
                    // The standby flag maps to status 30 and its absence to 3. No request is sent
                    // when that already equals the effective status, for example when confirming
                    // standby while a standby request is still polling.
                    int desiredStatus = selectedStandbyMode ? 30 : 3;

                    if (desiredStatus != getControllerStatus()) {
                        TurnOnOffIrrigationControllerRequest request = new TurnOnOffIrrigationControllerRequest(getSelectedCustomerId(), selectedControllerId, desiredStatus);
                        request.setListener(new TurnOnOffIrrigationControllerRequestListener(request, getApplicationInstance(), selectedControllerId, desiredStatus, "Feature Screen"));
                        getApplicationInstance().getRequestProcessor().queueRequest(request);
                        showProgressIndicator(false);
                    }
                }

                break;

            case SELECT_RAIN_DELAY_DIALOG_ID:
                if (resultCode == 1) {

                    Bundle args = intent.getBundleExtra("extra_args");

                    int selectedControllerId = args.getInt("CONTROLLER_ID");
                    int selectedRainDelayDays = args.getInt("selected_single_choice_item");
                    // Days become seconds, so a choice of 3 days sends 259200 s. The -1 check
                    // after the multiplication skips the request when no item was chosen.
                    int selectedDurationInSeconds = selectedRainDelayDays * 86400;

                    if (selectedRainDelayDays != -1) {
                        SetIrrigationRainDelayRequest request = new SetIrrigationRainDelayRequest(getSelectedCustomerId(), selectedControllerId, selectedDurationInSeconds);
                        request.setListener(new SetIrrigationRainDelayRequestListener(request, getApplicationInstance(), selectedControllerId, selectedDurationInSeconds, "Feature Screen"));
                        getApplicationInstance().getRequestProcessor().queueRequest(request);
                        showProgressIndicator(false);

                    }
                }

                break;

            case START_SCHEDULE_CONFIRMATION_DIALOG_ID:
                if (resultCode == 1) {

                    Bundle args = intent.getBundleExtra("extra_args");
                    int selectedControllerId = args.getInt("CONTROLLER_ID");
                    String selectedScheduleId = args.getString("SCHEDULE_ID");

                    // A null or empty schedule id sends no request.
                    if (!StringUtils.isNullOrEmpty(selectedScheduleId)) {
                        StartIrrigationScheduleRequest request = new StartIrrigationScheduleRequest(getSelectedCustomerId(), selectedControllerId, selectedScheduleId);
                        request.setListener(new StartIrrigationScheduleRequestListener(request, getApplicationInstance(), selectedControllerId, selectedScheduleId, "Feature Screen"));
                        getApplicationInstance().getRequestProcessor().queueRequest(request);
                        showProgressIndicator(false);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Draws the zone rows before moving the indicator. switchToSchedulesTab follows the same order
     * for schedules.
     */
    private void switchToZonesTab() {
        updateZonesUI();
        mZonesTabIndicator.setVisibility(View.VISIBLE);
        mSchedulesTabIndicator.setVisibility(View.INVISIBLE);
    }

    private void switchToSchedulesTab() {
        updateSchedulesUI();
        mZonesTabIndicator.setVisibility(View.INVISIBLE);
        mSchedulesTabIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Sets 0.4 alpha and disables each view. setEnabled on a ViewGroup does not reach its
     * children, so for a container this mainly dims it.
     */
    private void disableViews(View... views) {

        for (View v : views) {
            v.setAlpha(0.4f);
            v.setEnabled(false);
        }
    }

    /**
     * Undoes disableViews by restoring full alpha and the enabled flag, again without touching
     * children.
     */
    private void enableViews(View... views) {

        for (View v : views) {
            v.setAlpha(1f);
            v.setEnabled(true);
        }
    }

    /**
     * Sets up the water-all row and the stop-watering text. It then rebuilds the zone rows when
     * the count differs from the current wrappers, or refreshes each wrapper in place by matching
     * zone ids.
     */
    private void updateZonesUI() {

        // The water-all row appears only for writers on controllers that can start several zones
        // at once. Whether it can be tapped is decided by shouldEnableWaterAllZonesRow.
        if (hasWritePermission(PermissionEnum.VIEW_CONTROL_IRRIGATION) && mSelectedController.isSupportsStartMultipleZones()) {
            mWaterAllZonesRow.setVisibility(View.VISIBLE);

            if (shouldEnableWaterAllZonesRow())
                enableViews(mWaterAllZonesRow);
            else
                disableViews(mWaterAllZonesRow);

        } else
            mWaterAllZonesRow.setVisibility(View.GONE);

        mNoItemsText.setVisibility(View.GONE);

        updateStopWateringText();

        ArrayList<IrrigationZoneItem> zones = mSelectedController.getZones();

        if (zones != null && !zones.isEmpty()) {

            boolean countChanged;
            mNoItemsText.setVisibility(View.GONE);

            countChanged = !(zones.size() == mZoneViewItems.size());

            // Rebuilding removes every row and wrapper and stops the animations, so each new
            // ZoneViewItem registers and starts its own pulse.
            if (countChanged) {

                mZonesListContainer.removeAllViews();
                mZoneViewItems.clear();
                stopAnimations();

                for (IrrigationZoneItem zoneItem : zones) {
                    // If the counts are different, it is simpler (and more efficient) to rebuild the entire list.
                    ZoneViewItem zoneViewItem = new ZoneViewItem(zoneItem);
                    mZoneViewItems.add(zoneViewItem);
                    mZonesListContainer.addView(zoneViewItem.getRow());
                }
            } else {

                // counts are the same so we can just update the existing zone items without removing them
                for (ZoneViewItem zoneViewItem : mZoneViewItems) {

                    // The inner loop stops at the first zone with the same id. A wrapper whose id
                    // is missing from the reload keeps its old content.
                    for (IrrigationZoneItem zoneItem : zones) {

                        // match each existing view to its reloaded zone item by id
                        if (zoneViewItem.getZoneItem().getZoneId() == zoneItem.getZoneId()) {
                            zoneViewItem.refreshView(zoneItem);
                            break;
                        }
                    }
                }
            }

        } else {
            // With no zones, the list is emptied and the water-all row is hidden, even when it was
            // shown above.
            mZonesListContainer.removeAllViews();
            mNoItemsText.setText(R.string.irrigation_no_zones);
            mNoItemsText.setVisibility(View.VISIBLE);
            mWaterAllZonesRow.setVisibility(View.GONE);
        }
    }

    private boolean shouldEnableWaterAllZonesRow() {
        // Water-all is enabled only when no child zone is watering, no zone turn-on is polling,
        // the controller is online and no schedule start is polling.
        return !mSelectedController.isChildZoneWatering() &&
                !IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId()) &&
                !isControllerOffline() &&
                !IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId());
    }

    /**
     * Chooses the stop-watering text's state in priority order. Offline hides it, and watering
     * with stop support shows a tappable stop action. Zone or schedule starts that are polling
     * show a disabled starting label, a stop that is polling shows a disabled stopping label, and
     * otherwise the text is hidden.
     */
    private void updateStopWateringText() {

        if (isControllerOffline()) {
            IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
            return;
        }

        // Watering with a stop still polling falls through to the stopping branch below, so the
        // text cannot be tapped twice.
        if (mSelectedController.isChildZoneWatering() && !IrrigationUtils.isPollingForStopWatering(mSelectedController.getId())) {

            if (mSelectedController.isSupportsStopAllWatering()) {
                IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
                mStopAllWateringText.setEnabled(true);
                mStopAllWateringText.setText(R.string.irrigation_stop_watering);
            } else {
                IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
            }

        } else if (IrrigationUtils.isPollingForTurnOnZones(mSelectedController.getId()) ||
                IrrigationUtils.isAnySchedulePollingForStart(mSelectedController.getId())) {
            IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
            mStopAllWateringText.setText(R.string.irrigation_starting);
            mStopAllWateringText.setEnabled(false);

        } else if (IrrigationUtils.isPollingForStopWatering(mSelectedController.getId())) {
            IrrigationUtils.fadeInToVisibleAnimation(mStopAllWateringText);
            mStopAllWateringText.setText(R.string.irrigation_stopping);
            mStopAllWateringText.setEnabled(false);

        } else {
            IrrigationUtils.fadeOutToGoneAnimation(mStopAllWateringText);
        }
    }

    /**
     * The water-all row never appears on this tab. Rows are rebuilt or refreshed with the same
     * count rule as the zones tab, and schedule ids are matched with equals because they are
     * strings.
     */
    private void updateSchedulesUI() {
        mWaterAllZonesRow.setVisibility(View.GONE);

        updateStopWateringText();

        ArrayList<IrrigationScheduleItem> schedules = mSelectedController.getSchedules();
        if (schedules != null && !schedules.isEmpty()) {

            mNoItemsText.setVisibility(View.GONE);

            final boolean countChanged = schedules.size() != mScheduleViewItems.size();

            if (countChanged) {

                mZonesListContainer.removeAllViews();
                mScheduleViewItems.clear();

                for (IrrigationScheduleItem scheduleItem : schedules) {
                    // If the counts are different, it is simpler (and more efficient) to rebuild the entire list.
                    ScheduleViewItem scheduleViewItem = new ScheduleViewItem(scheduleItem);
                    mScheduleViewItems.add(scheduleViewItem);
                    mZonesListContainer.addView(scheduleViewItem.getRow());
                }
            } else {
                // Counts are the same so we can just update the existing schedule items without removing them
                for (ScheduleViewItem scheduleViewItem : mScheduleViewItems) {

                    for (IrrigationScheduleItem scheduleItem : schedules) {

                        // match each existing view to its reloaded schedule item by id
                        if (scheduleViewItem.getScheduleItem().getScheduleId().equals(scheduleItem.getScheduleId())) {
                            scheduleViewItem.refreshView(scheduleItem);
                            break;
                        }
                    }
                }
            }

        } else {
            String noSchedulesString;

            // The empty-list text follows the same alias rule as the tab label.
            switch (mSelectedController.getScheduleAliasEnum()) {
                case PROGRAM:
                    noSchedulesString = getString(R.string.irrigation_no_programs);
                    break;

                default:
                    noSchedulesString = getString(R.string.irrigation_no_schedules);
                    break;
            }

            mZonesListContainer.removeAllViews();
            mNoItemsText.setText(noSchedulesString);
            mNoItemsText.setVisibility(View.VISIBLE);
        }
    }

    private boolean isControllerOffline() {
        // Reads only the cached status, so a standby request that is still polling does not change
        // this result.
        return mSelectedController.getControllerStatus() == 13;
    }

    /**
     * Returns the effective status: the cached value, or the desired one while a standby request
     * polls and the polling manager reports a non-zero value.
     */
    private int getControllerStatus() {
        int controllerStatus = mSelectedController.getControllerStatus();

        if (IrrigationUtils.isPollingForStandby(mSelectedController.getId())) {
            int desiredControllerStatus = getApplicationInstance().getUberPollingManager().getDesiredIrrigationControllerState(mSelectedController.getId());
            if (desiredControllerStatus != 0) {
                controllerStatus = desiredControllerStatus;
            }
        }

        return controllerStatus;
    }

    private AlarmDialogFragmentNew createStandbyConfirmationDialog(boolean standbyMode) {
        // The result returns under STANDBY_DIALOG_ID with the controller id and the chosen standby
        // flag in its arguments.
        return IrrigationStandbyDialog.newInstance(getListenerTag(), STANDBY_DIALOG_ID, mSelectedController.getId(), standbyMode);
    }

    private AlarmDialogFragmentNew createSelectRainDelayDurationDialog(int maxDays, int currentRainDelay) {
        // The dialog gets the maximum and current delay in whole days, plus the days-only display
        // flag used for the rain delay text.
        return IrrigationSelectRainDelayDurationDialog.newInstance(getListenerTag(), SELECT_RAIN_DELAY_DIALOG_ID,
                mSelectedController.getId(), maxDays,
                currentRainDelay, mSelectedController.isShowRainDelayDaysOnly());
    }

    private int convertSecondsToDays(int seconds) {
        // Integer division truncates to whole days, so 100000 s gives 1 and anything under 86400 s
        // gives 0.
        return seconds / 86400;
    }
}
