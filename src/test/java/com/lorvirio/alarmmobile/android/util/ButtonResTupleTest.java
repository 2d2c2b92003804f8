/*
 * Checks that a Parcel deep copy of ButtonResTuple keeps its command type, text and colour.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonResTupleTest {

    @Test
    public void aParcelCopyKeepsTheCommandType() {
        // In these arguments, the third reads back as color, the fourth as str and the last as
        // type.
        ButtonResTuple copy = (ButtonResTuple) ParcelableUtils.immediateDeepCopy(new ButtonResTuple(1, 2, 3, "Open", 2));

        assertEquals(2, copy.type);
        assertEquals("Open", copy.str);
        assertEquals(3, copy.color);
    }
}
