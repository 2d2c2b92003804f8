/*
 * Common view of an audio favorite: its ids, creator, display name, image link and a default
 * drawable resource id, all parcelable.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcelable;

public interface AudioSourceFavoriteItem extends Parcelable {

    public String getUniqueId();

    public int getControllerDeviceId();

    public String getContentCreator();

    public String getDisplayName();

    public String getDisplayImageUrl();

    public int getDefaultImageRes();
}
