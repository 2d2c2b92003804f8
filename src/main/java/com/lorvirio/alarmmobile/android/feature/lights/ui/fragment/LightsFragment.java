/*
 * Shows one level of the lights hierarchy: light group rows followed by light, shade or keypad
 * button rows, taken from the lights list response. The level comes from the group-id path in the
 * fragment arguments. No path means the top-level feature screen; otherwise the last id names the
 * group shown, and tapping a group row opens a new instance with the path extended. onStart draws
 * from the cached list and may request a refresh. List responses that arrive through
 * doHandleUpdate rebuild both item lists and the scroll content, and the first id of the path
 * decides which row type is used.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.LightColorOptionsFragment;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.wrapper.KeypadButtonViewItem;
import com.lorvirio.alarmmobile.android.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.view.wrapper.ShadeViewItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.util.ArrayList;

public class LightsFragment extends AlarmFragment {
    /**
     * Rows for the lights of the current group; the list may start with a synthetic "All" row.
     */
    private ArrayList<LightViewItem> mLightViewItems;
    private ArrayList<LightGroupViewItem> mLightGroupViewItems;
    /**
     * Group path from the arguments; null or empty means top level, and the last entry is the
     * group shown.
     */
    private ArrayList<Integer> mGroupIds;
    private LinearLayout mScrollableContent;
    private TextView mNoLightsText;
    private SwipeRefreshLayout mSwipeRefreshView;
    /**
     * Group name used as the title whenever a group path is present.
     */
    private String mGroupTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.lights_main_group_chooser, container, false);
        mNoLightsText = (TextView) view.findViewById(R.id.no_lights_found_text);
        mSwipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.lights_swipe_refresh_view);

        // The scroll view is inflated without being attached, then added to the refresh layout by
        // hand as its child.
        ScrollView scrollableContentContainer = (ScrollView) inflater.inflate(R.layout.lights_fragment_scrollable_content, mSwipeRefreshView, false);
        mScrollableContent = (LinearLayout) scrollableContentContainer.findViewById(R.id.lights_scrollable_content);

        mSwipeRefreshView.addView(scrollableContentContainer);

        mLightGroupViewItems = new ArrayList<>();
        mLightViewItems = new ArrayList<>();

        // Arguments come from newLightsFragment; without them the fragment stays at the top level.
        Bundle args = getArguments();
        if (args != null) {
            mGroupIds = args.getIntegerArrayList("EXTRA_GROUP_IDS");
            mGroupTitle = args.getString("EXTRA_GROUP_TITLE");
        }

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        boolean shouldRefresh = false;

        // With a cached list the screen is drawn at once, and a refresh is requested only at the
        // top level, so nested levels reuse the cache. Without a cache, a refresh happens only
        // when shouldRefreshCachedResponse allows it, and nothing is drawn until a response
        // arrives.
        GetLightsListResponse response = getCachedResponse(GetLightsListResponse.class);

        if (response != null) {
            // LightManager holds the item that was set when a color button was tapped; it is
            // cleared whenever the cached list is shown again.
            if (LightManager.getInstance().getLightItem() != null) {
                LightManager.clear();
            }

            if (isGroupIdsNullOrEmpty()) {
                shouldRefresh = true;
            }
            setLightsAndLightGroups(response);
        }
        else if (shouldRefreshCachedResponse(GetLightsListResponse.class)) {
            shouldRefresh = true;
        }

        if (shouldRefresh) {
            doRefresh();
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new LightsPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getMenuTitleResource() {
        // Uses the same Lutron write-permission test as isZWaveOnlyCustomer to pick the menu
        // title.
        if (hasWritePermission(PermissionEnum.LUTRON_INTEGRATION)) {
            return R.string.menu_lights_lutron;
        } else {
            return R.string.menu_lights;
        }
    }

    @Override
    public String getTitleString() {
        Resources r = getResources();

        // The top level shows a title that depends on permissions; nested levels show the group
        // name passed in the arguments.
        if (isGroupIdsNullOrEmpty()) {
            return isZWaveOnlyCustomer() ? r.getString(R.string.menu_lights) : r.getString(R.string.menu_lights_lutron);
        } else {
            return this.mGroupTitle;
        }
    }

    @Override
    public boolean showBackArrow() {
        return !isGroupIdsNullOrEmpty();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        int customerId = getSelectedCustomerId();

        // -1 means no customer is selected, so no request is queued; the list response is later
        // handled in doHandleUpdate.
        if (customerId != -1) {
            LightsListRequest request = new LightsListRequest(customerId);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));

            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only the list request and the dimming command request are of interest here; they are
        // compared by canonical class name.
        return requestClass.equals(LightsListRequest.class.getCanonicalName())
                || requestClass.equals(TurnLightsOnOffWithDimmingRequest.class.getCanonicalName());
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
        // Stops the refresh indicator once the retry is given up.
        clearRefreshing();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        if (response instanceof GetLightsListResponse) {
            doHandleGetLightsListResponse((GetLightsListResponse) response);
        } else if (response instanceof TurnLightsOnOffWithDimmingResponse) {
            doHandleTurnLightsOnOffWithDimmingResponse((TurnLightsOnOffWithDimmingResponse) response);
        }
    }

    private void doHandleGetLightsListResponse(GetLightsListResponse response) {
        setLightsAndLightGroups(response);
        clearRefreshing();
    }

    private void doHandleTurnLightsOnOffWithDimmingResponse(TurnLightsOnOffWithDimmingResponse response) {
        // The command response only shows a toast; the list is not reloaded, so the rows keep the
        // state they already had.
        this.showToastFromBackground(R.string.command_was_sent, false);
    }

    /**
     * Decided only by the lack of Lutron write permission; no other permission is checked.
     */
    private boolean isZWaveOnlyCustomer() {
        return !hasWritePermission(PermissionEnum.LUTRON_INTEGRATION);
    }

    /**
     * Clears any old data and adds all new LightItems and LightGroupItems.
     */
    private void setLightsAndLightGroups(GetLightsListResponse response) {
        ArrayList<LightItem> lights = response.getLightsList();
        LightGroupItem currentLightGroupItem;

        mLightViewItems.clear();
        mLightGroupViewItems.clear();

        // The current group is the feature-screen group at the top level, otherwise the group with
        // the last path id; for example, path [2, 17] shows group 17.
        if (isGroupIdsNullOrEmpty()) {
            currentLightGroupItem = response.getFeatureScreenLightGroupItem();
        } else {
            int currentGroupId = mGroupIds.get(mGroupIds.size() - 1);

            currentLightGroupItem = response.getLightGroupItemFromId(currentGroupId);
        }

        // The no-lights message depends on the whole lights list, not on the current group.
        if (lights.size() > 0) {
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            mNoLightsText.setVisibility(View.GONE);

            // When the group is missing or has no children, the item lists stay empty and the
            // scroll content is not rebuilt.
            if (currentLightGroupItem != null) {
                ArrayList<Integer> lightIds = currentLightGroupItem.getLightIds();
                ArrayList<Integer> lightGroupIds = currentLightGroupItem.getLightGroupIds();

                if (lightIds.size() > 0 || lightGroupIds.size() > 0) {
                    // Group rows are built before light rows because newLightViewItem checks
                    // whether any group rows exist when it decides on keypad button rows.
                    ArrayList<LightGroupItem> lightGroupItems = response.getLightGroupsFromIds(lightGroupIds);

                    for (LightGroupItem lightGroupItem : lightGroupItems) {
                        mLightGroupViewItems.add(newLightGroupViewItem(lightGroupItem));
                    }

                    ArrayList<LightItem> lightItems = response.getLightsFromIds(lightIds);

                    for (LightItem lightItem : lightItems) {
                        mLightViewItems.add(newLightViewItem(lightItem));
                    }

                    // Inserted last, at index 0, because createAllLightsViewItem links itself to
                    // every light row already in the list.
                    if (currentLightGroupItem.shouldShowAllOnOff()) {
                        mLightViewItems.add(0, createAllLightsViewItem());
                    }

                    updateLightsUi();
                }
            }
        } else {
            mSwipeRefreshView.setVisibility(View.GONE);
            mNoLightsText.setVisibility((View.VISIBLE));
        }

        // Runs on every path, including an empty lights list, so the refresh indicator stops.
        clearRefreshing();
    }

    /**
     * Updates the UI covered by the lights feature.
     */
    private void updateLightsUi() {
        // The content is rebuilt from scratch: group rows first, each followed by a divider.
        mScrollableContent.removeAllViews();

        for (LightGroupViewItem lightGroupViewItem : mLightGroupViewItems) {
            mScrollableContent.addView(lightGroupViewItem.getRow());
            mScrollableContent.addView(createDivider());
        }

        for (LightViewItem lightViewItem : mLightViewItems) {
            mScrollableContent.addView(lightViewItem.getRow());

            // Keypad and pico levels without subgroups get no dividers between rows, the same
            // condition that made them keypad button rows in newLightViewItem.
            if (!(isKeypadsAndScenes() || isPicoFromGroup()) || mLightGroupViewItems.size() >= 1) {
                mScrollableContent.addView(createDivider());
            }
        }
    }

    private LightViewItem createAllLightsViewItem() {
        // Synthetic item with -1 for id, level, subtype and last command; its name comes from the
        // lights_all string.
        LightItem allLights = new LightItem();

        allLights.setLightId(-1);
        allLights.setLightName(getResources().getString(R.string.lights_all));
        allLights.setLightLevel(-1);
        allLights.setLightSubType(-1);
        allLights.setLastCommand(-1);

        LightViewItem allLightsLightViewItem = new LightViewItem(this, allLights);

        // Each existing light row gets a link to this row, and this row gets the list of rows,
        // which links them in both directions.
        for (LightViewItem lightViewItem : mLightViewItems) {
            lightViewItem.setAllLight(allLightsLightViewItem);
        }

        allLightsLightViewItem.setLights(mLightViewItems);

        return allLightsLightViewItem;
    }

    private LightGroupViewItem newLightGroupViewItem(final LightGroupItem lightGroupItem) {
        final LightGroupViewItem lightGroupViewItem = new LightGroupViewItem(this, lightGroupItem);

        lightGroupViewItem.getRow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new path starts as a copy of the current one, so this fragment's mGroupIds
                // is left unchanged.
                ArrayList<Integer> groupIds = new ArrayList<>();

                if (!isGroupIdsNullOrEmpty()) {
                    groupIds.addAll(mGroupIds);
                }


                // At the top level, Z-Wave-only customers get a leading id before the clicked
                // group: 3 for a group of type 4, otherwise 2. For example, clicking group 9 of
                // type 4 gives [3, 9], and from [3, 9] clicking group 12 gives [3, 9, 12]. A
                // customer with Lutron write permission clicking group 9 at the top level gets
                // [9].
                if (isZWaveOnlyCustomer()) {
                    if (lightGroupItem.getGroupType() == 4 && isGroupIdsNullOrEmpty()) {
                        groupIds.add(3);
                    } else if (isGroupIdsNullOrEmpty()) {
                        groupIds.add(2);
                    }
                }

                groupIds.add(lightGroupItem.getGroupId());

                startNewFragment(newLightsFragment(groupIds, lightGroupItem.getGroupName()), true);
            }
        });

        return lightGroupViewItem;
    }

    private LightViewItem newLightViewItem(final LightItem lightItem) {
        LightViewItem lightViewItem;

        // Keypad and pico groups without subgroups show their items as keypad buttons
        if ((isKeypadsAndScenes() || isPicoFromGroup()) && mLightGroupViewItems.size() < 1) {
            lightViewItem = new KeypadButtonViewItem(this, mScrollableContent, lightItem);
        } else {
            // Shade rows are chosen by a path starting with 5; all other levels get plain light
            // rows.
            if (isShades()) {
                lightViewItem = new ShadeViewItem(this, lightItem);
            } else {
                lightViewItem = new LightViewItem(this, lightItem);

                if (lightItem.supportsColorControl()) {
                    View colorButton = lightViewItem.getLayout().findViewById(R.id.light_row_light_glyph_frame);

                    // Write permission is read once, when the row is built. Without it the button
                    // is disabled, and the flag is passed on to the color screen.
                    final boolean canSendCommand = hasWritePermission(PermissionEnum.ZWAVE_LIGHTS);

                    colorButton.setEnabled(canSendCommand);
                    colorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // Stores the tapped light for LightColorOptionsFragment; onStart
                            // clears it again when the cached list is redrawn.
                            LightManager.getInstance().init(lightItem);

                            bundle.putBoolean("EXTRA_CAN_SEND_COMMAND", canSendCommand);
                            bundle.putString("EXTRA_LOCATION", "Feature Screen");

                            AlarmFragment newFragment = new LightColorOptionsFragment();
                            newFragment.setArguments(bundle);
                            startNewFragment(newFragment, true);
                        }
                    });
                }
            }
        }

        return lightViewItem;
    }

    /**
     * Returns a new instance of LightsFragment for the given group ids and group name.
     */
    private LightsFragment newLightsFragment(ArrayList<Integer> groupIds, String groupName) {
        Bundle bundle = new Bundle();

        bundle.putIntegerArrayList("EXTRA_GROUP_IDS", groupIds);
        bundle.putString("EXTRA_GROUP_TITLE", groupName);

        LightsFragment lightsFragment = new LightsFragment();
        lightsFragment.setArguments(bundle);

        return lightsFragment;
    }

    /**
     * Both a null path (no arguments) and an empty path count as the top level.
     */
    private boolean isGroupIdsNullOrEmpty() {
        return mGroupIds == null || mGroupIds.size() == 0;
    }

    private boolean isPicoFromGroup() {
        // Needs a leading id of 1 plus at least one more id, so the path [1] on its own is not a
        // pico level.
        return  !isGroupIdsNullOrEmpty() &&
                mGroupIds.get(0) == 1 && mGroupIds.size() > 1;
    }

    private boolean isKeypadsAndScenes() {
        // True for any path starting with 4, at any depth.
        return !isGroupIdsNullOrEmpty() && mGroupIds.get(0) == 4;
    }

    private boolean isShades() {
        // True for any path starting with 5, at any depth.
        return !isGroupIdsNullOrEmpty() && mGroupIds.get(0) == 5 && mGroupIds.size() > 0;
    }
}
