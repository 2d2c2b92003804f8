/*
 * Shows one slot of a thermostat schedule, given by a day column and a box row, and lets the user
 * pick the away, home or sleep mode or change a custom setpoint. Setpoints, the grid of modes per
 * slot and the sensor lists all live in the shared ThermostatScheduleManager singleton, so each
 * arrow press writes straight into it and then reads it back to refresh the text and the arrows.
 * Creation reads the arguments and restores the chosen mode. onStart then rebuilds the whole
 * screen through initLayout, whose steps must keep their order because later steps use views found
 * by earlier ones. Selecting a mode repaints the calendar circles and the temperature-sensor
 * summary for that mode.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode numbers are used the same way throughout: they pick the manager's standard setpoints, the
 * sensor lists, the calendar drawables and the arrow pairs, so each per-mode method exists once
 * for each of the numbers 0 to 3.
 */
public class TemperatureModesFragment extends AlarmFragment
{

    /**
     * Grid from the manager's calendar dots array, read as [day column][row], where each cell
     * holds the mode number shown at that slot; updateCalendarForMode compares cells against one
     * mode.
     */
    private int[][] mModesList;
    /**
     * Mode stored at the opened slot; used as the starting mode only when no mode was saved.
     */
    private int mModeToStart;
    /**
     * Row and day column of the slot being edited; the custom setpoint, the custom sensor list and
     * the custom calendar highlight all look up this position.
     */
    private int mBox;
    private int mDay;
    /**
     * 7 when the manager's schedule type is 1, otherwise 2 columns labelled weekday and weekend.
     */
    private int mNumberOfDays;
    /**
     * 4 when the manager reports setpoint count 1, otherwise 2; it is also the index of the last
     * visible row, since the rows run from 0 to this value.
     */
    private int mNumberOfSetpoints;
    private int mSelectedThermostatId;
    /**
     * 2 makes initMinMaxTemp load the cool limits, and 1 makes the mode methods show heat images
     * and drawables; any value other than 1 shows cool images.
     */
    private int mScheduleMode;
    /**
     * -1 means no mode chosen yet; onCreateView replaces it with the slot's stored mode unless
     * saved state supplies one.
     */
    private int mCurrentMode = -1;
    /**
     * Bounds taken from the thermostat's valid heat or cool range; they are compared exactly
     * against the double setpoints, so an arrow only disables when a setpoint lands on the bound.
     */
    private int mMaxTemp;
    private int mMinTemp;
    /**
     * Amount one arrow press moves a setpoint; initMinMaxTemp replaces the argument value with the
     * thermostat item's own step when it finds the item.
     */
    private double mSetpointStep;

    private View view;
    /**
     * One inflated day_layout per day column, in column order; getCircleForPosition indexes it by
     * column.
     */
    private ArrayList<LinearLayout> mCalendarList;

    private LinearLayout mAwaySetpointLayout;
    private LinearLayout mHomeSetpointLayout;
    private LinearLayout mSleepSetpointLayout;
    private LinearLayout mCustomSetpointLayout;
    private LinearLayout mAwayImageLayout;
    private LinearLayout mHomeImageLayout;
    private LinearLayout mSleepImageLayout;
    private LinearLayout mCustomImageLayout;
    private LinearLayout mAwayTitleLayout;
    private LinearLayout mHomeTitleLayout;
    private LinearLayout mSleepTitleLayout;
    private LinearLayout mCustomTitleLayout;

    private ImageView mAwayUpGlyph;
    private ImageView mAwayDownGlyph;
    private ImageView mHomeUpGlyph;
    private ImageView mHomeDownGlyph;
    private ImageView mSleepUpGlyph;
    private ImageView mSleepDownGlyph;
    private ImageView mCustomUpGlyph;
    private ImageView mCustomDownGlyph;
    private ImageView mAwayHeatImage;
    private ImageView mHomeHeatImage;
    private ImageView mSleepHeatImage;
    private ImageView mCustomHeatImage;
    private ImageView mAwayCoolImage;
    private ImageView mHomeCoolImage;
    private ImageView mSleepCoolImage;
    private ImageView mCustomCoolImage;
    private ImageView mAwayDisabledImage;
    private ImageView mHomeDisabledImage;
    private ImageView mSleepDisabledImage;

    private TextView mAwaySetpoint;
    private TextView mHomeSetpoint;
    private TextView mSleepSetpoint;
    private TextView mCustomSetpoint;
    private TextView mAwayTitle;
    private TextView mHomeTitle;
    private TextView mSleepTitle;
    private TextView mCustomTitle;
    private TextView mTempSensorText;
    private TextView mMultiSensorText;

    /**
     * Shared schedule state; every setpoint read and write on this screen goes through it, so the
     * values survive the view being rebuilt.
     */
    private ThermostatScheduleManager manager;
    private ImageView mSensorGlyph;
    private GetThermostatsListResponse response;

