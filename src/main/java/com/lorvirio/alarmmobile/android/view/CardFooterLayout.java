package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;

import java.util.ArrayList;

/**
 * This layout controls the footer for the card.
 */
public class CardFooterLayout extends LinearLayout {
    /**
     * The view that splits the content into multiple parts.
     */
    private View mFooterDivider;
    /**
     * The container which houses the header footer.
     */
    private LinearLayout mFooterHeaderLayout;

    /**
     * Houses the content which becomes visible once the header is tapped.
     */
    private FrameLayout mFooterContentLayout;

    /**
     * Layout inflater used to inflate the footer views.
     */
    private LayoutInflater mInflater;

    /**
     * Flag to let us know if we will be show the content above the header or below it.
     */
    private boolean mIsContentAboveHeader;

    private ArrayList<CardFooter> mFooters;

    private ImageView mFooterHeaderOpenClosedGlyph;

    private SlideUpDownAnimationHelper mAnimationHelper;

    private FooterTabClickListener mTabClickListener;

    private int mSelectedFooterIndex = -1;

    public CardFooterLayout(Context context, boolean contentAboveHeader) {
        super(context);
        init(contentAboveHeader);
    }

    /**
     * Initialize main card fields.
     *
     * @param contentAboveHeader Flag to let us know if we will be show the content above the header or below it.
     */
    public <T extends AlarmCardFragment> void init(boolean contentAboveHeader) {
        mIsContentAboveHeader = contentAboveHeader;

        mInflater = LayoutInflater.from(getContext());

        View view = inflate(getContext(), R.layout.card_footer_layout, this);

        mFooterDivider = view.findViewById(R.id.card_footer_view_divider);
        final LinearLayout footerContainer = (LinearLayout) view.findViewById(R.id.card_footer_container);

        // Create necessary views.
        mFooterHeaderLayout = (LinearLayout) mInflater.inflate(R.layout.card_footer_header, footerContainer, false);
        mFooterContentLayout = (FrameLayout) mInflater.inflate(R.layout.card_footer_content, footerContainer, false);

        // The container is emptied first so the header and content are added only in the chosen
        // order.
        footerContainer.removeAllViews();
        // Add appropriate views depending on where we want to place the header and the content.
        if (mIsContentAboveHeader) {
            // Add content above, header, and hide the divider.
            footerContainer.addView(mFooterContentLayout);
            footerContainer.addView(mFooterHeaderLayout);
            // With the content above the header, no divider is shown; showFooter keeps it hidden
            // as well.
            mFooterDivider.setVisibility(GONE);
        } else {
            // Add the header above and the content below.
            footerContainer.addView(mFooterHeaderLayout);
            footerContainer.addView(mFooterContentLayout);
        }

        // Initialize animation helper.
        mAnimationHelper = new SlideUpDownAnimationHelper(mFooterContentLayout, mFooterHeaderLayout, null);
    }

    /**
     * Set the CardFooter to be displayed. Use this if there is only one footer.
     *
     * @param footer              The footer to be displayed.
     * @param selectedFooterIndex The index of the footer that should be expanded.
     *                            If -1 then all footers should be closed on startup.
     */
    public void setUpWithFooter(CardFooter footer, int selectedFooterIndex) {
        ArrayList<CardFooter> footers = new ArrayList<>();
        footers.add(footer);
        setUpWithFooters(footers, selectedFooterIndex);
    }

