package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import android.annotation.SuppressLint;

import java.util.Locale;

/**
 * Builds the XML element for a single
 * light group dimming command.
 */
public class LightGroupCommand {

    private int mGroupId;
    private int mDimmingValue;

    public LightGroupCommand(final int groupId,
                             final int dimmingValue) {
        mGroupId = groupId;
        mDimmingValue = dimmingValue;
    }

    /**
     * The ids are formatted as plain decimal numbers with Locale.US, so the digits are ASCII
     * whatever the device default locale is. There is no range check on either value.
     */
    @SuppressLint("DefaultLocale")
    public String getCommandXml() {

        return String.format(Locale.US,
                "<lgcwd gid=\"%d\" dv=\"%d\"/>",
                mGroupId,
                mDimmingValue);
    }
}
