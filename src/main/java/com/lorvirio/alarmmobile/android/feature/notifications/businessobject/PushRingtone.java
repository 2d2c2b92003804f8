/*
 * Picker entry pairing a category, a display name and an optional URI, with no setters. toString
 * returns the name, so anything that renders entries through toString shows that name.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import android.net.Uri;

public class PushRingtone
{
    private PushRingtoneCategoryEnum mmType;
    private String mmName;
    private Uri mmUri;

    /**
     * Package-private, so only classes in this package, such as AlarmRingtoneManager, create
     * entries.
     */
    PushRingtone(PushRingtoneCategoryEnum type, String name, Uri uri)
    {
        mmType = type;
        mmName = name;
        mmUri = uri;
    }

    public PushRingtoneCategoryEnum getType()
    {
        return mmType;
    }

    public String getName()
    {
        return mmName;
    }

    public Uri getUri()
    {
        return mmUri;
    }

    /**
     * Returns null for entries without a URI instead of throwing.
     */
    public String getUriString() { return mmUri == null ? null : mmUri.toString(); }

    @Override
    public String toString()
    {
        return getName();
    }
}
