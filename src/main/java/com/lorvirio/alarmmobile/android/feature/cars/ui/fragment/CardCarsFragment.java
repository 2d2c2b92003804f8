/*
 * Renders the dashboard card for cars. It has a swipeable pager with one page per car, a header
 * that sums up trouble conditions across all cars, and a tabbed footer with details of the car on
 * screen. Cars list responses from the cache (via shouldRefreshCard) or from updates (via
 * doHandleUpdate) are kept in mLastResponse. updateUI copies that response's cars into mCarItems,
 * then rebuilds or refreshes the pager and syncs the footer and header. The selected car index is
 * saved to session preferences on pause and restored on resume, while the main activity stores the
 * open footer tab per card class.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarEngineView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarFuelView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTroubleConditionsView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarsCardFooter;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CardCarsFragment extends AlarmCardFragment implements ReorderableCard {

    private int mCurrentCarPosition;
    /**
     * This is the list handed to the pager adapter; updateUI empties and refills this same
     * instance rather than replacing it.
     */
    private ArrayList<CarItem> mCarItems = new ArrayList<>();

    private CarTroubleConditionsView mCarTroubleConditionsView;
    private CardFooterLayout mCardFooterLayout;
    private CarsCardFooter mCarsCardFooter;

    private GetCarsListResponse mLastResponse;
    private SessionInfoPreferencesAdapter mSessionInfoPreferencesAdapter;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_cars_fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.card_cars_container;
    }

    @Override
    public int getContainerParentId() {
        return R.id.card_root_container;
    }

    @Override
    public int getCardTypeEnum() {
        return 21;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new CarsFragment();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CarsPermissionChecker();
    }

    @Override
    public int getCardTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public Class getCardDataClass() {
        return GetCarsListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {
        // The card counts as having data only for a cars list response that holds at least one
        // car.
        return response != null && response instanceof GetCarsListResponse && ((GetCarsListResponse) response).getCarsList().size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSessionInfoPreferencesAdapter = new SessionInfoPreferencesAdapter(getActivity());
    }

    @Override
    protected void init(View content) {
        // Each new content view starts from an empty list and no stored response. That way the
        // next refresh treats its data as new and, given any cars, builds a new pager adapter.
        mCarItems.clear();
        mLastResponse = null;

        mCardFooterLayout = new CardFooterLayout(getContext(), false);

        initViews(content);

        mCarsCardFooter = new CarsCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());
        // Opens the footer on the tab the main activity has stored for this card class.
        mCardFooterLayout.setUpWithFooter(mCarsCardFooter, getMainActivity().getSelectedTabbedFooterTab(getClass()));
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener() {
            @Override
            public void onTabClick(int tabIndex) {
                // Tapping the tab that is already selected clears the stored selection; tapping
                // any other tab makes it the stored one.
                int selectedFooterTab = getSelectedTab();
                if (selectedFooterTab == tabIndex) {
                    getMainActivity().removeSelectedTabbedFooterTab(CardCarsFragment.this.getClass());
                } else {
                    getMainActivity().setSelectedTabbedFooterTab(CardCarsFragment.this.getClass(), tabIndex);
                }
            }

            @Override
            public int getSelectedTab() {
                return getMainActivity().getSelectedTabbedFooterTab(CardCarsFragment.this.getClass());
            }
        });

        mCardContainer.addView(mCardFooterLayout);

        measureHeightsForAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The saved index is kept only when it is below the current car count, otherwise it resets
        // to the first car. For example, a saved 2 stays 2 with three cars but becomes 0 with two,
        // and any non-negative saved index becomes 0 while the list is empty.
        mCurrentCarPosition = mSessionInfoPreferencesAdapter.getCarSelected() < mCarItems.size() ? mSessionInfoPreferencesAdapter.getCarSelected() : 0;

        // Redraws from the stored response when it holds cars, so the pager moves to the restored
        // position.
        if (mLastResponse != null && mLastResponse.getCarsList().size() > 0) {
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the visible car so the card can return to it when resumed.
        mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
    }

    private void initViews(View content){
        mViewPagerPage = (ViewPager) content.findViewById(R.id.card_cars_pager);
        mPageIconLayout = (LinearLayout) content.findViewById(R.id.card_cars_page_indicator_layout);

        // The pager starts on the shared list, which is empty at this point; updateUI installs a
        // new adapter once the car count changes.
        mViewPagerPage.setAdapter(new CarPagerAdapter(mCarItems));

        initTroubleConditions(content);
    }

    private void initTroubleConditions(View view) {
        mCarTroubleConditionsView = new CarTroubleConditionsView(getAlarmActivity(),
                view.findViewById(R.id.card_header_trouble_container),
                new CarTroubleConditionsView.OnTroubleConditionsViewClickedListener() {
                    @Override
                    public void troubleViewClicked(AlarmFragment fragment) {
                        startNewFragment(fragment, true);
                    }
                }
        );
    }

    @Override
    protected void onViewPagerPageChanged(int position) {
        super.onViewPagerPageChanged(position);

        // Stored so onPause can save it and updateUI can return to it after the data is refreshed.
        mCurrentCarPosition = position;

        CarItem carItem = mCarItems.get(position);

        refreshTripAttributes(carItem);
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Reports whether the cached response differs from the last one seen; a missing cached
        // response or an equal one means no refresh. Whenever a cached response exists it is
        // stored, so mLastResponse tracks the cache even when nothing changed.
        boolean updatedData = true;

        GetCarsListResponse newResponse = getCachedResponse(GetCarsListResponse.class);

        if (newResponse == null) {
            updatedData = false;
        } else if (mLastResponse == null) {
            mLastResponse = newResponse;
        } else if (mLastResponse.equals(newResponse)) {
            updatedData = false;
            mLastResponse = newResponse;
        } else {
            mLastResponse = newResponse;
        }

        return updatedData;
    }

    @Override
    protected void doRefreshCard() {
        if (isActiveFragment()) {
            // updateUI touches views, so it is posted to the UI thread. It is skipped while the
            // fragment is not active; onResume can redraw later from mLastResponse.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    private void refreshTripAttributes(CarItem carItem) {
        mCarsCardFooter.updateUi(carItem);
    }

    private void measureHeightsForAnimations() {
        // Opening a footer tab needs the footer content laid out first, so the stored tab is
        // opened from the first global layout pass.
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(
                mFooterContentLayoutListener);
    }

    private void removeFooterContentGlobalLayoutListener() {
        if(mCardFooterLayout != null) {
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first so it runs once; otherwise every later layout
            // would reopen the stored tab.
            removeFooterContentGlobalLayoutListener();

            int selectedFooterTabIndex = getMainActivity().getSelectedTabbedFooterTab(CardCarsFragment.class);
            if(selectedFooterTabIndex >= 0) {
                mCardFooterLayout.openFooter(selectedFooterTabIndex);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removes the listener in case the footer was never laid out before the view went away.
        removeFooterContentGlobalLayoutListener();

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateUI() {

        // This is compared before mCarItems is refilled. A changed car count gets a new adapter
        // with a new set of pages, while an equal count lets the existing pages update in place.
        boolean countChanged = mLastResponse.getCarsList().size() != mCarItems.size();
        mCarItems.clear();
        for (CarItem carItem : mLastResponse.getCarsList()) {
            mCarItems.add(carItem);
        }

        boolean carsAvailable = !mCarItems.isEmpty();

        if (carsAvailable) {
            if(countChanged) {
                initViewPager(new CarPagerAdapter(mCarItems));
            } else {
                ((CarPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(mCarItems);
            }

            // ViewPager clamps an index past the last page, so getCurrentItem below yields a valid
            // car even when the list has shrunk below the saved position.
            mViewPagerPage.setCurrentItem(mCurrentCarPosition);
            // The footer is set again for the visible car, since page refreshes overwrite it.
            refreshTripAttributes(mCarItems.get(mViewPagerPage.getCurrentItem()));
            // The header sums up the conditions of every car, not just the visible one.
            mCarTroubleConditionsView.refreshTroubleConditions(CarUtils.getTroubleConditionsForAllCars(mCarItems), null);
        } else {
            // An empty car list hides the card.
            toggleCard(false);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {

        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response);
        }
    }

    private void handleGetCarsListResponse(GetCarsListResponse carsListResponse) {
        // A pushed response replaces the stored one directly, without the equality check that
        // shouldRefreshCard applies.
        mLastResponse = carsListResponse;

        updateUI();
    }

    /**
     * One pager page bound to one car. It fills its views when constructed and again whenever the
     * adapter passes it an updated car.
     */
    private class CarPagerPage implements CardPagerPage<CarItem> {

        private CarItem carItem;
        private View mPage;

        CarPagerPage(CarItem car) {
            this.carItem = car;

            // The pager is passed as parent only for layout parameters; with attachToRoot false
            // the page is not added to it here.
            mPage = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_cars_content_page, mViewPagerPage, false);

            refresh();
        }

        @Override
        public View getPage() { return mPage; }

        @Override
        public void refresh(CarItem car) {

            this.carItem = car;
            refresh();
        }

        private void initCarName() {
            TextView carNameView = (TextView) mPage.findViewById(R.id.car_name);
            carNameView.setText(carItem.getName());

            // The name is shown only when more than one car is listed.
            carNameView.setVisibility(mCarItems.size() > 1 ? View.VISIBLE : View.GONE);
        }

        private void initLocationView() {
            final View carLocationStatusView = mPage.findViewById(R.id.car_location_status);
            carLocationStatusView.setVisibility(View.VISIBLE);
            carLocationStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the location area opens the general cars screen; no car is passed
                    // to it.
                    startNewFragment(getFragmentToLaunch(), true);
                }
            });
        }

        private void initEngineStatus() {
            CarEngineView carEngineStatusView = (CarEngineView) mPage.findViewById(R.id.car_engine_status);
            carEngineStatusView.setVisibility(View.VISIBLE);
            carEngineStatusView.setEngineState(carItem.isEngineOn(), carItem.getEngineStatusDate());
        }

        private void initFuelLevel() {
            CarFuelView carFuelLevelView = (CarFuelView) mPage.findViewById(R.id.car_fuel);
            // Cars without fuel level support hide the fuel view, though the level is still passed
            // to it.
            carFuelLevelView.setVisibility(carItem.getSupportsFuelLevel() ? View.VISIBLE : View.GONE);
            carFuelLevelView.setFuelLevel(carItem.getFuelLevel());
        }

        @Override
        public void refresh() {

            // initialize car name
            initCarName();
            // initialize location view
            initLocationView();
            // initialize engine status
            initEngineStatus();
            // initialize fuel level
            initFuelLevel();

            // Every page refresh also updates the shared footer; after a batch refresh updateUI
            // sets it again for the visible page.
            refreshTripAttributes(carItem);
        }
    }

    private class CarPagerAdapter extends BaseCardPagerAdapter<CarPagerPage, CarItem> {

        CarPagerAdapter(List<CarItem> items) {
            super(items);
        }

        @Override
        public CarPagerPage getPageForItem(CarItem carItem) { return new CarPagerPage(carItem); }
    }
}
