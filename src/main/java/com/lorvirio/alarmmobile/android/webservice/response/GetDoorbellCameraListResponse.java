/*
 * Holds the doorbell camera list, lock list, push-notification settings and recovery info for one
 * response. It is either filled field by field through its setters or built from a dashboard
 * response. Value equality and hashing cover all seven instance fields, so two responses match
 * only when their lists, recovery info and every flag and bit field agree.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;

import java.util.ArrayList;

public class GetDoorbellCameraListResponse extends BaseResponse {

    private ArrayList<CameraListItem> mDoorbellCameraList;
    private ArrayList<LockItem> mLockList;

    /**
     * Starts true, so a response whose setter never runs reads as subscribed; the flag on the
     * doorbell-setup field works the same way.
     */
    private boolean subscribedToPushNotifications = true;
    private boolean pushNotificationsPaused;
    /**
     * Only written through its setter, and read only by equals and hashCode in this class.
     */
    private int notificationsPausedBits;
    private boolean hasDoorbellNotificationsSetupForThisMobileDevice = true;
    private DoorbellRecoveryInfo mDoorbellRecoveryInfo;

    public GetDoorbellCameraListResponse() {
    }

    /**
     * Copies only the token status, camera items and recovery info from the dashboard; the lock
     * list stays null and the notification fields keep their defaults of true, false, 0 and true.
     */
    public GetDoorbellCameraListResponse(GetDashboardResponse response) {
        super();

        setTokenStatus(response.getTokenStatus());

        setDoorbellCameraList(response.getDoorbellCameraItems());
        setDoorbellRecoveryInfo(response.getDoorbellRecoveryInfo());
    }

    public ArrayList<CameraListItem> getDoorbellCameraList() {
        return mDoorbellCameraList;
    }

    public void setDoorbellCameraList(ArrayList<CameraListItem> doorbellCameraList) {
        this.mDoorbellCameraList = doorbellCameraList;
    }

    public void setLockList(ArrayList<LockItem> lockList) {
        this.mLockList = lockList;
    }

    public boolean isSubscribedToPushNotifications() {
        return subscribedToPushNotifications;
    }

    public void setSubscribedToPushNotifications(boolean subscribedToPushNotifications) {
        this.subscribedToPushNotifications = subscribedToPushNotifications;
    }

    public boolean isPushNotificationsPaused() {
        return pushNotificationsPaused;
    }

    public void setPushNotificationsPaused(boolean pushNotificationsPaused) {
        this.pushNotificationsPaused = pushNotificationsPaused;
    }

    public void setNotificationsPausedBits(int notificationsPausedBits) {
        this.notificationsPausedBits = notificationsPausedBits;
    }

    public boolean isHasDoorbellNotificationsSetupForThisMobileDevice() {
        return hasDoorbellNotificationsSetupForThisMobileDevice;
    }

    public void setHasDoorbellNotificationsSetupForThisMobileDevice(boolean hasDoorbellNotificationsSetupForThisMobileDevice) {
        this.hasDoorbellNotificationsSetupForThisMobileDevice = hasDoorbellNotificationsSetupForThisMobileDevice;
    }

    public DoorbellRecoveryInfo getDoorbellRecoveryInfo() {
        return mDoorbellRecoveryInfo;
    }

    public void setDoorbellRecoveryInfo(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        this.mDoorbellRecoveryInfo = doorbellRecoveryInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain instance, even
        // when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        GetDoorbellCameraListResponse that = (GetDoorbellCameraListResponse) o;

        if (subscribedToPushNotifications != that.subscribedToPushNotifications) {
            return false;
        }
        if (pushNotificationsPaused != that.pushNotificationsPaused) {
            return false;
        }
        if (notificationsPausedBits != that.notificationsPausedBits) {
            return false;
        }
        if (hasDoorbellNotificationsSetupForThisMobileDevice != that.hasDoorbellNotificationsSetupForThisMobileDevice) {
            return false;
        }
        // A null list equals only another null list; otherwise ArrayList.equals compares the
        // elements in order.
        if (mDoorbellCameraList != null ? !mDoorbellCameraList.equals(that.mDoorbellCameraList) : that.mDoorbellCameraList != null) {
            return false;
        }
        if (mLockList != null ? !mLockList.equals(that.mLockList) : that.mLockList != null) {
            return false;
        }
        return mDoorbellRecoveryInfo != null ? mDoorbellRecoveryInfo.equals(that.mDoorbellRecoveryInfo) : that.mDoorbellRecoveryInfo == null;

    }

    @Override
    public int hashCode() {
        // Folds in the same fields that equals checks, using the usual 31 multiplier, with
        // booleans as 1 or 0 and nulls as 0, so equal objects hash the same.
        int result = mDoorbellCameraList != null ? mDoorbellCameraList.hashCode() : 0;
        result = 31 * result + (mLockList != null ? mLockList.hashCode() : 0);
        result = 31 * result + (subscribedToPushNotifications ? 1 : 0);
        result = 31 * result + (pushNotificationsPaused ? 1 : 0);
        result = 31 * result + notificationsPausedBits;
        result = 31 * result + (hasDoorbellNotificationsSetupForThisMobileDevice ? 1 : 0);
        result = 31 * result + (mDoorbellRecoveryInfo != null ? mDoorbellRecoveryInfo.hashCode() : 0);
        return result;
    }
}
