/*
 * Lets the user pick which devices of one type belong to a scene's action set and then set the
 * state each device should take. One RecyclerView serves two modes: a checklist from
 * ScenesSelectDeviceAdapter, then a card adapter for security, open/close devices, lights or
 * thermostats, each wrapped in SimpleSectionedRecyclerViewAdapter so light groups get headers.
 * Every device becomes a deep-copied action in a per-type list, and mSelectedDevices maps device
 * ids to the chosen ones, so edits stay local until saveSelectedDevices clears that type in the
 * manager's action set and adds the selected actions back. Thermostat and confirmation dialogs
 * report back through onDialogFinished by request code.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.holder.GarageViewHolder;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.holder.LightsAdapterHelper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.ActionsThermostatRtsDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.ActionsThermostatSetpointDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EditActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.util.ParcelableUtils;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.holder.AccessControlDoorViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.CommonAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.LightsViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.LocksViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.SecurityAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.SecurityViewHolder;
import com.lorvirio.alarmmobile.android.view.holder.WaterValveAdapterHelper;
import com.lorvirio.alarmmobile.android.view.holder.WaterValveViewHolder;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.FanMode;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ICommonDeviceForAction;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScenesEditDeviceFragment extends AlarmFragment
{
    /**
     * Action set being edited, fetched from ActionSetManager in onCreateView. Nothing in this
     * fragment writes to it except saveSelectedDevices; all checklist and card edits go to the
     * copied actions held in the per-type lists below.
     */
    private ActionSet mActionSet;
    /**
     * Device type this screen edits; it chooses the checklist loader, the card adapter, the save
     * routine and the title text, and stays UNKNOWN when the fragment has no arguments.
     */
    private DeviceTypeEnumForActions mDeviceTypeEnum;

    /**
     * False shows the selection checklist, true shows the per-device state cards. It is saved
     * across recreation, set to true by the Next button once something is selected, and set back
     * to false by the back arrow.
     */
    private boolean isInEditMode;
    private String mTitle;
    private RecyclerView mRecyclerView;
    /**
     * Inner card adapter used in edit mode, not the section wrapper attached to the RecyclerView.
     * Calling notifyDataSetChanged on it still refreshes the screen, because the wrapper registers
     * an observer on it that forwards every change.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayout mLayout;
    /**
     * One action per device of the current type, in the order the checklist shows them.
     * relinkRestoredActions keeps these entries the very same objects as those in the per-type
     * lists, so a change made through either list is seen by both.
     */
    private ArrayList<BaseAction> mActions;
    /**
     * Device id to action for every checked device. It stays null until the checklist is first
     * built, and that null is what tells ScenesSelectDeviceAdapter to load devices from cached
     * responses; a map restored from saved state skips that loading.
     */
    private HashMap<Integer, BaseAction> mSelectedDevices;
    private TextView mNextDoneButton;

    /**
     * Every device of its type wrapped as an action, either copied from the action set or newly
     * created. Only the list matching mDeviceTypeEnum is filled; the card adapters filter it by
     * mSelectedDevices and edit its objects in place, and the save routines add from it.
     */
    private ArrayList<ActionLight> mAllLightsAsActions;
    private ArrayList<ActionThermostat> mAllThermostatsAsActions;
    /**
     * One list serves locks, garage doors, water valves and access control doors, since only one
     * device type is edited per screen.
     */
    private ArrayList<SimpleAction> mAllLGWACAsActions;
    private ArrayList<ActionPartition> mAllPartitionsAsActions;

    /**
     * Light groups keyed by a running index 0, 1, 2 and so on in display order. The number of
     * lights in each group decides where the section headers sit in both modes, and the array is
     * parcelled so the headers survive recreation.
     */
    private SparseArray<Group> mGroupedLights = new SparseArray<Group>();

    /**
     * Remote sensor ids already placed on enabled heat or cool items of selected thermostats.
     * initUsedRts rebuilds it, and displayRtsDialog hands a list copy of it to the sensor dialog.
     */
    private HashSet<Integer> usedRts;

    /**
     * Create a new instance of the fragment for the given device type
     *
     * @return created fragment
     */
    public static ScenesEditDeviceFragment newInstance(DeviceTypeEnumForActions deviceTypeEnum)
    {
        Bundle args = new Bundle();
        // Only the enum's int value is stored; onCreateView turns it back with fromInt, and a
        // fragment built without this argument keeps the UNKNOWN type.
        args.putInt("EXTRA_DEVICE_TYPE", deviceTypeEnum.getValue());

        ScenesEditDeviceFragment frag = new ScenesEditDeviceFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. It restores the mode, the selection and the per-type action
        // lists, so the checklist adapter later sees a non-null mSelectedDevices and reuses them
        // instead of reloading devices.
        if (savedInstanceState != null)
        {
            mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(savedInstanceState.getInt("EXTRA_DEVICE_TYPE"));
            // The keys read here must match those written in onSaveInstanceState character for
            // character, including the trailing space in the selected-devices key and the
            // partition key.
            mSelectedDevices = (HashMap) savedInstanceState.getSerializable("EXTRA_SELECTED_DEVICES ");
            isInEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
            mAllPartitionsAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_PARTITION_ACTIONS ");
            mAllLGWACAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_LGWAC_ACTIONS");
            mAllLightsAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_LIGHT_ACTIONS");
            mGroupedLights = savedInstanceState.getSparseParcelableArray("EXTRA_GROUPED_LIGHT_ACTIONS");
            mAllThermostatsAsActions = savedInstanceState.getParcelableArrayList("EXTRA_ALL_THERMOSTAT_ACTIONS");
            // mActions is read before any relinking, because relinkRestoredActions replaces its
            // entries by device id.
            mActions = savedInstanceState.getParcelableArrayList("EXTRA_ACTIONS");
            // Each restored list holds its own objects. Relinking makes mActions and
            // mSelectedDevices point at the instances in the per-type lists, which are the ones
            // the card adapters edit and saveSelectedDevices adds, so a state chosen after
            // recreation still counts for itemsRemainInNeutralState.
            relinkRestoredActions(mAllPartitionsAsActions);
            relinkRestoredActions(mAllLGWACAsActions);
            relinkRestoredActions(mAllLightsAsActions);
            relinkRestoredActions(mAllThermostatsAsActions);
        }
    }

    /**
     * For each action in the given list, replaces every mActions entry with the same device id,
     * with no early break, and replaces the mSelectedDevices value for that id if the id is
     * already a key. Ids that are not selected are never added. A null list is skipped; with n
     * actions and m rows the scan costs n times m comparisons.
     */
    private void relinkRestoredActions(ArrayList<? extends BaseAction> list)
    {
        if (list == null)
        {
            return;
        }
        for (BaseAction action : list)
        {
            if (mActions != null)
            {
                for (int i = 0; i < mActions.size(); i++)
                {
                    if (mActions.get(i).getDeviceId() == action.getDeviceId())
                    {
                        mActions.set(i, action);
                    }
                }
            }
            if (mSelectedDevices != null && mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mSelectedDevices.put(action.getDeviceId(), action);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout root is cast to LinearLayout, so the layout file must keep a LinearLayout as
        // its root.
        mLayout = (LinearLayout) inflater.inflate(R.layout.scenes_edit_device_fragment, container, false);

        mRecyclerView = (RecyclerView) mLayout.findViewById(R.id.scenes_edit_device_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity()));

        Bundle bundle = getArguments();

        // Arguments override any type restored in onCreate; UNKNOWN only remains when the fragment
        // has no arguments.
        mDeviceTypeEnum = DeviceTypeEnumForActions.UNKNOWN;

        if (bundle != null)
        {
            mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(bundle.getInt("EXTRA_DEVICE_TYPE"));
        }

        // mTitle is the localized name of the device type; it is later formatted into the
        // checklist heading and into both dialog messages.
        mTitle = getResources().getString(DeviceTypeEnumForActions.getNameResource(mDeviceTypeEnum));
        // Taken again on every view creation, so saves always go to the set the manager currently
        // holds.
        mActionSet = ActionSetManager.getInstance().getActionSet();

        // isInEditMode can already be true after recreation, so the screen may reopen directly on
        // the state cards instead of the checklist.
        if (isInEditMode)
        {
            initEditDeviceAdapter();
        }

        else
        {
            initSelectAdapter();
        }
        return mLayout;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves everything needed to rebuild either mode without reading the cached device
        // responses again.
        outState.putInt("EXTRA_DEVICE_TYPE", mDeviceTypeEnum.getValue());
        outState.putSerializable("EXTRA_SELECTED_DEVICES ", mSelectedDevices);
        outState.putBoolean("EXTRA_IS_EDIT_MODE", isInEditMode);
        outState.putParcelableArrayList("EXTRA_ALL_PARTITION_ACTIONS ", mAllPartitionsAsActions);
        outState.putParcelableArrayList("EXTRA_ALL_LGWAC_ACTIONS", mAllLGWACAsActions);
        outState.putParcelableArrayList("EXTRA_ALL_LIGHT_ACTIONS", mAllLightsAsActions);
        // The SparseArray of Group objects is parcelled through Group.CREATOR and read back with
        // getSparseParcelableArray.
        outState.putSparseParcelableArray("EXTRA_GROUPED_LIGHT_ACTIONS", mGroupedLights);
        outState.putParcelableArrayList("EXTRA_ALL_THERMOSTAT_ACTIONS", mAllThermostatsAsActions);
        outState.putParcelableArrayList("EXTRA_ACTIONS", mActions);
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new EditActionSetPermissionsChecker();
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean handleBackArrow()
    {
        // Back from edit mode returns to the checklist while keeping the current selection and any
        // state already set on the actions. Back from the checklist leaves the screen without
        // saving anything to the action set. Both cases return true.
        if (isInEditMode)
        {
            isInEditMode = false;
            initSelectAdapter();
        }
        else
        {
            finishFragment();
        }

        return true;
    }

    /**
     * Menu title resource only; both adapter setup methods replace the action bar text with
     * setActionBarText.
     */
    @Override
    public int getTitleResource()
    {
        return R.string.action_set_title;
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Menu item id 1. Its label is Done in edit mode and Next in the checklist; toggleSelect
        // and initSelectAdapter relabel it later through mNextDoneButton.
        mNextDoneButton = addMenuItem(menu, 1, isInEditMode ? R.string.scenes_done : R.string.scenes_next);
        mNextDoneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // In edit mode the press saves only when every selected action reports a value;
                // with an empty selection the press does nothing.
                if (isInEditMode)
                {
                    if (mSelectedDevices.size() > 0)
                    {
                        // State not set for some devices
                        if (itemsRemainInNeutralState())
                        {
                            // The information dialog uses request code 7 and offers only an okay
                            // button, so the user stays on the cards to finish setting states.
                            showFragmentDialog(createInformationDialog(R.string.scenes_select_device_state));
                        }

                        // Device states set for all devices.
                        else
                        {
                            saveSelectedDevices();
                        }
                    }
                }

                else
                {
                    // At least one device has been selected. Show the next view.
                    if (mSelectedDevices.size() > 0)
                    {
                        // Switching to edit mode builds the card adapter for the type from the
                        // current selection.
                        isInEditMode = true;
                        mNextDoneButton.setText(R.string.scenes_done);
                        initEditDeviceAdapter();
                    }

                    // No devices selected. Confirm removing the devices of this type.
                    else
                    {
                        // Request code 6. If confirmed, onDialogFinished saves with the empty
                        // selection, which clears every device of this type from the action set.
                        showFragmentDialog(createConfirmationDialog(R.string.scenes_remove_devices));
                    }
                }
            }
        });
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Request codes 1 to 5 come from the thermostat dialogs for mode, schedule, setpoint, fan
        // and remote sensors, and 6 from the removal confirmation; resultCode 1 is the positive
        // button. The thermostat cases find the action by the id passed in extra_args and write
        // into its value items, then refresh the cards even after a cancel.
        switch(requestCode)
        {
            case 1:
                // Positive was pushed
                if(resultCode == 1)
                {
                    // selected_single_choice_item is the chosen row or -1. The rows shown by
                    // displayModeDialog are read here as indexes into the thermostat's supported
                    // modes list, so both lists must share their order.
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    int position = data.getIntExtra("selected_single_choice_item", -1);

                    GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem item = thermostatsResponse.getThermostatsMap().get(thermostatId);
                    // A position of -1 means no row was picked, and the mode item stays as it was.
                    if(position!=-1)
                    {
                        for(int i=0; i<mAllThermostatsAsActions.size(); i++)
                        {
                            ActionThermostat actionThermostat = mAllThermostatsAsActions.get(i);
                            if(actionThermostat.getDeviceId() == thermostatId)
                            {
                                // Example: supported modes [1, 2, 3] and position 1 give mode 2,
                                // which is stored as 2.0 in value item 1.
                                double mode = item.getSupportedModesList().get(position);
                                ThermostatActionValueItem heatValueItem = actionThermostat.getValueItemMap().get(2);
                                ThermostatActionValueItem coolValueItem = actionThermostat.getValueItemMap().get(3);

                                // Setpoints are adjusted for the newly chosen mode before that
                                // mode is written into item 1.
                                ActionsUtils.ensureValidTempValues(heatValueItem, coolValueItem, item, (int)mode);

                                // Only slot 0 of item 1 holds the mode; writing it and enabling
                                // the item ticks the mode section on the next bind.
                                actionThermostat.getValueItemMap().get(1).getValues().set(0, mode);
                                actionThermostat.getValueItemMap().get(1).setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                // Runs on cancel too. A checkbox tap disables its item before the dialog opens, so
                // this rebind unticks the box again when nothing was chosen.
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                // Positive was pushed
                if(resultCode == 1)
                {
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    int position = data.getIntExtra("selected_single_choice_item", -1);

                    GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem item = thermostatsResponse.getThermostatsMap().get(thermostatId);

                    if(position!=-1)
                    {
                        for(int i=0; i<mAllThermostatsAsActions.size(); i++)
                        {
                            if(mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId)
                            {
                                // The chosen row index is stored directly as the schedule value.
                                // getScheduleModesList builds the rows as off, then basic and
                                // smart with the smart-schedule permission or on without it, so 0
                                // means off, 1 basic or on, and 2 smart, matching
                                // initScheduleLayout.
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(5).getValues().set(0, (double)position);
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(5).setEnabled(true);
                                break;
                            }
                        }
                    }
                }
                // Refreshes after a cancel too, so the schedule box shows the item's enabled flag
                // again.
                mAdapter.notifyDataSetChanged();
                break;
            case 3:
                // Positive was pushed
                if(resultCode == 1)
                {

                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem item = thermostatsResponse.getThermostatsMap().get(thermostatId);
                    // CURRENT_MODE returned by the setpoint dialog decides which of the two
                    // setpoints stays enabled.
                    int mode = data.getBundleExtra("extra_args").getInt("CURRENT_MODE");

                    double heatSetpoint = data.getBundleExtra("extra_args").getDouble("HEAT_SETPOINT");
                    double coolSetpoint = data.getBundleExtra("extra_args").getDouble("COOL_SETPOINT");

                    for(int i=0; i<mAllThermostatsAsActions.size(); i++)
                    {
                        if(mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId)
                        {
                            // Both setpoints are stored whatever the mode; only the enabled flags
                            // set below decide which of them count.
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(2).getValues().set(0, heatSetpoint);
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(3).getValues().set(0, coolSetpoint);

                            // Heat (item 2) stays enabled unless the mode is 2, cool; cool (item
                            // 3) stays enabled unless the mode is 1, heat, or 4, emergency heat.
                            // Example: mode 2 enables only item 3, while mode 3 or -1 enables
                            // both. Mode 0 also enables both here, but the refresh binds the card
                            // and updateUiForMode disables them again.
                            if(mode != 2)
                            {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(2).setEnabled(true);
                            }
                            else
                            {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(2).setEnabled(false);
                            }

                            if(mode != 1 && mode != 4)
                            {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(3).setEnabled(true);
                            }
                            else
                            {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(3).setEnabled(false);
                            }
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 4:
                // Positive was pushed
                if(resultCode == 1)
                {
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem item = thermostatsResponse.getThermostatsMap().get(thermostatId);
                    int position = data.getIntExtra("selected_single_choice_item", -1);

                    if(position!=-1)
                    {
                        for(int i=0; i<mAllThermostatsAsActions.size(); i++)
                        {
                            if(mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId)
                            {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(4).setEnabled(true);
                                // Each fan dialog row maps to one supported FanMode, so its mode
                                // and duration go into slots 0 and 1 of item 4, where
                                // initFanLayout and displayFanDialog look them up again.
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(4).getValues().set(0, (double) item.getSupportedFanModeAndDurationList().get(position).getMode());
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(4).getValues().set(1, (double) item.getSupportedFanModeAndDurationList().get(position).getDuration());
                                break;
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 5:
                // Positive was pushed
                if(resultCode == 1)
                {
                    int thermostatId = data.getBundleExtra("extra_args").getInt("EXTRA_THERMOSTAT_ID");
                    GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
                    ThermostatItem item = thermostatsResponse.getThermostatsMap().get(thermostatId);
                    // Sensor ids chosen for heating and for cooling; they become doubles because
                    // value items keep their values as Double lists.
                    ArrayList<Integer> heatRts = data.getBundleExtra("extra_args").getIntegerArrayList("HEAT_RTS_IDS");
                    ArrayList<Integer> coolRts = data.getBundleExtra("extra_args").getIntegerArrayList("COOL_RTS_IDS");
                    int mode = data.getBundleExtra("extra_args").getInt("CURRENT_MODE");

                    for(int i=0; i<mAllThermostatsAsActions.size(); i++)
                    {
                        if(mAllThermostatsAsActions.get(i).getDeviceId() == thermostatId)
                        {
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(true);
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(true);

                            mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setValues(Utils.integerArrayListToDoubleArrayList(heatRts));
                            mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setValues(Utils.integerArrayListToDoubleArrayList(coolRts));

                            // When neither side has sensors, both items are disabled and emptied.
                            // Otherwise both are filled and then enabled by mode as in the
                            // setpoint case. Example: mode 1 with heat [5] and cool [6] keeps only
                            // the heat item enabled, while its lists still hold both ids.
                            if(heatRts.size() <=0 && coolRts.size() <=0)
                            {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(false);
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(false);
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setValues(new ArrayList<Double>());
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setValues(new ArrayList<Double>());
                            }

                            else
                            {
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(true);
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(true);

                                mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setValues(Utils.integerArrayListToDoubleArrayList(heatRts));
                                mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setValues(Utils.integerArrayListToDoubleArrayList(coolRts));

                                if(mode != 2)
                                {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(true);
                                }
                                else
                                {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(6).setEnabled(false);
                                }
                                if(mode != 1 && mode != 4)
                                {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(true);
                                }
                                else
                                {
                                    mAllThermostatsAsActions.get(i).getValueItemMap().get(7).setEnabled(false);
                                }
                            }

                            // Ensure that the used RTS set is consistent
                            initUsedRts();
                        }
                    }
                }
                // Refreshes the cards after the sensor dialog closes, so counts and checkbox
                // states match the items again.
                mAdapter.notifyDataSetChanged();
                break;
            case 6:
                // Positive was clicked.
                if (resultCode == 1)
                {
                    // Confirmed removal saves the current selection, which may be empty, and then
                    // closes the screen.
                    saveSelectedDevices();
                }
        }
    }
    
    private AlarmDialogFragmentNew createConfirmationDialog(int confirmationStringResourceId)
    {
        // The message resource is formatted with the type title, and the answer comes back to
        // onDialogFinished as request code 6.
        String text = String.format(getResources().getString(confirmationStringResourceId), mTitle);
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 6)
                .message(text)
                .positiveButton(R.string.proceed)
                .negativeButton(R.string.generic_dialog_cancel_button_negative);
        return builder.build();
    }
    
    private AlarmDialogFragmentNew createInformationDialog(int infoResourceId) {
        // Same formatting as the confirmation; request code 7 has no case in onDialogFinished, so
        // closing it changes nothing.
        String text = String.format(getResources().getString(infoResourceId), mTitle);
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 7)
                .message(text)
                .negativeButton(R.string.okay);
        return builder.build();
    }

    /**
     * Shows the checklist. A new ScenesSelectDeviceAdapter is built on each call, but it reuses
     * the lists and selection that already exist, so returning from edit mode keeps earlier
     * choices. Only lights get section headers, and the background turns white.
     */
    private void initSelectAdapter()
    {
        // mNextDoneButton is null until the options menu has been created.
        if (mNextDoneButton != null)
        {
            mNextDoneButton.setText(R.string.scenes_next);
        }

        setActionBarText(String.format(getResources().getString(R.string.scenes_select_feature), mTitle));
        SimpleSectionedRecyclerViewAdapter sectionAdapter = new SimpleSectionedRecyclerViewAdapter(getAlarmActivity(),
                R.layout.recycler_view_section_header, R.id.section_text, new ScenesSelectDeviceAdapter());

        if (mDeviceTypeEnum == DeviceTypeEnumForActions.LIGHTS)
        {
            ArrayList<Section> sections = getLightSections();
            // toArray needs a typed array of the right size to return a Section array for
            // setSections.
            Section[] dummy = new Section[sections.size()];
            sectionAdapter.setSections(sections.toArray(dummy));
        }

        mRecyclerView.setAdapter(sectionAdapter);
        mRecyclerView.setBackgroundColor(getColor(R.color.white));
    }

    /**
     * Builds the card adapter for the type; each adapter's constructor filters the per-type list
     * down to the selected devices. For lights, headers come from getSelectedLightSections so
     * groups without a selected light get none.
     */
    private void initEditDeviceAdapter()
    {
        switch (mDeviceTypeEnum)
        {
            case SECURITY:
                mAdapter = new SecurityDeviceAdapter();
                break;
            case LOCKS:
            case GARAGE_DOOR:
            case WATER:
            case ACCESS_CONTROL_DOOR:
                mAdapter = new CommonDeviceAdapter();
                break;
            case LIGHTS:
                mAdapter = new LightsDeviceAdapter();
                break;
            case THERMOSTATS:
                mAdapter = new ThermostatDeviceAdapter();
                break;
        }

        setActionBarText(mTitle);
        SimpleSectionedRecyclerViewAdapter sectionAdapter = new SimpleSectionedRecyclerViewAdapter(getAlarmActivity(), R.layout.recycler_view_section_header, R.id.section_text,
                mAdapter);

        if (mDeviceTypeEnum == DeviceTypeEnumForActions.LIGHTS)
        {
            ArrayList<Section> lightSections = getSelectedLightSections();
            Section[] dummy = new Section[lightSections.size()];
            sectionAdapter.setSections(lightSections.toArray(dummy));
        }

        mRecyclerView.setBackgroundColor(getColor(R.color.dashboard_background));
        mRecyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Each group's header sits before its first light in the flat checklist, so its firstPosition
     * is the number of lights in earlier groups. Example: groups of 3 and 2 lights give sections
     * at 0 and 3, and setSections shifts them to rows 0 and 4. This holds because mActions lists
     * lights group by group in mGroupedLights key order.
     */
    private ArrayList<Section> getLightSections()
    {
        ArrayList<Section> sections = new ArrayList<Section>();

        int count = 0;

        for (int i = 0 ; i < mGroupedLights.size() ; i++)
        {
            sections.add(new Section(count, mGroupedLights.valueAt(i).name));
            count += mGroupedLights.valueAt(i).lights.size();
        }

        return sections;
    }

    /**
     * Same idea as getLightSections but counting only selected lights in each group and skipping
     * groups with none. Example: group A with 3 lights of which 1 is selected, B with none
     * selected and C with 2 selected give headers A at 0 and C at 1. Only the counts matter, since
     * LightsDeviceAdapter lists selected lights in mAllLightsAsActions order, which is group
     * order.
     */
    private ArrayList<Section> getSelectedLightSections()
    {
        ArrayList<Section> sections = new ArrayList<Section>();

        SparseArray<Group> selectedGroupedLights = new SparseArray<Group>();

        for (int i = 0 ; i < mGroupedLights.size() ; i++)
        {
            Group currentGroup = mGroupedLights.valueAt(i);

            ArrayList<ActionLight> selectedLightsInGroup = new ArrayList<ActionLight>();

            // The outer loop runs over selected ids, so a group's lights are collected in
            // selection-map order; only the group size is used afterwards.
            for (Integer id : mSelectedDevices.keySet())
            {
                for (ActionLight light : currentGroup.lights)
                {
                    if (light.getDeviceId() == id)
                    {
                        selectedLightsInGroup.add(light);
                    }
                }
            }

            Group selectedGroup = new Group();
            selectedGroup.name = currentGroup.name;
            selectedGroup.lights = selectedLightsInGroup;

            // Keeps the source index as key, so groups keep their original order.
            selectedGroupedLights.put(i, selectedGroup);
        }


        int count = 0;

        for (int i = 0 ; i < selectedGroupedLights.size() ; i++)
        {
            Group group = selectedGroupedLights.valueAt(i);
            if (group.lights.size() > 0)
            {
                sections.add(new Section(count, group.name));
                count += group.lights.size();
            }
        }

        return sections;
    }

    /**
     * True when any selected action reports that no value is set; an empty selection returns
     * false.
     */
    private boolean itemsRemainInNeutralState() {
        for (Integer key : mSelectedDevices.keySet())
        {
            if (!mSelectedDevices.get(key).isValueSet())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces this type's part of the action set: the type is cleared first, then only the
     * actions whose id is selected are added, in per-type list order. The objects passed on are
     * those edited on screen. The manager is then flagged as changed and the fragment closes.
     */
    private void saveSelectedDevices()
    {
        // Clear the selected device type so that only the newly selected devices are retained.
        mActionSet.clearDeviceType(mDeviceTypeEnum);

        switch (mDeviceTypeEnum)
        {
            case SECURITY:
                saveSecurityDevices();
                break;
            case LOCKS:
            case GARAGE_DOOR:
            case WATER:
            case ACCESS_CONTROL_DOOR:
                saveCommonDevices();
                break;
            case LIGHTS:
                saveLightDevices();
                break;
            case THERMOSTATS:
                saveThermostatDevices();
                break;
        }

        // Set even when nothing was added, because clearing the type already changed the set.
        ActionSetManager.getInstance().setHasSavedChanges(true);
        finishFragment();
    }

    private void saveSecurityDevices()
    {
        // Walks the full partition list and checks the selection, so the order added follows the
        // device list, not the map.
        for (ActionPartition action : mAllPartitionsAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addActionPartition(action);
            }
        }
    }

    private void saveCommonDevices()
    {
        for (SimpleAction action : mAllLGWACAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addSimpleAction(action);
            }
        }
    }

    private void saveLightDevices()
    {
        for (ActionLight action : mAllLightsAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addActionLight(action);
            }
        }
    }

    private void saveThermostatDevices()
    {
        for (ActionThermostat action : mAllThermostatsAsActions)
        {
            if (mSelectedDevices.containsKey(action.getDeviceId()))
            {
                mActionSet.addActionThermostat(action);
            }
        }
    }

    /**
     * Only selected thermostats contribute ids to the set, and only from their enabled RTS items.
     */
    private void initUsedRts()
    {
        // A fresh set on each call, so ids from items disabled or thermostats deselected since the
        // last call drop out. Example: selected thermostat A with heat item 6 holding [5] enabled
        // and cool item 7 holding [6] disabled, plus unselected B holding [7], gives {5}.
        usedRts = new HashSet<Integer>();

        for(ActionThermostat actionThermostat: mAllThermostatsAsActions)
        {
            if(mSelectedDevices.containsKey(actionThermostat.getDeviceId()))
            {
                if (actionThermostat.getValueItemMap().get(7).isEnabled())
                {
                    addRtsIds(actionThermostat.getValueItemMap().get(7).getValuesAsIntegers());
                }
                if (actionThermostat.getValueItemMap().get(6).isEnabled())
                {
                    addRtsIds(actionThermostat.getValueItemMap().get(6).getValuesAsIntegers());
                }
            }
        }
    }

    /**
     * Adding an id that is already present leaves the set unchanged, so two thermostats sharing a
     * sensor count it once.
     */
    private void addRtsIds(List<Integer> list)
    {
        for(Integer i: list)
        {
            usedRts.add(i);
        }
    }

    /**
     * Class that maintains the Section information and position of the
     * section in RecyclerView
     */
    class Section
    {
        /**
         * Index of the section's first item in the base adapter's list, counted without headers.
         */
        int firstPosition;
        /**
         * Row of the header in the combined list; setSections sets it to firstPosition plus the
         * number of headers before it.
         */
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title)
        {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * Wrapper class that has a section ViewHolder and RecyclerView.Adapter For Header
     */
    class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        private final Context mContext;
        /**
         * Becomes false when a change notification finds the base adapter empty; getItemCount then
         * reports 0 so headers are not shown alone.
         */
        private boolean mValid = true;
        private int mSectionResourceId;
        private int mTextResourceId;
        private RecyclerView.Adapter mBaseAdapter;
        /**
         * Headers keyed by their row in the combined list; finding a row here is how
         * isSectionHeaderPosition recognizes a header.
         */
        private SparseArray<Section> mSections = new SparseArray<Section>();
        private LayoutInflater mLayoutInflater;

        public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter)
        {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSectionResourceId = sectionResourceId;
            mTextResourceId = textResourceId;
            mBaseAdapter = baseAdapter;
            mContext = context;
            // Forwards base adapter notifications to the RecyclerView, so calls such as
            // mAdapter.notifyDataSetChanged() refresh the wrapper. Each event first recomputes
            // mValid from the base item count.
            mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
            {
                public void onChanged()
                {
                    mValid = mBaseAdapter.getItemCount() > 0;
                    notifyDataSetChanged();
                }

                public void onItemRangeChanged(int positionStart, int itemCount)
                {
                    mValid = mBaseAdapter.getItemCount() > 0;
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                public void onItemRangeInserted(int positionStart, int itemCount)
                {
                    mValid = mBaseAdapter.getItemCount() > 0;
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                public void onItemRangeRemoved(int positionStart, int itemCount)
                {
                    mValid = mBaseAdapter.getItemCount() > 0;
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView)
        {
            RecyclerView.ViewHolder holder;
            // View type 0 is reserved for headers; getItemViewType shifts base types up by one and
            // this line shifts them back down.
            if (typeView == 0)
            {
                final View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
                return  new SectionViewHolder(view, mTextResourceId);
            }

            else
            {
                holder = mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position)
        {
            if (isSectionHeaderPosition(position))
            {
                ((SectionViewHolder) sectionViewHolder).title.setText(mSections.get(position).title);
            }
            else
            {
                // The base adapter is bound with the row's position as it would be without
                // headers.
                mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            // Example: base type 0 becomes 1, so it can never collide with the header type.
            return isSectionHeaderPosition(position)
                    ? 0
                    : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
        }

        /**
         * Sorts sections by firstPosition, then gives each header its combined row by adding the
         * count of headers before it. Example: firstPositions 3 and 0 sort to 0 and 3 and land on
         * rows 0 and 4. Two sections with the same firstPosition get consecutive rows. Any earlier
         * headers are dropped first.
         */
        public void setSections(Section[] sections)
        {
            mSections.clear();

            Arrays.sort(sections, new Comparator<Section>()
            {
                @Override
                public int compare(Section o, Section o1)
                {
                    return (o.firstPosition == o1.firstPosition)
                            ? 0
                            : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
                }
            });

            int offset = 0; // offset positions for the headers we're adding
            for (Section section : sections)
            {
                section.sectionedPosition = section.firstPosition + offset;
                mSections.append(section.sectionedPosition, section);
                ++offset;
            }

            notifyDataSetChanged();
        }

        /**
         * Subtracts one for every header that comes before the row. Example: with headers at rows
         * 0 and 4, row 5 passes both and maps to 3, while row 2 passes only the first and maps to
         * 1. Header rows return NO_POSITION.
         */
        public int sectionedPositionToPosition(int sectionedPosition)
        {
            if (isSectionHeaderPosition(sectionedPosition))
            {
                return RecyclerView.NO_POSITION;
            }

            int offset = 0;
            for (int i = 0; i < mSections.size(); i++)
            {
                // mSections is ordered by row, so the first header beyond the row ends the scan.
                if (mSections.valueAt(i).sectionedPosition > sectionedPosition)
                {
                    break;
                }

                --offset;
            }
            return sectionedPosition + offset;
        }

        public boolean isSectionHeaderPosition(int position)
        {
            return mSections.get(position) != null;
        }

        @Override
        public long getItemId(int position)
        {
            // Headers take ids counting down from Integer.MAX_VALUE by their index, which keeps
            // them apart from base ids as long as those stay lower.
            return isSectionHeaderPosition(position)
                    ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                    : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
        }

        @Override
        public int getItemCount()
        {
            // Rows are the base items plus one per header, or none at all while mValid is false.
            return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
        }
    }

    /**
     * ViewHolder for the RecyclerView
     */
    class SectionViewHolder extends RecyclerView.ViewHolder
    {
        public TextView title;

        public SectionViewHolder(View view, int mTextResourceid)
        {
            super(view);
            title = (TextView) view.findViewById(mTextResourceid);
        }
    }

    /**
     * Named light group; it is Parcelable so mGroupedLights can be written to and read from the
     * instance state.
     */
    static class Group implements Parcelable
    {
        String name;
        ArrayList<ActionLight> lights;

        public Group() { }

        /**
         * readTypedList fills an existing list, so lights is created before it is read.
         */
        public Group(Parcel in) {
            // Fields are read in the order writeToParcel writes them: name first, then the lights.
            name = in.readString();
            lights = new ArrayList<ActionLight>();
            in.readTypedList(lights, ActionLight.CREATOR);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(name);
            dest.writeTypedList(lights);
        }

        public static final Creator<Group> CREATOR = new Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel source)
            {
                return new Group(source);
            }

            @Override
            public Group[] newArray(int size)
            {
                return new Group[size];
            }
        };
    }

    /**
     * Checklist of every device of the current type; tapping a row or its checkbox adds or removes
     * that device's action in mSelectedDevices.
     */
    public class ScenesSelectDeviceAdapter extends RecyclerView.Adapter<ScenesSelectDeviceAdapter.ScenesSelectDeviceViewHolder>
    {
        class ScenesSelectDeviceViewHolder extends RecyclerView.ViewHolder
        {
            public RelativeLayout mmContentLayout;
            public CheckBox mmCheckbox;
            public ImageView mmDeviceGlyph;
            public TextView mmDeviceName;

            public ScenesSelectDeviceViewHolder(View itemView)
            {
                super(itemView);
                mmContentLayout = (RelativeLayout) itemView.findViewById(R.id.scenes_select_device_row_layout);
                mmCheckbox = (CheckBox) itemView.findViewById(R.id.scenes_select_device_check_box);
                mmDeviceGlyph = (ImageView) itemView.findViewById(R.id.scenes_select_device_image);
                mmDeviceName = (TextView) itemView.findViewById(R.id.scenes_select_device_name);
            }

        }

        /**
         * Creates any missing list, then loads devices only when no selection exists yet, meaning
         * on the first visit. After returning from edit mode or after recreation, the existing
         * lists and selection are reused unchanged.
         */
        public ScenesSelectDeviceAdapter()
        {
            mActions = mActions == null ? new ArrayList<BaseAction>() : mActions;
            mAllPartitionsAsActions = mAllPartitionsAsActions == null ? new ArrayList<ActionPartition>() : mAllPartitionsAsActions;
            mAllLGWACAsActions = mAllLGWACAsActions == null ? new ArrayList<SimpleAction>() : mAllLGWACAsActions;
            mAllLightsAsActions = mAllLightsAsActions == null ? new ArrayList<ActionLight>() : mAllLightsAsActions;
            mAllThermostatsAsActions = mAllThermostatsAsActions == null ? new ArrayList<ActionThermostat>() : mAllThermostatsAsActions;

            if (mSelectedDevices == null)
            {
                mSelectedDevices = new HashMap<Integer, BaseAction>();
                // Loading also preselects devices already in the action set, so an existing scene
                // opens with its devices ticked.
                initAdapter(mDeviceTypeEnum);
            }

            notifyDataSetChanged();
        }

        /**
         * Fills mActions and the matching per-type list from the cached response for the type; a
         * missing response leaves both empty. Afterwards, a type with exactly one device has that
         * device selected even if it was not in the action set, so the user can go straight to
         * Next.
         */
        private void initAdapter(DeviceTypeEnumForActions deviceTypeEnum)
        {
            switch (deviceTypeEnum)
            {
                case SECURITY:
                    initSecurityDevices();
                    break;
                case LOCKS:
                    GetLocksListResponse locksListResponse
                            = getCachedResponse(GetLocksListResponse.class);
                    if (locksListResponse != null)
                    {
                        initCommonDevices(locksListResponse.getLocksList(), mActionSet.getLockActions(), mActionSet.getUnlockActions(), deviceTypeEnum);
                    }

                    break;
                case GARAGE_DOOR:
                    GetGarageDoorsListResponse garageDoorsListResponse
                            = getCachedResponse(GetGarageDoorsListResponse.class);
                    if (garageDoorsListResponse != null)
                    {
                        initCommonDevices(garageDoorsListResponse.getGarageDoorsList(), mActionSet.getGarageCloseActions(), mActionSet.getGarageOpenActions(), deviceTypeEnum);
                    }
                    break;
                case WATER:
                    GetWaterListResponse waterListResponse
                            = getCachedResponse(GetWaterListResponse.class);
                    if (waterListResponse != null)
                    {
                        initCommonDevices(waterListResponse.getWaterValvesList(), mActionSet.getWaterCloseActions(), mActionSet.getWaterOpenActions(), deviceTypeEnum);
                    }
                    break;
                case ACCESS_CONTROL_DOOR:
                    GetReadersListResponse readersListResponse
                            = getCachedResponse(GetReadersListResponse.class);
                    if (readersListResponse != null)
                    {
                        initCommonDevices(readersListResponse.getReaderItems(), mActionSet.getAccessControlDoorLockActions(), mActionSet.getAccessControlDoorUnlockActions(), deviceTypeEnum);
                    }
                    break;
                case LIGHTS:
                    initLightsDevices();
                    break;
                case THERMOSTATS:
                    initThermostatDevices();
                    break;
            }

            if (mActions.size() == 1)
            {
                mSelectedDevices.put(mActions.get(0).getDeviceId(), mActions.get(0));
            }
        }

        /**
         * For each partition, reuses the action already in the action set, checking the disarm,
         * arm stay and arm away maps in that order with the first hit winning, or creates a new
         * unselected one. The copy is what gets stored, so edits made here reach the action set
         * only through saveSelectedDevices; partitions found in a map start selected.
         */
        private void initSecurityDevices()
        {
            GetSecuritySystemListResponse securitySystemListResponse
                    = getCachedResponse(GetSecuritySystemListResponse.class);
            if (securitySystemListResponse != null)
            {
                for (ArmingStateItem item : securitySystemListResponse.getArmingStateItems())
                {
                    boolean shouldAddToSelectedDevices = true;
                    ActionPartition actionPartition;
                    if (mActionSet.getDisarmActions().containsKey(item.getDeviceId()))
                    {
                        actionPartition = mActionSet.getDisarmActions().get(item.getDeviceId());
                    }
                    else if (mActionSet.getArmStayActions().containsKey(item.getDeviceId()))
                    {
                        actionPartition = mActionSet.getArmStayActions().get(item.getDeviceId());
                    }
                    else if (mActionSet.getArmAwayActions().containsKey(item.getDeviceId()))
                    {
                        actionPartition = mActionSet.getArmAwayActions().get(item.getDeviceId());
                    }
                    else
                    {
                        actionPartition = ActionsUtils.createActionPartition(item);
                        shouldAddToSelectedDevices = false;
                    }

                    // mActions, the per-type list and the selection all share this one copy, which
                    // keeps their edits in step.
                    ActionPartition actionPartition1 = (ActionPartition) ParcelableUtils.immediateDeepCopy(actionPartition);

                    if (shouldAddToSelectedDevices)
                    {
                        mSelectedDevices.put(actionPartition1.getDeviceId(), actionPartition1);
                    }

                    mActions.add(actionPartition1);
                    mAllPartitionsAsActions.add(actionPartition1);
                }
            }
        }

        /**
         * Builds named groups from the light groups list, skipping groups of type 4, 101, 102 or
         * 103 and groups without light ids. Only lights also in the list of type 2 are used, and
         * each light goes into the first group that contains it. Lights in no group are collected
         * into a final group named from scenes_lights_other_lights.
         */
        private void initLightsDevices()
        {
            GetLightsListResponse lightsListResponse = getCachedResponse(GetLightsListResponse.class);
            if (lightsListResponse != null)
            {
                ArrayList<LightItem> switchesAndDimmersLights = lightsListResponse.getLightsOfTypes(
                        new ArrayList<Integer>(Arrays.asList(2)));

                // Shared across all groups, so a light listed in several groups appears only once.
                HashSet<Integer> usedLightIds = new HashSet<Integer>();
                // Advances only when a group gets lights, so mGroupedLights keys stay 0, 1, 2 and
                // so on without gaps.
                int count = 0;

                for (LightGroupItem group : lightsListResponse.getLightGroupsList())
                {
                    if (group.getGroupType() == 4
                            || group.getGroupType() == 101
                            || group.getGroupType() == 102
                            || group.getGroupType() == 103)
                    {
                        continue;
                    }

                    if (group.getLightIds().size() <= 0)
                    {
                        continue;
                    }

                    // Resolved from the group's ids; the type filter is applied afterwards in
                    // getActionLights.
                    ArrayList<LightItem> lightsInGroup = lightsListResponse.getLightsFromIds(group.getLightIds());

                    ArrayList<ActionLight> actionLights = getActionLights(lightsInGroup, usedLightIds, switchesAndDimmersLights);

                    if (actionLights.size() > 0)
                    {
                        addGroupedLights(group.getGroupName(), actionLights, count);
                        count += 1;
                    }
                }

                // Passing the full light list with usedLightIds picks up every eligible light not
                // yet placed in a group.
                ArrayList<ActionLight> actionLights = getActionLights(lightsListResponse.getLightsList(), usedLightIds, switchesAndDimmersLights);

                if (actionLights.size() > 0)
                {
                    addGroupedLights(getResources().getString(R.string.scenes_lights_other_lights), actionLights, count);
                }
            }
        }

        /**
         * Same pattern as partitions, keyed by thermostat id: an existing thermostat action is
         * copied and selected, otherwise a new action is created with 0 as its second argument and
         * left unselected.
         */
        private void initThermostatDevices()
        {
            GetThermostatsListResponse thermostatsListResponse
                    = getCachedResponse(GetThermostatsListResponse.class);
            if (thermostatsListResponse != null)
            {
                for (ThermostatItem item : thermostatsListResponse.getThermostatsList())
                {

                    boolean shouldAddToSelectedDevices = true;
                    ActionThermostat actionThermostat;
                    if (mActionSet.getThermostatActions().containsKey(item.getId()))
                    {
                        actionThermostat = mActionSet.getThermostatActions().get(item.getId());
                    }
                    else
                    {
                        actionThermostat = ActionsUtils.createActionThermostat(item, 0);
                        shouldAddToSelectedDevices = false;
                    }

                    ActionThermostat actionThermostat1 = (ActionThermostat) ParcelableUtils.immediateDeepCopy(actionThermostat);

                    if (shouldAddToSelectedDevices)
                    {
                        mSelectedDevices.put(actionThermostat1.getDeviceId(), actionThermostat1);
                    }

                    mActions.add(actionThermostat1);
                    mAllThermostatsAsActions.add(actionThermostat1);
                }
            }
        }

        /**
         * Shared by locks, garage doors, water valves and access control doors; the two maps are
         * the action set's two state maps for the type, passed in by initAdapter.
         */
        private void initCommonDevices(ArrayList<? extends ICommonDeviceForAction> commonDeviceList,
                                       HashMap<Integer, SimpleAction> lockActions,
                                       HashMap<Integer, SimpleAction> unlockActions,
                                       DeviceTypeEnumForActions deviceTypeEnum)
        {
            for (ICommonDeviceForAction item : commonDeviceList)
            {
                boolean shouldAddToSelectedDevices = true;

                SimpleAction simpleAction;
                // The first map is checked first, so a device present in both takes its action
                // from that one.
                if (lockActions.containsKey(item.getCommonDeviceId()))
                {
                    simpleAction = lockActions.get(item.getCommonDeviceId());
                }
                else if (unlockActions.containsKey(item.getCommonDeviceId()))
                {
                    simpleAction = unlockActions.get(item.getCommonDeviceId());
                }
                else
                {
                    simpleAction = ActionsUtils.createActionCommon(item, deviceTypeEnum);
                    shouldAddToSelectedDevices = false;
                }

                SimpleAction simpleAction1 = (SimpleAction) ParcelableUtils.immediateDeepCopy(simpleAction);

                if (shouldAddToSelectedDevices)
                {
                    mSelectedDevices.put(simpleAction1.getDeviceId(), simpleAction1);
                }

                mActions.add(simpleAction1);
                mAllLGWACAsActions.add(simpleAction1);
            }
        }

        /**
         * Stores the group at the given key; callers pass consecutive indexes, so key order is
         * display order.
         */
        private void addGroupedLights(String groupName, ArrayList<ActionLight> groupedLights, int index)
        {
            Group group = new Group();
            group.name = groupName;
            group.lights = groupedLights;
            mGroupedLights.put(index, group);
        }

        /**
         * Returns actions for lights that are in both lists and not yet used, ordered by
         * lightsOfType rather than by lights. Each action is also appended to mActions and
         * mAllLightsAsActions as it is made, so those lists grow group by group. The turn-off map
         * is checked before the turn-on map; lights in neither start unselected.
         */
        private ArrayList<ActionLight> getActionLights(ArrayList<LightItem> lights, HashSet<Integer> usedLightIds, ArrayList<LightItem> lightsOfType)
        {
            ArrayList<ActionLight> lightsInGroup = new ArrayList<ActionLight>();

            for (LightItem lightOfTargetType : lightsOfType)
            {
                for (LightItem light : lights)
                {
                    if (lightOfTargetType.getLightId() == light.getLightId() && !usedLightIds.contains(light.getLightId()))
                    {
                        boolean shouldAddToSelectedDevices = true;


                        ActionLight lightAction;
                        if (mActionSet.getTurnOffActions().containsKey(light.getLightId()))
                        {
                            lightAction = mActionSet.getTurnOffActions().get(light.getLightId());
                        }
                        else if (mActionSet.getTurnOnActions().containsKey(light.getLightId()))
                        {
                            lightAction = mActionSet.getTurnOnActions().get(light.getLightId());
                        }
                        else
                        {
                            lightAction = ActionsUtils.createActionLight(light);
                            shouldAddToSelectedDevices = false;
                        }

                        ActionLight lightAction1 = (ActionLight) ParcelableUtils.immediateDeepCopy(lightAction);

                        if (shouldAddToSelectedDevices)
                        {
                            mSelectedDevices.put(lightAction1.getDeviceId(), lightAction1);
                        }

                        // Marking the id keeps later groups and the final group from adding the
                        // same light again.
                        usedLightIds.add(light.getLightId());
                        mActions.add(lightAction1);
                        mAllLightsAsActions.add(lightAction1);
                        lightsInGroup.add(lightAction1);
                    }
                }
            }


            return lightsInGroup;
        }

        @Override
        public ScenesSelectDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ScenesSelectDeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scenes_select_device_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final ScenesSelectDeviceViewHolder holder, int position)
        {
            // The wrapper has already removed header offsets, so the position indexes mActions
            // directly.
            final BaseAction action = mActions.get(position);
            holder.mmDeviceGlyph.setImageResource(DeviceTypeEnumForActions.getFeatureGlyphResource(mDeviceTypeEnum));
            // Every row shares the type's glyph and tint color.
            setGlyphTintColor(holder.mmDeviceGlyph, getResources().getColor(DeviceTypeEnumForActions.getFeatureGlyphColorResource(mDeviceTypeEnum)));
            holder.mmDeviceName.setText(action.getDeviceName());
            // The tick comes from the selection map on every bind, so a recycled row never keeps
            // another device's state.
            holder.mmCheckbox.setChecked(mSelectedDevices.containsKey(action.getDeviceId()));

            holder.mmContentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A row tap flips the checkbox itself; a tap on the checkbox has already
                    // flipped it, so that listener only reads the new state.
                    holder.mmCheckbox.setChecked(!holder.mmCheckbox.isChecked());
                    toggleSelect(holder.mmCheckbox.isChecked(), action);
                }
            });

            holder.mmCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean isChecked = holder.mmCheckbox.isChecked();
                    toggleSelect(isChecked, action);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mActions == null ? 0 : mActions.size();
        }

        /**
         * Keyed by device id, so selecting twice keeps one entry and deselecting an unselected
         * device does nothing. The button reads Done when nothing is selected, because pressing it
         * then leads to the removal confirmation instead of edit mode.
         */
        protected void toggleSelect(boolean isChecked, BaseAction action)
        {
            if (isChecked)
            {
                mSelectedDevices.put(action.getDeviceId(), action);
            }
            else
            {
                mSelectedDevices.remove(action.getDeviceId());
            }

            if (mNextDoneButton != null)
            {
                mNextDoneButton.setText(mSelectedDevices.size() == 0 ? R.string.scenes_done : R.string.scenes_next);
            }
        }
    }

    // Security device list adapter
    public class SecurityDeviceAdapter extends ScenesEditDeviceAdapter
    {
        /**
         * Selected partitions in mAllPartitionsAsActions order; card positions index this list. It
         * is assigned in initAdapter, which runs from the base constructor, so giving this field
         * an initializer would reset it afterwards.
         */
        private ArrayList<ActionPartition> mmActionPartitions;

        @Override
        public void initAdapter()
        {
            mmActionPartitions = new ArrayList<ActionPartition>();
            for (ActionPartition actionPartition : mAllPartitionsAsActions)
            {
                if (mSelectedDevices.containsKey(actionPartition.getDeviceId()))
                {
                    mmActionPartitions.add(actionPartition);
                }
            }
        }

        @Override
        public ScenesViewHolder createViewHolder(LinearLayout itemLayout)
        {
            return new SecurityViewHolder(itemLayout);
        }

        @Override
        public int getCount()
        {
            // Zero until initAdapter has run.
            return mmActionPartitions == null ? 0 : mmActionPartitions.size();
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper()
        {
            return new SecurityAdapterHelper();
        }

        /**
         * The button index picks the arming state from the helper's button state array, whose
         * order must match the holder's buttons.
         */
        @Override
        protected void updateAction(int buttonIndex, ScenesViewHolder holder, int itemPosition)
        {
            ActionPartition actionPartition = mmActionPartitions.get(itemPosition);
            actionPartition.setDeviceArmingState(ArmingStateEnum.fromInt(mmHelper.getButtonDeviceStates()[buttonIndex]));
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int itemPosition)
        {
            ActionPartition actionPartition = mmActionPartitions.get(itemPosition);
            return actionPartition.getDeviceArmingState() == ArmingStateEnum.fromInt(mmHelper.getButtonDeviceStates()[buttonIndex]);
        }

        /**
         * The base reset restyles the buttons; all option boxes are then unticked so a recycled
         * card does not show another partition's options.
         */
        @Override
        protected void clearRecycledViewUI(ScenesViewHolder holder)
        {
            super.clearRecycledViewUI(holder);

            SecurityViewHolder svHolder = (SecurityViewHolder) holder;
            for (ArmingOptionEnum option : svHolder.mmRows.keySet())            {
                svHolder.mmCheckBoxes.get(option).setChecked(false);
            }
        }

        /**
         * initCard first restyles the buttons and highlights the one for the current arming state.
         * Option rows are then shown when the option is valid in any arming state and hidden
         * otherwise, boxes are ticked from the action's options, and unticked visible rows that
         * conflict with the current state's invalid options and the ticked ones are greyed out.
         */
        @Override
        public void onBindScenesViewHolder(ScenesViewHolder holder, int position)
        {
            final ActionPartition actionPartition = mmActionPartitions.get(position);
            super.initCard(holder, actionPartition.getDeviceName(), position);

            final SecurityViewHolder svHolder = (SecurityViewHolder) holder;

            GetSecuritySystemListResponse securitySystemListResponse
                    = getCachedResponse(GetSecuritySystemListResponse.class);
            // The action list was built from this same cached response, so the partition's item is
            // looked up there.
            final ArmingStateItem armingStateItem = securitySystemListResponse.getArmingStateItemFromId(actionPartition.getDeviceId());

            Set<ArmingOptionEnum> armingOptionChoices = new HashSet<ArmingOptionEnum>();
            for (ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions : armingStateItem.getArmingStatesWithValidOptions())
            {
                armingOptionChoices.addAll(armingStateWithValidArmingOptions.getArmingOptions());
            }

            for (ArmingOptionEnum option : svHolder.mmRows.keySet())
            {
                if (armingOptionChoices.contains(option))
                {
                    final ArmingOptionEnum validOption = option;
                    LinearLayout row = svHolder.mmRows.get(validOption);
                    row.setVisibility(View.VISIBLE);
                    row.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The listener captures this bind's partition and arming item; a later
                            // bind replaces it.
                            doClickArmingOptionRow(svHolder, armingStateItem, actionPartition, validOption);
                        }
                    });
                }

                else
                {
                    svHolder.mmRows.get(option).setVisibility(View.GONE);
                }
            }

            Set<ArmingOptionEnum> selectedArmingOptions = actionPartition.getDeviceArmingOptions();
            for (ArmingOptionEnum option : selectedArmingOptions)
            {
                svHolder.mmCheckBoxes.get(option).setChecked(true);
            }

            ArmingStateWithInvalidArmingOptions armingStateWithInvalidArmingOptions = armingStateItem.getArmingStateWithInvalidOptions(actionPartition.getDeviceArmingState());
            // Without an invalid-options entry for the state, rows keep the styling
            // selectButtonAtIndex gave them.
            if (armingStateWithInvalidArmingOptions != null)
            {
                for (ArmingOptionEnum option : svHolder.mmRows.keySet())
                {
                    if (!svHolder.mmCheckBoxes.get(option).isChecked() && armingOptionChoices.contains(option) &&
                            !ArmingUtils.isValidOption(armingStateWithInvalidArmingOptions.getInvalidOptions(), selectedArmingOptions, option))
                    {
                        disableRow(svHolder, option);
                    }
                }
            }
        }

        /**
         * Also enables only the rows valid for the state at the same index in
         * getArmingStatesWithValidOptions, so that list must be in button order. When the pressed
         * state differs from the action's current one, its options are cleared. In initCard the
         * states match and options survive; in a tap this runs before updateAction stores the new
         * state, so switching state resets the options.
         */
        @Override
        protected void selectButtonAtIndex(int buttonIndex, ScenesViewHolder holder, int itemPosition)
        {
            super.selectButtonAtIndex(buttonIndex, holder, itemPosition);

            ActionPartition actionPartition = mmActionPartitions.get(itemPosition);

            GetSecuritySystemListResponse securitySystemListResponse
                    = getCachedResponse(GetSecuritySystemListResponse.class);
            ArmingStateItem armingStateItem
                    = securitySystemListResponse.getArmingStateItemFromId(actionPartition.getDeviceId());

            toggleRowStatus(armingStateItem.getArmingStatesWithValidOptions().get(buttonIndex), (SecurityViewHolder) holder);

            if (!desiredStateEqualsCurrentState(buttonIndex, itemPosition))
            {
                // A new empty set replaces the options, and every box is unticked to match.
                actionPartition.setDeviceArmingOptions(new HashSet<ArmingOptionEnum>());
                for (ArmingOptionEnum key : ((SecurityViewHolder) holder).mmCheckBoxes.keySet())
                {
                    ((SecurityViewHolder) holder).mmCheckBoxes.get(key).setChecked(false);
                }
            }
        }

        /**
         * Toggles the box and mirrors it into the action's option set, adding on tick and removing
         * on untick; removing an absent option changes nothing.
         */
        private void selectArmingOption(SecurityViewHolder holder, ActionPartition actionPartition, ArmingOptionEnum selectedOption)
        {
            CheckBox checkBox = holder.mmCheckBoxes.get(selectedOption);
            checkBox.toggle();

            Set<ArmingOptionEnum> selectedArmingOptions = actionPartition.getDeviceArmingOptions();
            if (checkBox.isChecked())
            {
                selectedArmingOptions.add(selectedOption);
            }
            else
            {
                selectedArmingOptions.remove(selectedOption);
            }

            actionPartition.setDeviceArmingOptions(selectedArmingOptions);
        }

        /**
         * Acts only when the current state has both a valid and an invalid options entry and the
         * options now ticked on visible rows form a valid combination. The tapped option is then
         * toggled, and every unticked visible row is enabled or greyed depending on whether it is
         * valid for the state and compatible with the new ticked set.
         */
        private void doClickArmingOptionRow(SecurityViewHolder holder, ArmingStateItem armingStateItem, ActionPartition action, ArmingOptionEnum selectedOption)
        {
            ArmingStateEnum armingState = action.getDeviceArmingState();
            // Gathered from the views rather than the action, and limited to visible rows.
            Set<ArmingOptionEnum> checkedOptions = new HashSet<ArmingOptionEnum>();

            for (ArmingOptionEnum option : holder.mmRows.keySet())
            {
                if (holder.mmRows.get(option).getVisibility() == View.VISIBLE)
                {
                    if (holder.mmCheckBoxes.get(option).isChecked())
                    {
                        checkedOptions.add(option);
                    }
                }
            }

            ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions = armingStateItem.getArmingStateWithValidOptions(armingState);
            ArmingStateWithInvalidArmingOptions armingStateWithInvalidArmingOptions = armingStateItem.getArmingStateWithInvalidOptions(armingState);

            if (armingStateWithValidArmingOptions != null && armingStateWithInvalidArmingOptions != null)
            {
                Set<ArmingOptionEnum> validOptions = armingStateWithValidArmingOptions.getArmingOptions();

                Set<InvalidArmingOption> invalidOptions = armingStateWithInvalidArmingOptions.getInvalidOptions();
                if (ArmingUtils.isValidOption(invalidOptions, checkedOptions))
                {
                    selectArmingOption(holder, action, selectedOption);
                    if (holder.mmCheckBoxes.get(selectedOption).isChecked())
                    {
                        checkedOptions.add(selectedOption);
                    }
                    else
                    {
                        checkedOptions.remove(selectedOption);
                    }
                    for (ArmingOptionEnum option : holder.mmRows.keySet())
                    {
                        if (!holder.mmCheckBoxes.get(option).isChecked() && holder.mmRows.get(option).getVisibility() == View.VISIBLE)
                        {
                            if (validOptions.contains(option) && ArmingUtils.isValidOption(invalidOptions, checkedOptions, option))
                            {
                                enableRow(holder, option);
                            }

                            else
                            {
                                disableRow(holder, option);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Enables exactly the rows whose option is valid for the given state and greys all others,
         * including hidden rows.
         */
        private void toggleRowStatus(ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions, SecurityViewHolder holder)
        {
            Set<ArmingOptionEnum> validOptions = armingStateWithValidArmingOptions.getArmingOptions();

            for (ArmingOptionEnum key : holder.mmRows.keySet())
            {
                if (validOptions.contains(key))
                {
                    enableRow(holder, key);
                }

                else
                {
                    disableRow(holder, key);
                }
            }
        }

        private void enableRow(SecurityViewHolder holder, ArmingOptionEnum key)
        {
            holder.mmRows.get(key).setAlpha(1.0f);
            holder.mmRows.get(key).setEnabled(true);
        }

        private void disableRow(SecurityViewHolder holder, ArmingOptionEnum key)
        {
            // Greyed rows use alpha 0.4 and are disabled, so taps on them are ignored.
            holder.mmRows.get(key).setAlpha(0.4f);
            holder.mmRows.get(key).setEnabled(false);
        }
    }

    // Common devices list adapter. Locks, Garage, Water and Access Control doors
    public class CommonDeviceAdapter extends ScenesEditDeviceAdapter
    {
        /**
         * Selected devices of this type in per-type list order; like the partition list it is
         * filled during the base constructor and has no initializer.
         */
        private ArrayList<SimpleAction> mmSimpleActions;

        public void initAdapter()
        {
            mmSimpleActions = new ArrayList<SimpleAction>();
            for (SimpleAction simpleAction : mAllLGWACAsActions)
            {
                if (mSelectedDevices.containsKey(simpleAction.getDeviceId()))
                {
                    mmSimpleActions.add(simpleAction);
                }
            }
        }

        /**
         * The holder class depends on the type; any other type throws IllegalStateException.
         */
        @Override
        public ScenesViewHolder createViewHolder(LinearLayout itemLayout)
        {
            ScenesViewHolder holder;
            switch (mDeviceTypeEnum)
            {
                case LOCKS:
                    holder = new LocksViewHolder(itemLayout);
                    break;
                case GARAGE_DOOR:
                    holder = new GarageViewHolder(itemLayout);
                    break;
                case WATER:
                    holder = new WaterValveViewHolder(itemLayout);
                    break;
                case ACCESS_CONTROL_DOOR:
                    holder = new AccessControlDoorViewHolder(itemLayout);
                    break;
                default:
                    throw new IllegalStateException("Trying to initialize an unknown ScenesViewHolder");
            }

            return holder;
        }

        @Override
        public void onBindScenesViewHolder(ScenesViewHolder holder, int position)
        {
            super.initCard(holder, mmSimpleActions.get(position).getDeviceName(), position);
        }

        @Override
        public int getCount()
        {
            return mmSimpleActions == null ? 0 : mmSimpleActions.size();
        }

        /**
         * Stores the helper's state for the tapped button as the desired open or close status.
         */
        @Override
        protected void updateAction(int buttonIndex, ScenesViewHolder holder, int itemPosition)
        {
            SimpleAction simpleAction = mmSimpleActions.get(itemPosition);
            simpleAction.setDesiredOpenCloseStatus(mmHelper.getButtonDeviceStates()[buttonIndex]);
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int itemPosition)
        {
            SimpleAction simpleAction = mmSimpleActions.get(itemPosition);
            return simpleAction.getDesiredOpenCloseStatus() == mmHelper.getButtonDeviceStates()[buttonIndex];
        }

        /**
         * Water valves get their own helper, while locks, garage doors and access control doors
         * share CommonAdapterHelper. This runs from the base constructor, so it may read only
         * fragment fields such as mDeviceTypeEnum.
         */
        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper()
        {
            ScenesEditDeviceAdapterHelper helper;

            switch (mDeviceTypeEnum)
            {
                case LOCKS:
                case GARAGE_DOOR:
                case ACCESS_CONTROL_DOOR:
                    helper = new CommonAdapterHelper();
                    break;
                case WATER:
                    helper = new WaterValveAdapterHelper();
                    break;
                default:
                    throw new IllegalStateException("Trying to initialize an unknown ScenesAdapterHelper");
            }

            return helper;
        }
    }

    // Lights device list adapter
    public class LightsDeviceAdapter extends ScenesEditDeviceAdapter
    {
        /**
         * Selected lights in mAllLightsAsActions order, which keeps them grouped the way
         * getSelectedLightSections counts them.
         */
        protected ArrayList<ActionLight> mmLightItems;

        @Override
        public void initAdapter()
        {
            mmLightItems = new ArrayList<ActionLight>();
            for (ActionLight actionLight : mAllLightsAsActions)
            {
                if (mSelectedDevices.containsKey(actionLight.getDeviceId()))
                {
                    mmLightItems.add(actionLight);
                }
            }
        }

        /**
         * Light cards hide the shared header; the name is shown in the light's own name views
         * instead.
         */
        protected boolean hasHeader()
        {
            return false;
        }

        @Override
        public ScenesViewHolder createViewHolder(LinearLayout itemLayout)
        {
            return new LightsViewHolder(itemLayout);
        }

        /**
         * Stores the new status, where 3 means on as the isOn test shows, and keeps the level
         * consistent. Lights without dimming get level 100 or 0. A dimmable light turned on from
         * level 0 jumps to 100 and moves its slider; turning a dimmable light off keeps its level
         * and only recolors the slider.
         */
        @Override
        protected void updateAction(int buttonIndex, ScenesViewHolder holder, int itemPosition)
        {
            ActionLight actionLight = mmLightItems.get(itemPosition);

            GetLightsListResponse lightsListResponse
                    = getCachedResponse(GetLightsListResponse.class);

            LightItem actualLight = lightsListResponse.getLightItemFromId(actionLight.getDeviceId());

            int desiredOpenCloseStatus = mmHelper.getButtonDeviceStates()[buttonIndex];
            boolean isOn = desiredOpenCloseStatus == 3;

            actionLight.setDesiredOpenCloseStatus(desiredOpenCloseStatus);

            if (!actualLight.supportsDimming())
            {
                actionLight.setLightLevel(isOn ? 100 : 0);
            }

            else
            {
                LightsViewHolder lvHolder = (LightsViewHolder) holder;
                if (isOn)
                {
                    if (actionLight.getLightLevel() == 0)
                    {
                        actionLight.setLightLevel(100);
                        lvHolder.mmDimmer.setProgress(100);
                    }
                }

                LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), lvHolder.mmDimmer, isOn);
            }
        }

        @Override
        protected boolean desiredStateEqualsCurrentState(int buttonIndex, int itemPosition)
        {
            ActionLight actionLight = mmLightItems.get(itemPosition);
            return actionLight.getDesiredOpenCloseStatus() == mmHelper.getButtonDeviceStates()[buttonIndex];
        }

        /**
         * Resets the badge, glyph click, both names and the dimmer so a recycled card starts blank
         * before the setup code shows what applies.
         */
        @Override
        protected void clearRecycledViewUI(ScenesViewHolder holder)
        {
            super.clearRecycledViewUI(holder);

            LightsViewHolder lvHolder = (LightsViewHolder) holder;

            lvHolder.mmLightColorBadge.setVisibility(View.GONE);
            lvHolder.mmLightGlyphFrame.setOnClickListener(null);
            lvHolder.mmLightName.setText("");
            lvHolder.mmLightNameCenter.setText("");
            lvHolder.mmDimmer.setVisibility(View.INVISIBLE);
            lvHolder.mmDimmerLabel.setVisibility(View.GONE);
        }

        /**
         * Besides the base card, this merges a result from the color options screen. When
         * LightManager holds the item for this light, its level, color format and color value are
         * copied into the action and the manager is cleared, so only this one bind consumes it.
         * The badge and either the dimmer or the centered name are then set up from that item.
         */
        @Override
        public void onBindScenesViewHolder(ScenesViewHolder holder, int position)
        {
            final ActionLight light = mmLightItems.get(position);
            super.initCard(holder, light.getDeviceName(), position);

            final LightsViewHolder lvHolder = (LightsViewHolder) holder;

            GetLightsListResponse lightsListResponse
                    = getCachedResponse(GetLightsListResponse.class);

            LightItem actualLight = lightsListResponse.getLightItemFromId(light.getDeviceId());

            // Null when no item from the color screen is waiting.
            LightItem lightManagerLightItem = LightManager.getInstance().getLightItem();

            if (lightManagerLightItem != null && lightManagerLightItem.getLightId() == actualLight.getLightId())
            {
                int lightLevel = lightManagerLightItem.getLightLevel();
                light.setLightLevel(lightLevel);
                int lightColorFormat = lightManagerLightItem.getLightColorFormat();
                light.setLightColorFormat(lightColorFormat);

                // Format 1 carries a hex color string and format 3 a kelvin percentage, both
                // stored as text in the action's color value.
                switch (lightColorFormat)
                {
                    case 1:
                        light.setColorValue(lightManagerLightItem.getHexStringColorCode());
                        break;
                    case 3:
                        light.setColorValue(String.valueOf(lightManagerLightItem.getKelvinPercentage()));
                        break;
                }

                // When any value is present, the status follows the item's on state, 3 for on and
                // 2 for off, and button 1 or 0 is highlighted; -1 is passed as the position
                // because only styling happens.
                if (light.getDesiredOpenCloseStatus() != 0
                        || lightLevel > 0 || lightColorFormat != 0)
                {
                    int desiredOpenCloseStatus = lightManagerLightItem.getLightOnState()
                            ? 3
                            : 2;
                    light.setDesiredOpenCloseStatus(desiredOpenCloseStatus);
                    selectButtonAtIndex(desiredOpenCloseStatus == 2 ? 0 : 1, lvHolder, -1);
                }

                // The returned item replaces the cached one for the badge and dimmer decisions
                // below.
                actualLight = lightManagerLightItem;
                LightManager.clear();
            }

            if (actualLight.supportsColorControl())
            {
                showColorBadge(lvHolder, actualLight, light);
            }

            if (actualLight.shouldShowDimmerIfSupported())
            {
                setupDimmingView(lvHolder, light);
            }

            else
            {
                setupView(lvHolder, actualLight, light);
            }
        }

        /**
         * Slider color follows the highlighted button: index 0 is off and any other index is on.
         */
        @Override
        protected void selectButtonAtIndex(int buttonIndex, ScenesViewHolder baseHolder, int itemPosition)
        {
            super.selectButtonAtIndex(buttonIndex, baseHolder, itemPosition);

            LightsViewHolder holder = (LightsViewHolder) baseHolder;
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), holder.mmDimmer, buttonIndex != 0);
        }

        /**
         * Shows the name above a slider set to the action's level, with a live percentage label.
         * Releasing the slider commits level and status: 0 sets status 2 and highlights button 0,
         * while 40, for example, sets status 3 and highlights button 1.
         */
        protected void setupDimmingView(final LightsViewHolder holder, final ActionLight actionLight)
        {
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), holder.mmDimmer, actionLight.getLightLevel() != 0);
            holder.mmLightNameCenter.setVisibility(View.GONE);
            holder.mmLightName.setVisibility(View.VISIBLE);
            holder.mmDimmerLabel.setVisibility(View.VISIBLE);
            holder.mmDimmer.setVisibility(View.VISIBLE);
            holder.mmLightName.setText(actionLight.getDeviceName());
            holder.mmDimmer.setProgress(actionLight.getLightLevel());
            holder.mmDimmerLabel.setText(String.format(getResources().getString(R.string.seekbar_label), holder.mmDimmer.getProgress()));

            holder.mmDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the label changes while dragging; the action changes on release.
                    holder.mmDimmerLabel.setText(String.format(getResources().getString(R.string.seekbar_label), progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    actionLight.setLightLevel(progress);
                    actionLight.setDesiredOpenCloseStatus(progress == 0
                            ? 2
                            : 3);
                    selectButtonAtIndex(progress == 0 ? 0 : 1, holder, -1);
                }
            });
        }

        protected void setupView(LightsViewHolder holder, LightItem actualLight, final ActionLight actionLight)
        {
            holder.mmLightNameCenter.setVisibility(View.VISIBLE);
            holder.mmLightName.setVisibility(View.INVISIBLE);
            holder.mmDimmerLabel.setVisibility(View.GONE);
            holder.mmDimmer.setVisibility(View.INVISIBLE);
            holder.mmLightNameCenter.setText(actionLight.getDeviceName());
        }

        /**
         * Colors the badge from the action. A glyph tap loads a deep copy of the light into
         * LightManager, writes the action's level, on state and color into that copy, and opens
         * LightColorOptionsFragment so the screen starts from the scene's values.
         * onBindScenesViewHolder reads the copy back when the cards are shown again.
         */
        private void showColorBadge(final LightsViewHolder holder, final LightItem light, final ActionLight actionLight)
        {
            LightsUtils.setBadgeColor(holder.mmLightColorBadge, actionLight, getResources());

            holder.mmLightGlyphFrame.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The copy, not the cached light item, is what LightManager receives and what
                    // the values below are written into.
                    LightItem deepCopy = (LightItem) ParcelableUtils.immediateDeepCopy(light);
                    LightManager.getInstance().init(deepCopy);

                    deepCopy.setLightLevel(actionLight.getLightLevel());
                    deepCopy.setLightOnState(actionLight.getDesiredOpenCloseStatus() == 3);
                    deepCopy.setLightColorFormat(actionLight.getLightColorFormat());

                    switch (actionLight.getLightColorFormat())
                    {
                        case 1:
                            deepCopy.setHexStringColorCode(actionLight.getColorValue());
                            break;
                        case 3:
                            deepCopy.setKelvinPercentage(Integer.valueOf(actionLight.getColorValue()));
                            break;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_CAN_SEND_COMMAND", false);
                    AlarmFragment frag = new LightColorOptionsFragment();
                    frag.setArguments(bundle);

                    startNewFragment(frag, true);
                }
            });
        }

        @Override
        public int getCount()
        {
            return mmLightItems == null ? 0 : mmLightItems.size();
        }

        @Override
        public ScenesEditDeviceAdapterHelper getAdapterHelper()
        {
            return new LightsAdapterHelper();
        }
    }

    // Thermostat device list adapter
    public class ThermostatDeviceAdapter extends RecyclerView.Adapter<ThermostatDeviceAdapter.ThermostatsViewHolder>
    {
        /**
         * Selected thermostats in per-type list order; the constructor fills it through
         * initAdapter.
         */
        protected ArrayList<ActionThermostat> mmThermostatActionItems;

        public ThermostatDeviceAdapter()
        {
            initAdapter();
        }

        public void initAdapter()
        {
            // Starts empty here; initUsedRts fills it again, for example when a card in off, heat,
            // emergency heat or cool mode is bound or a sensor checkbox is tapped.
            usedRts = new HashSet();
            mmThermostatActionItems = new ArrayList<ActionThermostat>();
            for (ActionThermostat actionThermostat : mAllThermostatsAsActions)
            {
                if (mSelectedDevices.containsKey(actionThermostat.getDeviceId()))
                {
                    mmThermostatActionItems.add(actionThermostat);
                }
            }
        }

        @Override
        public ThermostatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            CardView itemLayout = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.actions_thermostats_card_view, parent, false);
            return new ThermostatDeviceAdapter.ThermostatsViewHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(final ThermostatsViewHolder holder, int position)
        {
            // The edit adapter has no headers, so the position indexes mmThermostatActionItems
            // directly.
            final ActionThermostat actionItem = mmThermostatActionItems.get(position);
            GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
            final ThermostatItem thermostatItem = thermostatsResponse.getThermostatsMap().get(actionItem.getDeviceId());

            //Title
            holder.mThermostatNameText.setText(actionItem.getDeviceName());
            // initModeLayout runs first because updateUiForMode may disable or empty value items,
            // and the schedule, temperature and sensor sections drawn after it read those items.
            initModeLayout(holder, actionItem, thermostatItem);
            initScheduleLayout(holder, actionItem, thermostatItem);
            initTemperatureLayout(holder, actionItem, thermostatItem);
            initFanLayout(holder, actionItem, thermostatItem);
            initRtsLayout(holder, actionItem, thermostatItem);
        }

        /**
         * Items 2 and 3 hold the heat and cool setpoints. With both disabled the section is
         * unticked and blank. Otherwise the values shown follow the mode in item 1: heat or
         * emergency heat shows only the heat setpoint, cool only the cool setpoint, auto both with
         * a dash, and no mode shows both with heat and cool glyphs.
         */
        private void initTemperatureLayout(final ThermostatsViewHolder holder, final ActionThermostat actionThermostat, final ThermostatItem thermostatItem)
        {
            final ThermostatActionValueItem heatValueItem = actionThermostat.getValueItemMap().get(2);
            final ThermostatActionValueItem coolValueItem = actionThermostat.getValueItemMap().get(3);

            if (!heatValueItem.isEnabled() && !coolValueItem.isEnabled())
            {
                holder.mTemperatureCheckbox.setChecked(false);
                holder.mTemperatureDashText.setVisibility(View.GONE);
                holder.mTemperatureHighImage.setVisibility(View.GONE);
                holder.mTemperatureHighText.setVisibility(View.GONE);
                holder.mTemperatureLowImage.setVisibility(View.GONE);
                holder.mTemperatureLowText.setVisibility(View.GONE);
            }

            else
            {

                holder.mTemperatureCheckbox.setChecked(true);
                if (actionThermostat.getValueItemMap().get(1).isEnabled())
                {
                    int mode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
                    switch (mode)
                    {
                        case 1:
                        case 4:
                            // Dash
                            holder.mTemperatureDashText.setVisibility(View.GONE);
                            // High
                            holder.mTemperatureHighImage.setVisibility(View.GONE);
                            holder.mTemperatureHighText.setVisibility(View.GONE);
                            // Low
                            holder.mTemperatureLowImage.setVisibility(View.GONE);
                            holder.mTemperatureLowText.setVisibility(View.VISIBLE);
                            holder.mTemperatureLowText.setText(ThermostatUtils.formatSetpointWithStepValue(
                                    heatValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(), true, getResources()));
                            holder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_heat));
                            break;
                        case 2:
                            // Dash
                            holder.mTemperatureDashText.setVisibility(View.GONE);
                            // High
                            holder.mTemperatureHighImage.setVisibility(View.GONE);
                            holder.mTemperatureHighText.setVisibility(View.VISIBLE);
                            holder.mTemperatureHighText.setText(ThermostatUtils.formatSetpointWithStepValue(
                                    coolValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(), true, getResources()));
                            holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));
                            // Low
                            holder.mTemperatureLowImage.setVisibility(View.GONE);
                            holder.mTemperatureLowText.setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.mTemperatureDashText.setVisibility(View.VISIBLE);
                            // High
                            holder.mTemperatureHighImage.setVisibility(View.GONE);
                            holder.mTemperatureHighText.setVisibility(View.VISIBLE);
                            // Low
                            holder.mTemperatureLowImage.setVisibility(View.GONE);
                            holder.mTemperatureLowText.setVisibility(View.VISIBLE);
                            holder.mTemperatureLowText.setText(ThermostatUtils.formatSetpointWithStepValue(
                                    heatValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(), true, getResources()));
                            holder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_auto));
                            holder.mTemperatureHighText.setText(ThermostatUtils.formatSetpointWithStepValue(
                                    coolValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(), true, getResources()));
                            holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_auto));
                            break;
                    }
                }
                else
                {
                    holder.mTemperatureDashText.setVisibility(View.INVISIBLE);

                    holder.mTemperatureHighImage.setVisibility(View.VISIBLE);
                    holder.mTemperatureHighText.setVisibility(View.VISIBLE);
                    holder.mTemperatureLowImage.setVisibility(View.VISIBLE);
                    holder.mTemperatureLowText.setVisibility(View.VISIBLE);

                    holder.mTemperatureHighImage.setImageResource(R.drawable.icn_cool);
                    setGlyphTintColor( holder.mTemperatureHighImage,getColor(R.color.thermostat_cool));
                    holder.mTemperatureLowImage.setImageResource(R.drawable.icn_heat);
                    setGlyphTintColor(holder.mTemperatureLowImage, getColor(R.color.thermostat_heat));
                    holder.mTemperatureHighText.setText(ThermostatUtils.formatSetpointWithStepValue(
                            coolValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(), true, getResources()));
                    holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));
                    holder.mTemperatureLowText.setText(ThermostatUtils.formatSetpointWithStepValue(
                            heatValueItem.getValues().get(0), thermostatItem.getSetpointStepValue(), true, getResources()));
                    holder.mTemperatureHighText.setTextColor(getColor(R.color.thermostat_cool));
                    holder.mTemperatureLowText.setTextColor(getColor(R.color.thermostat_heat));
                }
            }

            // A tap on the row opens the setpoint dialog without changing the enabled flags.
            holder.mTemperatureLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showSetpointDialog(actionThermostat, thermostatItem, heatValueItem, coolValueItem);
                }
            });

            holder.mTemperatureCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggle enabled state for value items
                    if (holder.mTemperatureCheckbox.isChecked())
                    {
                        // Ticking the box disables both items before the dialog; only a positive
                        // request code 3 result enables them again, so a cancel leaves the section
                        // unticked after the refresh.
                        heatValueItem.setEnabled(false);
                        coolValueItem.setEnabled(false);
                        showSetpointDialog(actionThermostat, thermostatItem, heatValueItem, coolValueItem);
                    }

                    else
                    {
                        actionThermostat.getValueItemMap().get(2).setEnabled(false);
                        actionThermostat.getValueItemMap().get(3).setEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Mode is -1 when item 1 is disabled. The stored setpoints are first made valid for that
         * mode; when both items are disabled and the action set's preset type is 1, 2 or 3, the
         * thermostat's preset setpoints under that key are offered instead, and any other preset
         * type keeps the stored values. The dialog answers on request code 3.
         */
        private void showSetpointDialog(ActionThermostat actionThermostat, ThermostatItem thermostatItem,
                                        ThermostatActionValueItem heatValueItem, ThermostatActionValueItem coolValueItem)
        {
            int mode = -1;
            if (actionThermostat.getValueItemMap().get(1).isEnabled())
            {
                mode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            }

            ActionsUtils.ensureValidTempValues(heatValueItem, coolValueItem, thermostatItem, mode);

            double heatSetpoint = heatValueItem.getValues().get(0);
            double coolSetpoint = coolValueItem.getValues().get(0);
            if (!heatValueItem.isEnabled() && !coolValueItem.isEnabled())
            {
                switch (mActionSet.getThermostatPresetType())
                {
                    case 1:
                        heatSetpoint = thermostatItem.getHeatPresetSetpointMap().get(1);
                        coolSetpoint = thermostatItem.getCoolPresetSetpointMap().get(1);
                        break;

                    case 2:
                        heatSetpoint = thermostatItem.getHeatPresetSetpointMap().get(2);
                        coolSetpoint = thermostatItem.getCoolPresetSetpointMap().get(2);
                        break;

                    case 3:
                        heatSetpoint = thermostatItem.getHeatPresetSetpointMap().get(3);
                        coolSetpoint = thermostatItem.getCoolPresetSetpointMap().get(3);
                        break;
                }
            }
            showFragmentDialog(ActionsThermostatSetpointDialog.newInstance(ScenesEditDeviceFragment.this, 3, mActionSet.getThermostatPresetType(), mActionSet.getActionSetName(),
                    mode, mActionSet.getActionSetType(), heatSetpoint, coolSetpoint, thermostatItem));
        }

        /**
         * With item 1 enabled, the icon, label and color follow its value: 0 off, 1 heat, 2 cool,
         * 3 auto, 4 emergency heat, and updateUiForMode adjusts the other items to fit. With item
         * 1 disabled, the mode views are hidden and every section's controls are enabled.
         */
        private void initModeLayout(final ThermostatsViewHolder holder, final ActionThermostat actionThermostat, final ThermostatItem thermostatItem)
        {
            final ThermostatActionValueItem valueItem = actionThermostat.getValueItemMap().get(1);
            if (valueItem.isEnabled())
            {
                holder.mModeCheckbox.setChecked(true);
                holder.mModeImage.setVisibility(View.VISIBLE);
                holder.mModeText.setVisibility(View.VISIBLE);
                switch (valueItem.getValuesAsIntegers().get(0))
                {
                    case 0:
                        holder.mModeImage.setImageResource(R.drawable.icn_power);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.card_text_color));
                        holder.mModeText.setText(R.string.off);
                        holder.mModeText.setTextColor(getColor(R.color.card_text_color));
                        updateUiForMode(holder, actionThermostat,  valueItem.getValuesAsIntegers().get(0));
                        break;
                    case 1:
                        holder.mModeImage.setImageResource(R.drawable.icn_heat);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.thermostat_heat));
                        holder.mModeText.setText(R.string.heat);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_heat));
                        updateUiForMode(holder, actionThermostat,  valueItem.getValuesAsIntegers().get(0));
                        break;
                    case 2:
                        holder.mModeImage.setImageResource(R.drawable.icn_cool);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.thermostat_cool));
                        holder.mModeText.setText(R.string.cool);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_cool));
                        updateUiForMode(holder, actionThermostat,  valueItem.getValuesAsIntegers().get(0));
                        break;
                    case 3:
                        holder.mModeImage.setImageResource(R.drawable.icn_auto_c);
                        holder.mModeText.setText(R.string.auto);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_auto));
                        updateUiForMode(holder, actionThermostat,  valueItem.getValuesAsIntegers().get(0));
                        break;
                    case 4:
                        holder.mModeImage.setImageResource(R.drawable.icn_heat_emergency);
                        setGlyphTintColor(holder.mModeImage, getColor(R.color.thermostat_heat));
                        holder.mModeText.setText(R.string.emer);
                        holder.mModeText.setTextColor(getColor(R.color.thermostat_heat));
                        updateUiForMode(holder, actionThermostat,  valueItem.getValuesAsIntegers().get(0));
                        break;
                }
            }

            else
            {
                holder.mModeCheckbox.setChecked(false);
                holder.mModeImage.setVisibility(View.GONE);
                holder.mModeText.setVisibility(View.GONE);
                updateUiForModeOn(holder);
            }

            holder.mModeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    displayModeDialog(actionThermostat, thermostatItem);
                }
            });
            holder.mModeCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggle enabled state for the mode value.
                    if (holder.mModeCheckbox.isChecked())
                    {
                        // As in the other sections, ticking disables the mode first, so a
                        // cancelled dialog leaves it off.
                        actionThermostat.getValueItemMap().get(1).setEnabled(false);
                        displayModeDialog(actionThermostat, thermostatItem);
                    }

                    else
                    {
                        actionThermostat.getValueItemMap().get(1).setEnabled(false);
                        updateUiForModeOn(holder);
                        ThermostatActionValueItem heatItem = actionThermostat.getValueItemMap().get(2);
                        ThermostatActionValueItem coolItem = actionThermostat.getValueItemMap().get(3);

                        // Without a mode both setpoints apply, so if either was in use both are
                        // enabled, and their values are then made valid for no mode, passed as -1.
                        if (heatItem.isEnabled() || coolItem.isEnabled())
                        {
                            heatItem.setEnabled(true);
                            coolItem.setEnabled(true);
                        }

                        ActionsUtils.ensureValidTempValues(heatItem, coolItem, thermostatItem, -1);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Rows come from getModeDisplayList, and the preselected row is the stored mode's index in
         * getModeList, or -1 when it is absent. The thermostat id travels in extraArgs so request
         * code 1 can find the action again.
         */
        private void displayModeDialog(final ActionThermostat actionThermostat, ThermostatItem thermostatItem)
        {
            // Create the item lists for the dialog.
            ArrayList<Integer> positionsList = ThermostatUtils.getModeList(thermostatItem);
            ArrayList<String> itemsList = ThermostatUtils.getModeDisplayList(thermostatItem, getResources());

            // Find the currently selected item for display in the dialog
            int selectedIndex = getSelectedModeIndexFromList(actionThermostat, positionsList);

            Bundle extraArgs = new Bundle();
            extraArgs.putInt("EXTRA_THERMOSTAT_ID", actionThermostat.getDeviceId());

            AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(ScenesEditDeviceFragment.this, 1)
                    .title(R.string.scenes_thermostat_change_mode)
                    .singleChoiceItems(itemsList)
                    .setSelectedSingleChoiceItem(selectedIndex)
                    .positiveButton(R.string.select)
                    .negativeButton(R.string.cancel)
                    .extraArgs(extraArgs);
            showFragmentDialog(builder.build());
        }

        /**
         * Re-enables the schedule, setpoint and sensor controls that off mode disables.
         */
        private void updateUiForModeOn(ThermostatsViewHolder holder)
        {
            holder.mScheduleLayout.setEnabled(true);
            holder.mScheduleCheckbox.setEnabled(true);
            holder.mTemperatureLayout.setEnabled(true);
            holder.mTemperatureCheckbox.setEnabled(true);
            holder.mRtsCheckbox.setEnabled(true);
            holder.mRtsLayout.setEnabled(true);
        }

        // Update some UI parts  based on currently selected mode.
        private void updateUiForMode(ThermostatsViewHolder holder, ActionThermostat actionThermostat, int valueType)
        {
            // Changes the action as well as the views. Off disables schedule and setpoints,
            // empties and disables both sensor lists and locks the controls; heat or emergency
            // heat empties the cool sensor list, and cool empties the heat list. Each of these
            // recomputes usedRts so freed sensors become available to other thermostats; any other
            // value only enables the controls.
            switch (valueType)
            {
                case 0:
                    actionThermostat.getValueItemMap().get(5).setEnabled(false);
                    actionThermostat.getValueItemMap().get(3).setEnabled(false);
                    actionThermostat.getValueItemMap().get(2).setEnabled(false);

                    actionThermostat.getValueItemMap().get(6).setValues(new ArrayList<Double>());
                    actionThermostat.getValueItemMap().get(7).setValues(new ArrayList<Double>());

                    actionThermostat.getValueItemMap().get(6).setEnabled(false);
                    actionThermostat.getValueItemMap().get(7).setEnabled(false);

                    initUsedRts();

                    // Disable checkboxes and prevent UI being used while in off mode.
                    holder.mScheduleLayout.setEnabled(false);
                    holder.mScheduleCheckbox.setEnabled(false);
                    holder.mTemperatureLayout.setEnabled(false);
                    holder.mTemperatureCheckbox.setEnabled(false);
                    holder.mRtsCheckbox.setEnabled(false);
                    holder.mRtsLayout.setEnabled(false);
                    break;
                case 1:
                case 4:
                    actionThermostat.getValueItemMap().get(7).setValues(new ArrayList<Double>());
                    initUsedRts();
                    updateUiForModeOn(holder);
                    break;
                case 2:
                    actionThermostat.getValueItemMap().get(6).setValues(new ArrayList<Double>());
                    initUsedRts();
                    updateUiForModeOn(holder);
                    break;
                default:
                    updateUiForModeOn(holder);
                    break;
            }
        }

        /**
         * Shown only when the thermostat supports schedules and the user may change basic
         * schedules. Item 5's value is the dialog row index: 0 off with a dimmed icon, 1 basic or
         * on depending on the smart-schedule permission, and 2 smart.
         */
        private void initScheduleLayout(final ThermostatsViewHolder holder, final ActionThermostat actionThermostat, final ThermostatItem thermostatItem)
        {
            if (thermostatItem.getSupportsSchedules() && hasWritePermission(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES))
            {
                holder.mScheduleLayout.setVisibility(View.VISIBLE);
                final ThermostatActionValueItem valueItem = actionThermostat.getValueItemMap().get(5);
                if (valueItem.isEnabled())
                {
                    holder.mScheduleCheckbox.setChecked(true);
                    holder.mScheduleText.setVisibility(View.VISIBLE);
                    holder.mScheduleImage.setVisibility(View.VISIBLE);

                    switch (valueItem.getValuesAsIntegers().get(0))
                    {
                        case 0: //Off
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule);
                            setGlyphTintColor(holder.mScheduleImage, getColor(R.color.card_text_color));
                            holder.mScheduleImage.setAlpha(0.5f);
                            holder.mScheduleText.setText(R.string.off);
                            break;
                        case 1: //Basic or ON
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule);
                            setGlyphTintColor( holder.mScheduleImage, getColor(R.color.card_text_color));
                            holder.mScheduleImage.setAlpha(1.0f);
                            if (hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES))
                            {
                                holder.mScheduleText.setText(R.string.basic_schedules);
                            }
                            else
                            {
                                holder.mScheduleText.setText(R.string.on);
                            }
                            break;
                        case 2: //Smart
                            holder.mScheduleImage.setImageResource(R.drawable.icn_schedule_smart);
                            setGlyphTintColor(holder.mScheduleImage,getColor(R.color.smart_schedule));
                            holder.mScheduleImage.setAlpha(1.0f);
                            holder.mScheduleText.setText(R.string.smart_schedules);
                            break;
                    }
                }

                else
                {
                    holder.mScheduleCheckbox.setChecked(false);
                    holder.mScheduleText.setVisibility(View.GONE);
                    holder.mScheduleImage.setVisibility(View.GONE);
                }

                holder.mScheduleLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        displaySchedulesDialog(actionThermostat, thermostatItem);
                    }
                });

                holder.mScheduleCheckbox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Toggle enabled state for schedules
                        if (holder.mScheduleCheckbox.isChecked())
                        {
                            // Disabled before the dialog, so a cancel leaves the schedule unticked
                            // after the refresh.
                            actionThermostat.getValueItemMap().get(5).setEnabled(false);
                            displaySchedulesDialog(actionThermostat, thermostatItem);
                        }
                        else
                        {
                            actionThermostat.getValueItemMap().get(5).setEnabled(false);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            else
            {
                holder.mScheduleLayout.setVisibility(View.GONE);
            }
        }

        private void initFanLayout(final ThermostatsViewHolder holder, final ActionThermostat actionThermostat, final ThermostatItem thermostatItem)
        {
            // Item 4 holds the fan mode in slot 0 and the duration in slot 1.
            final ThermostatActionValueItem valueItem = actionThermostat.getValueItemMap().get(4);
            if (!thermostatItem.getSupportsFanMode())
            {
                holder.mFanModeLayout.setVisibility(View.GONE);
            }

            else
            {
                holder.mFanModeLayout.setVisibility(View.VISIBLE);
                // When enabled, the label is drawn only if that mode and duration pair matches one
                // of the thermostat's supported fan modes.
                if (valueItem.isEnabled())
                {
                    holder.mFanModeCheckbox.setChecked(true);

                    int mode = valueItem.getValuesAsIntegers().get(0);
                    int duration = valueItem.getValuesAsIntegers().get(1);
                    //Find the current fanmode
                    for (FanMode fanMode : thermostatItem.getSupportedFanModeAndDurationList())
                    {
                        if (fanMode.getMode() == mode && fanMode.getDuration() == duration)
                        {
                            //set the selected displayText
                            holder.mFanModeImage.setVisibility(View.VISIBLE);
                            holder.mFanModeText.setVisibility(View.VISIBLE);
                            holder.mFanModeText.setText(ThermostatUtils.getFanModeText(fanMode.getMode(), fanMode.getDuration(), getResources()));
                            // Modes 0 and 1 get the fan off and fan on icons.
                            if (fanMode.getMode() == 0)
                            {
                                holder.mFanModeImage.setImageResource(R.drawable.icn_fan_off);
                            }
                            else if (fanMode.getMode() == 1)
                            {
                                holder.mFanModeImage.setImageResource(R.drawable.icn_fan_on);
                            }
                            break;
                        }
                    }
                }

                else
                {
                    holder.mFanModeCheckbox.setChecked(false);
                    holder.mFanModeImage.setVisibility(View.GONE);
                    holder.mFanModeText.setVisibility(View.GONE);
                }
            }

            // These listeners are set even when the fan section is hidden.
            holder.mFanModeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    displayFanDialog(actionThermostat, thermostatItem, valueItem);
                }
            });

            holder.mFanModeCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggle enabled state for fan modes.
                    if (holder.mFanModeCheckbox.isChecked())
                    {
                        // Disabled first, and enabled again only by a positive request code 4
                        // result.
                        actionThermostat.getValueItemMap().get(4).setEnabled(false);
                        displayFanDialog(actionThermostat, thermostatItem, valueItem);
                    }

                    else
                    {
                        actionThermostat.getValueItemMap().get(4).setEnabled(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Items 6 and 7 hold the heat and cool sensor ids. The section appears only when the
         * thermostat supports sensor pairing, the user has the sensor permission and the cached
         * response lists at least one sensor. When in use it shows how many ids each side holds:
         * heat only for heat or emergency heat, cool only for cool, both otherwise.
         */
        private void initRtsLayout(final ThermostatsViewHolder holder, final ActionThermostat actionThermostat, final ThermostatItem thermostatItem)
        {
            final ThermostatActionValueItem heatRtsItem = actionThermostat.getValueItemMap().get(6);
            final ThermostatActionValueItem coolRtsItem = actionThermostat.getValueItemMap().get(7);

            boolean hasRts = false;
            //Check to make sure there are remote temperature sensors in the app
            GetThermostatsListResponse thermostatsResponse = getCachedResponse(GetThermostatsListResponse.class);
            if(thermostatsResponse.getRemoteTemperatureSensorsList().size() > 0)
            {
                hasRts = true;
            }

            if (!thermostatItem.supportsRemoteTempSensorPairing() || !(hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS)) || !hasRts)
            {
                holder.mRtsLayout.setVisibility(View.GONE);
            }

            else
            {
                holder.mRtsLayout.setVisibility(View.VISIBLE);
                if (!heatRtsItem.isEnabled() && !coolRtsItem.isEnabled())
                {
                    holder.mRtsCheckbox.setChecked(false);
                    holder.mRtsHeatImage.setVisibility(View.GONE);
                    holder.mRtsHeatText.setVisibility(View.GONE);
                    holder.mRtsCoolImage.setVisibility(View.GONE);
                    holder.mRtsCoolText.setVisibility(View.GONE);
                }

                else
                {
                    holder.mRtsCheckbox.setChecked(true);
                    final ThermostatActionValueItem modeItem = actionThermostat.getValueItemMap().get(1);
                    if (modeItem.isEnabled())
                    {
                        switch (modeItem.getValuesAsIntegers().get(0))
                        {
                            case 1:
                            case 4:
                                //Heat
                                holder.mRtsHeatImage.setVisibility(View.VISIBLE);
                                holder.mRtsHeatText.setVisibility(View.VISIBLE);
                                //Cool
                                holder.mRtsCoolImage.setVisibility(View.GONE);
                                holder.mRtsCoolText.setVisibility(View.GONE);
                                holder.mRtsHeatImage.setImageResource(R.drawable.icn_remote_temperature);
                                setGlyphTintColor(holder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                                holder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));
                                // Shows the count of ids, so two heat sensors display 2.
                                holder.mRtsHeatText.setText(String.valueOf(heatRtsItem.getValues().size()));
                                break;
                            case 2:
                                //Heat
                                holder.mRtsHeatImage.setVisibility(View.GONE);
                                holder.mRtsHeatText.setVisibility(View.GONE);
                                //Cool
                                holder.mRtsCoolImage.setVisibility(View.VISIBLE);
                                holder.mRtsCoolText.setVisibility(View.VISIBLE);
                                holder.mRtsCoolImage.setImageResource(R.drawable.icn_remote_temperature);
                                setGlyphTintColor(holder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                                holder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                                holder.mRtsCoolText.setText(String.valueOf(coolRtsItem.getValues().size()));
                                break;
                            default:
                                //Heat
                                holder.mRtsHeatImage.setVisibility(View.VISIBLE);
                                holder.mRtsHeatText.setVisibility(View.VISIBLE);
                                //Cool
                                holder.mRtsCoolImage.setVisibility(View.VISIBLE);
                                holder.mRtsCoolText.setVisibility(View.VISIBLE);
                                holder.mRtsHeatImage.setImageResource(R.drawable.icn_heat);
                                setGlyphTintColor(holder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                                holder.mRtsHeatText.setText(String.valueOf(heatRtsItem.getValues().size()));
                                holder.mRtsCoolImage.setImageResource(R.drawable.icn_cool);
                                holder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));
                                setGlyphTintColor(holder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                                holder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                                holder.mRtsCoolText.setText(String.valueOf(coolRtsItem.getValues().size()));
                                break;
                        }
                    }

                    else
                    {
                        //Heat
                        holder.mRtsHeatImage.setVisibility(View.VISIBLE);
                        holder.mRtsHeatText.setVisibility(View.VISIBLE);
                        //Cool
                        holder.mRtsCoolImage.setVisibility(View.VISIBLE);
                        holder.mRtsCoolText.setVisibility(View.VISIBLE);
                        holder.mRtsHeatImage.setImageResource(R.drawable.icn_heat);
                        setGlyphTintColor(holder.mRtsHeatImage, getColor(R.color.thermostat_heat));
                        holder.mRtsHeatText.setText(String.valueOf(heatRtsItem.getValues().size()));
                        holder.mRtsHeatText.setTextColor(getColor(R.color.thermostat_heat));
                        holder.mRtsCoolImage.setImageResource(R.drawable.icn_cool);
                        setGlyphTintColor(holder.mRtsCoolImage, getColor(R.color.thermostat_cool));
                        holder.mRtsCoolText.setTextColor(getColor(R.color.thermostat_cool));
                        holder.mRtsCoolText.setText(String.valueOf(coolRtsItem.getValues().size()));

                    }
                }

                holder.mRtsLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        displayRtsDialog(actionThermostat, thermostatItem, heatRtsItem, coolRtsItem);
                    }
                });

                holder.mRtsCheckbox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Toggle enabled state for RTS sensors.
                        if (holder.mRtsCheckbox.isChecked())
                        {
                            // Both sides are disabled before initUsedRts, so the set handed to the
                            // dialog leaves out this thermostat's own sensors; a positive request
                            // code 5 result enables them again.
                            actionThermostat.getValueItemMap().get(7).setEnabled(false);
                            actionThermostat.getValueItemMap().get(6).setEnabled(false);
                            initUsedRts();
                            displayRtsDialog(actionThermostat, thermostatItem, heatRtsItem, coolRtsItem);
                        }

                        else
                        {
                            actionThermostat.getValueItemMap().get(7).setEnabled(false);
                            actionThermostat.getValueItemMap().get(6).setEnabled(false);
                            // Unticking also clears the ids, and initUsedRts then frees them for
                            // other thermostats.
                            actionThermostat.getValueItemMap().get(6).setValues(new ArrayList<Double>());
                            actionThermostat.getValueItemMap().get(7).setValues(new ArrayList<Double>());
                            initUsedRts();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        /**
         * Starts from the ids stored in items 6 and 7; for preset type 1, 2 or 3 the thermostat's
         * preset sensor lists under that key replace them. The mode passed on is -1 when no mode
         * is set, the used set goes as a list copy, and the answer arrives on request code 5.
         */
        private void displayRtsDialog(ActionThermostat actionThermostat, ThermostatItem thermostatItem,
                                      ThermostatActionValueItem heatRtsItem, ThermostatActionValueItem coolRtsItem)
        {
            int mode = -1;
            if (actionThermostat.getValueItemMap().get(1).isEnabled())
            {
                mode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            }

            ArrayList<Integer> heatList = heatRtsItem.getValuesAsIntegers();
            ArrayList<Integer> coolList = coolRtsItem.getValuesAsIntegers();
            
            switch (mActionSet.getThermostatPresetType())
            {
                case 1:
                    heatList = thermostatItem.getHeatPresetRtsMap().get(1);
                    coolList = thermostatItem.getCoolPresetRtsMap().get(1);
                    break;

                case 2:
                    heatList = thermostatItem.getHeatPresetRtsMap().get(2);
                    coolList = thermostatItem.getCoolPresetRtsMap().get(2);
                    break;

                case 3:
                    heatList = thermostatItem.getHeatPresetRtsMap().get(3);
                    coolList = thermostatItem.getCoolPresetRtsMap().get(3);
                    break;
            }
            
            showFragmentDialog(ActionsThermostatRtsDialog.newInstance(ScenesEditDeviceFragment.this, 5, mActionSet.getThermostatPresetType(),
                    mode, thermostatItem, heatList, coolList,  new ArrayList<>(usedRts)));
        }

        /**
         * Preselects the supported fan mode whose mode and duration equal slots 0 and 1 of item 4,
         * or -1 when none does. The answer arrives on request code 4 as a row index into the same
         * supported list.
         */
        private void displayFanDialog(ActionThermostat actionThermostat, ThermostatItem thermostatItem, ThermostatActionValueItem valueItem)
        {
            ArrayList<String> modesList = ThermostatUtils.getFanModeAsDisplayString(thermostatItem.getSupportedFanModeAndDurationList(), getResources());
            Bundle extraArgs = new Bundle();
            extraArgs.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());

            int selectedIndex = -1;
            for (int i = 0; i < thermostatItem.getSupportedFanModeAndDurationList().size(); i++)
            {
                if (thermostatItem.getSupportedFanModeAndDurationList().get(i).getMode() == valueItem.getValuesAsIntegers().get(0) &&
                        thermostatItem.getSupportedFanModeAndDurationList().get(i).getDuration() == valueItem.getValuesAsIntegers().get(1))
                {
                    selectedIndex = i;
                    break;
                }
            }

            AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(ScenesEditDeviceFragment.this, 4)
                    .singleChoiceItems(modesList)
                    .setSelectedSingleChoiceItem(selectedIndex)
                    .title(R.string.scenes_thermostat_set_fan)
                    .positiveButton(R.string.select)
                    .negativeButton(R.string.cancel)
                    .extraArgs(extraArgs);
            showFragmentDialog(builder.build());
        }

        private void displaySchedulesDialog(ActionThermostat actionThermostat, ThermostatItem thermostatItem)
        {
            ArrayList<String> itemsList = getScheduleModesList();
            Bundle extraArgs = new Bundle();
            extraArgs.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());
            // The stored schedule value doubles as the preselected row, which works because
            // request code 2 stores the chosen row index.
            int index = actionThermostat.getValueItemMap().get(5).getValuesAsIntegers().get(0);
            AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(ScenesEditDeviceFragment.this, 2)
                    .title(R.string.scenes_thermostat_schedule)
                    .singleChoiceItems(itemsList)
                    .setSelectedSingleChoiceItem(index)
                    .positiveButton(R.string.select)
                    .negativeButton(R.string.cancel)
                    .extraArgs(extraArgs);
            showFragmentDialog(builder.build());

        }

        /**
         * Row order matters: index 0 is off, index 1 is basic or on, and index 2, smart, exists
         * only with the smart-schedule permission.
         */
        private ArrayList<String> getScheduleModesList()
        {
            ArrayList<String> list = new ArrayList<String>();
            list.add(getString(R.string.off));
            // Smart schedule users
            if (hasReadPermission(PermissionEnum.USE_SMART_SCHEDULES))
            {
                list.add(getString(R.string.basic_schedules));
                list.add(getString(R.string.smart_schedules));
            }

            // No smart schedule
            else
            {
                list.add(getString(R.string.on));
            }
            return list;
        }

        // Find the index of the currently selected mode in the list
        private int getSelectedModeIndexFromList(ActionThermostat actionThermostat, ArrayList<Integer> positionsList)
        {
            // Item 1 is read even when disabled, so its last stored value is the one preselected.
            int mode = actionThermostat.getValueItemMap().get(1).getValuesAsIntegers().get(0);
            for (int i = 0; i < positionsList.size(); i++)
            {
                // The Integer from the list is unboxed for the comparison with the int mode, so
                // values compare by number.
                if (positionsList.get(i) == mode)
                {
                    return i;
                }
            }
            return -1;
        }


        @Override
        public int getItemCount()
        {
            // Counts only the selected thermostats.
            return mmThermostatActionItems.size();
        }

        /**
         * Each section's controls are looked up inside that section's own layout.
         */
        public class ThermostatsViewHolder extends RecyclerView.ViewHolder
        {
            public TextView mThermostatNameText;
            public RelativeLayout mTemperatureLayout;
            public RelativeLayout mModeLayout;
            public RelativeLayout mScheduleLayout;
            public RelativeLayout mFanModeLayout;
            public RelativeLayout mRtsLayout;

            public CheckBox mTemperatureCheckbox;
            public CheckBox mModeCheckbox;
            public ImageView mModeImage;
            public TextView mModeText;
            public CheckBox mScheduleCheckbox;
            public ImageView mScheduleImage;
            public TextView mScheduleText;
            public TextView mTemperatureLowText;
            public TextView mTemperatureHighText;
            public TextView mTemperatureDashText;
            public ImageView mTemperatureLowImage;
            public ImageView mTemperatureHighImage;
            public CheckBox mFanModeCheckbox;
            public ImageView mFanModeImage;
            public TextView mFanModeText;
            public CheckBox mRtsCheckbox;
            public ImageView mRtsHeatImage;
            public TextView mRtsHeatText;
            public ImageView mRtsCoolImage;
            public TextView mRtsCoolText;

            public ThermostatsViewHolder(View itemView)
            {
                super(itemView);
                mThermostatNameText = (TextView) itemView.findViewById(R.id.thermostat_name);
                mTemperatureLayout = (RelativeLayout) itemView.findViewById(R.id.temperature_layout);
                mModeLayout = (RelativeLayout) itemView.findViewById(R.id.mode_layout);
                mScheduleLayout = (RelativeLayout) itemView.findViewById(R.id.schedule_layout);
                mFanModeLayout = (RelativeLayout) itemView.findViewById(R.id.fan_layout);
                mRtsLayout = (RelativeLayout) itemView.findViewById(R.id.rts_layout);

                mTemperatureCheckbox = (CheckBox) mTemperatureLayout.findViewById(R.id.temperature_checkbox);
                mModeCheckbox = (CheckBox) mModeLayout.findViewById(R.id.mode_checkbox);
                mModeImage = (ImageView) mModeLayout.findViewById(R.id.mode_image);
                mModeText = (TextView) mModeLayout.findViewById(R.id.mode_text);
                mScheduleCheckbox = (CheckBox) mScheduleLayout.findViewById(R.id.schedule_checkbox);
                mScheduleImage = (ImageView) mScheduleLayout.findViewById(R.id.schedule_image);
                mScheduleText = (TextView) mScheduleLayout.findViewById(R.id.schedule_text);
                mTemperatureLowText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_low_text);
                mTemperatureHighText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_high_text);
                mTemperatureDashText = (TextView) mTemperatureLayout.findViewById(R.id.temperature_dash);
                mTemperatureLowImage = (ImageView) mTemperatureLayout.findViewById(R.id.low_glyph);
                mTemperatureHighImage = (ImageView) mTemperatureLayout.findViewById(R.id.high_glyph);
                mFanModeCheckbox = (CheckBox) mFanModeLayout.findViewById(R.id.fan_checkbox);
                mFanModeImage = (ImageView) mFanModeLayout.findViewById(R.id.fan_image);
                mFanModeText = (TextView) mFanModeLayout.findViewById(R.id.fan_text);
                mRtsCheckbox = (CheckBox) mRtsLayout.findViewById(R.id.rts_checkbox);
                mRtsHeatImage = (ImageView) mRtsLayout.findViewById(R.id.rts_heat_image);
                mRtsHeatText = (TextView) mRtsLayout.findViewById(R.id.rts_heat_text);
                mRtsCoolImage = (ImageView) mRtsLayout.findViewById(R.id.rts_cool_image);
                mRtsCoolText = (TextView) mRtsLayout.findViewById(R.id.rts_cool_text);
            }
        }
    }

    /**
     * Base for card adapters that show one row of state buttons per selected device. Subclasses
     * supply the helper with button states, backgrounds and colors, the filtered device list, and
     * how a button maps onto the action.
     */
    public abstract class ScenesEditDeviceAdapter extends RecyclerView.Adapter<ScenesViewHolder>
    {
        protected ScenesEditDeviceAdapterHelper mmHelper;

        /**
         * getAdapterHelper and initAdapter run here, before any subclass field initializers, so
         * they may use fragment fields and subclass fields without initializers only. The helper
         * must exist before initAdapter or any bind uses it.
         */
        public ScenesEditDeviceAdapter()
        {
            mmHelper = getAdapterHelper();
            initAdapter();
            this.notifyDataSetChanged();
        }

        abstract public ScenesEditDeviceAdapterHelper getAdapterHelper();

        abstract protected void updateAction(int buttonIndex, ScenesViewHolder holder, int itemPosition);

        abstract protected boolean desiredStateEqualsCurrentState(int buttonIndex, int itemPosition);

        abstract public void initAdapter();

        abstract public ScenesViewHolder createViewHolder(LinearLayout itemLayout);

        abstract public void onBindScenesViewHolder(ScenesViewHolder holder, int position);

        abstract public int getCount();

        @Override
        public ScenesViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Every card starts from the shared scenes_card_stub layout, which subclasses wrap in
            // their own holder type.
            LinearLayout cardStubLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.scenes_card_stub, parent, false);
            return createViewHolder(cardStubLayout);
        }

        @Override
        public void onBindViewHolder(ScenesViewHolder holder, int position)
        {
            onBindScenesViewHolder(holder, position);
        }

        @Override
        public int getItemCount()
        {
            return getCount();
        }

        protected boolean hasHeader()
        {
            return true;
        }

        /**
         * Resets all buttons, shows or hides the header, highlights the first button whose state
         * equals the action's current one, or none if nothing matches, and wires each button. A
         * tap on the matching button does nothing; otherwise the buttons are restyled before
         * updateAction stores the new state, an order the subclass selectButtonAtIndex overrides
         * rely on.
         */
        protected void initCard(final ScenesViewHolder holder, final String deviceName, final int itemPosition)
        {
            clearRecycledViewUI(holder);

            if (hasHeader())
            {
                holder.mmDeviceName.setText(deviceName);
            }
            else
            {
                holder.mmHeader.setVisibility(View.GONE);
            }

            int[] buttonEventTypes = mmHelper.getButtonDeviceStates();


            // Detect and select current device state
            for (int i = 0 ; i < buttonEventTypes.length ; i++)
            {
                if (desiredStateEqualsCurrentState(i, itemPosition))
                {
                    selectButtonAtIndex(i, holder, itemPosition);
                    break;
                }
            }

            // Listeners are replaced on every bind and capture this bind's position.
            for (int i = 0 ; i < holder.mmButtons.length ; i++)
            {
                final int buttonIndex = i;
                holder.mmButtons[i].setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!desiredStateEqualsCurrentState(buttonIndex, itemPosition))
                        {
                            selectButtonAtIndex(buttonIndex, holder, itemPosition);
                            updateAction(buttonIndex, holder, itemPosition);
                        }
                    }
                });
            }
        }

        /**
         * Paints every button in its off look. The helper's background and color arrays are
         * indexed by button, so they need at least as many entries as holder.mmButtons; button
         * texts are optional.
         */
        protected void clearRecycledViewUI(ScenesViewHolder holder)
        {
            int[] buttonBackgroundOffResources = mmHelper.getButtonBackgroundOffResourceIds();
            int[] buttonColors = mmHelper.getButtonColors();

            for (int i = 0 ; i < holder.mmButtons.length ; i++)
            {
                View button = holder.mmButtons[i];
                ImageView glyph = holder.mmButtonGlyphs[i];
                TextView view = null;
                // Holders without button texts skip the text coloring.
                if (holder.mmButtonTexts != null && holder.mmButtonTexts.length > 0)
                {
                    view = holder.mmButtonTexts[i];
                }

                button.setBackgroundResource(buttonBackgroundOffResources[i]);
                setGlyphTintColor(glyph, getResources().getColor(buttonColors[i]));
                if (view != null)
                {
                    view.setTextColor(getResources().getColor(buttonColors[i]));
                }
            }
        }

        /**
         * Highlights one button with its on background and white glyph and text, painting the
         * others off; an index outside the button range leaves all of them off. itemPosition is
         * not used here but is passed on for overrides.
         */
        protected void selectButtonAtIndex(int buttonIndex, ScenesViewHolder holder, int itemPosition)
        {
            int[] buttonBackgroundOnResources = mmHelper.getButtonBackgroundOnResourceIds();
            int[] buttonBackgroundOffResources = mmHelper.getButtonBackgroundOffResourceIds();
            int[] buttonColors = mmHelper.getButtonColors();

            for (int i = 0 ; i < holder.mmButtons.length ; i++)
            {
                View button = holder.mmButtons[i];
                ImageView glyph = holder.mmButtonGlyphs[i];
                TextView text = null;
                if (holder.mmButtonTexts != null && holder.mmButtonTexts.length > 0)
                {
                    text = holder.mmButtonTexts[i];
                }

                if (i == buttonIndex)
                {
                    button.setBackgroundResource(buttonBackgroundOnResources[i]);
                    setGlyphTintColor(glyph, getResources().getColor(R.color.white));
                    if (text != null)
                    {
                        text.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                else
                {
                    button.setBackgroundResource(buttonBackgroundOffResources[i]);
                    setGlyphTintColor(glyph, getResources().getColor(buttonColors[i]));
                    if (text != null)
                    {
                        text.setTextColor(getResources().getColor(buttonColors[i]));
                    }
                }
            }
        }

    }
}
