/*
 * Per-device-type contract for scene-edit buttons: four int arrays, indexed per button, giving its
 * state value, on and off backgrounds, and colour.
 */
package com.lorvirio.alarmmobile.android.view.holder;

public abstract class ScenesEditDeviceAdapterHelper {
    public abstract int[] getButtonDeviceStates();
    public abstract int[] getButtonBackgroundOnResourceIds();
    public abstract int[] getButtonBackgroundOffResourceIds();

    public abstract int[] getButtonColors();
}
