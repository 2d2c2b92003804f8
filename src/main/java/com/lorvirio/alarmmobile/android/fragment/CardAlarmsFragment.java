/*
 * Lists the current alarms from the cached GetCurrentStatusNewResponse in a dashboard card.
 * shouldRefreshCard stores the latest cached response and reports a refresh only when it differs
 * from the previous one. doRefreshCard then puts the first alarm in the header layer and the rest
 * in mRoot, and hides the card when the list is empty.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;

import java.util.ArrayList;

public class CardAlarmsFragment extends AlarmCardFragment {

    private LinearLayout mRoot;
    private GetCurrentStatusNewResponse mLastResponse;
    private LayoutInflater mInflater;

    @Override
    protected void init(View content) {
        // The progress bar is hidden at init and never shown by this class.
        mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);

        // The header gets the alarm background colour here, once, rather than on each refresh.
        mMainHeaderLayer.setBackgroundColor(getColor(R.color.card_alarms_header_background));

        mRoot = (LinearLayout) content.findViewById(R.id.card_alarms_root);
        mInflater = LayoutInflater.from(getAlarmActivity());

        mLastResponse = null;
    }



    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new NoPermissionsChecker();
    }


    @Override
    public boolean canRefresh() {
        return true;
    }


    @Override
    protected boolean shouldRefreshCard() {
        GetCurrentStatusNewResponse newResponse = getCachedResponse(GetCurrentStatusNewResponse.class);

        boolean shouldRefresh = true;

        // No cached response means no refresh, the first response always refreshes, and later ones
        // refresh only when equals reports a change; the newest is always kept.
        if (newResponse == null) {
            shouldRefresh = false;
        } else if (mLastResponse == null) {
            mLastResponse = newResponse;
        } else {
            if (mLastResponse.equals(newResponse)) {
                shouldRefresh = false;
            }
            mLastResponse = newResponse;
        }

        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard() {
        // Clear the last state from the header as well as the root layer.
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();

        // Ensure that we have content to display.
        if (mLastResponse != null) {

            ArrayList<AlarmItem> itemList = mLastResponse.getAlarmItems();

            // An empty list falls through to toggleCard(false), just like a null response.
            if (itemList.size() > 0) {
                // Add each alarm item as an independent view to be expanded.
                for (int i = 0; i < itemList.size(); ++i) {
                    // i == 0 sends the first alarm to the header, and the total count lets each
                    // view pick its text size.
                    addAlarm(itemList.get(i), i == 0, itemList.size());
                }
                toggleCard(true);
                // Returning here skips the hide call below.
                return;
            }

        }

        toggleCard(false);
    }

    private void addAlarm(AlarmItem item, boolean first, int numAlarms) {
        // Get the basic view for the alarm.
        View view = mInflater.inflate(R.layout.card_alarm_item, null);

        // The view is inflated with no parent and is attached to the header or to mRoot below.
        TextView description = (TextView) view.findViewById(R.id.card_text);
        ImageView glyph = (ImageView) view.findViewById(R.id.card_icon);

        BrandingUtils.setImageViewTint(glyph, getColor(R.color.card_bar_alarm_color));

        description.setText(item.getAlarmDescription());

        // A single alarm uses 20sp; with two or more alarms every line, the header included, uses
        // 18sp.
        if (numAlarms != 1) {
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else {
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // Put the initial element into our header layer. Everything else goes into the main root.
        if (first) {
            mMainHeaderLayer.addView(view);
            // The header height is switched to wrap content so that it fits the alarm view.
            mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else {
            // The remaining alarms stack in mRoot in list order.
            mRoot.addView(view);
        }
    }


    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.alarms_card_title;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_alarms_fragment;
    }

    @Override
    public int getContainerId()
    {
        return R.id.dashboard_card_alarms_layout;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152006;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // No fragment is supplied for this card to launch.
        return null;
    }
}
