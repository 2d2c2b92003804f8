/*
 * Holds a video device's network settings (gateway, subnet mask, Wi-Fi encryption type, two DNS
 * servers and a list of free IPs in the subnet) and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, because Parcel data carries no field names. CREATOR connects that constructor to
 * Android's unparceling.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoDeviceNetwork implements Parcelable {

    private String mGatewayAddress;
    private String mSubnetMask;
    private WifiEncryptionTypeEnum mWifiEncryptionTypeEnum;
    private String mDns1;
    private String mDns2;
    private ArrayList<String> mAvailableIpsInTheSubnet;

    public String getGatewayAddress() {
        return mGatewayAddress;
    }

    public void setGatewayAddress(String gatewayAddress) {
        mGatewayAddress = gatewayAddress;
    }

    public String getSubnetMask() {
        return mSubnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        mSubnetMask = subnetMask;
    }

    public WifiEncryptionTypeEnum getWifiEncryptionTypeEnum() {
        return mWifiEncryptionTypeEnum;
    }

    public void setWifiEncryptionTypeEnum(WifiEncryptionTypeEnum wifiEncryptionTypeEnum) {
        mWifiEncryptionTypeEnum = wifiEncryptionTypeEnum;
    }

    public String getDns1() {
        return mDns1;
    }

    public void setDns1(String dns1) {
        mDns1 = dns1;
    }

    public String getDns2() {
        return mDns2;
    }

    public void setDns2(String dns2) {
        mDns2 = dns2;
    }

    public ArrayList<String> getAvailableIpsInTheSubnet() {
        return mAvailableIpsInTheSubnet;
    }

    public void setAvailableIpsInTheSubnet(ArrayList<String> availableIpsInTheSubnet) {
        mAvailableIpsInTheSubnet = availableIpsInTheSubnet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mGatewayAddress);
        dest.writeString(this.mSubnetMask);
        // The enum is written as its ordinal, with -1 for null, not as getValue(). For example,
        // WPS has value 6 but ordinal 5. Reordering or inserting constants in
        // WifiEncryptionTypeEnum would therefore make earlier parcels read back as a different
        // type.
        dest.writeInt(this.mWifiEncryptionTypeEnum == null ? -1 : this.mWifiEncryptionTypeEnum.ordinal());
        dest.writeString(this.mDns1);
        dest.writeString(this.mDns2);
        // Parcel.writeStringList accepts a null list, and createStringArrayList on the read side
        // returns null for it.
        dest.writeStringList(this.mAvailableIpsInTheSubnet);
    }

    public VideoDeviceNetwork() {
    }

    protected VideoDeviceNetwork(Parcel in) {
        this.mGatewayAddress = in.readString();
        this.mSubnetMask = in.readString();
        int tmpMWifiEncryptionTypeEnum = in.readInt();
        // Reverses the ordinal encoding: -1 gives null, and any other value indexes values().
        this.mWifiEncryptionTypeEnum = tmpMWifiEncryptionTypeEnum == -1 ? null : WifiEncryptionTypeEnum.values()[tmpMWifiEncryptionTypeEnum];
        this.mDns1 = in.readString();
        this.mDns2 = in.readString();
        this.mAvailableIpsInTheSubnet = in.createStringArrayList();
    }

    /**
     * Required by Parcelable. newArray only allocates an empty array of the requested size.
     */
    public static final Creator<VideoDeviceNetwork> CREATOR = new Creator<VideoDeviceNetwork>() {
        @Override
        public VideoDeviceNetwork createFromParcel(Parcel source) {
            return new VideoDeviceNetwork(source);
        }

        @Override
        public VideoDeviceNetwork[] newArray(int size) {
            return new VideoDeviceNetwork[size];
        }
    };
}
