package com.lorvirio.alarmmobile.android.util;

/**
 * Represents an item which can be in one of several states indicated by getItemStatus()
 */
public interface MultiStateItem {
	
	/**
	 * @return Id of an item
	 */
	public int getItemId();
	
	/**
	 * @return name of an item
	 */
	public String getItemName();
	
	/**
	 * @return status
	 */
	public int getItemStatus();
	/**
	 * Checks whether the item is in malfunction
	 */
	public boolean isInMalfunction();
	
	/**
	 * @return whether the item can be controlled remotely
	 */
	public boolean supportsRemoteControl();
}
