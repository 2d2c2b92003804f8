/*
 * Keeps camera values in a private preference file of its own: the JSON text of every customer's
 * camera settings, read and written whole, and a flag marking that the pan-tilt instruction dialog
 * was shown.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

/**
 * Stores the camera settings kept on the phone in their own preference file.
 */
public class CameraPreferencesAdapter extends BasePreferencesAdapter implements CameraSettingsAdapter
{
    private static final String CAMERA_PREFERENCE_KEY = "CAMERA_PREFERENCE_KEY";

    private static final String ALL_CUSTOMERS_VIDEO_CAMERA_SETTINGS_KEY = "ALL_CUSTOMERS_VIDEO_CAMERA_SETTINGS_KEY";
    private static final String PANTILT_INSTRUCTION_DIALOG_SHOWN_KEY = "PANTILT_INSTRUCTION_DIALOG_SHOWN_KEY";

    public CameraPreferencesAdapter(final Context context)
    {
        super(context.getSharedPreferences(CAMERA_PREFERENCE_KEY, Context.MODE_PRIVATE));
    }

    /**
     * An empty JSON object while nothing is stored, which reads back as settings with no customers.
     */
    @Override
    public String getAllCustomersVideoCameraSettings()
    {
        // An empty JSON object is returned while nothing is stored.
        return getString(ALL_CUSTOMERS_VIDEO_CAMERA_SETTINGS_KEY, "{}");
    }

    @Override
    public void saveAllCustomersVideoCameraSettings(String json)
    {
        // Replaces the whole text in one write, so a change for one customer needs the complete
        // JSON of every customer.
        putString(ALL_CUSTOMERS_VIDEO_CAMERA_SETTINGS_KEY, json);
    }

    @Override
    public boolean hasShownPantiltInstructionDialog()
    {
        return getBoolean(PANTILT_INSTRUCTION_DIALOG_SHOWN_KEY, false);
    }

    @Override
    public void showedPantiltInstructionDialog()
    {
        // Stores at once. Nothing here writes false, so the flag stays set unless the key is
        // removed or the file cleared.
        putBoolean(PANTILT_INSTRUCTION_DIALOG_SHOWN_KEY, true);
    }
}
