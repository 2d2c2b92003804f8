/*
 * Dashboard screen holding two kinds of cards: AlarmCardFragment children placed in inflated
 * containers inside a vertical layout, and AlarmCard objects that attach their own views. onCreate
 * builds both lists, filtered by the selected permissions. onCreateView inflates the layout and,
 * when returning to the dashboard, lays out the cards and restores a saved scroll fraction. Each
 * onStart delivers pending web view results, refreshes from cached responses and reorders cards
 * once. The fragment is bound to one customer id and finishes itself when another customer is
 * selected.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CardCancelVerifyAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CardCancelVerifyAlarmContent;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmCard;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DashboardFragmentUtils;
import com.lorvirio.alarmmobile.android.view.DashboardScrollView;
import com.lorvirio.alarmmobile.android.view.ScrollViewListener;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

/**
 * Dashboard fragment.
 */
public class DashboardFragment extends AlarmFragment implements ScrollViewListener {

    /**
     * Fragment cards that passed the permission check, in legacy list order; each one gets its own
     * container in mDashboardLinearLayout.
     */
    private ArrayList<AlarmCardFragment> mCardList;
    /**
     * Non-fragment cards; refreshDashboardView attaches views only for those that are
     * CardCancelVerifyAlarm instances.
     */
    private ArrayList<AlarmCard> mAlarmCardList;
    private SwipeRefreshLayout mSwipeRefreshView;

    private View mDashboardView;
    /**
     * Measured height of the scroll content, used to convert between pixel offsets and the stored
     * fractional position; it stays 0 until the first global layout with a non-zero height.
     */
    private int mScrollViewHeight = 0;

    /**
     * Once true, doRefresh sends no further automatic dashboard request.
     */
    private boolean mRequestMade;
    /**
     * Customer this fragment was created for; it is -1 when the argument is missing.
     */
    private int mCustomerId;
    private DashboardScrollView mScrollView;
    private LinearLayout mDashboardLinearLayout;
    private CardView mCancelVerifyCardLayout;
    private TextView mSystemName;
    /**
     * Becomes true only after the scroll position is restored; cleanUpCards saves the position
     * only when it is true, so it never divides by an unmeasured height.
     */
    private boolean mFullyRendered;
    /**
     * Makes putCardsInOrder run at most once between resets in onStart and
     * addCardsToDashboardIfShould.
     */
    private boolean mCardsReordered;
    private boolean mViewRefreshed;

    /**
     * Index of the first child of mDashboardLinearLayout that putCardsInOrder may move. Child 0 is
     * mSystemName, and each fixed card raises the index by one; for example, two fixed cards give
     * 3.
     */
    private int mIndexOfFirstReorderableCard = 1;

