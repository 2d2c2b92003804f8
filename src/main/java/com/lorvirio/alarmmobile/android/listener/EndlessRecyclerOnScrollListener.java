/*
 * Keeps a loading flag and the item count seen at the last load. Each scroll first notes any
 * growth of the list, which ends the wait. It then asks onLoadMore for the next page once the last
 * items come within the threshold.
 */
package com.lorvirio.alarmmobile.android.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page of a list when the user scrolls near its end. After asking it waits until
 * the list has grown; a load that adds nothing leaves it waiting, so the end of the data stops the
 * loading.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
    /**
     * How many items from the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;
    private final int mItemsPerPage;
    private int mPreviousTotal = 0;
    /**
     * Starts true, so nothing is asked until the list first holds items.
     */
    private boolean mLoading = true;

    /**
     * @param itemsPerPage the number of items a page holds, used to number the pages
     */
    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int itemsPerPage)
    {
        mLinearLayoutManager = linearLayoutManager;
        mItemsPerPage = itemsPerPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (totalItemCount < mPreviousTotal)
        {
            // The list was replaced by a shorter one; count from it.
            mPreviousTotal = totalItemCount;
        }

        if (mLoading && totalItemCount > mPreviousTotal)
        {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }

        // With 40 items, 10 visible and the first visible at 25, 30 is at most 30, so the next
        // page is asked.
        if (!mLoading && totalItemCount > 0
                && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD))
        {
            mLoading = true;
            // The page is the number of pages already held, rounded up, plus one: with 20 per
            // page, 40 items ask for page 3 and 45 items for page 4; Math.max keeps a page size of
            // 0 from dividing by zero.
            onLoadMore((totalItemCount + Math.max(1, mItemsPerPage) - 1) / Math.max(1, mItemsPerPage) + 1);
        }
    }

    /**
     * @param currentPage the number of the page asked for, from 1 for the first page
     */
    public abstract void onLoadMore(int currentPage);
}
