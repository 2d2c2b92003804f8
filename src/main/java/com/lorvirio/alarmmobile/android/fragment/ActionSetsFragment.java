/*
 * Shows the customer's action sets as a draggable list whose tiles open a detail screen, and lets
 * users with write access add sets and reorder them. Data comes from a cached response on start
 * and from queued requests whose responses arrive through the update handler; both paths go
 * through one method that fills or refreshes the adapter. A reorder flag ties the menu, the list
 * and the refresh paths together: while it is set, incoming lists are ignored so the user's order
 * is not overwritten. Executing a scene elsewhere returns its id here; that id suppresses
 * refreshes until its row has pulsed once.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.zwavescenes.permission.ZWaveScenesPermissionChecker;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ActionSetsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReorderActionSetsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays action sets with an action triggered when a tile is pressed.
 */
public class ActionSetsFragment extends AlarmFragment {
    /**
     * List restored from saved state; setActions uses it once in place of the response's list and
     * then clears it.
     */
    private ArrayList<ActionSet> mSavedList;
    private ArrayList<ActionSet> mNewCardsList;
    private ScenesDraggableAdapter mAdapter;
    private AlarmRecyclerView mRecyclerView;
    private LinearLayout mConfigureRemotesRow;
    private ImageView mConfigureRemotesDivider;
    /**
     * Id of a scene just executed, read from fragment results; 0 means none. While non-zero,
     * doRefresh queues no request, and the row with this id pulses once when bound.
     */
    private long mExecutedSceneId;

