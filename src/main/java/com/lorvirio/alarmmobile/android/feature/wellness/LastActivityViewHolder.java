/*
 * Shows the latest event on a wellness card. The constructor looks up the icon, title, description
 * and time views once, and refresh fills them from an event history item, or shows
 * WellnessHelper's no-activity text with the icon and title hidden when the item is null.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.history.HistoryHelper;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

public class LastActivityViewHolder
{
    private View view;
    private TextView activityWhat;
    private TextView activityWhen;
    private ImageView activityIcon;
    private View activityTitle;
    private WellnessHelper helper;

    public LastActivityViewHolder(final View view)
    {
        this.helper = WellnessHelper.get(view.getContext());
        this.view = view;
        this.activityIcon = (ImageView) view.findViewById(R.id.activity_icon);
        this.activityTitle = view.findViewById(R.id.activity_title);
        this.activityWhat = (TextView) view.findViewById(R.id.activity_what);
        this.activityWhen = (TextView) view.findViewById(R.id.activity_when);
    }

    public void refresh(final EventHistoryItem eventHistoryItem)
    {
        final boolean hasLastActivity = eventHistoryItem != null;

        this.activityIcon.setVisibility(hasLastActivity ? View.VISIBLE : View.GONE);
        this.activityTitle.setVisibility(hasLastActivity ? View.VISIBLE : View.GONE);
        this.activityWhat.setText(hasLastActivity ? eventHistoryItem.getEventDescription()
                : helper.getNoRecentActivity());
        // Null text clears any time shown by an earlier refresh.
        this.activityWhen.setText(hasLastActivity ? helper.getLastActivityDate(eventHistoryItem.getEventDateParsed())
                : null);

        // The glyph is set only when an event exists; with no event the old image stays, but the
        // icon is hidden.
        if (hasLastActivity)
        {
            this.activityIcon.setImageResource(HistoryHelper.getEventGlyph(eventHistoryItem));
        }
    }
}
