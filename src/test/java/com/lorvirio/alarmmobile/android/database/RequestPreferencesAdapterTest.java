/*
 * Saves a queue holding one FenceCrossedRequest and reads it back through a new
 * RequestPreferencesAdapter. It checks that the request returns as the same subclass with its
 * timestamp intact. After clearRequests, the adapter must give an empty list.
 */
package com.lorvirio.alarmmobile.android.database;

import android.app.Application;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPreferencesAdapterTest {

    @Test
    public void postponedRequestsComeBackWithTheirFieldsUntilCleared() {
        FenceCrossedRequest request = new FenceCrossedRequest("device", "user", "secret", 42L, 1, 1.5, 2.5, 10.0, new Date());
        Vector<BaseRequest<?>> queue = new Vector<>();
        queue.add(request);
        // saveRequests takes the queue as a Vector of requests of any kind.
        new RequestPreferencesAdapter(RuntimeEnvironment.getApplication()).saveRequests(queue);

        RequestPreferencesAdapter adapter = new RequestPreferencesAdapter(RuntimeEnvironment.getApplication());
        List<BaseRequest<?>> restored = adapter.getRequests();
        assertEquals(1, restored.size());
        // The stored form keeps each request's concrete type, so the subclass comes back, not a
        // plain BaseRequest.
        assertTrue(restored.get(0) instanceof FenceCrossedRequest);
        assertEquals(request.getTimeStamp(), ((FenceCrossedRequest) restored.get(0)).getTimeStamp());

        adapter.clearRequests();
        // A cleared store reads as an empty list, so callers get no null.
        assertEquals(new ArrayList<BaseRequest<?>>(), adapter.getRequests());
    }
}
