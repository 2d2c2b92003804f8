/*
 * Requires both the inherited billing-history read permission and write permission for
 * CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD, so a user who passes here always passes the billing-history
 * check too; the write lookup is skipped when the read check fails.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingViewChangePaymentMethodPermissionsChecker
        extends BillingViewBillingHistoryPermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return super.hasSufficientPermissions(permissionsManager)
                && permissionsManager.hasWritePermissions(PermissionEnum.CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD);
    }
}
