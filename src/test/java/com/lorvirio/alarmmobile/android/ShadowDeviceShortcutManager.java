/*
 * Shadows ShortcutManager so that both list getters return a fresh ArrayList copied from
 * Robolectric's list. A caller can then add to the result without an UnsupportedOperationException
 * and without changing the shadow's own state.
 */
package com.lorvirio.alarmmobile.android;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's ShortcutManager hands out immutable lists, where a device's hands out a new list
 * each call; AlarmMobile.disableShortcuts (run by every clearSession: login, logout, expiry) adds
 * the pinned shortcuts to the dynamic list it gets, as a device allows.
 */
@Implements(ShortcutManager.class)
public class ShadowDeviceShortcutManager extends ShadowShortcutManager {

    @Implementation
    @Override
    protected List<ShortcutInfo> getDynamicShortcuts() {
        // A new copy is made on every call, so changes to one returned list never show up in the
        // next.
        return new ArrayList<>(super.getDynamicShortcuts());
    }

    @Implementation
    @Override
    protected List<ShortcutInfo> getPinnedShortcuts() {
        return new ArrayList<>(super.getPinnedShortcuts());
    }
}
