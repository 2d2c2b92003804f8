/*
 * Builds the water screen from a GetWaterListResponse and lets the user switch between a control
 * view, with water valves and their open and close buttons, and a monitoring view, with sump pumps
 * and water sensors. onStart draws any cached response through updateUI and queues a
 * GetWaterListRequest when the cache needs refreshing. Later responses arrive through
 * doHandleUpdate, which also calls updateUI; updateUI picks the mode and calls switchToControlView
 * or switchToMonitoringView, and these rebuild the row lists. The open and close buttons open a
 * confirmation dialog carrying state 3 or 2. A result of 1 from that dialog makes onDialogFinished
 * queue an OpenCloseWaterValvesRequest for the checked valves. The flags mControlMode,
 * mMultipleWaterValvesMode and mWaterDevicesExist are shared across these methods, and the checked
 * valve rows are kept across recreation in the saved state.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.SumpPumpHelpDialogFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.WaterPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.OpenCloseWaterValvesRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SumpPumpItem;
import com.lorvirio.alarmmobile.android.webservice.response.WaterSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.WaterValveItem;

import java.util.ArrayList;
import java.util.Set;

public class WaterFragment extends AlarmFragment {
	
	/**
	 * The same key is read from saved instance state and from the fragment arguments, so a caller
	 * can open the screen in monitoring mode by putting false under it.
	 */
	private static final String STATE_CONTROL_MODE = "STATE_CONTROL_MODE";
    /**
     * Key for the boolean array of checked valve rows. Entry i belongs to row i of
     * mWaterValveViewItems, which follows the order of the response's valve list.
     */
    private static final String STATE_CHECKED_WATER_VALVES_LIST = "CHECKED_WATER_VALVES_LIST";
	
    private SwipeRefreshLayout mSwipeRefreshLayout;
	
    private TextView mWaterControlButton;
    private TextView mMonitoringButton;
    private TextView mNoWaterManagementText;
	private TextView mWaterSensorHeadingText;
    private LinearLayout mWaterSensorsLayout;
    private LinearLayout mSingleWaterValveLayout;
    private ImageView mSingleWaterValveImage;
    private TextView mSingleWaterValveName;
    private TextView mSingleWaterValveState;
    private LinearLayout mWaterValveButtonsLayout;

    private LinearLayout mOpenButton;
    private LinearLayout mCloseButton;

    private LinearLayout mWaterValvesList;

    private ProgressBar mWaterValvesProgressBar;
    /**
     * True when the response has more than one valve. updateUI and setWaterValveItemList set it;
     * getCheckedValveIds, doHandlePollingStarted and the switch methods read it to pick between
     * the checkbox list and the single-valve layout.
     */
    private boolean mMultipleWaterValvesMode;
    /**
     * True while the control view is shown. onCreate restores it, initControlView may clear it,
     * updateUI may force it, and the two switch methods set it.
     */
    private boolean mControlMode;
    /**
     * Set true by updateUI once a response holds any device. While it is false, the switch methods
     * only restyle the two toggle buttons.
     */
    private boolean mWaterDevicesExist;

    /**
     * Used only when there is a single valve. setWaterValveItemList assigns it before anything
     * reads its name or id.
     */
    private WaterValveItem mSingleWaterValve;
    /**
     * One row per valve in response order. Saved and restored checked flags are matched to these
     * rows by position, not by id.
     */
    private ArrayList<WaterValveViewItem> mWaterValveViewItems;

    private LinearLayout mWaterSensorLayout;
    private ArrayList<WaterSensorViewItem> mWaterSensorViewItems;
    private TextView mNoSensorsText;
	private View mSensorSeparator;

    private LinearLayout mSumpPumpsList;
    private ProgressBar mSumpPumpsProgressBar;
    private ArrayList<SumpPumpViewItem> mSumpPumpViewItems;
    private RelativeLayout mSumpPumpHeadingLayout;
    private TextView mSumpPumpHeadingText;
	private ImageView mSumpPumpHelpGlyph;
	private View mSumpPumpSeparator;
    private View mControlsDivider;

    private FrameLayout mControlsLayout;

    /**
     * Checked flags by row position. onSaveInstanceState writes it; updateMultiWaterValveUi reads
     * it when it rebuilds the rows.
     */
    private boolean[] mCheckedWaterValvesList;
    /**
     * The savedInstanceState passed to onCreateView, or null on first creation. It is kept so the
     * checked flags can be restored when the valve list is rebuilt after the view exists.
     */
    private Bundle mBundle;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Defaults to control mode. A saved state wins over the arguments, and the value stays
        // true when neither holds it.
        mControlMode = true;
        mWaterDevicesExist = false;
        
        if (savedInstanceState != null) {
            //Restore the fragment's state here
        	mControlMode = savedInstanceState.getBoolean(STATE_CONTROL_MODE);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mControlMode = args.getBoolean(STATE_CONTROL_MODE);
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The outer layout holds the refresh layout and the mode toggle. The scrolling content is
        // inflated separately below.
        View waterFragmentLayout = inflater.inflate(R.layout.water_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) waterFragmentLayout.findViewById(R.id.water_swipe_refresh_layout);

        mNoWaterManagementText = (TextView) waterFragmentLayout.findViewById(R.id.no_water_management_found_text);
        // Inflated with the refresh layout as parent only to get layout params. It is not attached
        // until addView further down, after every view lookup in it has been done.
        ScrollView waterFragmentScrollableContent = (ScrollView) inflater.inflate(R.layout.water_fragment_scrollable_content, mSwipeRefreshLayout, false);
        mControlsLayout = (FrameLayout) waterFragmentLayout.findViewById(R.id.water_controls_layout);
        mMonitoringButton = (TextView) waterFragmentLayout.findViewById(R.id.water_monitoring_button);
        mWaterControlButton = (TextView) waterFragmentLayout.findViewById(R.id.water_control_button);
        mControlsDivider = waterFragmentLayout.findViewById(R.id.controls_divider);

        mSumpPumpHeadingLayout = (RelativeLayout) waterFragmentScrollableContent.findViewById(R.id.sump_pump_heading_layout);
        mSumpPumpHeadingText = (TextView) waterFragmentScrollableContent.findViewById(R.id.sump_pump_heading_text);
		mSumpPumpHelpGlyph = (ImageView) waterFragmentScrollableContent.findViewById(R.id.sump_pump_help_glyph);
        mSumpPumpSeparator = waterFragmentScrollableContent.findViewById(R.id.sump_pump_heading_separator);
        mSumpPumpsList = (LinearLayout) waterFragmentScrollableContent.findViewById(R.id.water_sump_pumps_list);
        mSumpPumpsProgressBar = (ProgressBar) waterFragmentScrollableContent.findViewById(R.id.water_sump_pumps_progress_bar);

        mWaterSensorsLayout = (LinearLayout) waterFragmentScrollableContent.findViewById(R.id.water_sensors_layout);
        mWaterSensorHeadingText = (TextView) waterFragmentScrollableContent.findViewById(R.id.water_sensors_heading_text);
		mSensorSeparator = waterFragmentScrollableContent.findViewById(R.id.water_sensors_heading_separator);
        mWaterSensorLayout = (LinearLayout) waterFragmentScrollableContent.findViewById(R.id.water_sensors_list);
        mNoSensorsText = (TextView) waterFragmentScrollableContent.findViewById(R.id.water_water_sensors_no_sensors);

        mSingleWaterValveLayout = (LinearLayout) waterFragmentScrollableContent.findViewById(R.id.water_valve_layout);
        mWaterValvesList = (LinearLayout) waterFragmentScrollableContent.findViewById(R.id.water_valves_list);
        mWaterValvesProgressBar = (ProgressBar) waterFragmentScrollableContent.findViewById(R.id.water_valve_progress_bar);

        mSingleWaterValveImage = (ImageView) waterFragmentScrollableContent.findViewById(R.id.single_water_valve_current_state_icon);
        mSingleWaterValveName = (TextView) waterFragmentScrollableContent.findViewById(R.id.single_water_valve_name);
        mSingleWaterValveState = (TextView) waterFragmentScrollableContent.findViewById(R.id.single_water_valve_current_state_text);

        // In landscape on a device not in tablet landscape mode, the valve buttons stub sits
        // inside the scrolling content, so the buttons scroll with the list. Otherwise the stub in
        // the outer layout is used, which keeps the buttons fixed. Either branch leaves
        // mWaterValveButtonsLayout set, and the next lines depend on that.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !((MainActivity) getActivity()).isTabletLandscapeMode()) {
            ViewStub waterValveButtonsStub = (ViewStub) waterFragmentScrollableContent.findViewById(R.id.water_buttons_stub);
            waterValveButtonsStub.inflate();
            mWaterValveButtonsLayout = (LinearLayout) waterFragmentScrollableContent.findViewById(R.id.water_valve_buttons_layout);
        }
        else {
            ViewStub waterValveButtonsStub = (ViewStub) waterFragmentLayout.findViewById(R.id.water_buttons_stub);
            waterValveButtonsStub.inflate();
            mWaterValveButtonsLayout = (LinearLayout) waterFragmentLayout.findViewById(R.id.water_valve_buttons_layout);
        }

        // Looked up inside whichever button layout was inflated above, so the same fields work for
        // both placements.
        mOpenButton = (LinearLayout) mWaterValveButtonsLayout.findViewById(R.id.open_button);
        mCloseButton = (LinearLayout) mWaterValveButtonsLayout.findViewById(R.id.close_button);
        ImageView openButtonGlyph = (ImageView) mWaterValveButtonsLayout.findViewById(R.id.open_button_glyph);
        ImageView closeButtonGlyph = (ImageView) mWaterValveButtonsLayout.findViewById(R.id.close_button_glyph);

        // Branding only restyles the toggle buttons and their divider; the rest of the screen
        // keeps its theme colors.
        if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
            applyCustomBrandingColor(waterFragmentLayout);
        }

        mSumpPumpViewItems = new ArrayList<SumpPumpViewItem>();
        mWaterSensorViewItems = new ArrayList<WaterSensorViewItem>();
        mWaterValveViewItems = new ArrayList<WaterValveViewItem>();

        mSwipeRefreshLayout.addView(waterFragmentScrollableContent);

        // Valve controls and sensors stay hidden until a response with devices reaches
        // setWaterValveItemList or setWaterSensorItemList.
        mSingleWaterValveImage.setVisibility(View.GONE);
        mWaterValveButtonsLayout.setVisibility(View.GONE);

        mWaterSensorsLayout.setVisibility(View.GONE);

        // *******************************************************************************************************************************
        // BASE MONITORING/CONTROL MODE INITIALIZATION
        // *******************************************************************************************************************************
        mWaterControlButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Water", "Feature Screen", "Toggle to Control View");
                switchToControlView();
            }
        });

        mMonitoringButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Water", "Feature Screen", "Toggle to Monitoring View");
                switchToMonitoringView();
            }
        });

        // Keeps the saved state so checked rows can be restored later, when a response arrives and
        // the rows are rebuilt.
        mBundle = savedInstanceState;

        // initialize UI
        mWaterValveViewItems.clear();
        mWaterSensorViewItems.clear();
        mSumpPumpViewItems.clear();

        // initControlView runs after the listeners so it can set the toggle look, and it may
        // switch mControlMode to false when the read permission is missing. No device rows exist
        // yet at this point.
        initControlView();
        initMonitoringView();
        
        return waterFragmentLayout;
	}

    @Override
    public void onStart() {
        super.onStart();

        // The cached response is drawn at once so the screen is not empty while a refresh is
        // pending.
        GetWaterListResponse cachedResponse = getCachedResponse(GetWaterListResponse.class);

        if (cachedResponse != null) {
            updateUI(cachedResponse);
        }

        // No refresh is queued while a valve poll is running. A refresh is also skipped when the
        // cache is still considered fresh for this response type.
        if (!isPolling() && shouldRefreshCachedResponse(GetWaterListResponse.class)) {
            doRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialize the current water valves, check if it's checked or not
        outState.putBoolean(STATE_CONTROL_MODE, mControlMode);

        // Make room for every valve row before recording its checked state
        if (mCheckedWaterValvesList == null || mCheckedWaterValvesList.length < mWaterValveViewItems.size()) {
            mCheckedWaterValvesList = new boolean[mWaterValveViewItems.size()];
        }

        int i = 0;
        for (WaterValveViewItem w: mWaterValveViewItems) {
            mCheckedWaterValvesList[i++] = w.isChecked();
        }
        // Serialize our water valves checked list
        outState.putBooleanArray(STATE_CHECKED_WATER_VALVES_LIST, mCheckedWaterValvesList);
    }
    
    @Override
	public void onDialogFinished(int finishedRequestCode, int finishedResultCode, Intent finishedIntent) {
		// Request code 0 is the one createCommandConfirmationDialog gives its builder. Only result
		// code 1 sends the command; any other result, or any other request code, does nothing.
		switch (finishedRequestCode) {
			case 0:
                if (finishedResultCode == 1) {
                    sendCommand(finishedIntent);
                }
				break;
            default:
                break;
		}
	}

    private void sendCommand(Intent finishedIntent) {
    	// The desired state comes from the bundle that createCommandConfirmationDialog passed as
    	// extra args: 3 for open, 2 for close.
    	Bundle args = finishedIntent.getParcelableExtra("extra_args");
        int desiredState = args.getInt("desired_state");
        // The valve ids are read when the dialog is confirmed, so the command uses the checks as
        // they are at that moment.
        ArrayList<Integer> waterValveIdList = getCheckedValveIds();

        // The analytics label is "Close" for state 2 and "Open" for any other value.
        ADCAnalyticsUtilsActions.feature("Water", "Feature Screen", (desiredState == 2 ? "Close" : "Open"));
        OpenCloseWaterValvesRequest request = new OpenCloseWaterValvesRequest(getSelectedCustomerId(), waterValveIdList, desiredState, true);
        request.setListener(new OpenCloseWaterValvesRequestListener(request, getApplicationInstance(), waterValveIdList, desiredState));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
        speakOpenClose(desiredState, getString(R.string.water_valve_open_command_sent), getString(R.string.water_valve_close_command_sent));
        showProgressIndicator(false);
    }
    
    @Override
	public PermissionsChecker getPermissionsChecker() {
		return new WaterPermissionsChecker();
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public int getTitleResource() {
		return R.string.menu_water;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public void doRefresh() {
		refreshWaterList();
	}

	@Override
	public SwipeRefreshLayout getRefreshableView() {
		return mSwipeRefreshLayout;
	}

	@Override
	public boolean isUpdateRelevant(String requestClassName) {
		// Only completions of the water list request and the valve open/close request reach this
		// screen. They are matched by canonical class name.
		return GetWaterListRequest.class.getCanonicalName().equals(requestClassName) || 
				OpenCloseWaterValvesRequest.class.getCanonicalName().equals(requestClassName);
	}

	@Override
	public void doHandlePollingStarted(Bundle extras) {
		// Single valve: the layout and buttons show the state the polling manager is waiting for,
		// instead of the last reported state.
		if (!mMultipleWaterValvesMode) {
			int desiredValveState = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(mSingleWaterValve.getId());
	        updateSingleWaterValveUi(desiredValveState);
	        updateOpenCloseButtons(desiredValveState);
		}
		else {
			// Multiple valves: each valve being commanded is unchecked and redrawn. Each
			// setChecked call recomputes the buttons, so when every check is gone
			// getMultiValveState returns 0 and, with write permission, both buttons end up
			// enabled.
			ArrayList<Integer> selectedDeviceIds = getCheckedValveIds();
			
			for (WaterValveViewItem wividget : mWaterValveViewItems) {
				if (selectedDeviceIds.contains(wividget.getWaterValveItem().getId())) {
					wividget.setChecked(false);
					wividget.refreshView();
				}
			}
		}
		
		// Runs for both modes, after the rows are updated.
		startAnimations();
	}

	@Override
	public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
		if (response instanceof GetWaterListResponse) {
			// Any other response type is ignored here.
			updateUI((GetWaterListResponse) response);
		}
	}
	
	@Override
	public Set<Integer> getPollingIds() {
		return getApplicationInstance().getUberPollingManager().getPollingWaterValveIds();
	}

    private void refreshWaterList() {
        int customerId = getSelectedCustomerId();

        // A customer id of -1 means no customer is selected. Nothing is queued then, and nothing
        // here clears the refresh indicator.
        if (customerId != -1) {
            GetWaterListRequest request = new GetWaterListRequest(customerId);
            request.setListener(new BaseModelRequestListener<GetWaterListResponse>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }
    
    private boolean responseHasData(GetWaterListResponse response) {
    	// True if any of the three device lists is non-empty. A response with only sensors still
    	// counts as having data.
    	return response.getWaterValvesList().size() > 0 ||
    			response.getWaterSensorsList().size() > 0 ||
    			response.getSumpPumpsList().size() > 0;
    }

    private void showNoDataView() {
    	// Only the empty message and the sump pump heading are changed. Valve and sensor views
    	// keep whatever visibility they had.
    	mWaterDevicesExist = false;
    	
    	mNoWaterManagementText.setVisibility(View.VISIBLE);
    	mSumpPumpHeadingLayout.setVisibility(View.GONE);
    	mSumpPumpHeadingText.setVisibility(View.GONE);
		mSumpPumpHelpGlyph.setVisibility(View.GONE);
    	mSumpPumpSeparator.setVisibility(View.GONE);
    }
    
    private void hideControlsLayout() {
    	// Hides the mode toggle and its divider when only one of the two views makes sense for the
    	// response.
    	mControlsLayout.setVisibility(View.GONE);
    	mControlsDivider.setVisibility(View.GONE);
    }

    private void initControlView() {
        // controls OnClickListeners
        mOpenButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In single-valve mode this list always holds the one valve id, so the
                // confirmation dialog always opens.
                ArrayList<Integer> waterValveIdList = getCheckedValveIds();

                if (waterValveIdList.size() > 0) {
                    // 3 is the open state. updateOpenCloseButtons, the valve status switches and
                    // sendCommand use the same codes: 3 for open, 2 for closed.
                    showFragmentDialog(createCommandConfirmationDialog(R.string.water_valve_dialog_confirmation_message_open, 3));
                }
                else {
                    showGenericFragmentDialog(R.string.water_you_must_select_one_valve);
                }

            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<Integer> waterValveIdList = getCheckedValveIds();

                if (waterValveIdList.size() > 0) {
                    showFragmentDialog(createCommandConfirmationDialog(R.string.water_valve_dialog_confirmation_message_close, 2));
                }
                else {
                    showGenericFragmentDialog(R.string.water_you_must_select_one_valve);
                }
            }
        });

        // Starts with the control toggle selected. Without read permission the mode falls back to
        // monitoring, and the control toggle gets the disabled background.
        mWaterControlButton.setEnabled(false);
        mWaterControlButton.setTextColor(getResources().getColor(R.color.white));
        setTextColorForButton(mMonitoringButton);
        if (!hasReadPermission(PermissionEnum.VIEW_CONTROL_WATER_DEVICES)){
        	mControlMode = false;//without read permission, default to the monitoring view
        	mWaterControlButton.setBackgroundResource(R.drawable.background_button_left_disabled);
        }
    }

	private void initMonitoringView() {
        // The help glyph is the only listener for monitoring mode. The sump pump and sensor rows
        // are built later from responses.
        mSumpPumpHelpGlyph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Water", "Feature Screen", "Open Help");
                    showSumpPumpHelpFragmentDialog();
                }
            });
    }

    private void switchToMonitoringView() {
        mControlMode = false;

        // With no devices known yet, only the toggle buttons change below.
        if (mWaterDevicesExist) {
        	GetWaterListResponse cachedResponse = getCachedResponse(GetWaterListResponse.class);
        	
            if (cachedResponse != null) {
                // Sump pumps are built first because setWaterSensorItemList finds each wet
                // sensor's parent pump in mSumpPumpViewItems.
                setSumpPumpItemList(cachedResponse);
                setWaterSensorItemList(cachedResponse);
                // Valve rows are refreshed in place by id even though they are hidden in this
                // view, so they are current when the user switches back.
                refreshWaterValveViewItems(cachedResponse.getWaterValvesList());
                
                // Refresh our water valves list with what was saved
                mCheckedWaterValvesList = new boolean[cachedResponse.getWaterValvesList().size()];
                if (mBundle != null) {
                    mCheckedWaterValvesList = mBundle.getBooleanArray(STATE_CHECKED_WATER_VALVES_LIST);
                }
            }
            else {
            	// Without a cache the spinner is shown and a request is queued. Its response comes
            	// back through doHandleUpdate to updateUI, which calls this method again.
            	mSumpPumpsProgressBar.setVisibility(View.VISIBLE);
            	
            	refreshWaterList();
            }
            
            // Hides whichever valve layout the current valve count uses.
            if (mMultipleWaterValvesMode) {
            	mWaterValvesList.setVisibility(View.GONE);
            }
            else {
            	mSingleWaterValveLayout.setVisibility(View.GONE);
            }
            
        	hideControlViews();
        }

        //Switch which button is enabled and which is disabled
        mWaterControlButton.setEnabled(true);
        setTextColorForButton(mWaterControlButton);
        mMonitoringButton.setEnabled(false);
        mMonitoringButton.setTextColor(getResources().getColor(R.color.white));
    }

    private void switchToControlView() {
        mControlMode = true;

        // Same pattern as switchToMonitoringView: the cache is drawn if present; otherwise the
        // spinner is shown and a request is queued.
        if (mWaterDevicesExist) {
        	GetWaterListResponse cachedResponse = getCachedResponse(GetWaterListResponse.class);

        	if (cachedResponse != null) {
        		// This call also rebuilds or refreshes the valve rows and sets
        		// mMultipleWaterValvesMode from the valve count.
        		setWaterValveItemList(cachedResponse);
        	}
        	else {
        		mWaterValvesProgressBar.setVisibility(View.VISIBLE);

                refreshWaterList();
        	}

        	hideMonitoringViews();
        }
        
        //Switch which button is enabled and which is disabled
        mWaterControlButton.setEnabled(false);
        mWaterControlButton.setTextColor(getResources().getColor(R.color.white));
        mMonitoringButton.setEnabled(true);
        setTextColorForButton(mMonitoringButton);
    }

    private void hideMonitoringViews() {
    	// Hides every monitoring view, including the empty-sensors text, so none shows under the
    	// valve controls.
    	mSumpPumpsProgressBar.setVisibility(View.GONE);
    	mSumpPumpsList.setVisibility(View.GONE);
    	mWaterSensorsLayout.setVisibility(View.GONE);
    	mWaterSensorHeadingText.setVisibility(View.GONE);
    	mWaterSensorLayout.setVisibility(View.GONE);
    	mSumpPumpHeadingLayout.setVisibility(View.GONE);
    	mSumpPumpHeadingText.setVisibility(View.GONE);
		mSumpPumpHelpGlyph.setVisibility(View.GONE);
    	mSumpPumpSeparator.setVisibility(View.GONE);
    	mNoSensorsText.setVisibility(View.GONE);
    }
    
    private void hideControlViews() {
    	// Hides the single-valve views and the buttons. The multi-valve list is hidden by the
    	// caller.
    	mWaterValvesProgressBar.setVisibility(View.GONE);
    	mSingleWaterValveImage.setVisibility(View.GONE);
    	mSingleWaterValveName.setVisibility(View.GONE);
    	mSingleWaterValveState.setVisibility(View.GONE);
    	mWaterValveButtonsLayout.setVisibility(View.GONE);
    	mOpenButton.setVisibility(View.GONE);
    	mCloseButton.setVisibility(View.GONE);
    }

    private void updateUI(GetWaterListResponse response) {
    	if (responseHasData(response)) {
    		mWaterDevicesExist = true;
    		
    		// If the response does not have at least one valve then there will only be the monitoring view
    		if (response.getWaterValvesList().size() < 1) {
    			hideControlsLayout();
    			mControlMode = false;
    		} // If the response has no sensors and no sump pumps, then there will only be the control view
    		else if (response.getWaterSensorsList().size() < 1 && response.getSumpPumpsList().size() < 1) {
    			hideControlsLayout();
    			mControlMode = true;
    		}

    		// Check to see if multiple water valves were returned
    		if (response.getWaterValvesList().size() > 1) {
    			mMultipleWaterValvesMode = true;
    		}

		    if (mControlMode) {
		        switchToControlView();
		    } else {
		        switchToMonitoringView();
		    }
    	}
    	else {
    		showNoDataView();
    	}

        // Ends the swipe refresh indicator for both the data and the no-data outcome.
        clearRefreshing();
    }

    private void setSumpPumpItemList(GetWaterListResponse response) {
        // Rows are rebuilt from scratch on every call.
        mSumpPumpViewItems.clear();
        ArrayList<SumpPumpItem> sumpPumpItems = response.getSumpPumpsList();
        if (sumpPumpItems.size() > 0) {
        	ArrayList<SumpPumpItem> criticalIssueSumpPumpItems = new ArrayList<SumpPumpItem>();
        	ArrayList<SumpPumpItem> possibleIssueSumpPumpItems = new ArrayList<SumpPumpItem>();
	        ArrayList<SumpPumpItem> unknownIssueSumpPumpItems = new ArrayList<SumpPumpItem>();
	        ArrayList<SumpPumpItem> normalOperationSumpPumpItems = new ArrayList<SumpPumpItem>();
	        ArrayList<SumpPumpItem> criticalOperationSumpPumpItems = new ArrayList<SumpPumpItem>();

	        for (SumpPumpItem sumpPumpItem : sumpPumpItems) {
	        	// Pumps are grouped by alert status, and the groups are added below in this order:
	        	// 4 or 5, then 3, then any unknown status, then 2, then 1. For example, statuses
	        	// 2, 5, 7, 1, 3 give rows in the order 5, 3, 7, 2, 1.
	        	switch (sumpPumpItem.getSumpPumpAlertStatus()) {
					case 4:
					case 5:
						sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_critical);
						criticalIssueSumpPumpItems.add(sumpPumpItem);
					    break;
					case 3:
					    sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_running_critical);
					    possibleIssueSumpPumpItems.add(sumpPumpItem);
					    break;
					case 1:
						sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_idle);
					    criticalOperationSumpPumpItems.add(sumpPumpItem);
					    break;
					case 2:
					    sumpPumpItem.setWaterGlyph(R.drawable.icn_sumppump_running);
					    normalOperationSumpPumpItems.add(sumpPumpItem);
					    break;
			        default:
				        sumpPumpItem.setWaterGlyph(R.drawable.icn_help);
				        unknownIssueSumpPumpItems.add(sumpPumpItem);
                        AlarmLogger.d("SumpPumpItem with status UNKNOWN has been detected. Water name: " + sumpPumpItem.getWaterName() + " | id: " + sumpPumpItem.getId());
						break;
	        	}
	        }
	        
			addSumpPumpItems(criticalIssueSumpPumpItems);
			addSumpPumpItems(possibleIssueSumpPumpItems);
			addSumpPumpItems(unknownIssueSumpPumpItems);
			addSumpPumpItems(normalOperationSumpPumpItems);
			addSumpPumpItems(criticalOperationSumpPumpItems);
			
			// Replaces every row in the pump list view with the newly built rows.
			updateMultiSumpPumpUi();
			
			mSumpPumpsList.setVisibility(View.VISIBLE);
			mSumpPumpHeadingLayout.setVisibility(View.VISIBLE);
			mSumpPumpHeadingText.setVisibility(View.VISIBLE);
			mSumpPumpHelpGlyph.setVisibility(View.VISIBLE);
			mSumpPumpSeparator.setVisibility(View.VISIBLE);
        }
        else {
        	mSumpPumpsList.setVisibility(View.GONE);
        	mSumpPumpHeadingLayout.setVisibility(View.GONE);
        	mSumpPumpHeadingText.setVisibility(View.GONE);
			mSumpPumpHelpGlyph.setVisibility(View.GONE);
			mSumpPumpSeparator.setVisibility(View.GONE);
        }
        
    	// The spinner is hidden whether or not any pumps were listed.
    	mSumpPumpsProgressBar.setVisibility(View.GONE);
        
        clearRefreshing();
    }
    
    private void addSumpPumpItems(ArrayList<SumpPumpItem> sumpPumpItems) {
    	if (sumpPumpItems != null && sumpPumpItems.size() > 0) {
			for (SumpPumpItem sumpPumpItem : sumpPumpItems) {
				mSumpPumpViewItems.add(new SumpPumpViewItem(sumpPumpItem));
			}
    	}
    }
    
    private void updateMultiSumpPumpUi() {
    	// Skipped when the fragment is not attached. The view items keep the new data but nothing
    	// is drawn.
    	if (isAdded()) {
            mSumpPumpsList.removeAllViews();

            for (SumpPumpViewItem sumpPumpViewItem : mSumpPumpViewItems) {
            	// Each row is followed by a divider, including the last one.
            	mSumpPumpsList.addView(sumpPumpViewItem.getRow());
    	    	mSumpPumpsList.addView(createDivider());
            }
    	}
    }

    private void setWaterSensorItemList(GetWaterListResponse response) {
        ArrayList<WaterSensorItem> items = response.getWaterSensorsList();

        mWaterSensorViewItems.clear();

        if (items.size() > 0) {
        	ArrayList<WaterSensorItem> sumpPumpWaterSensorsCriticalIssue = new ArrayList<WaterSensorItem>();
        	ArrayList<WaterSensorItem> sumpPumpWaterSensorsPossibleIssue = new ArrayList<WaterSensorItem>();
        	ArrayList<WaterSensorItem> nonSumpPumpDevices = new ArrayList<WaterSensorItem>();
        	
            for (WaterSensorItem item : items) {
            	// Status 3 sensors go into the wet groups and status 2 sensors into the dry group.
            	// A sensor with any other status gets no row.
            	int status = item.getWaterStatus();

            	if (status == 3) {
                	SumpPumpItem waterSensorParent = null;
                	
            		// The parent is the first pump whose associated water sensor id equals this
            		// sensor's id. This relies on setSumpPumpItemList having already run for the
            		// same response.
            		for (SumpPumpViewItem sumpPumpViewItem : mSumpPumpViewItems) {
            			SumpPumpItem sumpPumpItem = sumpPumpViewItem.getSumpPumpItem();
            			
            			// This is the water sensor's parent device; we check the status of it
            			if (sumpPumpItem.getAssociatedWaterSensorDeviceId() == item.getId()) {
            				waterSensorParent = sumpPumpItem;
            				break;
            			}
            		}
            		
            		// If we found the water sensor's parent, we sort the sensor by the parent's status
                	if (waterSensorParent != null) {
                		// For example, sensor 12 with status 3 whose parent pump has alert 3 goes
                		// to the possible-issue group. If that pump has alert 5, or no pump points
                		// to sensor 12, it goes to the critical group.
                		if (waterSensorParent.getSumpPumpAlertStatus() == 3) {
                			sumpPumpWaterSensorsPossibleIssue.add(item);
                		}
                		else {
                			sumpPumpWaterSensorsCriticalIssue.add(item);
                		}
                	}
                	else {
                		sumpPumpWaterSensorsCriticalIssue.add(item);
                	}
                } else if (status == 2){
                	nonSumpPumpDevices.add(item);
                }
            }
            

            // Both wet groups use the same color, so only their order differs: critical rows come
            // before possible-issue rows, and dry rows come last.
            addActivatedWaterSensorItems(sumpPumpWaterSensorsCriticalIssue, R.color.water_sensor_wet);
            addActivatedWaterSensorItems(sumpPumpWaterSensorsPossibleIssue, R.color.water_sensor_wet);
            addIdleWaterSensorItems(nonSumpPumpDevices);
            
            // Shown whenever the response lists any sensors, even if every one was filtered out
            // above. In that case updateWaterSensorUi hides the heading.
            mWaterSensorLayout.setVisibility(View.VISIBLE);
            mNoSensorsText.setVisibility(View.GONE);
        }
        else {
        	mWaterSensorLayout.setVisibility(View.GONE);
            mNoSensorsText.setVisibility(View.VISIBLE);
        }
        
        // The heading is made visible here, but updateWaterSensorUi may turn it INVISIBLE when no
        // rows were built.
        mWaterSensorsLayout.setVisibility(View.VISIBLE);
        mWaterSensorHeadingText.setVisibility(View.VISIBLE);
        
        updateWaterSensorUi();
    }
    
    private void addIdleWaterSensorItems(ArrayList<WaterSensorItem> items) {
    	if (items != null && items.size() > 0) {
			for (WaterSensorItem item : items) {
				// Dry rows always get the dry icon and color.
				int statusIcon = R.drawable.icn_water_sensor_dry;
				int statusColor = R.color.water_sensor_dry;
				
				mWaterSensorViewItems.add(new WaterSensorViewItem(item, getResources().getColor(statusColor), statusIcon));
			}
    	}
    }
    
    private void addActivatedWaterSensorItems(ArrayList<WaterSensorItem> items, int statusColor) {
    	if (items != null && items.size() > 0) {
			for (WaterSensorItem item : items) {
				// Wet rows always get the wet icon; only the color comes from the caller.
				mWaterSensorViewItems.add(new WaterSensorViewItem(item, getResources().getColor(statusColor), R.drawable.icn_water_sensor_wet));
			}
    	}
    }

    private void updateWaterSensorUi() {
    	if (isAdded()) {
            // Clears and redraws the list only while the fragment is attached.
            mWaterSensorLayout.removeAllViews();

            if(mWaterSensorViewItems.size() != 0) {
                for (WaterSensorViewItem waterSensorViewItem : mWaterSensorViewItems) {
                    mWaterSensorLayout.addView(waterSensorViewItem.getRow());
                    mWaterSensorLayout.addView(createDivider());
                }
            }
            else {
            	// INVISIBLE rather than GONE keeps the heading's space in the layout when the list
            	// is empty.
            	mWaterSensorHeadingText.setVisibility(View.INVISIBLE);
            	mSensorSeparator.setVisibility(View.INVISIBLE);
            }
    	}
    }

    private void setWaterValveItemList(GetWaterListResponse response) {
        ArrayList<WaterValveItem> items = response.getWaterValvesList();
        // Same reset-then-restore of checked flags as switchToMonitoringView. The restored array
        // may be shorter or longer than the number of valves.
        mCheckedWaterValvesList = new boolean[items.size()];

        if(mBundle != null) {
            mCheckedWaterValvesList = mBundle.getBooleanArray(STATE_CHECKED_WATER_VALVES_LIST);
        }

        if (items.size() > 0) {
        	mSingleWaterValveImage.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.VISIBLE);
            mOpenButton.setVisibility(View.VISIBLE);
            mWaterValveButtonsLayout.setVisibility(View.VISIBLE);
            
            if (items.size() > 1) {
            	mMultipleWaterValvesMode = true;
            	
            	// Rows are rebuilt only when the valve count changed. With the same count, the
            	// existing rows are updated in place by id and keep their checks. For example,
            	// going from 3 rows to 4 valves rebuilds all rows and reapplies the saved flags by
            	// position.
            	final boolean updateUi = (items.size() != mWaterValveViewItems.size());
            	
            	if (updateUi) {
            		mWaterValveViewItems.clear();
		            
			        for (WaterValveItem item : items) {
		            	mWaterValveViewItems.add(new WaterValveViewItem(item));
		            }
			        
			        updateMultiWaterValveUi();
            	}
            	else {
            		refreshWaterValveViewItems(items);
            	}

		        // With several valves, the buttons follow the common state of the checked valves.
		        updateOpenCloseButtons(getMultiValveState());
		        
		        mWaterValvesList.setVisibility(View.VISIBLE);
		        mSingleWaterValveLayout.setVisibility(View.GONE);
		        mSingleWaterValveName.setVisibility(View.GONE);
		        mSingleWaterValveState.setVisibility(View.GONE);
            }
            else {
            	mMultipleWaterValvesMode = false;
            	
		        mSingleWaterValve = items.get(0);

		        int valveStatus = mSingleWaterValve.getWaterStatus();
				// A new animation is registered under the valve id on every call. It is started
				// only while polling, and then the displayed status becomes the desired state from
				// the polling manager.
				ProgressPulseAnimation progressPulseAnimation = new ProgressPulseAnimation(mSingleWaterValveImage, mSingleWaterValveState);
		        registerAnimation(mSingleWaterValve.getId(), progressPulseAnimation);
			    
				if (isPolling()) {
					progressPulseAnimation.start();

	            	valveStatus = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(mSingleWaterValve.getId());
				}

				updateSingleWaterValveUi(valveStatus);
				updateOpenCloseButtons(valveStatus);
		        
		        mWaterValvesList.setVisibility(View.GONE);
		        mSingleWaterValveLayout.setVisibility(View.VISIBLE);
		        mSingleWaterValveName.setVisibility(View.VISIBLE);
		        mSingleWaterValveState.setVisibility(View.VISIBLE);
            }
            
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mWaterValvesProgressBar.setVisibility(View.GONE);
        }
        else {
        	// No valves: the whole refreshable area is hidden.
        	mMultipleWaterValvesMode = false;
        	
        	mSwipeRefreshLayout.setVisibility(View.GONE);
        	mWaterValvesProgressBar.setVisibility(View.GONE);
        }

        clearRefreshing();
    }
    
    private void refreshWaterValveViewItems(ArrayList<WaterValveItem> items) {
    	// Each row takes the response item with the same id. Rows with no match keep their old
    	// item, and response valves without a row are ignored.
    	for (final WaterValveViewItem valveViewItem : mWaterValveViewItems) {
    		for (final WaterValveItem waterValveItem : items) {
    			if (valveViewItem.getWaterValveItem().getId() == waterValveItem.getId()) {
    				valveViewItem.refreshView(waterValveItem);
    				
    				break;
    			}
    		}
    	}
    }
    
    /**
     * Returns the shared status of the checked valves, or 0 when they differ or none is checked. A
     * valve being polled counts with its desired state. For example, checked statuses 3 and 3 give
     * 3, 3 and 2 give 0, and no checks give 0.
     */
    private int getMultiValveState() {
    	boolean firstIteration = true;
    	int valveState = 0;
    	
    	for (final WaterValveViewItem valveViewItem : mWaterValveViewItems) {
    		if (valveViewItem.isChecked()) {
    			int valveStatus = valveViewItem.getWaterValveItem().getWaterStatus();

    			if (isPollingForId(valveViewItem.getWaterValveItem().getId())) {
                	valveStatus = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(valveViewItem.getWaterValveItem().getId());
    			}
    			
        		if (firstIteration) {
        			valveState = valveStatus;
        			firstIteration = false;
        		}
        		else {
        			if (valveState != valveStatus) {
        				valveState = 0;
        				break;
        			}
        		}
    		}
    	}

    	return valveState;
    }

    private void updateSingleWaterValveUi(int valveStatus) {
    	if (isAdded()) {
    		// Any status other than 2 or 3 is shown with the unknown icon, text and color.
    		int statusIcon = R.drawable.icn_water_valve_unknown_hd;
    		int statusText = R.string.unknown;
    		int statusColor = getResources().getColor(R.color.water_valve_unknown);
    		
            //Configure the Current State
            switch (valveStatus) {
            case 2:
                statusIcon = R.drawable.icn_water_valve_closed_hd;
                statusText = R.string.closed;
                statusColor = getResources().getColor(R.color.water_valve_closed);
                break;
            case 3:
                statusIcon = R.drawable.icn_water_valve_open_hd;
                statusText = R.string.open;
                statusColor = getResources().getColor(R.color.water_valve_open);
                break;
            }

            // Reads mSingleWaterValve, so a single-valve response must already have gone through
            // setWaterValveItemList.
            mSingleWaterValveName.setText(mSingleWaterValve.getWaterName());
            mSingleWaterValveState.setTextColor(statusColor);
            mSingleWaterValveState.setText(statusText);
            mSingleWaterValveImage.setImageResource(statusIcon);
        	BrandingUtils.setHDImageViewTint(mSingleWaterValveImage, statusColor);
    	}
    }

    private void updateMultiWaterValveUi() {
    	if (isAdded()) {
            mWaterValvesList.removeAllViews();

            int i = 0;
            for (WaterValveViewItem waterValveViewItem : mWaterValveViewItems) {
                // If mCheckedWaterValvesList is null (not instantiated yet), then just skip this selection
                if (mCheckedWaterValvesList != null && i < mCheckedWaterValvesList.length) {
                    // Each setChecked call also recomputes the open and close buttons.
                    waterValveViewItem.setChecked(mCheckedWaterValvesList[i++]);
                }

                mWaterValvesList.addView(waterValveViewItem.getRow());
                mWaterValvesList.addView(createDivider());
            }
        }
    }

    private void updateOpenCloseButtons(int valveState) {
    	// Without write permission both buttons stay disabled, whatever the valve state.
    	if (!hasWritePermission(PermissionEnum.VIEW_CONTROL_WATER_DEVICES)){
    		updateButton(mOpenButton, false);
    		updateButton(mCloseButton, false);
    		
    		return;
    	}      

        // Closed (2) enables only Open, open (3) enables only Close, and 0 (mixed or nothing
        // checked) enables both. Any other value disables both.
        switch (valveState) {
        case 2:
        	updateButton(mOpenButton, true);
        	updateButton(mCloseButton, false);
            break;
        case 3:
        	updateButton(mOpenButton, false);
        	updateButton(mCloseButton, true);
            break;
        case 0: // Mixed states or nothing selected
        	updateButton(mOpenButton, true);
        	updateButton(mCloseButton, true);
            break;
        default:
        	updateButton(mOpenButton, false);
        	updateButton(mCloseButton, false);
            break;
        }            
    }

    private void updateButton(LinearLayout button, boolean enabled) {
    	button.setEnabled(enabled);
        // Relies on the button layout holding the glyph at child 0 and the label at child 1.
        TextView buttonText = (TextView) button.getChildAt(1);
        buttonText.setEnabled(enabled);

        final ImageView buttonGlyph = (ImageView) button.getChildAt(0);
        // The glyph is tinted with the label's current color, read after the label's enabled state
        // changes, so the glyph follows the label's look.
        setGlyphTintColor(buttonGlyph, buttonText.getCurrentTextColor());
        buttonGlyph.setEnabled(enabled);
    }

    private ArrayList<Integer> getCheckedValveIds() {
        ArrayList<Integer> waterValve = new ArrayList<Integer>();
        // In multi mode this returns the checked rows' ids in row order, possibly none. In single
        // mode it returns the one valve's id, regardless of any check.
        if (mMultipleWaterValvesMode) {
            for (WaterValveViewItem waterValveViewItem : mWaterValveViewItems) {
                if (waterValveViewItem.isChecked()) {
                    waterValve.add(waterValveViewItem.getWaterValveItem().getId());
                }
            }
        } else {
            waterValve.add(mSingleWaterValve.getId());
        }
        return waterValve;
    }

    private AlarmDialogFragmentNew createCommandConfirmationDialog(int messageId, int openOrClose) {
        Bundle extraArgs = new Bundle();
        extraArgs.putInt("desired_state", openOrClose);

        // Request code 0 routes the result back to onDialogFinished. The desired state travels in
        // the extra args.
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 0)
                .message(messageId)
                .positiveButton(R.string.locks_dialog_confirmation_button_positive)
                .negativeButton(R.string.locks_dialog_confirmation_button_negative)
                .extraArgs(extraArgs);
        
        return builder.build();
    }

	public void showSumpPumpHelpFragmentDialog() {
		showFragmentDialog(new SumpPumpHelpDialogFragment());
	}


    private void applyCustomBrandingColor(View waterFragmentLayout) {
        int brandColor = getApplicationInstance().getBrandingManager().getBrandingColor();

        // Uses branded drawables built from the branding manager's color for the left and right
        // toggle halves.
        mWaterControlButton.setBackgroundDrawable(BrandedDrawables.getBackgroundButtonToggleLeftBrandedDrawable(getResources(), brandColor));
        mMonitoringButton.setBackgroundDrawable(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), brandColor));
        waterFragmentLayout.findViewById(R.id.water_control_monitoring_divider).setBackgroundDrawable(new ColorDrawable(brandColor));
    }

    /**
     * One checkbox row per valve, used only when there are several valves. mmChecked is the state
     * getMultiValveState and getCheckedValveIds read, and setChecked keeps it in step with the
     * checkbox.
     */
    private class WaterValveViewItem {
        private View mmRow;

        private CheckBox mmCheckBox;
        private boolean mmChecked;

        private TextView mmWaterValveName;
        private TextView mmWaterValveStatus;
        private ImageView mmWaterValveStatusGlyph;
        private WaterValveItem mmWaterValveItem;

        public WaterValveViewItem(WaterValveItem item) {
            mmWaterValveItem = item;
			mmChecked = false;
            // Inflated with the valve list as parent only for layout params.
            // updateMultiWaterValveUi attaches it.
            mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.device_checkbox_row, mWaterValvesList, false);
            mmCheckBox = (CheckBox)mmRow.findViewById(R.id.check_box);
            mmWaterValveName = (TextView)mmRow.findViewById(R.id.device_name);
            mmWaterValveStatus = (TextView)mmRow.findViewById(R.id.device_status_text);
            mmWaterValveStatusGlyph = (ImageView)mmRow.findViewById(R.id.device_status_icon);

            final ProgressPulseAnimation progressPulseAnimation = new ProgressPulseAnimation(mmWaterValveStatusGlyph, mmWaterValveStatus);
            
            // Registered under the valve id so polling can start or stop it. refreshView stops it
            // once the id is no longer being polled.
            registerAnimation(item.getId(), progressPulseAnimation);

			if (isPollingForId(item.getId())) {
			    progressPulseAnimation.start();
			}
			
			mmRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A disabled checkbox makes the row ignore taps. Otherwise the checkbox is
					// toggled and its new state copied into mmChecked.
					if (mmCheckBox.isEnabled()) {
			            mmCheckBox.toggle();
			            setChecked(mmCheckBox.isChecked());
			            updateOpenCloseButtons(getMultiValveState());
					}
					
				}
			});

            refreshView(item);
        }

        public void refreshView() {
            refreshView(mmWaterValveItem);
        }

        /**
         * Replaces the held item with the fresh one. While polling, the desired state is shown
         * instead of the reported one.
         */
        public void refreshView(WaterValveItem item) {
            mmWaterValveItem = item;
            int waterStatus = mmWaterValveItem.getWaterStatus();

            if (isPollingForId(mmWaterValveItem.getId())) {
            	waterStatus = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(mmWaterValveItem.getId());
            } else {
            	stopAnimation(mmWaterValveItem.getId());
            }

            mmWaterValveName.setText(mmWaterValveItem.getWaterName());

            int statusIcon = R.drawable.icn_water_valve_unknown;
            int statusText = R.string.unknown;
            int statusColor = getResources().getColor(R.color.water_valve_unknown);

            //Configure the Current State
            switch (waterStatus) {
                case 3:
                    statusIcon = R.drawable.icn_water_valve_open;
                    statusText = R.string.open;
                    statusColor = getResources().getColor(R.color.water_valve_open);
                    break;
                case 2:
                    statusIcon = R.drawable.icn_water_valve_closed;
                    statusText = R.string.closed;
                    statusColor = getResources().getColor(R.color.water_valve_closed);
                    break;
            }

            // Update fields
            mmWaterValveStatus.setText(statusText);
            mmWaterValveStatus.setTextColor(statusColor);
            mmWaterValveStatusGlyph.setImageResource(statusIcon);
            setGlyphTintColor(mmWaterValveStatusGlyph, statusColor);
        }

        public WaterValveItem getWaterValveItem() {
            return mmWaterValveItem;
        }

        public boolean isChecked() {
            return mmChecked;
        }

        /**
         * Sets the flag and the checkbox together, then recomputes the buttons from all rows.
         */
        public void setChecked(boolean value) {
            mmChecked = value;
            mmCheckBox.setChecked(value);

            //Configure open/close buttons
            updateOpenCloseButtons(getMultiValveState());
        }

        public View getRow() {
            return mmRow;
        }
    }

    private class WaterSensorViewItem {
        private View mmRow;
        private WaterSensorItem mmItem;

		/**
		 * The caller chooses the color and icon. The status text is chosen here from the sensor's
		 * own status: 3 active, 2 dry, anything else unknown.
		 */
		public WaterSensorViewItem(WaterSensorItem item, int statusColor, int statusIcon) {
			mmItem = item;
			mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.water_item, mWaterSensorLayout, false);

			ImageView waterSensorStatusGlyph = (ImageView) mmRow.findViewById(R.id.water_glyph);
			TextView waterSensorName = (TextView) mmRow.findViewById(R.id.water_name);
			TextView waterSensorStatusDescription = (TextView) mmRow.findViewById(R.id.water_status);
			String statusDescription = getResources().getString(R.string.water_sensor_status_unknown);

			if (item.getWaterStatus() == 3) {
				statusDescription = getResources().getString(R.string.water_sensor_status_active);
			} else if (item.getWaterStatus() == 2){
				statusDescription = getResources().getString(R.string.water_sensor_status_dry);
			}

			waterSensorName.setText(item.getWaterName());
			waterSensorStatusDescription.setText(statusDescription);
			waterSensorStatusDescription.setTextColor(statusColor);

			// Only this sentinel drawable leaves the glyph as inflated and untinted.
			if(statusIcon != R.drawable.color_picker_pointer_gone){
				waterSensorStatusGlyph.setImageResource(statusIcon);
				setGlyphTintColor(waterSensorStatusGlyph, statusColor);
			}
		}

        public View getRow() {
            return mmRow;
        }
    }

	private class SumpPumpViewItem {
		private View mmRow;
		private SumpPumpItem mmSumpPumpItem;
		
		private TextView mmSumpPumpName;
		private TextView mmSumpPumpStatusDescription;
		private ImageView mmSumpPumpStatusGlyph;
		
		/**
		 * Holds one pump and its row. The row is drawn once here, and refreshView can redraw it
		 * from the same item.
		 */
		public SumpPumpViewItem(SumpPumpItem sumpPumpItem) {
			mmSumpPumpItem = sumpPumpItem;
			
			// Inflated with the pump list as parent only for layout params. updateMultiSumpPumpUi
			// attaches it.
			mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.water_item, mSumpPumpsList, false);

			mmSumpPumpStatusGlyph = (ImageView) mmRow.findViewById(R.id.water_glyph);
			mmSumpPumpName = (TextView) mmRow.findViewById(R.id.water_name);
			mmSumpPumpStatusDescription = (TextView) mmRow.findViewById(R.id.water_status);
			
			refreshView();
		}
		
		public void refreshView() {
			mmSumpPumpName.setText(mmSumpPumpItem.getWaterName());
			
			String statusDescription;
			int statusColor;
			int statusIcon;
			
        	// Uses the same status grouping as setSumpPumpItemList: 4 or 5 critical, 3 possible
        	// issue, 1 idle, 2 normal. Any other status shows the unknown text with the
        	// color_picker_pointer_gone drawable as its icon.
        	switch (mmSumpPumpItem.getSumpPumpAlertStatus()) {
				case 4:
				case 5:
					statusDescription = getString(R.string.sump_pump_alert_critical_issue);
					statusColor = getResources().getColor(R.color.sump_pump_critical);
					statusIcon = R.drawable.icn_sumppump_critical;
				    break;
				case 3:
					statusDescription = getString(R.string.sump_pump_alert_possible_issue);
					statusColor = getResources().getColor(R.color.sump_pump_possible_issue);
					statusIcon = R.drawable.icn_sumppump_running_critical;
				    break;
				case 1:
				    statusDescription = getString(R.string.sump_pump_alert_critical_issue_off);
					statusColor = getResources().getColor(R.color.sump_pump_idle);
					statusIcon = R.drawable.icn_sumppump_idle;
				    break;
				case 2:
				    statusDescription = getString(R.string.sump_pump_alert_normal_operation);
					statusColor = getResources().getColor(R.color.sump_pump_normal);
					statusIcon = R.drawable.icn_sumppump_running;
				    break;
		        default:
			        statusDescription = getString(R.string.unknown);
					statusColor = getResources().getColor(R.color.sump_pump_unknown);
					statusIcon = R.drawable.color_picker_pointer_gone;
					break;
        	}
			
        	mmSumpPumpStatusDescription.setText(statusDescription);
        	mmSumpPumpStatusDescription.setTextColor(statusColor);
        	mmSumpPumpStatusGlyph.setImageResource(statusIcon);
        	// The glyph is tinted with the same color as the status text.
        	setGlyphTintColor(mmSumpPumpStatusGlyph, statusColor);
		}
		
		public SumpPumpItem getSumpPumpItem() {
			return mmSumpPumpItem;
		}
		
		public View getRow() {
			return mmRow;
		}
	}
}
