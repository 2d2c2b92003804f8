/*
 * Shows up to three sensor status rows in the card body and moves any further sensors into a
 * tabbed footer. init builds the footer, ties its selected tab to state kept on the main activity
 * by class, and registers a one-shot layout listener that reopens that tab. shouldRefreshCard
 * compares the cached GetCurrentStatusNewResponse with the one kept in mLastResponse.
 * doRefreshCard then posts updateUi, which rebuilds every row from mLastResponse. onDestroyView
 * removes the layout listener if it is still registered.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusViewItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NonSecuritySensorsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.view.SensorsCardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;

import java.util.ArrayList;

public class CardSensorsFragment extends AlarmCardFragment implements ReorderableCard
{
    /**
     * Refilled on each updateUi that has overflow sensors, then handed to the footer.
     */
    ArrayList<SensorStatusViewItem> mSensorFooterViewItems;

    /**
     * Set only inside shouldRefreshCard. doRefreshCard and updateUi read it, so they depend on
     * that method having stored a response first.
     */
    private GetCurrentStatusNewResponse mLastResponse;

    private CardFooterLayout mCardFooterLayout;
    private SensorsCardFooter mSensorsCardFooter;

    private ImageView mImage;
    private LinearLayout mSensorsList;

    /*
    *
    *       Overridden Methods
    *
    */
    @Override
    protected void init(View content)
    {

        mSensorsList = (LinearLayout) content;
        mImage = (ImageView) mContainer.findViewById(R.id.card_arrow);
        mImage.setVisibility(View.GONE);
        // Reset on each init, so the first shouldRefreshCard with cached data returns true.
        mLastResponse = null;

        mSensorFooterViewItems = new ArrayList<SensorStatusViewItem>();
        mCardFooterLayout = new CardFooterLayout(getContext(), true);
        mSensorsCardFooter = new SensorsCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());
        // Restores the previously selected footer tab from the main activity.
        mCardFooterLayout.setUpWithFooter(mSensorsCardFooter, getMainActivity().getSelectedTabbedFooterTab(getClass()));
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener()
        {
            @Override
            public void onTabClick(int tabIndex)
            {
                int selectedFooterTab = getSelectedTab();
                // Tapping the tab that is already selected clears the stored selection. Tapping
                // another tab stores that tab's index instead.
                if (selectedFooterTab == tabIndex)
                {
                    getMainActivity().removeSelectedTabbedFooterTab(CardSensorsFragment.this.getClass());
                }
                else
                {
                    getMainActivity().setSelectedTabbedFooterTab(CardSensorsFragment.this.getClass(), tabIndex);
                }
            }

            @Override
            public int getSelectedTab()
            {
                return getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.this.getClass());
            }
        });
        mCardContainer.addView(mCardFooterLayout);

        // The footer starts shown. updateUi hides it when there are no overflow sensors.
        mCardFooterLayout.showFooter();
        measureHeightsForAnimations();
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        boolean shouldRefresh = false;
        GetCurrentStatusNewResponse newResponse = getCachedResponse(GetCurrentStatusNewResponse.class);

        // With no cached response, nothing refreshes and the previous mLastResponse is kept.
        if(newResponse == null)
        {
            shouldRefresh = false;
        }

        else if (mLastResponse == null)
        {
            mLastResponse = newResponse;
            shouldRefresh = true;
        }
        else
        {
            // Uses the response's equals. For example, the same response arriving twice returns
            // true the first time and false the second. The newest response is stored either way.
            if (!mLastResponse.equals(newResponse))
            {
                shouldRefresh = true;
            }
            mLastResponse = newResponse;
        }

        return shouldRefresh;
    }

    private void measureHeightsForAnimations()
    {
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    private void removeFooterContentGlobalLayoutListener()
    {
        // Guards the case where onDestroyView runs before init has created the footer.
        if (mCardFooterLayout != null)
        {
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().removeOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    @Override
    public void onDestroyView()
    {
        removeFooterContentGlobalLayoutListener();

        super.onDestroyView();
    }

    @Override
    protected void doRefreshCard()
    {
        // No null check here, so mLastResponse must already be set. An empty list hides the card,
        // yet updateUi is still posted, and it hides the card again.
        if (mLastResponse.getSensorStatusItems().size() <= 0)
        {
            toggleCard(false);
        }

        // Skips posting UI work once the fragment is no longer attached.
        if (isAdded())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    updateUi();
                }
            });
        }
    }

    public void updateUi()
    {
        // Make sure we are toggled correctly
        // Did we find any sensors to display?
        if (mLastResponse != null)
        {
            ArrayList<ActiveSensor> listOfAllSensors = mLastResponse.getSensorStatusItems();

            if (listOfAllSensors.size() > 0)
            {
                // Prefill the content sensors with the top 3, and overflow sensors into the footer.
                ArrayList<ActiveSensor> contentSensors = new ArrayList<ActiveSensor>();
                ArrayList<ActiveSensor> footerSensors = new ArrayList<ActiveSensor>();

                // Sensors go to the body until three are taken, and the rest go to the footer in
                // list order. For example, 5 sensors give 3 rows and 2 footer items, while 2
                // sensors give 2 rows and a hidden footer.
                int added = 0;

                for (ActiveSensor sensor : listOfAllSensors)
                {
                    if (added < 3)
                    {
                        contentSensors.add(sensor);
                        added++;

                        continue;
                    }

                    footerSensors.add(sensor);
                }

                // Rows are rebuilt from scratch so that sensors from an older response don't
                // remain.
                mSensorsList.removeAllViews();
                for (ActiveSensor sensorItem : contentSensors)
                {
                    SensorStatusViewItem item = new SensorStatusViewItem(getContext());
                    item.setUp(sensorItem);
                    mSensorsList.addView(item);
                }

                if (footerSensors.size() == 0)
                {
                    mCardFooterLayout.hideFooter();
                }
                else
                {
                    mCardFooterLayout.showFooter();

                    // Cleared so footer items from the previous update aren't repeated.
                    mSensorFooterViewItems.clear();
                    for (ActiveSensor sensorItem : footerSensors)
                    {
                        SensorStatusViewItem item = new SensorStatusViewItem(getContext());
                        item.setUp(sensorItem);
                        mSensorFooterViewItems.add(item);
                    }
                    mSensorsCardFooter.updateUi(mSensorFooterViewItems);
                }
            }
            else
            {
                toggleCard(false);
            }
        }
        else
        {
            toggleCard(false);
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
        return R.string.security_sensors;
    }

    @Override
    public Class getCardDataClass()
    {
        return GetCurrentStatusNewResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        boolean cardHasData = false;
        // Returns false for null or any other response type, because instanceof fails on both.
        if (response instanceof GetCurrentStatusNewResponse && ((GetCurrentStatusNewResponse) response).getSensorStatusItems().size() > 0)
        {
            cardHasData = true;
        }
        return cardHasData;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_sensors;
    }

    @Override
    public int getContainerId()
    {
        return 2113929237;
    }

    @Override
    public int getCardTypeEnum()
    {
        return 17;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152021;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new NonSecuritySensorsPermissionsChecker();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    /**
     * Registered by measureHeightsForAnimations and removed on its first call, or in onDestroyView
     * if it never fired.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            //Remove the listener to make sure we don't get more events fired.
            removeFooterContentGlobalLayoutListener();

            int selectedFooterTabIndex = getMainActivity().getSelectedTabbedFooterTab(CardSensorsFragment.class);
            // A negative stored index means no tab is selected, so the footer stays closed.
            if (selectedFooterTabIndex >= 0)
            {
                mCardFooterLayout.openFooter(selectedFooterTabIndex);
            }
        }
    };
}
