/*
 * Lets the user choose a scene (action set) that a new home-screen widget will run for one
 * customer. newInstance stores the customer id, unit description and widget id as arguments, and
 * onCreateView reads them back. onStart registers the fragment as a ModelDelegate on the
 * application and calls doRefresh. doRefresh either queues an ActionSetsRequest, or shows a toast
 * and finishes the host activity as cancelled. Replies arrive in handleUpdate, which hides the
 * loading bar and posts doHandleUpdate to the UI thread, where setActions fills the list. Tapping
 * a scene logs analytics, saves and redraws the widget through WidgetManager, and finishes the
 * host with RESULT_OK.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.feature.widgets.permissions.ManageWidgetsPermissionsChecker;
import com.lorvirio.alarmmobile.android.manager.WidgetManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.SceneDraggableViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.ActionSetsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.util.ArrayList;
import java.util.List;

public class WidgetSceneFragment extends Fragment implements ModelDelegate {

    /**
     * AppWidgetManager.INVALID_APPWIDGET_ID is 0. So if no arguments are supplied, this default
     * makes onCreateView finish the host as cancelled.
     */
    private int mAppWidgetId = 0;
    private int mCustomerId;
    /**
     * A scene list read from saved state under "ACTIONS_LIST". setActions uses it once, in place
     * of the next response's data, and then clears it.
     */
    private ArrayList<ActionSet> mSavedList;
    private String mUnitDescription;
    
    /**
     * Created on the first action-set response and reused for every later one.
     */
    private ScenesDraggableAdapter mAdapter;
    
    private AlarmRecyclerView mRecyclerView;
    
    /**
     * The argument keys used here must match the ones init reads.
     */
    public static WidgetSceneFragment newInstance(int customerId, String unitDescription, int widgetId) {
        Bundle args = new Bundle();
        args.putInt("WIDGET_CUSTOMER_ID", customerId);
        args.putString("WIDGET_UNIT_DESCRIPTION", unitDescription);
        args.putInt("WIDGET_ID", widgetId);
        WidgetSceneFragment frag = new WidgetSceneFragment();
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        init(getArguments());
        
        // An invalid widget id finishes the host with RESULT_CANCELED and the widget id extra.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finishWidgetActivity(false);
        }
        
        View view = inflater.inflate(R.layout.action_sets_scrollable_content, container, false);
        SwipeRefreshLayout swipeRefreshLayout =
                (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(false);
        
        initRecyclerView(view);
        
        if (savedInstanceState != null) {
            // Unchecked cast of the saved value. If the key is absent, mSavedList becomes null and
            // the next response is copied as normal.
            mSavedList = (ArrayList<ActionSet>)savedInstanceState.get("ACTIONS_LIST");
        }
        
        // The loading bar stays visible until handleUpdate receives a relevant update.
        getWidgetConfigureActivity().showLoadingProgressBar();
        return view;
    }
    
    private void init(Bundle args) {
        // With null arguments, the fields keep their defaults: widget id 0, customer id 0,
        // description null.
        if (args != null) {
            mAppWidgetId = args.getInt("WIDGET_ID");
            mCustomerId = args.getInt("WIDGET_CUSTOMER_ID");
            mUnitDescription = args.getString("WIDGET_UNIT_DESCRIPTION");
        }
    }
    
    private void initRecyclerView(View parent) {
        mRecyclerView = (AlarmRecyclerView)parent.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Registers on every start. Unregistering happens only in onDestroy.
        addModelDelegate(this);
        
        // doRefresh also checks permissions, and it may finish the activity instead of requesting
        // anything.
        doRefresh();
    }
    
    @Override
    public void onDestroy() {
        removeModelDelegate(this);
        super.onDestroy();
    }

    @Override
    public void handlePollingStarted(Bundle extraData) {
        // We don't care about polling messages.
    }

    /**
     * Handles an update from the {@link RequestProcessor}.
     * 
     * @param response
     *            The response returned by the processor.
     * @param extraData
     *            The bundle of data passed to the {@link RequestProcessor} by the request.
     * @param <T>
     *            A subclass of {@link BaseResponse} identifying the type of response.
     */
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // Other response types are ignored.
        if (response instanceof GetActionSetsResponse) {
            setActions((GetActionSetsResponse)response);
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extraData) {
        // We don't care about polling messages.
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraData) {
        // We don't care about polling messages.
    }

    @Override
    public void doRequestFinished(Bundle extraData) {
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Handling of a missing connection is left entirely to the host activity.
        getWidgetConfigureActivity().handleNoConnection(request);
    }

    public void addModelDelegate(ModelDelegate delegate)
    {
        getApplicationInstance().addModelDelegate(delegate);
    }

    public void removeModelDelegate(ModelDelegate delegate)
    {
        getApplicationInstance().removeModelDelegate(delegate);
    }
    
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only ActionSetsRequest replies are accepted. A null requestClass would throw
        // NullPointerException.
        return requestClass.equals(ActionSetsRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(final T response, final Bundle extraData) {
        // The bar is hidden right away, before the UI-thread post, for every relevant update,
        // including responses that doHandleUpdate later ignores.
        getWidgetConfigureActivity().hideLoadingProgressBar();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doHandleUpdate(response, extraData);
            }
        });
    }

    /**
     * Runs a Runnable on the UI thread if the fragment is attached to an activity; otherwise
     * the action is dropped.
     */
    public void runOnUiThread(Runnable action)
    {
        // getActivity() is null once the fragment is detached, and the runnable is then dropped.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(action);
        }
    }

    /**
     * Sets the action sets.
     * 
     * @param response
     *            The {@link GetActionSetsResponse}.
     */
    private void setActions(GetActionSetsResponse response) {

        // A null response leaves the current list untouched.
        if (response != null) {

            ArrayList<ActionSet> scenesList = response.getActionSets();

            // Skip creating a new list if we're re-creating from a restored instance.
            ArrayList<ActionSet> copiedScenesList;

            // Normally the response's sets are copied into a new list. If a saved list exists,
            // that list is shown instead and then cleared. For example, after a restore with 3
            // saved sets, the first response shows those 3, and the next response shows its own
            // sets.
            if (mSavedList == null) {
                copiedScenesList = new ArrayList<ActionSet>();
                for (ActionSet action : scenesList) {
                    copiedScenesList.add(action);
                }
            } else {
                copiedScenesList = mSavedList;
                mSavedList = null;
            }
            
            // The first call creates and attaches the adapter. Later calls replace its items,
            // notify it, and ask the view to refresh.
            if (mAdapter == null) {
                mAdapter = new ScenesDraggableAdapter(copiedScenesList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setAdapterItems(copiedScenesList);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshData();
            }
        }
    }

    private void sceneSelected(ActionSet item) {
        
        // Logs the scene type together with a fixed source label and action name.
        ADCAnalyticsUtilsActions.logSceneAnalytics(item
                        .getActionSetType(), "Android Widget", "Add Scene");
        // The widget is stored and redrawn before the activity finishes with RESULT_OK.
        inflateNewWidget(item);
        finishWidgetActivity(true);
    }

    private void inflateNewWidget(ActionSet item) {

        WidgetManager manager = new WidgetManager(getContext());
        // Saves the chosen scene's id, type, colour, image and name, plus the customer and unit
        // description, under this widget id.
        manager.addWidget(mAppWidgetId,
                mCustomerId,
                item.getActionSetId(),
                item.getActionSetType(),
                item.getActionSetImageColor(),
                item.getActionSetImage(),
                item.getActionSetName(),
                mUnitDescription);
        // Redraws only the widget being configured.
        manager.refreshWidgets(new int[] { mAppWidgetId });
    }
    
    private void finishWidgetActivity(boolean successful) {
        Intent resultValue = new Intent();
        // The widget host expects the widget id in the configuration result. For RESULT_CANCELED,
        // the platform does not place the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // getActivity() must be non-null here, or this call throws NullPointerException.
        getActivity().setResult((successful) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    resultValue);
        
        getActivity().finish();
    }

    @Override
    public void onPause() {
        // mRecyclerView is null if onPause runs before the view has been created.
        if (mRecyclerView != null)
        {
            mRecyclerView.onPause();
        }
        
        super.onPause();
    }
    
    public void doRefresh() {
        if (shouldRequestScenes()) {
            requestScenesList();
        } else {
            // Without permission, a toast names the unit description, then the activity finishes
            // as cancelled.
            Toast.makeText(getActivity(), getNoPermissionString(mUnitDescription), Toast.LENGTH_LONG).show();
            finishWidgetActivity(false);
        }
    }
    
    private void requestScenesList() {
        ActionSetsRequest actionSetsRequest = new ActionSetsRequest(mCustomerId);
        actionSetsRequest.setListener(new BaseModelRequestListener<>(actionSetsRequest,
                getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(actionSetsRequest);
    }

    private String getNoPermissionString(String loginName) {
        return String.format(getString(R.string.no_scenes_permission), loginName);
    }
    
    /**
     * Determines whether scenes should be requested for the selected customer.
     *
     * @return True if the customer may manage widgets and execute scenes, false otherwise.
     */
    private boolean shouldRequestScenes() {
        // Customer id 1 always gives false. Every other id needs both checkers to pass on that
        // customer's permissions manager, which is fetched separately for each check. For example,
        // id 5 with both checks passing returns true.
        return mCustomerId != 1
                && new ManageWidgetsPermissionsChecker().hasSufficientPermissions(
                getWidgetConfigureActivity().getPermissionsManagerForCustomerId(mCustomerId)) && new ExecuteActionSetPermissionsChecker().hasSufficientPermissions(
                        getWidgetConfigureActivity().getPermissionsManagerForCustomerId(mCustomerId));
    }

    private AlarmMobile getApplicationInstance() {
        return AlarmMobile.getApplicationInstance();
    }
    
    private WidgetConfigureActivity getWidgetConfigureActivity() {
        return (WidgetConfigureActivity)getActivity();
    }

    public class ScenesDraggableAdapter extends
            AlarmDraggableItemAdapter<SceneDraggableViewHolder, ActionSet> {
        
        public ScenesDraggableAdapter(List<ActionSet> items) {
            super(items);
        }
        
        @Override
        public SceneDraggableViewHolder createViewHolder(ViewGroup parent, int viewType,
                LayoutInflater layoutInflater) {
            SceneDraggableViewHolder vh =
                    new SceneDraggableViewHolder(layoutInflater.inflate(R.layout.action_sets_action_item,
                            parent,
                            false));
            return vh;
        }

        @Override
        public void onBindViewHolder(final SceneDraggableViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final ActionSet item = mProvider.getDataItem(position);
            holder.mSceneName.setText(item.getActionSetName());
            // Converts the set's image name into a drawable resource through
            // GlyphConstantsConverter.
            holder.mSceneIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(item
                    .getActionSetImage()));
            BrandingUtils.setImageViewTint(holder.mSceneIcon,
                    Color.parseColor(item.getActionSetImageColor()));
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the set bound at this position, so a tap chooses that
                    // set and ends the configuration.
                    sceneSelected(item);
                }
            });
        }
    }

}
