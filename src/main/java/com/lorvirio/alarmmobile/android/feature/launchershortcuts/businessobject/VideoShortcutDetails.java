/*
 * Describes a launcher shortcut that plays one camera, identified by its MAC address. It is built
 * from a camera list item, rebuilt from a launch Intent's extras, or rebuilt from a Parcel. The
 * MAC address is its only field of its own and is carried through all three paths. It has no
 * options to configure.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoShortcutDetails extends BaseShortcutDetails implements Parcelable {

    /**
     * Required by Parcelable; delegates to the private Parcel constructor.
     */
    public static final Creator<VideoShortcutDetails> CREATOR = new Creator<VideoShortcutDetails>() {
        @Override
        public VideoShortcutDetails createFromParcel(Parcel in) {
            return new VideoShortcutDetails(in);
        }

        @Override
        public VideoShortcutDetails[] newArray(int size) {
            return new VideoShortcutDetails[size];
        }
    };

    @SerializedName("MacAddress")
    @Expose
    private String mMacAddress;

    public VideoShortcutDetails(Context context, int type, int customerId, int position, String systemName, CameraListItem cameraListItem) {
        super(type, customerId, position, systemName);

        // Unique ID per customer and camera
        this.mId = customerId + "-" + cameraListItem.getMacAddress();
        // The ID above pairs the customer with the MAC, so customer 42 gives "42-" followed by the
        // MAC. The name inserts the camera description into the localized play string.
        this.mName = String.format(context.getString(R.string.shortcuts_play), cameraListItem.getCameraDescription());
        this.mMacAddress = cameraListItem.getMacAddress();
    }

    /**
     * Reads the MAC from the key that getExtras writes; the type is fixed at 2 and the name is not
     * set.
     */
    public VideoShortcutDetails(Intent intent) {
        this.mId = intent.getStringExtra("SHORTCUT_ID");
        this.mType = 2;
        this.mMacAddress = intent.getStringExtra("SHORTCUT_VIDEO_MAC_ADDRESS");
    }

    /**
     * Reads the base fields first, then the MAC, mirroring the order in writeToParcel.
     */
    private VideoShortcutDetails(Parcel in) {
        super(in);
        this.mMacAddress = in.readString();
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public int getIconResId(boolean shortcutIcon) {
        if (shortcutIcon) {
            return R.drawable.icn_shortcut_video;
        }

        return R.drawable.icn_video_orange;
    }

    @Override
    protected int getExtraActivity() {
        return 3;
    }

    @Override
    protected Bundle getExtras() {
        Bundle extras = super.getExtras();

        // This key is the one the Intent constructor reads the MAC back from.
        extras.putString("SHORTCUT_VIDEO_MAC_ADDRESS", mMacAddress);

        return extras;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The MAC is written after the base fields, matching the Parcel constructor's read order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mMacAddress);

    }
}
