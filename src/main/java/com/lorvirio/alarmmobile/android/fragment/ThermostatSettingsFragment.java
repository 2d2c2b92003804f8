/*
 * Lets a user view and edit one thermostat's configuration on four screens (user, advanced,
 * installation and humidity control), all held in one inflated layout, and sends the edits back in
 * a web request. On start it either reuses a cached GetThermostatSettingsResponse or queues a
 * GetThermostatSettingsRequest. The reply reaches doHandleUpdate, which stores it in mResponse and
 * calls initSettings; that method dispatches on mCurrentScreen to one builder per screen. Each
 * control's handler writes straight into the response's configuration map through setValueInMap
 * and raises one of three change flags. Those flags decide whether Save shows a warning first and
 * whether Cancel or Back asks before leaving. sendSettings flattens the map into a list and queues
 * a SetThermostatSettingsRequest, whose success reply clears the cache and closes the fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.database.ThermostatPreferencesAdapter;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatBasicHvacConfigurationPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.view.RangeSeekBar;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetThermostatSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatSettingsConfigurationItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ThermostatSettingsFragment
        extends AlarmFragment {

    /**
     * Keys for the arguments bundle (thermostat id, temperature units) and for the saved-instance
     * bundle. onCreateView reads back exactly what onSaveInstanceState writes, so each write and
     * read pair must keep using the same key.
     */
    private static final String BUNDLE_SELECTED_THERMOSTAT_ID = "SELECTED_THERMOSTAT_ID";
    private static final String BUNDLE_CURRENT_SCREEN = "CURRENT_SCREEN";
    /**
     * Request codes given to the two dialog builders. onDialogFinished switches on them to tell
     * the leave confirmation from the send confirmation, so the two values must stay distinct.
     */
    private static final int CONFIRM_LEAVE_DIALOG_ID = 1;
    private static final int CONFIRM_SEND_SETTINGS_DIALOG_ID = 2;
    private static final String BUNDLE_TEMPERATURE_UNITS = "TEMPERATURE_UNITS";
    private static final String BUNDLE_TEMP_SENSORS_LIST = "TEMP_SENSORS_LIST";
    private static final String BUNDLE_USER_SETTINGS_CHANGED = "USER_SETTINGS_CHANGED";
    private static final String BUNDLE_ADVANCED_SETTINGS_CHANGED = "ADVANCED_SETTINGS_CHANGED";
    private static final String BUNDLE_INSTALLATION_SETTINGS_CHANGED = "INSTALLATION_SETTINGS_CHANGED";
    private static final String BUNDLE_HUMIDITY_CONTROL_OBJECT = "HUMIDITY_CONTROL_OBJECT";
    private static final String BUNDLE_HUMIDITY_DISPLAY_SETTING = "HUMIDITY_DISPLAY_SETTING";
    /**
     * Screen ids held in mCurrentScreen. initSettings, handleBackButton and getTitleResource each
     * branch on these values, and the help page receives the current one under SETTINGS_PAGE_ID,
     * so renumbering them changes what that page is told.
     */
    private static final int SCREEN_USER_SETTINGS = 1;
    private static final int SCREEN_ADVANCED_SETTINGS = 2;
    private static final int SCREEN_INSTALLATION_SETTINGS = 3;
    private static final int SCREEN_HVAC_HUMIDITY_CONTROL_SETTINGS = 4;
    private GetThermostatsListResponse response;
    /**
     * Working copy of the thermostat settings. Every control reads its starting value from the
     * configuration map inside it and writes edits back into that same map. It stays null until
     * onStart finds a cached copy or the get request answers; onPause and sendSettings check for
     * null, and sendSettings just closes the screen in that case.
     */
    private GetThermostatSettingsResponse mResponse;
    private View mLayout;
    /**
     * Containers for the four screens; each screen builder makes exactly one of them visible and
     * hides the other three. mSaveButton is the Save control, disabled and swapped for a spinner
     * while a send is in flight.
     */
    private FrameLayout mUserFrameLayout, mAdvancedFrameLayout, mInstallationFrameLayout,
            mSaveButton, mHumidityControlLayout;
    /**
     * Branding color, read in onStart before any screen is drawn; the branded backgrounds, range
     * bars and plus/minus text colors all take it.
     */
    private int mBrandingColor;
    private LinearLayout mHeatTypeLayout, mHvacTypeLayout, mHeatSetpointOptions,
            mCoolSetpointOptions, mSwingOptions, mOvershootOptions;
    private LinearLayout mObTerminalLayout, mConfigurableTerminalLayout, mConfigDropdownOptionsLayout;
    private RelativeLayout mProgressBar;
    /**
     * Stage counts shown by the installation screen's plus/minus rows, clamped when each row is
     * built. The heat and cool minus handlers read the sum mHeatStages + mCoolStages, so both must
     * hold current values by the time a button is pressed.
     */
    private float mHeatStages, mCoolStages, mPumpStages, mAuxHeatStages;
    private LinearLayout mRecoverySettingLayout, mThermostatLockOptions, mDualFuelLayout,
            mThermostatEnableFanOnLayout, mThermostatFunctionLayout, mHumidityDisplaySettingLayout;
    /**
     * Slide animation for the configurable terminal dropdown. Keeping it in a field lets a later
     * rebuild close a list that was left open when the third heat stage forces the terminal value.
     */
    private SlideUpDownAnimationHelper mConfigDropdownAnim;
    /**
     * Temperature sensor entries keyed by id. sendSettings sends the keys whose entry is selected;
     * the map survives recreation through the bundle and is set to null when Back leaves the
     * fragment.
     */
    private HashMap<Integer, RtsItem> mEligibleRtsMap;
    /**
     * Thermostat id and units code come from the arguments; usesF treats units 1 as Fahrenheit and
     * every other value as Celsius.
     */
    private int mConfigViewHeight, mSelectedThermostatId, mTemperatureUnits;
    private LinearLayout mSaveCancelButtonLayout;
    private TextView mSaveButtonText;
    private ProgressBar mSaveButtonProgress;
    /**
     * Raised by handlers on the user, advanced and installation screens respectively, and never
     * cleared here. Save checks installation before advanced, so installation changes get their
     * own warning even when advanced settings changed too; user-only changes are sent with no
     * dialog.
     */
    private boolean mChangedUserSettings, mChangedAdvancedSettings, mChangedInstallationSettings;
    /**
     * Current values of the decimal plus/minus rows. Handlers step these fields, not the map
     * value, then store the result; each row's builder resets its field from the map every time
     * the screen is drawn.
     */
    private float swing, overshoot, coolingDifferential, heatingDifferential;
    /**
     * Dropdown list and slide animation for the thermostat lock row. Options are inflated once;
     * later rebuilds find the list already filled and reuse it.
     */
    private LinearLayout thermostatLockDropdownOptionsLayout;
    private SlideUpDownAnimationHelper mDropdownAnim;
    private int mViewHeight;
    /**
     * Menu handed to initOptionsMenu; showHelpIconInActionBar shows or hides menu item 1 through
     * it.
     */
    private Menu mOptionsMenu;
    /**
     * Editable humidity control state, built from mResponse the first time the user screen draws
     * the humidity row, or restored from the bundle. The same object is handed to the humidity
     * page, compared in humidityControlSettingsHaveChanged and passed to the set request.
     */
    private ThermostatHumidityControl mHumidityControl;
    /**
     * Local display preference for humidity, read from the preferences adapter on first creation
     * and written back to it on send; it is not part of the configuration map and is not sent in
     * the request.
     */
    private boolean mHumidityDisplayEnabled;
    private ThermostatHumidityControlPage mThermostatHumidityControlPage;
    /**
     * Per-thermostat preference store for the selected customer.
     */
    private ThermostatPreferencesAdapter mThermostatPreferencesAdapter;

    /**
     * Starts on the user screen; after recreation onCreateView restores it from the bundle, so
     * initSettings redraws the screen the user was on.
     */
    private int mCurrentScreen = SCREEN_USER_SETTINGS;

    /**
     * Inflates the single layout that holds all four screens, reads the arguments, restores saved
     * state and wires Save and Cancel. It draws no settings, since mResponse is not loaded yet;
     * onStart does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.thermostat_user_settings_fragment, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the id and units stay 0, so usesF reports Celsius.
            mSelectedThermostatId = args.getInt(BUNDLE_SELECTED_THERMOSTAT_ID);
            mTemperatureUnits = args.getInt(BUNDLE_TEMPERATURE_UNITS);
        }

        // Created before the restore branch because the else branch below reads the humidity
        // display preference through it.
        mThermostatPreferencesAdapter = new ThermostatPreferencesAdapter(getActivity(), getSelectedCustomerId());

        // After recreation every flag comes from the bundle, including mHumidityDisplayEnabled, so
        // an unsent toggle made on the advanced screen is kept rather than re-read from
        // preferences.
        if (savedInstanceState != null) {
            mEligibleRtsMap = (HashMap<Integer, ThermostatSettingsFragment.RtsItem>) savedInstanceState.getSerializable(BUNDLE_TEMP_SENSORS_LIST);
            mCurrentScreen = savedInstanceState.getInt(BUNDLE_CURRENT_SCREEN);
            mChangedUserSettings = savedInstanceState.getBoolean(BUNDLE_USER_SETTINGS_CHANGED);
            mChangedAdvancedSettings = savedInstanceState.getBoolean(BUNDLE_ADVANCED_SETTINGS_CHANGED);
            mChangedInstallationSettings = savedInstanceState.getBoolean(BUNDLE_INSTALLATION_SETTINGS_CHANGED);
            mHumidityControl = savedInstanceState.getParcelable(BUNDLE_HUMIDITY_CONTROL_OBJECT);
            mHumidityDisplayEnabled = savedInstanceState.getBoolean(BUNDLE_HUMIDITY_DISPLAY_SETTING);
        } else {
            // On first creation the preference is read only for thermostats that support humidity
            // display; otherwise the flag keeps its default of false.
            if(selectedThermostatSupportsHumidityDisplay()) {
                mHumidityDisplayEnabled = mThermostatPreferencesAdapter.getThermostatHumidityDisplayEnabled(mSelectedThermostatId);
            }
        }

        mUserFrameLayout = (FrameLayout) mLayout.findViewById(R.id.user_settings_layout);
        mAdvancedFrameLayout = (FrameLayout) mLayout.findViewById(R.id.advanced_settings_layout);
        mInstallationFrameLayout = (FrameLayout) mLayout.findViewById(R.id.installation_settings_layout);
        mHumidityControlLayout = (FrameLayout) mLayout.findViewById(R.id.humidity_control_layout);

        mSaveCancelButtonLayout = (LinearLayout) mLayout.findViewById(R.id.save_cancel_layout);

        mSaveButtonText = (TextView)mLayout.findViewById(R.id.thermostat_settings_apply_button_text);
        mSaveButtonProgress = (ProgressBar)mLayout.findViewById(R.id.thermostat_settings_apply_button_progress);

        mSaveButton = (FrameLayout) mLayout.findViewById(R.id.thermostat_settings_apply_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation changes are checked first, so when installation and advanced
                // settings both changed only the installation warning appears. A Proceed answer
                // returns through onDialogFinished with CONFIRM_SEND_SETTINGS_DIALOG_ID, which
                // then calls sendSettings.
                if (mChangedInstallationSettings) {

                    showFragmentDialog(createSettingsConfirmDialog(R.string.thermostat_installation_settings_warning, R.string.warning));

                } else if (mChangedAdvancedSettings) {

                   showFragmentDialog(createSettingsConfirmDialog(R.string.thermostat_advanced_settings_warning, R.string.warning));

                } else {
                    // With only user settings or humidity edits pending, the send starts at once
                    // with no dialog.
                    sendSettings();
                }
            }
        });

        TextView mCancelButton = (TextView) mLayout.findViewById(R.id.thermostat_settings_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Humidity page edits raise none of the three flags, so
                // humidityControlSettingsHaveChanged is checked as well. Any pending change opens
                // the leave confirmation, whose Proceed closes the fragment without sending; with
                // nothing pending the fragment closes directly.
                if (mChangedUserSettings || mChangedAdvancedSettings || mChangedInstallationSettings || humidityControlSettingsHaveChanged()) {

                    showFragmentDialog(createConfirmLeaveDialog());

                } else {
                    finishFragment();
                }
            }
        });

        response = getCachedResponse(GetThermostatsListResponse.class);

        // Loading panel, shown by onStart while the get request runs and hidden by
        // handleGetThermostatSettingsResponse.
        mProgressBar = (RelativeLayout) mLayout.findViewById(R.id.loading_panel);

        return mLayout;
    }

    /**
     * Runs each time the fragment starts, including on return from the help page, so the screen is
     * redrawn from whichever copy of the settings is available.
     */
    @Override public void onStart() {
        super.onStart();

        // Read before either branch below, because every screen builder uses it when drawing.
        mBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();

        GetThermostatSettingsResponse cachedResponse = getCachedResponse(GetThermostatSettingsResponse.class);
        // The request is sent when the cache holds nothing. The screens that open this one clear
        // it first, so a cached response is this screen's own working copy, kept while a child
        // screen such as the help page is shown, and is used as is.
        if (cachedResponse == null) {

            // The panel stays up until the get reply arrives; doRefresh queues nothing when no
            // customer is selected, in which case no reply comes to hide it.
            mProgressBar.setVisibility(View.VISIBLE);
            doRefresh();
        }
        else {
            mResponse = cachedResponse;
            initSettings();
        }
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Back walks one level up the screen tree: advanced and humidity go to user, installation goes
     * to advanced. Only on the user screen does it leave, and then only after confirmation when
     * something changed. Returning true tells the host this fragment consumed the press; false
     * lets the host handle it.
     */
    @Override
    public boolean handleBackButton() {
        boolean handled = true;

        // The humidity page hides the help icon, so every Back shows it again, including the press
        // that leaves the fragment.
        showHelpIconInActionBar(true);

        if (mCurrentScreen == SCREEN_ADVANCED_SETTINGS || mCurrentScreen == SCREEN_HVAC_HUMIDITY_CONTROL_SETTINGS) {

            // return to user settings
            mCurrentScreen = SCREEN_USER_SETTINGS;
            initSettings();

        } else if (mCurrentScreen == SCREEN_INSTALLATION_SETTINGS) {

            // return to advanced settings
            mCurrentScreen = SCREEN_ADVANCED_SETTINGS;
            initSettings();

        } else {

            // Same pending-change test as the Cancel button, including humidity edits that raise
            // no flag.
            if (mChangedUserSettings || mChangedAdvancedSettings || mChangedInstallationSettings || humidityControlSettingsHaveChanged()) {
                showFragmentDialog(createConfirmLeaveDialog());
            } else {
                // The sensor map is dropped before leaving, and handled=false passes the press on
                // to the host.
                mEligibleRtsMap = null;
                handled = false;
            }
        }

        return handled;
    }

    /**
     * Writes exactly the keys onCreateView reads back. mResponse is not put in the bundle; after
     * recreation onStart takes it from the response cache again.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_TEMP_SENSORS_LIST, mEligibleRtsMap);
        outState.putInt(BUNDLE_CURRENT_SCREEN, mCurrentScreen);
        outState.putBoolean(BUNDLE_USER_SETTINGS_CHANGED, mChangedUserSettings);
        outState.putBoolean(BUNDLE_ADVANCED_SETTINGS_CHANGED, mChangedAdvancedSettings);
        outState.putBoolean(BUNDLE_INSTALLATION_SETTINGS_CHANGED, mChangedInstallationSettings);
        outState.putParcelable(BUNDLE_HUMIDITY_CONTROL_OBJECT, mHumidityControl);
        outState.putBoolean(BUNDLE_HUMIDITY_DISPLAY_SETTING, mHumidityDisplayEnabled);
        super.onSaveInstanceState(outState);
    }

    /**
     * Queues a get request for the selected thermostat; the reply comes back to doHandleUpdate,
     * since isUpdateRelevant accepts GetThermostatSettingsRequest.
     */
    @Override
    public void doRefresh() {
        int selectedCustomerId = getSelectedCustomerId();
        // A customer id of -1 means none is selected, and nothing is queued.
        if (selectedCustomerId == -1) {
            return;
        }

        GetThermostatSettingsRequest request = new GetThermostatSettingsRequest(selectedCustomerId, mSelectedThermostatId);
        request.setListener(new BaseModelRequestListener<GetThermostatSettingsResponse>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    /**
     * Copies the map's edited items into the response item's list, so the copy kept in the cache
     * carries the edits while a child screen such as help is shown. Skipped when no settings have
     * loaded.
     */
    @Override public void onPause() {
        super.onPause();
        if (mResponse != null) {
            mResponse.getThermostatSettingsItem().setThermostatSettingsConfigurationList(hashMapToArrayList());
        }
    }

    /**
     * Result code 1 is the positive answer for both dialogs; any other result leaves the screen as
     * it is.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CONFIRM_LEAVE_DIALOG_ID:
                if (resultCode == 1) {
                    finishFragment();
                }
                break;
            case CONFIRM_SEND_SETTINGS_DIALOG_ID:
                if (resultCode == 1) {
                    sendSettings();
                }
                break;
        }
    }

    /**
     * Adds the help icon as menu item 1, the same id showHelpIconInActionBar toggles. Its click
     * opens the help page with the thermostat id and the current screen id, so the page can match
     * the screen in view.
     */
    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        mOptionsMenu = menu;

        View helpImage = addMenuItem(mOptionsMenu, 1,
                R.string.thermostat_settings_help,
                R.drawable.icn_help);

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewThermostatSettingsHelpFragment longHistoryFragment = new WebViewThermostatSettingsHelpFragment();
                Bundle args = new Bundle();
                args.putInt("THERMOSTAT_ID", mSelectedThermostatId);
                args.putInt("SETTINGS_PAGE_ID", mCurrentScreen);
                longHistoryFragment.setArguments(args);

                startNewFragment(longHistoryFragment, true);
            }
        });
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_thermostats;
    }

    /**
     * Marks the first button of a two-button row (children first_item and second_item) as chosen:
     * white text and selected on it, card text color and unselected on the other. It only changes
     * the look; callers store the value themselves.
     */
    protected void setFirstButtonClicked(LinearLayout linearLayout) {
        TextView firstButton = (TextView) linearLayout.findViewById(R.id.first_item);
        TextView secondButton = (TextView) linearLayout.findViewById(R.id.second_item);

        firstButton.setTextColor(Color.WHITE);
        firstButton.setSelected(true);
        secondButton.setTextColor(getResources().getColor(R.color.card_text_color));
        secondButton.setSelected(false);
    }

    /**
     * Mirror of setFirstButtonClicked: the second button becomes the chosen one.
     */
    protected void setSecondButtonClicked(LinearLayout linearLayout) {
        TextView firstButton = (TextView) linearLayout.findViewById(R.id.first_item);
        TextView secondButton = (TextView) linearLayout.findViewById(R.id.second_item);

        secondButton.setTextColor(Color.WHITE);
        secondButton.setSelected(true);
        firstButton.setTextColor(getResources().getColor(R.color.card_text_color));
        firstButton.setSelected(false);
    }

    /**
     * Clamps a value into the range by testing it against both ends: above both gives max, below
     * both gives min, anything else, including a value equal to an end, is returned unchanged.
     * Example with min 2 and max 10: 12 gives 10, 1 gives 2, 5 gives 5.
     */
    protected float ensureValueInBounds(float currentSelectedValue, float min, float max) {
        float newValue;

        if (currentSelectedValue > min && currentSelectedValue > max) {
            newValue = max;
        }
        else if (currentSelectedValue < min && currentSelectedValue < max) {
            newValue = min;
        }
        else {
            newValue = currentSelectedValue;
        }
        return newValue;
    }

    /**
     * Steps the value by increment only while it is strictly inside the bound on the chosen side,
     * then writes it into singleValue, as a float string or as an integer with the fraction
     * dropped. Example with min 1, max 2, step 1: plus on 1 gives 2, plus on 2 stays 2, minus on 2
     * gives 1. The bound is tested before stepping, so callers rely on the start value and step
     * lining up with the bounds.
     */
    protected float addSubtractPoint(float point, float min, float max, float increment, boolean add, TextView singleValue, boolean isFloat) {
        if (add) {
            if (point < max) {
                point += increment;
            }
        }
        else {
            if (point > min) {
                point -= increment;
            }
        }

        if (isFloat) {
            singleValue.setText(Float.toString(point));
        } else {
            singleValue.setText(Integer.toString((int)point));
        }

        return point;
    }

    /**
     * Read access is granted for readWrite codes 0 and 2. Code 1, any other code, or a null item,
     * as when the key is absent from the map, gives false, and the builders then skip that
     * setting.
     */
    protected boolean itemHasReadPermission(ThermostatSettingsConfigurationItem item) {
        boolean hasPermission = false;

        if (item != null) {
            switch (item.getReadWrite()) {
                case 0:
                case 2:
                    hasPermission = true;
                    break;
            }
        }

        return hasPermission;
    }

    /**
     * Builds the list the request carries from the map's values in the map's key-set order. Edits
     * made through setValueInMap reach the request only through this copy. mResponse must be
     * loaded.
     */
    protected ArrayList<ThermostatSettingsConfigurationItem> hashMapToArrayList() {
        Set<Integer> indexSet = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().keySet();
        ArrayList<ThermostatSettingsConfigurationItem> list = new ArrayList<>();

        for (Integer index : indexSet) {
            ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(index);
            list.add(item);
        }

        return list;
    }

    /**
     * The single place handlers store edits. The key must be present in the map; for an absent key
     * get returns null and the call throws.
     */
    protected void setValueInMap(int key, float value) {
        mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(key).setSelectedValue(value);
    }

    /**
     * Write access is granted for codes 1 and 2; code 0, any other code, or a null item gives
     * false. Together with itemHasReadPermission, code 0 means read only, 1 write only and 2 both.
     * Builders also require the user-level permission before wiring handlers.
     */
    protected boolean itemHasWritePermission(ThermostatSettingsConfigurationItem item) {
        boolean hasPermission = false;

        if (item != null) {
            switch (item.getReadWrite()) {
                case 0:
                    hasPermission = false;
                    break;
                case 1:
                case 2:
                    hasPermission = true;
                    break;
            }
        }

        return hasPermission;
    }

    /**
     * Units code 1 means Fahrenheit; any other value, including the 0 left by missing arguments,
     * means Celsius.
     */
    protected boolean usesF() {
        return mTemperatureUnits == 1;
    }

    /**
     * Runs the hide on the UI thread, so it works whichever thread delivers the reply that calls
     * it.
     */
    private void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Redraws the current screen from mResponse. Save and Cancel are shown first because the
     * humidity page hides them and every other screen needs them back. It runs on each screen
     * change and each time settings arrive, so the builders run again over views they already set
     * up; an unknown id draws nothing.
     */
    private void initSettings() {
        mSaveCancelButtonLayout.setVisibility(View.VISIBLE);

        switch (mCurrentScreen) {
            case SCREEN_USER_SETTINGS:
                initUserSettings();
                break;
            case SCREEN_ADVANCED_SETTINGS:
                initAdvancedSettings();
                break;
            case SCREEN_INSTALLATION_SETTINGS:
                initInstallationSettings();
                break;
            case SCREEN_HVAC_HUMIDITY_CONTROL_SETTINGS:
                initHumiditySettings();
                break;
        }
    }

    /**
     * Builds each user-screen row, then updateTitle refreshes the action bar from
     * getTitleResource, which depends on mCurrentScreen being set before this runs.
     */
    private void initUserSettings() {
        initThermostatLockOptions();
        initSwingOptions();
        initOvershootOptions();
        initHeatSetpointOptions();
        initCoolSetpointOptions();
        initHumidityControlLayout();
        initAdvancedSettingsLayout();

        updateTitle();

        // Show user settings UI elements
        mUserFrameLayout.setVisibility(View.VISIBLE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.GONE);
        mHumidityControlLayout.setVisibility(View.GONE);
    }

    /**
     * The row appears only when the user can read humidity controls and the thermostat supports
     * them; it shows On or Off and opens the humidity page on click. Without the permission
     * nothing is changed, so the row keeps its layout default.
     */
    private void initHumidityControlLayout() {
        if(hasReadPermission(PermissionEnum.USE_HUMIDITY_CONTROLS)) {
            RelativeLayout humidityControlLayout = (RelativeLayout) mLayout.findViewById(R.id.thermostat_humidity_control_layout);

            if (mResponse.getThermostatSettingsItem().getSupportsHumidityControl()) {
                // Built once from mResponse, then reused, so edits made on the humidity page and a
                // copy restored from the bundle survive redraws of the user screen.
                mHumidityControl = mHumidityControl == null ? new ThermostatHumidityControl(mResponse) : mHumidityControl;

                humidityControlLayout.setVisibility(View.VISIBLE);

                TextView statusTextView = (TextView) humidityControlLayout.findViewById(R.id.humidity_settings_status_text);

                boolean humidityCurrentlyEnabled = mHumidityControl.isHumidityControlEnabled();

                statusTextView.setText(humidityCurrentlyEnabled ? R.string.on : R.string.off);

                // Switching screens is just a new mCurrentScreen followed by initSettings; Back
                // undoes it through handleBackButton.
                humidityControlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentScreen = SCREEN_HVAC_HUMIDITY_CONTROL_SETTINGS;
                        initSettings();
                    }
                });

            } else {
                humidityControlLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Hands the page mLayout, the shared humidity object and the write permission; the page edits
     * mHumidityControl directly. The object exists because the row that opens this page is only
     * wired after initHumidityControlLayout builds it, or because it was restored. Save, Cancel
     * and the help icon are hidden here; Back brings them back.
     */
    private void initHumiditySettings() {
        mThermostatHumidityControlPage = new ThermostatHumidityControlPage(mLayout, mHumidityControl, mBrandingColor, hasWritePermission(PermissionEnum.USE_HUMIDITY_CONTROLS));

        showHelpIconInActionBar(false);

        updateTitle();

        // Show humidity control UI elements
        mHumidityControlLayout.setVisibility(View.VISIBLE);
        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.GONE);

        mSaveCancelButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Logs an analytics event each time this screen is built, rebuilds included, then builds each
     * advanced row from the current map values, so installation edits made meanwhile are
     * reflected.
     */
    private void initAdvancedSettings() {

        ADCAnalyticsUtilsActions.feature(
                "Thermostats",
                "Setting Screen",
                "Open Advanced Settings"
        );

        initHeatingDifferentialLayout();
        initCoolingDifferentialLayout();
        initRecoverySettingsLayout();
        initHumidityDisplaySettingLayout();
        initCalibrationTemperatureLayout();
        initHumidityDifferentialLayout();
        initHeatStagingDelayLayout();
        initCoolStagingDelayLayout();
        initFanCirculationPeriodLayout();
        initFanCirculationDutyCycleLayout();
        initFanPurgeTimeLayout();
        initFanOnControlLayout();
        initCompressorDelayLayout();
        initThermostatFunctionLayout();
        initDualFuelLayout();
        initInstallationSettingsLayout();

        updateTitle();

        // Show advanced settings UI elements
        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.VISIBLE);
        mInstallationFrameLayout.setVisibility(View.GONE);
        mHumidityControlLayout.setVisibility(View.GONE);
    }

    /**
     * Builds heat type, HVAC type and the stage rows, shows the installation container, then logs
     * analytics.
     */
    private void initInstallationSettings() {
        initHeatTypeLayout();
        initHvacTypeLayout();
        initStages();

        updateTitle();

        // Show installation settings UI elements
        mHumidityControlLayout.setVisibility(View.GONE);
        mUserFrameLayout.setVisibility(View.GONE);
        mAdvancedFrameLayout.setVisibility(View.GONE);
        mInstallationFrameLayout.setVisibility(View.VISIBLE);

        ADCAnalyticsUtilsActions.feature(
                "Thermostats",
                "Setting Screen",
                "Open Installer Settings"
        );
    }

    /**
     * Rebuilds every stage and terminal row together because they depend on one another: item 1
     * chooses which stage rows show, item 2 can force the configurable terminal, and the
     * terminal's value decides whether the O/B row shows. Handlers that change any of these call
     * this again.
     */
    private void initStages() {
        initHeatStagesLayout();
        initCoolStagesLayout();
        initPumpStagesLayout();
        initAuxHeatStagesLayout();
        initOBTerminalLayout();
        initConfigurableTerminalLayout();
    }

    /**
     * Draws map item 19 as a dropdown whose value text reads disabled, full or partial for values
     * 0, 1 and 2. The option list is a child layout that slides open under the value, driven by
     * mDropdownAnim.
     */
    private void initThermostatLockOptions() {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(19);
        mThermostatLockOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_thermostat_lock_options_layout);

        if (itemHasReadPermission(item)) {
            mThermostatLockOptions.setVisibility(View.VISIBLE);
            TextView title = (TextView) mThermostatLockOptions.findViewById(R.id.settings_title);
            title.setText(getString(R.string.thermostat_lock));

            thermostatLockDropdownOptionsLayout = (LinearLayout) mThermostatLockOptions.findViewById(R.id.list_layout);

            final ImageView arrowGlyph = (ImageView) mThermostatLockOptions.findViewById(R.id.arrow_glyph);
            final LinearLayout arrowGlyphLayout = (LinearLayout) mThermostatLockOptions.findViewById(R.id.arrow_glyph_layout);

            arrowGlyph.setImageResource(R.drawable.icn_chevron_down);

            final TextView valueItem = (TextView) mThermostatLockOptions.findViewById(R.id.value_item);
            // A value outside 0 to 2 leaves the value text as the layout had it.
            switch ((int)item.getSelectedValue()) {
                case 0:
                    valueItem.setText(getString(R.string.disabled));
                    break;
                case 1:
                    valueItem.setText(getString(R.string.full));
                    break;
                case 2:
                    valueItem.setText(getString(R.string.partial));
                    break;
            }

            valueItem.setSelected(true);
            arrowGlyph.setSelected(true);

            // The value field and arrow form branded left and right halves. The open listener
            // switches the value to the dropdown-top shape when opening starts; the close listener
            // restores the left shape when closing ends.
            arrowGlyphLayout.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(this.getResources(), mBrandingColor));
            valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor));
            thermostatLockDropdownOptionsLayout.setBackground(BrandedDrawables.getBackgroundButtonDropdownBrandedDrawable(this.getResources(), mBrandingColor));

            mDropdownAnim = new SlideUpDownAnimationHelper(thermostatLockDropdownOptionsLayout, arrowGlyph, arrowGlyph);

            // On the first build the list is empty: it is made visible so a layout pass can
            // measure it, and the listener stores its height and hides it after the first pass
            // with a nonzero height. Later builds find children and skip this.
            if (thermostatLockDropdownOptionsLayout.getChildCount() == 0) {
                ViewTreeObserver vto = thermostatLockDropdownOptionsLayout.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (thermostatLockDropdownOptionsLayout.getHeight() > 0) {
                            mViewHeight = thermostatLockDropdownOptionsLayout.getHeight();
                            thermostatLockDropdownOptionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            thermostatLockDropdownOptionsLayout.setVisibility(View.GONE);
                        }
                    }
                });

                thermostatLockDropdownOptionsLayout.setVisibility(View.VISIBLE);
            }

            thermostatLockDropdownOptionsLayout.setSelected(true);

            Animation.AnimationListener openListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    valueItem.setBackground(BrandedDrawables.getBackgroundButtonDropdownTopBrandedDrawable(getResources(), mBrandingColor));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            Animation.AnimationListener closeListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            mDropdownAnim.setOpenAnimationListener(openListener);
            mDropdownAnim.setCloseAnimationListener(closeListener);

            setGlyphTintColor(arrowGlyph, Color.WHITE);
            arrowGlyph.setVisibility(View.VISIBLE);
            arrowGlyphLayout.setSelected(true);

            // Editing the lock needs only the ZWAVE_THERMOSTATS write permission; item 19's own
            // readWrite code is not consulted here. Without it the value and arrow are disabled
            // and the arrow gets the dark background.
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                arrowGlyph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDropdownAnim.performAnimation();
                    }
                });
            } else {
                valueItem.setEnabled(false);
                arrowGlyphLayout.setEnabled(false);

                valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                arrowGlyphLayout.setBackground(getResources().getDrawable(R.drawable.background_toggle_button_right_dark));
            }

            // Options are inflated only on the first build, so repeated user-screen builds do not
            // add duplicates.
            if (thermostatLockDropdownOptionsLayout.getChildCount() == 0) {
                initThermostatLockDropdownOptions();
            }
        }
    }

    /**
     * Adds one option for each value from 0 up to the item's max. Example: a max of 2 gives three
     * options, labelled disabled, full and partial. A value above 2 still gets an option view,
     * keeping the layout's default text and storing its own index.
     */
    private void initThermostatLockDropdownOptions() {
        ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(19);

        LayoutInflater inflater = (LayoutInflater)getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i <= (int) item.getMaxValue(); i++) {
            int value = i;

            final TextView view = (TextView)inflater.inflate(R.layout.thermostat_dropdown_text_layout,
                    thermostatLockDropdownOptionsLayout, false);
            switch (i) {
                case 0:
                    view.setText(getString(R.string.disabled));
                    value = 0;
                    break;
                case 1:
                    view.setText(getString(R.string.full));
                    value = 1;
                    break;
                case 2:
                    view.setText(getString(R.string.partial));
                    value = 2;
                    break;
            }

            final int newValue = value;

            // A click closes the list, copies the option's text into the value field, stores its
            // index in item 19 and marks user settings changed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDropdownAnim.performAnimation();
                    setThermostatLockText(String.valueOf(view.getText()));
                    setValueInMap(19, newValue);
                    mChangedUserSettings = true;
                }
            });

            thermostatLockDropdownOptionsLayout.addView(view);
        }
    }

    private void setThermostatLockText(String text) {
        TextView valueItem = (TextView) mThermostatLockOptions.findViewById(R.id.value_item);
        valueItem.setText(text);
    }

    /**
     * Draws map item 6 as a plus/minus row whose title carries the unit. The shown value is
     * clamped into the item's range, but the map keeps its stored value until a button is pressed.
     */
    private void initSwingOptions() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(6);
        mSwingOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_swing_options_layout);

        if (itemHasReadPermission(item)) {
            mSwingOptions.setVisibility(View.VISIBLE);
            initSwingText();

            final TextView valueItem = (TextView) mSwingOptions.findViewById(R.id.value_item);
            swing = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            valueItem.setText(Float.toString(swing));
            TextView minusButton = (TextView) mSwingOptions.findViewById(R.id.minus_item);
            TextView plusButton = (TextView) mSwingOptions.findViewById(R.id.plus_item);
            View divider = mSwingOptions.findViewById(R.id.plus_minus_divider);

            valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
            minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
            plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
            divider.setBackgroundColor(this.getApplicationInstance().getBrandingManager().getBrandingColor());

            // Editing needs both the item's write code and the ZWAVE_THERMOSTATS permission;
            // otherwise value, plus and minus are disabled and greyed and the divider loses the
            // branding color.
            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                minusButton.setTextColor(this.getApplicationInstance().getBrandingManager().getBrandingColor());
                minusButton.setSelected(true);
                plusButton.setTextColor(this.getApplicationInstance().getBrandingManager().getBrandingColor());
                plusButton.setSelected(true);

                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press steps by the item's increment within its range, shows the
                        // result as a float and stores it in item 6.
                        swing = addSubtractPoint(swing, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), false, valueItem, true);
                        setValueInMap(6, swing);
                        mChangedUserSettings = true;
                    }
                });

                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swing = addSubtractPoint(swing, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), true, valueItem, true);
                        setValueInMap(6, swing);
                        mChangedUserSettings = true;
                    }
                });
            } else {
                valueItem.setEnabled(false);
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);

                plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
            }
        }
    }

    /**
     * Title is the swing label followed by the F or C unit in parentheses, chosen by usesF.
     */
    private void initSwingText() {
        TextView v = (TextView) mSwingOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder();


        sb.append(getString(R.string.swing)).append(" (");

        if (usesF()) {
            sb.append(getString(R.string.display_units_f)).append(")");
        }
        else {
            sb.append(getString(R.string.display_units_c)).append(")");
        }

        v.setText(sb.toString());
    }

    /**
     * Same pattern as swing, for map item 7 and the overshoot field.
     */
    private void initOvershootOptions() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(7);
        mOvershootOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_overshoot_options_layout);

        if (itemHasReadPermission(item)) {
            mOvershootOptions.setVisibility(View.VISIBLE);
            initOvershootText();

            final TextView valueItem = (TextView) mOvershootOptions.findViewById(R.id.value_item);
            overshoot = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());
            valueItem.setText(Float.toString(overshoot));
            TextView minusButton = (TextView) mOvershootOptions.findViewById(R.id.minus_item);
            TextView plusButton = (TextView) mOvershootOptions.findViewById(R.id.plus_item);
            View divider = mOvershootOptions.findViewById(R.id.plus_minus_divider);

            valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
            minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
            plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
            divider.setBackgroundColor(this.getApplicationInstance().getBrandingManager().getBrandingColor());

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                minusButton.setSelected(true);
                minusButton.setTextColor(this.getApplicationInstance().getBrandingManager().getBrandingColor());

                plusButton.setSelected(true);
                plusButton.setTextColor(this.getApplicationInstance().getBrandingManager().getBrandingColor());

                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overshoot = addSubtractPoint(overshoot, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), false, valueItem, true);
                        setValueInMap(7, overshoot);
                        mChangedUserSettings = true;
                    }
                });

                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overshoot = addSubtractPoint(overshoot, item.getMinValue(), item.getMaxValue(), item.getStepIncrementValue(), true, valueItem, true);
                        setValueInMap(7, overshoot);
                        mChangedUserSettings = true;
                    }
                });
            } else {
                valueItem.setEnabled(false);
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);

                plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
            }
        }
    }

    private void initOvershootText() {
        TextView v = (TextView) mOvershootOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder();

        sb.append(getString(R.string.overshoot)).append(" (");

        if (usesF()) {
            sb.append(getString(R.string.display_units_f)).append(")");
        }
        else {
            sb.append(getString(R.string.display_units_c)).append(")");
        }

        v.setText(sb.toString());
    }

    /**
     * One two-thumb bar covers two items: key 16 supplies the low setpoint and the bar's minimum,
     * key 15 the high setpoint and the bar's maximum. Example: items ranging 40 to 90 and 50 to 95
     * give a bar from 40 to 95. The int casts drop any fraction, so a bound of 40.5 becomes 40.
     */
    private void initHeatSetpointOptions() {


        final ThermostatSettingsConfigurationItem minItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(16);
        final ThermostatSettingsConfigurationItem maxItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(15);
        mHeatSetpointOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_heat_setpoint_layout);

        if (itemHasReadPermission(minItem) && itemHasReadPermission(maxItem)) {
            mHeatSetpointOptions.setVisibility(View.VISIBLE);
            initHeatSetpointText();

            final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mHeatSetpointOptions.findViewById(R.id.range_seekbar);
            rsb.setRangeValues((int)minItem.getMinValue(), (int)maxItem.getMaxValue());
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            // Both thumbs are clamped into the bar's whole span, not each item's own range: with a
            // span of 40 to 95, a stored low value of 30 starts the low thumb at 40.
            int selectedMinValue = (int)ensureValueInBounds(minItem.getSelectedValue(), minItem.getMinValue(), maxItem.getMaxValue());
            int selectedMaxValue = (int)ensureValueInBounds(maxItem.getSelectedValue(), minItem.getMinValue(), maxItem.getMaxValue());

            rsb.setSelectedMinValue(selectedMinValue);
            rsb.setSelectedMaxValue(selectedMaxValue);

            // All three checks must pass, write codes on both items and the user permission, or
            // the bar is disabled.
            if (itemHasWritePermission(minItem) && itemHasWritePermission(maxItem) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Values are stored only on ACTION_UP, so dragging leaves the map
                        // untouched until the finger lifts. Returning false leaves the touch to
                        // the bar's own handling.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            setValueInMap(15, rsb.getSelectedMaxValue().floatValue());
                            setValueInMap(16, rsb.getSelectedMinValue().floatValue());
                            mChangedUserSettings = true;
                        }

                        return false;
                    }
                });
            }
            else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    private void initHeatSetpointText() {
        TextView v = (TextView) mHeatSetpointOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder();

        sb.append(getString(R.string.heat_setpoint)).append(" (");

        if (usesF()) {
            sb.append(getString(R.string.display_units_f)).append(")");
        }
        else {
            sb.append(getString(R.string.display_units_c)).append(")");
        }

        v.setText(sb.toString());
    }

    /**
     * Same as the heat setpoint bar, with key 18 as the low item and 17 as the high one.
     */
    private void initCoolSetpointOptions() {
        final ThermostatSettingsConfigurationItem minItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(18);
        final ThermostatSettingsConfigurationItem maxItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(17);
        mCoolSetpointOptions = (LinearLayout) mLayout.findViewById(R.id.thermostat_cool_setpoint_layout);

        if (itemHasReadPermission(minItem) && itemHasReadPermission(maxItem)) {
            mCoolSetpointOptions.setVisibility(View.VISIBLE);
            initCoolSetpointText();

            final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mCoolSetpointOptions.findViewById(R.id.range_seekbar);
            rsb.setRangeValues((int)minItem.getMinValue(), (int)maxItem.getMaxValue());
            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            int selectedMinValue = (int)ensureValueInBounds(minItem.getSelectedValue(), minItem.getMinValue(), maxItem.getMaxValue());
            int selectedMaxValue = (int)ensureValueInBounds(maxItem.getSelectedValue(), minItem.getMinValue(), maxItem.getMaxValue());

            rsb.setSelectedMinValue(selectedMinValue);
            rsb.setSelectedMaxValue(selectedMaxValue);

            if (itemHasWritePermission(minItem) && itemHasWritePermission(maxItem) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(17, rsb.getSelectedMaxValue().floatValue());
                            setValueInMap(18, rsb.getSelectedMinValue().floatValue());
                            mChangedUserSettings = true;
                        }

                        return false;
                    }
                });
            }
            else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    private void initCoolSetpointText() {
        TextView v = (TextView) mCoolSetpointOptions.findViewById(R.id.settings_title);
        StringBuilder sb = new StringBuilder();

        sb.append(getString(R.string.cool_setpoint)).append(" (");

        if (usesF()) {
            sb.append(getString(R.string.display_units_f)).append(")");
        }
        else {
            sb.append(getString(R.string.display_units_c)).append(")");
        }

        v.setText(sb.toString());
    }


    /**
     * The entry row to the advanced screen shows only with ADVANCED_HVAC_CONFIGURATION read
     * permission; the click listener is set either way, but a hidden row takes no taps.
     */
    private void initAdvancedSettingsLayout() {
        final RelativeLayout mAdvancedSettingsLayout = (RelativeLayout) mLayout.findViewById(R.id.thermostat_advanced_settings_layout);

        if (hasReadPermission(PermissionEnum.ADVANCED_HVAC_CONFIGURATION)) {
            mAdvancedSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            mAdvancedSettingsLayout.setVisibility(View.GONE);
        }

        mAdvancedSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentScreen = SCREEN_ADVANCED_SETTINGS;
                initSettings();
            }
        });
    }

    /**
     * The host activity rereads getTitleResource, so this must run after mCurrentScreen changes.
     */
    private void updateTitle() {
        getAlarmActivity().updateForFragmentProperties(this);
    }

    /**
     * Serializable so the sensor map can go into the instance bundle; sendSettings reads only
     * selected.
     */
    static class RtsItem implements Serializable {

        private boolean selected;

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Warning dialog with Proceed and Cancel, tagged CONFIRM_SEND_SETTINGS_DIALOG_ID so
     * onDialogFinished sends on Proceed.
     */
    private AlarmDialogFragmentNew createSettingsConfirmDialog(int message, int title) {

        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, CONFIRM_SEND_SETTINGS_DIALOG_ID)
                        .message(message)
                        .title(title)
                        .positiveButton(R.string.proceed)
                        .negativeButton(R.string.cancel);
        return builder.build();
    }

    /**
     * Unsaved-changes dialog tagged CONFIRM_LEAVE_DIALOG_ID; Proceed closes the fragment and drops
     * the edits.
     */
    private AlarmDialogFragmentNew createConfirmLeaveDialog() {

        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, CONFIRM_LEAVE_DIALOG_ID)
                        .message(R.string.thermostat_settings_unsaved_changes)
                        .positiveButton(R.string.proceed)
                        .negativeButton(R.string.cancel);
        return builder.build();
    }

    // THERMOSTAT ADVANCED SETTINGS

    private void initHeatingDifferentialLayout() {

        // Heating differential is map item 31. Its row shows when item 1 is 1, or when item 1 is 0
        // and item 2 is at least 2; the HVAC row labels item 1's value 1 as heat pump, and item 2
        // is the heat stage count. Example: item 1 at 0 with two heat stages shows it, one stage
        // hides it. If item 31 is unreadable the row is left as it was.
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(31);
        final LinearLayout mHeatingDifferentialOptions = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_heating_differential_options_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);

            if ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 1.0f) ||
                (itemHasReadPermission(hvacItem)) && (itemHasReadPermission(heatStagesItem)) &&
                (hvacItem.getSelectedValue() == 0.0f) && (heatStagesItem.getSelectedValue() >= 2.0f)) {

                mHeatingDifferentialOptions.setVisibility(View.VISIBLE);
                TextView v = (TextView) mHeatingDifferentialOptions.findViewById(R.id.settings_title);
                StringBuilder sb = new StringBuilder();

                sb.append(getString(R.string.heating_differential)).append(" (");

                if (usesF()) {
                    sb.append(getString(R.string.display_units_f)).append(")");
                } else {
                    sb.append(getString(R.string.display_units_c)).append(")");
                }

                v.setText(sb.toString());

                final TextView valueItem = (TextView) mHeatingDifferentialOptions.findViewById(R.id.value_item);

                // Clamped for display only; the map changes on the first press.
                heatingDifferential = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());

                valueItem.setText(Float.toString(heatingDifferential));

                TextView minusButton = (TextView) mHeatingDifferentialOptions.findViewById(R.id.minus_item);
                TextView plusButton = (TextView) mHeatingDifferentialOptions.findViewById(R.id.plus_item);
                View divider = mHeatingDifferentialOptions.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
                plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                // Same write rule as the user-screen rows, but these presses raise the advanced
                // flag, so Save shows the advanced warning.
                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    minusButton.setTextColor(mBrandingColor);
                    minusButton.setSelected(true);
                    plusButton.setTextColor(mBrandingColor);
                    plusButton.setSelected(true);

                    minusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            heatingDifferential = addSubtractPoint(heatingDifferential, item.getMinValue(), item.getMaxValue(),
                                    item.getStepIncrementValue(), false, valueItem, true);
                            setValueInMap(31, heatingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            heatingDifferential = addSubtractPoint(heatingDifferential, item.getMinValue(), item.getMaxValue(),
                                    item.getStepIncrementValue(), true, valueItem, true);
                            setValueInMap(31, heatingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });

                } else {

                    valueItem.setEnabled(false);
                    plusButton.setEnabled(false);
                    minusButton.setEnabled(false);

                    plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }

            } else {
                mHeatingDifferentialOptions.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cooling differential is map item 32, shown when item 3, the cool stage count, is exactly 2
     * and item 1 is 0 or 1. Example: item 1 at 1 with one cool stage hides the row.
     */
    private void initCoolingDifferentialLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(32);
        final LinearLayout mCoolingDifferentialOptions = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_cooling_differential_options_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem coolStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);

            if ((itemHasReadPermission(hvacItem)) && (itemHasReadPermission(coolStagesItem)) &&
                (hvacItem.getSelectedValue() == 1.0f) && (coolStagesItem.getSelectedValue() == 2.0f) ||
                (itemHasReadPermission(hvacItem)) && (itemHasReadPermission(coolStagesItem)) &&
                (hvacItem.getSelectedValue() == 0.0f) && (coolStagesItem.getSelectedValue() == 2.0f)) {

                mCoolingDifferentialOptions.setVisibility(View.VISIBLE);
                TextView v = (TextView) mCoolingDifferentialOptions.findViewById(R.id.settings_title);
                StringBuilder sb = new StringBuilder();

                sb.append(getString(R.string.cooling_differential)).append(" (");

                if (usesF()) {
                    sb.append(getString(R.string.display_units_f)).append(")");
                } else {
                    sb.append(getString(R.string.display_units_c)).append(")");
                }

                v.setText(sb.toString());

                final TextView valueItem = (TextView) mCoolingDifferentialOptions.findViewById(R.id.value_item);
                // The value is shown and kept exactly as stored, without ensureValueInBounds.
                valueItem.setText(Float.toString(item.getSelectedValue()));

                coolingDifferential = item.getSelectedValue();

                TextView minusButton = (TextView) mCoolingDifferentialOptions.findViewById(R.id.minus_item);
                TextView plusButton = (TextView) mCoolingDifferentialOptions.findViewById(R.id.plus_item);
                View divider = mCoolingDifferentialOptions.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
                plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    minusButton.setTextColor(mBrandingColor);
                    minusButton.setSelected(true);

                    minusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            coolingDifferential = addSubtractPoint(coolingDifferential, item.getMinValue(), item.getMaxValue(),
                                    item.getStepIncrementValue(), false, valueItem, true);
                            setValueInMap(32, coolingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    plusButton.setTextColor(mBrandingColor);
                    plusButton.setSelected(true);

                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            coolingDifferential = addSubtractPoint(coolingDifferential, item.getMinValue(), item.getMaxValue(),
                                    item.getStepIncrementValue(), true, valueItem, true);
                            setValueInMap(32, coolingDifferential);
                            mChangedAdvancedSettings = true;
                        }
                    });
                } else {

                    valueItem.setEnabled(false);
                    plusButton.setEnabled(false);
                    minusButton.setEnabled(false);

                    plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            } else {
                mCoolingDifferentialOptions.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recovery setting is map item 11. For item 1 at 1 it shows with two cool stages, or one cool
     * and at least one heat stage; for item 1 at 0 the same cases apply, plus no cool stages with
     * at least two heat stages. Example: item 1 at 0, cool 0, heat 2 shows it; item 1 at 1 with
     * the same counts does not.
     */
    private void initRecoverySettingsLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(11);
        mRecoverySettingLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_recovery_setting_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
            final ThermostatSettingsConfigurationItem coolStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);

            if (((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 1.0f) && (((itemHasReadPermission(coolStagesItem)) &&
                    (coolStagesItem.getSelectedValue() == 2.0f)) || ((itemHasReadPermission(coolStagesItem)) && (itemHasReadPermission(heatStagesItem)) &&
                    (coolStagesItem.getSelectedValue() == 1.0f) && (heatStagesItem.getSelectedValue() >= 1.0f)))) ||
                    ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 0.0f) && ((itemHasReadPermission(coolStagesItem)) &&
                            (coolStagesItem.getSelectedValue() == 2.0f) || ((itemHasReadPermission(coolStagesItem)) && (itemHasReadPermission(heatStagesItem)) &&
                            (coolStagesItem.getSelectedValue() == 1.0f) && (heatStagesItem.getSelectedValue() >= 1.0f)) ||
                            ((itemHasReadPermission(coolStagesItem)) && (itemHasReadPermission(heatStagesItem))  &&
                            (coolStagesItem.getSelectedValue() == 0.0f) && (heatStagesItem.getSelectedValue() >= 2.0f))))) {

                mRecoverySettingLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView) mRecoverySettingLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.recovery_setting));

                if (item.getSelectedValue() == 1.0f) { // economy
                    setFirstButtonClicked(mRecoverySettingLayout);
                } else if (item.getSelectedValue() == 0.0f){ // comfort
                    setSecondButtonClicked(mRecoverySettingLayout);
                }

                final TextView firstButton = (TextView) mRecoverySettingLayout.findViewById(R.id.first_item);
                final TextView secondButton = (TextView) mRecoverySettingLayout.findViewById(R.id.second_item);

                firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));

                firstButton.setText(getString(R.string.economy));
                secondButton.setText(getString(R.string.comfort));

                // Economy stores 1 and comfort stores 0 in item 11, matching how the starting
                // selection above is read.
                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                    firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFirstButtonClicked(mRecoverySettingLayout);
                            setValueInMap(11, 1);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSecondButtonClicked(mRecoverySettingLayout);
                            setValueInMap(11, 0);
                            mChangedAdvancedSettings = true;
                        }
                    });
                } else {

                    firstButton.setEnabled(false);
                    secondButton.setEnabled(false);

                    // Disabled rows mark the current choice with the dark background and white
                    // text instead of the branded selection; a value that is neither 0 nor 1 marks
                    // nothing.
                    if ((int)item.getSelectedValue() == 1) {
                        firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        firstButton.setTextColor(Color.WHITE);
                        secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    } else if ((int)item.getSelectedValue() == 0) {
                        secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        secondButton.setTextColor(Color.WHITE);
                        firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    }
                }
            }
        }
    }

    /**
     * Not backed by the configuration map: the toggle changes mHumidityDisplayEnabled, which
     * sendSettings writes to the local preferences store rather than to the thermostat. A toggle
     * still raises the advanced flag, so Save shows the advanced warning.
     */
    private void initHumidityDisplaySettingLayout() {
        mHumidityDisplaySettingLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_humidity_display_setting_layout);

        if (selectedThermostatSupportsHumidityDisplay()) {

            mHumidityDisplaySettingLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView)mHumidityDisplaySettingLayout.findViewById(R.id.settings_title);
            title.setText(R.string.thermostat_humidity_display);

            final TextView firstButton = (TextView)mHumidityDisplaySettingLayout.findViewById(R.id.first_item);
            final TextView secondButton = (TextView)mHumidityDisplaySettingLayout.findViewById(R.id.second_item);

            firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));
            secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), mBrandingColor));

            firstButton.setText(getString(R.string.enabled));
            secondButton.setText(getString(R.string.disabled));

            // The starting choice comes from the field, which holds either the preference read on
            // creation or an unsent toggle restored from the bundle.
            if (mHumidityDisplayEnabled) {
                setFirstButtonClicked(mHumidityDisplaySettingLayout);
            } else {
                setSecondButtonClicked(mHumidityDisplaySettingLayout);
            }

            // Only the ZWAVE_THERMOSTATS permission gates this toggle, since there is no map item
            // whose code could be checked.
            if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFirstButtonClicked(mHumidityDisplaySettingLayout);
                        mHumidityDisplayEnabled = true;
                        mChangedAdvancedSettings = true;
                    }
                });

                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSecondButtonClicked(mHumidityDisplaySettingLayout);

                        mHumidityDisplayEnabled = false;
                        mChangedAdvancedSettings = true;
                    }
                });
            } else {
                firstButton.setEnabled(false);
                secondButton.setEnabled(false);

                if (mHumidityDisplayEnabled) {
                    firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    firstButton.setTextColor(Color.WHITE);
                    secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                } else {
                    secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    secondButton.setTextColor(Color.WHITE);
                    firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                }
            }

        } else {
            mHumidityDisplaySettingLayout.setVisibility(View.GONE);
            mThermostatPreferencesAdapter = null;
        }
    }


    /**
     * Calibration temperature is map item 5, drawn as a single-value bar that uses only the max
     * thumb. A step of 1 or more gives an integer bar; a smaller step keeps float bounds and calls
     * setHalf(true). Example: range -3 to 3 with step 0.5 takes the float branch.
     */
    private void initCalibrationTemperatureLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(5);
        final LinearLayout mCalibrationTemperatureLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_calibration_temperature_layout);

        if (itemHasReadPermission(item)) {

            mCalibrationTemperatureLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mCalibrationTemperatureLayout.findViewById(R.id.settings_title);
            StringBuilder sb = new StringBuilder();

            sb.append(getString(R.string.calibration_temperature)).append(" (");

            if (this.usesF()) {
                sb.append(getString(R.string.display_units_f)).append(")");
            } else {
                sb.append(getString(R.string.display_units_c)).append(")");
            }

            title.setText(sb.toString());

            final RangeSeekBar rsb;

            if (item.getStepIncrementValue() >= 1.0f) {
                rsb = (RangeSeekBar<Integer>) mCalibrationTemperatureLayout.findViewById(R.id.range_seekbar);

                int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));

                rsb.setRangeValues((int) item.getMinValue(), (int)item.getMaxValue());
                rsb.setSelectedMaxValue(selectedValue);
            } else {
                rsb = (RangeSeekBar) mCalibrationTemperatureLayout.findViewById(R.id.range_seekbar);
                float selectedValue = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());

                rsb.setRangeValues(item.getMinValue(), item.getMaxValue());
                rsb.setSelectedMaxValue(selectedValue);
                rsb.setHalf(true);
            }

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // The max thumb carries the single value, so only getSelectedMaxValue
                            // is stored.
                            setValueInMap(5, rsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            } else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();

        }
    }

    /**
     * Humidity differential is map item 49, drawn like calibration temperature with the unit
     * suffix from getUnitString. Its edits require USE_HUMIDITY_CONTROLS rather than
     * ZWAVE_THERMOSTATS.
     */
    private void initHumidityDifferentialLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(49);
        final LinearLayout humidityDifferentialLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_humidity_differential_layout);

        if (itemHasReadPermission(item)) {
            humidityDifferentialLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) humidityDifferentialLayout.findViewById(R.id.settings_title);

            String titleText = getString(R.string.humidity_differential) + getUnitString(usesF());

            title.setText(titleText);

            final RangeSeekBar rsb;

            if (item.getStepIncrementValue() >= 1.0f) {
                rsb = (RangeSeekBar<Integer>) humidityDifferentialLayout.findViewById(R.id.range_seekbar);

                int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));

                rsb.setRangeValues((int) item.getMinValue(), (int)item.getMaxValue());
                rsb.setSelectedMaxValue(selectedValue);
            } else {
                rsb = (RangeSeekBar) humidityDifferentialLayout.findViewById(R.id.range_seekbar);
                float selectedValue = ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue());

                rsb.setRangeValues(item.getMinValue(), item.getMaxValue());
                rsb.setSelectedMaxValue(selectedValue);
                rsb.setHalf(true);
            }

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.USE_HUMIDITY_CONTROLS)) {

                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            setValueInMap(49, rsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            } else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();

        }
    }

    /**
     * Heat staging delay is map item 8, shown under the same rule as the heating differential. Its
     * title reads aux staging delay when item 1 is 1 and heat staging delay otherwise; the bar is
     * integer and single-valued.
     */
    private void initHeatStagingDelayLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(8);
        final LinearLayout mHeatStagingDelayLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_heat_staging_delay_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);

            if ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 1.0f) ||
                (itemHasReadPermission(hvacItem)) && (itemHasReadPermission(heatStagesItem)) &&
                (hvacItem.getSelectedValue() == 0.0f) && (heatStagesItem.getSelectedValue() >= 2.0f)) {

                mHeatStagingDelayLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView)mHeatStagingDelayLayout.findViewById(R.id.settings_title);

                if (hvacItem.getSelectedValue() == 1.0f) {
                    title.setText(getString(R.string.aux_staging_delay));
                } else {
                    title.setText(getString(R.string.heat_staging_delay));
                }

                final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mHeatStagingDelayLayout.findViewById(R.id.range_seekbar);
                int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));

                rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
                rsb.setSelectedMaxValue(selectedValue);

                rsb.setTextColor(getResources().getColor(R.color.card_text_color));
                rsb.setColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                    rsb.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.performClick();
                                setValueInMap(8, rsb.getSelectedMaxValue().floatValue());
                                mChangedAdvancedSettings = true;
                            }

                            return false;
                        }
                    });
                } else {
                    rsb.setEnabled(false);
                }

                rsb.invalidate();

            } else {
                mHeatStagingDelayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cool staging delay is map item 9, shown under the same rule as the cooling differential; the
     * title reads pump staging delay when item 1 is 1.
     */
    private void initCoolStagingDelayLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(9);
        final LinearLayout mCoolStagingDelayLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_cool_staging_delay_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem coolStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);

            if ((itemHasReadPermission(hvacItem)) && (itemHasReadPermission(coolStagesItem)) &&
                (hvacItem.getSelectedValue() == 1.0f) && (coolStagesItem.getSelectedValue() == 2.0f) ||
                (itemHasReadPermission(hvacItem)) && (itemHasReadPermission(coolStagesItem)) &&
                (hvacItem.getSelectedValue() == 0.0f) && (coolStagesItem.getSelectedValue() == 2.0f)) {

                mCoolStagingDelayLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView)mCoolStagingDelayLayout.findViewById(R.id.settings_title);

                if (hvacItem.getSelectedValue() == 1.0f) {
                    title.setText(getString(R.string.pump_staging_delay));
                } else {
                    title.setText(getString(R.string.cool_staging_delay));
                }

                final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mCoolStagingDelayLayout.findViewById(R.id.range_seekbar);

                int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));

                rsb.setRangeValues((int) item.getMinValue(), (int)item.getMaxValue());
                rsb.setSelectedMaxValue(selectedValue);

                rsb.setTextColor(getResources().getColor(R.color.card_text_color));
                rsb.setColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    rsb.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.performClick();
                                setValueInMap(9, rsb.getSelectedMaxValue().floatValue());
                                mChangedAdvancedSettings = true;

                            }

                            return false;
                        }
                    });
                } else {
                    rsb.setEnabled(false);
                }

                rsb.invalidate();

            } else {
                mCoolStagingDelayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fan circulation period is map item 12, and its bar counts in steps: bounds and selected
     * value are divided by the integer step, and release multiplies back. Example: range 0 to 60,
     * step 10, stored 25 gives a bar from 0 to 6 with the thumb at 2, and releasing at 2 stores
     * 20. The step must be at least 1, or the cast gives 0 and the integer division throws.
     */
    private void initFanCirculationPeriodLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(12);
        final LinearLayout mFanCirculationPeriodLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_circulation_period_layout);

        if (itemHasReadPermission(item)) {
            mFanCirculationPeriodLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView)mFanCirculationPeriodLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.fan_circulation_period));

            final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mFanCirculationPeriodLayout.findViewById(R.id.range_seekbar);

            rsb.setStepValue((int)item.getStepIncrementValue());

            int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));
            int newSelectedValue = selectedValue / (int) item.getStepIncrementValue();

            rsb.setRangeValues((int) item.getMinValue() / (int) item.getStepIncrementValue(), (int) item.getMaxValue() / (int) item.getStepIncrementValue());
            rsb.setSelectedMaxValue(newSelectedValue);

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            // Multiplying by the step turns the thumb position back into the
                            // device value, so stored values are always whole multiples of the
                            // step.
                            setValueInMap(12, rsb.getSelectedMaxValue().floatValue() * item.getStepIncrementValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            } else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();

        }
    }

    /**
     * Fan circulation duty cycle is map item 13, using the same step-count scheme as the
     * circulation period.
     */
    private void initFanCirculationDutyCycleLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(13);
        final LinearLayout mFanCirculationDutyCycleLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_circulation_duty_cycle_layout);

        if (itemHasReadPermission(item)) {
            mFanCirculationDutyCycleLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView)mFanCirculationDutyCycleLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.fan_circulation_duty_cycle));

            final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mFanCirculationDutyCycleLayout.findViewById(R.id.range_seekbar);

            rsb.setStepValue((int)item.getStepIncrementValue());

            int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));
            int newSelectedValue = selectedValue / (int) item.getStepIncrementValue();

            rsb.setRangeValues((int) item.getMinValue() / (int) item.getStepIncrementValue(), (int) item.getMaxValue() / (int) item.getStepIncrementValue());
            rsb.setSelectedMaxValue(newSelectedValue);

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(13, rsb.getSelectedMaxValue().floatValue() * item.getStepIncrementValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();

        }
    }

    /**
     * Fan purge time is map item 14, a plain integer single-value bar clamped into its range.
     */
    private void initFanPurgeTimeLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(14);
        final LinearLayout mFanPurgeTimeLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_fan_purge_time_layout);

        if (itemHasReadPermission(item)) {

            mFanPurgeTimeLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView)mFanPurgeTimeLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.fan_purge_time));

            final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mFanPurgeTimeLayout.findViewById(R.id.range_seekbar);

            int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));
            rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
            rsb.setSelectedMaxValue(selectedValue);

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(14, rsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Fan-on control is a field of the settings item rather than a map entry; the set request
     * carries it as its own argument. 1 selects enabled and 0 disabled, and any other value
     * selects neither in editable mode. The row is always shown.
     */
    private void initFanOnControlLayout() {

        int enableFanOnControl = mResponse.getThermostatSettingsItem().getEnableFanOnControl();
        mThermostatEnableFanOnLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_enable_fan_on_layout);

        mThermostatEnableFanOnLayout.setVisibility(View.VISIBLE);
        TextView v = (TextView) mThermostatEnableFanOnLayout.findViewById(R.id.settings_title);
        v.setText(getString(R.string.thermostat_fan_on_enable));

        if (enableFanOnControl == 1) {
            setFirstButtonClicked(mThermostatEnableFanOnLayout);
        } else if (enableFanOnControl == 0){
            setSecondButtonClicked(mThermostatEnableFanOnLayout);
        }

        final TextView firstButton = (TextView) mThermostatEnableFanOnLayout.findViewById(R.id.first_item);
        final TextView secondButton = (TextView) mThermostatEnableFanOnLayout.findViewById(R.id.second_item);

        firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
        secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));

        firstButton.setText(getString(R.string.enabled));
        secondButton.setText(getString(R.string.disabled));

        if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFirstButtonClicked(mThermostatEnableFanOnLayout);
                    // Written to the item field directly, since setValueInMap only reaches map
                    // entries.
                    mResponse.getThermostatSettingsItem().setEnableFanOnControl(1);
                    mChangedAdvancedSettings = true;
                }
            });

            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSecondButtonClicked(mThermostatEnableFanOnLayout);
                    mResponse.getThermostatSettingsItem().setEnableFanOnControl(0);
                    mChangedAdvancedSettings = true;
                }
            });
        } else {

            firstButton.setEnabled(false);
            secondButton.setEnabled(false);

            // Read-only mode treats any value other than 1 as disabled.
            if (enableFanOnControl == 1) {
                firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                firstButton.setTextColor(Color.WHITE);
                secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
            } else {
                secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                secondButton.setTextColor(Color.WHITE);
                firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
            }
        }
    }

    /**
     * Compressor delay is map item 20, a plain integer single-value bar.
     */
    private void initCompressorDelayLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(20);
        final LinearLayout mCompressorDelayLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_compressor_delay_layout);

        if (itemHasReadPermission(item)) {
            mCompressorDelayLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView)mCompressorDelayLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.compressor_delay));

            final RangeSeekBar<Integer> rsb = (RangeSeekBar<Integer>) mCompressorDelayLayout.findViewById(R.id.range_seekbar);

            int selectedValue = (int) (ensureValueInBounds(item.getSelectedValue(), item.getMinValue(), item.getMaxValue()));
            rsb.setRangeValues((int) item.getMinValue(), (int) item.getMaxValue());
            rsb.setSelectedMaxValue(selectedValue);

            rsb.setTextColor(getResources().getColor(R.color.card_text_color));
            rsb.setColor(mBrandingColor);

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                rsb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            setValueInMap(20, rsb.getSelectedMaxValue().floatValue());
                            mChangedAdvancedSettings = true;
                        }

                        return false;
                    }
                });
            }
            else {
                rsb.setEnabled(false);
            }

            rsb.invalidate();
        }
    }

    /**
     * Thermostat function is map item 40 and switches between 20 (thermostat button) and 41 (temp
     * sensor button). In editable mode other values select neither button; read-only mode shows
     * anything but 20 as the second.
     */
    private void initThermostatFunctionLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(40);
        mThermostatFunctionLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_function_layout);

        if (itemHasReadPermission(item)) {
            mThermostatFunctionLayout.setVisibility(View.VISIBLE);
            TextView v = (TextView) mThermostatFunctionLayout.findViewById(R.id.settings_title);
            v.setText(getString(R.string.thermostat_function));

            if (item.getSelectedValue() == 20.0f) {
                setFirstButtonClicked(mThermostatFunctionLayout);
            } else if (item.getSelectedValue() == 41.0f){
                setSecondButtonClicked(mThermostatFunctionLayout);
            }

            final TextView firstButton = (TextView) mThermostatFunctionLayout.findViewById(R.id.first_item);
            final TextView secondButton = (TextView) mThermostatFunctionLayout.findViewById(R.id.second_item);

            firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
            secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));

            firstButton.setText(getString(R.string.thermostat));
            secondButton.setText(getString(R.string.temp_sensor));

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFirstButtonClicked(mThermostatFunctionLayout);
                        setValueInMap(40, 20.0f);
                        mChangedAdvancedSettings = true;
                    }
                });

                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSecondButtonClicked(mThermostatFunctionLayout);
                        setValueInMap(40, 41.0f);
                        mChangedAdvancedSettings = true;
                    }
                });
            } else {

                firstButton.setEnabled(false);
                secondButton.setEnabled(false);

                if ((int)item.getSelectedValue() == 20) {
                    firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    firstButton.setTextColor(Color.WHITE);
                    secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                } else {
                    secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    secondButton.setTextColor(Color.WHITE);
                    firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                }

            }
        }
    }

    /**
     * Dual fuel is map item 41, shown only when item 1 is 1; 1 selects enabled and 0 disabled.
     */
    private void initDualFuelLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(41);
        mDualFuelLayout = (LinearLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_dual_fuel_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 1.0f)) {

                mDualFuelLayout.setVisibility(View.VISIBLE);
                TextView v = (TextView) mDualFuelLayout.findViewById(R.id.settings_title);
                v.setText(getString(R.string.dual_fuel));

                if (item.getSelectedValue() == 1.0f) {
                    setFirstButtonClicked(mDualFuelLayout);
                } else if (item.getSelectedValue() == 0.0f){
                    setSecondButtonClicked(mDualFuelLayout);
                }

                final TextView firstButton = (TextView) mDualFuelLayout.findViewById(R.id.first_item);
                final TextView secondButton = (TextView) mDualFuelLayout.findViewById(R.id.second_item);

                firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));

                firstButton.setText(getString(R.string.enabled));
                secondButton.setText(getString(R.string.disabled));

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                    firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFirstButtonClicked(mDualFuelLayout);
                            setValueInMap(41, 1.0f);
                            mChangedAdvancedSettings = true;
                        }
                    });

                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSecondButtonClicked(mDualFuelLayout);
                            setValueInMap(41, 0.0f);
                            mChangedAdvancedSettings = true;
                        }
                    });
                } else {

                    firstButton.setEnabled(false);
                    secondButton.setEnabled(false);

                    if ((int)item.getSelectedValue() == 1) {
                        firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        firstButton.setTextColor(Color.WHITE);
                        secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    } else {
                        secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        secondButton.setTextColor(Color.WHITE);
                        firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    }
                }
            }
        }
    }

    /**
     * The entry row to the installation screen is shown and wired on every advanced build, with no
     * permission check of its own.
     */
    private void initInstallationSettingsLayout() {

        RelativeLayout mInstallationSettingsLayout = (RelativeLayout) mAdvancedFrameLayout.findViewById(R.id.thermostat_installation_settings_layout);

            mInstallationSettingsLayout.setVisibility(View.VISIBLE);

            mInstallationSettingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentScreen = SCREEN_INSTALLATION_SETTINGS;
                    initSettings();
                }
            });
    }

    // THERMOSTAT INSTALLATION SETTINGS

    private void initHeatTypeLayout() {

        // Heat type is map item 4: 0 selects the first button, labelled fossil, and 1 the second,
        // labelled electric. Changes raise the installation flag, so Save shows the installation
        // warning.
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(4);
        mHeatTypeLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_heat_type_layout);

        if (itemHasReadPermission(item)) {
            mHeatTypeLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mHeatTypeLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.heat_type));

            if (item.getSelectedValue() == 0.0f) {
                setFirstButtonClicked(mHeatTypeLayout);
            } else if (item.getSelectedValue() == 1.0f){
                setSecondButtonClicked(mHeatTypeLayout);
            }

            final TextView firstButton = (TextView) mHeatTypeLayout.findViewById(R.id.first_item);
            final TextView secondButton = (TextView) mHeatTypeLayout.findViewById(R.id.second_item);

            firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
            secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));

            firstButton.setText(getString(R.string.fossil));
            secondButton.setText(getString(R.string.electric));

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFirstButtonClicked(mHeatTypeLayout);
                        setValueInMap(4, 0.0f);
                        mChangedInstallationSettings = true;
                    }
                });

                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSecondButtonClicked(mHeatTypeLayout);
                        setValueInMap(4, 1.0f);
                        mChangedInstallationSettings = true;
                    }
                });
            } else {

                firstButton.setEnabled(false);
                secondButton.setEnabled(false);

                if ((int)item.getSelectedValue() == 0) {
                    firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    firstButton.setTextColor(Color.WHITE);
                    secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                } else if ((int)item.getSelectedValue() == 1){
                    secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    secondButton.setTextColor(Color.WHITE);
                    firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                }
            }
        }
    }

    /**
     * HVAC type is map item 1, which decides the layout of most installation and advanced rows. 0
     * selects the normal button and 1 the heat pump button; other values select neither.
     */
    private void initHvacTypeLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
        mHvacTypeLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_hvac_type_layout);

        if (itemHasReadPermission(item)) {
            mHvacTypeLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mHvacTypeLayout.findViewById(R.id.settings_title);
            title.setText(getString(R.string.hvac_type));

            if (item.getSelectedValue() == 0.0f) {
                setFirstButtonClicked(mHvacTypeLayout);
            } else if (item.getSelectedValue() == 1.0f){
                setSecondButtonClicked(mHvacTypeLayout);
            }

            final TextView firstButton = (TextView) mHvacTypeLayout.findViewById(R.id.first_item);
            final TextView secondButton = (TextView) mHvacTypeLayout.findViewById(R.id.second_item);

            firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
            secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));

            firstButton.setText(getString(R.string.normal));
            secondButton.setText(getString(R.string.heat_pump));

            if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFirstButtonClicked(mHvacTypeLayout);
                        setValueInMap(1, 0.0f);
                        mChangedInstallationSettings = true;
                        // Redraws the stage rows at once, so the screen switches between the heat
                        // and cool pair for 0 and the pump and aux pair for 1.
                        initStages();
                    }
                });

                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSecondButtonClicked(mHvacTypeLayout);
                        setValueInMap(1, 1.0f);
                        mChangedInstallationSettings = true;
                        initStages();
                    }
                });
            } else {

                firstButton.setEnabled(false);
                secondButton.setEnabled(false);

                if ((int)item.getSelectedValue() == 0) {
                    firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    firstButton.setTextColor(Color.WHITE);
                    secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                } else if ((int)item.getSelectedValue() == 1){
                    secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                    secondButton.setTextColor(Color.WHITE);
                    firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                }
            }
        }
    }

    /**
     * Heat stages is map item 2, shown while item 1 is 0 and clamped to 0 to 3. The minus handler
     * refuses to step when mHeatStages + mCoolStages is 1 or less, keeping at least one stage
     * overall. Example: heat 1 and cool 0 block minus; heat 1 and cool 1 allow it.
     */
    private void initHeatStagesLayout() {

        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
        final LinearLayout mHeatStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_heat_stages_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 0.0f)) {

                mHeatStagesLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView) mHeatStagesLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.heat_stages));

                final TextView valueItem = (TextView) mHeatStagesLayout.findViewById(R.id.value_item);

                // The clamped count is written back into the map at once, so stored and shown
                // values agree before any press.
                mHeatStages = ensureValueInBounds(item.getSelectedValue(), 0.0f, 3.0f);
                item.setSelectedValue(mHeatStages);
                valueItem.setText(Integer.toString((int)mHeatStages));

                TextView minusButton = (TextView) mHeatStagesLayout.findViewById(R.id.minus_item);
                TextView plusButton = (TextView) mHeatStagesLayout.findViewById(R.id.plus_item);
                View divider = mHeatStagesLayout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
                plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    minusButton.setTextColor(mBrandingColor);
                    minusButton.setSelected(true);

                    minusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mHeatStages + mCoolStages > 1.0f) {
                                mHeatStages = addSubtractPoint(mHeatStages, 0.0f, 3.0f, item.getStepIncrementValue(), false, valueItem, false);

                                setValueInMap(2, mHeatStages);
                                mChangedInstallationSettings = true;
                                // Redrawing lets the configurable terminal react to the new heat
                                // count, for instance forcing its value when the count reaches 3.
                                initStages();
                            }
                        }
                    });

                    plusButton.setTextColor(mBrandingColor);
                    plusButton.setSelected(true);

                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHeatStages = addSubtractPoint(mHeatStages, 0.0f, 3.0f, item.getStepIncrementValue(), true, valueItem, false);

                            setValueInMap(2, mHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                } else {

                    valueItem.setEnabled(false);
                    plusButton.setEnabled(false);
                    minusButton.setEnabled(false);

                    plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            } else {
                // Hidden when item 1 is not 0, as happens after switching to heat pump.
                if (mHeatStagesLayout != null) {
                    mHeatStagesLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Cool stages is map item 3, shown while item 1 is 0, clamped to 0 to 2, with the same shared
     * minimum as heat stages.
     */
    private void initCoolStagesLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
        final LinearLayout mCoolStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_cool_stages_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 0.0f)) {

                mCoolStagesLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView) mCoolStagesLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.cool_stages));

                final TextView valueItem = (TextView) mCoolStagesLayout.findViewById(R.id.value_item);

                mCoolStages = ensureValueInBounds(item.getSelectedValue(), 0.0f, 2.0f);
                item.setSelectedValue(mCoolStages);
                valueItem.setText(Integer.toString((int)mCoolStages));

                TextView minusButton = (TextView) mCoolStagesLayout.findViewById(R.id.minus_item);
                TextView plusButton = (TextView) mCoolStagesLayout.findViewById(R.id.plus_item);
                View divider = mCoolStagesLayout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
                plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    minusButton.setTextColor(mBrandingColor);
                    minusButton.setSelected(true);

                    minusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mHeatStages + mCoolStages > 1.0f) {
                                mCoolStages = addSubtractPoint(mCoolStages, 0.0f, 2.0f, item.getStepIncrementValue(), false, valueItem, false);

                                setValueInMap(3, mCoolStages);
                                mChangedInstallationSettings = true;
                                initStages();
                            }
                        }
                    });

                    plusButton.setTextColor(mBrandingColor);
                    plusButton.setSelected(true);

                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCoolStages = addSubtractPoint(mCoolStages, 0.0f, 2.0f, item.getStepIncrementValue(), true, valueItem, false);

                            setValueInMap(3, mCoolStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                } else {

                    valueItem.setEnabled(false);
                    plusButton.setEnabled(false);
                    minusButton.setEnabled(false);

                    plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            } else {
                if (mCoolStagesLayout != null) {
                    mCoolStagesLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Pump stages reuse map item 3 but show when item 1 is 1 and clamp to 1 to 2. So switching to
     * heat pump raises a stored 0 to 1 in the map as soon as this row is built.
     */
    private void initPumpStagesLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(3);
        final LinearLayout mPumpStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_pump_stages_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 1.0f)) {

                mPumpStagesLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView) mPumpStagesLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.pump_stages));

                final TextView valueItem = (TextView) mPumpStagesLayout.findViewById(R.id.value_item);

                mPumpStages = ensureValueInBounds(item.getSelectedValue(), 1.0f, 2.0f);
                item.setSelectedValue(mPumpStages);
                valueItem.setText(Integer.toString((int)mPumpStages));

                TextView minusButton = (TextView) mPumpStagesLayout.findViewById(R.id.minus_item);
                TextView plusButton = (TextView) mPumpStagesLayout.findViewById(R.id.plus_item);
                View divider = mPumpStagesLayout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
                plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    minusButton.setTextColor(mBrandingColor);
                    minusButton.setSelected(true);

                    minusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPumpStages = addSubtractPoint(mPumpStages, 1.0f, 2.0f, item.getStepIncrementValue(), false, valueItem, false);

                            // Stored under key 3, the same item the cool stages row edits.
                            setValueInMap(3, mPumpStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });

                    plusButton.setTextColor(mBrandingColor);
                    plusButton.setSelected(true);

                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPumpStages = addSubtractPoint(mPumpStages, 1.0f, 2.0f, item.getStepIncrementValue(), true, valueItem, false);

                            setValueInMap(3, mPumpStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                } else {

                    valueItem.setEnabled(false);
                    plusButton.setEnabled(false);
                    minusButton.setEnabled(false);

                    plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            } else {
                if (mPumpStagesLayout != null) {
                    mPumpStagesLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Aux heat shares map item 2 with heat stages, shows when item 1 is 1 and clamps to 0 to 3,
     * with no shared minimum on its minus button.
     */
    private void initAuxHeatStagesLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);
        final LinearLayout mAuxHeatStagesLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_aux_heat_stages_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);

            if ((itemHasReadPermission(hvacItem)) && (hvacItem.getSelectedValue() == 1.0f)) {

                mAuxHeatStagesLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView) mAuxHeatStagesLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.aux_heat));

                final TextView valueItem = (TextView) mAuxHeatStagesLayout.findViewById(R.id.value_item);

                mAuxHeatStages = ensureValueInBounds(item.getSelectedValue(), 0.0f, 3.0f);
                item.setSelectedValue(mAuxHeatStages);
                valueItem.setText(Integer.toString((int)mAuxHeatStages));

                TextView minusButton = (TextView) mAuxHeatStagesLayout.findViewById(R.id.minus_item);
                TextView plusButton = (TextView) mAuxHeatStagesLayout.findViewById(R.id.plus_item);
                View divider = mAuxHeatStagesLayout.findViewById(R.id.plus_minus_divider);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                minusButton.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor, true));
                plusButton.setBackground(BrandedDrawables.getBackgroundButtonRightBrandedDrawable(this.getResources(), mBrandingColor, true));
                divider.setBackgroundColor(mBrandingColor);

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {
                    minusButton.setTextColor(mBrandingColor);
                    minusButton.setSelected(true);

                    minusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAuxHeatStages = addSubtractPoint(mAuxHeatStages, 0.0f, 3.0f, item.getStepIncrementValue(), false, valueItem, false);

                            setValueInMap(2, mAuxHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });

                    plusButton.setTextColor(mBrandingColor);
                    plusButton.setSelected(true);

                    plusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAuxHeatStages = addSubtractPoint(mAuxHeatStages, 0.0f, 3.0f, item.getStepIncrementValue(), true, valueItem, false);

                            setValueInMap(2, mAuxHeatStages);
                            mChangedInstallationSettings = true;
                            initStages();
                        }
                    });
                } else {

                    valueItem.setEnabled(false);
                    plusButton.setEnabled(false);
                    minusButton.setEnabled(false);

                    plusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    minusButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    valueItem.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    divider.setBackgroundColor(getResources().getColor(R.color.sliding_history_row_background));
                }
            } else {
                if (mAuxHeatStagesLayout != null) {
                    mAuxHeatStagesLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * O/B terminal is map item 39: 1 selects the O button and 0 the B button. It shows for item 1
     * at 1, or for item 1 at 0 when item 25, the configurable terminal, holds 4, the O/B zoning
     * option.
     */
    private void initOBTerminalLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(39);
        mObTerminalLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_ob_terminal_layout);

        if (itemHasReadPermission(item)) {

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem configurableTerminalItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);

            if ((itemHasReadPermission(hvacItem)) && ((hvacItem.getSelectedValue() == 1.0f) || (hvacItem.getSelectedValue() == 0.0f && configurableTerminalItem.getSelectedValue() == 4))) {

                mObTerminalLayout.setVisibility(View.VISIBLE);
                TextView title = (TextView) mObTerminalLayout.findViewById(R.id.settings_title);
                title.setText(getString(R.string.ob_terminal));

                if (item.getSelectedValue() == 1.0f) {
                    setFirstButtonClicked(mObTerminalLayout);
                } else if (item.getSelectedValue() == 0.0f){
                    setSecondButtonClicked(mObTerminalLayout);
                }

                final TextView firstButton = (TextView) mObTerminalLayout.findViewById(R.id.first_item);
                final TextView secondButton = (TextView) mObTerminalLayout.findViewById(R.id.second_item);

                // Both buttons are re-enabled first because this runs again after a terminal
                // choice that may have disabled B.
                firstButton.setEnabled(true);
                secondButton.setEnabled(true);

                firstButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));
                secondButton.setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(this.getResources(), mBrandingColor));

                firstButton.setText(getString(R.string.o_terminal));
                secondButton.setText(getString(R.string.b_terminal));

                if (itemHasWritePermission(item) && hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                    firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFirstButtonClicked(mObTerminalLayout);
                            setValueInMap(39, 1.0f);
                            mChangedInstallationSettings = true;
                        }
                    });

                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSecondButtonClicked(mObTerminalLayout);
                            setValueInMap(39, 0.0f);
                            mChangedInstallationSettings = true;
                        }
                    });

                    // With O/B zoning chosen, B is disabled so only O stays selectable; the
                    // dropdown handler has already stored 1 for O.
                    if (configurableTerminalItem.getSelectedValue() == 4.0f) {
                        firstButton.setEnabled(true);
                        secondButton.setEnabled(false);
                    }

                } else {
                    firstButton.setEnabled(false);
                    secondButton.setEnabled(false);

                    if ((int)item.getSelectedValue() == 1) {
                        firstButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        firstButton.setTextColor(Color.WHITE);
                        secondButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    } else if ((int)item.getSelectedValue() == 0){
                        secondButton.setBackground(getResources().getDrawable(R.drawable.background_button_single_dark));
                        secondButton.setTextColor(Color.WHITE);
                        firstButton.setTextColor(getResources().getColor(R.color.disabled_unselected_gray_text));
                    }
                }
            } else {
                if (mObTerminalLayout != null) {
                    mObTerminalLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Configurable terminal is map item 25, drawn as a dropdown. When item 1 is readable and not
     * -1 and item 2 (heat stages) is 3, the value is forced to 1, labelled w3_third_stage, and the
     * control disabled; otherwise the stored choice is shown and can be edited.
     */
    private void initConfigurableTerminalLayout() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);
        mConfigurableTerminalLayout = (LinearLayout) mInstallationFrameLayout.findViewById(R.id.thermostat_configurable_terminal_layout);

        if (itemHasReadPermission(item)) {
            mConfigurableTerminalLayout.setVisibility(View.VISIBLE);

            final ThermostatSettingsConfigurationItem hvacItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(1);
            final ThermostatSettingsConfigurationItem heatStagesItem = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(2);

            final ImageView arrowGlyph = (ImageView) mConfigurableTerminalLayout.findViewById(R.id.arrow_glyph);
            final LinearLayout arrowGlyphLayout = (LinearLayout) mConfigurableTerminalLayout.findViewById(R.id.arrow_glyph_layout);
            final TextView valueItem = (TextView) mConfigurableTerminalLayout.findViewById(R.id.value_item);
            final TextView title = (TextView) mConfigurableTerminalLayout.findViewById(R.id.settings_title);

            arrowGlyph.setImageResource(R.drawable.icn_chevron_down);
            setGlyphTintColor(arrowGlyph, Color.WHITE);
            arrowGlyphLayout.setSelected(true);
            arrowGlyph.setVisibility(View.VISIBLE);

            title.setText(getString(R.string.configurable_terminal));

            if ((itemHasReadPermission(hvacItem)) && (itemHasReadPermission(heatStagesItem)) &&
                (hvacItem.getSelectedValue() != -1) && (heatStagesItem.getSelectedValue() == 3.0f)) {

                // Closes a list left open by an earlier build, so it does not stay out over the
                // disabled control.
                if (mConfigDropdownAnim != null) {
                    if (mConfigDropdownAnim.isExpanded()) {
                        mConfigDropdownAnim.performAnimation();
                    }
                }

                valueItem.setEnabled(false);
                arrowGlyphLayout.setEnabled(false);
                arrowGlyph.setEnabled(false);

                arrowGlyphLayout.setBackground(getResources().getDrawable(R.drawable.background_toggle_button_right_dark));

                setConfigurableTerminalText(getString(R.string.w3_third_stage));
                // The forced value goes straight into the map without raising a change flag.
                setValueInMap(25, 1);
            } else {
                mConfigDropdownOptionsLayout = (LinearLayout) mConfigurableTerminalLayout.findViewById(R.id.list_layout);

                // Values 0 to 4 have named labels; anything else shows the unknown label.
                switch ((int)item.getSelectedValue()) {
                    case 0:
                        valueItem.setText(getString(R.string.none));
                        break;
                    case 1:
                        valueItem.setText(getString(R.string.w3_third_stage));
                        break;
                    case 2:
                        valueItem.setText(getString(R.string.humidifier));
                        break;
                    case 3:
                        valueItem.setText(getString(R.string.dehumidifier));
                        break;
                    case 4:
                        valueItem.setText(getString(R.string.ob_zoning));
                        break;
                    default:
                        valueItem.setText(getString(R.string.unknown));
                        break;
                }

                valueItem.setSelected(true);

                valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(this.getResources(), mBrandingColor));
                arrowGlyphLayout.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(this.getResources(), mBrandingColor));
                mConfigDropdownOptionsLayout.setBackground(BrandedDrawables.getBackgroundButtonDropdownBrandedDrawable(this.getResources(), mBrandingColor));

                valueItem.setEnabled(true);
                arrowGlyphLayout.setEnabled(true);
                arrowGlyph.setEnabled(true);
                arrowGlyph.setSelected(true);

                // A new helper is made on each editable build, and that one is what a later forced
                // build closes.
                mConfigDropdownAnim = new SlideUpDownAnimationHelper(mConfigDropdownOptionsLayout, arrowGlyph, arrowGlyph);

                // Same first-build measuring as the lock dropdown: visible for one layout pass,
                // height stored, then hidden.
                if (mConfigDropdownOptionsLayout.getChildCount() == 0) {
                    ViewTreeObserver vto = mConfigDropdownOptionsLayout.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mConfigDropdownOptionsLayout.getHeight() > 0) {
                                mConfigViewHeight = mConfigDropdownOptionsLayout.getHeight();
                                mConfigDropdownOptionsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                mConfigDropdownOptionsLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                if (mConfigDropdownOptionsLayout.getChildCount() == 0) {
                    mConfigDropdownOptionsLayout.setVisibility(View.VISIBLE);
                }

                mConfigDropdownOptionsLayout.setSelected(true);

                Animation.AnimationListener openListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        valueItem.setBackground(BrandedDrawables.getBackgroundButtonDropdownTopBrandedDrawable(getResources(), mBrandingColor));
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };

                Animation.AnimationListener closeListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        valueItem.setBackground(BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(getResources(), mBrandingColor));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };

                mConfigDropdownAnim.setOpenAnimationListener(openListener);
                mConfigDropdownAnim.setCloseAnimationListener(closeListener);

                setGlyphTintColor(arrowGlyph, Color.WHITE);
                arrowGlyphLayout.setSelected(true);
                arrowGlyph.setVisibility(View.VISIBLE);

                // Only the ZWAVE_THERMOSTATS permission gates the dropdown; item 25's own write
                // code is not consulted.
                if (hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)) {

                    arrowGlyph.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfigDropdownAnim.performAnimation();
                        }
                    });
                } else {

                    valueItem.setEnabled(false);
                    arrowGlyphLayout.setEnabled(false);
                    arrowGlyph.setEnabled(false);

                    arrowGlyphLayout.setBackground(getResources().getDrawable(R.drawable.background_toggle_button_right_dark));
                }

                if (mConfigDropdownOptionsLayout.getChildCount() == 0) {
                    initConfigurableTerminalsDropdownOptions();
                }
            }
        }
    }

    /**
     * Adds one option per value from 0 up to the item's max, but only values 0 to 4 get a view.
     * Example: a max of 4 gives five options, none through O/B zoning; a max of 6 still gives
     * five, since 5 and 6 hit the default branch.
     */
    private void initConfigurableTerminalsDropdownOptions() {
        final ThermostatSettingsConfigurationItem item = mResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationMap().get(25);

        LayoutInflater inflater = (LayoutInflater)getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i <= (int) item.getMaxValue(); i++) {
            final int value = i;

            final TextView view = (TextView)inflater.inflate(R.layout.thermostat_dropdown_text_layout,
                    mConfigDropdownOptionsLayout, false);

            boolean addView = true;

            switch (i) {
                case 0:
                    view.setText(getString(R.string.none));
                    break;
                case 1:
                    view.setText(getString(R.string.w3_third_stage));
                    break;
                case 2:
                    view.setText(getString(R.string.humidifier));
                    break;
                case 3:
                    view.setText(getString(R.string.dehumidifier));
                    break;
                case 4:
                    view.setText(getString(R.string.ob_zoning));
                    break;
                default:
                    addView = false;
                    break;
            }

            if (addView) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is raised before the animation and map write, so even
                        // reselecting the shown option counts as a change.
                        mChangedInstallationSettings = true;
                        mConfigDropdownAnim.performAnimation();
                        setConfigurableTerminalText(String.valueOf(view.getText()));
                        setValueInMap(25, value);
                        // O/B zoning forces item 39 to 1 (O), and the redraw updates that row's
                        // visibility and disables its B button.
                        if (value == 4) {
                            setValueInMap(39, 1.0f);
                        }
                        initOBTerminalLayout();
                    }
                });

                mConfigDropdownOptionsLayout.addView(view);
            }
        }
    }

    private void setConfigurableTerminalText(String text) {
        TextView valueItem = (TextView) mConfigurableTerminalLayout.findViewById(R.id.value_item);
        valueItem.setText(text);
    }

    /**
     * Saves the humidity display preference locally first, even if the send does not go out. With
     * settings loaded it swaps Save for a spinner, disables it against a second tap, flattens the
     * map into the list and queues the set request; with none loaded it just closes the screen.
     */
    private void sendSettings() {
        if(selectedThermostatSupportsHumidityDisplay()) {
            mThermostatPreferencesAdapter.setThermostatHumidityDisplayEnabled(mSelectedThermostatId, mHumidityDisplayEnabled);
        }
        if (mResponse != null) {
            mSaveButtonProgress.setVisibility(View.VISIBLE);
            mSaveButtonText.setVisibility(View.GONE);
            mSaveButton.setEnabled(false);

            mResponse.getThermostatSettingsItem().setThermostatSettingsConfigurationList(hashMapToArrayList());

            // The request's fields come from the cached response rather than mResponse; onStart
            // sets mResponse to that cached object whenever one exists.
            GetThermostatSettingsResponse newResponse = getCachedResponse(GetThermostatSettingsResponse.class);

            ArrayList<Integer> associatedRtsList = new ArrayList<>();
            // Only sensor ids whose entry is selected are sent; a null map sends an empty list.
            if (mEligibleRtsMap != null) {
                for (Integer key : mEligibleRtsMap.keySet()) {
                    if (mEligibleRtsMap.get(key).isSelected()) {
                        associatedRtsList.add(key);
                    }
                }
            }

            SetThermostatSettingsRequest request = new SetThermostatSettingsRequest(
                    getSelectedCustomerId(), newResponse.getThermostatSettingsItem().getDeviceId(), false,
                    newResponse.getThermostatSettingsItem().getThermostatSettingsConfigurationList(),
                    associatedRtsList, newResponse.getThermostatSettingsItem().getComboLogic(),
                    newResponse.getThermostatSettingsItem().getEnableFanOnControl(),
                    mHumidityControl);
            request.setListener(new BaseModelRequestListener<SetThermostatSettingsResponse>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
        else {
            finishFragment();
        }
    }

    /**
     * Any id other than user, advanced or humidity falls through to the installation title.
     */
    @Override
    public int getTitleResource() {
        return mCurrentScreen == SCREEN_USER_SETTINGS ? R.string.thermostat_user_settings : mCurrentScreen == SCREEN_ADVANCED_SETTINGS ? R.string.thermostat_advanced_settings : mCurrentScreen == SCREEN_HVAC_HUMIDITY_CONTROL_SETTINGS ? R.string.thermostat_humidity_control : R.string.thermostat_installation_settings;
    }

    /**
     * Supplies the permission checker for this screen; a new instance is returned on each call.
     */
    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ThermostatBasicHvacConfigurationPermissionsChecker();
    }

    /**
     * Only get and set settings replies reach doHandleUpdate, matched by canonical class name.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return requestClass.equals(GetThermostatSettingsRequest.class.getCanonicalName()) ||
               requestClass.equals(SetThermostatSettingsRequest.class.getCanonicalName());
    }

    /**
     * Routes each reply by its runtime type; other response types are ignored.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        if (response instanceof GetThermostatSettingsResponse) {
            handleGetThermostatSettingsResponse((GetThermostatSettingsResponse) response);
        }
        else if (response instanceof SetThermostatSettingsResponse) {
            handleSetThermostatSettingsResponse((SetThermostatSettingsResponse) response);
        }
    }

    /**
     * Replaces mResponse with the fresh copy and redraws the current screen, which after
     * recreation may be a screen other than user settings.
     */
    private void handleGetThermostatSettingsResponse(GetThermostatSettingsResponse response) {
        hideProgressBar();
        mResponse = response;
        initSettings();
    }

    /**
     * On a successful send, toasts success, then clears the cache and closes the fragment.
     */
    private void handleSetThermostatSettingsResponse(SetThermostatSettingsResponse response) {
        for (int i = 0; i < 2; i++) {
            showToastFromBackground(R.string.thermostat_settings_sent_success);
        }
        // With the cache empty, the next opening fetches fresh values, since onStart only queues a
        // request when nothing is cached.
        clearCachedResponse(GetThermostatSettingsResponse.class);
        finishFragment();
    }

    /**
     * True when the page changed any humidity value or the on/off state now differs from the one
     * in mResponse; false while the humidity object has not been built.
     */
    private boolean humidityControlSettingsHaveChanged() {
        return mHumidityControl != null && (mHumidityControl.getHumidityValuesChanged() ||
                mHumidityControl.isHumidityControlEnabled() != mResponse.getThermostatSettingsItem().getHumidityControlEnabled());
    }

    /**
     * Wraps the F or C unit string as a leading space, an opening parenthesis, the unit and a
     * closing parenthesis, for appending to a title.
     */
    private String getUnitString(boolean usesF) {
        StringBuilder sb = new StringBuilder();
        sb.append(" (").append(usesF ? getString(R.string.display_units_f) : getString(R.string.display_units_c)).append(")");
        return sb.toString();
    }

    /**
     * Toggles menu item 1, the help icon added in initOptionsMenu.
     */
    private void showHelpIconInActionBar(boolean show) {
        showMenuItem(mOptionsMenu, 1, show);
    }

    /**
     * Looks the selected thermostat up in the cached thermostat list; a missing list, map or entry
     * counts as unsupported.
     */
    private boolean selectedThermostatSupportsHumidityDisplay() {
        GetThermostatsListResponse cachedThermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
        ThermostatItem selectedThermostat = null;
        if(cachedThermostatsListResponse != null) {
            Map<Integer, ThermostatItem> cachedThermostatsMap = cachedThermostatsListResponse.getThermostatsMap();
            if(cachedThermostatsMap != null) {
                selectedThermostat = cachedThermostatsMap.get(mSelectedThermostatId);
            }
        }
        return selectedThermostat != null && selectedThermostat.humidityDisplayValueSupported();
    }
}
