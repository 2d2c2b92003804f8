/*
 * Pairs one permission with its value, both enums, stored as given and null until set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;

public class PermissionItem {

	private PermissionEnum mPermissionEnum;
	private PermissionValueEnum mPermissionValueEnum;
	
	/**
	 * The getters are named getPermission and getPermissionValue, while the setters carry an Enum
	 * suffix, so match them by field rather than by name.
	 */
	public PermissionEnum getPermission() { 
		return mPermissionEnum;
	}
	
	public PermissionValueEnum getPermissionValue() {
		return mPermissionValueEnum;
	}
	
	public void setPermissionEnum(PermissionEnum permissionEnum) {
		mPermissionEnum = permissionEnum;
	}
	
	public void setPermissionValueEnum(PermissionValueEnum permissionValueEnum) {
		mPermissionValueEnum = permissionValueEnum;
	}
	
}
