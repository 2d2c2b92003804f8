package com.lorvirio.alarmmobile.android.feature.geoservices.database;

import android.content.Context;
import android.location.Location;

import com.lorvirio.alarmmobile.android.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preferences adapter for the Location data.
 */
public class LocationPreferencesAdapter extends BasePreferencesAdapter
{
    /**
     * Constructor.
     * @param context The context to access shared preferences through.
     */
    public LocationPreferencesAdapter(final Context context)
    {
        // All keys below live in one private preferences file shared by every instance of this
        // adapter.
        super(context.getSharedPreferences("LOCATION_PREFERENCE_KEY", Context.MODE_PRIVATE));
    }

    /**
     * Save whether the geo fences have been added.
     * @param geoFencesAdded True if they were added; false otherwise.
     */
    public void saveGeoFencesAdded(final boolean geoFencesAdded)
    {
        putBoolean("GEOFENCES_ADDED_KEY", geoFencesAdded);
    }

    /**
     * Gets whether the geo fences have been added.
     * @return True if they were added; false otherwise.
     */
    public boolean getGeoFencesAdded()
    {
        return getBoolean("GEOFENCES_ADDED_KEY", false);
    }

    /**
     * Clears the geo fences added status.
     */
    public void clearGeoFencesAdded()
    {
        remove("GEOFENCES_ADDED_KEY");
    }

    /**
     * Gets the geo fence list.
     * @return The geo fence list.
     */
    public List<GeoFenceItem> getGeoFences()
    {
        // A missing or unreadable value gives an empty list, never null.
        return deserializeGeofenceString(getString("GEOFENCES_LIST_KEY", ""));
    }

    /**
     * Saves the geo fence list.
     * @param geoFences The geo fence list.
     */
    public void saveGeoFences(final List<GeoFenceItem> geoFences)
    {
        // An empty or null list removes the key instead of storing an empty array, so a later read
        // still returns an empty list.
        if (geoFences == null || geoFences.isEmpty())
        {
            clearGeoFences();
        }
        else
        {
            putString("GEOFENCES_LIST_KEY", serializeGeofenceList(geoFences));
        }
    }

    /**
     * Clears the geo fence list.
     */
    public void clearGeoFences()
    {
        remove("GEOFENCES_LIST_KEY");
    }

    /**
     * Gets the out geo fence list.
     * @return The out geo fence list.
     */
    public List<GeoFenceItem> getOutGeoFences()
    {
        return deserializeGeofenceString(getString("OUT_GEOFENCES_LIST_KEY", ""));
    }

    /**
     * Saves the out geo fence list.
     * @param outGeoFences The out geo fence list.
     */
    public void saveOutGeoFences(final List<GeoFenceItem> outGeoFences)
    {
        if (outGeoFences == null || outGeoFences.isEmpty())
        {
            clearOutGeoFences();
        }
        else
        {
            putString("OUT_GEOFENCES_LIST_KEY", serializeGeofenceList(outGeoFences));
        }
    }

    /**
     * Clears the out geo fence list.
     */
    public void clearOutGeoFences()
    {
        remove("OUT_GEOFENCES_LIST_KEY");
    }

    /**
     * Gets the in geo fence list.
     * @return The in geo fence list.
     */
    public List<GeoFenceItem> getInGeoFences()
    {
        return deserializeGeofenceString(getString("IN_GEOFENCES_LIST_KEY", ""));
    }

    /**
     * Saves the in geo fence list.
     * @param inGeoFences The in geo fence list.
     */
    public void saveInGeoFences(final List<GeoFenceItem> inGeoFences)
    {
        if (inGeoFences == null || inGeoFences.isEmpty())
        {
            clearInGeoFences();
        }
        else
        {
            putString("IN_GEOFENCES_LIST_KEY", serializeGeofenceList(inGeoFences));
        }
    }

