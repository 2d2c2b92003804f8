/*
 * Checks that a GarageDoorItem keeps its id and name through a parcel deep copy made by
 * ParcelableUtils, running under Robolectric so the Android parcel classes work in a plain unit
 * test.
 */
package com.lorvirio.alarmmobile.android.feature.garage.businessobject;

import android.app.Application;

import com.lorvirio.alarmmobile.android.util.ParcelableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarageDoorItemTest {

    @Test
    public void aParcelCopyKeepsTheDoorId() {
        GarageDoorItem door = new GarageDoorItem();
        door.setId(402);
        door.setGarageDoorName("Shed Door");

        GarageDoorItem copy = (GarageDoorItem) ParcelableUtils.immediateDeepCopy(door);

        // The numeric id and the name are asserted separately, so a copy that drops either field
        // fails.
        assertEquals(402, copy.getId());
        assertEquals("Shed Door", copy.getGarageDoorName());
    }
}
