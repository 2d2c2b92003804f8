/*
 * Shows and edits one thermostat's weekly schedule. The edit state lives in the
 * ThermostatScheduleManager singleton, which the factory clears so each session starts fresh. The
 * schedule is loaded from the cached response, or requested from the server when that cache is
 * stale. The response comes back through doHandleUpdate, and completeScheduleLoad then passes the
 * manager's data to ThermostatScheduleView. Edits arrive as local broadcasts that update the
 * manager. Tapping a temperature bar or the settings button opens a child fragment that works on
 * the same manager, and the scroll position is kept so the view can return to it. Saving sends the
 * manager's sendable list; on success the cache and the manager are cleared and the fragment
 * finishes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.ScheduleTutorialActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatViewChangeSchedulesPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.HorizontalBarContainer;
import com.lorvirio.alarmmobile.android.view.ThermostatScheduleView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetThermostatSchedulesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatSchedulesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

public class ThermostatEditSchedulesNewFragment extends AlarmFragment {

    private RelativeLayout mProgressBar;
    private FrameLayout mSaveButton;
    private ThermostatScheduleView mScheduleView;
    private ProgressBar mSaveButtonProgress;
    private TextView mSaveButtonText;
    private ThermostatScheduleManager mManager;
    private View mView;

    private int mThermostatTemperatureMode;
    private int mTemperatureUnits;
    private int mSelectedThermostatId;

    private double mSetpointStep;

    /**
     * True when the user lacks write permission for basic schedules. Passed to the schedule view
     * so it refuses edits.
     */
    private boolean mReadOnly;
    private boolean mSupportsCustomSetpointInSchedules;

    /**
     * Horizontal scroll of the schedule view. It is captured before a child fragment opens and
     * kept across recreation, then reapplied in completeScheduleLoad; it starts at 0.
     */
    private int mScrollPosition = 0;

    public static ThermostatEditSchedulesNewFragment getFragment(final int thermostatId,
                                                                 int temperatureMode,
                                                                 int temperatureUnits,
                                                                 double stepSize,
                                                                 boolean supportsCustomSetpointInSchedules) {


        final ThermostatEditSchedulesNewFragment frag = new ThermostatEditSchedulesNewFragment();


        final Bundle args = new Bundle();
        args.putInt("SELECTED_THERMOSTAT_ID", thermostatId);
        // This key must be spelled exactly as in the read in onCreateView, or the mode falls back
        // to its default of 1.
        args.putInt("THERMOSTAT_TEMERATURE_MODE", temperatureMode);
        args.putInt("THERMOSTAT_TEMPERATURE_UNITS", temperatureUnits);
        args.putDouble("THERMOSTAT_SETPOINT_STEP", stepSize);
        args.putBoolean("SUPPORTS_CUSTOM_SETPOINT_IN_SCHEDULES", supportsCustomSetpointInSchedules);

        frag.setArguments(args);

        // Clearing here means a newly created fragment never reuses edits left in the singleton by
        // an earlier session, so onStart loads the schedule again.
        ThermostatScheduleManager.clear();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReadOnly = !hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
        // The receivers are registered in onCreate and unregistered in onDestroy. This keeps them
        // alive while a child fragment is on top, so edits broadcast from there still reach the
        // manager.
        registerReceivers();
    }

    
    /**
     * A tap on a temperature bar opens the modes screen for that day and box; if the extras are
     * missing, both default to 0.
     */
    private BroadcastReceiver tempBarClickedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Edit Setpoint Temp");
            final int day = intent.getIntExtra("EXTRA_DAY", 0);
            final int box = intent.getIntExtra("EXTRA_BOX", 0);
            startModesFragment(day, box);
        }
    };

    private BroadcastReceiver scrolledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The schedule view is hidden in completeScheduleLoad and shown only once it reports
            // that it has scrolled, so the user does not see it jump to the restored position.
            mScheduleView.setVisibility(View.VISIBLE);
        }
    };
    private BroadcastReceiver endTimeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Edit RTS Schedule");
            final int day = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_DAY, 0);
            final int box = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_BOX, 0);
            final int increments = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_INCREMENTS, 0);
            // A day of -1 marks an event that belongs to no day and is ignored. A missing day
            // extra reads as 0 and is applied.
            if (day != -1)
                mManager.updateEndTime(day, box, increments);
        }
    };

    private BroadcastReceiver modeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Edit Setpoint Mode");

            final int mode = intent.getIntExtra("EXTRA_MODE", 0);
            final int day = intent.getIntExtra("EXTRA_DAY", 0);
            final int box = intent.getIntExtra("EXTRA_BOX", 0);
            // Writes the chosen mode into the manager for one day and box. The schedule view picks
            // it up when completeScheduleLoad runs again on return.
            mManager.setMode(day, box, mode);
        }
    };

    private void registerReceivers() {
        LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(endTimeChangedReceiver, new IntentFilter("END_TIME"));
        LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(modeChangedReceiver, new IntentFilter("CHANGE_MODE"));
        LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(tempBarClickedReceiver, new IntentFilter("LAUNCH_MODE_FRAGMENT"));
        LocalBroadcastManager.getInstance(getAlarmActivity()).registerReceiver(scrolledReceiver, new IntentFilter("TEMP_BARS_SCROLLED"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(endTimeChangedReceiver);
        LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(modeChangedReceiver);
        LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(tempBarClickedReceiver);
        LocalBroadcastManager.getInstance(getAlarmActivity()).unregisterReceiver(scrolledReceiver);
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        // mScheduleView is assigned only once a schedule load completes, so it is still null if
        // the fragment is destroyed before that.
        if (mScheduleView != null) mScheduleView.unregisterReceivers();
        getAlarmActivity().refreshBranding();
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.thermostat_edit_schedules_layout, container, false);

        mManager = ThermostatScheduleManager.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            mSelectedThermostatId = args.getInt("SELECTED_THERMOSTAT_ID");
            // Missing arguments fall back to mode 1, units 0, step 1.0 and no custom setpoints.
            mThermostatTemperatureMode = args.getInt("THERMOSTAT_TEMERATURE_MODE", 1);
            mTemperatureUnits = args.getInt("THERMOSTAT_TEMPERATURE_UNITS", 0);
            mSetpointStep = args.getDouble("THERMOSTAT_SETPOINT_STEP", 1.0);
            mSupportsCustomSetpointInSchedules = args.getBoolean("SUPPORTS_CUSTOM_SETPOINT_IN_SCHEDULES", false);
        }

        if (savedInstanceState != null) {
            mScrollPosition = savedInstanceState.getInt("SCROLL_POSITION");
        }

        mProgressBar = (RelativeLayout) mView.findViewById(R.id.loading_panel);

        final ThermostatItem thermostat =  getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(mSelectedThermostatId);
        setActionBarText(thermostat.getThermostatName());

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Shows the tutorial activity on every start until the session marks it completed.
        if (!getApplicationInstance().getSessionInfoAdapter().isScheduleTutorialCompleted()) {
            startActivity(new Intent(getAlarmActivity(), ScheduleTutorialActivity.class));
        }

        // A network load happens only when the cache is stale and the manager holds nothing. A
        // loaded manager, for example on return from the settings or modes screen, keeps its
        // unsaved edits, and the cache is never applied over it. Otherwise the manager is filled
        // from the cache if needed and the view is built at once. When the request is sent, the
        // view is built later in handleGetThermostatSchedulesResponse.
        if (shouldRefreshCachedResponse(GetThermostatSchedulesResponse.class) && !mManager.isScheduleLoaded()) {
            doRefresh();
        } else {
            if (!mManager.isScheduleLoaded()) {
                mManager.init(getCachedResponse(GetThermostatSchedulesResponse.class), mTemperatureUnits);
            }
            initLayout();
            completeScheduleLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("SCROLL_POSITION", mScrollPosition);
        super.onSaveInstanceState(outState);
    }

    private void initLayout() {
        // The spinner shown here is hidden again by updateUiReady inside completeScheduleLoad,
        // which onStart calls straight after.
        mProgressBar.setVisibility(View.VISIBLE);

        initSettingsButton();
        initSaveButton();

    }

    private void initSettingsButton() {
        ImageView mSettingsButton = (ImageView) mView.findViewById(R.id.edit_schedules_settings_glyph);

        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Open Settings");
                // Saves the scroll before the settings screen replaces this view, so
                // completeScheduleLoad can restore it on return.
                ThermostatEditSchedulesNewFragment.this.mScrollPosition = mScheduleView.getScrollPosition();
                ThermostatEditSchedulesNewFragment.this.startNewFragment(ThermostatEditScheduleSettingsFragment.getFragment(mSelectedThermostatId), true);
            }
        });
    }

    private void initSaveButton() {

        mSaveButton = (FrameLayout) mView.findViewById(R.id.edit_schedules_save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Done");
                // Sends the manager's whole edited schedule, not a difference. The reply arrives
                // through doHandleUpdate as a SetThermostatSchedulesResponse.
                SetThermostatSchedulesRequest request = new SetThermostatSchedulesRequest(ThermostatEditSchedulesNewFragment.this.getSelectedCustomerId(),
                        mSelectedThermostatId, mThermostatTemperatureMode, mManager.getSendableList());

                request.setListener(new BaseModelRequestListener(request, ThermostatEditSchedulesNewFragment.this.getApplicationInstance()));
                ThermostatEditSchedulesNewFragment.this.getApplicationInstance().getRequestProcessor().queueRequest(request);


                // Swaps the label for a spinner and disables the button, so it cannot be pressed
                // again until hideProgressSpinner runs on an error or the fragment finishes on
                // success.
                mSaveButtonText.setVisibility(View.GONE);
                mSaveButtonProgress.setVisibility(View.VISIBLE);
                mSaveButton.setEnabled(false);
            }
        });

        // These are looked up after the listener is set, which works because the listener uses
        // them only on a later click.
        mSaveButtonText = (TextView) mView.findViewById(R.id.edit_schedules_save_button_text);
        mSaveButtonProgress = (ProgressBar) mView.findViewById(R.id.edit_schedules_save_button_progress);

    }

    private void initCancelButton() {
        TextView mCancelButton = (TextView) mView.findViewById(R.id.edit_schedules_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Thermostats", "Schedule Screen", "Cancel");
                // Throws away every unsaved edit in the singleton before leaving; the cached
                // server response is left untouched.
                ThermostatScheduleManager.clear();
                ThermostatEditSchedulesNewFragment.this.finishFragment();
            }
        });
    }

    private void completeScheduleLoad() {
        updateUiReady();

        mScheduleView = (ThermostatScheduleView) mView.findViewById(R.id.schedule_view);
        // Kept invisible until scrolledReceiver sees the view report its scroll.
        mScheduleView.setVisibility(View.INVISIBLE);
        mScheduleView.setReadOnly(mReadOnly);
        // Only temperature mode 2 sets cold; any other mode, including the default 1, sets it
        // false.
        mScheduleView.setCold((mThermostatTemperatureMode == 2));
        mScheduleView.setSupportsCustomSetpoint((mSupportsCustomSetpointInSchedules));
        mScheduleView.setNumberOfSetpoints(mManager.getNumberOfSetpoints());
        mScheduleView.setSetpointStep(mSetpointStep);
        mScheduleView.setScheduleType(mManager.getScheduleType());
        // The layout settings are passed before the data and the scroll is applied last. This uses
        // the manager's current schedule type and setpoint count, so changes made on the settings
        // screen take effect here.
        mScheduleView.setResponse(mManager.getScheduleAsListOfList());
        mScheduleView.setScroll(mScrollPosition);
    }

    private void updateUiReady() {
        mProgressBar = (RelativeLayout) mView.findViewById(R.id.loading_panel);
        LinearLayout mFooterLayout = (LinearLayout) mView.findViewById(R.id.footer_layout);

        initSettingsButton();
        initSaveButton();
        initCancelButton();

        mProgressBar.setVisibility(View.GONE);
        mFooterLayout.setVisibility(View.VISIBLE);

        // Hides the editable buttons for read-only users, in addition to the read-only flag
        // already set on the schedule view.
        if (!hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES)) {
            mView.findViewById(R.id.edit_schedule_editable_buttons_layout).setVisibility(View.GONE);
        }
    }

    public void startModesFragment(int day, int box) {
        // Keeps the scroll position so it can be restored when the modes screen returns here.
        mScrollPosition = mScheduleView.getScrollPosition();
        startNewFragment(TemperatureModesFragment.getFragment(mSelectedThermostatId, mThermostatTemperatureMode, day, box, mSetpointStep), true);
    }

    @Override
    public void doRefresh() {
        // -1 means there is no valid selected customer
        final int customerId = getSelectedCustomerId();
        if (customerId != -1) {
            GetThermostatSchedulesRequest request = new GetThermostatSchedulesRequest(customerId, mSelectedThermostatId, mThermostatTemperatureMode);
            request.setListener(new BaseModelRequestListener(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    /**
     * Puts the save button back to its ready state so the user can try again after a failed save.
     */
    private void hideProgressSpinner() {
        mSaveButtonProgress.setVisibility(View.GONE);
        mSaveButtonText.setVisibility(View.VISIBLE);
        mSaveButton.setEnabled(true);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_thermostats;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ThermostatViewChangeSchedulesPermissionsChecker();
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares canonical class names, so this fragment receives updates only for the two
        // schedule requests it sends.
        return requestClass.equals(SetThermostatSchedulesRequest.class.getCanonicalName()) ||
                requestClass.equals(GetThermostatSchedulesRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // Both checks run, so a response of either class is sent to the matching handler, and any
        // other response is ignored.
        if (response instanceof SetThermostatSchedulesResponse) {
            handleSetThermostatSchedulesResponse((SetThermostatSchedulesResponse) response);
        }

        if (response instanceof GetThermostatSchedulesResponse) {
            handleGetThermostatSchedulesResponse((GetThermostatSchedulesResponse) response);
        }
    }

    private void handleSetThermostatSchedulesResponse(SetThermostatSchedulesResponse response) {
        if (!response.isHasError()) {
            // Clearing the cached schedule makes shouldRefreshCachedResponse trigger a fetch next
            // time. Clearing the manager drops the saved edits before leaving.
            clearCachedResponse(GetThermostatSchedulesResponse.class);
            ThermostatScheduleManager.clear();
            finishFragment();
        } else {
            // On error the edits stay in the manager, so only the button is restored and the
            // server's message is shown.
            hideProgressSpinner();
            showToastFromBackground(response.getErrorMessage());
        }
    }

    private void handleGetThermostatSchedulesResponse(GetThermostatSchedulesResponse response) {
        // Always re-initializes the manager from the new response, replacing anything it held,
        // then builds the footer and the schedule view.
        mManager.init(response, mTemperatureUnits);
        completeScheduleLoad();
    }
}
