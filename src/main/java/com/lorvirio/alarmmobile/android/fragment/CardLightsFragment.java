/*
 * Builds the dashboard lights card from the cached lights-list response. shouldRefreshCard
 * compares each newly cached response with the last one it stored, and doRefreshCard runs only
 * when they differ. doRefreshCard then resolves the dashboard group's light and group ids into
 * view items, and updateUI fills the card's row list. Each row is followed by a divider, and a
 * see-all button is added when the account has more lights and groups than the dashboard shows.
 * Lights that support color control get a glyph button that opens the color options screen,
 * enabled only with write permission for lights.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.util.ArrayList;

/**
 * Dashboard card that creates a view of the selected lights to
 * be on the dashboard.
 */

public class CardLightsFragment extends AlarmCardFragment implements ReorderableCard
{
    /**
     * The card content itself, cast to a LinearLayout; updateUI adds every row straight into it.
     */
    private LinearLayout mLightsList;
    /**
     * Found inside the content view, so updateUI's removeAllViews also detaches it; it is re-added
     * only when some lights or groups are left off the dashboard.
     */
    private TextView mSeeAllButton;

    // View items for the lights and light groups shown on the dashboard
    private ArrayList<LightGroupViewItem> mLightGroupViewItems;
    private ArrayList<LightViewItem> mLightViewItems;
    /**
     * Last cached response accepted by shouldRefreshCard. After init, only shouldRefreshCard
     * assigns it, so doRefreshCard and updateUI always render whatever that check last stored.
     */
    private GetLightsListResponse mLastResponse;

    @Override
    protected void init(View content)
    {
        // The content layout root must be a LinearLayout or this cast throws.
        mLightsList = (LinearLayout) content;
        mSeeAllButton = (TextView) content.findViewById(R.id.card_lights_see_all);
        mLightGroupViewItems = new ArrayList<>();
        mLightViewItems = new ArrayList<>();
        mLastResponse = null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new LightsPermissionsChecker();
    }

    /**
     * Returns false when nothing is cached. On the first cached response it stores it and returns
     * true. After that it returns true only when the new response is not equal to the stored one.
     */
    @Override
    protected boolean shouldRefreshCard()
    {
        boolean shouldRefresh = true;
        GetLightsListResponse newResponse = getCachedResponse(GetLightsListResponse.class);
        if (newResponse == null)
        {
            shouldRefresh = false;
        }
        else if (mLastResponse == null)
        {
            mLastResponse = newResponse;
        }
        else
        {
            // only refresh if the response has changed
            if (mLastResponse.equals(newResponse))
            {
                shouldRefresh = false;
            }
            // Stored even when equal, so the next comparison is always against the latest cached
            // copy.
            mLastResponse = newResponse;
        }
        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard()
    {
        // Null means shouldRefreshCard has not yet seen any cached data, so there is nothing to
        // render.
        if (mLastResponse != null)
        {
            // The dashboard group holds only ids, which are resolved against the full light and
            // group lists in the same response.
            LightGroupItem dashboardLightGroupItem = mLastResponse.getDashboardLightGroupItem();
            if (dashboardLightGroupItem != null)
            {
                ArrayList<LightItem> lightItems = mLastResponse.getLightsFromIds(dashboardLightGroupItem.getLightIds());
                ArrayList<LightGroupItem> lightGroupItems = mLastResponse.getLightGroupsFromIds(dashboardLightGroupItem.getLightGroupIds());

                // Hide the card if there is nothing to show
                if (lightItems.size() <= 0 && lightGroupItems.size() <= 0)
                {
                    toggleCard(false);
                }
                else
                {
                    // update lightViewItems array
                    mLightViewItems.clear();
                    // Both lists are cleared before refilling so repeated refreshes do not pile up
                    // duplicate rows.
                    mLightGroupViewItems.clear();

                    for (LightItem lightItem : lightItems)
                    {
                        // Goes through newLightViewItem rather than the plain constructor so
                        // color-capable lights get their color button wired.
                        mLightViewItems.add(this.newLightViewItem(lightItem));
                    }

                    for (LightGroupItem lightGroupItem : lightGroupItems)
                    {
                        mLightGroupViewItems.add(new LightGroupViewItem(this, lightGroupItem));
                    }

                    updateUI();
                }
            }
            else
            {
                // A response without a dashboard group has nothing selected for the dashboard, so
                // the card is turned off.
                toggleCard(false);
            }
        }
        else
        {
            toggleCard(false);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Matches on the canonical class name of the request that finished, either a light
        // on/off-with-dimming command or a lights list fetch.
        return TurnLightsOnOffWithDimmingRequest.class.getCanonicalName().equals(requestClass) ||
                LightsListRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doHandlePollingStarted(Bundle extraData)
    {
        // The refresh rebuilds views, so it is posted to the UI thread instead of running on the
        // caller's thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                doRefreshCard();
            }
        });
    }

