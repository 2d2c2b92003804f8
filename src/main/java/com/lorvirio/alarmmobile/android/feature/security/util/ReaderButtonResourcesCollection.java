package com.lorvirio.alarmmobile.android.feature.security.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ButtonResTuple;

/**
 * Three reader buttons keyed 0 to 2: unlock, buzz open, lock. Each index matches the last value
 * passed to its tuple.
 */
public class ReaderButtonResourcesCollection extends BaseResourcesCollection {

    public ReaderButtonResourcesCollection(Context context) {
        super(3);
        putResTuple(0, new ButtonResTuple(R.drawable.icn_user_control_open, R.drawable.icn_user_control_open_hd,
                context.getResources().getColor(R.color.reader_unlocked), context.getResources().getString(R.string.reader_unlock), 0));
        putResTuple(1, new ButtonResTuple(R.drawable.icn_buzz_open, R.drawable.icn_user_control_buzz_hd,
                context.getResources().getColor(R.color.reader_buzz_open), context.getResources().getString(R.string.reader_buzz_open), 1));
        putResTuple(2, new ButtonResTuple(R.drawable.icn_user_control_closed, R.drawable.icn_user_control_closed_hd,
                context.getResources().getColor(R.color.reader_locked), context.getResources().getString(R.string.reader_lock), 2));
    }
}
