/*
 * Empty interface that types the listener field BaseCarFragment shares with its subclasses.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

public interface CarBaseListenerInterface {
}