    private FloatingActionButton mFab;
    private Menu mMenu;
    /**
     * True while the list is in drag mode; saved across recreation and checked before any incoming
     * list may replace the current order.
     */
    private boolean mDoingReorder;
    private MenuItem mDoneButton;
    private MenuItem mReorderButton;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.action_sets_scrollable_content, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        mRecyclerView = (AlarmRecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
        mFab = (FloatingActionButton) rootView.findViewById(R.id.fabButton);

        mConfigureRemotesRow = (LinearLayout) rootView.findViewById(R.id.configure_remotes_row);
        mConfigureRemotesDivider = (ImageView) rootView.findViewById(R.id.configure_remotes_divider);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ADCAnalyticsUtilsActions.feature("Scenes", "Feature Screen", "Add Scene");
                ActionSetsFragment.this.startNewFragment(CreateActionSetFragment.newInstance(ActionsUtils.createNewActionSet()), true);
            }
        });

        // Only present after recreation; restores the user's unsaved order and whether drag mode
        // was on.
        if(savedInstanceState != null){
            mSavedList = (ArrayList<ActionSet>) savedInstanceState.get("ACTIONS_LIST");
            mDoingReorder = savedInstanceState.getBoolean("EXTRA_DOING_REORDER", false);
        }

        // getLong returns 0 when the key is absent, which leaves no executed scene pending.
        Bundle extras = getFragmentResults();
        if(extras != null){
            mExecutedSceneId = extras.getLong("RUN_SCENE");
        }

        // Must run after the remotes row and divider are looked up, since it sets their visibility
        // directly.
        showHideConfigureRemotes();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // No adapter means no list has been shown yet, so nothing is saved and the next load uses
        // the response's list.
        if (mAdapter != null) {
            outState.putSerializable("ACTIONS_LIST", mAdapter.getAdapterItems());
        }

        outState.putBoolean("EXTRA_DOING_REORDER", mDoingReorder);
    }

    @Override
    public void onStart() {
        super.onStart();

        GetActionSetsResponse actionSetsResponse = getCachedResponse(GetActionSetsResponse.class);
        // The cached list is applied unless a reorder is in progress on an existing adapter. After
        // recreation the adapter is null, so the cache is applied even mid-reorder, and setActions
        // then substitutes the saved order.
        if (actionSetsResponse != null && (!mDoingReorder || mAdapter == null)) {
            setActions(actionSetsResponse);
        }

        // Runs even after a cached list was shown, so the screen is refreshed from the server;
        // doRefresh itself skips the request while a scene id is pending.
        doRefresh();
    }

    private void showHideConfigureRemotes(){

        ZWaveScenesPermissionChecker zWSChecker = new ZWaveScenesPermissionChecker();

        // With read access to remotes the row opens a web view for scene configuration; without
        // it, the row and its divider are removed from layout.
        if(zWSChecker.hasSufficientPermissions(getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager())){

            mConfigureRemotesRow.setVisibility(View.VISIBLE);
            mConfigureRemotesDivider.setVisibility(View.VISIBLE);

            mConfigureRemotesRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmberWebViewFragment webViewFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.ZWAVE_SCENE, R.string.menu_remotes, true);
                    ActionSetsFragment.this.startNewFragment(webViewFragment, true);
                }
            });
        }
        else{
            mConfigureRemotesRow.setVisibility(View.GONE);
            mConfigureRemotesDivider.setVisibility(View.GONE);
        }
    }

    private void setActions(GetActionSetsResponse actionSetsResponse) {
        if (actionSetsResponse != null) {
            // The add button is only ever made visible here; nothing in this method hides it when
            // write access is missing.
            if (hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS)) {
                mFab.setVisibility(View.VISIBLE);
            }

            ArrayList<ActionSet> actionsResponseList = actionSetsResponse.getActionSets();

            // A saved list takes precedence exactly once. For example, after rotation mid-reorder
            // the saved order [7, 5] is shown instead of the server's [5, 7], and clearing
            // mSavedList lets later responses through.
            if (mSavedList == null) {
                mNewCardsList = new ArrayList<>();

                // Copies the elements into a new list, so reordering the adapter's list leaves the
                // response's own list in its original order for later comparison.
                for (ActionSet action : actionsResponseList) {
                    mNewCardsList.add(action);
                }
            } else {
                mNewCardsList = mSavedList;
                mSavedList = null;
            }

            // The first load creates and attaches the adapter; later loads swap its items and
            // notify both the adapter and the recycler view.
            if (mAdapter == null) {
                mAdapter = new ScenesDraggableAdapter(mNewCardsList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setAdapterItems(mNewCardsList);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshData();
            }

            // Ends the pull-to-refresh spinner once data is shown.
            clearRefreshing();
        }
    }

    @Override
    public void onPause() {
        if(mRecyclerView != null) {
            mRecyclerView.onPause();
        }

        // Clears any pending scene so the next refresh after resuming loads the list again.
        mExecutedSceneId = 0;

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if(mRecyclerView != null) {
            mRecyclerView.onDestroyView();
            // Both references are dropped so that onStart after the view is recreated builds a new
            // adapter on the new recycler view.
            mRecyclerView = null;
        }

        if (mAdapter != null) {
            mAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void doRefresh() {
        int selectedCustomerId = getSelectedCustomerId();

        // No customer found, don't make the requests.
        if (selectedCustomerId == -1) {
            return;
        }

        // While an executed scene is waiting to pulse, no list request is sent; the bind step
        // resets the id to 0 after the pulse.
        if(mExecutedSceneId == 0){
            ActionSetsRequest actionsSetRequest = new ActionSetsRequest(selectedCustomerId);

            BaseModelRequestListener<GetActionSetsResponse> actionSetsResponseBaseModelRequestListener
                    = new BaseModelRequestListener<>(actionsSetRequest, AlarmMobile.getApplicationInstance());

            actionsSetRequest.setListener(actionSetsResponseBaseModelRequestListener);

            getApplicationInstance().getRequestProcessor().queueRequest(actionsSetRequest);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Responses to both the list request and the reorder request count as relevant, but
        // doHandleUpdate only acts on list responses.
        return requestClassName.equals(ActionSetsRequest.class.getCanonicalName())
                || requestClassName.equals(ReorderActionSetsRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T model, Bundle requestExtras) {
        // Lists arriving during drag mode are dropped so the user's unsaved order stays on screen.
        if (model instanceof GetActionSetsResponse && !mDoingReorder) {
            GetActionSetsResponse getActionSetsResponse = (GetActionSetsResponse) model;
            setActions(getActionSetsResponse);
        }
    }

    private void toggleReorderIconShowDoneTextInMenu(boolean showDoneAsText) {
        mDoneButton.setVisible(showDoneAsText);
        mReorderButton.setVisible(!showDoneAsText);
    }

    @Override
    public boolean showHistory() {
        // History is offered only to users who cannot create or change action sets.
        return !hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The reorder icon is tied to the create/change permission; pressing it starts drag mode.
        mReorderButton = initializeMenuGlyphButton(menu, 1, R.string.scenes_reorder, R.string.scenes_reorder, R.drawable.icn_sort,
                PermissionEnum.CREATE_CHANGE_ACTIONS, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ADCAnalyticsUtilsActions.feature("Scenes", "Edit Scene Screen", "Reorder Scene");
                        beginSceneReorder();
                    }
                });

        mDoneButton = addStringMenuItem(menu, 2, R.string.tutorial_done);

        // The done listener, the menu reference and the reorder state are set up only with write
        // access; otherwise both buttons are hidden.
        if (hasWritePermission(PermissionEnum.CREATE_CHANGE_ACTIONS)) {
            mDoneButton.getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Drag mode is switched off before the comparison, and the order in the
                        // adapter at that moment is what gets sent.
                        setDraggable(false);
                        toggleReorderIconShowDoneTextInMenu(false);
                        mFab.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setEnabled(true);

                        if(shouldSendReorderRequest()){
                            sendReorderActionsRequest();
                        }
                    }
                }
            );

            mMenu = menu;

            // Re-enters drag mode when it was active before recreation, but only if an adapter
            // exists to make draggable; otherwise the flag is cleared so the two stay consistent.
            if (mDoingReorder && mAdapter != null) {
                // If on first load the table could be reordering
                beginSceneReorder();
            } else {
                mDoingReorder = false;
                toggleReorderIconShowDoneTextInMenu(false);
            }
        } else {
            //Remove the reorder icon from the menu
            mReorderButton.setVisible(false);
            mDoneButton.setVisible(false);
        }
    }

    private void beginSceneReorder() {
        setDraggable(true);
        toggleReorderIconShowDoneTextInMenu(true);
        mFab.setVisibility(View.GONE);
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Decides whether the displayed order differs from the cached server order. It returns true
     * when there is no cache or when the sizes differ; with equal sizes it compares ids position
     * by position. For example, cache [5, 7] against adapter [7, 5] differs at index 0 and returns
     * true, while identical orders fall through to false.
     */
    private boolean shouldSendReorderRequest(){
        boolean shouldSendRequest = true;
        GetActionSetsResponse cachedResponse = getCachedResponse(GetActionSetsResponse.class);

        //Cache has no actions to reorder
        if (cachedResponse == null) {
            shouldSendRequest = true;
        }
        //If lists same size then check whether update necessary
        else if (cachedResponse.getActionSets().size() == mAdapter.getItemCount()) {
            //If not all the same position then make the server request
            for (int actionIndex = 0; actionIndex < cachedResponse.getActionSets().size(); actionIndex++) {
                ActionSet cachedAction = cachedResponse.getActionSets().get(actionIndex);
                ActionSet currentAction = mAdapter.getAdapterItems().get(actionIndex);

                if (cachedAction.getActionSetId() != currentAction.getActionSetId()) {
                    return true;
                }
            }
            shouldSendRequest = false;
        }

        return shouldSendRequest;
    }

    private void sendReorderActionsRequest() {
        // Collects the ids in displayed order; this sequence is the new order sent to the server.
        ArrayList<Long> actionsIDList = new ArrayList<>();
        ArrayList<ActionSet> currentActionList = mAdapter.getAdapterItems();

        for(ActionSet action : currentActionList){
            actionsIDList.add(action.getActionSetId());
        }

        ReorderActionSetsRequest reorderRequest =
                new ReorderActionSetsRequest(getSelectedCustomerId(), actionsIDList);

        reorderRequest.setListener(new BaseModelRequestListener<>(reorderRequest, AlarmMobile.getApplicationInstance()));

        getApplicationInstance().getRequestProcessor().queueRequest(reorderRequest);
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.action_set_title);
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
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    /**
     * Sets draggable state for all changes
     * @param canDrag   True to change the state to draggable
     */
    private void setDraggable(boolean canDrag) {
        // The flag is set before the adapter and view change, so a response handled afterwards
        // already sees the new mode.
        mDoingReorder = canDrag;
        // Requires both the adapter and the recycler view to exist; callers reach it only after a
        // list has been shown or after checking the adapter.
        mAdapter.setShowHideDragHandle(canDrag);
        mRecyclerView.setDraggable(canDrag);
    }

    /**
     * Viewholder used for {@link ScenesDraggableAdapter}
     */
    public class SceneDraggableViewHolder extends AlarmBaseDraggableItemViewHolder {
        public ImageView mSceneIcon;
        public TextView mSceneName;

        /**
         * Binds the icon and name views once per holder so onBindViewHolder can reuse them.
         */
        public SceneDraggableViewHolder(View itemView) {
            super(itemView);

            mSceneIcon = (ImageView) itemView.findViewById(R.id.scene_image);
            mSceneName = (TextView) itemView.findViewById(R.id.scene_name);
        }

        @Override
        protected int getContainerResourceId() {
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId() {
            return R.id.drag_handle;
        }
    }

    /**
     * The adapter used for the Scenes screen
     */
    public class ScenesDraggableAdapter extends AlarmDraggableItemAdapter<SceneDraggableViewHolder, ActionSet> {
        public ScenesDraggableAdapter(List<ActionSet> list) {
            super(list);
        }

        @Override
        public SceneDraggableViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            View view =  inflater.inflate(R.layout.action_sets_action_item, parent, false);
            return new SceneDraggableViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SceneDraggableViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // Kept final so the click listener opens the action set bound at this position.
            final ActionSet item = mProvider.getDataItem(position);
            holder.mSceneName.setText(item.getActionSetName());

            // The set's image name is turned into a glyph resource, and its color string tints the
            // icon; Color.parseColor throws IllegalArgumentException for a string it does not
            // recognise.
            holder.mSceneIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(item.getActionSetImage()));

            BrandingUtils.setImageViewTint(holder.mSceneIcon, Color.parseColor(item.getActionSetImageColor()));

            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped action set is passed as a parcelable argument to the detail
                    // fragment.
                    AlarmFragment fragmentToLaunch = new SingleActionSetFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("EXTRA_ACTION_SET", item);
                    fragmentToLaunch.setArguments(args);
                    ActionSetsFragment.this.startNewFragment(fragmentToLaunch, true);
                }
            });

            // Only the row matching the executed scene pulses. Hiding the progress indicator,
            // clearing the fragment results and resetting the id make the pulse happen once and
            // allow doRefresh to queue requests again.
            if (mExecutedSceneId == item.getActionSetId()) {
                ProgressPulseAnimation progressPulseAnimation = new ProgressPulseAnimation(holder.mSceneIcon, holder.mSceneName, true, false);
                progressPulseAnimation.startForXSeconds(0.06F);

                showProgressIndicator(false);
                clearFragmentResults();
                mExecutedSceneId = 0;
            }
        }
    }
}
