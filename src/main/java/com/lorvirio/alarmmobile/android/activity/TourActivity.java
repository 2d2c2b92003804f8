package com.lorvirio.alarmmobile.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.fragment.TourPageFragment;
import com.lorvirio.alarmmobile.android.net.R;

public class TourActivity extends BaseActivity {

    public static String EXTRA_SHOW_LAST_PAGE = "SHOW_LAST_PAGE";

    private int mCurrentPage;
    private ImageView[] mPageIndicators;

    private boolean mShowLastPage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tour_activity);

        // Get handles to pager and page indicator layout
        ViewPager tourContent = (ViewPager) findViewById(R.id.tour_pager);
        LinearLayout pageIndicatorLayout = (LinearLayout) findViewById(R.id.tour_page_indicator_layout);

        // Create the pager adapter
        TourPagerAdapter adapter = new TourPagerAdapter(getSupportFragmentManager());

        // Update the bottom bar color
        if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
            int brandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();
            pageIndicatorLayout.setBackgroundDrawable(new ColorDrawable(brandingColor));
        }

        // The last page of the app tour is shown unless the intent extra turns it off
        mShowLastPage = getIntent().getBooleanExtra(EXTRA_SHOW_LAST_PAGE, true);

        // We retain the current page across activity re-creations to prevent
        // on-rotation weirdness
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt("CURRENT_PAGE");
        } else {
            mCurrentPage = 0;
        }

        tourContent.setAdapter(adapter);

        // Handle page scrolling - update 'dots' in bottom bar
        tourContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // This method intentionally left blank
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This method intentionally left blank
            }

            @Override
            public void onPageSelected(int position) {
                // Relies on mCurrentPage still holding the previous position when this runs.
                mPageIndicators[mCurrentPage].setImageResource(R.drawable.page_circle_tutorial_not_selected);
                mPageIndicators[position].setImageResource(R.drawable.page_circle_tutorial_selected);
                mCurrentPage = position;
            }
        });

        // Add the correct number of bottom circle elements
        mPageIndicators = new ImageView[getPageCount()];
        // 8 dp scaled to pixels; at density 3.0 this is 24 px.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPageIndicators.length; i++) {
            ImageView img = new ImageView(this);

            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                              LinearLayout.LayoutParams.WRAP_CONTENT));
            img.setPaddingRelative(padding, padding, padding, padding);

            int resId = i == mCurrentPage ? R.drawable.page_circle_tutorial_selected :
                                            R.drawable.page_circle_tutorial_not_selected;

            img.setImageResource(resId);
            pageIndicatorLayout.addView(img);

            mPageIndicators[i] = img;
        }

        // Start on the correct page (important on rotation)
        tourContent.setCurrentItem(mCurrentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("CURRENT_PAGE", mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Page count follows the tour title string array, plus one when the last page is shown.
     */
    private int getPageCount() {
        int basePageCount = getResources().getStringArray(R.array.tour_title_resources).length;

        if (mShowLastPage) {
            basePageCount++;
        }

        return basePageCount;
    }

    /**
     * State adapter: page fragments can be destroyed and recreated from their arguments, so
     * getItem must rebuild a page from its position alone.
     */
    private class TourPagerAdapter extends FragmentStatePagerAdapter {
        public TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            TourPageFragment fragment = new TourPageFragment();
            Bundle args = new Bundle();
            args.putInt("PAGE_POSITION", position);
            // Tells each page fragment whether the extra last page exists.
            args.putBoolean(EXTRA_SHOW_LAST_PAGE, mShowLastPage);
            fragment.setArguments(args);

            return fragment;
        }

    }
}
