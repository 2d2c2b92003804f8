package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Triplet;

/**
 * Parcelable holder of doorbell recovery data. It carries a show flag, eight message strings, the
 * device name, SSID, an unreachable IP, DHCP values kept as an ip, gateway and netmask triplet,
 * and a VideoDeviceNetwork that supplies gateway, subnet, encryption and DNS values. Most
 * accessors are plain; a few substitute empty strings for missing data, and the network getters
 * forward to the VideoDeviceNetwork. Equality and hashing cover only the flag and the messages,
 * while the parcel carries every field in a fixed order that the protected constructor reads back
 * through CREATOR.
 */
public class DoorbellRecoveryInfo implements Parcelable {

    private boolean mShowRecoveryInfo;
    private String mMessageHeader;
    private String mMessageSummary;
    private String mInitialMessage;
    private String mAdvancedNetworkMessage;
    private String mConnectToSameWifiNetworkHeader;
    private String mConnectToSameWifiNetworkSummary;
    private String mRetrievingNetworkInfoErrorHeader;
    private String mRetrievingNetworkInfoErrorSummary;

    private String mDeviceName;
    private String mSsid;
    /**
     * The triplet holds ip, gateway and netmask in that order, as setWifiInfo stores them;
     * getLocalIp reads the left part as the device's IP.
     */
    private Triplet<String, String, String> mDhcpInfo;
    private String mUnreachableIp;
    private VideoDeviceNetwork mVideoDeviceNetwork;

    public boolean showRecoveryInfo() {
        return mShowRecoveryInfo;
    }

    public void setShowRecoveryInfo(boolean showRecoveryInfo) { mShowRecoveryInfo = showRecoveryInfo; }

    public String getMessageHeader() { return mMessageHeader; }

    public void setMessageHeader(String messageHeader) { mMessageHeader = messageHeader; }

    public String getMessageSummary() { return mMessageSummary; }

    public void setMessageSummary(String messageSummary) { mMessageSummary = messageSummary; }

    public String getInitialMessage() { return mInitialMessage; }

    public void setInitialMessage(String initialMessage) { mInitialMessage = initialMessage; }

    public String getAdvancedNetworkMessage() { return mAdvancedNetworkMessage; }

    public void setAdvancedNetworkMessage(String advancedNetworkMessage) { mAdvancedNetworkMessage = advancedNetworkMessage; }

    public String getConnectToSameWifiNetworkHeader() {
        return mConnectToSameWifiNetworkHeader;
    }

    public void setConnectToSameWifiNetworkHeader(String connectToSameWifiNetworkHeader) {
        mConnectToSameWifiNetworkHeader = connectToSameWifiNetworkHeader;
    }

    public String getConnectToSameWifiNetworkSummary() {
        return mConnectToSameWifiNetworkSummary;
    }

    public void setConnectToSameWifiNetworkSummary(String connectToSameWifiNetworkSummary) {
        mConnectToSameWifiNetworkSummary = connectToSameWifiNetworkSummary;
    }

    public String getRetrievingNetworkInfoErrorHeader() {
        return mRetrievingNetworkInfoErrorHeader;
    }

    public void setRetrievingNetworkInfoErrorHeader(String retrievingNetworkInfoErrorHeader) {
        mRetrievingNetworkInfoErrorHeader = retrievingNetworkInfoErrorHeader;
    }

    public String getRetrievingNetworkInfoErrorSummary() {
        return mRetrievingNetworkInfoErrorSummary;
    }

    public void setRetrievingNetworkInfoErrorSummary(String retrievingNetworkInfoErrorSummary) {
        mRetrievingNetworkInfoErrorSummary = retrievingNetworkInfoErrorSummary;
    }

    /**
     * Never returns null, so callers can use the result directly.
     */
    public String getDeviceName() { return mDeviceName == null ? "" : mDeviceName; }

