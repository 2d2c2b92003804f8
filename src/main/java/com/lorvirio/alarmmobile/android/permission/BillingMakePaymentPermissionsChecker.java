/*
 * Grants make-payment access only when the inherited billing-history read check passes and write
 * permission for CUSTOMER_MAKE_PAYMENT is also held, so a change to the parent's rule changes this
 * one too.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingMakePaymentPermissionsChecker extends BillingViewBillingHistoryPermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return super.hasSufficientPermissions(permissionsManager)
                && permissionsManager.hasWritePermissions(PermissionEnum.CUSTOMER_MAKE_PAYMENT);
    }
}
