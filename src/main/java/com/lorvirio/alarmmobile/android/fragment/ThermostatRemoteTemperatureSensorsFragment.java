/*
 * Lets the user choose which remote temperature sensors, plus the thermostat's own sensor, a
 * thermostat reads from, either for its live setting or for one schedule setpoint. onCreateView
 * reads the arguments and any saved selection. onStart takes the thermostat list from the response
 * cache and builds the rows through initList. Each sensor row's checked state lives in a
 * RemoteTempSensorViewItem. On back, handleBackButton gathers the checked ids and either queues a
 * SetThermostatTemperatureSensorsRequest or writes them to ThermostatScheduleManager. The working
 * selection survives recreation through the saved-state key "SELECTED_RTS_IDS".
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatTemperatureSensorsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThermostatRemoteTemperatureSensorsFragment extends AlarmFragment
{
    private LinearLayout mSelectRemoteTempSensorsListLayout;
    private LinearLayout mOccupiedRemoteTempSensorListLayout;
    private LinearLayout mThermostatNameLayout;
    private View mOccupiedHeadingDivider;
    private TextView mThermostatName;
    private CheckBox mThermostatCheckbox;
    private TextView mThermostatTemp;
    private ImageView mThermostatGlyph;
    private TextView mSelectRemoteTempSensorHeading;
    private TextView mOccupiedRemoteTempSensorHeading;
    private TextView mAvgEnabledHeader;
    /**
     * Cached thermostat list set in onStart; initList reads its sensor list, and each occupied
     * row's refreshView reads its thermostat map to find the paired thermostat's name.
     */
    private GetThermostatsListResponse mResponse;
    /**
     * Rows for sensors that appear in the thermostat's eligible list; only these rows are read by
     * getCheckedSensorIds and updateAvg.
     */
    private ArrayList<RemoteTempSensorViewItem> mRemoteTempSensorViewItems;
    /**
     * Rows for sensors not eligible for this thermostat, shown with the checkbox hidden; their
     * checked state is never read.
     */
    private ArrayList<RemoteTempSensorViewItem> mOccupiedRemoteTempSensorViewItems;
    /**
     * Key into the thermostat map, and compared with each sensor's paired device id in initGlyph.
     */
    private int mSelectedThermostatId;
    private ThermostatItem mSelectedThermostatItem;
    /**
     * True only when the arguments carry SCHEDULE_MODE, as set by getFragmentForSchedules; it
     * decides where the selection is read from and written to.
     */
    private boolean mScheduleMode;
    /**
     * Ids to show as checked; may hold the thermostat's own id, which stands for the thermostat
     * row's checkbox. It comes from the schedule manager, saved state, or the thermostat item.
     */
    private List<Integer> mSelectedRtsIds;

    /**
     * The four fields below are set only in schedule mode; setpointType picks which manager list
     * is used, and day and box matter only for type 0.
     */
    private ThermostatScheduleManager manager;
    private int setpointType;
    private int scheduleDay;
    private int scheduleBox;

    /**
     * Default constructor
     */
    public ThermostatRemoteTemperatureSensorsFragment()
    {

    }

    /**
     * Builds the arguments for schedule mode; day and box are later used only when setpointMode is
     * 0.
     */
    public static ThermostatRemoteTemperatureSensorsFragment getFragmentForSchedules(int selectedThermostatId, int setpointMode, int day, int box)
    {
        ThermostatRemoteTemperatureSensorsFragment frag = new ThermostatRemoteTemperatureSensorsFragment();
        Bundle args = new Bundle();
        args.putInt("SELECTED_THERMOSTAT_ID", selectedThermostatId);
        args.putInt("SETPOINT_MODE", setpointMode);
        args.putInt("EXTRA_DAY", day);
        args.putInt("EXTRA_BOX", box);
        args.putBoolean("SCHEDULE_MODE", true);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View mLayout = inflater.inflate(R.layout.thermostat_remote_temp_sensor_layout, container, false);

        mSelectRemoteTempSensorsListLayout = (LinearLayout) mLayout.findViewById(R.id.select_remote_temp_sensors_list);
        mOccupiedRemoteTempSensorListLayout = (LinearLayout) mLayout.findViewById(R.id.occupied_remote_temp_sensors_list);

        // The thermostat's own row uses the same layout as the sensor rows but is not attached
        // here; updateRemoteTempSensorListUi adds it as the first child on every rebuild.
        mThermostatNameLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.thermostat_remote_temp_sensor_row, mSelectRemoteTempSensorsListLayout, false);
        mThermostatName = (TextView) mThermostatNameLayout.findViewById(R.id.temp_sensor_name);
        mThermostatCheckbox = (CheckBox) mThermostatNameLayout.findViewById(R.id.temp_sensor_check_box);
        mThermostatTemp = (TextView) mThermostatNameLayout.findViewById(R.id.temp_sensor_temp);
        mThermostatGlyph = (ImageView) mThermostatNameLayout.findViewById(R.id.temp_sensor_glyph);

        mSelectRemoteTempSensorHeading = (TextView) mLayout.findViewById(R.id.select_remote_temp_sensors_heading);
        mOccupiedRemoteTempSensorHeading = (TextView) mLayout.findViewById(R.id.occupied_remote_temp_sensors_heading);
        mOccupiedHeadingDivider = mLayout.findViewById(R.id.occupied_heading_divider);
        mAvgEnabledHeader = (TextView) mLayout.findViewById(R.id.averaging_enabled_header);

        // Keeps the averaging header in step whenever the thermostat's checkbox changes, whether
        // by tap or by initList.
        mThermostatCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAvg();
            }
        });

        Bundle args = getArguments();

        if (args != null)
        {
            mSelectedThermostatId = args.getInt("SELECTED_THERMOSTAT_ID");
            mScheduleMode = args.getBoolean("SCHEDULE_MODE");
            // Mode 0 reads the per-day, per-box list; modes 1 to 3 read the standard list for that
            // mode. Any other value leaves mSelectedRtsIds unset.
            if (mScheduleMode)
            {
                setpointType = args.getInt("SETPOINT_MODE");
                scheduleDay = args.getInt("EXTRA_DAY");
                scheduleBox = args.getInt("EXTRA_BOX");
                manager= ThermostatScheduleManager.getInstance();
                switch (setpointType)
                {
                    case 0:
                        mSelectedRtsIds = manager.getCustomRtsList(scheduleDay, scheduleBox);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        mSelectedRtsIds = manager.getStandardRtsList(setpointType);
                        break;
                    default:
                        break;
                }
            }
        }


        // Read after the arguments, so a saved selection replaces the one loaded from the schedule
        // manager.
        if (savedInstanceState!=null)
        {
            mSelectedRtsIds= (List<Integer>)savedInstanceState.getSerializable("SELECTED_RTS_IDS");
        }


        // Without write permission the thermostat row gets no click handler, so tapping it changes
        // nothing.
        if(hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
        {
            mThermostatNameLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The glyph alpha follows the final checked state: 1 when checked, 0.5 when
                    // not, matching the sensor rows in initGlyph.
                    if (mThermostatCheckbox.isEnabled())
                    {
                        mThermostatCheckbox.toggle();
                    }
                    if(mThermostatCheckbox.isChecked()){mThermostatGlyph.setAlpha(1f);}
                    else{mThermostatGlyph.setAlpha(.5f);}
                }
            });
        }

        // Created empty here so updateAvg and getCheckedSensorIds can walk them even when onStart
        // finds no cached list.
        mRemoteTempSensorViewItems = new ArrayList<RemoteTempSensorViewItem>();
        mOccupiedRemoteTempSensorViewItems = new ArrayList<RemoteTempSensorViewItem>();
        return mLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // In schedule mode the on-screen checks are the only record of edits until back is
        // pressed, so they are captured here. Example: sensors 12 and 15 checked, thermostat 7
        // checked, gives [12, 15, 7].
        if (mScheduleMode && mSelectedThermostatItem != null && mRemoteTempSensorViewItems != null)
        {
            ArrayList<Integer> checkedIds = getCheckedSensorIds();
            if(mThermostatCheckbox.isChecked())
            {
                checkedIds.add(mSelectedThermostatItem.getId());
            }
            mSelectedRtsIds = checkedIds;
        }
        // Stored as a Serializable and cast back to List<Integer> in onCreateView.
        if (mSelectedRtsIds!=null)
        {
            outState.putSerializable("SELECTED_RTS_IDS", (Serializable)mSelectedRtsIds);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Uses the thermostat list already in the cache and makes no request. The list may be
        // missing, e.g. when the activity returns after its process was gone; the screen then
        // stays empty.
        mResponse = getCachedResponse(GetThermostatsListResponse.class);
        if (mResponse != null)
        {
            mSelectedThermostatItem = mResponse.getThermostatsMap().get(mSelectedThermostatId);
            initList();
        }
        // Runs even without a cached list; with no rows and the thermostat unchecked the count is
        // 0 and the header stays hidden.
        updateAvg();
    }

    //Sets list of remote temp sensors
    private void initList()
    {
        // Relies on mSelectedThermostatItem having been looked up in onStart.
        mThermostatName.setText(mSelectedThermostatItem.getThermostatName());
        mThermostatTemp.setText(ThermostatUtils.formatSetpointWithStepValue(mSelectedThermostatItem.getCurrentTemperature(),
                mSelectedThermostatItem.getSetpointStepValue(), true, getResources()));

        // Outside schedule mode the thermostat item's stored list replaces any selection restored
        // in onCreateView.
        if (!mScheduleMode)
        {
            mSelectedRtsIds = mSelectedThermostatItem.getSelectedRemoteTemperatureSensorIdsList();
        }
        // The thermostat box is checked when nothing is selected or when its own id is in the
        // list. Example: thermostat 7 with [] or [7, 12] becomes checked. With [12] it is left as
        // it was, because this code only ever checks the box and never clears it.
        if((mSelectedRtsIds.size() < 1) || mSelectedRtsIds.contains(mSelectedThermostatItem.getId()))
        {
            if(!mThermostatCheckbox.isChecked())
            {
                mThermostatCheckbox.setChecked(true);
            }
        }
        if(mResponse != null)
        {
            ArrayList<RemoteTemperatureSensorItem> items = mResponse.getRemoteTemperatureSensorsList();
            // With no sensors at all the selectable section is hidden, and the thermostat row is
            // hidden with it because it sits in that list.
            if(items.size() > 0)
            {
                mRemoteTempSensorViewItems.clear();
                mOccupiedRemoteTempSensorViewItems.clear();
                // Eligible sensors go to the selectable list, all others to the occupied list
                for(RemoteTemperatureSensorItem item : items)
                {
                    // Eligibility is whether the sensor's device id appears in the thermostat's
                    // eligible id list.
                    if(mSelectedThermostatItem.getEligibleRemoteTemperatureSensorIdsList().contains(item.getDeviceId()))
                    {
                        RemoteTempSensorViewItem viewItem = new RemoteTempSensorViewItem(item, mSelectRemoteTempSensorsListLayout);

                        // Going through setChecked also sets the row's glyph and refreshes the
                        // averaging header.
                        if(mSelectedRtsIds.contains(item.getDeviceId()))
                        {
                            viewItem.setChecked(true);
                        }
                        mRemoteTempSensorViewItems.add(viewItem);
                    }
                    else
                    {
                        RemoteTempSensorViewItem viewItem = new RemoteTempSensorViewItem(item, mOccupiedRemoteTempSensorListLayout);
                        // Occupied rows keep the space of their hidden checkbox, so they line up
                        // with the selectable rows.
                        viewItem.showCheckbox(false);
                        mOccupiedRemoteTempSensorViewItems.add(viewItem);
                    }
                }
                
                mSelectRemoteTempSensorHeading.setVisibility(View.VISIBLE);
                mSelectRemoteTempSensorsListLayout.setVisibility(View.VISIBLE);
                updateRemoteTempSensorListUi();
            }
            else 
            {
                mSelectRemoteTempSensorHeading.setVisibility(View.GONE);
                mSelectRemoteTempSensorsListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the device ids of the checked selectable rows in list order. It never includes the
     * thermostat's own id; each caller appends that id when the thermostat box is checked.
     */
    private ArrayList<Integer> getCheckedSensorIds()
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for(RemoteTempSensorViewItem item : mRemoteTempSensorViewItems)
        {
            if(item.isChecked())
            {
                ids.add(Integer.valueOf((item.getRemoteTemperatureSensorItem().getDeviceId())));
            }
        }
        return ids;
    }

    /**
     * Rebuilds both lists from scratch: the thermostat row first, then each sensor row, each
     * followed by a divider. Nothing happens while the fragment is not added.
     */
    private void updateRemoteTempSensorListUi()
    {
        if(isAdded())
        {
            mSelectRemoteTempSensorsListLayout.removeAllViews();
            mSelectRemoteTempSensorsListLayout.addView(mThermostatNameLayout);
            mSelectRemoteTempSensorsListLayout.addView(createDivider());

            for(RemoteTempSensorViewItem item : mRemoteTempSensorViewItems)
            {
                mSelectRemoteTempSensorsListLayout.addView(item.getRow());
                mSelectRemoteTempSensorsListLayout.addView(createDivider());
            }

            //Setup the Occupied Temp Sensors
            mOccupiedRemoteTempSensorListLayout.removeAllViews();
            if(mOccupiedRemoteTempSensorViewItems.size() > 0)
            {
                for(RemoteTempSensorViewItem item : mOccupiedRemoteTempSensorViewItems)
                {
                    mOccupiedRemoteTempSensorListLayout.addView(item.getRow());
                    mOccupiedRemoteTempSensorListLayout.addView(createDivider());
                }
                mOccupiedHeadingDivider.setVisibility(View.VISIBLE);
                mOccupiedRemoteTempSensorHeading.setVisibility(View.VISIBLE);
            }
            else
            {
                mOccupiedHeadingDivider.setVisibility(View.GONE);
                mOccupiedRemoteTempSensorHeading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Outside schedule mode the header shows only when more than one source is checked. Example:
     * the thermostat plus one sensor gives 2, so it is visible; the thermostat alone gives 1, so
     * it is hidden. In schedule mode it is always hidden.
     */
    private void updateAvg()
    {
        if(!mScheduleMode){
            int count=0;
            for(RemoteTempSensorViewItem viewItem: mRemoteTempSensorViewItems)
            {
                if(viewItem.isChecked())
                {
                    count++;
                }
            }
            if(mThermostatCheckbox.isChecked())
            {
                count++;
            }
            mAvgEnabledHeader.setVisibility((count>1)?View.VISIBLE:View.GONE);
        }
        else
        {
            mAvgEnabledHeader.setVisibility(View.GONE);
        }
    }

    //Row selection
    private class RemoteTempSensorViewItem
    {
        /**
         * Sensor data for the row; refreshView replaces it.
         */
        RemoteTemperatureSensorItem mmRtsItem;
        /**
         * Parent list of the row; refreshView compares it by reference with the occupied list to
         * decide whether to add the paired thermostat's name.
         */
        private LinearLayout mLayout;
        private View mmRow;
        private TextView mmTitle;
        private CheckBox mmCheckbox;
        private TextView mmTemp;
        private ImageView mmGlyph;
        /**
         * The checked state read by isChecked; setChecked copies it to the checkbox widget.
         */
        private boolean mmChecked = false;

        public RemoteTempSensorViewItem(RemoteTemperatureSensorItem item, LinearLayout layout)
        {
            mmRtsItem = item;
            mLayout = layout;
            // Inflated against the parent for layout params but not attached;
            // updateRemoteTempSensorListUi adds it.
            mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.thermostat_remote_temp_sensor_row, mLayout, false);
            mmTitle = (TextView) mmRow.findViewById(R.id.temp_sensor_name);
            mmCheckbox = (CheckBox) mmRow.findViewById(R.id.temp_sensor_check_box);
            mmTemp = (TextView) mmRow.findViewById(R.id.temp_sensor_temp);
            mmGlyph = (ImageView) mmRow.findViewById(R.id.temp_sensor_glyph);
            
            if(hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                mmRow.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Toggles the widget first, then passes its new state to setChecked so the
                        // flag, glyph and header follow.
                        if (mmCheckbox.isEnabled()) {
                            mmCheckbox.toggle();
                            setChecked(mmCheckbox.isChecked());
                        }
                    }
                });
            }
            
            // Finds out which icon initGlyph set by comparing constant states with the resource
            // drawables. The help icon gives the malfunction message. The warning icon gives a
            // message chosen by the thermostat's enable status 3 or 2, and any other status shows
            // nothing. This handler is set without a permission check.
            mmGlyph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mmGlyph.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.icn_help).getConstantState()))
                    {
                        showToastFromBackground(R.string.temp_sensor_device_malfunction);
                    }
                    else if (mmGlyph.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.icn_warning).getConstantState()))
                    {
                        if(mSelectedThermostatItem.getRemoteTemperatureEnableStatus() == 3)
                        {
                            showToastFromBackground(R.string.temp_sensor_differntial);
                        }
                        else if (mSelectedThermostatItem.getRemoteTemperatureEnableStatus() == 2)
                        {
                            showToastFromBackground(R.string.temp_sensor_timeout);
                        }
                    }
                }
            });
            refreshView(mmRtsItem);
        }

        public void refreshView(RemoteTemperatureSensorItem item)
        {
            mmRtsItem = item;
            mmTitle.setText(item.getDescription());
            StringBuilder sb = new StringBuilder();
            // Shows "- -" when the sensor has no real value; otherwise the converted temperature
            // is formatted with its step value.
            sb.append(item.hasRealValue() ?
                            ThermostatUtils.formatSetpointWithStepValue(item.getCurrentTempConverted(), item.getStepValue(), true,
                                    getResources()) : "- -");
            if (mLayout==mOccupiedRemoteTempSensorListLayout)
            {
                // Occupied sensors are paired with another thermostat, so the text becomes the
                // temperature, a comma, and that thermostat's name.
                sb.append(", "+mResponse.getThermostatsMap().get(item.getPairedDeviceId()).getThermostatName());
            }
            mmTemp.setText(sb.toString());
            initGlyph();
        }
        
        private void initGlyph()
        {
            // Only sensors paired with this thermostat can show the warning icon, and only when
            // checked while the thermostat's status counts as trouble. Malfunction takes
            // precedence in both branches.
            if(mmRtsItem.getPairedDeviceId() == mSelectedThermostatId)
            {
                if (mmRtsItem.isInMalfunction())
                {
                    mmGlyph.setImageResource(R.drawable.icn_help);
                    setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
                }
                else if( isTroubleCondition(mSelectedThermostatItem.getRemoteTemperatureEnableStatus()) && mmChecked)
                {
                    mmGlyph.setImageResource(R.drawable.icn_warning);
                    setGlyphTintColor(mmGlyph, getResources().getColor(R.color.alert_orange));
                }
                else
                {
                    mmGlyph.setImageResource(R.drawable.icn_remote_temperature);
                    setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
                }
            }
            else
            {
                if (mmRtsItem.isInMalfunction())
                {
                    mmGlyph.setImageResource(R.drawable.icn_help);
                    setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
                }
                else
                {
                    mmGlyph.setImageResource(R.drawable.icn_remote_temperature);
                    setGlyphTintColor(mmGlyph, getResources().getColor(R.color.black_80));
                }
            }
            // Unchecked rows are dimmed to half alpha whatever icon they show.
            if(mmChecked)
            {
                mmGlyph.setAlpha(1f);
            }
            else
            {
                mmGlyph.setAlpha(.5f);
            }
        }

        public RemoteTemperatureSensorItem getRemoteTemperatureSensorItem()
        {
            return mmRtsItem;
        }

        /**
         * Re-runs initGlyph because the warning icon depends on the checked state, then updates
         * the averaging header.
         */
        public void setChecked(boolean checked)
        {
            mmChecked = checked;
            mmCheckbox.setChecked(checked);
            initGlyph();
            updateAvg();
        }

        /**
         * The parameter controls visibility: false makes the checkbox invisible but keeps its
         * space in the layout.
         */
        public void showCheckbox(boolean checked)
        {
            mmCheckbox.setVisibility((checked ? View.VISIBLE : View.INVISIBLE));
        }

        public boolean isChecked()
        {
            return mmChecked;
        }

        public View getRow()
        {
            return mmRow;
        }

        /**
         * Only statuses 0 and 1 are not trouble; every other value, including the 2 and 3 used by
         * the glyph tap, counts as trouble.
         */
        private boolean isTroubleCondition(int statusEnum)
        {
            if(statusEnum != 1 && statusEnum != 0)
            {
                return true;
            }
            return false;
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        // Returns a new checker on each call.
        return new ThermostatsPermissionsChecker();
    }

    @Override
    public int getTitleResource()
    {
        return R.string.temp_sensors;
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_thermostats;
    }

    /**
     * Empty: the screen ignores web-service updates and, together with isUpdateRelevant returning
     * false, works only from the cached list.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {

    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        return false;
    }
    
    /**
     * Saving happens here, when the user leaves the screen. Every path returns false.
     */
    @Override
    public boolean handleBackButton()
    {
        // Without the cached thermostat list nothing was shown, so nothing is sent or stored.
        if(mSelectedThermostatItem == null)
        {
            return false;
        }
        if(!mScheduleMode)
        {
            // Without write permission nothing is sent and the cached item is left unchanged.
            if(hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS))
            {
                ArrayList<Integer> checkedIds = getCheckedSensorIds();
                if(mThermostatCheckbox.isChecked())
                {
                    checkedIds.add(mSelectedThermostatItem.getId());
                }
                SetThermostatTemperatureSensorsRequest request = new SetThermostatTemperatureSensorsRequest(getSelectedCustomerId(), mSelectedThermostatItem.getId(), checkedIds, 0);
                // The request gets a BaseModelRequestListener built from the request and the
                // application, then goes to the shared request processor.
                request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);
    
                // Joins the ids with semicolons, e.g. [12, 15, 7] becomes "12;15;7", and stores
                // the string on the cached thermostat item so reopening the screen shows the new
                // selection.
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < checkedIds.size(); i++)
                {
                    sb.append(checkedIds.get(i));
                    if(i < (checkedIds.size() - 1))
                    {
                        sb.append(";");
                    }
                }
                mSelectedThermostatItem.setSelectedRemoteTemperatureSensorIds(sb.toString());
            }

        }
        else
        {
            // Schedule mode saves without a permission check, to the same manager list chosen when
            // reading: by day and box for type 0, by type for 1 to 3. Any other type saves
            // nothing.
            ArrayList<Integer> checkedIds = getCheckedSensorIds();
            if(mThermostatCheckbox.isChecked())
            {
                checkedIds.add(mSelectedThermostatItem.getId());
            }
            switch (setpointType)
            {
                case 0:
                    manager.setRtsForCustomSetpoint(scheduleDay, scheduleBox, checkedIds);
                    break;
                case 1:
                case 2:
                case 3:
                    manager.setStandardRtsList(setpointType, checkedIds);
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
