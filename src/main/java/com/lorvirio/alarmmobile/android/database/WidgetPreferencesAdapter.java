/*
 * Stores home-screen scene widgets in the "WIDGET_PREFERENCE_KEY" preferences file. The key
 * "appWidgetIds" holds a string set of known widget ids. Each widget id string is also a key whose
 * value is a JSON array of that widget's fields at fixed positions. Adding puts the id in the set
 * and then writes its array, removal undoes both, and getWidgetMap rebuilds SceneWidget objects
 * from every key except the id set. The public methods shown share one static lock, so these
 * read-modify-write steps do not interleave across instances. getJSONArray and
 * getSceneWidgetFromJson must agree on the array positions.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetStateEnum;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter for widget-related preferences
 */
public class WidgetPreferencesAdapter {

    private BasePreferencesAdapter mWidgetPreferencesAdapter;
    /**
     * Static, so every instance in the process shares one lock over the same preferences file.
     */
    private static final Object WIDGET_SHARED_PREFS_LOCK = new Object();

    public WidgetPreferencesAdapter(Context context) {

        mWidgetPreferencesAdapter = new BasePreferencesAdapter(context.getSharedPreferences("WIDGET_PREFERENCE_KEY", 0));

    }

    public int[] getWidgetIds() {

        int[] mWidgetIds;
        synchronized (WIDGET_SHARED_PREFS_LOCK) {

            // Falls back to an empty set when nothing is stored, which gives a zero-length array.
            // The array order follows the set's iteration order, not the order ids were added.
            Set<String> widgetIdSet = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());

            mWidgetIds = new int[widgetIdSet.size()];

            if (!widgetIdSet.isEmpty()) {
                int count = 0;

                for(String widgetId : widgetIdSet) {
                    // Ids are stored with String.valueOf, so each one parses back to the same int.
                    mWidgetIds[count] = Integer.parseInt(widgetId);
                    count++;
                }
            }
        }
        return mWidgetIds;
    }

    public void updateWidgets(Map<Integer, SceneWidget> map) {

        synchronized (WIDGET_SHARED_PREFS_LOCK) {

            // The map key is used only for lookup. Storage uses widget.getWidgetId(), so an entry
            // keyed 5 whose widget reports id 9 is saved under "9".
            for(int widgetId: map.keySet()) {
                SceneWidget widget = map.get(widgetId);
                addWidgetIdToSet(widget.getWidgetId());
                addWidgetAssociations(widget.getWidgetId(),
                        widget.getCustomerId(),
                        widget.getUnitDescription(),
                        widget.getSceneId(),
                        widget.getSceneType(),
                        widget.getImage(),
                        widget.getImageColor(),
                        widget.getSceneName(),
                        widget.getState(),
                        widget.getLayout());
            }
        }
    }

    public Map<Integer, SceneWidget> getWidgetMap() {

        synchronized (WIDGET_SHARED_PREFS_LOCK) {

            Map<Integer, SceneWidget> map = new HashMap<>();

            // Any key other than the id set counts as a widget, so an association left without a
            // set entry still appears here.
            for (String widgetIdKey : mWidgetPreferencesAdapter.getKeySet()) {
                if(!widgetIdKey.equals("appWidgetIds")) {
                    map.put(Integer.parseInt(widgetIdKey), getWidgetForId(widgetIdKey));
                }
            }
            return map;
        }
    }

    private SceneWidget getWidgetForId(String widgetId) {

        // A missing key yields "", which JSONArray rejects. The error is then logged and a widget
        // with default fields is returned.
        String sceneDataJson = mWidgetPreferencesAdapter.getString(widgetId, "");
        return getSceneWidgetFromJson(sceneDataJson);
    }

    private SceneWidget getSceneWidgetFromJson(String sceneJson) {

        SceneWidget widget = new SceneWidget();

        try {
            // Positions: 0 customer id, 1 unit description, 2 image, 3 image color, 4 scene name,
            // 5 scene id, 6 state, 7 scene type, 8 widget id, 9 layout. If a get fails, fields
            // read before it keep their values, the rest keep their defaults, and the widget is
            // still returned.
            JSONArray jsonArray = new JSONArray(sceneJson);
            widget.setCustomerId(jsonArray.getInt(0));
            widget.setImage(jsonArray.getString(2));
            widget.setImageColor(jsonArray.getString(3));
            widget.setSceneId(jsonArray.getLong(5));
            widget.setSceneName(jsonArray.getString(4));
            widget.setUnitDescription(jsonArray.getString(1));
            widget.setSceneType(jsonArray.getInt(7));
            widget.setState(jsonArray.getInt(6));
            widget.setWidgetId(jsonArray.getInt(8));
            // Index 9 is optional, so an array without a layout reads as two-by-one.
            widget.setLayout(jsonArray.optInt(9, SceneWidgetLayoutEnum.TWO_BY_ONE.getValue()));
        } catch (JSONException e) {
            AlarmLogger.e(e, "Error getting scene info");
        }

        return widget;
    }

    public SceneWidget addWidgetIdToSharedPreferences(int appWidgetId,
                                                       int selectedCustomerId,
                                                       String selectedUnitDescription,
                                                       long sceneId,
                                                       int sceneType,
                                                       String sceneImage,
                                                       String sceneImageColor,
                                                       String sceneName,
                                                       SceneWidgetStateEnum sceneState,
                                                       SceneWidgetLayoutEnum layout) {

        synchronized (WIDGET_SHARED_PREFS_LOCK) {

            addWidgetIdToSet(appWidgetId);

            addWidgetAssociations(appWidgetId, selectedCustomerId, selectedUnitDescription, sceneId, sceneType, sceneImage, sceneImageColor, sceneName, sceneState, layout);

            // The returned widget is built from the arguments, not read back from preferences.
            return createSceneWidget(appWidgetId, selectedCustomerId, sceneId, sceneType, selectedUnitDescription, sceneImage, sceneImageColor, sceneName, sceneState, layout);
        }
    }

    private SceneWidget createSceneWidget(int appWidgetId,
                                          int customerId,
                                          long sceneId,
                                          int sceneType,
                                          String unitDescription,
                                          String sceneImage, String sceneImageColor,
                                          String sceneName,
                                          SceneWidgetStateEnum state,
                                          SceneWidgetLayoutEnum layout) {
        SceneWidget widget = new SceneWidget();

        widget.setCustomerId(customerId);
        widget.setSceneId(sceneId);
        widget.setImage(sceneImage);
        widget.setImageColor(sceneImageColor);
        widget.setSceneName(sceneName);
        widget.setUnitDescription(unitDescription);
        widget.setState(state.getValue());
        widget.setWidgetId(appWidgetId);
        widget.setSceneType(sceneType);
        widget.setLayout(layout);

        return widget;
    }

    /**
     * Add a widgetId to a known set of widgetIds.
     * @param appWidgetId
     */
    private void addWidgetIdToSet(int appWidgetId) {
        // Read, add, write back; both callers hold the lock, so two adds cannot overwrite each
        // other's set. Adding an id already present leaves the set unchanged.
        Set<String> widgetIds = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
        widgetIds.add(String.valueOf(appWidgetId));
        mWidgetPreferencesAdapter.putStringSet("appWidgetIds", widgetIds);
    }

    /**
     * Store that customerId, unitDescription, and sceneSetId that are associated with appWidgetId
     *
     * @param appWidgetId
     * @param selectedCustomerId
     * @param selectedUnitDescription
     * @param sceneSetId
     * @param sceneType
     */
    private void addWidgetAssociations(int appWidgetId, int selectedCustomerId,
                                       String selectedUnitDescription, long sceneSetId, int sceneType,
                                       String sceneSetImage, String sceneSetImageColor, String sceneSetName,
                                       SceneWidgetStateEnum sceneState, SceneWidgetLayoutEnum layout) {

        String jsonHA = getJSONArray(appWidgetId, selectedCustomerId, selectedUnitDescription, sceneSetId, sceneType, sceneSetImage, sceneSetImageColor, sceneSetName, sceneState, layout);

        // The key is the same id string kept in the id set, which getWidgetMap parses back with
        // Integer.parseInt.
        mWidgetPreferencesAdapter.putString(String.valueOf(appWidgetId), jsonHA);
    }

    /**
     * Get JSON representation of data so it can be stored in Shared preferences
     * @param appWidgetId
     * @param selectedCustomerId
     * @param selectedUnitDescription
     * @param sceneSetId
     * @param sceneType
     * @param sceneSetImage
     * @param sceneSetImageColor
     * @param sceneSetName
     * @param sceneState
     * @param layout
     * @return
     */
    private String getJSONArray(int appWidgetId, int selectedCustomerId, String selectedUnitDescription, long sceneSetId, int sceneType, String sceneSetImage, String sceneSetImageColor, String sceneSetName, SceneWidgetStateEnum sceneState, SceneWidgetLayoutEnum layout) {
        JSONArray jsonArray = new JSONArray();

        try {
            // Values are put by index, so call order does not matter. Putting index 5 on an array
            // of length 2 pads indexes 2 to 4 with null, and those are overwritten by the next
            // puts.
            jsonArray.put(0, selectedCustomerId);
            jsonArray.put(1, selectedUnitDescription);
            jsonArray.put(5, sceneSetId);
            jsonArray.put(2, sceneSetImage);
            jsonArray.put(3, sceneSetImageColor);
            jsonArray.put(4, sceneSetName);
            jsonArray.put(7, sceneType);
            // The state is stored as its int value, which the reader passes straight to
            // setState(int).
            jsonArray.put(6, sceneState.getValue());
            jsonArray.put(8, appWidgetId);
            jsonArray.put(9, layout.getValue());
        } catch (JSONException e) {
            AlarmLogger.e(e, "Error setting scene info for widgetId: " + appWidgetId);
        }
        return jsonArray.toString();
    }

    /**
     * Remove a previously set widgetId from the list of widgets being shown.
     *
     * <p>This should be called when a widget is removed from the home screen.
     * </p>
     * @param appWidgetId
     */
    public void removeWidgetIdFromSharedPreferences(int appWidgetId) {
        synchronized (WIDGET_SHARED_PREFS_LOCK) {

            removeWidgetIdFromSet(appWidgetId);

            removeWidgetIdAssociations(appWidgetId);
        }
    }

    /**
     * Remove a widgetId from the set of known widgetIds.
     * @param appWidgetId
     */
    private void removeWidgetIdFromSet(int appWidgetId) {
        Set<String> widgetIds = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
        // Removing an id that is not in the set leaves the set as it was, but it is still written
        // back.
        widgetIds.remove(String.valueOf(appWidgetId));
        mWidgetPreferencesAdapter.putStringSet("appWidgetIds", widgetIds);
    }

    /**
     * Remove the associated customerId, unitDescription, and sceneSetId that is associated with a widgetId
     * @param appWidgetId
     */
    private void removeWidgetIdAssociations(int appWidgetId) {
        // Drops the widget's JSON array so getWidgetMap no longer returns it.
        mWidgetPreferencesAdapter.remove(String.valueOf(appWidgetId));
    }
}
