/*
 * Shows a dashboard wellness card that combines the newest event history item from the cached
 * dashboard response with the cached wellness behavior response. shouldRefreshCard reloads both
 * into fields on each call and reports whether either one changed. doRefreshCard hands the stored
 * values to two view holders, which also receive nulls when data is missing. The card is gated by
 * WellnessPermissionsChecker and opens WellnessBehaviorFragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.wellness.ActivityAverageViewHolder;
import com.lorvirio.alarmmobile.android.feature.wellness.LastActivityViewHolder;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.WellnessPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WellnessBehaviorItem;

import java.util.Date;
import java.util.List;

public class CardWellnessFragment extends AlarmCardFragment implements ReorderableCard {

    private LastActivityViewHolder mLastActivityViewHolder;
    private ActivityAverageViewHolder mAverageViewHolder;
    /**
     * Newest event history item, or null; it is replaced on each shouldRefreshCard.
     */
    private EventHistoryItem mLastActivity;
    private GetWellnessBehaviorResponse mLastResponse;

    @Override
    protected void init(View content) {
        mLastActivityViewHolder = new LastActivityViewHolder(content.findViewById(R.id.card_wellness_last_activity));
        mAverageViewHolder = new ActivityAverageViewHolder(content.findViewById(R.id.card_wellness_activity_average));
        mLastResponse = null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new WellnessPermissionsChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {
        boolean shouldRefreshLastActivity = false;
        boolean shouldRefreshLastResponse = false;
        boolean shouldRefresh = false;
        // The previous values are kept so the freshly cached ones can be compared after the fields
        // are overwritten.
        EventHistoryItem previousLastActivity = mLastActivity;
        GetWellnessBehaviorResponse previousResponse = mLastResponse;

        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        List<EventHistoryItem> history = dashboardResponse != null ? dashboardResponse.getMostRecentEventHistoryItems() : null;

        // The first history entry is taken as the latest. It is null when there is no dashboard
        // response or its list is empty.
        mLastActivity = (history != null && !history.isEmpty()) ? history.get(0) : null;
        mLastResponse = getCachedResponse(GetWellnessBehaviorResponse.class);

        // If our last activity just changed...
        if (previousLastActivity != mLastActivity && (mLastActivity == null || !mLastActivity.equals(previousLastActivity))) {
            // A change means a different reference that is null or not equal. Old X to new null
            // refreshes; null to null, or two distinct but equal objects, does not.
            shouldRefreshLastActivity = true;
        }

        // If our previous response just changed...
        if (previousResponse != mLastResponse && (mLastResponse == null || !mLastResponse.equals(previousResponse))) {
            shouldRefreshLastResponse = true;
        }
        return shouldRefreshLastActivity || shouldRefreshLastResponse || shouldRefresh;
    }

    @Override
    protected void doRefreshCard() {
        // Without a behavior response, both the item and the date are passed as null, and the last
        // activity may be null too. Both view holders are refreshed either way.
        WellnessBehaviorItem behaviorItem = mLastResponse != null ? mLastResponse.getFirstBehaviorItem() : null;
        Date date = mLastResponse != null ? mLastResponse.getMostRecentBehaviorDateParsed() : null;

        mLastActivityViewHolder.refresh(mLastActivity);
        mAverageViewHolder.refresh(behaviorItem, date);
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.menu_wellness;
    }

    @Override
    public int getCardTypeEnum() {
        return 12;
    }

    @Override
    public Class getCardDataClass() {
        return GetWellnessBehaviorResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {
        // True only for a wellness response with at least one behavior item.
        return response instanceof GetWellnessBehaviorResponse && (((GetWellnessBehaviorResponse) response).getBehaviorList()).size() > 0;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_wellness_fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.frag_card_container_wellness;
    }

    @Override
    public int getContainerParentId() {
        return 2097152017;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // A new fragment instance is created on each call.
        return new WellnessBehaviorFragment();
    }

}