    public void setDeviceName(CameraListItem cameraListItem) {
        // Takes the name from the camera's description; a null camera stores an empty string
        // instead of null.
        this.mDeviceName = cameraListItem == null ? "" : cameraListItem.getCameraDescription();
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getLocalIp() {
        return mDhcpInfo == null ? "" : StringUtils.isNullOrEmpty(mDhcpInfo.left) ? "" : mDhcpInfo.left;
    }

    public void setWifiInfo(String ip, String gateway, String netmask) {
        // Replaces the whole triplet on each call and keeps the arguments in ip, gateway, netmask
        // order, which getLocalIp relies on.
        mDhcpInfo = new Triplet<>(ip, gateway, netmask);
    }

    public Triplet<String, String, String> getWifiInfo() { return mDhcpInfo; }

    public void setUnreachableIp(String unreachableIp) {
        this.mUnreachableIp = unreachableIp;
    }

    public String getUnreachableIp() {
        return mUnreachableIp;
    }

    public void setVideoDeviceNetwork(VideoDeviceNetwork videoDeviceNetwork) {
        this.mVideoDeviceNetwork = videoDeviceNetwork;
    }

    public String getGatewayAddress() {
        // This getter and the network getters below forward to mVideoDeviceNetwork, so
        // setVideoDeviceNetwork must first have been called with a non-null value, or a
        // NullPointerException follows.
        return mVideoDeviceNetwork.getGatewayAddress();
    }

    public String getSubnetMask() {
        return mVideoDeviceNetwork.getSubnetMask();
    }

    public WifiEncryptionTypeEnum getWifiEncryptionTypeEnum() {
        return mVideoDeviceNetwork.getWifiEncryptionTypeEnum();
    }

    public String getDns1() {
        return mVideoDeviceNetwork.getDns1();
    }

    public String getDns2() {
        return mVideoDeviceNetwork.getDns2();
    }

    // region Default overrides

    @Override
    public boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {

            final DoorbellRecoveryInfo that = (DoorbellRecoveryInfo) o;

            // Compares only the show flag and the eight message strings, null-safely; device name,
            // SSID, DHCP info, unreachable IP and network are left out, so objects that differ
            // only in those fields are equal.
            result = !(
                    mShowRecoveryInfo != that.mShowRecoveryInfo ||
                            (mMessageHeader != null ? !mMessageHeader.equals(that.mMessageHeader) : that.mMessageHeader != null) ||
                            (mMessageSummary != null ? !mMessageSummary.equals(that.mMessageSummary) : that.mMessageSummary != null) ||
                            (mInitialMessage != null ? !mInitialMessage.equals(that.mInitialMessage) : that.mInitialMessage != null) ||
                            (mAdvancedNetworkMessage != null ? !mAdvancedNetworkMessage.equals(that.mAdvancedNetworkMessage) : that.mAdvancedNetworkMessage != null) ||
                            (mConnectToSameWifiNetworkHeader != null ? !mConnectToSameWifiNetworkHeader.equals(that.mConnectToSameWifiNetworkHeader) : that.mConnectToSameWifiNetworkHeader != null) ||
                            (mConnectToSameWifiNetworkSummary != null ? !mConnectToSameWifiNetworkSummary.equals(that.mConnectToSameWifiNetworkSummary) : that.mConnectToSameWifiNetworkSummary != null) ||
                            (mRetrievingNetworkInfoErrorHeader != null ? !mRetrievingNetworkInfoErrorHeader.equals(that.mRetrievingNetworkInfoErrorHeader) : that.mRetrievingNetworkInfoErrorHeader != null) ||
                            (mRetrievingNetworkInfoErrorSummary != null ? !mRetrievingNetworkInfoErrorSummary.equals(that.mRetrievingNetworkInfoErrorSummary) : that.mRetrievingNetworkInfoErrorSummary != null));

        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields as equals, starting from 1 or 0 for the flag and folding in
        // each string with 31, null as 0; keep both methods on the same set of fields.
        int result = mShowRecoveryInfo ? 1 : 0;
        result = 31 * result + (mMessageHeader != null ? mMessageHeader.hashCode() : 0);
        result = 31 * result + (mMessageSummary != null ? mMessageSummary.hashCode() : 0);
        result = 31 * result + (mInitialMessage != null ? mInitialMessage.hashCode() : 0);
        result = 31 * result + (mAdvancedNetworkMessage != null ? mAdvancedNetworkMessage.hashCode() : 0);
        result = 31 * result + (mConnectToSameWifiNetworkHeader != null ? mConnectToSameWifiNetworkHeader.hashCode() : 0);
        result = 31 * result + (mConnectToSameWifiNetworkSummary != null ? mConnectToSameWifiNetworkSummary.hashCode() : 0);
        result = 31 * result + (mRetrievingNetworkInfoErrorHeader != null ? mRetrievingNetworkInfoErrorHeader.hashCode() : 0);
        result = 31 * result + (mRetrievingNetworkInfoErrorSummary != null ? mRetrievingNetworkInfoErrorSummary.hashCode() : 0);

        return result;
    }

    public DoorbellRecoveryInfo() {
    }

    @Override
    public String toString() {
        // Debug text covering the flag, the first four messages, the device name, the SSID and the
        // DHCP triplet; the other fields do not appear.
        return "DoorbellRecoveryInfo{" +
                "mShowRecoveryInfo=" + mShowRecoveryInfo +
                ", mMessageHeader='" + mMessageHeader + '\'' +
                ", mMessageSummary='" + mMessageSummary + '\'' +
                ", mInitialMessage='" + mInitialMessage + '\'' +
                ", mAdvancedNetworkMessage='" + mAdvancedNetworkMessage + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mSsid='" + mSsid + '\'' +
                ", mDhcpInfo=" + mDhcpInfo +
                '}';
    }

    // endregion Default overrides

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fourteen fields, the boolean as a byte; the protected constructor reads them
        // in exactly this order, so any change must be made on both sides.
        dest.writeByte(this.mShowRecoveryInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.mMessageHeader);
        dest.writeString(this.mMessageSummary);
        dest.writeString(this.mInitialMessage);
        dest.writeString(this.mAdvancedNetworkMessage);
        dest.writeString(this.mConnectToSameWifiNetworkHeader);
        dest.writeString(this.mConnectToSameWifiNetworkSummary);
        dest.writeString(this.mRetrievingNetworkInfoErrorHeader);
        dest.writeString(this.mRetrievingNetworkInfoErrorSummary);
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mSsid);
        // writeSerializable takes a Serializable, so Triplet is one, and it is written by Java
        // serialization rather than field by field.
        dest.writeSerializable(this.mDhcpInfo);
        dest.writeString(this.mUnreachableIp);
        dest.writeParcelable(this.mVideoDeviceNetwork, flags);
    }

    protected DoorbellRecoveryInfo(Parcel in) {
        this.mShowRecoveryInfo = in.readByte() != 0;
        this.mMessageHeader = in.readString();
        this.mMessageSummary = in.readString();
        this.mInitialMessage = in.readString();
        this.mAdvancedNetworkMessage = in.readString();
        this.mConnectToSameWifiNetworkHeader = in.readString();
        this.mConnectToSameWifiNetworkSummary = in.readString();
        this.mRetrievingNetworkInfoErrorHeader = in.readString();
        this.mRetrievingNetworkInfoErrorSummary = in.readString();
        this.mDeviceName = in.readString();
        this.mSsid = in.readString();
        // readSerializable returns a plain Serializable, so the cast to the triplet type is
        // unchecked.
        this.mDhcpInfo = (Triplet<String, String, String>) in.readSerializable();
        this.mUnreachableIp = in.readString();
        // The class loader of VideoDeviceNetwork lets the parcel locate that class when rebuilding
        // the nested object.
        this.mVideoDeviceNetwork = in.readParcelable(VideoDeviceNetwork.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the protected constructor and creates typed arrays for the
     * framework.
     */
    public static final Parcelable.Creator<DoorbellRecoveryInfo> CREATOR = new Parcelable.Creator<DoorbellRecoveryInfo>() {
        @Override
        public DoorbellRecoveryInfo createFromParcel(Parcel source) {
            return new DoorbellRecoveryInfo(source);
        }

        @Override
        public DoorbellRecoveryInfo[] newArray(int size) {
            return new DoorbellRecoveryInfo[size];
        }
    };

    //endregion Parcelable
}
