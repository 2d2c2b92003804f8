package com.lorvirio.alarmmobile.android.feature.common.view;

import android.view.View;

/**
 * The adapter matches and removes views by identity, so getPage must return one stable view.
 */
public interface CardPagerPage<T> {

    /**
     * Called to refresh the page with the current data
     * @param item The new item to display
     */
    void refresh(T item);

    /**
     * Called to refresh the page with current data.
     */
    void refresh();

    /**
     * @return Returns the page to be displayed
     */
    View getPage();
}
