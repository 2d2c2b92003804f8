/*
 * Checks BasePreferencesAdapter over one SharedPreferences file named "TEST_PREFERENCE_KEY". A put
 * with a false third argument is held back until a committing put stores it. clear empties the
 * file. A string set read back can be changed without touching what is stored.
 */
package com.lorvirio.alarmmobile.android.database;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePreferencesAdapterTest {

    /**
     * Every call returns the same named file, so a second adapter made over it sees what the first
     * stored.
     */
    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TEST_PREFERENCE_KEY", Context.MODE_PRIVATE);
    }

    @Test
    public void aHeldBackWriteIsStoredWithTheNextCommittingWrite() {
        BasePreferencesAdapter adapter = new BasePreferencesAdapter(preferences());

        // With false, the value isn't stored yet: the read falls back to the -1 default.
        adapter.putInt("first", 1, false);
        assertEquals(-1, adapter.getInt("first", -1));

        // The committing put stores the held-back int along with its own value.
        adapter.putString("second", "two", true);
        assertEquals(1, adapter.getInt("first", -1));
        // A new adapter over the same file confirms the value reached storage.
        assertEquals("two", new BasePreferencesAdapter(preferences()).getString("second", null));
    }

    @Test
    public void clearRemovesEveryKey() {
        BasePreferencesAdapter adapter = new BasePreferencesAdapter(preferences());
        adapter.putString("key", "value");
        adapter.putBoolean("flag", true);

        adapter.clear();

        assertNull(adapter.getString("key", null));
        assertFalse(adapter.getBoolean("flag", false));
        // Nothing is left behind: every key is gone, not only the two read back above.
        assertEquals(0, adapter.getKeySet().size());
    }

    @Test
    public void changingAReadSetChangesNothingStored() {
        BasePreferencesAdapter adapter = new BasePreferencesAdapter(preferences());
        Set<String> ids = new HashSet<>();
        ids.add("1");
        adapter.putStringSet("ids", ids);

        // Changes the set returned by the read.
        adapter.getStringSet("ids", new HashSet<String>()).add("2");

        // Still one element: the "2" added to the read set never reached storage.
        assertEquals(1, adapter.getStringSet("ids", new HashSet<String>()).size());
    }
}
