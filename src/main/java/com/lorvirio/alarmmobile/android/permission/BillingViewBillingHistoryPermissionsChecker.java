/*
 * Grants billing-history access when the manager reports read permission for
 * CUSTOMER_VIEW_BILLING_HISTORY; the make-payment and change-payment-method checkers extend this
 * class and build on its result.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class BillingViewBillingHistoryPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.CUSTOMER_VIEW_BILLING_HISTORY);
    }
}
