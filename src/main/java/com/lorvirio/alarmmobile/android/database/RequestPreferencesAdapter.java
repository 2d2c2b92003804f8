package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps postponed requests across restarts of the request thread, each stored as the JSON its
 * BaseRequest.serialize gives.
 */
public class RequestPreferencesAdapter extends BasePreferencesAdapter
{
    private static final String REQUEST_PREFERENCE_KEY = "REQUEST_PREFERENCE_KEY";

    private static final String POSTPONED_REQUESTS_KEY = "POSTPONED_REQUESTS_KEY";

    public RequestPreferencesAdapter(final Context context)
    {
        super(context.getSharedPreferences(REQUEST_PREFERENCE_KEY, Context.MODE_PRIVATE));
    }

    /**
     * Replaces the stored requests; a request that cannot be serialized is left out.
     */
    public void saveRequests(List<BaseRequest<?>> requests)
    {
        JSONArray serializedRequests = new JSONArray();
        for (BaseRequest<?> request : requests)
        {
            JSONObject serializedRequest = request.serialize();
            if (serializedRequest != null)
            {
                serializedRequests.put(serializedRequest);
            }
        }
        putString(POSTPONED_REQUESTS_KEY, serializedRequests.toString());
    }

    /**
     * The stored requests, without listeners. Entries that cannot be read back are dropped; nothing
     * stored gives an empty list.
     */
    public ArrayList<BaseRequest<?>> getRequests()
    {
        ArrayList<BaseRequest<?>> requests = new ArrayList<>();
        String storedRequests = getString(POSTPONED_REQUESTS_KEY, null);
        if (storedRequests == null)
        {
            return requests;
        }

        try
        {
            JSONArray serializedRequests = new JSONArray(storedRequests);
            for (int i = 0; i < serializedRequests.length(); i++)
            {
                JSONObject serializedRequest = serializedRequests.optJSONObject(i);
                BaseRequest<?> request = serializedRequest == null ? null : BaseRequest.deserialize(serializedRequest);
                if (request != null)
                {
                    requests.add(request);
                }
            }
        }
        catch (JSONException e)
        {
            AlarmLogger.w(e, "Stored requests could not be read");
        }
        return requests;
    }

    public void clearRequests()
    {
        remove(POSTPONED_REQUESTS_KEY);
    }
}
