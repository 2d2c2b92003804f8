/*
 * Decides, one gesture at a time, whether this layout and the inner DashboardScrollView may take
 * over touches. The decision depends on where the gesture starts relative to the view tagged
 * "video_player_container_tag", and on whether that container's first child is scaled. The three
 * flags are set on ACTION_DOWN and ACTION_POINTER_DOWN and read on ACTION_MOVE. They are cleared
 * on ACTION_UP or ACTION_CANCEL, which also tells the scroll view that scrolling stopped.
 * Returning false early skips the parent's interception for those events.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * Custom {@link AlarmSwipeRefreshLayout}.
 * We have to intercept touch events to prevent the swipe layout from
 * refreshing when swiping on a zoomed -in video player
 */
public class DashboardSwipeRefreshLayout extends AlarmSwipeRefreshLayout
{
    private boolean mFirstPointerWithinVideoPlayer;
    private boolean mIsVideoPlayerZoomedIn; // if the video player's X or Y scale are greater than 1, it's zoomed in
    private boolean mTwoPointersWithinVideoPlayer; // we want to completely ignore a gesture that involves two pointers within the player
    private DashboardScrollView mDashboardScrollView;

    public DashboardSwipeRefreshLayout(Context context)
    {
        super(context);
    }

    public DashboardSwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with the scroll view allowed to intercept, which undoes any
                // block left over from the previous gesture.
                allowInterceptTouchEventToChild(true);

                FrameLayout videoPlayerContainer = findVideoPlayerContainer();

                if (videoPlayerContainer != null)
                {
                    int xCoordinate = (int) event.getRawX();
                    int yCoordinate = (int) event.getRawY();
                    Rect videoPlayerContainerRect = new Rect();
                    // getRawX and getRawY are screen coordinates, so the container's bounds are
                    // taken on screen too.
                    populateRect(videoPlayerContainer, videoPlayerContainerRect);

                    mFirstPointerWithinVideoPlayer = videoPlayerContainerRect.contains(xCoordinate, yCoordinate);

                    View videoPlayerContainerContents = videoPlayerContainer.getChildAt(0);

                    mIsVideoPlayerZoomedIn = videoPlayerContainerContents != null && (videoPlayerContainerContents.getScaleX() > 1 || videoPlayerContainerContents.getScaleY() > 1);

                    if (mFirstPointerWithinVideoPlayer && mIsVideoPlayerZoomedIn)
                    {
                        // A drag that starts on a zoomed player is left to the player: the scroll
                        // view stops intercepting, and ACTION_MOVE below returns false.
                        allowInterceptTouchEventToChild(false);
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Only a second finger that lands while the first is on the player is tested;
                // pointer index 1 exists once the count exceeds one.
                if (mFirstPointerWithinVideoPlayer && event.getPointerCount() > 1)
                {
                    videoPlayerContainer = findVideoPlayerContainer();
                    if (videoPlayerContainer != null)
                    {
                        Rect swipeRefreshLayoutRect = new Rect();
                        int[] layoutRawXAndY = populateRect(this, swipeRefreshLayoutRect);

                        Rect videoPlayerContainerRect = new Rect();
                        populateRect(videoPlayerContainer, videoPlayerContainerRect);

                        // intersect shrinks swipeRefreshLayoutRect to the overlap, while
                        // videoPlayerContainerRect stays whole for the test below.
                        boolean intersects = swipeRefreshLayoutRect.intersect(videoPlayerContainerRect);

                        if (intersects)
                        {
                            int xOffset = layoutRawXAndY[0];
                            int yOffset = layoutRawXAndY[1];

                            MotionEvent.PointerCoords pointerTwoCoordinates = new MotionEvent.PointerCoords();
                            event.getPointerCoords(1, pointerTwoCoordinates);

                            // Pointer coordinates here are relative to this layout, so the
                            // layout's screen position is added: with the layout at (0, 200) on
                            // screen and the pointer at (150, 300), the raw point is (150, 500).
                            int secondPointerRawX = (int) pointerTwoCoordinates.getAxisValue(MotionEvent.AXIS_X) + xOffset;
                            int secondPointerRawY = (int) pointerTwoCoordinates.getAxisValue(MotionEvent.AXIS_Y) + yOffset;
                            mTwoPointersWithinVideoPlayer = videoPlayerContainerRect.contains(secondPointerRawX, secondPointerRawY);

                            if (mTwoPointersWithinVideoPlayer)
                            {
                                // A two-finger gesture on the player skips super here, and
                                // mTwoPointersWithinVideoPlayer keeps the following moves from
                                // reaching it too.
                                return false;
                            }
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:

                if (mTwoPointersWithinVideoPlayer || (mFirstPointerWithinVideoPlayer && mIsVideoPlayerZoomedIn))
                {
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flags are reset so the next gesture starts with no player state.
                mIsVideoPlayerZoomedIn = false;
                mFirstPointerWithinVideoPlayer = mTwoPointersWithinVideoPlayer = false;
                dashboardScrollStopped();
                allowInterceptTouchEventToChild(true);
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    private FrameLayout findVideoPlayerContainer()
    {
        // The container is looked up on every call; a missing tag yields null, which callers
        // check.
        return (FrameLayout) findViewWithTag("video_player_container_tag");
    }

    private void allowInterceptTouchEventToChild(boolean allow)
    {
        DashboardScrollView dashboardScrollView = getDashboardScrollView();

        if (dashboardScrollView != null)
        {
            dashboardScrollView.setShouldIntercept(allow);
        }
    }

    private void dashboardScrollStopped()
    {
        DashboardScrollView dashboardScrollView = getDashboardScrollView();

        if (dashboardScrollView != null)
        {
            dashboardScrollView.onScrollStopped();
        }
    }

    private DashboardScrollView getDashboardScrollView()
    {
        // The scroll view is cached after the first successful lookup; while it is missing, each
        // call searches again and returns null.
        if (mDashboardScrollView == null)
        {
            mDashboardScrollView = (DashboardScrollView) findViewById(R.id.dashboard_scroll_view);
        }

        return mDashboardScrollView;
    }

    /**
     * Fills rect with the view's on-screen bounds and returns the screen position, which the
     * caller reuses as the offset for pointer coordinates.
     */
    private int[] populateRect(View view, Rect rect)
    {
        int[] rawXY = new int[2];
        view.getLocationOnScreen(rawXY);

        rect.left = rawXY[0];
        rect.top = rawXY[1];
        rect.right = rawXY[0] + view.getWidth();
        rect.bottom = rawXY[1] + view.getHeight();

        return rawXY;
    }
}
