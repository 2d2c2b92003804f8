package com.lorvirio.alarmmobile.android.manager;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

/**
 * Stores and obtains data for the opened light. Gives us ability to
 * savedInstanceState the light when necessary.
 */
public class LightManager {
    private LightItem mLightItem;

    private static LightManager sManager;

    private LightManager() {
    }

    public static LightManager getInstance() {
        if (sManager == null) {
            sManager = new LightManager();
        }

        return sManager;
    }

    /**
     * Initializes this LightManager with the provided light item, unless a
     * light item has already been loaded.
     *
     * @param lightItem
     */
    public void init(LightItem lightItem) {
        // Later calls are ignored until clear() runs, so opening another light needs clear()
        // first.
        if (mLightItem == null) {
            mLightItem = lightItem;
        }
    }

    public LightItem getLightItem() {
        return mLightItem;
    }

    /**
     * Clears this manager from memory.
     */
    public static void clear() {
        // The next getInstance returns a fresh manager whose light item is null.
        sManager = null;
    }
}
