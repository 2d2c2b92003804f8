/*
 * Holds a lock list and a partition (arming state) list and answers summary questions about them.
 * Null and empty lists are treated alike through hasLocks and hasPartitions. The getters then
 * return a new empty list, and the "all locked/armed" checks return false. Lists are stored by
 * reference: the update methods swap them and the getters return the stored list. A caller that
 * changes a returned list therefore changes this object's state. Lock status 2 counts as locked
 * and 3 as unlocked; stay, away and night count as armed, DISARM as disarmed, and anything else as
 * unknown.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;

import java.util.ArrayList;

public class SecuritySystem {
    private ArrayList<LockItem> mLockItemList;
    private ArrayList<ArmingStateItem> mArmingStateItemList;

    public SecuritySystem(ArrayList<LockItem> lockItemList, ArrayList<ArmingStateItem> armingStateItemList){
        mLockItemList = lockItemList;
        mArmingStateItemList = armingStateItemList;
    }


    public boolean hasLocks(){
        return (mLockItemList != null && !mLockItemList.isEmpty());
    }

    public ArrayList<LockItem> getLockItems(){
        // Returns the stored list itself when it is non-empty. Otherwise it returns a new empty
        // list that is not stored, so adding to it has no effect here.
        return hasLocks()
                ? mLockItemList
                : new ArrayList<LockItem>();
    }

    public void updateLockItems(ArrayList<LockItem> lockItemList ){
        mLockItemList = lockItemList;
    }

    public boolean hasPartitions(){
        return (mArmingStateItemList != null && !mArmingStateItemList.isEmpty());
    }

    public ArrayList<ArmingStateItem> getPartitionItems(){
        return hasPartitions()
                ? mArmingStateItemList
                : new ArrayList<ArmingStateItem>();
    }

    public void updatePartitionItems(ArrayList<ArmingStateItem> armingStateItemList){
        mArmingStateItemList = armingStateItemList;
    }

    public void updatePartitionAndLockItems(ArrayList<ArmingStateItem> armingStateItemList, ArrayList<LockItem> lockItemList){
        mArmingStateItemList = armingStateItemList;
        mLockItemList = lockItemList;
    }

    /**
     * Keeps input order. For example, partitions in states STAY, DISARM and AWAY give a list of
     * the first and third.
     */
    public ArrayList<ArmingStateItem> getArmedPartitions(){

        ArrayList<ArmingStateItem> armedItems = new ArrayList<>();

        if (hasPartitions()){

            for (ArmingStateItem armingStateItem: getPartitionItems()) {
                if (isArmed(armingStateItem)){
                    armedItems.add(armingStateItem);
                }
            }
        }


        return armedItems;
    }

    private boolean isArmed(ArmingStateItem armingStateItem){
        return armingStateItem.getArmingState() == ArmingStateEnum.ARM_STAY
                || armingStateItem.getArmingState() == ArmingStateEnum.ARM_AWAY
                || armingStateItem.getArmingState() == ArmingStateEnum.ARM_NIGHT;
    }

    private boolean isDisarmed(ArmingStateItem armingStateItem){
        return armingStateItem.getArmingState() == ArmingStateEnum.DISARM;
    }

    /**
     * A null or empty list gives false rather than true. Any lock whose status is not 2 ends the
     * loop early; for example, statuses [2, 2, 3] give false.
     */
    public boolean hasAllLocksLocked(){
        if(hasLocks()){
            for (LockItem lockItem : getLockItems()) {
                if (!isLocked(lockItem)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern with status 3. For example, [3, 3] gives true and [3, 0] gives false.
     */
    public boolean hasAllLocksUnlocked() {
        if (hasLocks()) {
            for (LockItem lockItem : getLockItems()) {
                if (!isUnlocked(lockItem)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // lock status 3 = unlocked
    private boolean isUnlocked(LockItem lockItem){
        return lockItem.getLockStatus() == 3;
    }

    // lock status 2 = locked
    private boolean isLocked(LockItem lockItem){
        return lockItem.getLockStatus() == 2;
    }

    /**
     * Appends to the caller's lists without clearing them, and each lock goes into exactly one
     * list. Status 3 is checked first, then 2; any other status, such as 0, lands in
     * unknownStatusLocks. The three lists must be non-null whenever there are locks.
     */
    public void populateLockStatusLists(ArrayList<LockItem> unLockedLocks, ArrayList<LockItem> lockedLocks, ArrayList<LockItem> unknownStatusLocks) {

        if(hasLocks()){
            for (LockItem lockItem : getLockItems()) {
                if(isUnlocked(lockItem)){
                    unLockedLocks.add(lockItem);
                }
                else if(isLocked(lockItem)){
                    lockedLocks.add(lockItem);
                }
                else{
                    unknownStatusLocks.add(lockItem);
                }
            }
        }
    }

    public boolean hasAllPartitionsArmed(){
        if (hasPartitions()){
            for (ArmingStateItem armingStateItem : getPartitionItems()){
                // The same armed test as isArmed, written out inline.
                if(!(armingStateItem.getArmingState() == ArmingStateEnum.ARM_STAY
                        || armingStateItem.getArmingState() == ArmingStateEnum.ARM_AWAY
                        || armingStateItem.getArmingState() == ArmingStateEnum.ARM_NIGHT)){
                    return false;
                }
            }
            return true;
        }else {
            return false;
        }
    }

    public boolean hasAllPartitionsDisarmed(){
        if (hasPartitions()){
            for (ArmingStateItem armingStateItem: getPartitionItems()){
                if (armingStateItem.getArmingState() != ArmingStateEnum.DISARM){
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern as populateLockStatusLists. For example, partitions in states DISARM, ARM_NIGHT
     * and any other state put one item into each list, in that order.
     */
    public void populateArmingStatusLists(ArrayList<ArmingStateItem> disarmedItems, ArrayList<ArmingStateItem> armedItems, ArrayList<ArmingStateItem> unknownItems ){

        if(hasPartitions()){
            for (ArmingStateItem armingStateItem : getPartitionItems()) {
                if(isDisarmed(armingStateItem)){
                    disarmedItems.add(armingStateItem);
                }
                else if(isArmed(armingStateItem)){
                    armedItems.add(armingStateItem);
                }
                else{
                    unknownItems.add(armingStateItem);
                }
            }
        }
    }
}
