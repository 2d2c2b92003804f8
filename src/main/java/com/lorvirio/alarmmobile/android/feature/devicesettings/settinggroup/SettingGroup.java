/*
 * Holds one group of device settings as parsed from the server. A group points to its child groups
 * and child settings only by integer id, so the matching objects are looked up elsewhere. Equality
 * and hashing cover all seven fields.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.settinggroup;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Model class to hold information on a group of settings
 */
public class SettingGroup {
    /**
     * Null when the server sent an empty date string; otherwise the parsed GMT time.
     */
    private Date mUpdatedAtUtc;
    private String mGroupName;
    private int mGroupId;
    /**
     * Ids of child groups; the setter keeps the caller's list and the getter hands the same list
     * back, so edits through either show up here.
     */
    private ArrayList<Integer> mSubGroupIds;
    /**
     * Ids of the settings directly inside this group, shared with callers in the same way as the
     * child group ids.
     */
    private ArrayList<Integer> mSubSettingIds;
    private String mGroupTitle;
    private String mGroupDescription;

    public Date getUpdatedAtUtc() {
        return mUpdatedAtUtc;
    }

    public void setUpdatedAtUtc(String updatedAt) {
        // An empty string is kept as null rather than parsed; a null argument throws
        // NullPointerException at equals.
        mUpdatedAtUtc = updatedAt.equals("") ? null : StringUtils.parseGmtXmlDate(updatedAt);
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public ArrayList<Integer> getSubGroupIds() {
        return mSubGroupIds;
    }

    public void setSubGroupIds(ArrayList<Integer> mSubGroupIds) {
        this.mSubGroupIds = mSubGroupIds;
    }

    public ArrayList<Integer> getSubSettingIds() {
        return mSubSettingIds;
    }

    public void setSubSettingIds(ArrayList<Integer> mSubSettingIds) {
        this.mSubSettingIds = mSubSettingIds;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String mGroupTitle) {
        this.mGroupTitle = mGroupTitle;
    }

    public String getGroupDescription() {
        return mGroupDescription;
    }

    public void setGroupDescription(String mGroupDescription) {
        this.mGroupDescription = mGroupDescription;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a plain group.
        if (o == null || getClass() != o.getClass()) return false;

        SettingGroup that = (SettingGroup) o;

        if (mGroupId != that.mGroupId) return false;
        if (mSubGroupIds != null ? !mSubGroupIds.equals(that.mSubGroupIds) : that.mSubGroupIds != null)
            return false;
        if (mSubSettingIds != null ? !mSubSettingIds.equals(that.mSubSettingIds) : that.mSubSettingIds != null)
            return false;
        if (mGroupTitle != null ? !mGroupTitle.equals(that.mGroupTitle) : that.mGroupTitle != null)
            return false;
        if (mGroupDescription != null ? !mGroupDescription.equals(that.mGroupDescription) : that.mGroupDescription != null)
            return false;
        if (mUpdatedAtUtc != null ? !mUpdatedAtUtc.equals(that.mUpdatedAtUtc) : that.mUpdatedAtUtc != null)
            return false;
        // The double negation returns true when both names are null or both are equal, which ends
        // the field-by-field check.
        return !(mGroupName != null ? !mGroupName.equals(that.mGroupName) : that.mGroupName != null);

    }

    @Override
    public int hashCode() {
        // Built from the same seven fields as equals, so equal groups hash alike. Example: id 2
        // with every other field null gives 2 × 31^6 = 1775007362, and larger values wrap around
        // in int. A group changed after it is put in a hash set can no longer be found there.
        int result = mGroupId;
        result = 31 * result + (mSubGroupIds != null ? mSubGroupIds.hashCode() : 0);
        result = 31 * result + (mSubSettingIds != null ? mSubSettingIds.hashCode() : 0);
        result = 31 * result + (mGroupTitle != null ? mGroupTitle.hashCode() : 0);
        result = 31 * result + (mGroupDescription != null ? mGroupDescription.hashCode() : 0);
        result = 31 * result + (mUpdatedAtUtc != null ? mUpdatedAtUtc.hashCode() : 0);
        result = 31 * result + (mGroupName != null ? mGroupName.hashCode() : 0);
        return result;
    }
}
