/*
 * Shows the device categories a user can pick from when adding actions to an action set, and opens
 * the matching editing screen for the tapped row. When the fragment starts, it either closes
 * itself, builds the list from a cached dashboard response, or queues a DashboardRequest and waits
 * for the result. That result comes back through isUpdateRelevant and doHandleUpdate. Both routes
 * end in init, which fills mDeviceTypeEnumsForActions and attaches a DeviceTypesAdapter that reads
 * the same list.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesAddAudioActionsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EditActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class ChooseDeviceForActionFragment extends AlarmFragment {

    private RecyclerView mRecyclerView;
    /**
     * Rows are shown in the order init appends to this list. It holds nothing until a dashboard
     * response has been processed.
     */
    private ArrayList<DeviceTypeEnumForActions> mDeviceTypeEnumsForActions;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View fragmentRoot = inflater.inflate(R.layout.choose_device_for_action_placeholder, container, false);

        mRecyclerView = (RecyclerView) fragmentRoot.findViewById(R.id.device_for_action_placeholder_id);

        // Starts as an empty, non-null list so the adapter's item count is 0 until init replaces
        // it.
        mDeviceTypeEnumsForActions = new ArrayList<>();

        return fragmentRoot;
    }


    @Override
    public boolean hasTitle() {
        return true;
    }


    @Override
    public int getTitleResource() {
        return R.string.action_set_select_device_type_heading;
    }


    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }


    @Override
    public void onStart() {
        super.onStart();

        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        ActionSetManager actionSetManager = ActionSetManager.getInstance();
        // If the current action set already has saved changes, the fragment finishes instead of
        // showing the list.
        if (actionSetManager.hasSavedChanges()) {
            finishFragment();
        } else if (dashboardResponse != null) {
            init(dashboardResponse);
        } else {
            int customerId = getSelectedCustomerId();
            // A customer id of -1 sends no request, so the list stays empty.
            if (customerId != -1) {
                DashboardRequest request = new DashboardRequest(customerId);
                // The response is handled through this fragment's doHandleUpdate, which
                // isUpdateRelevant limits to DashboardRequest results.
                request.setListener(new BaseModelRequestListener<>(request, AlarmMobile.getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);     
            }
        }
    }


    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new EditActionSetPermissionsChecker();
    }


    /**
     * Rebuilds the category list from scratch on every call, so a later dashboard update replaces
     * the earlier rows rather than adding to them. Each category is added only when the dashboard
     * holds at least one matching item, and the order of the checks below sets the row order.
     */
    private void init(GetDashboardResponse dashboardResponse) {

        mDeviceTypeEnumsForActions = new ArrayList<>();

        // Security needs both arming-state items and write permission for remote arming; one
        // without the other leaves the row out.
        if (dashboardResponse.getArmingStateItems().size() > 0 && hasWritePermission(PermissionEnum.REMOTE_ARMING)) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.SECURITY);
        }

        if (dashboardResponse.getLockItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.LOCKS);
        }

        if (dashboardResponse.getGarageDoorItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.GARAGE_DOOR);
        }

        // Light items only count when at least one has sub-type 2. With items of other sub-types
        // only, no LIGHTS row is added.
        boolean hasSwitchesAndDimmers = false;

        ArrayList<LightItem> lightItems = dashboardResponse.getLightItems();
        for (LightItem lightItem : lightItems) {
            if (lightItem.getLightSubType() == 2) {
                hasSwitchesAndDimmers = true;
                break;
            }
        }

        if (hasSwitchesAndDimmers) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.LIGHTS);
        }

        if (dashboardResponse.getThermostatItems().size() > 0 ) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.THERMOSTATS);
        }

        if (dashboardResponse.getWaterValveItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.WATER);
        }

        // The break adds AUDIO_ZONE at most once, for the first controller found with zones.
        // Controllers with no zones are skipped.
        for (AudioControllerItem controller : dashboardResponse.getAudioControllerItems()) {
            if(!controller.getZones().isEmpty()) {
                mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.AUDIO_ZONE);
                break;
            }
        }

        if (dashboardResponse.getReaderItems().size() > 0) {
            mDeviceTypeEnumsForActions.add(DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);
        }

        // A new layout manager and adapter are set on each call, so the view always reflects the
        // list built just above.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity()));

        mRecyclerView.setAdapter(new DeviceTypesAdapter());
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }


    public class DeviceTypesAdapter extends RecyclerView.Adapter<DeviceTypesAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView deviceGlyph;
            private TextView deviceDesc;
            private LinearLayout row;

            public ViewHolder(LinearLayout view) {
                super(view);

                deviceGlyph = (ImageView) view.findViewById(R.id.device_type_glyph);
                deviceDesc = (TextView) view.findViewById(R.id.device_name);
                row = (LinearLayout) view.findViewById(R.id.device_item_row);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choose_device_for_action_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The position indexes straight into mDeviceTypeEnumsForActions, so row n shows the
            // n-th category init added.
            final DeviceTypeEnumForActions deviceTypeEnum = mDeviceTypeEnumsForActions.get(position);

            holder.deviceGlyph.setImageResource(DeviceTypeEnumForActions.getFeatureGlyphResource(deviceTypeEnum));
            setGlyphTintColor(holder.deviceGlyph, getResources().getColor(DeviceTypeEnumForActions.getFeatureGlyphColorResource(deviceTypeEnum)));
            holder.deviceDesc.setText(DeviceTypeEnumForActions.getNameResource(deviceTypeEnum));

            // A new target fragment is built each time a row is bound. AUDIO_ZONE opens
            // ScenesAddAudioActionsFragment; every other category opens ScenesEditDeviceFragment
            // for that category.
            final AlarmFragment fragmentToLaunch;
            if (deviceTypeEnum == DeviceTypeEnumForActions.AUDIO_ZONE) {
                fragmentToLaunch = new ScenesAddAudioActionsFragment();
            } else {
                fragmentToLaunch = ScenesEditDeviceFragment.newInstance(deviceTypeEnum);
            }

            holder.row.setTag(fragmentToLaunch);
            holder.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored while the activity reports that clicks are disabled.
                    if (getAlarmActivity().getCanClick()) {
                        startNewFragment(fragmentToLaunch, true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The null check keeps the count at 0 if the list has not been created.
            return (mDeviceTypeEnumsForActions == null) ? 0 : mDeviceTypeEnumsForActions.size();
        }
    }


    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares against the canonical class name, so only DashboardRequest results reach
        // doHandleUpdate.
        return requestClass.equals(DashboardRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle originalRequestExtras) {
        // The cast relies on isUpdateRelevant having let through only dashboard responses.
        init((GetDashboardResponse) response);
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T originalRequest) {
        // With no connection, a failed dashboard request leaves the list as it is; every other
        // request type falls back to the base class handling.
        if (originalRequest instanceof DashboardRequest) {
            // a failed dashboard request is ignored here
        } else {
            super.handleNoConnection(originalRequest);
        }
    }
}