    /**
     * Allows a series of {@code CardFooter}s to be added to this CardFooterLayout instance.
     *
     * @param footers             The list of footers to be displayed.
     * @param selectedFooterIndex The index of the footer that should be expanded.
     *                            If -1 then all footers should be closed on startup.
     */
    public void setUpWithFooters(ArrayList<CardFooter> footers, int selectedFooterIndex) {
        mFooters = footers;

        // Clearing first lets this method be called again without duplicating headers.
        mFooterHeaderLayout.removeAllViews();
        mSelectedFooterIndex = -1;

        for (int i = 0; i < mFooters.size(); i++) {
            final CardFooter footer = mFooters.get(i);
            final View footerHeaderView = footer.getHeader();

            // A vertical divider goes between headers, never before the first one.
            if (i != 0) {
                FrameLayout verticalDivider = (FrameLayout) mInflater.inflate(R.layout.vertical_line_divider, mFooterHeaderLayout, false);
                mFooterHeaderLayout.addView(verticalDivider);
            }

            // Update header layout with the provided CardFooter's header view.
            mFooterHeaderLayout.addView(footerHeaderView);

            // Set up header toggle button. Only do so for single footers.
            if (mFooterHeaderOpenClosedGlyph == null && mFooters.size() == 1) {
                mFooterHeaderOpenClosedGlyph = (ImageView) footerHeaderView.findViewById(R.id.footer_header_open_closed_glyph);
                mAnimationHelper.updateToggleButtonGlyph(mFooterHeaderOpenClosedGlyph);
            }

            // If it's possible to open the footer, initialize it and set its listener.
            if (footer.canOpen()) {

                // If the selected footer index is that of the current item, select and activate it. Update the layout accordingly.
                if (selectedFooterIndex == i) {
                    mSelectedFooterIndex = i;
                    updateContentLayout(footer.getContent());
                    footer.activateHeader();
                    slideFooterContent(0.0f);
                }

                final int finalI = i;
                footerHeaderView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without a tab click listener the selected index is the one tracked by
                        // this layout.
                        int currentlySelectedFooterIndex = mSelectedFooterIndex;
                        if (mTabClickListener != null) {
                            currentlySelectedFooterIndex = mTabClickListener.getSelectedTab();
                            // getSelectedTab is read before onTabClick so the listener can record
                            // the new tab without affecting this comparison.
                            mTabClickListener.onTabClick(finalI);
                        }

                        // If the index of the footer whose header we are clicking is the index of the currently selected footer we should simply
                        // deactivate currently open footer. Otherwise perform normal open routine.
                        if (currentlySelectedFooterIndex == finalI) {
                            footer.deactivateHeader();
                            mSelectedFooterIndex = -1;
                            // Update footer content layout and animate.
                            updateContentLayoutAndAnimate(null);
                        } else {
                            // If there already is an open footer we need to deactivate it first. Also, make sure that
                            // we are checking if the selected index is valid, that is, more than -1.
                            if (currentlySelectedFooterIndex >= 0) {
                                mFooters.get(currentlySelectedFooterIndex).deactivateHeader();
                            }
                            footer.activateHeader();
                            // Update footer content layout and animate.
                            updateContentLayoutAndAnimate(footer.getContent());
                            // onOpen runs after the content is swapped in and the animation has
                            // started.
                            mSelectedFooterIndex = finalI;
                            footer.onOpen();
                        }
                    }
                });
            }
        }
    }

    /**
     * @return The layout that houses the footer header.
     */
    public LinearLayout getFooterHeaderLayout() {
        return mFooterHeaderLayout;
    }

    /**
     * @return The layout which houses the footer content.
     */
    public FrameLayout getFooterContentLayout() {
        return mFooterContentLayout;
    }

    /**
     * Hide this footer and its content.
     */
    public void hideFooter() {
        mFooterHeaderLayout.setVisibility(GONE);
        mFooterContentLayout.setVisibility(GONE);
        mFooterDivider.setVisibility(GONE);
    }

    /**
     * Display this footer and its content, and the divider unless the content is above the header.
     */
    public void showFooter() {
        mFooterHeaderLayout.setVisibility(VISIBLE);
        mFooterContentLayout.setVisibility(VISIBLE);
        if (!mIsContentAboveHeader) {
            mFooterDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Allows for a listener to be notified of the footer's open animation.
     */
    public void setOpenAnimationListener(Animation.AnimationListener listener) {
        mAnimationHelper.setOpenAnimationListener(listener);
    }

    /**
     * Allows for a listener to be notified of the footer's close animation.
     */
    public void setCloseAnimationListener(Animation.AnimationListener listener) {
        mAnimationHelper.setCloseAnimationListener(listener);
    }

    /**
     * Opens the footer without triggering the footerTabClickListener.
     */
    public void openFooter(int selectedFooterIndex) {
        // Throws if setUpWithFooters has not been called or the index is out of range.
        CardFooter footer = mFooters.get(selectedFooterIndex);
        mSelectedFooterIndex = selectedFooterIndex;
        updateContentLayout(footer.getContent());
        footer.activateHeader();
        slideFooterContent(0.0f);
    }

    /**
     * Replace the container's content with the provided view.
     *
     * @param view The view that will replace the current content.
     */
    private void updateContentLayout(View view) {
        mFooterContentLayout.removeAllViews();
        mFooterContentLayout.addView(view);
    }

    /**
     * Update the container's content with the provided view and start animating.
     *
     * @param view The view that will replace the current content, or null to close the footer.
     */
    private void updateContentLayoutAndAnimate(View view) {
        // The current height is taken before the content is replaced so the animation starts from
        // what is on screen.
        int initialHeight = mFooterContentLayout.getMeasuredHeight();
        // A null view closes the footer.
        if (view == null) {
            // Closing keeps the old content and only animates its height down to 0.
            slideFooterContent(initialHeight, 0);
        } else { // Otherwise replace the content and slide to its measured height.
            updateContentLayout(view);
            View parent = (View) mFooterContentLayout.getParent();
            // The new content is measured at the parent's exact width with unbounded height to get
            // its full natural height as the animation target.
            mFooterContentLayout.measure(MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int contentHeight = mFooterContentLayout.getMeasuredHeight();
            slideFooterContent(initialHeight, contentHeight);
        }
    }

    /**
     * Animates the footer content from the initial height to the target height.
     */
    private void slideFooterContent(int initialHeight, int targetHeight) {
        mAnimationHelper.performAnimation(initialHeight, targetHeight);
    }

    /**
     * Method moves the CardFooter up or down the y-axis; takes the height % change parameter.
     */
    private void slideFooterContent(float heightPercent) {
        mAnimationHelper.performAnimation(heightPercent);
    }

    /**
     * Allows a footer tab click listener to be added to this instance of CardFooterLayout.
     * This listener will be triggered every time a tab has been clicked.
     */
    public void setFooterTabClickListener(FooterTabClickListener footerTabClickListener) {
        mTabClickListener = footerTabClickListener;
    }

    public interface FooterTabClickListener {
        /**
         * Called when a CardFooterLayout tab has been clicked, before {@link #onTabClick(int)}.
         * @return The currently selected tab, or -1 if no tab is open.
         */
        int getSelectedTab();

        /**
         * Triggered every time a CardFooterLayout tab has been clicked. The clicked tab is returned so the caller can
         * take any additional actions that need to be taken.
         * @param tabIndex The index of the clicked tab.
         */
        void onTabClick(int tabIndex);
    }
}
