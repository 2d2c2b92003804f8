/*
 * Shows the customer's garage doors as a swipeable dashboard card with one page per door, and
 * sends open or close commands from an overlay on that card. shouldRefreshCard compares the cached
 * list response with the last one seen and stores it in mLastResponse. doRefreshCard then copies
 * that response into mGarageDoorItems and feeds it to a pager adapter. Tapping a controllable door
 * opens an overlay whose buttons queue a request, log analytics and speak a confirmation.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.garage.adapters.GarageStateAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CardGarageDoorOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardGarageDoorsFragment extends AlarmCardFragment implements ReorderableCard {

    /**
     * Copy of the door list the pager currently shows; its size decides whether the pager is
     * rebuilt or only refreshed.
     */
    private ArrayList<GarageDoorItem> mGarageDoorItems;

    /**
     * Last cached list response seen by shouldRefreshCard; null until one arrives, and the only
     * source doRefreshCard renders from.
     */
    private GetGarageDoorsListResponse mLastResponse;

    @Override
    protected void init(final View view) {
        mViewPagerPage = (ViewPager) view.findViewById(R.id.card_garage_doors_pager);
        mPageIconLayout = (LinearLayout) view.findViewById(R.id.card_garage_doors_page_indicator_layout);

        // Both fields are reset when the view is set up, so the empty list makes the first
        // non-empty refresh build a new adapter.
        mGarageDoorItems = new ArrayList<>();
        mLastResponse = null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new GarageDoorsPermissionsChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Refresh only when a cached response exists and differs from the last one. With none
        // cached nothing changes, the first one always refreshes, and one equal by equals is
        // skipped. The stored response is replaced either way, a side effect doRefreshCard depends
        // on.
        boolean shouldRefresh = true;

        GetGarageDoorsListResponse newResponse = getCachedResponse(GetGarageDoorsListResponse.class);
        if (newResponse == null) {
            shouldRefresh = false;
        } else if (mLastResponse == null) {
            mLastResponse = newResponse;
        } else {
            shouldRefresh = !mLastResponse.equals(newResponse);
            mLastResponse = newResponse;
        }
        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard() {
        if (mLastResponse != null) {
            ArrayList<GarageDoorItem> newGarageDoors = mLastResponse.getGarageDoorsList();

            // Measured before clear(), which would otherwise make every comparison against 0.
            boolean sizeChanged = newGarageDoors.size() != mGarageDoorItems.size();

            mGarageDoorItems.clear();

            for (final GarageDoorItem item : newGarageDoors) {
                mGarageDoorItems.add(item);
            }

            // Example: 2 doors shown and 3 received builds a new adapter, while 2 and 2 refreshes
            // the existing pages in place. The in-place path assumes the pager already holds a
            // GarageDoorPagerAdapter from an earlier build. An empty list hides the card instead.
            if (mGarageDoorItems.size() > 0) {
                if (sizeChanged) {
                    initViewPager(new GarageDoorPagerAdapter(mGarageDoorItems));
                } else {
                    ((GarageDoorPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(mGarageDoorItems);
                }
            } else {
                toggleCard(false);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(final String requestName) {
        // Matches by canonical class name, so both the list request and an open/close request
        // count as updates for this card.
        return GarageDoorsListRequest.class.getCanonicalName().equals(requestName)
                || OpenCloseGarageDoorsRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void doHandlePollingStarted(Bundle extras) {
        // Redraws from the stored response when polling starts; nothing new is fetched here.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Only a list response redraws, and the redraw uses mLastResponse rather than the response
        // passed in; open/close responses are accepted as relevant but change nothing here.
        if (response instanceof GetGarageDoorsListResponse) {
            doRefreshCard();
        }
    }

    @Override
    protected boolean usesCardOverlay() {
        return true;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.menu_garage;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_garage_doors_fragment;
    }

    @Override
    public int getContainerId() {
        return 2113929218;
    }

    @Override
    public int getContainerParentId() {
        return 2097152002;
    }

    @Override
    public int getCardTypeEnum() {
        return 8;
    }

    @Override
    public Class getCardDataClass() {
        return GetGarageDoorsListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {
        // The card counts as having data only for a list response with at least one door.
        return response instanceof GetGarageDoorsListResponse
                && ((GetGarageDoorsListResponse) response).getGarageDoorsList().size() > 0;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new GarageDoorsFragment();
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingGarageDoorIds();
    }

    /**
     * One pager page per door: a SimpleDeviceView kept current by a GarageStateAdapter, with the
     * page itself acting as click and overlay listener for that door.
     */
    private class GarageDoorPagerPage implements CardPagerPage<GarageDoorItem>,
            GarageStateAdapter.GarageClickListener,
            CardGarageDoorOverlayAdapter.GarageDoorOverlayClickListener {

        private SimpleDeviceView mView;

        private GarageStateAdapter mGarageDoorStateAdapter;
        private CardGarageDoorOverlayAdapter mGarageDoorOverlayAdapter;

        GarageDoorPagerPage(GarageDoorItem garageDoor) {
            mView = new SimpleDeviceView(getContext());

            mGarageDoorStateAdapter = new GarageStateAdapter(
                    getContext(),
                    mView,
                    getApplicationInstance().getUberPollingManager(),
                    garageDoor
            );

            // The click listener is registered only when the door supports remote control and the
            // user has garage door write permission. Otherwise this page never receives
            // garageClicked, so no overlay opens.
            if (garageDoor.getSupportsRemoteControl() && hasWritePermission(PermissionEnum.GARAGE_DOORS)) {
                mGarageDoorStateAdapter.setGarageClickListener(this);
            }

            mGarageDoorStateAdapter.update();
        }

        @Override
        public View getPage() {
            return mView;
        }

        @Override
        public void refresh() {
            mGarageDoorStateAdapter.update();
        }

        @Override
        public void refresh(GarageDoorItem item) {
            // Replaces the door item and redraws, whereas refresh() redraws the item already held.
            mGarageDoorStateAdapter.setItemAndUpdate(item);
        }

        @Override
        public void garageClicked(int desiredState) {
            // A new overlay adapter is built on every tap from the state adapter's current name,
            // status and id, so the overlay reflects the latest refresh.
            mGarageDoorOverlayAdapter = new CardGarageDoorOverlayAdapter(
                    mCardOverlay,
                    getContext(),
                    mGarageDoorStateAdapter.getDeviceName(),
                    mGarageDoorStateAdapter.getDeviceStatus(),
                    mGarageDoorStateAdapter.getDeviceId());
            mGarageDoorOverlayAdapter.setGarageDoorOverlayClickListener(this);
            mGarageDoorOverlayAdapter.update();

            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onOverlayGarageDoorButtonClick(int garageDoorId, int desiredState, String garageDoorDescription) {
            // desired state 2 means close
            ADCAnalyticsUtilsActions.feature("Garage Doors", "Dashboard", (desiredState == 2 ? "Close" : "Open"));

            // The request and its listener both take a list of ids, so the single door is wrapped
            // in a one-element list shared by both.
            ArrayList<Integer> garageDoorArray = new ArrayList<>();
            garageDoorArray.add(garageDoorId);

            OpenCloseGarageDoorsRequest openCloseRequest = new OpenCloseGarageDoorsRequest(
                    getSelectedCustomerId(),
                    garageDoorArray,
                    desiredState,
                    true);

            openCloseRequest.setListener(new OpenCloseGarageDoorsRequestListener(
                            openCloseRequest,
                            getApplicationInstance(),
                            garageDoorArray,
                            desiredState,
                            "Dashboard"
                    )
            );

            // The request is only queued here; the listener attached above receives its outcome.
            getApplicationInstance().getRequestProcessor().queueRequest(openCloseRequest);

            speakOpenClose(
                    desiredState,
                    String.format(getString(R.string.garage_doors_open_command_sent_for), garageDoorDescription),
                    String.format(getString(R.string.garage_doors_close_command_sent_for), garageDoorDescription));

            showProgressIndicator(false);
            hideOverlay();
        }
    }

    /**
     * Pager adapter whose only added behaviour is building a GarageDoorPagerPage for each door
     * item.
     */
    private class GarageDoorPagerAdapter extends BaseCardPagerAdapter<GarageDoorPagerPage, GarageDoorItem> {

        GarageDoorPagerAdapter(final List<GarageDoorItem> devices) {
            super(devices);
        }

        @Override
        public GarageDoorPagerPage getPageForItem(GarageDoorItem item) {
            return new GarageDoorPagerPage(item);
        }
    }
}