    /**
     * Clears the in geo fence list.
     */
    public void clearInGeoFences()
    {
        remove("IN_GEOFENCES_LIST_KEY");
    }

    /**
     * Gets the last known location.
     * @return The last known location.
     */
    public Location getLastLocation()
    {
        // Defaults returned when nothing is stored or parsing fails: provider "network", the
        // current time, and coordinates left at their Location defaults.
        final Location lastKnownLocation = new Location("network");
        lastKnownLocation.setTime(new Date().getTime());

        final String lastKnownLocationString = getString("LAST_KNOWN_LOCATION_KEY", "");
        // Fields are applied one by one, so a parse error partway leaves the earlier fields set
        // and the rest at their defaults.
        if (lastKnownLocationString.length() > 0)
        {
            try
            {
                final JSONObject locationNode = new JSONObject(lastKnownLocationString);

                final String provider = locationNode.getString("Provider");
                lastKnownLocation.setProvider(provider);

                final double latitude = locationNode.getDouble("Latitude");
                lastKnownLocation.setLatitude(latitude);

                final double longitude = locationNode.getDouble("Longitude");
                lastKnownLocation.setLongitude(longitude);

                final double accuracy = locationNode.getDouble("Accuracy");
                lastKnownLocation.setAccuracy((float) accuracy);

                final long time = locationNode.getLong("Time");
                lastKnownLocation.setTime(time);
            }
            catch (JSONException e)
            {
                // just use the default location
            }
        }

        return lastKnownLocation;
    }

    /**
     * Saves the last known location.
     * @param location The last known location.
     */
    public void saveLastLocation(final Location location)
    {
        // If a put fails, the fields added before it are still written, possibly leaving an object
        // with only some keys; getLastLocation then keeps defaults for the missing ones.
        final JSONObject locationNode = new JSONObject();

        try
        {
            locationNode.put("Provider", location.getProvider());
            locationNode.put("Latitude", location.getLatitude());
            locationNode.put("Longitude", location.getLongitude());
            // Accuracy is stored from a float and read back as a double, then cast back to float.
            locationNode.put("Accuracy", location.getAccuracy());
            locationNode.put("Time", location.getTime());
        }
        catch (JSONException e)
        {
            // the json is invalid, don't worry because we'll just write out the fallback json below.
        }

        putString("LAST_KNOWN_LOCATION_KEY", locationNode.toString());
    }

    /**
     * Serializes a list of geofences.
     * @param geofenceList The list of geofences.
     * @return A string representing the serialized geofences.
     */
    public static String serializeGeofenceList(final List<GeoFenceItem> geofenceList)
    {
        final JSONArray geofenceArray = new JSONArray();

        // A null list throws here; saveGeoFences screens for null before calling.
        for (GeoFenceItem geofence : geofenceList)
        {
            geofenceArray.put(geofence.serialize());
        }

        return geofenceArray.toString();
    }

    /**
     * Deserializes a geofence string into a list of GeofenceItems.
     * @param geofenceString The JSON string containing the list of geofence items.
     * @return The list of deserialized GeofenceItems.
     */
    public static List<GeoFenceItem> deserializeGeofenceString(final String geofenceString)
    {
        final List<GeoFenceItem> geofenceList = new ArrayList<>();

        // A null or empty string skips parsing and yields an empty list.
        if (!StringUtils.isNullOrEmpty(geofenceString))
        {
            try
            {
                final JSONArray geofenceArray = new JSONArray(geofenceString);

                for (int i = 0; i < geofenceArray.length(); i++)
                {
                    final JSONObject geofenceNode = geofenceArray.getJSONObject(i);
                    // A bad entry stops the loop at that index; entries before it are kept and
                    // later ones are lost.
                    final GeoFenceItem geofence = new GeoFenceItem(geofenceNode);
                    geofenceList.add(geofence);
                }
            }
            catch (JSONException e)
            {
                // return whatever was parsed before the error.
            }
        }

        return geofenceList;
    }
}
