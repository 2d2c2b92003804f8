/*
 * Round-trips the header logo and the colours through BrandingPreferencesAdapter. A new adapter
 * reads each value, so it must have gone through storage.
 */
package com.lorvirio.alarmmobile.android.database;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrandingPreferencesAdapterTest {

    @Test
    public void aStoredLogoReadsBackAsTheSameBytesUntilCleared() {
        // Any byte values, zero and 0xFF among them, must come back exactly.
        byte[] logo = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF};
        new BrandingPreferencesAdapter(RuntimeEnvironment.getApplication()).setHeaderLogo(logo);

        BrandingPreferencesAdapter adapter = new BrandingPreferencesAdapter(RuntimeEnvironment.getApplication());
        assertArrayEquals(logo, adapter.getHeaderLogo());

        adapter.clearHeaderLogo();
        // After clearing, the logo reads as null rather than as an empty array.
        assertNull(adapter.getHeaderLogo());
    }

    @Test
    public void noStoredColorsReadAsMinusOne() {
        BrandingPreferencesAdapter adapter = new BrandingPreferencesAdapter(RuntimeEnvironment.getApplication());

        // -1 marks a colour that was never stored.
        assertEquals(-1, adapter.getPrimaryColor());
        assertEquals(-1, adapter.getAccentColor());

        adapter.setPrimaryColor(0x336699);
        // The stored colour is read by a fresh adapter, not from the one that set it.
        assertEquals(0x336699, new BrandingPreferencesAdapter(RuntimeEnvironment.getApplication()).getPrimaryColor());
    }
}
