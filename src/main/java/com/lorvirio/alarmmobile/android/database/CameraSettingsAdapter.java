package com.lorvirio.alarmmobile.android.database;

/**
 * Storage of the camera settings kept on the phone.
 */
public interface CameraSettingsAdapter
{
    /**
     * The settings of all customers as the JSON text saveAllCustomersVideoCameraSettings stored.
     */
    String getAllCustomersVideoCameraSettings();

    void saveAllCustomersVideoCameraSettings(String json);

    boolean hasShownPantiltInstructionDialog();

    /**
     * Notes that the pan-tilt instructions were shown, so they are not shown again.
     */
    void showedPantiltInstructionDialog();
}
