/*
 * Shows the customer's action sets as pages of tappable icons in a dashboard card, and runs a set
 * once the user confirms it. shouldRefreshCard compares the cached GetActionSetsResponse with the
 * one kept in mLastResponse. doRefreshCard and a one-shot global-layout listener both call
 * updateUI, which splits the sets into ActionSetList groups of at most mNumItemsPerPage for
 * ActionSetsPagerAdapter. Each ActionSetPagerPage inflates one item view per set and pads short
 * pages with invisible, non-clickable placeholders. Tapping an item opens a confirmation dialog
 * with request code 1, and onDialogFinished then pulses the matching item and queues an
 * ExecuteActionSetRequest.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.ExecuteActionSetDialogFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.util.ArrayList;
import java.util.List;

public class CardActionSetsFragment extends AlarmCardFragment implements ReorderableCard {

    /**
     * Copy of the sets in mLastResponse, cleared and refilled on each updateUI call.
     */
    private ArrayList<ActionSet> mActionSets;
    /**
     * Latest cached response seen by shouldRefreshCard; it stays null until the cache first holds
     * one, and updateUI does nothing while it is null.
     */
    private GetActionSetsResponse mLastResponse;

    private final int ACTION_WIDTH = 80; // In dp
    /**
     * Starts at 4 and is replaced once the layout listener has measured the container; updateUI
     * also lowers it to the set count when there are fewer sets than that.
     */
    private int mNumItemsPerPage = 4;

    @Override
    protected void init(View content) {
        mViewPagerPage = (ViewPager) content.findViewById(R.id.card_action_sets_pager);
        mPageIconLayout = (LinearLayout) content.findViewById(R.id.card_action_sets_page_indicator_layout);

        mLastResponse = null;
        mActionSets = new ArrayList<ActionSet>();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Remove & re-add the global layout listener, in case it was removed in onStop().
        setOnGlobalLayoutListener();
    }

    @Override
    public void onStop() {
        super.onStop();

        removeOnGlobalLayoutListener();
    }

    @Override
    protected boolean shouldRefreshCard() {

        GetActionSetsResponse newResponse = getCachedResponse(GetActionSetsResponse.class);

        boolean shouldRefresh = true;

        // No cached response means no refresh. The first response is stored and triggers a
        // refresh. A later one is always stored, but it triggers a refresh only when equals
        // reports that it differs from the previous one.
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
    public boolean shouldShowCard(ReorderableCard card) {
        // The card passed in is asked whether this card's last action-sets response has data, so
        // the card is shown only when both that check and the base check pass.
        return super.shouldShowCard(card) && card.cardHasData(mLastResponse);
    }

    private void setOnGlobalLayoutListener() {

        // mContainer is null before the card view exists, so nothing is registered or removed
        // then.
        if (mContainer != null) {
            // Remove first so the listener is never registered twice.
            removeOnGlobalLayoutListener();

            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mCardContainerListener);
        }
    }

    private void removeOnGlobalLayoutListener() {
        if (mContainer != null) {
            mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mCardContainerListener);
        }
    }

    // Once the container has a width, work out how many items fit on a page and build the pager.
    private final ViewTreeObserver.OnGlobalLayoutListener mCardContainerListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A layout pass can run before the container is measured; with a width of 0 the
            // division below would give 0 items per page, so the listener waits for a later pass.
            if (mContainer.getWidth() > 0) {
                // Whole items only: if 80 dp converts to 160 px, a 700 px container gives 700 /
                // 160 = 4 items per page, and the leftover 60 px is dropped.
                mNumItemsPerPage = mContainer.getWidth() / ScreenUtils.dpToPixels(ACTION_WIDTH);
                updateUI(mNumItemsPerPage);
                // Unregistering after the first measured pass keeps later layout passes from
                // rebuilding the pager; onStart registers the listener again.
                removeOnGlobalLayoutListener();
            }
        }
    };

    /**
     * For example, 10 sets at 4 per page become pages of 4, 4 and 2, while 3 sets at 4 per page
     * are clamped to a single page of 3.
     */
    protected void updateUI(int numItemsPerPage) {

        if (mLastResponse != null) {

            ArrayList<ActionSet> actnSets = mLastResponse.getActionSets();
            mActionSets.clear();

            if (actnSets != null) {
                for (ActionSet actnSet: actnSets) {
                    mActionSets.add(actnSet);
                }

                if (mActionSets.size() > 0) {

                    ArrayList<ActionSet> listOfXActionSets = new ArrayList<ActionSet>();
                    ArrayList<ActionSetList> actionSetLists = new ArrayList<ActionSetList>();
                    int actionSetCounter = 0; // keeps track of how many action sets have been added to the current list

                    // Go through our list of action sets to break them up into groups of numItemsPerPage
                    // If less than numItemsPerPage exist in our list of action sets, only make 1 list
                    if (numItemsPerPage > mActionSets.size()) {
                        // Writing the clamped count back to mNumItemsPerPage means
                        // ActionSetPagerPage adds no blank padding to the single page. Later
                        // doRefreshCard calls keep the lowered value.
                        numItemsPerPage = mActionSets.size();
                        mNumItemsPerPage = numItemsPerPage;
                    }

                    for (ActionSet actionSet : mActionSets) {

                        // We've reached the limit of the number of items per page so bundle this list up and start a new list to place these items into
                        if (actionSetCounter == numItemsPerPage) {
                            actionSetCounter = 0;
                            actionSetLists.add(new ActionSetList(listOfXActionSets));
                            listOfXActionSets = new ArrayList<ActionSet>(); //create a new list incase there are more items to add
                        }

                        listOfXActionSets.add(actionSet); //Add the action set to the list
                        actionSetCounter++;
                    }

                    // Add any remaining sub lists of action sets; this will only apply if the total number of action sets is not a multiple of numItemsPerPage
                    if (listOfXActionSets.size() > 0) {
                        actionSetLists.add(new ActionSetList(listOfXActionSets));
                    }

                    initViewPager(new ActionSetsPagerAdapter(actionSetLists));

                } else {
                    // The response holds a set list with no entries, so the card is hidden.
                    toggleCard(false);
                }
            } else {
                // The response has no set list at all, so the card is hidden.
                toggleCard(false);
            }
        }
    }

    @Override
    protected void doRefreshCard() {
        updateUI(mNumItemsPerPage);
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_action_sets_fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.dashboard_card_action_sets_layout;
    }

    @Override
    public int getCardTypeEnum() {
        return 14;
    }

    @Override
    public int getContainerParentId() {
        return 2097152019;
    }

    @Override
    public Class getCardDataClass() {
        return GetActionSetsResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {

        // True as soon as any set has at least one base action. Sets whose action lists are empty
        // do not count, and a null list or another response type gives false.
        if (response instanceof GetActionSetsResponse && ((GetActionSetsResponse) response).getActionSets() != null) {
            GetActionSetsResponse actionSetsResponse = (GetActionSetsResponse) response;

            for (ActionSet actionSet : actionSetsResponse.getActionSets()) {
                if (actionSet.getBaseActions().size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new ActionSetsFragment();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ExecuteActionSetPermissionsChecker();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {

        //Handle the response from when the user clicks on the dialog button
        switch (requestCode) {
            case 1: {
                // Request code 1 is the one passed by createConfirmDialog, and only result code 1
                // goes on to run the set.
                if (resultCode == 1) {

                    // The set's id and type come from the "extra_args" bundle that the dialog
                    // returns.
                    long actionSetId = data.getBundleExtra("extra_args").getLong("SCENE_ID");
                    int actionSetType = data.getBundleExtra("extra_args").getInt("ACTION_SET_TYPE");

                    //Pulse the icon and name of the action set that was run
                    ActionSetsPagerAdapter adapter = (ActionSetsPagerAdapter) mViewPagerPage.getAdapter();
                    // Every item on every page is scanned. Placeholder items keep the default id
                    // of 0.
                    for (ActionSetPagerPage pager : adapter.getPages()) {
                        for (CardActionSetsFragment.ActionSetPagerPage.ActionSetView page: pager.getItems()) {
                            if ((page).mActionSetId == actionSetId) {
                                new ProgressPulseAnimation(page.mActionSetIcon, page.mActionSetName,
                                        false, false).startForXSeconds(1);
                            }
                        }
                    }

                    //Execute the action set & log the analytics
                    if (actionSetId != 0){
                        //Log the Run Action Set
                        ADCAnalyticsUtilsActions.logSceneAnalytics(actionSetType, "Dashboard", "Run Scene");

                        ExecuteActionSetRequest request = new ExecuteActionSetRequest(getSelectedCustomerId(), actionSetId);
                        request.setListener(new ExecuteActionSetRequestListener(request, AlarmMobile.getApplicationInstance(), "Dashboard"));
                        getApplicationInstance().getRequestProcessor().queueRequest(request);
                    }
                    showProgressIndicator(false);
                }
                break;
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // The card reacts only to updates whose request class name is ExecuteActionSetRequest's
        // canonical name.
        return ExecuteActionSetRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * One page's worth of sets; this is the item type the pager adapter turns into pages.
     */
    private class ActionSetList {

        // Constructor
        ActionSetList(ArrayList<ActionSet> actionSetsList) {
            this.actionSetsList = actionSetsList;
        }

        // Field variables
        private ArrayList<ActionSet> actionSetsList;

        // Getters
        ArrayList<ActionSet> getActionSetsList() { return actionSetsList; }
    }

    /** PagerAdapter for the viewpager **/
    private class ActionSetsPagerAdapter extends BaseCardPagerAdapter<ActionSetPagerPage, ActionSetList> {

        ActionSetsPagerAdapter(List<ActionSetList> items) {
            super(items);
        }

        @Override
        public ActionSetPagerPage getPageForItem(ActionSetList item) {
            // Each group becomes its own freshly built page.
            return new ActionSetPagerPage(item.getActionSetsList());
        }
    }

    private class ActionSetPagerPage implements CardPagerPage<ActionSetList> {

        private final LinearLayout mmPage;
        private ArrayList<ActionSetView> mmItems;

        public ActionSetPagerPage(ArrayList<ActionSet> actionSets) {
            // The page is inflated with the pager as parent for layout params, but it is not
            // attached here.
            mmPage = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_sets_content_page, mViewPagerPage, false);
            mmItems = new ArrayList<ActionSetView>();

            LinearLayout actionSetItemLayout;
            ActionSetView actionSetView;

            for (ActionSet as : actionSets) {
                // Get our formatted view and intialize a new ActionSetView obj with it
                actionSetItemLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item, mmPage, false);
                actionSetView = new ActionSetView(as, actionSetItemLayout);
                mmItems.add(actionSetView);
                mmPage.addView(actionSetItemLayout);
            }

            // If necessary, account for blank array elements that lie at the end of the pager. These will be blank, non-clickable views.
            if (actionSets.size() < mNumItemsPerPage) {

                int maxIconDisplayed = mNumItemsPerPage - actionSets.size();

                //infill the remaining spaces with blank views
                for (int i = 0; i < maxIconDisplayed; i++) {

                    // Get our formatted view and intialize a new ActionSetView obj with it
                    actionSetItemLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item, mmPage, false);
                    actionSetView = new ActionSetView(null, actionSetItemLayout);
                    mmItems.add(actionSetView);
                    mmPage.addView(actionSetItemLayout);
                }
            }
        }

        @Override
        public void refresh() {
        }

        @Override
        public void refresh(ActionSetList actionSetList) {

            mmItems.clear();
            ActionSetView actionSetView;
            LinearLayout actionSetItemLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_action_single_item, mmPage, false);
            for (ActionSet actionSet : actionSetList.getActionSetsList()) {
                actionSetView = new ActionSetView(actionSet, actionSetItemLayout);
                mmItems.add(actionSetView);
            }
            mmPage.addView(actionSetItemLayout);
        }

        /**
         * Used by onDialogFinished to find the view whose icon and name should pulse.
         */
        public ArrayList<ActionSetView> getItems() {
            return mmItems;
        }

        @Override
        public View getPage() {
            return mmPage;
        }

        private class ActionSetView {

            private final ImageView mActionSetIcon;
            private final TextView mActionSetName;
            /**
             * Stays 0 for placeholder views because only a real set assigns it.
             */
            private long mActionSetId;

            public ActionSetView(final ActionSet actionSet, final LinearLayout actionSetItemLayout) {

                mActionSetIcon = (ImageView) actionSetItemLayout.findViewById(R.id.action_set_icon);
                mActionSetName = (TextView) actionSetItemLayout.findViewById(R.id.action_set_name);

                // Binding runs through runOnUiThread. Placeholders are made INVISIBLE rather than
                // GONE, so they still take up their slot.
                runOnUiThread(new Runnable() {
                    @Override

                    public void run() {

                        if (actionSet == null) {
                            actionSetItemLayout.setVisibility(View.INVISIBLE);
                            mActionSetName.setText("");
                        } else {
                            mActionSetIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
                            // Color.parseColor throws IllegalArgumentException when the set's
                            // colour string cannot be parsed.
                            setGlyphTintColor(mActionSetIcon, Color.parseColor(actionSet.getActionSetImageColor()));

                            mActionSetName.setText(actionSet.getActionSetName());
                        }
                    }
                });

                // Only apply the onclick listener if there's an Actions Set for this view!
                if (actionSet != null)
                {
                    // This id is stored so that onDialogFinished can match the run set back to
                    // this view.
                    mActionSetId = actionSet.getActionSetId();

                    actionSetItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showFragmentDialog(createConfirmDialog(actionSet));

                        }
                    });
                }
            }
        }
    }

    // Confirmation Dialog ---------------------------------------------------------------------------------------
    private AlarmDialogFragmentNew createConfirmDialog(ActionSet actionSet) {
        // Request code 1 is the case that onDialogFinished handles.
        return ExecuteActionSetDialogFragment.newInstance(this, 1, actionSet);
    }
}
