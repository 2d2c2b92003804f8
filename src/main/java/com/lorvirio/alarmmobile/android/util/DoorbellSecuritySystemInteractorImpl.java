/*
 * Connects a doorbell screen to the security system's partitions and locks. Arm, disarm, lock and
 * unlock commands go out through the SecuritySystemClient, and the client's responses come back
 * through the listener callbacks. Those callbacks update the SecuritySystem model first and then
 * notify the SystemStatusListener. The polling queries read the application's UberPollingManager,
 * while mLockCommandsSent links each lock command to the later status report that confirms it.
 * Responses reach this object only after registerModelDelegate has set it as the client's listener
 * and added the client as a model delegate.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DoorbellSecuritySystemInteractorImpl implements DoorbellSecuritySystemInteractor, SecuritySystemClient.SecuritySystemClientListener
{
	private final SystemStatusListener mListener;
	private final SecuritySystem mSystem;
	private final SecuritySystemClient mSystemClient;
	private final AlarmApplication mAlarmApplication;
	/**
	 * Maps a lock id to the last lock command sent for it, so a second command for the same id
	 * replaces the first. An entry is removed only when onLocksListResponse sees that lock report
	 * the matching status.
	 */
	private final HashMap<Integer, Integer> mLockCommandsSent;


//region Initialization

	public DoorbellSecuritySystemInteractorImpl(AlarmApplication app, SecuritySystem system, SecuritySystemClient systemClient, SystemStatusListener listener)
	{
		mListener = listener;
		mAlarmApplication = app;
		mSystem = system;
		mSystemClient = systemClient;
		mLockCommandsSent = new HashMap<>();
	}


//endregion


