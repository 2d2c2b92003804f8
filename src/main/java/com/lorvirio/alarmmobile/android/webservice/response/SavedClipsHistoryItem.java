/*
 * Holds one saved clip history entry, filled through setters: an event id, camera name, clip
 * description, file size, and deleted, protected and donated flags.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SavedClipsHistoryItem extends SavedClipsItem {

    private long mEventId;
    private String mCameraName;
    private String mClipDescription;
    private int mFileSizeKb;
    private boolean mIsDeleted;
    private boolean mIsProtected;
    private boolean mIsDonated;

    public SavedClipsHistoryItem() {super();}

    /**
     * Returns the fixed value 2 for every instance, whatever its field values.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * The event id is a long, so it is stored and returned without narrowing to int.
     */
    public long getEventId() { return mEventId; }

    public String getCameraName() {
        return mCameraName;
    }

    public String getClipDescription() {
        return mClipDescription;
    }

    public boolean isProtected() {
        return mIsProtected;
    }

    public void setEventId(long eventId) {
        mEventId = eventId;
    }

    public void setCameraName(String cameraName) {
        mCameraName = cameraName;
    }

    public void setClipDescription(String clipDescription) {
        mClipDescription = clipDescription;
    }

    public void setFileSizeKb(int fileSizeKb) {
        mFileSizeKb = fileSizeKb;
    }

    public void setIsDeleted(boolean isDeleted) {
        mIsDeleted = isDeleted;
    }

    public void setIsProtected(boolean isProtected) {
        mIsProtected = isProtected;
    }

    public boolean isDonated() {
        return mIsDonated;
    }

    public void setIsDonated(boolean isDonated) {
        mIsDonated = isDonated;
    }
}
