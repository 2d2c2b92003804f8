/*
 * Timeline zoom levels for the playback view, each mapped to a string resource that describes it.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.net.R;

public enum SVRScale {
    HOUR,
    DAY,
    WEEK;

    public int getDisplayResource(){
        int description;
        switch (this){
            case DAY:
                description = R.string.svr_timeline_scale_day_description;
                break;
            case WEEK:
                description = R.string.svr_timeline_scale_week_description;
                break;
            case HOUR:
            // HOUR and any other value share the hour description.
            default:
                description = R.string.svr_timeline_scale_hour_description;
        }
        return description;
    }
}
