package com.lorvirio.alarmmobile.android.manager;

import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;

/**
 * Stores and obtains data for the opened scene. Gives us ability to
 * savedInstanceState the scenes when necessary.
 */
public class ActionSetManager {
    private ActionSet mActionSet;
    private boolean mHasSavedChanges;
    /**
     * Lazily created singleton with no synchronization; getInstance is expected to be called from
     * one thread.
     */
    private static ActionSetManager sManager;

    private ActionSetManager() {
    }

    public static ActionSetManager getInstance() {
        if (sManager == null) {
            sManager = new ActionSetManager();
        }

        return sManager;
    }

    /**
     * Initializes this ActionSetManager with the provided action set, unless an
     * action set has already been loaded.
     *
     * @param actionSet
     */
    public void init(ActionSet actionSet) {
        // Later calls are ignored until clear() drops the instance, so a second scene cannot
        // replace the first without clearing.
        if (mActionSet == null) {
            mActionSet = actionSet;
        }
    }

    public boolean hasSavedChanges() {
        return mHasSavedChanges;
    }

    public void setHasSavedChanges(boolean b) {
        mHasSavedChanges = b;
    }

    public ActionSet getActionSet() {
        return mActionSet;
    }

    /**
     * Clears this manager from memory.
     */
    public static void clear() {
        // Dropping the instance also discards the saved action set and the saved-changes flag; the
        // next getInstance starts empty.
        sManager = null;
    }
}
