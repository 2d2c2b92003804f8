/*
 * Holds one light group: its id, name, type, member light ids, nested group ids and an all-on/off
 * flag. The two id lists arrive as ';'-separated strings. The setters keep each raw string and
 * rebuild the matching integer list right away, so string and list stay in step. Groups sort by
 * name, and equals and hashCode cover every field, both raw strings and parsed lists included.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;

/**
 * Representation of a group of light items
 */
public class LightGroupItem implements Comparable<LightGroupItem> {

    private int mGroupId;
    private String mGroupName;
    private int mGroupType;
    /**
     * This is the raw text last passed to setLightIds, kept next to the parsed mLightIds and used
     * by equals and hashCode.
     */
    private String mLightIdsString;
    private ArrayList<Integer> mLightIds;
    private String mLightGroupIdsString;
    private ArrayList<Integer> mGroupIds;
    private boolean mShowAllOnOff;

    public int getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public int getGroupType() {
        return mGroupType;
    }

    /**
     * The result is null until setLightIds has been called, because the list is only created by
     * parseLightIds.
     */
    public ArrayList<Integer> getLightIds() {
        return mLightIds;
    }

    public ArrayList<Integer> getLightGroupIds() {
        return mGroupIds;
    }

    public boolean shouldShowAllOnOff() {
        return mShowAllOnOff;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public void setGroupType(int mGroupType) {
        this.mGroupType = mGroupType;
    }

    /**
     * Storing the string and parsing it in the same call keeps mLightIdsString and mLightIds
     * consistent. Calling it again replaces both.
     */
    public void setLightIds(String mLightIds) {
        this.mLightIdsString = mLightIds;
        parseLightIds();
    }

    public void setLightGroupIds(String mGroupIds) {
        this.mLightGroupIdsString = mGroupIds;
        parseLightGroupIds();
    }

    public void setShowAllOnOff(boolean mShowAllOnOff) {
        this.mShowAllOnOff = mShowAllOnOff;
    }

    private void parseLightIds() {

        // A new list is made on every call, so a null or empty input leaves an empty list rather
        // than null or the old entries.
        mLightIds = new ArrayList<>();

        if (!StringUtils.isNullOrEmpty(mLightIdsString)) {

            // For example, "3;7;12" becomes [3, 7, 12]. Integer.parseInt throws
            // NumberFormatException on any token that is not a plain integer, such as the empty
            // token in "3;;7".
            String[] lightIds = mLightIdsString.split(";");

            for (String lightId : lightIds) {
                mLightIds.add(Integer.parseInt(lightId));
            }
        }

    }

    private void parseLightGroupIds() {

        // This mirrors parseLightIds for the nested group ids. A null or empty string gives an
        // empty list, and a non-numeric token makes Integer.parseInt throw.
        mGroupIds = new ArrayList<>();

        if (!StringUtils.isNullOrEmpty(mLightGroupIdsString)) {

            String[] groupIds = mLightGroupIdsString.split(";");

            for (String groupId : groupIds) {
                mGroupIds.add(Integer.parseInt(groupId));
            }
        }

    }

    /**
     * Groups are ordered by String.compareTo on their names, which is case-sensitive. Both names
     * must be non-null, or this throws NullPointerException.
     */
    @Override
    public int compareTo(final LightGroupItem o) {
        return getGroupName().compareTo(o.getGroupName());
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LightGroupItem that = (LightGroupItem) o;

        // Both the raw id strings and the parsed lists are compared. Two groups that give the same
        // ids from differently written strings are therefore not equal.
        return mGroupId == that.mGroupId
                && mGroupType == that.mGroupType
                && mShowAllOnOff == that.mShowAllOnOff
                && (mGroupName != null ? mGroupName.equals(that.mGroupName) : that.mGroupName == null)
                && (mLightIds != null ? mLightIds.equals(that.mLightIds) : that.mLightIds == null)
                && (mGroupIds != null ? mGroupIds.equals(that.mGroupIds) : that.mGroupIds == null)
                && (mLightIdsString != null ? mLightIdsString.equals(that.mLightIdsString) : that.mLightIdsString == null)
                && (mLightGroupIdsString != null ? mLightGroupIdsString.equals(that.mLightGroupIdsString) : that.mLightGroupIdsString == null);

    }

    /**
     * This uses the same fields as equals. Since every field has a setter, changing one after the
     * item is put in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {

        int result = mGroupId;
        result = 31 * result + (mGroupName != null ? mGroupName.hashCode() : 0);
        result = 31 * result + mGroupType;
        result = 31 * result + (mLightIds != null ? mLightIds.hashCode() : 0);
        result = 31 * result + (mGroupIds != null ? mGroupIds.hashCode() : 0);
        result = 31 * result + (mLightIdsString != null ? mLightIdsString.hashCode() : 0);
        result = 31 * result + (mLightGroupIdsString != null ? mLightGroupIdsString.hashCode() : 0);
        result = 31 * result + (mShowAllOnOff ? 1 : 0);
        return result;
    }
}
