package com.lorvirio.alarmmobile.android.feature.launchershortcuts.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.lorvirio.alarmmobile.android.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.common.database.RuntimeTypeAdapterFactory;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.BaseShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LightShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Shortcut APIs need API 25; the constructor still guards the ShortcutManager lookup, so on older
 * devices it stays null and only the preference storage works.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutPreferencesAdapter {

    private BasePreferencesAdapter mBasePreferencesAdapter;
    private Gson mGson;
    private ShortcutManager mShortcutManager;

    public ShortcutPreferencesAdapter(Context context) {
        mBasePreferencesAdapter = new BasePreferencesAdapter(context.getSharedPreferences("SHORTCUT_PREFERENCE_KEY", Context
                .MODE_PRIVATE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            mShortcutManager = context.getSystemService(ShortcutManager.class);
        }
        // Must run before any read or write, since every method serializes through mGson.
        init();
    }

    private void init() {

        // The "Type" field in the stored JSON selects the subclass; the numeric tags are
        // persisted, so changing or reusing one makes already saved lists deserialize as the wrong
        // type or fail.
        RuntimeTypeAdapterFactory<BaseShortcutDetails> shortcutDetailsTypeAdapterFactory = RuntimeTypeAdapterFactory.of(BaseShortcutDetails
                .class, "Type")
                .registerSubtype(SecurityShortcutDetails.class,
                        Integer.toString(1))
                .registerSubtype(VideoShortcutDetails.class, Integer.toString(2))
                .registerSubtype(LockShortcutDetails.class, Integer.toString(3))
                .registerSubtype(GarageDoorShortcutDetails.class, Integer.toString(4))
                .registerSubtype(LightShortcutDetails.class,
                        Integer.toString(5))
                .registerSubtype(ThermostatShortcutDetails.class, Integer.toString(6));

        // Only fields marked with the Expose annotation are written or read, so a new field that
        // is not annotated is silently dropped from storage.
        mGson = new GsonBuilder().registerTypeAdapterFactory(shortcutDetailsTypeAdapterFactory)
                .excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * Get the shortcuts for the set of customers.
     * This method will return the set of shortcuts for the first id in the Set that has a non-empty list.
     * @param customerIds Set of customer ids to check for shortcuts
     * @return The list of shortcuts
     */
    public ArrayList<ShortcutDetails> getShortcuts(Set<Integer> customerIds) {
        // An empty set returns an empty list; otherwise the last list read is returned, which is
        // empty when no customer has any saved shortcuts.
        ArrayList<ShortcutDetails> retval = new ArrayList<>();
        // Iteration order of the set decides which customer's list wins when several are
        // non-empty, although saveShortcuts normally writes the same JSON to every id.
        for (int customerId : customerIds) {
            retval = getShortcuts(customerId);
            if (!retval.isEmpty()) {
                break;
            }
        }
        return retval;
    }

    /**
     * Get the shortcuts for a site
     *
     * @param customerId Customer id for the site
     * @return List of shortcuts
     */
    private ArrayList<ShortcutDetails> getShortcuts(int customerId) {

        // Missing keys fall back to the empty string, which is treated as "no shortcuts".
        String jsonString = mBasePreferencesAdapter.getString("SHORTCUT_LIST_" + customerId, "");
        ArrayList<ShortcutDetails> shortcutDetailsArrayList;
        if (jsonString.isEmpty()) {
            shortcutDetailsArrayList = new ArrayList<>();
        } else {
            ShortcutDetails[] shortcutDetailsArray = mGson.fromJson(jsonString, BaseShortcutDetails[].class);
            // Wrapped in a new ArrayList because Arrays.asList is fixed-size and callers remove
            // entries from the result.
            shortcutDetailsArrayList = new ArrayList<>(Arrays.asList(shortcutDetailsArray));
        }
        return shortcutDetailsArrayList;
    }

    /**
     * Saves a list of shortcuts that are attached to multiple sites.
     * @param customerIds The set of customer ids the shortcuts should be saved to
     * @param shortcutDetailsArrayList List of shortcut details to save
     */
    public void saveShortcuts(Set<Integer> customerIds, ArrayList<ShortcutDetails> shortcutDetailsArrayList) {
        // One JSON string is shared by every customer id, so all sites end up with an identical
        // list.
        String json = mGson.toJson(shortcutDetailsArrayList);
        // Logs the full serialized list at error level on every save.
        AlarmLogger.e(json);
        for (int customerId : customerIds) {
            mBasePreferencesAdapter.putString("SHORTCUT_LIST_" + customerId, json);
        }
    }

    /**
     * Restores previously created shortcuts when the app has no dynamic shortcuts. Only in android N MR1+.
     *
     * @param context Context used to build the shortcuts
     * @param customerIds The set of customerIds for this account
     */
    public void restoreShortcuts(Context context, Set<Integer> customerIds) {

        // Restoration only happens when the launcher holds no dynamic shortcuts, so a populated
        // state is never overwritten.
        if (mShortcutManager != null && mShortcutManager.getDynamicShortcuts().size() == 0) {

            List<ShortcutInfo> pinnedList = mShortcutManager.getPinnedShortcuts();
            ArrayList<String> shortcutIds = new ArrayList<>();

            for (ShortcutInfo shortcutInfo : pinnedList) {
                //Check to see if this shortcut is for an active customerId
                if (customerIds.contains(shortcutInfo.getIntents()[0].getExtras().getInt("CUSTOMER_ID"))) {
                    shortcutIds.add(shortcutInfo.getId());
                }
            }

            // Re-enables pinned shortcuts for active customers, undoing disableShortcuts calls
            // made by removeShortcut.
            mShortcutManager.enableShortcuts(shortcutIds);

            //Create dynamic shortcuts from the ones saved in our preferences
            ArrayList<ShortcutDetails> shortcutDetailsArrayList = getShortcuts(customerIds);
            ArrayList<ShortcutInfo> shortcutInfoArrayList = new ArrayList<>();
            ShortcutDetails shortcutDetails;
            // Rank follows the saved list index, so skipped entries leave gaps; for example,
            // dropping index 1 gives ranks 0 and 2.
            for (int i = 0; i < shortcutDetailsArrayList.size(); i++) {
                shortcutDetails = shortcutDetailsArrayList.get(i);
                //Check to see if this shortcut is for an active customerId
                if (customerIds.contains(shortcutDetails.getCustomerId())) {
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutDetails.getId())
                            .setRank(i)
                            .setShortLabel(shortcutDetails.getName())
                            .setIcon(Icon.createWithResource(context, shortcutDetails.getIconResId(true)))
                            .setIntent(shortcutDetails.getIntent(context))
                            .build();

                    shortcutInfoArrayList.add(shortcutInfo);
                } else {
                    //The shortcut belongs to an inactive customerId, remove it from preferences
                    removeShortcut(customerIds, shortcutDetails.getId());
                }
            }

            // Replaces the whole dynamic set, so an empty list clears it.
            mShortcutManager.setDynamicShortcuts(shortcutInfoArrayList);
        }
    }

    /**
     * Removes a shortcut
     *
     * @param customerIds The set of customer ids the shortcuts should be removed from
     * @param shortcutId  The shortcut id of the shortcut that needs to be removed
     */
    public void removeShortcut(Set<Integer> customerIds, String shortcutId) {
        ArrayList<ShortcutDetails> shortcutDetailsArrayList = getShortcuts(customerIds);
        for (int i = 0; i < shortcutDetailsArrayList.size(); i++) {
            ShortcutDetails shortcutDetails = shortcutDetailsArrayList.get(i);
            // Only the first entry with a matching id is removed.
            if (shortcutDetails.getId().equals(shortcutId)) {
                shortcutDetailsArrayList.remove(i);
                break;
            }
        }

        // Saves even when no entry matched, which rewrites the same list to every customer id.
        saveShortcuts(customerIds, shortcutDetailsArrayList);

        //Disable the shortcut in the launcher so that it is not displayed
        if (mShortcutManager != null) {
            ArrayList<String> shortcutIds = new ArrayList<>();
            shortcutIds.add(shortcutId);
            // Disabling also covers a pinned copy, which the launcher cannot remove on the app's
            // behalf.
            mShortcutManager.disableShortcuts(shortcutIds);
        }
    }
}
