/*
 * Shows a card of business-hour event history, with the first event as a header row that slides
 * the remaining events open or closed. shouldRefreshCard reads the cached response, stores it in
 * mLastResponse and reports whether it changed. doRefreshCard then rebuilds every row from that
 * stored response, so it relies on shouldRefreshCard having run first. The open or closed state of
 * the list is kept on the main activity per card class, and it is read back after each rebuild so
 * the list and the "view more" row reappear as they were.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.CommercialActivityReportPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.view.BusinessHourItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetBusinessHourEventHistoryResponse;

import java.util.ArrayList;
import java.util.Date;

public class CardBusinessHourFragment extends AlarmCardFragment {

    private LayoutInflater mInflater;
    private SlideUpDownAnimationHelper mAnimationHelper;
    private TextView mViewMoreTextView;
    private LinearLayout mRoot;
    /**
     * Last response seen. It is used both to detect changes and as the data source for
     * doRefreshCard.
     */
    private GetBusinessHourEventHistoryResponse mLastResponse;


    @Override
    protected void init(View content) {

        mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);
        mRoot = (LinearLayout) content.findViewById(R.id.card_business_hour_root);
        mViewMoreTextView = (TextView) content.findViewById(R.id.view_more_row);
        mViewMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The history screen opens only when the selected permissions pass the
                // event-history check; otherwise the tap does nothing.
                if (new EventHistoryPermissionsChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager())) {

                    HistoryFragment historyFragment = (HistoryFragment) getAlarmActivity().getFragmentById(R.id.fragment_history);
                    // Filter the history view to business-hour events
                    historyFragment.setAndUpdateHistoryFilters(null,Integer.toString(15));
                    getMainActivity().toggleHistory();
                }
            }
        });

        // Hidden until a refresh with at least one item decides its visibility.
        mViewMoreTextView.setVisibility(View.GONE);
        mInflater = LayoutInflater.from(getAlarmActivity());
        // Reset so that the first cached response after init always counts as a change.
        mLastResponse = null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {

        return new CommercialActivityReportPermissionsChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {

        boolean shouldRefresh = true;
        // A null cached response means no data: the card keeps what it shows and skips the
        // refresh.
        GetBusinessHourEventHistoryResponse newResponse = getCachedResponse(GetBusinessHourEventHistoryResponse.class);

        if (newResponse == null) {
            shouldRefresh = false;

        } else if (mLastResponse == null) {
            mLastResponse = newResponse;

        } else {
            // Identical responses, by the response class's equals, skip the rebuild; the newer
            // object is stored either way.
            if (mLastResponse.equals(newResponse)) {
                shouldRefresh = false;
            }
            mLastResponse = newResponse;
        }

        return shouldRefresh;
    }

    @Override
    protected void doRefreshCard() {

        // Both containers are cleared first so repeated refreshes do not stack duplicate rows.
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();

        if (mLastResponse != null) {

            ArrayList<EventHistoryItem> itemList = mLastResponse.getHistoryItems();
            // An empty list falls through to toggleCard(false), the same as a missing response.
            if (itemList.size() > 0) {

                for (int i = 0; i < itemList.size(); ++i) {
                    addBusinessHourItem(itemList.get(i), i);
                }

                // mAnimationHelper is non-null here because item 0 was just added. After layout,
                // the list is hidden, and it is animated back only if the stored footer state is
                // open.
                mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself first so that it runs once, not on every
                        // later layout pass.
                        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRoot.setVisibility(View.GONE);
                        if (getMainActivity().getFooterOpen(CardBusinessHourFragment.class)) {
                            mAnimationHelper.performAnimation(0f);
                        }
                    }
                });

                // The "view more" row mirrors the stored footer state rather than the helper's
                // state.
                if (getMainActivity().getFooterOpen(CardBusinessHourFragment.class)) {
                    mViewMoreTextView.setVisibility(View.VISIBLE);
                }
                else {
                    mViewMoreTextView.setVisibility(View.GONE);
                }

                toggleCard(true);
                return;
            }
        }

        toggleCard(false);
    }

    /**
     * Inflates one event row without attaching it, then places it by hand. Index 0 goes into the
     * header with its arrow and a click toggle; later indexes go into mRoot with the arrow hidden.
     */
    private void addBusinessHourItem(EventHistoryItem item, int index) {

        View view = mInflater.inflate(R.layout.card_business_hour_item, mRoot, false);

        LinearLayout wholeLayoutItem = (LinearLayout) view.findViewById(R.id.card_business_item_all);
        ImageView arrow = (ImageView) view.findViewById(R.id.card_business_arrow);
        ImageView eventHistoryGlyph = (ImageView) view.findViewById(R.id.card_business_hour_status_glyph_medium);
        setGlyphAndTint(item,eventHistoryGlyph);

        BusinessHourItem businessHourItem = new BusinessHourItem(item,item.getEventDate(), getContext());
        if (index !=0) {
            arrow.setVisibility(View.GONE);
        }

        TextView eventTextView = (TextView) view.findViewById(R.id.card_business_hour_event_text);
        eventTextView.setText(businessHourItem.getEventDescription());

        Date date = item.getEventDateParsed();
        TextView timeStampView = (TextView) view.findViewById(R.id.card_business_hour_time_stamp);
        timeStampView.setText(businessHourItem.getBusinessHourRelativeTime(date, getContext()));

        if (index == 0) {
            mMainHeaderLayer.addView(view);
            // The header height is reset to wrap content so it fits the inflated row.
            mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // A new helper is built on every refresh, bound to the freshly rebuilt mRoot and
            // header row.
            mAnimationHelper = new SlideUpDownAnimationHelper(mRoot, wholeLayoutItem, arrow);
            wholeLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mAnimationHelper.performAnimation();
                    // isExpanded is read after the toggle. When it is true, the row is hidden and
                    // false is stored; otherwise the row is shown and true is stored.
                    if (mAnimationHelper.isExpanded()) {

                        mViewMoreTextView.setVisibility(View.GONE);
                        getMainActivity().setFooterOpen(CardBusinessHourFragment.class, false);
                    }
                    else {

                        mViewMoreTextView.setVisibility(View.VISIBLE);
                        getMainActivity().setFooterOpen(CardBusinessHourFragment.class, true);

                    }
                }
            });
        }
        else {
            mRoot.addView(view);
        }
    }

    private void setGlyphAndTint(EventHistoryItem item,
                                 ImageView eventHistoryGlyph) {

        int imageResource = item.getBusinessHourEventTypeGlyph(true);
        // -1 marks "no tint". Only event type ids 124 and 127 get a tint; for example, 124 tints
        // the glyph with the blue accent color, and any other id keeps the glyph's own colors.
        int tint = -1;

        switch (item.getEventTypeId()) {
            case 124:
                tint = R.color.adc_accent_uiblue;
                break;
            case 127:
                tint = R.color.black_60;
                break;
        }

        eventHistoryGlyph.setImageResource(imageResource);
        if (tint != -1) {
            // getColor turns the color resource id into the actual color value before it is
            // applied.
            setGlyphTintColor(eventHistoryGlyph, getResources().getColor(tint));
        }
    }

    @Override
    protected boolean usesCardOverlay() { return false; }

    @Override
    public int getCardTitleResource() {
        return R.string.business_card_title;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_business_hour_fragment;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() { return null; }

    @Override
    public int getContainerId() {
        return R.id.card_business_hour_fragment_container;
    }

    @Override
    public int getContainerParentId() {
        return 2097152037;
    }
}
