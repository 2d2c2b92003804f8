/*
 * One small implementation per feature, built where it is needed and asked with the
 * PermissionsManager of the moment.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Decides from the selected customer's permissions whether a screen, card or menu row may be shown
 * and used.
 */
public interface PermissionsChecker
{
    boolean hasSufficientPermissions(PermissionsManager permissionsManager);
}
