/*
 * Checks two IntentUtils helpers under Robolectric with a plain Application. The login intent must
 * name LoginActivity, carry the action code and set both single-top and clear-top. A string extra
 * must come back once and then be gone, and a null intent must give null rather than throw.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentUtilsTest {

    @Test
    public void aLoginIntentCarriesItsActionCodeToTheRunningLoginActivity() {
        Intent intent = IntentUtils.createLoginIntentWithAction(RuntimeEnvironment.getApplication(), 102);

        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // With -1 as the default for an absent extra, a missing code can never pass as 102.
        assertEquals(102, intent.getIntExtra("ACTION_CODE", -1));
        // onNewIntent of the LoginActivity already running reads the code.
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking with the two flags requires both to be set and still lets the helper add other
        // flags.
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void aStringExtraIsReadOnlyOnce() {
        Intent intent = new Intent().putExtra("EVENT_SOURCE", "Dashboard");

        assertEquals("Dashboard", IntentUtils.getAndRemoveStringExtra(intent, "EVENT_SOURCE"));
        // The first read removed the extra, so the second read finds nothing.
        assertNull(IntentUtils.getAndRemoveStringExtra(intent, "EVENT_SOURCE"));
        assertTrue(IntentUtils.getAndRemoveStringExtra(null, "EVENT_SOURCE") == null);
    }
}
