/*
 * Holds the state of one audio source reported by a controller device: identity and network
 * fields, current station and track text, play state, and capability flags that say which screens
 * and playback controls apply. Setters fill an instance field by field. The getters and the
 * favorite-item overrides feed display code, with the station text and album art standing in as
 * the display name and image. The class can be flattened into a Parcel and rebuilt through
 * CREATOR, and writeToParcel and the Parcel constructor must keep the same field order. Equality
 * compares nearly the whole state, while hashCode uses only three fields.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.net.R;

import java.util.Date;

/**
 * Represents one audio source, and all data
 * that comes with it.
 * 
 *
 */
public class AudioSourceItem implements Parcelable, AudioSourceFavoriteItem {
    
    private String mUniqueId; // not in equality check
    private int mControllerDeviceId; 
    private String mRemoteSourceId;
    private String mName;
    private String mType;
    private String mUPnpId;
    private String mIpAddress;
    /**
     * Compared with == in equals and tested against PLAY in isPlaying, so a null value simply
     * matches only another null.
     */
    private SourcePlayStateEnum mPlayState; // enum
    private boolean mIsConnecting;
    private boolean mIsControllable;
    /**
     * Compared by its time value in equals, since Date.equals compares milliseconds, so two
     * separate Date objects with the same time count as equal.
     */
    private Date mLastUpdatedDate;
    private String mStation;
    private String mDescription;
    private String mContentCreator;
    private String mContentCreatorIcon;
    private String mAlbumArtIcon;
    private String mNameOfSong;
    private String mArtist;
    private String mArtistIcon;
    private boolean mSupportsBackNext;
    private ConnectionTypeEnum mConnectionType;
    private boolean mCanShowInFeatureScreen;
    private boolean mSupportsPlayMultiple;
    private boolean mCanShowInEditScenes;
    private boolean mSupportsCastingScreen;
    private boolean mSupportsRoomsScreen;
    /**
     * Three free display text lines; any of them may be null, and each one takes part in equals
     * and is parcelled as a string.
     */
    private String mDisplayTextLine1;
    private String mDisplayTextLine2;
    private String mDisplayTextLine3;
    /**
     * Playback capability flags run from here through mCanShuffle. Several of them, such as
     * mCanSeek and mCanShuffle, have only setters in this class, so their values are read back
     * only by equals and parcelling.
     */
    private boolean mCanSkip;
    private boolean mCanSkipBack;
    private boolean mCanSeek;
    private boolean mCanPause;
    private boolean mCanStop;
    private boolean mCanRepeat;
    private boolean mCanRepeatOne;
    private boolean mCanCrossFade;
    private boolean mCanShuffle;

    /**
     * Leaves every field at its Java default (null references, a zero device id and false flags),
     * so callers set what they need through the setters.
     */
    public AudioSourceItem() {

    }

    @Override
    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    @Override
    public int getControllerDeviceId() {
        return mControllerDeviceId;
    }

    public void setControllerDeviceId(int controllerDeviceId) {
        mControllerDeviceId = controllerDeviceId;
    }

    public String getRemoteSourceId() {
        return mRemoteSourceId;
    }

    public void setRemoteSourceId(String remoteSourceId) {
        mRemoteSourceId = remoteSourceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUPnpId(String uPnpId) {
        mUPnpId = uPnpId;
    }

    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }

    public SourcePlayStateEnum getPlayState() {
        return mPlayState;
    }

    public void setPlayState(SourcePlayStateEnum playState) {
        mPlayState = playState;
    }

    public void setIsConnecting(boolean isConnecting) {
        mIsConnecting = isConnecting;
    }

    public boolean isControllable() {
        return mIsControllable;
    }

    public void setIsControllable(boolean isControllable) {
        mIsControllable = isControllable;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        mLastUpdatedDate = lastUpdatedDate;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String stationName) {
        mStation = stationName;
    }

    public void setDescription(String stationDescription) {
        mDescription = stationDescription;
    }

    @Override
    public String getContentCreator() {
        return mContentCreator;
    }

    public void setContentCreator(String contentCreator) {
        mContentCreator = contentCreator;
    }

    public void setContentCreatorIcon(String contentCreatorIcon) {
        mContentCreatorIcon = contentCreatorIcon;
    }

    public String getAlbumArtIcon() {
        return mAlbumArtIcon;
    }

    public void setAlbumArtIcon(String albumArtIcon) {
        mAlbumArtIcon = albumArtIcon;
    }

