/*
 * Checks that looking up an arming-state item by device id finds nothing on an empty list and
 * finds the exact instance that was added. It also checks that a lookup after the list is replaced
 * sees only the new list. It needs no Android runtime.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class GetSecuritySystemListResponseTest {

    @Test
    public void aListWithoutPartitionsFindsNoPartitionForADevice() {
        GetSecuritySystemListResponse response = new GetSecuritySystemListResponse();
        response.setArmingStateItems(new ArrayList<ArmingStateItem>());
        assertNull(response.getArmingStateItemFromId(101));

        ArmingStateItem house = new ArmingStateItem();
        house.setDeviceId(101);
        response.setArmingStateItems(new ArrayList<>(Collections.singletonList(house)));
        assertSame(house, response.getArmingStateItemFromId(101));
        // After the list is replaced with an empty one, the earlier match for 101 must be gone.
        response.setArmingStateItems(new ArrayList<ArmingStateItem>());
        assertNull(response.getArmingStateItemFromId(101));
    }
}
