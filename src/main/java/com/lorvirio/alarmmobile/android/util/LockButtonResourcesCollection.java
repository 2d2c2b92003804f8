/*
 * Builds the lock button's two resource entries, unlocked under key 0 and locked under key 1, each
 * pairing a normal and an HD icon with a color, a label and a trailing int. Colors and labels are
 * resolved once, when the object is constructed.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

public class LockButtonResourcesCollection extends BaseResourcesCollection {


    public LockButtonResourcesCollection(Context context) {
        super(2);
        //Unlocked
        putResTuple(0, new ButtonResTuple(R.drawable.icn_lock_unlocked,
                R.drawable.icn_lock_unlocked_hd,
                context.getResources().getColor(R.color.lock_unlocked),
                context.getResources().getString(R.string.unlock),
                0));
        //Locked
        putResTuple(1, new ButtonResTuple(R.drawable.icn_lock_locked,
                R.drawable.icn_lock_locked_hd,
                context.getResources().getColor(R.color.lock_locked),
                context.getResources().getString(R.string.lock),
                2));
    }
}