    public void setNameOfSong(String nameOfSong) {
        mNameOfSong = nameOfSong;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setArtistIcon(String artistIcon) {
        mArtistIcon = artistIcon;
    }

    public boolean supportsBackNextControls() {
        return mSupportsBackNext;
    }

    public void setSupportsBackNextControls(boolean supportsBackNext) {
        mSupportsBackNext = supportsBackNext;
    }

    public ConnectionTypeEnum getConnectionType() {
        return mConnectionType;
    }

    public void setConnectionType(ConnectionTypeEnum connectionType) {
        mConnectionType = connectionType;
    }

    /**
     * @return if this source is playing any sort of audio
     */
    public boolean isPlaying() {
        // Only the PLAY state counts; any other state, or a play state that was never set, gives
        // false.
        return mPlayState == SourcePlayStateEnum.PLAY;
    }

    public boolean canShowInFeatureScreen() {
        return mCanShowInFeatureScreen;
    }

    public void setCanShowInFeatureScreen(boolean canShowInFeatureScreen) {
        this.mCanShowInFeatureScreen = canShowInFeatureScreen;
    }

    public boolean supportsPlayMultiple() {
        return mSupportsPlayMultiple;
    }

    public void setSupportsPlayMultiple(boolean supportsPlayMultiple) {
        this.mSupportsPlayMultiple = supportsPlayMultiple;
    }

    public boolean canShowInEditScenes() {
        return mCanShowInEditScenes;
    }

    public void setCanShowInEditScenes(boolean canShowInEditScenes) {
        this.mCanShowInEditScenes = canShowInEditScenes;
    }

    public boolean supportsCastingScreen() {
        return mSupportsCastingScreen;
    }

    public void setSupportsCastingScreen(boolean supportsCastingScreen) {
        mSupportsCastingScreen = supportsCastingScreen;
    }

    public boolean supportsRoomsScreen() {
        return mSupportsRoomsScreen;
    }

    public void setSupportsRoomsScreen(boolean supportsRoomsScreen) {
        mSupportsRoomsScreen = supportsRoomsScreen;
    }

    public void setDisplayTextLine1(String mDisplayTextLine1) {
        this.mDisplayTextLine1 = mDisplayTextLine1;
    }

    public String getDisplayTextLine1() {
        return mDisplayTextLine1;
    }

    public void setDisplayTextLine2(String mDisplayTextLine2) {
        this.mDisplayTextLine2 = mDisplayTextLine2;
    }

    public String getDisplayTextLine2() {
        return mDisplayTextLine2;
    }

    public void setDisplayTextLine3(String mDisplayTextLine3) {
        this.mDisplayTextLine3 = mDisplayTextLine3;
    }

    public String getDisplayTextLine3() {
        return mDisplayTextLine3;
    }

    public boolean canSkip() {
        return mCanSkip;
    }

    public void setCanSkip(boolean mCanSkip) {
        this.mCanSkip = mCanSkip;
    }

    public void setCanSeek(boolean canSeek) {
        this.mCanSeek = canSeek;
    }

    public boolean canSkipBack() {
        return mCanSkipBack;
    }

    public void setCanSkipBack(boolean mCanSkipBack) {
        this.mCanSkipBack = mCanSkipBack;
    }

    public boolean canPause() {
        return mCanPause;
    }

    public void setCanPause(boolean canPause) {
        this.mCanPause = canPause;
    }

    public boolean canStop() {
        return mCanStop;
    }

    public void setCanStop(boolean canStop) {
        this.mCanStop = canStop;
    }

    public void setCanRepeat(boolean mCanRepeat) {
        this.mCanRepeat = mCanRepeat;
    }

    public void setCanRepeatOne(boolean canRepeatOne) {
        this.mCanRepeatOne = canRepeatOne;
    }

    public void setCanCrossFade(boolean canCrossFade) {
        this.mCanCrossFade = canCrossFade;
    }

    public void setCanShuffle(boolean canShuffle) {
        this.mCanShuffle = canShuffle;
    }

    @Override
    public String getDisplayName() {
        // The display label comes from the station field rather than mName, and it is null until
        // setStation has been called.
        return getStation();
    }

    @Override
    public String getDisplayImageUrl() {
        // The image URL is the album art icon string, which stays null until setAlbumArtIcon is
        // called.
        return getAlbumArtIcon();
    }

    @Override
    public int getDefaultImageRes() {
        // A fixed drawable resource, the same for every source whatever its state.
        return R.drawable.audio_source_thumb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes means an instance of a subclass is never equal to a plain
        // AudioSourceItem, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        AudioSourceItem that = (AudioSourceItem) o;

        // Every other field is compared in turn, and the first difference returns false. Strings
        // and the date use a null-safe equals in which two nulls match, while ints, booleans and
        // enums use ==. So two snapshots of the same source stop being equal as soon as, say, the
        // play state or one display line changes.
        if (mControllerDeviceId != that.mControllerDeviceId) return false;
        if (mIsConnecting != that.mIsConnecting) return false;
        if (mRemoteSourceId != null ? !mRemoteSourceId.equals(that.mRemoteSourceId) : that.mRemoteSourceId != null)
            return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;
        if (mUPnpId != null ? !mUPnpId.equals(that.mUPnpId) : that.mUPnpId != null) return false;
        if (mIpAddress != null ? !mIpAddress.equals(that.mIpAddress) : that.mIpAddress != null)
            return false;
        if (mPlayState != that.mPlayState) return false;
        if (mIsControllable != that.mIsControllable) return false;
        if (mLastUpdatedDate != null ? !mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate != null)
            return false;
        if (mStation != null ? !mStation.equals(that.mStation) : that.mStation != null)
            return false;
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
            return false;
        if (mContentCreator != null ? !mContentCreator.equals(that.mContentCreator) : that.mContentCreator != null)
            return false;
        if (mContentCreatorIcon != null ? !mContentCreatorIcon.equals(that.mContentCreatorIcon) : that.mContentCreatorIcon != null)
            return false;
        if (mAlbumArtIcon != null ? !mAlbumArtIcon.equals(that.mAlbumArtIcon) : that.mAlbumArtIcon != null)
            return false;
        if (mSupportsBackNext != that.mSupportsBackNext) return false;
        if (mConnectionType != that.mConnectionType) return false;
        if (mArtist != null ? !mArtist.equals(that.mArtist) : that.mArtist != null)
            return false;
        if (mArtistIcon != null ? !mArtistIcon.equals(that.mArtistIcon) : that.mArtistIcon != null)
            return false;
        if (mCanShowInFeatureScreen != that.mCanShowInFeatureScreen) return false;
        if (mSupportsPlayMultiple != that.mSupportsPlayMultiple) return false;
        if (mCanShowInEditScenes != that.mCanShowInEditScenes) return false;
        if (mSupportsCastingScreen != that.mSupportsCastingScreen) return false;
        if (mSupportsRoomsScreen != that.mSupportsRoomsScreen) return false;
        if (mDisplayTextLine1 != null ? !mDisplayTextLine1.equals(that.mDisplayTextLine1) : that.mDisplayTextLine1 != null)
            return false;
        if (mDisplayTextLine2 != null ? !mDisplayTextLine2.equals(that.mDisplayTextLine2) : that.mDisplayTextLine2 != null)
            return false;
        if (mDisplayTextLine3 != null ? !mDisplayTextLine3.equals(that.mDisplayTextLine3) : that.mDisplayTextLine3 != null)
            return false;
        if (mCanSkip != that.mCanSkip) return false;
        if (mCanSkipBack != that.mCanSkipBack) return false;
        if (mCanSeek != that.mCanSeek) return false;
        if (mCanPause != that.mCanPause) return false;
        if (mCanStop != that.mCanStop) return false;
        if (mCanRepeat != that.mCanRepeat) return false;
        if (mCanRepeatOne != that.mCanRepeatOne) return false;
        if (mCanCrossFade != that.mCanCrossFade) return false;
        if (mCanShuffle != that.mCanShuffle) return false;

        // The song name is checked last; the negated expression is true only when both values are
        // null or both hold equal text.
        return !(mNameOfSong != null ? !mNameOfSong.equals(that.mNameOfSong) : that.mNameOfSong != null);

    }

    @Override
    public int hashCode() {
        // Built only from fields that equals compares, so equal items share a hash code.
        int result = mControllerDeviceId;
        // Each step multiplies by 31 and adds the next field's hash, with 0 for null. For device
        // id 5 with a null source id and a null name, the result is 31 * (31 * 5) = 4805. Items
        // that differ only in other fields share a hash code, which is allowed but places them in
        // the same hash bucket.
        result = 31 * result + (mRemoteSourceId != null ? mRemoteSourceId.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the parcel layout, and the Parcel constructor reads the fields back
        // in exactly this order. Adding, removing or moving a field needs the same change in both
        // places, or every later value lands in the wrong field.
        dest.writeString(this.mUniqueId);
        dest.writeInt(this.mControllerDeviceId);
        dest.writeString(this.mRemoteSourceId);
        dest.writeString(this.mName);
        dest.writeString(this.mType);
        dest.writeString(this.mUPnpId);
        dest.writeString(this.mIpAddress);
        // mPlayState must be non-null here because getValue is called on it; the integer is mapped
        // back through SourcePlayStateEnum.fromInt when read.
        dest.writeInt(this.mPlayState.getValue());
        // Each boolean is written as one byte, 1 for true and 0 for false, and is read back as
        // true for any nonzero byte.
        dest.writeByte(mIsConnecting ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsControllable ? (byte) 1 : (byte) 0);
        // The date travels as milliseconds since the epoch, and mLastUpdatedDate must be non-null
        // because getTime is called on it.
        dest.writeLong(this.mLastUpdatedDate.getTime());
        dest.writeString(this.mStation);
        dest.writeString(this.mDescription);
        dest.writeString(this.mContentCreator);
        dest.writeString(this.mContentCreatorIcon);
        dest.writeString(this.mAlbumArtIcon);
        dest.writeString(this.mNameOfSong);
        dest.writeString(this.mArtist);
        dest.writeString(this.mArtistIcon);
        dest.writeByte(mSupportsBackNext ? (byte) 1 : (byte) 0);
        // The connection type is written through toInt and restored with
        // ConnectionTypeEnum.fromInt, so it must be non-null at this point.
        dest.writeInt(mConnectionType.toInt());
        dest.writeByte(mCanShowInFeatureScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportsPlayMultiple ? (byte) 1 : (byte) 0);
        dest.writeByte(mCanShowInEditScenes ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportsCastingScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportsRoomsScreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDisplayTextLine1);
        dest.writeString(this.mDisplayTextLine2);
        dest.writeString(this.mDisplayTextLine3);
        dest.writeByte(this.mCanSkip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanSkipBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanSeek ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanPause ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanStop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanRepeat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanRepeatOne ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanCrossFade ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mCanShuffle ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items from a Parcel, for
     * example when an item is passed in an Intent or a Bundle.
     */
    public static final Parcelable.Creator<AudioSourceItem> CREATOR = new Parcelable.Creator<AudioSourceItem>() {
        @Override
        public AudioSourceItem createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields in write
            // order.
            return new AudioSourceItem(source);
        }

        @Override
        public AudioSourceItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new AudioSourceItem[size];
        }
    };

    /**
     * Must mirror writeToParcel field by field, reading each value with the same type it was
     * written with.
     */
    protected AudioSourceItem(Parcel in) {
        this.mUniqueId = in.readString();
        this.mControllerDeviceId = in.readInt();
        this.mRemoteSourceId = in.readString();
        this.mName = in.readString();
        this.mType = in.readString();
        this.mUPnpId = in.readString();
        this.mIpAddress = in.readString();
        this.mPlayState = SourcePlayStateEnum.fromInt(in.readInt());
        this.mIsConnecting = in.readByte() != 0;
        this.mIsControllable = in.readByte() != 0;
        // A fresh Date is created and then given the parcelled time, so the rebuilt item does not
        // share a Date object with the one that was written.
        this.mLastUpdatedDate = new Date();
        this.mLastUpdatedDate.setTime(in.readLong());
        this.mStation = in.readString();
        this.mDescription = in.readString();
        this.mContentCreator = in.readString();
        this.mContentCreatorIcon = in.readString();
        this.mAlbumArtIcon = in.readString();
        this.mNameOfSong = in.readString();
        this.mArtist = in.readString();
        this.mArtistIcon = in.readString();
        this.mSupportsBackNext = in.readByte() != 0;
        this.mConnectionType = ConnectionTypeEnum.fromInt(in.readInt());
        this.mCanShowInFeatureScreen = in.readByte() != 0;
        this.mSupportsPlayMultiple = in.readByte() != 0;
        this.mCanShowInEditScenes = in.readByte() != 0;
        this.mSupportsCastingScreen = in.readByte() != 0;
        this.mSupportsRoomsScreen = in.readByte() != 0;
        this.mDisplayTextLine1 = in.readString();
        this.mDisplayTextLine2 = in.readString();
        this.mDisplayTextLine3 = in.readString();
        this.mCanSkip = in.readByte() != 0;
        this.mCanSkipBack = in.readByte() != 0;
        this.mCanSeek = in.readByte() != 0;
        this.mCanPause = in.readByte() != 0;
        this.mCanStop = in.readByte() != 0;
        this.mCanRepeat = in.readByte() != 0;
        this.mCanRepeatOne = in.readByte() != 0;
        this.mCanCrossFade = in.readByte() != 0;
        this.mCanShuffle = in.readByte() != 0;
    }
}
