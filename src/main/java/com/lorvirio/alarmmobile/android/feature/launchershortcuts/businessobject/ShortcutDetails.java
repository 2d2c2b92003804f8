/*
 * Defines what every launcher shortcut kind provides: identity, display name and icon, owning
 * customer and position, optional configuration from an Intent, and the Intent it launches.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;

/**
 * Interface to be implemented for different shortcut types.
 */

public interface ShortcutDetails {

    boolean isConfigurable();

    void setOptions(Intent intent);

    Intent getIntent(Context context);

    String getName();

    String getId();

    String getSystemName();

    int getIconResId(boolean lightIcon);

    int getCustomerId();

    int getPosition();

    int getType();

    void setIsActiveShortcut(boolean isActive);

    boolean isActiveShortcut();

}
