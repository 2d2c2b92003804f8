package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

/**
 * Drives a bottom sheet that holds an expanded and a collapsed look of the same content: while the
 * sheet slides, the expanded view fades in as the collapsed one fades out. The collapsed view's
 * height is the height the sheet keeps when collapsed. The listener hears when the sheet settles
 * expanded or collapsed.
 */
public class BottomSheetTransitionManager
{
    public interface Listener
    {
        void onExpanded();

        void onCollapsed();
    }

    private final BottomSheetBehavior<View> mBehavior;
    private final View mExpandedView;
    private final View mCollapsedView;
    private Listener mListener;

    /**
     * @param bottomSheet   child of a CoordinatorLayout with a BottomSheetBehavior
     * @param expandedView  content shown when expanded
     * @param collapsedView content shown when collapsed
     */
    public BottomSheetTransitionManager(View bottomSheet, View expandedView, final View collapsedView, boolean startExpanded)
    {
        mBehavior = BottomSheetBehavior.from(bottomSheet);
        mExpandedView = expandedView;
        mCollapsedView = collapsedView;

        collapsedView.post(new Runnable()
        {
            @Override
            public void run()
            {
                mBehavior.setPeekHeight(collapsedView.getHeight());
            }
        });

        mBehavior.setState(startExpanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
        showSlideOffset(startExpanded ? 1f : 0f);

        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                if (newState == BottomSheetBehavior.STATE_EXPANDED)
                {
                    showSlideOffset(1f);
                    if (mListener != null)
                    {
                        mListener.onExpanded();
                    }
                }
                else if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                {
                    showSlideOffset(0f);
                    if (mListener != null)
                    {
                        mListener.onCollapsed();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {
                showSlideOffset(slideOffset);
            }
        });
    }

    private void showSlideOffset(float slideOffset)
    {
        float offset = Math.max(0f, Math.min(1f, slideOffset));
        mExpandedView.setAlpha(offset);
        mCollapsedView.setAlpha(1f - offset);
        mExpandedView.setVisibility(offset > 0f ? View.VISIBLE : View.INVISIBLE);
        mCollapsedView.setVisibility(offset < 1f ? View.VISIBLE : View.INVISIBLE);
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    public int getState()
    {
        return mBehavior.getState();
    }

    public void expand()
    {
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void collapse()
    {
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
