/*
 * Base for classes that read strings and other resources through the context kept at construction.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;

public abstract class BaseResources {
    private Context mContext;

    public BaseResources(Context context) {
        mContext = context;
    }

    protected Resources getResources() {
        return mContext.getResources();
    }

    protected String getString(int stringRes) { return getResources().getString(stringRes); }
}
