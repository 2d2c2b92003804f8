/*
 * A contract for cards that can be reordered: each one supplies its title, data class, type code,
 * container id, data check and permissions checker.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public interface ReorderableCard {

    int getCardTitleResource();

    Class getCardDataClass();

    int getCardTypeEnum();

    int getContainerParentId();

    <T extends BaseResponse> boolean cardHasData(T cachedResponse);

    PermissionsChecker getPermissionsChecker();
}
