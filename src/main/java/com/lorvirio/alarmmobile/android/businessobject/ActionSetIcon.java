/*
 * Holds an icon, a state and a name, and compares by value on all three.
 */
package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Represents an actionSet's icon and title.
 */
public class ActionSetIcon {

    private int mIcon;
    private int mState;
    private String mName;

    public ActionSetIcon(int icon, int state, String name) {
        this.mIcon = icon;
        this.mState = state;
        this.mName = name;
    }

    public int getIcon() {
        return mIcon;
    }

    public int getState() {
        return mState;
    }

    /**
     * State is the only mutable field and it feeds equals and hashCode, so an icon's state must
     * not change while it is a key in a hash-based collection.
     */
    public void setState(int state) {
        this.mState = state;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionSetIcon that = (ActionSetIcon) o;

        // mName must be non-null for equals and hashCode to work.
        return mIcon == that.mIcon && mState == that.mState && mName.equals(that.mName);

    }

    @Override
    public int hashCode() {
        int result = mIcon;
        result = 31 * result + mState;
        result = 31 * result + mName.hashCode();
        return result;
    }
}
