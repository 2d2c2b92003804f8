/*
 * Shows the security system as a dashboard card, with one pager page per partition plus a footer
 * holding a sensors tab and, when panic read permission exists, a local panic tab. The data comes
 * from the cached security-system-list response. init builds the footer and its listeners. Each
 * refresh passes through shouldRefreshCard, which stores the newest cached response in
 * mLastResponse; doRefreshCard and updateUi then rebuild or refresh the pager from it. Tapping a
 * partition's state opens an overlay, and picking a state there queues an arming command for that
 * one partition. The selected footer tab is kept on the main activity, keyed by this class, rather
 * than in the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.security.adapter.CardSecurityOverlayAdapter;
import com.lorvirio.alarmmobile.android.feature.security.adapter.SecurityStateAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownFragment;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.CardFooter;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;
import com.lorvirio.alarmmobile.android.view.LocalPanicCardFooter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;
import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("FieldCanBeLocal")
public class CardSecurityFragment extends AlarmCardFragment implements ReorderableCard {

    /**
     * Partitions from the last shown response, in the same order as the pager pages, so a pager
     * index picks the matching item here.
     */
    private ArrayList<ArmingStateItem> mArmingStateItems;
    /**
     * Newest cached response seen by shouldRefreshCard; updateUi does nothing while it is null.
     */
    private GetSecuritySystemListResponse mLastResponse;
    private CardFooterLayout mCardFooterLayout;
    private SensorsSecurityCardFooter mSensorsFooter;
    private LocalPanicCardFooter mLocalPanicCardFooter;
    /**
     * Panic buttons per row handed to the panic footer; starts at 4 until the container has a
     * width. At a density where 84 dp is 210 px, a 1080 px container gives 1080 / 210 = 5, with
     * integer division dropping the remainder.
     */
    private int mMaxPanicButtonsPerRow = 4;

    @Override
    protected void init(View rootView) {
        mCardFooterLayout = new CardFooterLayout(getContext(), false);
        mViewPagerPage = (ViewPager) rootView.findViewById(R.id.card_security_pager);
        mPageIconLayout = (LinearLayout) rootView.findViewById(R.id.card_security_page_indicator_layout);
        mArmingStateItems = new ArrayList<>();
        // Cleared so the first shouldRefreshCard after init accepts any cached response as new.
        mLastResponse = null;
        mSensorsFooter = new SensorsSecurityCardFooter(getAlarmActivity(), mCardFooterLayout.getFooterHeaderLayout());
        ArrayList<CardFooter> footers = new ArrayList<>();
        footers.add(mSensorsFooter);
        // Without panic read permission this block is skipped, the tab list holds only the sensors
        // footer and mLocalPanicCardFooter is not created here.
        if (hasReadPermission(PermissionEnum.PANIC_BUTTON)) {
            mLocalPanicCardFooter = new LocalPanicCardFooter(getContext(), mCardFooterLayout.getFooterHeaderLayout());
            mLocalPanicCardFooter.setPanicProgressBarAnimEndListener(new LocalPanicCardFooter.PanicProgressBarAnimEndListener() {
                @Override
                public void onPanicProgressBarAnimFinished(PanicItem lastTouchedPanicItem) {
                    // The pager's current index selects the partition, which relies on
                    // mArmingStateItems and the pages being built from the same list in updateUi.
                    ArmingStateItem currentArmingStateItem = mArmingStateItems.get(mViewPagerPage.getCurrentItem());
                    startNewFragment(PanicAlarmCountDownFragment.newInstance(lastTouchedPanicItem,
                            currentArmingStateItem.getId(), currentArmingStateItem.getPartitionName(),
                            mArmingStateItems.size() > 1, false), true);
                }
            });
            footers.add(mLocalPanicCardFooter);
        }
        // Opens with whatever tab index the main activity has stored for this class.
        mCardFooterLayout.setUpWithFooters(footers, getMainActivity().getSelectedTabbedFooterTab(getClass()));
        mCardFooterLayout.setFooterTabClickListener(new CardFooterLayout.FooterTabClickListener() {
            @Override
            public void onTabClick(int tabIndex) {
                int selectedFooterTab = getSelectedTab();
                // Tapping the tab that is already selected clears the stored selection; tapping
                // another stores its index instead.
                if (selectedFooterTab == tabIndex) {
                    getMainActivity().removeSelectedTabbedFooterTab(CardSecurityFragment.this.getClass());
                } else {
                    getMainActivity().setSelectedTabbedFooterTab(CardSecurityFragment.this.getClass(), tabIndex);
                }
            }

            @Override
            public int getSelectedTab() {
                return getMainActivity().getSelectedTabbedFooterTab(CardSecurityFragment.this.getClass());
            }
        });
        mCardContainer.addView(mCardFooterLayout);
        // Registers the one-shot listener that reopens the stored tab once the footer content has
        // been laid out.
        measureHeightsForAnimations();
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Gets run many times, but we only want to do this once so unsubscribe it after it's called once
                if (mContainer.getWidth() > 0) {
                    mMaxPanicButtonsPerRow = mContainer.getWidth() / ScreenUtils.dpToPixels(84);
                    mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Removal matches by the same listener instance; the null check covers calls before init has
     * built the footer layout.
     */
    private void removeFooterContentGlobalLayoutListener() {
        if (mCardFooterLayout != null) {
            mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().removeOnGlobalLayoutListener(mFooterContentLayoutListener);
        }
    }

    public void measureHeightsForAnimations() {
        mCardFooterLayout.getFooterContentLayout().getViewTreeObserver().addOnGlobalLayoutListener(mFooterContentLayoutListener);
    }

    /**
     * Removes itself before doing anything, so it acts on one layout pass per
     * measureHeightsForAnimations call. A negative stored index means no tab is saved and nothing
     * is opened.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mFooterContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            removeFooterContentGlobalLayoutListener();
            int selectedFooterTabIndex = getMainActivity().getSelectedTabbedFooterTab
                    (CardSecurityFragment.class);
            if (selectedFooterTabIndex >= 0) {
                mCardFooterLayout.openFooter(selectedFooterTabIndex);
            }
        }
    };

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ArmingPermissionsChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * With a cached response R1 and no previous one, stores R1 and returns true. A later equal R2
     * returns false but still replaces mLastResponse. A null cached response returns false and
     * leaves mLastResponse unchanged. The comparison relies on the response's equals.
     */
    @Override
    protected boolean shouldRefreshCard() {
        boolean shouldRefresh = true;
        GetSecuritySystemListResponse newResponse = getCachedResponse(GetSecuritySystemListResponse.class);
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
        // Skipped when the fragment is not attached; the UI work is posted with runOnUiThread. The
        // panic footer gets the cached panic list and the current per-row count.
        if (isAdded()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUi();
                    if (mLocalPanicCardFooter != null) {
                        mLocalPanicCardFooter.updateUi(getCachedResponse(PanicItemListResponse.class),
                                mMaxPanicButtonsPerRow);
                    }
                }
            });
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only updates from the security-list and arming-command requests count, matched by
        // canonical class name.
        return SecuritySystemListRequest.class.getCanonicalName().equals(requestClass) || SendArmingCommandForPartitionsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void doHandlePollingStarted(Bundle extraData) {
        updateUi();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // Updates carrying any other response type are ignored.
        if (response instanceof GetSecuritySystemListResponse) {
            updateUi();
        }
    }

    /**
     * The count comparison is taken before the list is cleared. Going from 2 partitions to 3
     * builds a new adapter and pages; 2 to 2 refreshes the existing pages in place with the new
     * items. An empty list hides the card through toggleCard(false).
     */
    public void updateUi() {
        // Make sure we're the active fragment and have a response to show
        if (!isActiveFragment() || mLastResponse == null) {
            return;
        }
        ArrayList<ArmingStateItem> armingStates = mLastResponse.getArmingStateItems();
        ArrayList<ActiveSensor> sensorStatus = mLastResponse.getActiveSensors();
        // The sensors footer is updated even when the response has no partitions.
        mSensorsFooter.updateUi(sensorStatus);
        boolean countChanged = armingStates.size() != mArmingStateItems.size();
        mArmingStateItems.clear();
        for (ArmingStateItem partition : armingStates) {
            mArmingStateItems.add(partition);
        }

        if (mArmingStateItems.size() > 0) {
            if (countChanged) {
                initViewPager(new SecurityPagerAdapter(mArmingStateItems));
            } else {
                ((SecurityPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(mArmingStateItems);
            }
        } else {
            toggleCard(false);
        }
    }

    @Override
    protected boolean usesCardOverlay() {
        return true;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.menu_security;
    }

    @Override
    public int getCardTypeEnum() {
        return 0;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new SecurityFragment();
    }

    @Override
    public Class getCardDataClass() {
        return GetSecuritySystemListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {
        // Has data only for a security-list response with at least one partition.
        return response instanceof GetSecuritySystemListResponse && ((GetSecuritySystemListResponse) response).getArmingStateItems().size() > 0;
    }

    @Override
    public Set<Integer> getPollingIds() {
        // The polled ids are the partition ids held by the polling manager.
        return getApplicationInstance().getUberPollingManager().getPollingPartitionIds();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_security_fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.container_card_security;
    }

    @Override
    public int getContainerParentId() {
        return R.id.container_card_security_main;
    }

    /**
     * Builds one SecurityPagerPage per arming-state item.
     */
    private class SecurityPagerAdapter extends BaseCardPagerAdapter<SecurityPagerPage, ArmingStateItem> {

        SecurityPagerAdapter(List<ArmingStateItem> items) {
            super(items);
        }

        @Override
        public SecurityPagerPage getPageForItem(ArmingStateItem item) {
            return new SecurityPagerPage(item);
        }
    }

    /**
     * One partition's page. Its view is filled by a SecurityStateAdapter, and it listens both for
     * state taps and for overlay clicks.
     */
    private class SecurityPagerPage implements CardPagerPage<ArmingStateItem>, CardSecurityOverlayAdapter.SecurityOverlayClickListener,
            SecurityStateAdapter.SecurityClickListener {

        private SecurityStateAdapter mSecurityStateAdapter;
        private CardSecurityOverlayAdapter mSecurityOverlayAdapter;
        private SimpleDeviceView mView;

        SecurityPagerPage(ArmingStateItem armingStateItem) {
            mView = new SimpleDeviceView(getContext());
            // The last argument is true when the card shows a single partition.
            mSecurityStateAdapter = new SecurityStateAdapter<>(getContext(), mView,
                    getApplicationInstance().getUberPollingManager(), armingStateItem, mArmingStateItems.size() == 1);

            // Without remote-arming write permission no click listener is set, so securityClicked
            // is not wired for this page.
            if (hasWritePermission(PermissionEnum.REMOTE_ARMING)) {
                mSecurityStateAdapter.setSecurityClickListener(this);
            }
            mSecurityStateAdapter.update();
        }

        @Override
        public View getPage() {
            return mView;
        }

        @Override
        public void refresh() {
            mSecurityStateAdapter.update();
        }

        @Override
        public void refresh(ArmingStateItem armingStateItem) {
            // Used when refreshPages reuses this page for a new item of the same partition list.
            mSecurityStateAdapter.setItemAndUpdate(armingStateItem);
        }

        @Override
        public void securityClicked(ArmingStateItem armingStateItem, ArmingStateEnum armingState) {
            // Each tap builds a new overlay adapter over the shared mCardOverlay, replacing any
            // earlier one.
            mSecurityOverlayAdapter = new CardSecurityOverlayAdapter(mCardOverlay, getContext(), armingStateItem,
                    armingState, mArmingStateItems.size() == 1);
            mSecurityOverlayAdapter.setSecurityOverlayClickListener(this);
            mSecurityOverlayAdapter.update();
            showOverlay();
        }

        @Override
        public void onOverlayTitleClick() {
            hideOverlay();
        }

        @Override
        public void onOverlayArmingStateButtonClick(int partitionId, ArmingStateEnum desiredArmingState, Set<ArmingOptionEnum> selectedArmingOptions) {
            // The command targets only this page's partition, wrapped in a one-element list.
            ArrayList<Integer> partitionIds = new ArrayList<>();
            partitionIds.add(partitionId);
            SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(getSelectedCustomerId(),
                    partitionIds, desiredArmingState, selectedArmingOptions, true);
            // The request receives the raw state and options, while the listener, the command
            // report and the spoken message use the state derived from both.
            final ArmingStateEnum desiredStateForStateAndOptions = ArmingUtils.getDesiredStateForStateAndOptions(desiredArmingState,
                    selectedArmingOptions);
            request.setListener(new SendArmingCommandForPartitionsRequestListener(request, getApplicationInstance(),
                    partitionIds, desiredStateForStateAndOptions, "Dashboard"));
            queueRequest(request);
            // The progress indicator shows and the overlay closes right after queueing, without
            // waiting for the command's result.
            showProgressIndicator(false);
            hideOverlay();
            ArmingUtils.flurrySendArmingCommand(desiredStateForStateAndOptions, selectedArmingOptions, "Dashboard");
            speakArmingCommand(desiredStateForStateAndOptions);
        }
    }

    /**
     * Speaks only with accessibility enabled. ARM_NIGHT shares the stay message, and any other
     * state says nothing.
     */
    private void speakArmingCommand(ArmingStateEnum desiredArmingState) {
        if (isAccessibilityEnabled()) {
            switch (desiredArmingState) {
                case ARM_AWAY:
                    speak(getString(R.string.arming_arm_away_command_sent));
                    break;
                case ARM_STAY:
                case ARM_NIGHT:
                    speak(getString(R.string.arming_arm_stay_command_sent));
                    break;
                case DISARM:
                    speak(getString(R.string.arming_disarm_command_sent));
                    break;
            }
        }
    }
}
