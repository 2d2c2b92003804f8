/*
 * Shows one action set, passed in the arguments under "EXTRA_ACTION_SET", with a title, device
 * rows, malfunction and no-device notices, and a confirm button that runs it. onStart wires the
 * button and draws the rows from the argument's action set, but only when a cached
 * GetActionSetsResponse exists, and then always refreshes. onResume closes the screen if the
 * cached response no longer lists this set's id. Running the set queues an ExecuteActionSetRequest
 * and puts the set id into the fragment results under "RUN_SCENE". The screen finishes when the
 * execute response arrives while it is resumed. Users with write permission get an edit menu item
 * that opens CreateActionSetFragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.util.HashMap;
import java.util.Map;

public class SingleActionSetFragment extends AlarmFragment {
    private ActionSet mActionSet;
    private LinearLayout mDeviceRows;
    private LinearLayout mDeviceMalfLinearLayout;
    private LinearLayout mDeviceInvalidStateRow;
    private TextView mNoDeviceText;
    private Button mConfirmBtn;
    private ScrollView mScrollView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View returnView = inflater.inflate(R.layout.action_set_item_scrollable_content, container, false);

        mScrollView = (ScrollView) returnView.findViewById(R.id.action_set_scroll_view);
        // The placeholder is inflated against the scroll view for layout params but not attached;
        // the rows, notices and no-device text below are all found inside it before it is added.
        LinearLayout actionSetPlaceholder = (LinearLayout) inflater.inflate(R.layout.action_set_item_placeholder, mScrollView, false);

        mNoDeviceText = (TextView) actionSetPlaceholder.findViewById(R.id.no_device_text);

        mConfirmBtn = (Button) returnView.findViewById(R.id.confirm_button);
        mDeviceRows = (LinearLayout) actionSetPlaceholder.findViewById(R.id.action_set_devices_rows);
        mDeviceMalfLinearLayout = (LinearLayout) actionSetPlaceholder.findViewById(R.id.device_malfunction_row);
        mDeviceInvalidStateRow = (LinearLayout) actionSetPlaceholder.findViewById(R.id.device_invalid_state_row);

        // Reset on each view creation so a missing argument bundle leaves it null rather than
        // stale.
        mActionSet = null;
        Bundle args = getArguments();

        if(args != null) {
            mActionSet = (ActionSet) args.getParcelable("EXTRA_ACTION_SET");
        }

        mScrollView.addView(actionSetPlaceholder);

        // A null or empty name falls back to the generic action set title.
        if(mActionSet != null && mActionSet.getActionSetName() != null && !mActionSet.getActionSetName().equals("")){
            setActionBarText(mActionSet.getActionSetName());
        }
        else{
            setActionBarText(getResources().getString(R.string.action_set_title));
        }

        return returnView;
    }

    @Override
    public void onStart() {
        super.onStart();

        GetActionSetsResponse response = getCachedResponse(GetActionSetsResponse.class);
        if (response != null) {
            // Without a cached response, setActionSet never runs, so the confirm button has no
            // listener and no rows are drawn.
            setActionSet(response);
        }

        //Ensure that our action set is up to date
        doRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        GetActionSetsResponse mResponse = getCachedResponse(GetActionSetsResponse.class);
        // This check reads mActionSet's id, so it relies on the argument having been supplied.
        if (mResponse != null && !mResponse.containsActionSet(mActionSet.getActionSetId())) {
            finishFragment();
        }
    }

    @Override
    public boolean showHistory() {
        // History is offered only to users who cannot create or change actions.
        return !hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }

    @Override
    public boolean hasTitle(){
        return false;
    }

    /**
     * Wire the confirm button to run the action set and show its actions
     */
    private void setActionSet(final GetActionSetsResponse response)
    {
        // The response is only checked for null. What is shown and run is always mActionSet from
        // the arguments, not the matching entry in the response.
        if(response != null && mActionSet != null) {
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Log the selected Scene to Analytics
                    ADCAnalyticsUtilsActions.logSceneAnalytics(mActionSet.getActionSetType(), "Feature Screen", "Run Scene");

                    ExecuteActionSetRequest request = new ExecuteActionSetRequest(getSelectedCustomerId(), mActionSet.getActionSetId());

                    request.setListener(new ExecuteActionSetRequestListener(request, AlarmMobile.getApplicationInstance(), "Feature Screen"));

                    getApplicationInstance().getRequestProcessor().queueRequest(request);

                    Bundle result = new Bundle();
                    // The run set's id is recorded under "RUN_SCENE" straight after queueing,
                    // before any response arrives.
                    result.putLong("RUN_SCENE", mActionSet.getActionSetId());
                    setFragmentResults(result);
                }
            });

            updateUI(mActionSet);
        }
    }

    @Override
    public void initOptionsMenu(Menu inflator, MenuInflater menuInflater){
        if (hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS)) {
            //Add the edit button to the options menu so it will be accessible from the actionbar
            View edit = addMenuItem(inflator, Menu.FIRST, R.string.edit);

            // The edit fragment is built when the menu is built and stored on the view's tag. A
            // click therefore opens the instance created from mActionSet at that moment.
            AlarmFragment createActionSetFragment = CreateActionSetFragment.newInstance(mActionSet);
            edit.setTag(createActionSetFragment);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Log the selected feature to Analytics
                    Map<String, String> sceneTypeContext = new HashMap<>();
                    sceneTypeContext.put("Scene", ADCAnalyticsUtilsActions.stringForSceneType(mActionSet.getActionSetType()));
                    ADCAnalyticsUtilsActions.feature("Scenes", "Feature Screen", "Edit Scene", sceneTypeContext);

                    // Analytics are logged even for sets that cannot be edited; those get a dialog
                    // instead of the editor.
                    if (mActionSet.isEditable()) {
                        startNewFragment((AlarmFragment) v.getTag(), true);
                    } else {
                        showGenericFragmentDialog(R.string.scene_not_editable);
                    }
                }
            });
        }
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ExecuteActionSetPermissionsChecker();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        return ExecuteActionSetRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle updateMetaData) {
        // If the execute response arrives while the screen is not resumed, it stays open.
        if (response instanceof ExecuteActionSetResponse && isResumed()) {
            finishFragment();
        }
    }

    /**
     * Update and display the action set information on this fragment
     * @param actionSet
     */
    private void updateUI(ActionSet actionSet) {
        // Rows are cleared first because onStart can call this repeatedly; without it, device rows
        // would pile up on each return to the screen.
        mDeviceRows.removeAllViews();
        initAllRows(actionSet);
    }

    /**
     * Initialize all of the device environments
     */
    private void initAllRows(ActionSet actionSet) {
        boolean showMalfunction = false;

        // The scan stops at the first malfunctioning action, since one is enough to show the
        // notice.
        for (BaseAction action : actionSet.getBaseActions()) {
            if (action.isInMalfunction()) {
                showMalfunction = true;
                break;
            }
        }

        initNoDeviceText(actionSet);

        ActionsUtils.initActions(actionSet, mDeviceRows, mDeviceInvalidStateRow, false, getActivity());

        // The malfunction row is only ever made visible here, never hidden again, so it persists
        // across later updates.
        if (showMalfunction) {
            mDeviceMalfLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initNoDeviceText(ActionSet actionSet){
        // With no actions, the no-device text appears and confirm is disabled. Neither is reversed
        // here if actions appear later.
        if (actionSet.getBaseActions().size() == 0) {
            mNoDeviceText.setVisibility(View.VISIBLE);
            mConfirmBtn.setEnabled(false);
        }
    }
}