//region Commands

	@Override
	public void sendLockRequest(int[] selectedItemIds, int command)
	{
		ArrayList<Integer> ids = new ArrayList<>(selectedItemIds.length);
		for(int id : selectedItemIds)
		{
			// Each id is recorded before the request goes out, so a status report that arrives
			// afterwards can be matched to the command.
			mLockCommandsSent.put(id, command);
			ids.add(id);
		}
		// An empty id array sends nothing and leaves the map unchanged.
		if(ids.size() > 0)
		{
			mSystemClient.sendLockRequest(ids, command);
		}
	}

	@Override
	public void sendPartitionRequest(int[] selectedItemIds, ArmingStateEnum command)
	{
		// Arming commands are not recorded the way lock commands are, so no per-partition
		// state-changed callback follows them.
		ArrayList<Integer> ids = new ArrayList<>(selectedItemIds.length);
		for(int id : selectedItemIds)
		{
			ids.add(id);
		}
		if(ids.size() > 0)
		{
			mSystemClient.sendArmingCommand(ids, command);
		}
	}

	/**
	 * Returns on the first polled lock whose desired state equals the target. For example, ids {5,
	 * 7} with desired states 2 and 3 make both isPollingToLock and isPollingToUnlock true.
	 */
	private boolean pollingForLockState(UberPollingManager manager, Set<Integer> ids, int targetState)
	{
		for(Integer id : ids)
		{
			if(manager.getDesiredLockState(id) == targetState)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isPollingToUnlock()
	{
		UberPollingManager manager = mAlarmApplication.getUberPollingManager();
		// An empty id set short-circuits to false without asking the manager for any desired
		// state.
		Set<Integer> ids = manager.getPollingLockIds();
		// 3 = unlocked lock state
		return ids.isEmpty() ? false : pollingForLockState(manager, ids, 3);
	}

	@Override
	public boolean isPollingToLock()
	{
		UberPollingManager manager = mAlarmApplication.getUberPollingManager();
		Set<Integer> ids = manager.getPollingLockIds();
		// 2 = locked lock state
		return ids.isEmpty() ? false : pollingForLockState(manager, ids, 2);
	}

	private boolean pollingForPartitionState(UberPollingManager manager, Set<Integer> ids, ArmingStateEnum targetState)
	{
		for(Integer id : ids)
		{
			if(manager.getDesiredPartitionState(id) == targetState)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isPollingToDisarm()
	{
		UberPollingManager manager = mAlarmApplication.getUberPollingManager();
		Set<Integer> ids = manager.getPollingPartitionIds();
		return ids.isEmpty() ? false : pollingForPartitionState(manager, ids, ArmingStateEnum.DISARM);
	}

	@Override
	public boolean isPollingToArm()
	{
		UberPollingManager manager = mAlarmApplication.getUberPollingManager();
		Set<Integer> ids = manager.getPollingPartitionIds();
		// Arming counts as any of stay, away or night, so polling toward any one of them makes
		// this true.
		return ids.isEmpty() ? false : pollingForPartitionState(manager, ids, ArmingStateEnum.ARM_STAY) || pollingForPartitionState(manager, ids, ArmingStateEnum.ARM_AWAY) || pollingForPartitionState(manager, ids, ArmingStateEnum.ARM_NIGHT);
	}


//endregion


//region SecuritySystem Accessors

	@Override
	public boolean systemHasPartitions()
	{
		// Without remote-arming write permission this reports no partitions, even when the model
		// has some. systemHasLocks applies the same rule with the Z-Wave locks permission.
		return hasWritePermission(PermissionEnum.REMOTE_ARMING) && mSystem.hasPartitions();
	}

	@Override
	public boolean systemHasAllPartitionsDisarmed()
	{
		return mSystem.hasAllPartitionsDisarmed();
	}

	@Override
	public boolean systemHasAllPartitionsArmed()
	{
		return mSystem.hasAllPartitionsArmed();
	}

	@Override
	public boolean systemHasLocks()
	{
		return hasWritePermission(PermissionEnum.ZWAVE_LOCKS) && mSystem.hasLocks();
	}

	@Override
	public boolean systemHasAllLocksLocked()
	{
		return mSystem.hasAllLocksLocked();
	}

	@Override
	public boolean systemHasAllLocksUnlocked()
	{
		return mSystem.hasAllLocksUnlocked();
	}

	@Override
	public void updatePartitionAndLockItems()
	{
		// The refresh is requested only when the user can write to at least one of the two
		// features.
		if(hasWritePermission(PermissionEnum.REMOTE_ARMING) || hasWritePermission(PermissionEnum.ZWAVE_LOCKS))
		{
			mSystemClient.updatePartitionAndLockItems();
		}
	}

	private boolean hasWritePermission(PermissionEnum permission)
	{
		// Permissions come from the customer currently selected in the application's permission
		// preferences.
		return mAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager().hasWritePermissions(permission);
	}

	@Override
	public ArrayList<LockItem> getLockItems()
	{
		return mSystem.getLockItems();
	}

	@Override
	public ArrayList<ArmingStateItem> getPartitionItems()
	{
		return mSystem.getPartitionItems();
	}

	@Override
	public void populateLockStatusLists(ArrayList<LockItem> unlocked, ArrayList<LockItem> locked, ArrayList<LockItem> unknown)
	{
		mSystem.populateLockStatusLists(unlocked, locked, unknown);
	}

	@Override
	public void populateArmingStatusLists(ArrayList<ArmingStateItem> disarmed, ArrayList<ArmingStateItem> armed, ArrayList<ArmingStateItem> unknown)
	{
		mSystem.populateArmingStatusLists(disarmed, armed, unknown);
	}

	@Override
	public ArrayList<ArmingStateItem> getArmedPartitions()
	{
		return mSystem.getArmedPartitions();
	}


//endregion


//region Model Delegate

	@Override
	public void registerModelDelegate()
	{
		// The listener is set before the client is added as a delegate, so any response delivered
		// after registration reaches this object.
		mSystemClient.setListener(this);
		mAlarmApplication.addModelDelegate(mSystemClient);
	}

	@Override
	public void unregisterModelDelegate()
	{
		mAlarmApplication.removeModelDelegate(mSystemClient);
	}


//endregion


//region SecuritySystemClientListener

	@Override
	public void onLocksListResponse(ArrayList<LockItem> items)
	{
		// The model is updated before the listener is told, so the listener reads the new items.
		mSystem.updateLockItems(items);
		mListener.onLockItemsUpdated();

		for(LockItem item : items)
		{
			if(mLockCommandsSent.containsKey(item.getId()))
			{
				// For example, if command 3 was sent for lock 5 and lock 5 then reports status 2,
				// nothing is notified and the entry stays. Once it reports 3, the listener is
				// notified and the entry is dropped. A stored command other than 2 or 3 never
				// matches.
				final int state = mLockCommandsSent.get(item.getId());
				// Notify once the lock reaches the state that was requested
				if((state == 3 && item.getLockStatus() == 3) || (state == 2 && item.getLockStatus() == 2))
				{
					mListener.onLockItemStateChanged(item);
					// Removing the entry limits notification to one per command.
					mLockCommandsSent.remove(item.getId());
				}
			}
		}
	}

	@Override
	public void onSecuritySystemListResponse(ArrayList<ArmingStateItem> items)
	{
		// Partition responses replace the model's partitions and then notify the listener; no
		// command matching happens here.
		mSystem.updatePartitionItems(items);
		mListener.onPartitionItemsUpdated();
	}

	@Override
	public void onDoorbellAssociatedItemsResponse(ArrayList<ArmingStateItem> partitions, ArrayList<LockItem> locks)
	{
		mSystem.updatePartitionAndLockItems(partitions, locks);
		mListener.onPartitionAndLockItemsUpdated();
	}


//endregion
}
