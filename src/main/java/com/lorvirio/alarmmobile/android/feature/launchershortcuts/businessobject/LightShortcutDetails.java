package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * Shortcut Details for the Lights Shortcut
 */
public class LightShortcutDetails extends BaseShortcutDetails
{
    /**
     * Shortcut details for a light action
     *
     * @param customerId Customer id
     * @param position   the horizontal position
     */
    public LightShortcutDetails(Context context, int type, int customerId, int position, String systemName)
    {
        super(type, customerId, position, systemName);

        // One light shortcut per customer: the id, for example "42-light", does not depend on
        // position or system name.
        this.mId = customerId + "-light";
        this.mName = context.getString(R.string.shortcuts_view_lights);
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    @Override public int getIconResId(boolean launcherIcon)
    {
        // The launcher icon and the in-app icon are separate drawables.
        return (launcherIcon) ? R.drawable.icn_shortcut_lights : R.drawable.icn_light_yellow;
    }

    @Override
    protected int getExtraActivity()
    {
        return 14;
    }
}
