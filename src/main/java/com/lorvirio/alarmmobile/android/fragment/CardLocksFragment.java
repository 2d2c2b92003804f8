/*
 * Shows the account's locks as a swipeable pager on the dashboard, one page per lock. Like the
 * lights card, shouldRefreshCard keeps the last cached locks-list response, and doRefreshCard
 * copies its locks into mLockItems. It builds a new pager adapter only when the lock count
 * changes; otherwise it refreshes the existing pages in place. With write permission, tapping a
 * lock opens the card overlay. The overlay's lock or unlock button queues a LockUnlockLocksRequest
 * for that single lock, announces the command and closes the overlay.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragment;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.CardLockOverlayAdapter;
import com.lorvirio.alarmmobile.android.view.LockStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardLocksFragment extends AlarmCardFragment implements ReorderableCard
{
    /**
     * The same list instance is handed to the pager adapter and is cleared and refilled on every
     * refresh.
     */
    private ArrayList<LockItem> mLockItems;

    /**
     * Last cached response accepted by shouldRefreshCard; doRefreshCard renders from it.
     */
    private GetLocksListResponse mLastResponse;

    @Override
    protected void init(View content)
    {
        // These view fields are not declared in this class; init must set them before
        // initViewPager or the adapter lookup in doRefreshCard can use them.
        mViewPagerPage = (ViewPager) content.findViewById(R.id.card_locks_pager);
        mPageIconLayout = (LinearLayout) content.findViewById(R.id.card_locks_page_indicator_layout);
        mLockItems = new ArrayList<>();
        mLastResponse = null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new LocksPermissionsChecker();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        boolean shouldRefresh = true;
        GetLocksListResponse newResponse = getCachedResponse(GetLocksListResponse.class);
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
            // Kept even when equal, so later comparisons use the newest cached copy.
            mLastResponse = newResponse;
        }
        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard()
    {
        if (mLastResponse != null)
        {
            ArrayList<LockItem> locks = mLastResponse.getLocksList();

            // Measured before mLockItems is cleared, so it compares the new lock count against the
            // count the pager was last built from.
            boolean countChanged = locks.size() != mLockItems.size();
            mLockItems.clear();
            for (LockItem lock : locks)
            {
                mLockItems.add(lock);
            }

            if (mLockItems.size() > 0)
            {
                // A count change, for example 3 locks becoming 4, needs a new adapter so the page
                // count is right. When 3 stays 3, the existing adapter's pages are refreshed with
                // the new items instead.
                if (countChanged)
                {
                    initViewPager(new LockPagerAdapter(mLockItems));
                }
                else
                {
                    ((LockPagerAdapter)mViewPagerPage.getAdapter()).refreshPages(mLockItems);
                }
            }
            else
            {
                // No locks in the response turns the card off.
                toggleCard(false);
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Matches on the canonical class name of either the locks list fetch or a lock/unlock
        // command.
        return LocksListRequest.class.getCanonicalName().equals(requestClass) ||
                LockUnlockLocksRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doHandlePollingStarted(Bundle extraData)
    {
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        // Only locks-list responses trigger a redraw, and the redraw reads mLastResponse rather
        // than the response argument.
        if (response instanceof GetLocksListResponse)
        {
            doRefreshCard();
        }
    }

    @Override
    protected boolean usesCardOverlay()
    {
        // True because lock pages draw their command overlay into the inherited mCardOverlay.
        return true;
    }

    @Override
    public int getCardTitleResource()
    {
        return R.string.menu_locks;
    }

    @Override
    public Class getCardDataClass()
    {
        return GetLocksListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        // Any other response type, or an empty locks list, counts as no data.
        return response instanceof GetLocksListResponse &&
                ((GetLocksListResponse)response).getLocksList().size() > 0;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_locks_fragment;
    }

    @Override
    public int getContainerId()
    {
        // A fixed constant, distinct from the values the other cards here return.
        return 2113929217;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152001;
    }

    @Override
    public int getCardTypeEnum()
    {
        return 7;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new LocksFragment();
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // The polling lock ids come from the application's shared polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingLockIds();
    }

    /*
     ******************* BEGIN Card Overlay *******************
     */

    private class LockPagerPage implements CardPagerPage<LockItem>,
            CardLockOverlayAdapter.LockOverlayClickListener, LockStateAdapter.LockClickListener
    {
        /**
         * One page per lock: a SimpleDeviceView driven by a LockStateAdapter, plus an overlay
         * adapter that is created each time the lock is tapped.
         */
        private SimpleDeviceView mView;
        private LockStateAdapter mLockStateAdapter;
        private CardLockOverlayAdapter mLockOverlayAdapter;

        /**
         * Builds the view and its state adapter for one lock. Calling update at the end makes the
         * page show the lock's state as soon as it exists.
         */
        LockPagerPage(LockItem lock)
        {
            mView = new SimpleDeviceView(getContext());
            mLockStateAdapter = new LockStateAdapter(getContext(), mView,
                    getApplicationInstance().getUberPollingManager(), lock);

            // Set a click listener if the user has permission to send lock commands.
            if (hasWritePermission(PermissionEnum.ZWAVE_LOCKS))
            {
                mLockStateAdapter.setLockClickListener(this);
            }

            mLockStateAdapter.update();
        }

        @Override
        public View getPage()
        {
            return mView;
        }

        @Override
        public void refresh()
        {
            mLockStateAdapter.update();
        }

        /**
         * The no-argument refresh redraws from the adapter's current item; this one swaps in a new
         * LockItem first.
         */
        @Override
        public void refresh(LockItem item)
        {
            mLockStateAdapter.setItemAndUpdate(item);
        }

        @Override
        public void lockClicked(int status)
        {
            showOverlayOnClick();
        }

        private void showOverlayOnClick()
        {
            // A new overlay adapter is made on each tap from the state adapter's current name,
            // status, id and malfunction flag, so the overlay reflects the latest refresh.
            mLockOverlayAdapter = new CardLockOverlayAdapter(mCardOverlay, getContext(),
                    mLockStateAdapter.getDeviceName(), mLockStateAdapter.getDeviceStatus(),
                    mLockStateAdapter.getDeviceId(), mLockStateAdapter.isDeviceInMalfunction());

            mLockOverlayAdapter.setLockOverlayClickListener(this);
            mLockOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick()
        {
            hideOverlay();
        }

        @Override
        public void onOverlayLockButtonClick(int lockId, int desiredState, String lockName)
        {
            // A desiredState of 2 is logged as Lock; any other value is logged as Unlock.
            ADCAnalyticsUtilsActions.feature("Locks",
                    "Dashboard",
                    desiredState == 2 ? "Lock" : "Unlock");

            // The request takes a list of ids, so this one lock is wrapped in a single-element
            // list.
            ArrayList<Integer> lockIds = new ArrayList<>();
            lockIds.add(lockId);

            LockUnlockLocksRequest request =
                    new LockUnlockLocksRequest(getSelectedCustomerId(), lockIds, desiredState, true);
            request.setListener(new LockUnlockLocksRequestListener(request, getApplicationInstance(),
                    lockIds, desiredState, "Dashboard"));
            // Queued rather than sent directly; the listener handles the outcome.
            getApplicationInstance().getRequestProcessor().queueRequest(request);

            // Both the unlock and lock messages are formatted with the lock name, and
            // speakOpenClose receives desiredState to pick between them.
            speakOpenClose(desiredState,
                    String.format(getString(R.string.locks_unlock_command_sent_for), lockName),
                    String.format(getString(R.string.locks_lock_command_sent_for), lockName));

            showProgressIndicator(false);
            // The overlay closes right after queueing, without waiting for the request to finish.
            hideOverlay();
        }
    }

    /*
     ******************* BEGIN Pagination *******************
     */

    private class LockPagerAdapter extends BaseCardPagerAdapter<LockPagerPage, LockItem>
    {
        /**
         * Adapts mLockItems to pager pages, making one LockPagerPage for each lock item.
         */
        LockPagerAdapter(List<LockItem> items)
        {
            super(items);
        }

        @Override
        public LockPagerPage getPageForItem(LockItem item)
        {
            return new LockPagerPage(item);
        }
    }
}
