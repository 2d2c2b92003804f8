/*
 * Holds the lights and light groups and builds id-keyed maps over them, so callers can look items
 * up by one id, by a list of ids, or by light subtype. Setting the groups also sorts them and
 * copies groups of type 101, 102 and 103 into the dashboard, feature-screen and wearable fields.
 * Every lookup reads a map that setLightItems or setLightGroupItems builds, so those setters must
 * run before any lookup; the dashboard constructor calls both.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GetLightsListResponse extends BaseResponse {

    public static int NUMBER_OF_SPECIAL_GROUPS = 3;
    private LightGroupItem mDashboardLightGroupItem;
    private LightGroupItem mFeatureScreenLightGroupItem;
    private LightGroupItem mWearableLightGroupItem;

    private ArrayList<LightItem> mLightItems;
    private ArrayList<LightGroupItem> mLightGroupItems;

    private HashMap<Integer, LightItem> mLightsMapKeyedOnId;
    private HashMap<Integer, LightGroupItem> mLightGroupsMapKeyedOnId;

    public GetLightsListResponse() {
    }

    /**
     * Each setter rebuilds only its own map, so setting lights before groups is not required by
     * either one.
     */
    public GetLightsListResponse(GetDashboardResponse response) {
        super();

        setTokenStatus(response.getTokenStatus());

        setLightItems(response.getLightItems());
        setLightGroupItems(response.getLightGroupItems());
    }

    public ArrayList<LightItem> getLightsList() {
        return mLightItems;
    }

    public ArrayList<LightGroupItem> getLightGroupsList() {
        return mLightGroupItems;
    }

    /**
     * Returns null for an unknown id, and throws if setLightItems has not run yet because the map
     * is still null.
     */
    public LightItem getLightItemFromId(int lightId) {
        return mLightsMapKeyedOnId.get(lightId);
    }

    public ArrayList<LightItem> getLightsFromIds(ArrayList<Integer> lightIds) {
        return getLightsFromMap(mLightsMapKeyedOnId, lightIds);
    }

    /**
     * Results follow the order of getLightsList, and the break adds a light at most once even when
     * a type repeats. For example, lights with subtypes 1, 2, 1 and types [1, 1] give the first
     * and third light, once each.
     */
    public ArrayList<LightItem> getLightsOfTypes(ArrayList<Integer> lightTypes) {
        final ArrayList<LightItem> lightItems = new ArrayList<>();

        for (final LightItem item : getLightsList()) {
            for (final Integer type : lightTypes) {
                if (item.getLightSubType() == type) {
                    lightItems.add(item);
                    break;
                }
            }
        }

        return lightItems;
    }

    /**
     * The result keeps the order of the requested ids, skips ids missing from the map and repeats
     * an item for a repeated id. For example, ids [4, 9, 4] with no light 9 give light 4 twice.
     */
    private ArrayList<LightItem> getLightsFromMap(
            HashMap<Integer, LightItem> lightMap, ArrayList<Integer> lightIds) {
        final ArrayList<LightItem> lightItems = new ArrayList<>();

        for (final Integer lightId : lightIds) {
            LightItem light = lightMap.get(lightId);
            if (light != null) {
                lightItems.add(light);
            }
        }

        return lightItems;
    }

    public LightGroupItem getLightGroupItemFromId(int lightGroupId) {
        return mLightGroupsMapKeyedOnId.get(lightGroupId);
    }

    public ArrayList<LightGroupItem> getLightGroupsFromIds(ArrayList<Integer> lightGroupIds) {
        return getLightGroupsFromMap(mLightGroupsMapKeyedOnId, lightGroupIds);
    }

    /**
     * Follows the same order, skip and repeat rules as getLightsFromMap.
     */
    private ArrayList<LightGroupItem> getLightGroupsFromMap(
            HashMap<Integer, LightGroupItem> lightGroupMap, ArrayList<Integer> lightGroupIds) {
        final ArrayList<LightGroupItem> lightGroups = new ArrayList<>();

        for (final Integer lightGroupId : lightGroupIds) {
            LightGroupItem lightGroup = lightGroupMap.get(lightGroupId);
            if (lightGroup != null) {
                lightGroups.add(lightGroup);
            }
        }

        return lightGroups;
    }

    public LightGroupItem getDashboardLightGroupItem() {
        return mDashboardLightGroupItem;
    }

    public LightGroupItem getFeatureScreenLightGroupItem() {
        return mFeatureScreenLightGroupItem;
    }

    public void setLightItems(ArrayList<LightItem> lights) {
        this.mLightItems = lights;
        parseLightItems();
    }

    /**
     * Collections.sort reorders the caller's own list in place by LightGroupItem's natural
     * ordering, so the list must not be null.
     */
    public void setLightGroupItems(ArrayList<LightGroupItem> lightGroups) {
        this.mLightGroupItems = lightGroups;
        Collections.sort(mLightGroupItems);
        parseLightGroupItems();
    }

    /**
     * Builds a fresh map on each call, and the list must be non-null because of the size check;
     * when two lights share an id, the later one wins.
     */
    private void parseLightItems() {
        ArrayList<LightItem> lights = getLightsList();
        mLightsMapKeyedOnId = new HashMap<Integer, LightItem>();

        if (lights.size() > 0) {
            for (LightItem lightItem : lights) {
                mLightsMapKeyedOnId.put(lightItem.getLightId(), lightItem);
            }
        }
    }

    private void parseLightGroupItems() {
        ArrayList<LightGroupItem> lightGroups = getLightGroupsList();
        mLightGroupsMapKeyedOnId = new HashMap<Integer, LightGroupItem>();

        if (lightGroups.size() > 0) {
            for (LightGroupItem lightGroupItem : lightGroups) {
                mLightGroupsMapKeyedOnId.put(lightGroupItem.getGroupId(), lightGroupItem);
                // These special-group fields are only ever assigned, never cleared. A type found
                // in an earlier list stays set when a later list lacks it, and when one list holds
                // two groups of the same type, the last one wins.
                if (lightGroupItem.getGroupType() == 101) {
                    mDashboardLightGroupItem = lightGroupItem;
                } else if (lightGroupItem.getGroupType() == 102) {
                    mFeatureScreenLightGroupItem = lightGroupItem;
                } else if (lightGroupItem.getGroupType() == 103) {
                    mWearableLightGroupItem = lightGroupItem;
                }
            }
        }
    }

    /**
     * Besides the two lists, compares the derived maps and all three special-group fields, each
     * under the same rule that null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetLightsListResponse that = (GetLightsListResponse) o;

        if (mLightItems != null ? !mLightItems.equals(that.mLightItems) : that.mLightItems != null) {
            return false;
        }
        if (mLightGroupItems != null ? !mLightGroupItems.equals(that.mLightGroupItems) : that.mLightGroupItems != null) {
            return false;
        }
        if (mLightsMapKeyedOnId != null ? !mLightsMapKeyedOnId.equals(that.mLightsMapKeyedOnId) : that.mLightsMapKeyedOnId != null) {
            return false;
        }
        if (mLightGroupsMapKeyedOnId != null ? !mLightGroupsMapKeyedOnId.equals(that.mLightGroupsMapKeyedOnId) : that.mLightGroupsMapKeyedOnId != null) {
            return false;
        }
        if (mDashboardLightGroupItem != null ? !mDashboardLightGroupItem.equals(that.mDashboardLightGroupItem) : that.mDashboardLightGroupItem != null)
            return false;
        if (mFeatureScreenLightGroupItem != null ? !mFeatureScreenLightGroupItem.equals(that.mFeatureScreenLightGroupItem) : that.mFeatureScreenLightGroupItem != null)
            return false;
        return mWearableLightGroupItem != null ? mWearableLightGroupItem.equals(that.mWearableLightGroupItem) : that.mWearableLightGroupItem == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, in the same 31-multiplier pattern.
        int result = mLightItems != null ? mLightItems.hashCode() : 0;
        result = 31 * result + (mLightGroupItems != null ? mLightGroupItems.hashCode() : 0);
        result = 31 * result + (mLightsMapKeyedOnId != null ? mLightsMapKeyedOnId.hashCode() : 0);
        result = 31 * result + (mLightGroupsMapKeyedOnId != null ? mLightGroupsMapKeyedOnId.hashCode() : 0);
        result = 31 * result + (mDashboardLightGroupItem != null ? mDashboardLightGroupItem.hashCode() : 0);
        result = 31 * result + (mFeatureScreenLightGroupItem != null ? mFeatureScreenLightGroupItem.hashCode() : 0);
        result = 31 * result + (mWearableLightGroupItem != null ? mWearableLightGroupItem.hashCode() : 0);
        return result;
    }
}
