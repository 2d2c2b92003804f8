package com.lorvirio.alarmmobile.android.feature.common.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for displaying view pages in a pager.
 */
public abstract class BaseCardPagerAdapter<S extends CardPagerPage<T>, T> extends PagerAdapter {
    /**
     * Live list shared with getPages. Its size is what getCount reports.
     */
    protected final List<S> mmPages = new ArrayList<>();

    /**
     * Creates a new {@link BaseCardPagerAdapter}
     *
     * @param items The items to display.  Each item will be called with getPageForItem
     * and added to the page list.
     */
    public BaseCardPagerAdapter(List<T> items) {
        // Generate a page for each item.
        for (T item : items) {
            // Runs before any subclass constructor body, so getPageForItem must not depend on
            // subclass fields.
            mmPages.add(getPageForItem(item));
        }
    }

    @Override
    public int getCount() {
        return mmPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-instantiate every page on notifyDataSetChanged, so
        // instantiateItem refreshes each one again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object itself is the pager key, so getPage must keep returning the same view.
        return view == ((CardPagerPage) object).getPage();
    }

    /**
     * Instantiates a new item in the view pager
     *
     * @param collection The collection to add the item to
     * @param position   The position to add the item to
     * @return Returns an instance of the item that was added
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        S selectedPage = mmPages.get(position);
        collection.addView(selectedPage.getPage(), 0);
        selectedPage.refresh();
        // The page, not its view, is returned as the key that destroyItem and isViewFromObject
        // receive.
        return selectedPage;
    }

    /**
     * Implements the destroy method of the PagerAdapter
     *
     * @param collection The collection to remove the item from
     * @param position   the position of the item
     * @param view       The view being destroyed
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView(((CardPagerPage) view).getPage());
    }

    /**
     * Returns the page for an item.  This method is also called for every item
     * passed into the constructor.
     *
     * @param item The item to make a page for
     * @return The new page
     */
    public abstract S getPageForItem(T item);

    /**
     * Refreshes the list to show a new set of items.  This method will remove old items
     * and add new items when needed.  Any items that were in the adapter and remain
     * in list given to this method will have their refresh(T item) method called
     * to update the view.
     *
     * @param items The updated list of items
     */
    public void refreshPages(List<T> items) {
        // Check if any items are added or removed so that we can update the pager adapter.
        int index = mmPages.size();
        // Only a change in count triggers notify. With the same count, pages are just refreshed in
        // place.
        boolean dataChanged = items.size() != index;

        // Remove items if needed.
        while (index > items.size()) {
            // Trims from the end. For example, 5 pages and 3 items removes indices 4 then 3.
            mmPages.remove(--index);
        }

        // Refresh any pages that remained in the list.
        for (int i = 0; i < mmPages.size(); i++) {
            // Covers only the first min(old, new) pages; removed and newly added pages are skipped
            // here.
            mmPages.get(i).refresh(items.get(i));
        }

        // Add new pages if needed.
        while (index < items.size()) {
            // Continues from the old size. For example, 2 pages and 4 items adds pages for items 2
            // and 3.
            mmPages.add(getPageForItem(items.get(index++)));
        }

        // If the data set has been changed, notify the adapter.
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    public List<S> getPages() {
        return mmPages;
    }
}
