/*
 * Keeps one permission level per permission key and answers read and write checks from that map.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.EnumMap;

public class PermissionsManager
{
    private  EnumMap<PermissionEnum, PermissionValueEnum> mPermissions = new EnumMap<PermissionEnum, PermissionValueEnum>(PermissionEnum.class);
    public void addPermission(PermissionEnum permissionEnum, PermissionValueEnum permissionValueEnum)
    {
        mPermissions.put(permissionEnum, permissionValueEnum);
    }

    /**
     * A key never added gives null and so false; READ and READ_WRITE both grant read.
     */
    public boolean hasReadPermissions(PermissionEnum permissionEnum)
    {
        return mPermissions.get(permissionEnum) != null && mPermissions.get(permissionEnum) != PermissionValueEnum.NONE;
    }

    public boolean hasWritePermissions(PermissionEnum permissionEnum)
    {
        // Only READ_WRITE grants write; READ or a missing key gives false.
        return mPermissions.get(permissionEnum) == PermissionValueEnum.READ_WRITE;
    }

}
