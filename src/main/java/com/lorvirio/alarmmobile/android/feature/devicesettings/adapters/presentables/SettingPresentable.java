/*
 * Defines what the settings list needs from each row: labels, id, view type, click rules, current
 * value access and serialization to text.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

/**
 * Interface describes the contract for setting presenters
 */
public interface SettingPresentable {

    String getName();

    String getTitle();

    boolean shouldDisplayAsClickableRow();

    boolean hasPermissionToClick();

    int getViewType();

    int getId();

    String getCurrentValue();

    void setCurrentValue(String currentValue);

    String serialize();

}
