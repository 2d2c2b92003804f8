/*
 * Checks that a LockItem keeps its id and name through a parcel deep copy made by ParcelableUtils,
 * run under Robolectric.
 */
package com.lorvirio.alarmmobile.android.feature.locks.businessobject;

import android.app.Application;

import com.lorvirio.alarmmobile.android.util.ParcelableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Robolectric is given the plain Android Application rather than the app's own, so no app-specific
 * startup runs before the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockItemTest {

    /** The lock dialog keeps its locks in its arguments, which are parcelled when it is restored. */
    @Test
    public void aParcelCopyKeepsTheLockId() {
        LockItem lock = new LockItem();
        lock.setId(301);
        lock.setLockName("Front Door Lock");

        LockItem copy = (LockItem) ParcelableUtils.immediateDeepCopy(lock);

        // Both fields are asserted, so a copy that drops either one fails.
        assertEquals(301, copy.getId());
        assertEquals("Front Door Lock", copy.getLockName());
    }
}
