/*
 * Maps lock item states to an icon, an HD icon, a color and a label: locked under key 2, unlocked
 * under key 3 and unknown under key 0, with the unknown state drawn in the gray button color.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

public class LockItemResourcesCollection extends BaseResourcesCollection {

    public LockItemResourcesCollection(Context context) {
        // Colors and strings are read from the context once, here, so each tuple keeps the values
        // that were current at construction.
        super(3);
        // Locked
        putResTuple(2, new ResTuple(R.drawable.icn_lock_locked,
                R.drawable.icn_lock_locked_hd,
                context.getResources().getColor(R.color.lock_locked),
                context.getString(R.string.locked)));
        // Unlocked
        putResTuple(3, new ResTuple(R.drawable.icn_lock_unlocked,
                R.drawable.icn_lock_unlocked_hd,
                context.getResources().getColor(R.color.lock_unlocked),
                context.getString(R.string.unlocked)));
        // Unknown
        putResTuple(0, new ResTuple(R.drawable.icn_lock_unknown,
                R.drawable.icn_lock_unknown_hd,
                context.getResources().getColor(R.color.button_gray),
                context.getString(R.string.unknown)));
    }
}
