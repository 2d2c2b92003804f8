/*
 * Runs a paged tutorial screen. Subclasses supply the page count and an adapter of prebuilt page
 * views, and onCreate wires a ViewPager, a row of indicator circles and Next and Skip buttons
 * around them. The current page index lives in mCurrentPage, which the page-change listener, the
 * Next button, the back key and onSaveInstanceState all read or write, so a rotation resumes on
 * the same page. Next advances one page and turns into Done on the last page, where it finishes
 * the activity. Skip finishes at once.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;

public abstract class BaseTutorialActivity extends FragmentActivity {
    protected ViewPager mTutorialContent;
    private ImageView[] mPageIndicators;

    private TextView mNextButton;

    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial_activity);

        // Get handles to child views.
        mTutorialContent = (ViewPager) findViewById(R.id.tutorial_pager);
        mNextButton = (TextView) findViewById(R.id.tutorial_next_button);
        TextView mSkipButton = (TextView) findViewById(R.id.tutorial_skip_button);

        LinearLayout mPageIndicatorLayout = (LinearLayout) findViewById(R.id.tutorial_page_indicator_layout);

        // Update the bottom bar color.
        if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
            int brandingColor = ((AlarmMobile) getApplicationContext()).getBrandingManager().getBrandingColor();

            findViewById(R.id.tutorial_bottom_bar_layout).setBackgroundDrawable(
                    new ColorDrawable(brandingColor));
        }

        // We retain the current page across activity re-creations so that we will display the same page after rotation.
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt ( "CURRENT_PAGE" );
        } else {
            mCurrentPage = 0;
        }

        // Keeps every page except the current one alive off screen, e.g. 4 pages give a limit of
        // 3, so the adapter's prebuilt views stay attached while paging.
        mTutorialContent.setOffscreenPageLimit(getPageCount() - 1);
        // getPagerAdapter() builds all page views in the adapter constructor, so it must run after
        // mTutorialContent is assigned, because the shown subclass inflates its pages against it.
        mTutorialContent.setAdapter(getPagerAdapter());
        mTutorialContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // mPageIndicators is only filled further down in onCreate, and the setCurrentItem
                // call there that can fire this listener comes after that loop.
                mPageIndicators[mCurrentPage].setImageResource(R.drawable.page_circle_tutorial_not_selected);
                mPageIndicators[position].setImageResource(R.drawable.page_circle_tutorial_selected);
                mCurrentPage = position;

                // The label reads Done only on the last index, e.g. with 4 pages positions 0 to 2
                // show Next and position 3 shows Done.
                if (mCurrentPage < getPageCount() - 1) {
                    mNextButton.setText(R.string.tutorial_next);
                } else {
                    mNextButton.setText(R.string.tutorial_done);
                }
            }
        });

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move to the next page, or exit.
                if (mCurrentPage < getPageCount() - 1) {
                    // Uses the same last-index test as onPageSelected, so the button label and its
                    // action always agree.
                    mTutorialContent.setCurrentItem(mCurrentPage + 1);
                } else {
                    finish();
                }
            }
        });

        // Add the correct number of bottom circle elements.
        mPageIndicators = new ImageView[getPageCount()];
        // Scales the padding value by screen density, e.g. 8 at density 2.0 gives 16 pixels on
        // each side of a circle.
        int padding = Math.round(getCirclePaddingPx() * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getPageCount(); i++) {
            ImageView img = new ImageView(this);

            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            img.setPaddingRelative(padding, padding, padding, padding);

            // Only the restored or initial page gets the selected circle, so the circles match the
            // setCurrentItem call below.
            int resId = i == mCurrentPage ? R.drawable.page_circle_tutorial_selected :
                R.drawable.page_circle_tutorial_not_selected;

            img.setImageResource(resId);

            mPageIndicatorLayout.addView(img);

            mPageIndicators[i] = img;
        }

        // Start on the correct page.
        mTutorialContent.setCurrentItem(mCurrentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back.
        outState.putInt("CURRENT_PAGE", mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Steps back one page. On the first page the press is consumed and nothing happens, so
        // Skip or Done are the only ways out.
        if (mCurrentPage > 0) {
            mTutorialContent.setCurrentItem(mCurrentPage - 1);
        }
    }

    protected AlarmMobile getApplicationInstance() {
        return (AlarmMobile) getApplication();
    }
    
    /**
     * Subclasses can override this value, and onCreate multiplies it by display density.
     */
    protected int getCirclePaddingPx() {
        return 8;
    }
    
    protected abstract int getPageCount();
    protected abstract TutorialPagerAdapter getPagerAdapter();

    protected abstract class TutorialPagerAdapter extends PagerAdapter {
        /**
         * Field initializers run before the constructor body, so mmInflater and mmPages already
         * exist when the constructor calls populatePages.
         */
        protected LayoutInflater mmInflater = LayoutInflater.from(BaseTutorialActivity.this);
        protected ArrayList<View> mmPages = new ArrayList<View>();

        public TutorialPagerAdapter() {
            // This runs before any subclass field initializers, so implementations should rely
            // only on locals or outer-class state.
            populatePages();
        }

        protected abstract void populatePages();

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Returns the prebuilt view itself as the page key, which isViewFromObject compares by
            // identity. Position must be below mmPages.size().
            View v = mmPages.get(position);
            collection.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Only detaches the view. It stays in mmPages, and instantiateItem re-adds it when the
            // page comes back.
            collection.removeView((View) view);
        }
    }
}
