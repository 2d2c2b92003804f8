/*
 * Shows a dashboard card with one swipeable pager page per thermostat, plus a footer that lists
 * remote temperature sensors. On a card refresh, the cached thermostat list response is compared
 * with the last one seen, and only a changed response updates the pages and the footer. Polling
 * updates for the list feed straight into updateThermostats. The selected footer tab is stored on
 * the main activity under this card's class, and a one-shot layout listener reopens that tab once
 * the footer has been laid out. Each pager page owns a presenter keyed by device id and passes
 * user actions on to analytics, speech, the progress indicator or a new fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.view.ThermostatView;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatsPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPCardContent;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AdcTuple;
import com.lorvirio.alarmmobile.android.view.BaseCardFooter;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.view.ThermostatsCardFooter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardThermostatsFragment extends AlarmCardFragment implements ReorderableCard
{
    /**
     * Sensor footer whose views live inside mCardFooterLayout's header layout, so
     * mCardFooterLayout must be built first.
     */
    private ThermostatsCardFooter mThermostatsCardFooter;

    private CardFooterLayout mCardFooterLayout;

    /**
     * Last list response accepted by shouldRefreshCard; doRefreshCard reads both the thermostat
     * and the sensor lists from it, so nothing is drawn until it is set.
     */
    private GetThermostatsListResponse mLastResponse;

    /**
     * Items currently shown in the pager; its size is compared with each new list to decide
     * whether the adapter is rebuilt or only refreshed.
     */
    private ArrayList<ThermostatItem> mThermostatItems;

    @Override
    protected void init(View content)
    {
        mCardFooterLayout = new CardFooterLayout(getContext(), false);

        mViewPagerPage = (ViewPager) content.findViewById(R.id.card_thermostats_pager);

        mPageIconLayout = (LinearLayout) content.findViewById(R.id.card_thermostats_page_indicator_layout);

        mThermostatsCardFooter = new ThermostatsCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());
        // Opening the footer queues a new thermostat list request for the selected customer with a
        // generic model listener; the result is not handled in this callback.
        mThermostatsCardFooter.setCardFooterListener(new BaseCardFooter.CardFooterListener()
        {
            @Override
            public void onFooterOpen()
            {
                ThermostatsListRequest thermostatRequest = new ThermostatsListRequest(getSelectedCustomerId(), false, false);
                thermostatRequest.setListener(new BaseModelRequestListener<>(thermostatRequest, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(thermostatRequest);
            }
        });
        // Starts the footer with the tab saved on the main activity for this card class, so its
        // state carries over when the card is rebuilt.
        mCardFooterLayout.setUpWithFooter(mThermostatsCardFooter, getMainActivity().getSelectedTabbedFooterTab(getClass()));

        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener()
        {
            @Override
            public void onTabClick(int whichTab)
            {
                // Clicking the tab that is already saved clears the saved entry, and clicking any
                // other tab saves it; e.g. with tab 1 saved, clicking 1 removes it and clicking 2
                // saves 2.
                int currentlySelected = getSelectedTab();

                if (currentlySelected == whichTab)
                {
                    getMainActivity().removeSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass());
                }
                else
                {
                    getMainActivity().setSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass(), whichTab);
                }
            }

            @Override
            public int getSelectedTab()
            {
                return getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.this.getClass());
            }
        });

        // The footer is appended to the card container after the content that was inflated into
        // it.
        mCardContainer.addView(mCardFooterLayout);

        // Both are reset, so the first refresh after init treats any cached list response as new
        // and the first list of any size rebuilds the adapter.
        mThermostatItems = new ArrayList<>();
        mLastResponse = null;

        // Registers the layout listener that restores the saved footer tab on the next layout
        // pass.
        measureHeightsForAnimations();
    }

    @Override
    protected void onViewPagerPageChanged(int position)
    {
        super.onViewPagerPageChanged(position);
        // Stores the page index in the session so that updateThermostats can restore it after the
        // adapter is rebuilt.
        getApplicationInstance().getSessionInfoAdapter().setSelectedThermostat(position);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void measureHeightsForAnimations()
    {
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    /**
     * One-shot listener: it unregisters itself before doing anything, so later layout passes do
     * not reopen the footer; a negative saved tab means no tab is reopened.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {

        @Override
        public void onGlobalLayout()
        {
            removeFooterContentGlobalLayoutListener();

            int whichTab = getMainActivity().getSelectedTabbedFooterTab(CardThermostatsFragment.class);
            if (whichTab >= 0)
            {
                mCardFooterLayout.openFooter(whichTab);
            }
        }
    };

    private void removeFooterContentGlobalLayoutListener()
    {
        // mCardFooterLayout is only assigned in init, so this guards calls made before init has
        // run.
        if (mCardFooterLayout != null)
        {
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().removeOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters before the base class tears the view down, so the listener is not left on
        // the footer's view tree.
        removeFooterContentGlobalLayoutListener();
        super.onDestroyView();
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new ThermostatsPermissionsChecker();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // Has a side effect: any non-null cached response is stored in mLastResponse. With no
        // cached response it returns false. On the first response it returns true. It returns
        // false when the response equals the last one and true when it differs. So two calls
        // against the same cache return true, then false.
        boolean shouldUpdate = true;

        GetThermostatsListResponse newResponse = getCachedResponse(GetThermostatsListResponse.class);

        if (newResponse == null)
        {
            shouldUpdate = false;
        }
        else if (mLastResponse == null)
        {
            mLastResponse = newResponse;
        }
        else
        {
            if (mLastResponse.equals(newResponse))
            {
                shouldUpdate = false;
            }

            mLastResponse = newResponse;
        }

        return shouldUpdate;
    }

    @Override
    protected void doRefreshCard()
    {
        // The dashboard flag takes priority: when the remote sensor card is shown instead, this
        // card hides and neither the pages nor the footer are updated.
        GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);

        if (response.showRemoteTempSensorMobileAppCard())
        {
            //The remote temperature sensor card is shown instead - hide this card.
            toggleCard(false);
        }
        else if (mLastResponse != null)
        {
            // Both updates read from the response that shouldRefreshCard accepted, not from the
            // cache directly.
            updateThermostats(mLastResponse.getThermostatsList());
            updateRemoteTempSensors(mLastResponse.getThermostatsList(), mLastResponse.getRemoteTemperatureSensorsList());
        }
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    public int getCardTitleResource()
    {
        return R.string.menu_thermostats;
    }

    @Override
    public Class getCardDataClass()
    {
        return GetThermostatsListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        // Only a list response with at least one thermostat counts as data; other response types
        // and empty lists do not.
        return response instanceof GetThermostatsListResponse
                && ((GetThermostatsListResponse) response).getThermostatsList().size() > 0;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_thermostats_fragment;
    }

    @Override
    public int getContainerId()
    {
        return 2113929226;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152010;
    }

    @Override
    public int getCardTypeEnum()
    {
        // !!!WARNING!!!
        // THIS ID CAN NEVER CHANGE.
        // If it needs to be unique, create a new ID.
        return 4;
    }

    //==============================================================================================
    // Card Contents
    //==============================================================================================

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new ThermostatsFragment();
    }

    public void updateThermostats(ArrayList<ThermostatItem> items)
    {
        // See if we need to update the pager adapter contents...
        boolean refreshAdapter = (items.size() != mThermostatItems.size());
        mThermostatItems.clear();

        for (ThermostatItem item : items)
        {
            mThermostatItems.add(item);
        }

        if (mThermostatItems.size() > 0)
        {
            if (refreshAdapter)
            {
                // The list of pages has changed! Re-init the adapter.
                initViewPager(new ThermostatPagerAdapter(mThermostatItems));
            }
            else
            {
                // It should be safe to just refresh the existing pages.
                ((ThermostatPagerAdapter)mViewPagerPage.getAdapter()).refreshPages(mThermostatItems);
            }
        }
        else
        {
            // No thermostats; hide the card!
            toggleCard(false);
        }

        // Restores the page saved by onViewPagerPageChanged; this runs in every branch, including
        // when the card was just hidden.
        mViewPagerPage.setCurrentItem(getApplicationInstance().getSessionInfoAdapter().getSelectedThermostat());
    }

    public void updateRemoteTempSensors(ArrayList<ThermostatItem> thermostatItems, ArrayList<RemoteTemperatureSensorItem> items)
    {
        if (isActiveFragment())
        {
            // Only the active fragment touches the footer. It is hidden when the sensor list is
            // null or empty, or when the user lacks read permission for remote sensors.
            if (items == null || items.size() == 0 || !hasReadPermission(PermissionEnum.USE_REMOTE_TEMPERATURE_SENSORS))
            {
                //No remote temperature sensors to show - hide the footer.
                mCardFooterLayout.hideFooter();
            }
            else
            {
                // The thermostat list is passed too, so the footer can show each sensor together
                // with the thermostats.
                mThermostatsCardFooter.updateUi(thermostatItems, items);
            }
        }
    }

    //==============================================================================================
    // View Pager Stuff
    //==============================================================================================

    private class ThermostatPagerAdapter extends BaseCardPagerAdapter<ThermostatPagerPage, ThermostatItem>
    {
        /**
         * The base adapter builds one page per item through getPageForItem.
         */
        ThermostatPagerAdapter(List<ThermostatItem> thermostats)
        {
            super(thermostats);
        }

        @Override
        public ThermostatPagerPage getPageForItem(ThermostatItem item)
        {
            return new ThermostatContentPagerPage(getAlarmApplication(), getAlarmActivity(), item);
        }
    }

    interface ThermostatPagerPage extends CardPagerPage<ThermostatItem>
    {
    }

    /**
     * Each page is its own MVP view with its own presenter and device view, and it handles the
     * device view's callbacks itself.
     */
    private class ThermostatContentPagerPage extends AlarmMVPCardContent<ThermostatClient, ThermostatView, ThermostatPresenter> implements ThermostatStateAdapter.ThermostatStateChangeListener, ThermostatView, ThermostatPagerPage
    {
        private int mDeviceId;
        private ThermostatStateAdapter mThermostatStateAdapter;

        public ThermostatContentPagerPage(AlarmApplication alarmApplication, BaseAlarmFragmentActivity alarmActivity, ThermostatItem thermostat)
        {
            super(alarmApplication, alarmActivity);

            // The device id is kept for the presenter key, the presenter's creation call and the
            // setup wizard arguments.
            mDeviceId = thermostat.getId();

            ThermostatDeviceView deviceView = new ThermostatDeviceView(CardThermostatsFragment.this.getContext(), CardThermostatsFragment.this.getAlarmApplication().getBrandingManager(), this);

            mThermostatStateAdapter = new ThermostatStateAdapter(
                    alarmApplication.getContext(),
                    deviceView,
                    thermostat,
                    CardThermostatsFragment.this.getAlarmApplication());

            // Attaches the device view; the presenter is then told which device this page serves.
            setup(CardThermostatsFragment.this.getContext(), deviceView);

            getPresenter().onCreateCalled(mDeviceId);
        }

        @Override
        public ThermostatPresenter createPresenter()
        {
            // Passes "Dashboard" as a fixed string label to every presenter created here.
            return new ThermostatPresenterImpl(CardThermostatsFragment.this.getAlarmApplication(), "Dashboard");
        }

        @Override
        public String getPresenterKey()
        {
            // Appending the device id gives each thermostat page a distinct presenter key, so two
            // pages do not resolve to the same presenter.
            return super.getPresenterKey() + String.valueOf(mDeviceId);
        }

        @Override
        public View getPage()
        {
            return mView;
        }

        @Override
        public void refresh(ThermostatItem device)
        {

        }

        @Override
        public void refresh()
        {

        }

        @Override
        public void onNoConnection(BaseTokenRequest request)
        {

        }

        @Override
        public void onTempCommandFired(AdcTuple<SetThermostatModeRequest, ThermostatStateItem> requestAndState)
        {
            // Hides the card's progress indicator before handing the command and its state to the
            // presenter.
            CardThermostatsFragment.this.showProgressIndicator(false);
            getPresenter().onTempCommandFired(requestAndState);
        }

        @Override
        public void onTargetTempButtonClicked(String valueToSay)
        {
            // Speaks the text supplied by the device view through the card's speech helper.
            CardThermostatsFragment.this.speak(valueToSay);
        }

        @Override
        public void glyphIconPressed()
        {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Dashboard", "Tapped On Icons");
            // Tapping the icons logs an analytics event and opens the full thermostats screen.
            startNewFragment(new ThermostatsFragment(), true, true);
        }

        @Override
        public void setupButtonPressed()
        {
            ADCAnalyticsUtilsActions.feature("Thermostats", "Dashboard", "Launch Dreamstat Setup Wizard");
            WebViewSetupWizardFragment fragment = new WebViewSetupWizardFragment();

            Bundle args = new Bundle();
            // The wizard receives the device id under the "THERMOSTAT_ID" argument key.
            args.putInt("THERMOSTAT_ID", mDeviceId);
            fragment.setArguments(args);
            startNewFragment(fragment, true, true);
        }

        @Override
        public void updateThermostatView(ThermostatItem thermostatItem, ThermostatStateItem thermostatStateItem)
        {
            // Presenter results go to the state adapter, which was built around this page's device
            // view.
            mThermostatStateAdapter.setThermostatItems(thermostatItem, thermostatStateItem);
        }
    }

    //==============================================================================================
    // Polling Stuff
    //==============================================================================================

    @Override
    public boolean isUpdateRelevant(String canonicalName)
    {
        // Only thermostat list and mode-set requests are relevant to this card.
        return canonicalName.equals(ThermostatsListRequest.class.getCanonicalName()) ||
                canonicalName.equals(SetThermostatModeRequest.class.getCanonicalName());
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Polls the thermostat ids tracked by the polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingThermostatIds();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle data)
    {
        // Only list responses are handled, and they update the pager alone; mLastResponse and the
        // sensor footer are left unchanged.
        if (response instanceof GetThermostatsListResponse)
        {
            handleGetThermostatsListResponse((GetThermostatsListResponse) response);
        }
    }

    private void handleGetThermostatsListResponse(GetThermostatsListResponse response)
    {
        updateThermostats(response.getThermostatsList());
    }
}
