package com.lorvirio.alarmmobile.android.fragment;

/**
 * This class contains a title and/or description string which is used to populate a setting item
 * in a fragment. An implementation of performClick() must be provided.
 */
public abstract class SettingItem {
    /**
     * Holds string resource ids; 0 means no text for that slot.
     */
    private int mmTitle = 0;
    private int mmSubtitle = 0;

    /**
     * Creates an item with a title and no subtitle, stored as 0.
     */
    public SettingItem(int title) {
        this(title, 0);
    }

    public SettingItem(int title, int description) {
        mmTitle = title;
        mmSubtitle = description;
    }

    public int getTitle() {
        return mmTitle;
    }

    public int getSubtitle() {
        return mmSubtitle;
    }

    public void setSubtitle(int subtitle){
        mmSubtitle = subtitle;
    }

    public abstract void performClick();
}
