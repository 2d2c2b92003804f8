/*
 * Draws home-screen scene widgets through RemoteViews and AppWidgetManager. updateWidgetUi chooses
 * between two renderings. The active one tints the shapes white, shows the scene glyph and name,
 * builds a colour-matched progress bar and makes a tap send an execute request to
 * WidgetRequestService. The inactive one shows a warning icon with a message for the widget's
 * state, and sets a tap target only for logged-out widgets. Each rendering builds a fresh
 * RemoteViews from the layout chosen by widget size and pushes it under the widget id. Pending
 * intents pass a numeric command type and the widget data as extras.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.lorvirio.alarmmobile.android.WidgetRequestService;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.net.R;

public class WidgetUtils {
    /**
     * Sets every view state from scratch because updateAppWidget replaces the widget's whole view
     * set. For example, the cancel button is hidden again and the scene image is made visible
     * explicitly.
     */
    private static void enableWidget(Context context, final SceneWidget widget) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                getResourceForWidgetLayout(widget.getLayout()));

        remoteViews.setInt(R.id.widget_white_circle, "setColorFilter", Color.WHITE);
        remoteViews.setInt(R.id.widget_rectangle, "setColorFilter", Color.WHITE);

        remoteViews.setViewVisibility(R.id.widget_scene_image, View.VISIBLE);
        remoteViews.setImageViewResource(R.id.widget_scene_image,
                GlyphConstantsConverter.GlyphConstantFromName(widget.getImage()));

        remoteViews.setInt(R.id.widget_scene_image, "setColorFilter", Color.WHITE);
        // Color.parseColor throws IllegalArgumentException for an unparseable colour string such
        // as an empty one. The same parsed value later chooses the progress bar layout.
        remoteViews.setInt(R.id.widget_cancel_button_background, "setColorFilter", Color.parseColor(widget.getImageColor()));
        remoteViews.setViewVisibility(R.id.cancel_widget_request, View.GONE);

        // A tap anywhere on the widget layout starts WidgetRequestService with command type 1 and
        // the scene details.
        PendingIntent piExecuteScene = getWidgetRequestServiceIntent(context, widget);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, piExecuteScene);
        remoteViews.setTextViewText(R.id.widget_text, widget.getSceneName());
        int textColor = context.getResources().getColor(R.color.card_text_color);
        remoteViews.setTextColor(R.id.widget_text, textColor);

        // The container is made visible because disableWidget hides it, and its children are
        // rebuilt on every active update.
        remoteViews.setViewVisibility(R.id.progress_bar_container, View.VISIBLE);
        inflateNewProgressBarLayout(context, remoteViews, Color.parseColor(widget.getImageColor()));

        appWidgetManager.updateAppWidget(widget.getWidgetId(), remoteViews);
    }

    public static void updateWidgetUi(Context context, final SceneWidget widget) {
        // Only ACTIVE gets the usable widget; every other state falls to the disabled rendering.
        switch (widget.getState()) {
            case ACTIVE:
                enableWidget(context, widget);
                break;

            default:
                disableWidget(context, widget);
                break;
        }
    }

    /**
     * A logged-out widget shows its unit description and a deleted scene shows a fixed message.
     * Any other non-active state shows the generic widget error string.
     */
    private static String getDisplayString(Context context, final SceneWidget widget) {
        String displayText;
        switch (widget.getState()) {
            case LOGGED_OUT_OF_ACCOUNT: {
                displayText = widget.getUnitDescription();
                break;
            }
            case SCENE_DELETED: {
                displayText = context.getString(R.string.scene_deleted);
                break;
            }
            default: {
                displayText = context.getString(R.string.widget_error);
                break;
            }
        }

        return displayText;
    }

    /**
     * Returns null for every state except LOGGED_OUT_OF_ACCOUNT, so disableWidget passes null as
     * the click intent in those states.
     */
    private static PendingIntent getPendingIntent(Context context, SceneWidget widget) {
        PendingIntent pendingIntent = null;
        switch (widget.getState()) {
            case LOGGED_OUT_OF_ACCOUNT: {
                Intent launchWidgetActivity = new Intent(context, LoginActivity.class);
                // The widget id is used as the request code, so each widget keeps its own
                // PendingIntent.
                int requestCode = widget.getWidgetId();
                pendingIntent = PendingIntent.getActivity(context, requestCode, launchWidgetActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            }
        }

        return pendingIntent;
    }

    /**
     * Gives the same layout the inactive look: shapes tinted with the card text colour, a white
     * warning icon, white state text and the progress area hidden.
     */
    private static void disableWidget(Context context, SceneWidget widget) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                getResourceForWidgetLayout(widget.getLayout()));

        final int background = context.getResources().getColor(R.color.card_text_color);
        remoteViews.setInt(R.id.widget_white_circle, "setColorFilter", background);
        remoteViews.setInt(R.id.widget_rectangle, "setColorFilter", background);

        // INVISIBLE, unlike GONE, keeps the container's space, so the rest of the layout does not
        // shift between states.
        remoteViews.setViewVisibility(R.id.progress_bar_container, View.INVISIBLE);
        remoteViews.setImageViewResource(R.id.widget_scene_image, R.drawable.icn_warning);
        remoteViews.setInt(R.id.widget_scene_image, "setColorFilter", context.getResources().getColor(R.color.white));
        remoteViews.setTextViewText(R.id.widget_text, getDisplayString(context, widget));
        remoteViews.setTextColor(R.id.widget_text, Color.WHITE);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, getPendingIntent(context, widget));

        appWidgetManager.updateAppWidget(widget.getWidgetId(), remoteViews);
    }

    /**
     * ONE_BY_ONE maps to the 1x1 layout; every other value, null included, maps to the default
     * icon layout.
     */
    public static int getResourceForWidgetLayout(SceneWidgetLayoutEnum scenewidgetLayoutEnum) {
        int resourceId;

        if (scenewidgetLayoutEnum == SceneWidgetLayoutEnum.ONE_BY_ONE) {
            resourceId = R.layout.widget_icon_1x1;
        } else {
            resourceId = R.layout.widget_icon;
        }

        return resourceId;
    }

    /**
     * The container ends up with two children: the colour-matched bar, then the white ring layout
     * added after it.
     */
    private static void inflateNewProgressBarLayout(Context context, RemoteViews remoteViews, int sceneColor) {
        RemoteViews progressBarLayout = new RemoteViews(context.getPackageName(), getLayoutForProgressBar(context, sceneColor));
        // Clearing the container first stops repeated active updates from stacking extra copies of
        // the bar and ring.
        remoteViews.removeAllViews(R.id.progress_bar_container);
        remoteViews.addView(R.id.progress_bar_container, progressBarLayout);
        // Max 1 with progress 1 and indeterminate false draws the bar as full.
        remoteViews.setProgressBar(R.id.widget_progress_bar, 1, 1, false);

        RemoteViews progressBarRingLayout = new RemoteViews(context.getPackageName(), R.layout.white_progress_bar_ring_layout);
        remoteViews.addView(R.id.progress_bar_container, progressBarRingLayout);
    }

    // Picks the progress bar layout matching the scene colour; unknown colours fall back to black.
    private static int getLayoutForProgressBar(Context context, int sceneColor) {
        // The comparison is exact on the ARGB int. A scene colour one step off in any channel from
        // every action icon colour gets the black layout.
        return sceneColor == getColor(context, R.color.action_icon_red) ? R.layout.red_progress_bar_layout :
                sceneColor == getColor(context, R.color.action_icon_orange) ? R.layout.orange_progress_bar_layout :
                        sceneColor == getColor(context, R.color.action_icon_yellow) ? R.layout.yellow_progress_bar_layout :
                                sceneColor == getColor(context, R.color.action_icon_green) ? R.layout.green_progress_bar_layout :
                                        sceneColor == getColor(context, R.color.action_icon_blue) ? R.layout.blue_progress_bar_layout :
                                                sceneColor == getColor(context, R.color.action_icon_purple) ? R.layout.purple_progress_bar_layout :
                                                        R.layout.black_progress_bar_layout;
    }

    private static int getColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId);
    }

    /**
     * Extras are command type 1, customer id, scene id under EXTRA_ACTION_SET, widget id, scene
     * type and the layout's numeric value.
     */
    private static PendingIntent getWidgetRequestServiceIntent(Context context, SceneWidget widget) {
        Intent intent = new Intent(context, WidgetRequestService.class);
        intent.putExtra("EXTRA_COMMAND_TYPE", 1);
        intent.putExtra("EXTRA_CUSTOMER_ID", widget.getCustomerId());
        intent.putExtra("EXTRA_ACTION_SET", widget.getSceneId());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getWidgetId());
        intent.putExtra("EXTRA_SCENE_TYPE", widget.getSceneType());
        intent.putExtra("EXTRA_WIDGET_LAYOUT", widget.getLayout().getValue());

        // The widget id is the request code, so each widget keeps its own execute intent; with
        // FLAG_CANCEL_CURRENT, a matching earlier intent would be cancelled.
        int requestCode = widget.getWidgetId();
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Builds a command type 2 request that carries only the widget id and no scene data.
     */
    public static PendingIntent getPendingCancelIntent(Context ctx, int appWidgetId) {
        Intent intent = new Intent(ctx, WidgetRequestService.class);
        intent.putExtra("EXTRA_COMMAND_TYPE", 2);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The cast keeps only the low 32 bits of the millisecond time plus 2. Two calls within the
        // same millisecond get equal codes, and FLAG_CANCEL_CURRENT then cancels the first intent.
        int requestCode = (int) (System.currentTimeMillis() + 2);
        return PendingIntent.getService(ctx, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
