/*
 * Describes the single thermostat shortcut each customer gets. Its ID is the customer ID plus
 * "-thermostat", so 42 gives "42-thermostat", and its name is a fixed localized string. It has no
 * options, so isConfigurable returns false.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

public class ThermostatShortcutDetails extends BaseShortcutDetails  {

    public ThermostatShortcutDetails(Context context, int type, int customerId, int position, String systemName) {
        super(type, customerId, position, systemName);

        this.mId = Integer.toString(customerId) + "-thermostat";
        this.mName = context.getString(R.string.shortcuts_view_thermostats);
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public int getIconResId(boolean shortcutIcon) {
        if (shortcutIcon) {
            return R.drawable.icn_shortcut_thermostat;
        }
        return R.drawable.icn_thermostat_cyan;
    }

    @Override
    protected int getExtraActivity() {
        return 15;
    }
}