    /**
     * Packs the slot position, mode and step into the arguments bundle under the keys that
     * onCreateView reads back; arguments are kept when the fragment is re-created, unlike fields.
     */
    public static TemperatureModesFragment getFragment(int selectedThermostatId, int mode, int day, int box, double setpointStep)
    {
        TemperatureModesFragment frag = new TemperatureModesFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_DAY", day);
        args.putInt("EXTRA_BOX", box);
        args.putInt("THERMOSTAT_TEMERATURE_MODE", mode);
        args.putInt("SELECTED_THERMOSTAT_ID", selectedThermostatId);
        args.putDouble("THERMOSTAT_SETPOINT_STEP", setpointStep);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state is only non-null when the system re-creates the fragment, so this brings
        // back the mode the user had picked before onCreateView runs.
        if (savedInstanceState != null)
        {
            mCurrentMode = savedInstanceState.getInt("MODE_EXTRA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.schedule_modes_layout, container, false);
        Bundle args = getArguments();
        manager = ThermostatScheduleManager.getInstance();


        // Without arguments the slot fields keep their default of 0, so the screen opens on day 0,
        // box 0.
        if (args != null)
        {
            mDay = args.getInt("EXTRA_DAY");
            mBox = args.getInt("EXTRA_BOX");
            mSelectedThermostatId = args.getInt("SELECTED_THERMOSTAT_ID");
            mScheduleMode = args.getInt("THERMOSTAT_TEMERATURE_MODE");
            mSetpointStep = args.getDouble("THERMOSTAT_SETPOINT_STEP");
        }

        // Asks the manager which mode the slot holds now; it becomes the current mode below only
        // if nothing was restored.
        mModeToStart = manager.getModeAtPosition(mDay, mBox);
        mNumberOfDays = manager.getScheduleType() == 1 ? 7 : 2;
        // Example: getNumberOfSetpoints() returning 1 gives 4 rows per day, and any other value
        // gives 2.
        mNumberOfSetpoints = manager.getNumberOfSetpoints() == 1 ? 4 : 2;

        if (mCurrentMode == -1)
        {
            mCurrentMode = mModeToStart;
        }

        mModesList = manager.getCalendarDotsArray();

        // Runs after the fallback, so a saved selection wins over the slot's stored mode.
        if (savedInstanceState != null)
        {
            mCurrentMode = savedInstanceState.getInt("MODE_EXTRA");
        }

        // Set the title
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        // Needs the cached thermostat list and an entry for the selected id; the name found here
        // becomes the action bar title.
        ThermostatItem item = response.getThermostatsMap().get(mSelectedThermostatId);
        setActionBarText(item.getThermostatName());
        this.response = getCachedResponse(GetThermostatsListResponse.class);
        return view;
    }

    @Override
    public int getMenuTitleResource()
    {
        return  R.string.menu_thermostats;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The layout is rebuilt each time the fragment starts, so setpoints and sensor choices are
        // read again from the manager whenever the screen becomes visible.
        initLayout();
    }

    @Override
    public void onDestroy()
    {
        // Branding is refreshed through the activity before the superclass tears the fragment
        // down.
        getAlarmActivity().refreshBranding();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only a real selection is saved; with -1 the bundle gets no MODE_EXTRA key.
        if (mCurrentMode != -1)
        {
            outState.putInt("MODE_EXTRA", mCurrentMode);
        }

        super.onSaveInstanceState(outState);
    }

    private void initLayout()
    {
        // Order matters: limits and step must be known before setpoint text is formatted and
        // arrows are judged, the day columns must exist before any circle is painted, and every
        // view field must be found before setCurrentMode, which touches images, titles, setpoints,
        // calendar and sensor text.
        initMinMaxTemp();
        initCalendarBars();
        initModeImageLayout();
        initTemperatureLayout();
        // Listeners go on only after the setpoint and image views they bind have been looked up by
        // the two earlier steps.
        initOnClickListeners();
        initModeTextLayout();
        initTempSensorSelector();
        setCurrentMode();
    }

    private void setCurrentMode()
    {
        // modes: 0 custom, 1 away, 2 home, 3 sleep
        switch (mCurrentMode)
        {
            case 1:
                setAwayModeEnabled();
                break;
            case 2:
                setHomeModeEnabled();
                break;
            case 3:
                setSleepModeEnabled();
                break;
            case 0:
                setCustomModeEnabled();
                break;
            default:
                break;
        }

        // All four arrow pairs are refreshed whatever the mode, since each one compares its own
        // setpoint against the limits loaded by initMinMaxTemp.
        updateAwayArrows();
        updateHomeArrows();
        updateSleepArrows();
        updateCustomArrows();
    }

    private void initMinMaxTemp()
    {
        // Scans the cached list for the selected id and stops at the first match; with no response
        // or no match, the limits stay 0 and the step keeps its argument value.
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        if (response != null)
        {
            for (ThermostatItem item : response.getThermostatsList())
            {
                if (item.getId() == mSelectedThermostatId)
                {
                    mSetpointStep = item.getSetpointStepValue();

                    // Example: a schedule mode of 2 loads the valid cool range, and any other
                    // value loads the heat range.
                    if (mScheduleMode == 2)
                    {
                        mMaxTemp = item.getMaxValidCoolTemp();
                        mMinTemp = item.getMinValidCoolTemp();
                    }
                    else
                    {
                        mMaxTemp = item.getMaxValidHeatTemp();
                        mMinTemp = item.getMinValidHeatTemp();
                    }
                    break;
                }
            }
        }
    }

    private void initCalendarBars()
    {
        // Rebuilds the calendar from nothing: the list is recreated and the container emptied
        // first, so calling this on every onStart doesn't stack duplicate day columns.
        mCalendarList = new ArrayList<LinearLayout>();
        LinearLayout mCalendarLayout = (LinearLayout) view.findViewById(R.id.calendar_layout);
        LayoutInflater inflater = (LayoutInflater) getAlarmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCalendarLayout.removeAllViews();

        for (int i = 0; i < mNumberOfDays; i++)
        {
            // This local view hides the fragment's root view field inside the loop; it is one day
            // column.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.day_layout, mCalendarLayout, false);
            TextView title = (TextView) view.findViewById(R.id.day_label);
            title.setText(getTitleForPosition(i));

            // With two setpoints only rows 0 to 2 stay visible, which matches a last row index of
            // 2.
            if (mNumberOfSetpoints == 2)
            {
                (view.findViewById(R.id.day_row_3)).setVisibility(View.GONE);
                (view.findViewById(R.id.day_row_4)).setVisibility(View.GONE);
            }

            mCalendarList.add(view);
            mCalendarLayout.addView(view);
        }
    }

    private void initModeImageLayout()
    {
        // Finds the image views for each mode once per start; the custom group has no disabled
        // image, so custom is only ever shown in its enabled state.
        LinearLayout mModesLayout = (LinearLayout) view.findViewById(R.id.modes_image_layout);
        mAwayImageLayout = (LinearLayout) mModesLayout.findViewById(R.id.away_images_layout);
        mAwayHeatImage = (ImageView) mModesLayout.findViewById(R.id.away_enabled_heat_image);
        mAwayDisabledImage = (ImageView) mModesLayout.findViewById(R.id.away_disabled_image);
        mAwayCoolImage = (ImageView) mModesLayout.findViewById(R.id.away_enabled_cool_image);
        mHomeImageLayout = (LinearLayout) mModesLayout.findViewById(R.id.home_images_layout);
        mHomeHeatImage = (ImageView) mModesLayout.findViewById(R.id.home_enabled_heat_image);
        mHomeDisabledImage = (ImageView) mModesLayout.findViewById(R.id.home_disabled_image);
        mHomeCoolImage = (ImageView) mModesLayout.findViewById(R.id.home_enabled_cool_image);
        mSleepImageLayout = (LinearLayout) mModesLayout.findViewById(R.id.sleep_images_layout);
        mSleepHeatImage = (ImageView) mModesLayout.findViewById(R.id.sleep_enabled_heat_image);
        mSleepDisabledImage = (ImageView) mModesLayout.findViewById(R.id.sleep_disabled_image);
        mSleepCoolImage = (ImageView) mModesLayout.findViewById(R.id.sleep_enabled_cool_image);
        mCustomImageLayout = (LinearLayout) mModesLayout.findViewById(R.id.custom_images_layout);
        mCustomHeatImage = (ImageView) mModesLayout.findViewById(R.id.custom_enabled_heat_image);
        mCustomCoolImage = (ImageView) mModesLayout.findViewById(R.id.custom_enabled_cool_image);
    }

    private void initModeTextLayout()
    {
        // Title rows and labels for each mode, found here so the mode methods can resize titles
        // and setCustomModeEnabled can hide the standard title rows.
        LinearLayout mModesTextLayout = (LinearLayout) view.findViewById(R.id.modes_text_layout);
        mAwayTitleLayout = (LinearLayout) mModesTextLayout.findViewById(R.id.away_title_layout);
        mHomeTitleLayout = (LinearLayout) mModesTextLayout.findViewById(R.id.home_title_layout);
        mSleepTitleLayout = (LinearLayout) mModesTextLayout.findViewById(R.id.sleep_title_layout);
        mCustomTitleLayout = (LinearLayout) mModesTextLayout.findViewById(R.id.custom_title_layout);
        mAwayTitle = (TextView) mModesTextLayout.findViewById(R.id.away_title);
        mHomeTitle = (TextView) mModesTextLayout.findViewById(R.id.home_title);
        mSleepTitle = (TextView) mModesTextLayout.findViewById(R.id.sleep_title);
        mCustomTitle = (TextView) mModesTextLayout.findViewById(R.id.custom_title);
    }

    private void initTempSensorSelector()
    {
        final LinearLayout mTempSensorsLayout = (LinearLayout) view.findViewById(R.id.schedule_temp_sensors_layout);

        // The dim effect is applied to the whole selector row before it is decided whether the row
        // is shown at all.
        setButtonDim(mTempSensorsLayout);
        final View tempSensorDivider = view.findViewById(R.id.schedule_sensors_divider);

        //If the thermostat selected doesn't support multiple remote temperature sensors OR
        // If there are no remote temperature sensors on this account OR
        // If the user may not use remote temperature sensors, make the temperature sensor selector invisible
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        // When the cached response is missing, the selector and divider stay visible.
        if (response != null)
        {
            final ThermostatItem thermostat = response.getThermostatsMap().get(mSelectedThermostatId);
            // Any one of the three conditions hides both the selector and its divider; the
            // thermostat must be in the map, or this call fails.
            if (!thermostat.supportsRemoteTempSensorPairing()
                    || response.getRemoteTemperatureSensorsList().size() == 0
                    || !hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS))
            {
                mTempSensorsLayout.setVisibility(View.GONE);
                tempSensorDivider.setVisibility(View.GONE);
            }
        }

        mSensorGlyph = (ImageView) mTempSensorsLayout.findViewById(R.id.temp_sensors_glyph);
        mTempSensorText = (TextView) mTempSensorsLayout.findViewById(R.id.primary_device_text);
        mMultiSensorText = (TextView) mTempSensorsLayout.findViewById(R.id.multi_sensors_text);

        // The thermostat icon is the starting glyph; updateRemoteTemperatureSensorsText switches
        // it to the remote-sensor icon when a remote sensor is listed first.
        mSensorGlyph.setImageResource(R.drawable.icn_thermostat);

        
        mTempSensorsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the sensor picker for the current mode and slot; mDay and mBox are passed
                // along so that a custom choice belongs to this slot.
                startNewFragment(ThermostatRemoteTemperatureSensorsFragment
                        .getFragmentForSchedules(mSelectedThermostatId, mCurrentMode, mDay, mBox), true);
            }
        });
    }

    private void updateRemoteTemperatureSensorsText()
    {
        // Fills the sensor summary from the manager's id list for the current mode: each standard
        // mode has one list, and custom mode has one list per slot.
        final GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        List<Integer> idsList = null;

        // Every caller runs only after mCurrentMode has been set to a value from 0 to 3, so one of
        // these cases assigns the list.
        switch (mCurrentMode)
        {
        case 1:
        case 2:
        case 3:
            idsList = manager.getStandardRtsList(mCurrentMode);
            break;
        case 0:
            idsList = manager.getCustomRtsList(mDay, mBox);
            break;
        default:
            break;
        }

        if (idsList.size() > 0)
        {
            final ThermostatItem thermostatItem = response.getThermostatsMap().get(mSelectedThermostatId);
            // The thermostat itself is named whenever its own id is in the list, even when it
            // isn't first; otherwise the first id is looked up as a remote sensor.
            if (idsList.contains(mSelectedThermostatId))
            {
                mTempSensorText.setText(thermostatItem.getThermostatName());
                mSensorGlyph.setImageResource(R.drawable.icn_thermostat);
            }
            else
            {
                mTempSensorText.setText(response.getRemoteTemperatureSensorsMap().get(idsList.get(0)).getDescription());
                mSensorGlyph.setImageResource(R.drawable.icn_remote_temperature);
            }
        
            // Any further sensors are shown as a count; example: a list of three ids shows one
            // name followed by (+2).
            if(idsList.size() > 1)
            {
                mMultiSensorText.setVisibility(View.VISIBLE);
                mMultiSensorText.setText("(+" + (idsList.size() - 1) + ")");
            }
            else
            {
                mMultiSensorText.setVisibility(View.GONE);
            }
        }
        else
        {
            //No remote temp sensors are set, so the Thermostat should be used for Schedules by default.
            mTempSensorText.setText(response.getThermostatsMap().get(mSelectedThermostatId).getThermostatName());
            mMultiSensorText.setVisibility(View.GONE);
            mSensorGlyph.setImageResource(R.drawable.icn_thermostat);
        }
    }

    /**
     * Column labels: with 7 days, the first letter of each localized day name, starting with
     * Sunday at position 0, and an empty string past position 6. With 2 days, position 0 is
     * weekday and any other position weekend.
     */
    private String getTitleForPosition(int position)
    {
        String s = "";

        if (mNumberOfDays == 7)
        {
            switch (position)
            {
                case 0:
                    s = String.valueOf(getAlarmActivity().getResources().getString(R.string.sunday).charAt(0));
                    break;
                case 1:
                    s = String.valueOf(getAlarmActivity().getResources().getString(R.string.monday).charAt(0));
                    break;
                case 2:
                    s = String.valueOf(getAlarmActivity().getResources().getString(R.string.tuesday).charAt(0));
                    break;
                case 3:
                    s = String.valueOf(getAlarmActivity().getResources().getString(R.string.wednesday).charAt(0));
                    break;
                case 4:
                    s = String.valueOf(getAlarmActivity().getResources().getString(R.string.thursday).charAt(0));
                    break;
                case 5:
                    s = String.valueOf(getAlarmActivity().getResources().getString(R.string.friday).charAt(0));
                    break;
                case 6:
                    s = String.valueOf(getAlarmActivity().getResources().getString(R.string.saturday).charAt(0));
                    break;
                default:
                    break;
            }
        }
        else
        {
            s = position == 0 ? getAlarmActivity().getResources().getString(R.string.weekday) : getAlarmActivity().getResources().getString(R.string.weekend);
        }

        return s;
    }

    private void initTemperatureLayout()
    {
        // Each setpoint text is formatted with mSetpointStep, so initMinMaxTemp must already have
        // set the thermostat's own step.
        LinearLayout mTemperatureLayout = (LinearLayout) view.findViewById(R.id.temperature_layout);

        mAwaySetpointLayout = (LinearLayout) mTemperatureLayout.findViewById(R.id.away_setpoint_layout);
        mHomeSetpointLayout = (LinearLayout) mTemperatureLayout.findViewById(R.id.home_setpoint_layout);
        mSleepSetpointLayout = (LinearLayout) mTemperatureLayout.findViewById(R.id.sleep_setpoint_layout);
        mCustomSetpointLayout = (LinearLayout) mTemperatureLayout.findViewById(R.id.custom_setpoint_layout);
        mAwayUpGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.away_arrow_up_glyph);
        mAwayDownGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.away_arrow_down_glyph);
        mHomeUpGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.home_arrow_up_glyph);
        mHomeDownGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.home_arrow_down_glyph);
        mSleepUpGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.sleep_arrow_up_glyph);
        mSleepDownGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.sleep_arrow_down_glyph);
        mCustomUpGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.custom_arrow_up_glyph);
        mCustomDownGlyph = (ImageView) mTemperatureLayout.findViewById(R.id.custom_arrow_down_glyph);
        mAwaySetpoint = (TextView) mTemperatureLayout.findViewById(R.id.away_setpoint);
        mHomeSetpoint = (TextView) mTemperatureLayout.findViewById(R.id.home_setpoint);
        mSleepSetpoint = (TextView) mTemperatureLayout.findViewById(R.id.sleep_setpoint);
        mCustomSetpoint = (TextView) mTemperatureLayout.findViewById(R.id.custom_setpoint);

        // Standard modes read the one shared setpoint for their mode number, while the custom text
        // reads the setpoint stored at this slot.
        mAwaySetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getStandardSetpoint(1), mSetpointStep, true, getResources()));
        mHomeSetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getStandardSetpoint(2), mSetpointStep, true, getResources()));
        mSleepSetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getStandardSetpoint(3), mSetpointStep, true, getResources()));
        mCustomSetpoint.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getSetpointAtPosition(mDay, mBox), mSetpointStep, true, getResources()));

        // Each arrow gets the fade effect here; its alpha and enabled state are set later by the
        // update*Arrows methods.
        setButtonFade(mAwayUpGlyph);
        setButtonFade(mAwayDownGlyph);
        setButtonFade(mHomeUpGlyph);
        setButtonFade(mHomeDownGlyph);
        setButtonFade(mSleepUpGlyph);
        setButtonFade(mSleepDownGlyph);
        setButtonFade(mCustomUpGlyph);
        setButtonFade(mCustomDownGlyph);
    }

    private void initOnClickListeners()
    {
        // Only away, home and sleep get select listeners on their setpoint and image areas; custom
        // mode is only entered through setCurrentMode, when the slot starts in mode 0.
        mAwaySetpointLayout.setOnClickListener(mAwayOnClickListener);
        mHomeSetpointLayout.setOnClickListener(mHomeOnClickListener);
        mSleepSetpointLayout.setOnClickListener(mSleepOnClickListener);
        mAwayImageLayout.setOnClickListener(mAwayOnClickListener);
        mHomeImageLayout.setOnClickListener(mHomeOnClickListener);
        mSleepImageLayout.setOnClickListener(mSleepOnClickListener);

        // Each arrow passes its mode number and the text view to refresh, so one add method and
        // one subtract method serve all four modes.
        mAwayUpGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                addValue(1, mAwaySetpoint);
            }
        });

        mHomeUpGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                addValue(2, mHomeSetpoint);
            }
        });

        mSleepUpGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                addValue(3, mSleepSetpoint);
            }
        });

        mCustomUpGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                addValue(0, mCustomSetpoint);
            }
        });

        mAwayDownGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                subtractValue(1, mAwaySetpoint);
            }
        });

        mHomeDownGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                subtractValue(2, mHomeSetpoint);
            }
        });

        mSleepDownGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                subtractValue(3, mSleepSetpoint);
            }
        });

        mCustomDownGlyph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                subtractValue(0, mCustomSetpoint);
            }
        });
    }

    /**
     * Lowers the setpoint by one step only while it is above mMinTemp, then always reformats the
     * text from the manager's value and refreshes that mode's arrows. Example: min 50, step 0.5,
     * setpoint 50.5 becomes 50.0, which equals the minimum and disables the down arrow.
     */
    private void subtractValue(int mode, TextView textView)
    {
    	double valueToSubtract = mSetpointStep;	
    	
        switch (mode)
        {
            case 1:
            case 2:
            case 3:
                // Standard modes write the one setpoint shared by every slot that uses this mode,
                // not just the opened slot.
                if (manager.getStandardSetpoint(mode) > mMinTemp)
                {
                    manager.setStandardSetpoint(mode, manager.getStandardSetpoint(mode) - valueToSubtract);
                }
                textView.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getStandardSetpoint(mode), mSetpointStep, true, getResources()));
                break;
            case 0:
                // Custom mode edits only the slot at mDay and mBox, through setCustomSetpoint, and
                // leaves the standard values alone.
                if (manager.getSetpointAtPosition(mDay, mBox) > mMinTemp)
                {
                    manager.setCustomSetpoint(mDay, mBox, manager.getSetpointAtPosition(mDay, mBox) - valueToSubtract);
                }
                textView.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getSetpointAtPosition(mDay, mBox), mSetpointStep, true, getResources()));
                break;
            default:
                break;
        }
        updateArrows(mode);
    }

    /**
     * Mirror of subtractValue: raises the setpoint by one step only while it is below mMaxTemp,
     * then refreshes the text and arrows. Example: max 90, step 1, setpoint 89 becomes 90, and the
     * up arrow is dimmed and disabled.
     */
    private void addValue(int mode, TextView textView)
    {
    	double valueToAdd = mSetpointStep;
    	
        switch (mode)
        {
            case 1:
            case 2:
            case 3:
                if (manager.getStandardSetpoint(mode) < mMaxTemp)
                {
                    manager.setStandardSetpoint(mode, manager.getStandardSetpoint(mode) + valueToAdd);
                }
                textView.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getStandardSetpoint(mode), mSetpointStep, true, getResources()));
                break;
            case 0:
                if (manager.getSetpointAtPosition(mDay, mBox) < mMaxTemp)
                {
                    manager.setCustomSetpoint(mDay, mBox, manager.getSetpointAtPosition(mDay, mBox) + valueToAdd);
                }
                textView.setText(ThermostatUtils.formatSetpointWithStepValue(manager.getSetpointAtPosition(mDay, mBox), mSetpointStep, true, getResources()));
                break;
            default:
                break;
        }
        updateArrows(mode);
    }

    private void updateAwayArrows()
    {
        // An arrow is dimmed to half alpha and disabled when the setpoint equals a limit exactly;
        // otherwise it gets full alpha and is enabled again.
        if (manager.getStandardSetpoint(1) == mMaxTemp)
        {
            mAwayUpGlyph.setAlpha(0.5f);
            mAwayUpGlyph.setEnabled(false);
        }
        else
        {
            mAwayUpGlyph.setAlpha(1.0f);
            mAwayUpGlyph.setEnabled(true);
        }

        if (manager.getStandardSetpoint(1) == mMinTemp)
        {
            mAwayDownGlyph.setAlpha(0.5f);
            mAwayDownGlyph.setEnabled(false);
        }
        else
        {
            mAwayDownGlyph.setAlpha(1.0f);
            mAwayDownGlyph.setEnabled(true);
        }
    }

    private void updateHomeArrows()
    {
        // Same check for the home setpoint, mode 2.
        if (manager.getStandardSetpoint(2) == mMaxTemp)
        {
            mHomeUpGlyph.setAlpha(0.5f);
            mHomeUpGlyph.setEnabled(false);
        }
        else 
        {
            mHomeUpGlyph.setAlpha(1.0f);
            mHomeUpGlyph.setEnabled(true);
        }

        if (manager.getStandardSetpoint(2) == mMinTemp)
        {
            mHomeDownGlyph.setAlpha(0.5f);
            mHomeDownGlyph.setEnabled(false);
        }
        else
        {
            mHomeDownGlyph.setAlpha(1.0f);
            mHomeDownGlyph.setEnabled(true);
        }
    }

    /**
     * Refreshes only the arrow pair of the mode that was just edited; any other mode number
     * refreshes nothing.
     */
    public void updateArrows(int mode)
    {
        switch (mode)
        {
            case 1:
                updateAwayArrows();
                break;
            case 2:
                updateHomeArrows();
                break;
            case 3:
                updateSleepArrows();
                break;
            case 0:
                updateCustomArrows();
                break;
            default:
                break;
        }
    }

    private void updateSleepArrows()
    {
        // Same check for the sleep setpoint, mode 3.
        if (manager.getStandardSetpoint(3) == mMaxTemp)
        {
            mSleepUpGlyph.setAlpha(0.5f);
            mSleepUpGlyph.setEnabled(false);
        }
        else
        {
            mSleepUpGlyph.setAlpha(1.0f);
            mSleepUpGlyph.setEnabled(true);
        }

        if (manager.getStandardSetpoint(3) == mMinTemp)
        {
            mSleepDownGlyph.setAlpha(0.5f);
            mSleepDownGlyph.setEnabled(false);
        }
        else
        {
            mSleepDownGlyph.setAlpha(1.0f);
            mSleepDownGlyph.setEnabled(true);
        }
    }

    private void updateCustomArrows()
    {
        // Same check, but against the custom setpoint stored at this slot.
        if (manager.getSetpointAtPosition(mDay, mBox) == mMaxTemp)
        {
            mCustomUpGlyph.setAlpha(0.5f);
            mCustomUpGlyph.setEnabled(false);
        }
        else
        {
            mCustomUpGlyph.setAlpha(1.0f);
            mCustomUpGlyph.setEnabled(true);
        }

        if (manager.getSetpointAtPosition(mDay, mBox) == mMinTemp)
        {
            mCustomDownGlyph.setAlpha(0.5f);
            mCustomDownGlyph.setEnabled(false);
        }
        else
        {
            mCustomDownGlyph.setAlpha(1.0f);
            mCustomDownGlyph.setEnabled(true);
        }
    }

    private View.OnClickListener mAwayOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The mode is recorded before repainting because setAwayModeEnabled refreshes the
            // sensor summary, which reads mCurrentMode.
            mCurrentMode = 1;
            setAwayModeEnabled();
            setHomeModeDisabled();
            setSleepModeDisabled();
        }
    };

    private View.OnClickListener mHomeOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Records mode 2 before repainting, for the same reason as the away listener.
            mCurrentMode = 2;
            setHomeModeEnabled();
            setAwayModeDisabled();
            setSleepModeDisabled();
        }
    };

    private View.OnClickListener mSleepOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Records mode 3 before repainting, for the same reason as the away listener.
            mCurrentMode = 3;
            setSleepModeEnabled();
            setAwayModeDisabled();
            setHomeModeDisabled();
        }
    };

    private void setAwayModeEnabled()
    {
        // Highlights away: the heat image when mScheduleMode is 1 and the cool image otherwise,
        // larger text and visible arrows; then it repaints the circles holding mode 1, dims home
        // and sleep and refreshes the sensor summary.
        if (mScheduleMode == 1)
        {
            mAwayHeatImage.setVisibility(View.VISIBLE);
        }
        else
        {
            mAwayCoolImage.setVisibility(View.VISIBLE);
        }

        mAwayDisabledImage.setVisibility(View.GONE);

        mAwayUpGlyph.setVisibility(View.VISIBLE);
        mAwayDownGlyph.setVisibility(View.VISIBLE);

        mAwaySetpoint.setTextSize(41);
        mAwayTitle.setTextSize(18);

        updateCalendarForMode(1);

        setSleepModeDisabled();
        setHomeModeDisabled();
        
        updateRemoteTemperatureSensorsText();
    }

    private void setAwayModeDisabled()
    {
        mAwayHeatImage.setVisibility(View.GONE);
        mAwayCoolImage.setVisibility(View.GONE);
        mAwayDisabledImage.setVisibility(View.VISIBLE);

        // Arrows become INVISIBLE rather than GONE, so they keep their space and the row doesn't
        // shift when the selection moves.
        mAwayUpGlyph.setVisibility(View.INVISIBLE);
        mAwayDownGlyph.setVisibility(View.INVISIBLE);

        mAwayTitle.setTextSize(14);
        mAwaySetpoint.setTextSize(24);
    }

    private void setHomeModeEnabled()
    {
        // Same steps as setAwayModeEnabled for home, mode 2, dimming away and sleep.
        if (mScheduleMode == 1)
        {
            mHomeHeatImage.setVisibility(View.VISIBLE);
        }
        else
        {
            mHomeCoolImage.setVisibility(View.VISIBLE);
        }

        mHomeDisabledImage.setVisibility(View.GONE);

        mHomeUpGlyph.setVisibility(View.VISIBLE);
        mHomeDownGlyph.setVisibility(View.VISIBLE);

        mHomeSetpoint.setTextSize(41);
        mHomeTitle.setTextSize(18);

        updateCalendarForMode(2);

        setAwayModeDisabled();
        setSleepModeDisabled();

        updateRemoteTemperatureSensorsText();
    }

    private void setHomeModeDisabled()
    {
        mHomeHeatImage.setVisibility(View.GONE);
        mHomeCoolImage.setVisibility(View.GONE);
        mHomeDisabledImage.setVisibility(View.VISIBLE);

        mHomeUpGlyph.setVisibility(View.INVISIBLE);
        mHomeDownGlyph.setVisibility(View.INVISIBLE);

        mHomeTitle.setTextSize(14);
        mHomeSetpoint.setTextSize(24);
    }

    private void setSleepModeEnabled()
    {
        // Same steps as setAwayModeEnabled for sleep, mode 3, dimming away and home.
        if (mScheduleMode == 1)
        {
            mSleepHeatImage.setVisibility(View.VISIBLE);
        }
        else
        {
            mSleepCoolImage.setVisibility(View.VISIBLE);
        }

        mSleepDisabledImage.setVisibility(View.GONE);

        mSleepUpGlyph.setVisibility(View.VISIBLE);
        mSleepDownGlyph.setVisibility(View.VISIBLE);

        mSleepSetpoint.setTextSize(41);
        mSleepTitle.setTextSize(18);

        updateCalendarForMode(3);

        setAwayModeDisabled();
        setHomeModeDisabled();

        updateRemoteTemperatureSensorsText();
    }

    private void setSleepModeDisabled()
    {
        mSleepHeatImage.setVisibility(View.GONE);
        mSleepCoolImage.setVisibility(View.GONE);
        mSleepDisabledImage.setVisibility(View.VISIBLE);

        mSleepUpGlyph.setVisibility(View.INVISIBLE);
        mSleepDownGlyph.setVisibility(View.INVISIBLE);

        mSleepTitle.setTextSize(14);
        mSleepSetpoint.setTextSize(24);
    }

    private void setCustomModeEnabled()
    {
        // Custom view replaces the three standard columns: their image, setpoint and title groups
        // are set to GONE and only the custom groups are shown, with custom arrows visible.
        if (mScheduleMode == 1)
        {
            mCustomHeatImage.setVisibility(View.VISIBLE);
        }
        else
        {
            mCustomCoolImage.setVisibility(View.VISIBLE);
        }

        mAwayImageLayout.setVisibility(View.GONE);
        mHomeImageLayout.setVisibility(View.GONE);
        mSleepImageLayout.setVisibility(View.GONE);
        mCustomImageLayout.setVisibility(View.VISIBLE);

        mAwaySetpointLayout.setVisibility(View.GONE);
        mHomeSetpointLayout.setVisibility(View.GONE);
        mSleepSetpointLayout.setVisibility(View.GONE);

        mAwayTitleLayout.setVisibility(View.GONE);
        mHomeTitleLayout.setVisibility(View.GONE);
        mSleepTitleLayout.setVisibility(View.GONE);
        mCustomTitleLayout.setVisibility(View.VISIBLE);
        mCustomSetpointLayout.setVisibility(View.VISIBLE);
        mCustomUpGlyph.setVisibility(View.VISIBLE);
        mCustomDownGlyph.setVisibility(View.VISIBLE);

        mCustomSetpoint.setTextSize(41);
        mCustomTitle.setTextSize(18);

        // Only this slot and its paired edge slot are recoloured; all other circles keep the
        // drawable from the inflated layout.
        updateCalendarForCustom();
        
        updateRemoteTemperatureSensorsText();
    }

    private void updateCalendarForMode(int mode)
    {
        // Walks every column and each row from 1 upward: cells holding the mode get its coloured
        // circle, all others the disabled circle. Row 0 is never repainted here.
        for (int col = 0; col < mModesList.length; col++)
        {
            for (int j = 1; j < mModesList[col].length; j++)
            {
                if (mModesList[col][j] == mode)
                {
                    setDrawableForMode(getCircleForPosition(col, j), mode);
                }
                else
                {
                    getCircleForPosition(col, j).setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_disabled));
                }
            }
        }
    }

    private void updateCalendarForCustom()
    {
        // Colours this slot's circle, heat when mScheduleMode is 1 and cool otherwise, then
        // colours the slot it pairs with across a day boundary.
        ImageView box = getCircleForPosition(mDay, mBox);
        if (mScheduleMode == 1)
        {
            box.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_heat));
        } else
        {
            box.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_cool));
        }

        // updating end box

        int day = mDay;
        // Row 0 of a day is painted together with the last row of the day before. Example with 7
        // days: mDay 0 wraps to column 6 (0 becomes 7, then 6), and mDay 3 gives column 2. With 2
        // days the column stays mDay.
        if (mBox == 0)
        {
            if (mNumberOfDays == 7)
            {
                day = day == 0 ? mNumberOfDays : day;
                day--;
            }

            box = getCircleForPosition(day, mNumberOfSetpoints);
            if (mScheduleMode == 1)
            {
                box.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_heat));
            } else
            {
                box.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_cool));
            }
        }
        else if (mBox == 4 && mNumberOfSetpoints == 4 || mBox == 2 && mNumberOfSetpoints == 2)
        {
            // Reached for the last row, 4 of 4 or 2 of 2 (&& binds before ||), which pairs with
            // the next day's row 0. Example with 7 days: mDay 6 becomes -1 then 0, and mDay 2
            // gives 3. With 2 days the column stays mDay.
            if (mNumberOfDays == 7)
            {
                day = day == mNumberOfDays - 1 ? -1 : day;
                day++;
            }

            box = getCircleForPosition(day, 0);
            if (mScheduleMode == 1)
            {
                box.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_heat));
            }
            else
            {
                box.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_custom_cool));
            }
        }
    }

    /**
     * Maps rows 0 to 4 to their view ids inside the column's day layout; any other row returns
     * null. A column outside mCalendarList makes List.get throw IndexOutOfBoundsException.
     */
    private ImageView getCircleForPosition(int column, int row)
    {
        ImageView view = null;
        LinearLayout dayLayout = mCalendarList.get(column);

        switch (row)
        {
            case 0:
                view = (ImageView) dayLayout.findViewById(R.id.day_row_0);
                break;
            case 1:
                view = (ImageView) dayLayout.findViewById(R.id.day_row_1);
                break;
            case 2:
                view = (ImageView) dayLayout.findViewById(R.id.day_row_2);
                break;
            case 3:
                view = (ImageView) dayLayout.findViewById(R.id.day_row_3);
                break;
            case 4:
                view = (ImageView) dayLayout.findViewById(R.id.day_row_4);
                break;
            default:
                break;
        }

        return view;
    }

    private void setDrawableForMode(ImageView image, int mode)
    {
        // Only modes 1 to 3 have drawables; mode 0 or any other value leaves the image as it was.
        // An mScheduleMode of 1 picks heat colours, and any other value picks cool.
        if (mScheduleMode == 1)
        {
            switch (mode)
            {
                case 1:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_away_heat));
                    break;
                case 2:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_home_heat));
                    break;
                case 3:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_sleep_heat));
                    break;
            }
        }
        else
        {
            switch (mode)
            {
                case 1:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_away_cool));
                    break;
                case 2:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_home_cool));
                    break;
                case 3:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.circle_drawable_sleep_cool));
                    break;
            }
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        // A new checker is built on each call.
        return new ThermostatsPermissionsChecker();
    }
}