    private void updateUI()
    {
        // Rebuilds from scratch: groups come first, then single lights, and each row is followed
        // by its own divider, including the last one.
        mLightsList.removeAllViews();

        for (LightGroupViewItem groupItem : mLightGroupViewItems)
        {
            mLightsList.addView(groupItem.getRow());
            mLightsList.addView(createDivider());
        }

        for (LightViewItem lightItem : mLightViewItems)
        {
            mLightsList.addView(lightItem.getRow());
            mLightsList.addView(createDivider());
        }

        final int numberOfDevicesOnDashboard = mLightGroupViewItems.size() + mLightViewItems.size();
        // Special groups are subtracted from the group count. For example, 5 lights plus 3 groups
        // beyond the special ones gives 8; with 2 groups and 3 lights on the dashboard (5), the
        // see-all button is added.
        final int numberOfTotalLightsAndGroups = mLastResponse.getLightsList().size() + (mLastResponse.getLightGroupsList().size() - GetLightsListResponse.NUMBER_OF_SPECIAL_GROUPS);

        if (numberOfTotalLightsAndGroups > numberOfDevicesOnDashboard)
        {
            mLightsList.addView(mSeeAllButton);
            mSeeAllButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ADCAnalyticsUtilsActions.feature("Lights", "Dashboard", "See All Lights");
                    AlarmFragment f = getFragmentToLaunch();
                    startNewFragment(f, true);
                }
            });
        }

        // The shared LightManager is cleared after every rebuild.
        LightManager.getInstance().clear();
    }

    /**
     * Wraps a light in a row view. Only lights reporting color control get a click handler on
     * their glyph frame.
     */
    private LightViewItem newLightViewItem(final LightItem lightItem)
    {
        LightViewItem lightViewItem = new LightViewItem(this, lightItem);

        if (lightItem.supportsColorControl())
        {
            final View colorButton = lightViewItem.getRow().findViewById(R.id.light_row_light_glyph_frame);
            // Permission is read once when the row is built, and the same value drives both the
            // enabled state and the flag passed to the color screen.
            final boolean canSendCommand = hasWritePermission(PermissionEnum.ZWAVE_LIGHTS);
            colorButton.setEnabled(canSendCommand);
            colorButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_CAN_SEND_COMMAND", canSendCommand);
                    bundle.putString("EXTRA_LOCATION", "Dashboard");
                    // The manager is cleared and then seeded with just this light before the color
                    // options fragment is started.
                    LightManager.getInstance().clear();
                    LightManager.getInstance().init(lightItem);
                    AlarmFragment fragment = new LightColorOptionsFragment();
                    fragment.setArguments(bundle);
                    startNewFragment(fragment, true);
                }
            });
        }

        return lightViewItem;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    public int getCardTitleResource()
    {
        // Accounts with write permission for this integration get the alternate menu title.
        if (hasWritePermission(PermissionEnum.LUTRON_INTEGRATION))
        {
            return R.string.menu_lights_lutron;
        }

        return R.string.menu_lights;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_lights_fragment;
    }

    @Override
    public int getContainerId()
    {
        // A fixed constant; each card in this package returns its own distinct container id,
        // parent id and card type value.
        return 2113929220;
    }

    @Override
    public int getCardTypeEnum()
    {
        return 3;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152004;
    }

    @Override
    public Class getCardDataClass()
    {
        return GetLightsListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        if (response instanceof GetLightsListResponse)
        {
            GetLightsListResponse lightsListResponse = (GetLightsListResponse) response;
            return (lightsListResponse != null &&
                    lightsListResponse.getDashboardLightGroupItem() != null &&
                    (lightsListResponse.getDashboardLightGroupItem().getLightIds().size() > 0 ||
                    lightsListResponse.getDashboardLightGroupItem().getLightGroupIds().size() > 0));
        }
        return false;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        // The see-all button and the card's launch target both open the full lights screen.
        return new LightsFragment();
    }
}
