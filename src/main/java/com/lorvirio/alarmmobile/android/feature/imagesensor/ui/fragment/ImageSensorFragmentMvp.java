/*
 * Hosts the image sensor screen as a two-tab pager, gallery and uploads, and switches between a
 * spinner, a "no image sensors" message and the tab container as the presenter directs. In onStart
 * the presenter is asked for the camera list of the selected customer, and it answers through
 * showProgressIndicator, showNoImageSensorsRootView or showTabsRootView. The tab id list built by
 * getFragmentsToInitialize is shared by the pager adapter and getChildTitle, which map each id to
 * a child fragment and its title. The options menu is kept in mMenu when it is created, and
 * showHistoryButton needs it.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorFragmentMvp extends AlarmMvpFragment<ImageSensorClient,
                                                             ImageSensorView,
                                                             ImageSensorPresenter>
    implements ImageSensorView {

    private String mTitle;

    private Menu mMenu;

    private ProgressBar mProgressBar;
    private TextView mMessageText;
    private LinearLayout mFragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The title is resolved once the view is built, so getTitleString returns null before
        // onCreateView has run.
        mTitle = getString(R.string.menu_images);

        View rVal = inflater.inflate(R.layout.image_sensor_fragment_mvp, container, false);

        mProgressBar = (ProgressBar) rVal.findViewById(R.id.progress_bar);

        mMessageText = (TextView) rVal.findViewById(R.id.message_text);

        mFragmentContainer = (LinearLayout) rVal.findViewById(R.id
            .image_sensor_fragment_container);

        TabLayout tabLayout = (TabLayout) rVal.findViewById(R.id.sliding_tab_layout);
        ViewPager viewPager = (ViewPager) rVal.findViewById(R.id.view_pager);
        NestedFragmentAdapter adapter = new NestedFragmentAdapter(getChildFragmentManager(),
                                                                  getFragmentsToInitialize());

        // A limit of count minus one keeps every tab alive off screen: with two tabs the limit is
        // 1, so switching tabs never destroys the gallery or uploads fragment or its loaded state.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Analytics is keyed on position, not tab id; this matches only because
                // getFragmentsToInitialize lists ids 0 and 1 in that order, so reordering that
                // list would mislabel these events.
                switch (position) {
                    case 0:
                        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Toggle to Gallery View");
                        break;
                    case 1:
                        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Toggle to Uploads View");
                        break;
                }
            }
        });

        return rVal;
    }

    @Override
    public void showNoImageSensorsRootView() {
        // The spinner, the message and the tab container are shown one at a time; each of the
        // three state methods hides the other two.
        mProgressBar.setVisibility(View.GONE);

        mFragmentContainer.setVisibility(View.GONE);

        mMessageText.setVisibility(View.VISIBLE);
        mMessageText.setText(R.string.no_image_sensors);
    }

    @Override
    public void showTabsRootView() {
        mProgressBar.setVisibility(View.GONE);

        mMessageText.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the camera list is requested again each time the screen comes
        // back to the foreground, not only on first creation.
        getPresenter().getImageSensorCameraList(getSelectedCustomerId(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMenu stays null until onCreateOptionsMenu has run, so the menu is rebuilt on resume
        // only after it has been created once.
        if (this.mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is stored before the presenter is told, so a call back to showHistoryButton
        // during that step already finds it.
        mMenu = menu;
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void showHistoryButton() {
        // Passes the stored menu, which is still null if the options menu has not been created
        // yet.
        showHistoryItem(mMenu, true);
    }

    @Override
    public void showProgressIndicator() {
        mMessageText.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.GONE);

        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Delegates to the inherited hideProgressIndicator and leaves the three state views as
        // they are; showTabsRootView or showNoImageSensorsRootView is what hides mProgressBar.
        super.hideProgressIndicator();
    }

    // Tab ids: 0 is the gallery tab, 1 is the uploads tab
    private List<Integer> getFragmentsToInitialize() {

        // List order sets tab order: position i shows the fragment for the id at index i, so here
        // position 0 is the gallery and position 1 is uploads.
        List<Integer> fragmentsToInitialize = new ArrayList<>();

        fragmentsToInitialize.add(0);
        fragmentsToInitialize.add(1);

        return fragmentsToInitialize;
    }

    /**
     * Static so the pager adapter can label tabs before any child fragment exists; an id other
     * than 0 or 1 gives an empty title.
     */
    public static String getChildTitle(int id) {
        String rVal;
        switch (id) {
            case 0:
                rVal = ImageSensorGalleryFragment.getTitle();
                break;
            case 1:
                rVal = ImageSensorUploadsFragment.getTitle();
                break;
            default:
                rVal = "";
                break;
        }

        return rVal;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is built on each call; none is cached.
        return new ImageSensorPermissionsChecker();
    }

    @Override
    public String getTitleString() {
        return mTitle;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean handleBackButton() {
        return false;
    }

    @Override
    public boolean showHistory() {
        // The history button is offered only when ImageSensorUtils reports that the account has no
        // image sensors.
        return !ImageSensorUtils.hasImageSensors(getApplicationInstance());
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_images;
    }

    @Override
    public ImageSensorPresenter createPresenter() {
        return new ImageSensorPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    /**
     * Maps pager positions to tab ids through the shared list. FragmentPagerAdapter calls getItem
     * only when no fragment for that position is already in the child fragment manager.
     */
    private static class NestedFragmentAdapter extends FragmentPagerAdapter {

        private List<Integer> mFragmentsToInitialize;

        public NestedFragmentAdapter(FragmentManager fm, List<Integer> fragmentsToInitialize) {
            super(fm);
            mFragmentsToInitialize = fragmentsToInitialize;
        }

        @Override
        public BaseImageSensorFragment getItem(int position) {
            BaseImageSensorFragment rVal;

            int id = mFragmentsToInitialize.get(position);

            // Only id 0 gives the gallery; any other id gives uploads, while getChildTitle returns
            // an empty title for ids other than 0 and 1.
            switch (id) {
                case 0:
                    rVal = new ImageSensorGalleryFragment();
                    break;
                default:
                    rVal = new ImageSensorUploadsFragment();
                    break;
            }

            return rVal;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            int id = mFragmentsToInitialize.get(position);

            return getChildTitle(id);
        }

        @Override
        public int getCount() {
            return mFragmentsToInitialize.size();
        }


    }
}
