/*
 * Declares the operations a caller uses to read and change the arming state of partitions and the
 * locked state of locks. These are polling flags, all-or-none checks, item lists, list-filling
 * helpers and senders of arm and lock requests, plus a nested listener for update notifications.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;

import java.util.ArrayList;

public interface DoorbellSecuritySystemInteractor {

    boolean isPollingToArm();
    boolean isPollingToDisarm();
    boolean isPollingToLock();
    boolean isPollingToUnlock();

    boolean systemHasPartitions();
    boolean systemHasAllPartitionsArmed();
    boolean systemHasAllPartitionsDisarmed();

    boolean systemHasLocks();
    boolean systemHasAllLocksLocked();
    boolean systemHasAllLocksUnlocked();

    void updatePartitionAndLockItems();

    ArrayList<ArmingStateItem> getPartitionItems();
    ArrayList<ArmingStateItem> getArmedPartitions();
    ArrayList<LockItem> getLockItems();

    /**
     * The caller passes in the lists to be filled instead of receiving new ones.
     */
    void populateArmingStatusLists(ArrayList<ArmingStateItem> armedPartitions, ArrayList<ArmingStateItem> disarmedPartitions, ArrayList<ArmingStateItem> allPartitions);
    void populateLockStatusLists(ArrayList<LockItem> locked, ArrayList<LockItem> unlocked, ArrayList<LockItem> allLocks);

    void sendPartitionRequest(int[] partitionsToArm, ArmingStateEnum armingState);
    void sendLockRequest(int[] locksToLock, int isLocked);

    void registerModelDelegate();
    void unregisterModelDelegate();

    /**
     * Callbacks fired when partition items, lock items or both change, or when a single lock
     * changes state.
     */
    interface SystemStatusListener {

        void onPartitionItemsUpdated();
        void onPartitionAndLockItemsUpdated();
        void onLockItemsUpdated();
        void onLockItemStateChanged(LockItem lockItem);
    }


}
