/*
 * Dashboard card that shows each access-control reader as a swipeable page and lets the user send
 * a lock, unlock or buzz-open command from an overlay. When polling starts or a relevant update
 * arrives, the card rereads the cached readers-list response, copies its readers into
 * mReaderItems, and then either rebuilds the pager or refreshes its pages in place. Each page
 * pairs a device view with a ReaderStateAdapter. Clicking a permitted reader opens a
 * CardReaderOverlayAdapter on the card overlay, and its button queues a buzz-open or open/close
 * request whose listener then starts reader polling.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.CardReaderOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters.ReaderStateAdapter;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.BuzzOpenRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener.OpenCloseReaderRequestListener;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseReaderRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

public class CardAccessControlFragment extends AlarmCardFragment implements ReorderableCard
{
    /**
     * Last cached response seen by shouldRefreshCard, kept only for the equality check; null until
     * the first non-null response is seen.
     */
    private GetReadersListResponse mLastResponse;

    /**
     * Readers currently shown; only its size is compared to decide between rebuilding the pager
     * and refreshing its pages.
     */
    private ArrayList<ReaderItem> mReaderItems;

    @Override
    protected void init(View content)
    {
        mReaderItems = new ArrayList<>();
        mPageIconLayout = (LinearLayout) content.findViewById(R.id.device_item_indicator_layout);
        mViewPagerPage = (ViewPager) content.findViewById(R.id.device_item_pager);
        // Reset here so that the first non-null cached response after init always counts as a
        // change.
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        boolean shouldRefresh;
        // The new response is stored as a side effect, so a second call with the same cached data
        // returns false. Example: cached null gives false and leaves mLastResponse alone; the
        // first response A gives true; A again gives false unless equals differs; a different B
        // then gives true.
        GetReadersListResponse newResponse = getCachedResponse(GetReadersListResponse.class);

        if (newResponse == null)
        {
            shouldRefresh = false;
        }
        else if (mLastResponse == null)
        {
            shouldRefresh = true;
            mLastResponse = newResponse;
        }
        else
        {
            shouldRefresh = !mLastResponse.equals(newResponse);
            mLastResponse = newResponse;
        }

        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard()
    {
        // Reads the cache directly instead of mLastResponse, because the polling and update
        // handlers call this without going through shouldRefreshCard first.
        ArrayList<ReaderItem> readerItems = getCachedResponse(GetReadersListResponse.class).getReaderItems();
        if (readerItems != null)
        {
            boolean countChanged = false;
            // Only the count is compared, so a same-size list with different readers keeps the old
            // pages and rebinds them by index. Example: 3 readers before and 3 now refresh in
            // place, while 3 before and 4 now rebuild the adapter. On the first refresh
            // mReaderItems is empty, so any non-empty list rebuilds.
            if (readerItems.size() != mReaderItems.size())
            {
                countChanged = true;
            }

            // Replaces the contents but keeps the same list object.
            mReaderItems.clear();
            for (ReaderItem readerItem : readerItems)
            {
                mReaderItems.add(readerItem);
            }

            if (mReaderItems.size() > 0)
            {
                if (countChanged)
                {
                    // The new adapter builds one page per reader up front. The else branch assumes
                    // the pager still holds the ReaderPagerAdapter from an earlier rebuild, with a
                    // page count equal to the new list size.
                    initViewPager(new ReaderPagerAdapter(mReaderItems));
                }
                else
                {
                    ((ReaderPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(mReaderItems);
                }
            }
            else
            {
                // An empty reader list hides the card. Because mReaderItems is already cleared,
                // readers that come back later count as a size change and rebuild the pager.
                toggleCard(false);
            }
        }
    }

    private void sendBuzzOpen(int deviceId, String deviceName)
    {
        // The request targets the selected customer. The listener gets the same device id so it
        // can start buzz-open polling for that reader once a response arrives.
        BuzzOpenReaderRequest buzzOpenReaderRequest = new BuzzOpenReaderRequest(getSelectedCustomerId(), deviceId);
        buzzOpenReaderRequest.setListener(new BuzzOpenRequestListener(buzzOpenReaderRequest, getApplicationInstance(), deviceId, "Dashboard"));
        getApplicationInstance().getRequestProcessor().queueRequest(buzzOpenReaderRequest);
        // Analytics and spoken feedback fire as soon as the request is queued, before any server
        // reply.
        ADCAnalyticsUtilsActions.feature("Door", "Dashboard", "Buzz open");
        speak(String.format(getString(R.string.reader_buzz_open_command_sent), deviceName));
    }

    private void sendOpenClose(int deviceId, String deviceName, int desiredState)
    {
        // The open/close request takes a list of readers, but here it holds just this one device.
        // The same list instance is handed to the listener for polling.
        ArrayList<Integer> readerIds = new ArrayList<>();
        readerIds.add(deviceId);

        OpenCloseReaderRequest request = new OpenCloseReaderRequest
                (
                        getSelectedCustomerId(),
                        readerIds,
                        desiredState,
                        true
                );

        request.setListener(new OpenCloseReaderRequestListener
                (
                        request,
                        getApplicationInstance(),
                        readerIds,
                        desiredState,
                        "Dashboard"
                ));

        getApplicationInstance().getRequestProcessor().queueRequest(request);
        // The analytics label follows desiredState: 2 is logged as Lock and any other value as
        // Unlock.
        ADCAnalyticsUtilsActions.feature("Door", "Dashboard", desiredState == 2 ? "Lock" : "Unlock");
        // Both the unlock and the lock message are formatted with the device name and passed along
        // with desiredState.
        speakOpenClose(desiredState, String.format(getString(R.string.reader_unlock_command_sent), deviceName), String.format(getString(R.string.reader_lock_command_sent), deviceName));
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        return AccessControlUtils.getPollingIds(getApplicationInstance());
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return true;
    }

    //ALARMCARDFRAGMENT OVERRIDES
    @Override
    public int getCardTitleResource()
    {
        return R.string.menu_access_control;
    }

    @Override
    public Class getCardDataClass()
    {
        return GetReadersListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        // True only for a readers-list response with at least one reader; any other response type
        // gives false.
        return (response instanceof GetReadersListResponse) && ((GetReadersListResponse) response).getReaderItems().size() > 0;
    }

    @Override
    public void doHandlePollingStarted(Bundle extraData)
    {
        // Polling start and relevant updates both redraw straight from the cache, without the
        // change check in shouldRefreshCard.
        doRefreshCard();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        if (response instanceof GetReadersListResponse)
        {
            doRefreshCard();
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Matches the canonical class names of the readers-list, open/close and buzz-open
        // requests, so the card reacts to results of its own commands as well as to list
        // refreshes.
        return ReadersListRequest.class.getCanonicalName().equals(requestClass) || OpenCloseReaderRequest.class.getCanonicalName().equals(requestClass) || BuzzOpenReaderRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_device_container_fragment;
    }

    @Override
    public int getContainerId()
    {
        return 2113929243;
    }

    @Override
    public int getCardTypeEnum()
    {
        return 23;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152027;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new AccessControlFragment();
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new AccessControlPermissionChecker();
    }

////////////////////////////////////////////       Adapter Classes       ///////////////////////////////////

    private class ReaderPagerAdapter extends PagerAdapter
    {
        /**
         * One page per reader, in the order of the constructor's list; refreshPages reuses these
         * pages by index.
         */
        private ArrayList<ReaderPagerPage> pages;

        public ReaderPagerAdapter(ArrayList<ReaderItem> readerItems)
        {
            pages = new ArrayList<>();
            for (ReaderItem readerItem : readerItems)
            {
                pages.add(new ReaderPagerPage(readerItem));
            }
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes ViewPager treat every existing item as gone on
            // notifyDataSetChanged, so views are instantiated again instead of being kept by
            // position.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            return view == ((ReaderPagerPage) obj).getPage();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            ReaderPagerPage page = pages.get(position);
            // The view is added at index 0, and the page object itself is returned as the key that
            // isViewFromObject and destroyItem later receive.
            collection.addView(page.getPage(), 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object object)
        {
            collection.removeView(((ReaderPagerPage) object).getPage());
        }

        public void refreshPages(ArrayList<ReaderItem> readerItems)
        {
            // Reads readerItems at each existing page index, so the list must be at least as long
            // as pages. doRefreshCard only calls this when the sizes are equal.
            for (int i = 0; i < pages.size(); i++)
            {
                pages.get(i).refresh(readerItems.get(i));
            }
        }
    }

    private class ReaderPagerPage implements CardReaderOverlayAdapter.ReaderOverlayClickListener, ReaderStateAdapter.ReaderClickListener
    {
        private SimpleDeviceView mView;
        private ReaderStateAdapter mReaderStateAdapter;
        private CardReaderOverlayAdapter mReaderOverlayAdapter;

        public ReaderPagerPage(ReaderItem readerItem)
        {
            mView = new SimpleDeviceView(getContext());
            // The state adapter gets the view, the polling manager and the item. update() runs
            // once so the page shows the reader's state before any refresh.
            mReaderStateAdapter = new ReaderStateAdapter(getContext(), mView, getApplicationInstance().getUberPollingManager(), readerItem);
            // Without write permission on ACCESS_CONTROL, the page never registers itself as click
            // listener with its state adapter.
            if (hasWritePermission(PermissionEnum.ACCESS_CONTROL))
            {
                mReaderStateAdapter.setReaderClickListener(ReaderPagerPage.this);
            }
            mReaderStateAdapter.update();
        }

        public View getPage()
        {
            return mView;
        }

        public void refresh(ReaderItem readerItem)
        {
            // Keeps the same view and state adapter and only swaps in the new item.
            mReaderStateAdapter.setItemAndUpdate(readerItem);
        }

        // Only reader states 2 and 3 can be clicked, each with its own door permission
        private boolean hasPermissionsToClickCard(int status)
        {
            boolean hasPermissions;

            switch (status)
            {
                case 2:
                    // Both states also need write permission on ACCESS_CONTROL, the same check
                    // that decides whether the click listener is registered at all.
                    hasPermissions = hasWritePermission(PermissionEnum.ACCESS_CONTROL) && hasReadPermission(PermissionEnum.ACCESS_CONTROL_DOORS);
                    break;
                case 3:
                    hasPermissions = hasWritePermission(PermissionEnum.ACCESS_CONTROL) && hasWritePermission(PermissionEnum.ACCESS_CONTROL_DOORS);
                    break;

                default:
                    hasPermissions = false;
                    break;
            }

            return hasPermissions;
        }

        @Override
        public void readerClicked(int status)
        {
            // The overlay opens only if the status passes the permission check and no buzz-open
            // polling is running for this device, so a tap during a buzz open does nothing.
            if (hasPermissionsToClickCard(status) && !AccessControlUtils.isPollingForBuzzOpen(getApplicationInstance().getUberPollingManager(), mReaderStateAdapter.getDeviceId()))
            {
                // A fresh overlay adapter is built on each click from the state adapter's current
                // name, status and id. It is bound to the card's shared mCardOverlay and the
                // selected customer's permissions manager.
                mReaderOverlayAdapter = new CardReaderOverlayAdapter
                        (
                                mCardOverlay,
                                CardAccessControlFragment.this.getContext(),
                                mReaderStateAdapter.getDeviceName(),
                                mReaderStateAdapter.getDeviceStatus(),
                                mReaderStateAdapter.getDeviceId(),
                                getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()
                        );
                mReaderOverlayAdapter.setReaderOverlayClickListener(ReaderPagerPage.this);
                mReaderOverlayAdapter.update();
                showOverlay();
            }
        }

        @Override
        public void onOverlayTitleClick()
        {
            hideOverlay();
        }

        @Override
        public void onReaderOverlayButtonClick(int deviceId, int desiredState, String deviceName, boolean buzzOpen)
        {
            // When buzzOpen is set, desiredState is ignored.
            if (buzzOpen)
            {
                sendBuzzOpen(deviceId, deviceName);
            }
            else
            {
                sendOpenClose(deviceId, deviceName, desiredState);
            }

            // Right after queueing, the progress indicator is turned off and the overlay is
            // closed. Reader state changes come later through the polling that the request
            // listeners start.
            showProgressIndicator(false);
            hideOverlay();
        }
    }
}
