package com.lorvirio.alarmmobile.android.manager;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetStateEnum;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.util.WidgetUtils;

import java.util.Map;
import java.util.Set;

/**
 * Manager class that is used to update all widgets whenever a new intent is recieved from the system
 * This is the single point of access for the above
 * This class is meant to be a pass through to the widget preferences adapter
 */
public class WidgetManager {
    private Context mContext;
    private WidgetPreferencesAdapter mWidgetPreferencesAdapter;

    public WidgetManager(Context context) {
        mContext = context;
        mWidgetPreferencesAdapter = new WidgetPreferencesAdapter(context);
    }

    public void addWidget(int widgetId, int customerId, long sceneId, int sceneType, String sceneImageColor, String sceneImage, String sceneName, String unitDescription) {
        // New widgets always start active with the one-by-one layout.
        mWidgetPreferencesAdapter.addWidgetIdToSharedPreferences(widgetId, customerId, unitDescription, sceneId, sceneType, sceneImage, sceneImageColor, sceneName, SceneWidgetStateEnum.ACTIVE, SceneWidgetLayoutEnum.ONE_BY_ONE);
    }

    public void refreshWidgets(int[] widgetIds) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        //update the widgets
        for (Integer id : widgetIds) {
            // Ids missing from the stored map are skipped.
            if (widgetMap.get(id) != null) {
                WidgetUtils.updateWidgetUi(mContext, widgetMap.get(id));
            }
        }
    }

    public void userLoggedOut() {
        Map<Integer, SceneWidget> widgetsMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer id : widgetsMap.keySet()) {
            //if the widget isn't deleted, set the state to logged out of account
            if(widgetsMap.get(id).getState() != SceneWidgetStateEnum.SCENE_DELETED) {
                widgetsMap.get(id).setState(SceneWidgetStateEnum.LOGGED_OUT_OF_ACCOUNT);
            }
        }

        //update the widgets
        mWidgetPreferencesAdapter.updateWidgets(widgetsMap);
    }

    public void sceneDeleted(long sceneId, int customerId) {
        Map<Integer, SceneWidget> widgetsMap = mWidgetPreferencesAdapter.getWidgetMap();

        //find the matched scene + customer id and flag the widget as deleted
        for (Integer id : widgetsMap.keySet()) {
            SceneWidget widget = widgetsMap.get(id);
            // Every widget matching the scene and customer is flagged, as one scene can have
            // several widgets.
            if (widget.getSceneId() == sceneId && widget.getCustomerId() == customerId) {
                widget.setState(SceneWidgetStateEnum.SCENE_DELETED);
            }
        }

        //save and update the widgets
        mWidgetPreferencesAdapter.updateWidgets(widgetsMap);
    }

    public void updateScene(int customerId, long sceneId, String sceneName, String sceneImage, String sceneImageColor) {
        Map<Integer, SceneWidget> widgetsMap = mWidgetPreferencesAdapter.getWidgetMap();

        //get the matching widget based on the scene and customer provided and update the fields
        for (Integer id : widgetsMap.keySet()) {
            SceneWidget widget = widgetsMap.get(id);
            // Every match is updated, as one scene can have several widgets.
            if (widget.getCustomerId() == customerId && widget.getSceneId() == sceneId) {
                widget.setSceneName(sceneName);
                widget.setImage(sceneImage);
                widget.setImageColor(sceneImageColor);
            }
        }

        //update the widgets
        mWidgetPreferencesAdapter.updateWidgets(widgetsMap);
    }

    public void widgetResized(int widgetId, int width) {
        // The layout is worked out before lookup; an unknown widgetId still rewrites the unchanged
        // map.
        SceneWidgetLayoutEnum layout = getWidgetLayout(width);
        Map<Integer, SceneWidget> widgetsMap = mWidgetPreferencesAdapter.getWidgetMap();

        //find the matching widget ID to update its layout
        for (Integer id : widgetsMap.keySet()) {
            SceneWidget widget = widgetsMap.get(id);
            if (widget.getWidgetId() == widgetId) {
                widget.setLayout(layout);
                break;
            }
        }

        //update the widgets
        mWidgetPreferencesAdapter.updateWidgets(widgetsMap);
    }

    public void deleteWidgets(int[] widgetIds) {
        //for all of the widget ids found, remove it from the shared preferences entry
        for (int i = 0 ; i < widgetIds.length ; i++) {
            // Ids are removed one by one; ids that are not stored are passed to the adapter all
            // the same.
            mWidgetPreferencesAdapter.removeWidgetIdFromSharedPreferences(widgetIds[i]);
        }
    }

    public void restoreWidgets(Set<Integer> currentCustomerIds) {
        //make the loaded map to be used to update widgets
        Map<Integer, SceneWidget> widgetsMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer id : widgetsMap.keySet()) {
            //if the widget isn't deleted, set it active when its customer is available,
            //otherwise set it to logged out of account; deleted widgets keep the scene_deleted flag
            SceneWidget widget = widgetsMap.get(id);
            if(widget.getState() != SceneWidgetStateEnum.SCENE_DELETED) {
                // A widget whose customer is no longer among the current ids shows as logged out
                // instead of active.
                if (currentCustomerIds.contains(widget.getCustomerId())) {
                    widget.setState(SceneWidgetStateEnum.ACTIVE);
                } else {
                    widget.setState(SceneWidgetStateEnum.LOGGED_OUT_OF_ACCOUNT);
                }
            }
        }

        //update the widgets
        mWidgetPreferencesAdapter.updateWidgets(widgetsMap);
    }

    private SceneWidgetLayoutEnum getWidgetLayout(int width) {
        //depending on width of widget, return different value
        return (width >= 0 && width <= 112) ? SceneWidgetLayoutEnum.ONE_BY_ONE : SceneWidgetLayoutEnum.TWO_BY_ONE;
    }
}