    /**
     * The arguments go into a Bundle so they are still available when the framework re-creates the
     * fragment.
     */
    public static DashboardFragment newInstance(boolean requestMade, int customerId) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_REQUEST_MADE", requestMade);
        args.putInt("EXTRA_CUSTOMER_ID", customerId);
        DashboardFragment dashboardFragment = new DashboardFragment();
        dashboardFragment.setArguments(args);
        return dashboardFragment;
    }

    /**
     * Reads the arguments and builds the card lists.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRequestMade = getArguments().getBoolean("EXTRA_REQUEST_MADE", false);
        mCustomerId = getArguments().getInt("EXTRA_CUSTOMER_ID", -1);

        // The lists are built in onCreate rather than onCreateView, so the same card instances are
        // reused when only the view is re-created.
        addCardsToDashboardIfShould();
    }

    private void addCardsToDashboardIfShould() {
        mCardsReordered = false;
        mCardList = new ArrayList<>();
        mAlarmCardList = new ArrayList<>();
        // Clearing first stops cards from a previous build from staying registered, since
        // addCardIfShould registers each ReorderableCard again.
        getAlarmApplication().clearReorderableCards();

        PermissionsManager perms = getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();

        ArrayList<AlarmCardFragment> cardList = DashboardFragmentUtils.getLegacyCardList();
        for (AlarmCardFragment card : cardList) {
            addCardIfShould(card, perms);
        }
        // The cancel/verify card has no fragment and passes its own permission check before it is
        // added to mAlarmCardList.
        addAlarmCardIfYouShould(new CardCancelVerifyAlarm(null, new CardCancelVerifyAlarmContent(getAlarmApplication(), getMainActivity()), null), perms);
    }

    /**
     * Boiler plate Creates view.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // A fragment left over from another customer closes itself and supplies no view.
        if (mCustomerId != getSelectedCustomerId()) {
            finishFragment();
            return null;
        }

        showLoadingBar();

        mDashboardView = inflater.inflate(R.layout.dashboard_fragment, container, false);
        mSwipeRefreshView = (SwipeRefreshLayout) mDashboardView.findViewById(R.id.dashboard_swipe_refresh_view);
        mCancelVerifyCardLayout = (CardView) mDashboardView.findViewById(R.id.cancel_verify_main_layout);
        mScrollView = (DashboardScrollView) mDashboardView.findViewById(R.id.dashboard_scroll_view);
        mDashboardLinearLayout = (LinearLayout) mDashboardView.findViewById(R.id.dashboard_linear_layout);
        // Kept hidden until doRefresh finds a cached dashboard response and shows it.
        mDashboardLinearLayout.setVisibility(View.INVISIBLE);

        mSystemName = (TextView) mDashboardView.findViewById(R.id.dashboard_system_name);
        mScrollView.setOnScrollViewListener(this);


        refreshDashboardView();

        return mDashboardView;
    }

    public void addAlarmCardIfYouShould(AlarmCard card, PermissionsManager perms) {
        if (card.getPermissionsChecker().hasSufficientPermissions(perms)) {
            mAlarmCardList.add(card);
        }
    }

    private void clearDashboardView() {
        mDashboardLinearLayout.setVisibility(View.GONE);
        mDashboardLinearLayout.removeAllViews();
        // removeAllViews also drops mSystemName, so it is re-added as child 0 and the reorderable
        // index goes back to 1 before any cards are added.
        mDashboardLinearLayout.addView(mSystemName);
        mIndexOfFirstReorderableCard = 1;
    }

    private boolean isReturningToDashboard() {
        // The activity is asked only when this is the active fragment, and the activity must be a
        // MainActivity.
        return isActiveFragment() && ((MainActivity) getActivity()).isReturningToDashboard();
    }

    private void refreshDashboardView() {
        // The system name shows only when there is a header logo and more than one customer
        // session.
        if (getAlarmApplication().getBrandingManager().getHeaderLogo() != null && getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getCustomerSessions().length > 1) {
            mSystemName.setVisibility(View.VISIBLE);
            mSystemName.setText(getSelectedUnitDescription());
        }
        mViewRefreshed = true;
        mFullyRendered = false;


        // Cards are laid out only when returning to the dashboard; otherwise this call changes
        // only the system name and the flags.
        if (isReturningToDashboard()) {
            PermissionsManager perms = getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
            clearDashboardView();

            for (AlarmCardFragment card : mCardList) {
                addCardToLayoutIfShould(card, perms);
            }

            for (AlarmCard card : mAlarmCardList) {

                if (card instanceof CardCancelVerifyAlarm) {
                    // The cancel/verify card attaches into its own CardView, outside the linear
                    // layout that putCardsInOrder rearranges.
                    card.createAndAttachView(getContext(), getActivity().getLayoutInflater(), mCancelVerifyCardLayout);
                    ((CardCancelVerifyAlarmContent) card.getContent()).setOuterMostParentView(mCancelVerifyCardLayout);
                }
            }

            // Waits for a real measurement before restoring the scroll position; for example, a
            // saved fraction of 0.25 with a content height of 4000 scrolls to y = 1000. The
            // listener removes itself after the first success, so later layouts do not reset the
            // user's scroll.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mScrollView.getHeight() > 0 && getActivity() != null) {
                        // The content height of child 0 is used, not the viewport height, to match
                        // the fraction saved in cleanUpCards.
                        mScrollViewHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                        int scrollToPosition = (int) (getAlarmApplication().getSessionInfoAdapter().getDashboardPosition() * mScrollViewHeight);
                        mScrollView.scrollTo(0, scrollToPosition);
                        mFullyRendered = true;
                        mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mCustomerId != getSelectedCustomerId()) {
            finishFragment();
        } else {
            // Cleared so doRefresh applies the cached card order again on this start.
            mCardsReordered = false;

            // Runs before doRefresh so cards receive their web view results before they refresh.
            passWebViewResultsToCards();
            doRefresh();

            getAlarmApplication().getWebUrlCacher().cacheEmberWebView(mCustomerId);
            getAlarmApplication().getAlarmRingtoneManager().updateRingtoneSettingsOnDashboardStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onCreate reads this argument if the fragment is re-created. The live flag is cleared so
        // that the next doRefresh on the dashboard sends a new request.
        getArguments().putBoolean("EXTRA_REQUEST_MADE", isActiveFragment());
        mRequestMade = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mScrollView != null) {
            mScrollView.setOnTouchListener(null);
        }
        cleanUpCards();
        super.onDestroyView();
    }

    private void cleanUpCards() {
        if (getActivity() != null && mFullyRendered) {
            // Stores the scroll offset as a fraction of content height; for example, scrollY 1000
            // over a height of 4000 stores 0.25. It stores 0 when there is no scroll view.
            getAlarmApplication().getSessionInfoAdapter().setDashboardPosition(mScrollView == null ? 0 : (float) mScrollView.getScrollY() / mScrollViewHeight);
        }

        //Clean up fragments.
        if (getActivity() != null && !getActivity().isFinishing() && !getMainActivity().isConfigurationChanging()) {
            // Card fragments are removed only while the activity is neither finishing nor changing
            // configuration. commitAllowingStateLoss lets the removal go through even if state has
            // already been saved.
            if (mCardList != null) {
                for (AlarmCardFragment card : mCardList) {
                    getChildFragmentManager().beginTransaction().remove(card).commitAllowingStateLoss();
                }
            }

            if (mAlarmCardList != null) {
                for (AlarmCard card : mAlarmCardList) {
                    card.destroyView();
                }
            }

        }
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // The dashboard itself requires no permissions; each card checks its own.
        return new NoPermissionsChecker();
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_home;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the request with 1, while the automatic request in doRefresh sends
        // 0.
        getMainActivity().performDashboardRequest(1);
        if (mSwipeRefreshView != null) {
            mSwipeRefreshView.setRefreshing(true);
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        if (mCustomerId == getSelectedCustomerId()) {
            // Nothing is shown until a cached GetDashboardResponse exists, so the loading bar
            // stays up until then.
            if (getCachedResponse(GetDashboardResponse.class) != null) {
                GetDashboardCardSettingsResponse cardSettingsResponse = getCachedResponse(GetDashboardCardSettingsResponse.class);

                // Reordering needs both cached card settings and a flag that is still clear, which
                // limits it to once per start.
                if (cardSettingsResponse != null && !mCardsReordered) {
                    mCardsReordered = true;
                    putCardsInOrder(cardSettingsResponse);
                }

                // Cards are refreshed only when returning to the dashboard, the same condition
                // under which refreshDashboardView placed them.
                if (isReturningToDashboard()) {
                    for (AlarmCardFragment card : mCardList) {
                        card.doRefresh();
                    }

                    for (AlarmCard card : mAlarmCardList) {
                        card.update();
                    }

                    clearRefreshing();
                }
                mDashboardLinearLayout.setVisibility(View.VISIBLE);
                hideLoadingBar();
            }

            // Sends at most one automatic request until onStop clears mRequestMade.
            if (!mRequestMade && isReturningToDashboard()) {
                getMainActivity().performDashboardRequest(0);
                mRequestMade = true;
            }
            mViewRefreshed = false;
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches by the request's canonical class name, so only DashboardRequest updates reach
        // doHandleUpdate.
        return DashboardRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        if (response instanceof GetDashboardResponse) {
            mRequestMade = true;
            doRefresh();
            hideProgressIndicator();

            // Missing extras count as reason 0; the analytics event records whether the reason was
            // 1 and how many fragment cards are shown.
            int refreshReasons = extraData != null ? extraData.getInt("EXTRA_DASHBOARD_REFRESH_REASON") : 0;
            ADCAnalyticsUtilsActions.endTimeEventForDashboardRequest(refreshReasons == 1, true, mCardList.size());
        }
    }

    private boolean isCardFixedCard(int cardContainerId) {

        boolean isFixed = false;

        // A linear scan of the fixed ids; each Integer is unboxed for the comparison.
        for (Integer fixedId : AlarmCardFragment.FIXED_CARD_CONTAINER_IDS) {
            if (cardContainerId == fixedId) {
                isFixed = true;
                break;
            }
        }

        return isFixed;
    }

    private boolean addCardToLayoutIfShould(AlarmCardFragment card, PermissionsManager perms) {
        boolean addedToLayout = false;

        if (card.getPermissionsChecker().hasSufficientPermissions(perms)) {
            CardView cardContainer = (CardView) getActivity().getLayoutInflater().inflate(R.layout.dashboard_card_stub, mDashboardLinearLayout, false);

            // These ids let putCardsInOrder find each container by getContainerParentId and let
            // the fragment transaction target the inner container.
            cardContainer.setId(card.getContainerParentId());
            cardContainer.findViewById(R.id.card_fragment_container).setId(card.getContainerId());

            card.setContainer(cardContainer);

            cardContainer.setVisibility(View.VISIBLE);
            mDashboardLinearLayout.addView(cardContainer);
            if (isCardFixedCard(card.getContainerId())) {
                // putCardsInOrder leaves the first mIndexOfFirstReorderableCard children where
                // they are, so fixed cards keep their place only if they come before every
                // reorderable card in mCardList.
                mIndexOfFirstReorderableCard++;
            }
            // The card's listener tag becomes its fragment tag within the child fragment manager.
            getChildFragmentManager().beginTransaction().replace(card.getContainerId(), card, card.getListenerTag()).commit();

            addedToLayout = true;
        }
        return addedToLayout;
    }

    private <T extends AlarmCardFragment> void addCardIfShould(T card, PermissionsManager perms) {


        // Reorderable cards are registered even when permissions exclude them, so
        // getDashboardCardFragment can still look them up by type.
        if (card instanceof ReorderableCard) {
            getAlarmApplication().addReorderableCard((ReorderableCard) card);
        }

        if (card.getPermissionsChecker().hasSufficientPermissions(perms)) {

            mCardList.add(card);
        }
    }

    private void passWebViewResultsToCards() {
        // With no cards, or no results, the pending results are left uncleared.
        if (mCardList == null || mCardList.isEmpty()) {
            return;
        }

        Bundle results = getFragmentResults();

        if (results == null) {
            return;
        }

        String targetClassName = results.getString("EXTRA_WEBVIEW_TARGET_CARDTYPE");
        int appCodeInt = results.getInt("EXTRA_WEBVIEW_APPCODE", -1);
        String message = results.getString("EXTRA_WEBVIEW_APPMESG");

        if (targetClassName != null) {

            for (AlarmCardFragment card : mCardList) {

                // Only the first card whose canonical class name matches is considered; a match
                // that is not a WebViewResultTarget ends the search without delivering anything.
                if (targetClassName.equals(card.getClass().getCanonicalName())) {

                    if (card instanceof WebViewResultTarget) {
                        card.onWebViewResult(WebViewAppCodeEnum.fromInt(appCodeInt), message);
                    }
                    break;
                }
            }
        }

        // Results are cleared after reading, so each one is delivered at most once.
        clearFragmentResults();
    }

    private void putCardsInOrder(GetDashboardCardSettingsResponse response) {
        ArrayList<DashboardCardListItem> cardOrderList = response.getDashboardCardSettingsList();
        SparseArray<View> cardViewHolder = new SparseArray<>();

        // Moves every reorderable child into a SparseArray keyed by view id, shrinking the layout
        // back to its fixed part.
        while (mDashboardLinearLayout.getChildCount() > mIndexOfFirstReorderableCard) {
            cardViewHolder.put(mDashboardLinearLayout.getChildAt(mIndexOfFirstReorderableCard).getId(), mDashboardLinearLayout.getChildAt(mIndexOfFirstReorderableCard));
            mDashboardLinearLayout.removeViewAt(mIndexOfFirstReorderableCard);
        }

        // Re-adds views in server order. Unknown types and cards without a view are skipped, and
        // deleting the key means a type listed twice adds its view only once.
        for (DashboardCardListItem item : cardOrderList) {
            ReorderableCard card = getAlarmApplication().getDashboardCardFragment(item.getCardType());
            if (card != null) {
                int key = card.getContainerParentId();
                View cardView = cardViewHolder.get(key);
                if (cardView != null) {
                    mDashboardLinearLayout.addView(cardView);
                }
                cardViewHolder.delete(key);
            }
        }

        // Views the settings did not mention are appended in ascending id order, because
        // SparseArray keeps its keys sorted.
        for (int i = 0; i < cardViewHolder.size(); i++) {
            View cardView = cardViewHolder.valueAt(i);
            mDashboardLinearLayout.addView(cardView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        forwardRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is forwarded to all fragment cards, whichever card made the
        // request.
        for (AlarmCardFragment card : mCardList) {
            if (card != null) {
                card.onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Scroll callbacks are required by ScrollViewListener but ignored here; the scroll position is
     * read only when the view is destroyed.
     */
    @Override
    public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY) {

    }

    @Override
    public void onScrollStopped() {

    }
}
