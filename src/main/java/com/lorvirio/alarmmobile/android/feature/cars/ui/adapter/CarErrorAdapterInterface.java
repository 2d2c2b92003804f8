/*
 * Callback through which a car error adapter asks its host to run a browser search.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

public interface CarErrorAdapterInterface {
    public void searchInBrowser(String pQuery);
}
