/*
 * Shows a dashboard card that presents the account's doorbell cameras as horizontally snapping
 * pages, paired with a spinner of camera names. The two stay in sync. shouldRefreshCard loads the
 * cached camera list response. doRefreshCard then either hides the card or pushes the list into
 * the pager adapter, the dots decoration and the spinner. Swipes and spinner picks both end in the
 * spinner listener, which updates mLastPosition and the selected camera; the mPageSwiped flag
 * stops a swipe-driven selection from scrolling the pager again. The recovery button hands off to
 * DoorbellRecoveryHelper, which calls back into the listener methods here to show dialogs. Their
 * results return through onDialogFinished, keyed by request code, with the recovery info carried
 * in the dialog's extras bundle.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellRecoveryHelper;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.view.DotsPagerIndicatorDecoration;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.util.ArrayList;
import java.util.List;

public class CardDoorbellFragment extends AlarmCardFragment implements DoorbellPageViewHolder.DoorbellListener,
        ReorderableCard,
        DoorbellRecoveryHelper.DoorbellRecoveryHelperListener {
    /**
     * Key under which recovery info is stored in a dialog's extras bundle and read back in
     * onDialogFinished.
     */
    private static final String EXTRA_DOORBELL_RECOVERY_INFO = "DOORBELL_RECOVERY_INFO";
    /**
     * Request codes that tell onDialogFinished which of the two recovery dialogs produced a
     * result.
     */
    private static final int DIALOG_ID_INITIAL_RECOVERY = 301;
    private static final int DIALOG_ID_CONFIRM_WIFI = 302;

    /**
     * Index of the page and spinner entry in use. It starts at 0, so the first refresh selects the
     * first camera, and both swipes and spinner picks update it.
     */
    private int mLastPosition;
    /**
     * Cached response read in shouldRefreshCard and possibly null; it supplies the camera list and
     * recovery info and is also passed to the recovery helper on click.
     */
    private GetDoorbellCameraListResponse mLastResponse;
    private ArrayList<CameraListItem> mCameraItems = new ArrayList<>();
    private RecyclerView mRecyclerViewPager;
    private DoorbellViewItemAdapter mSwipeDoorbellPageAdapter;
    /**
     * Selected camera, used to start streaming and to pick which tabs fragment to open; it is null
     * when the position did not match a list entry.
     */
    private CameraListItem mCameraItem;
    private DotsPagerIndicatorDecoration mDotsPagerIndicator;
    private Spinner mDoorbellSpinner;
    private BrandedSpinnerAdapter mDoorbellSpinnerAdapter;
    /**
     * Set just before a swipe changes the spinner selection, so the spinner listener skips
     * scrolling the pager back; the listener clears it.
     */
    private boolean mPageSwiped;
    private DoorbellRecoveryHelper mDoorbellRecoveryHelper;
    private AlarmWifiManager mAlarmWifiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper runs the recovery flow through this fragment's listener methods; the wifi
        // manager answers its SSID and network-info queries.
        mDoorbellRecoveryHelper = new DoorbellRecoveryHelper();
        mAlarmWifiManager = new AlarmWifiManager(getContext());
    }

    @Override
    protected void init(View content) {
        // Each view field set here (pager, dots decoration, spinner, recovery button) is used
        // later by updateCameraItemList.
        initRecyclerViewPager(content);
        initDotsIndicator();
        initDoorbellSpinner(content);
        initCameraRecoveryWarning(content);
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Always allows the refresh; the side effect loads the latest cached camera list, which
        // may be null and is checked by doRefreshCard.
        mLastResponse = getCachedResponse(GetDoorbellCameraListResponse.class);
        return true;
    }

    @Override
    protected void doRefreshCard() {
        // The card is shown only for a cached response with at least one camera; otherwise it is
        // hidden.
        if (mLastResponse != null && mLastResponse.getDoorbellCameraList().size() > 0) {
            toggleCard(true);
            updateUi();
        } else {
            toggleCard(false);
        }
    }

    private void updateUi() {
        // Replaces the working list that findCameraByPosition, getCameraDescriptionList and the
        // swipe check read.
        mCameraItems = mLastResponse.getDoorbellCameraList();
        if (mCameraItems.size() == 0) {
            toggleCard(false);
        } else {
            updateCameraItemList(mCameraItems, mLastResponse.getDoorbellRecoveryInfo());
        }
    }


    private void showStreamingNotSupportedDialog() {
        showGenericFragmentDialog(R.string.skybell_streaming_not_supported);
    }

    @Override
    public boolean hasStreamingPermission() {
        // Streaming is gated by live video permissions, separate from the doorbell permissions
        // returned by getPermissionsChecker.
        return hasSufficientPermissions(new LiveVideoPermissionsChecker());
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.doorbell;
    }

    @Override
    public Class getCardDataClass() {
        return GetDoorbellCameraListResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {
        // Has data only for a doorbell list response with at least one camera, the same test
        // doRefreshCard applies.
        return response != null &&
                response instanceof GetDoorbellCameraListResponse &&
                ((GetDoorbellCameraListResponse) response).getDoorbellCameraList().size() > 0;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.doorbell_card_layout;
    }

    @Override
    public int getContainerId() {
        return 2113929238;
    }

    @Override
    public int getCardTypeEnum() {
        return 18;
    }

    @Override
    public int getContainerParentId() {
        return 2097152022;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // Opens the tabs for the selected camera when there is one, otherwise the default tabs.
        return mCameraItem != null ? DoorbellTabsFragment.newInstance(mCameraItem.getDeviceId())
                : DoorbellTabsFragment.newInstance();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new DoorbellPermissionsChecker();
    }

    @Override
    public void startDoorbellStreamActivity() {
        // Permission is checked before device capability, and each failure shows its own message
        // dialog.
        if (hasStreamingPermission()) {
            if (VideoUtils.deviceSupportsStreaming()) {
                startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(
                        getAlarmActivity(),
                        mCameraItem.getDeviceId(),
                        "Dashboard"
                ));
            } else {
                showStreamingNotSupportedDialog();
            }
        } else {
            showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
        }
    }

    private void initRecyclerViewPager(View content) {
        mRecyclerViewPager = (RecyclerView) content.findViewById(R.id.recycler_view_pager);
        // With a horizontal layout manager and PagerSnapHelper, a fling settles on one whole
        // camera item at a time, like a pager.
        mRecyclerViewPager.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager.setLayoutManager(layoutManager);
        SnapHelper pagerSnapper = new PagerSnapHelper();
        pagerSnapper.attachToRecyclerView(mRecyclerViewPager);

        mSwipeDoorbellPageAdapter = new DoorbellViewItemAdapter(this, R.layout.doorbell_item);
        mRecyclerViewPager.setAdapter(mSwipeDoorbellPageAdapter);

        // Only scroll state changes matter; onScrolled just forwards to super.
        RecyclerView.OnScrollListener recyclerOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mRecyclerViewPager.addOnScrollListener(recyclerOnScrollListener);
    }

    protected void scrollStateChanged(int newState) {
        // Acts only when there are at least two cameras and scrolling has settled on a fully
        // visible page different from mLastPosition. Example: mLastPosition 0 and the pager
        // settles on item 1, so mPageSwiped becomes true, mLastPosition becomes 1 and the spinner
        // is set to 1; its listener then skips scrolling.
        if (mCameraItems.size() > 1 && newState == RecyclerView.SCROLL_STATE_IDLE && isNewPosition(mLastPosition)) {
            mPageSwiped = true;
            mLastPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            ADCAnalyticsUtilsActions.trackSwipeVideoDoorbell("Dashboard");
            selectCamera(mLastPosition);
        }
    }

    private boolean isNewPosition(int lastPosition) {
        int currentPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, for
        // example mid-scroll, and such a result, like a -1 last position, counts as no change.
        return lastPosition != -1 && currentPosition != -1 && lastPosition != currentPosition;
    }

    protected void selectCamera(int position) {
        // The spinner's listener does the rest: scrolling unless swiped, storing the position and
        // setting the selected camera.
        mDoorbellSpinner.setSelection(position);
    }

    private void updateCameraItemList(List<CameraListItem> cameraList, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // Restores the previous selection from mLastPosition against the new list before the
        // adapters are refilled; an out-of-range position gives a null camera.
        setCameraItem(findCameraByPosition(mLastPosition));
        selectCamera(mLastPosition);
        // The decoration is removed before being added, so repeated refreshes leave only one dots
        // indicator on the pager.
        addDotsIndicator();
        mSwipeDoorbellPageAdapter.setAdapterItems(cameraList);
        mSwipeDoorbellPageAdapter.notifyDataSetChanged();
        setCameraItemsSelector(cameraList);

        // The button shows only when recovery info exists and asks to be shown; the null check
        // also keeps getMessageSummary from being called on null.
        showCameraRecoveryButton(doorbellRecoveryInfo != null && doorbellRecoveryInfo.showRecoveryInfo(), doorbellRecoveryInfo);
    }

    private View mDoorbellRecoveryButton;

    private void initCameraRecoveryWarning(View content) {
        mDoorbellRecoveryButton = content.findViewById(R.id.camera_recovery_button);
        mDoorbellRecoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper gets the cached response and selected camera and chooses which of the
                // dialog callbacks below to invoke.
                mDoorbellRecoveryHelper.cameraRecoveryWarningClicked(
                        CardDoorbellFragment.this,
                        mLastResponse,
                        mCameraItem);
            }
        });
    }

    private void showCameraRecoveryButton(boolean shouldShow, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        if (shouldShow) {
            mDoorbellRecoveryButton.setVisibility(View.VISIBLE);

            TextView cameraRecoveryText = (TextView) mDoorbellRecoveryButton.findViewById(R.id.camera_recovery_text);
            // The summary text is set only if the button layout contains this text view.
            if (cameraRecoveryText != null) {
                cameraRecoveryText.setText(doorbellRecoveryInfo.getMessageSummary());
            }
        } else {
            mDoorbellRecoveryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // The recovery info travels in the dialog's extras, so it is still available when the
        // result arrives in onDialogFinished.
        Bundle extras = BundleUtils.newBundle(
                EXTRA_DOORBELL_RECOVERY_INFO,
                doorbellRecoveryInfo);

        showFragmentDialog(
                DialogFactory.buildInitialCameraRecoveryDialog(
                        this,
                        DIALOG_ID_INITIAL_RECOVERY,
                        doorbellRecoveryInfo.getMessageHeader(),
                        doorbellRecoveryInfo.getInitialMessage(),
                        extras));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent returnIntent) {
        switch (requestCode) {
            case DIALOG_ID_INITIAL_RECOVERY:
                // Only result code 1 continues the flow; the extras come back under "extra_args",
                // and a missing bundle ends the flow silently.
                if (resultCode == 1) {
                    Bundle args = returnIntent.getBundleExtra("extra_args");
                    if (args != null) {
                        DoorbellRecoveryInfo recoveryInfo = args.getParcelable(EXTRA_DOORBELL_RECOVERY_INFO);
                        mDoorbellRecoveryHelper.recoveryDialogOkClicked(
                                this,
                                recoveryInfo);
                    }
                }
                break;

            case DIALOG_ID_CONFIRM_WIFI:
                // Same handling as the initial dialog, but an OK here moves the helper on to its
                // wifi confirmation step.
                if (resultCode == 1) {
                    Bundle args = returnIntent.getBundleExtra("extra_args");
                    if (args != null) {
                        DoorbellRecoveryInfo recoveryInfo = args.getParcelable(EXTRA_DOORBELL_RECOVERY_INFO);
                        mDoorbellRecoveryHelper.confirmWifiDialogOkClicked(
                                this,
                                recoveryInfo);
                    }
                }
                break;
        }
    }

    @Override
    public void showDoorbellInstallationView(DoorbellRecoveryInfo recoveryInfo) {
        // Opens the installation screen for the recovery info, passing true to startNewFragment.
        startNewFragment(CoapInstallFragment.newInstance(recoveryInfo), true);
    }

    @Override
    public boolean isConnectedToWifi() {
        return Connectivity.isConnectedWifi(getContext());
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo) {
        Bundle extra = BundleUtils.newBundle(EXTRA_DOORBELL_RECOVERY_INFO, recoveryInfo);

        showFragmentDialog(
                DialogFactory.buildConfirmWifiNetworkDialog(
                        this,
                        DIALOG_ID_CONFIRM_WIFI,
                        getContext(),
                        recoveryInfo.getSsid(), extra));
    }

    @Override
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo) {
        // Request code -1 has no case in onDialogFinished, so this dialog's result is ignored.
        showFragmentDialog(DialogFactory.buildNotOnWifiDialog(
                this,
                -1,
                recoveryInfo.getConnectToSameWifiNetworkHeader(),
                recoveryInfo.getConnectToSameWifiNetworkSummary()));
    }

    @Override
    public String getSsid() {
        return mAlarmWifiManager.getConnectedSsid();
    }

    @Override
    public Triplet<String, String, String> getWifiNetworkInfo() {
        return mAlarmWifiManager.getWifiNetworkInfo();
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo) {
        showFragmentDialog(DialogFactory.buildFailedToRetrieveNetworkInfoDialog(
                this,
                -1,
                recoveryInfo.getRetrievingNetworkInfoErrorHeader(),
                recoveryInfo.getRetrievingNetworkInfoErrorSummary()));
    }

    private void setCameraItemsSelector(List<CameraListItem> cameraList) {
        // With exactly one camera the spinner is disabled, since there is nothing to choose.
        mDoorbellSpinner.setEnabled(cameraList.size() != 1);
        mDoorbellSpinnerAdapter.clear();
        // Names are rebuilt from mCameraItems rather than the parameter; from updateUi both are
        // the same list.
        mDoorbellSpinnerAdapter.addAll(getCameraDescriptionList());
        mDoorbellSpinnerAdapter.notifyDataSetChanged();
    }

    private void addDotsIndicator() {
        mRecyclerViewPager.removeItemDecoration(mDotsPagerIndicator);
        mRecyclerViewPager.addItemDecoration(mDotsPagerIndicator);
    }

    private void initDotsIndicator() {
        mDotsPagerIndicator =
                new DotsPagerIndicatorDecoration(
                        getColor(R.color.page_indicator_active),
                        getColor(R.color.page_indicator_inactive),
                        true,
                        getActivity());
    }

    protected void initDoorbellSpinner(View content) {
        mDoorbellSpinner = (Spinner) content.findViewById(R.id.video_camera_spinner);
        mDoorbellSpinnerAdapter = new BrandedSpinnerAdapter(
                getApplicationInstance(),
                mDoorbellSpinner,
                R.layout.camera_spinner_item,
                R.layout.camera_spinner_item,
                new ArrayList<String>());
        mDoorbellSpinner.setAdapter(mDoorbellSpinnerAdapter);
        mDoorbellSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);
        mDoorbellSpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.video_camera_spinner_background));
    }

    /**
     * The listener keeps its own lastPos, starting at -1, so the first selection is always handled
     * and reselecting the same entry does nothing.
     */
    AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        private int lastPos = -1;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != lastPos) {
                // A selection caused by swiping the pager must not scroll it again
                if (!mPageSwiped) {
                    mRecyclerViewPager.scrollToPosition(position);
                }
                lastPos = position;
                mLastPosition = position;
                mPageSwiped = false;

                // Passes on a null camera when the position falls outside the current list.
                setCameraItem(findCameraByPosition(position));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private CameraListItem findCameraByPosition(int position) {
        CameraListItem item;
        // Out-of-range positions log a warning and yield null; for example, position 2 with a
        // two-camera list.
        if (position >= 0 && position < mCameraItems.size()) {
            item = mCameraItems.get(position);
        } else {
            AlarmLogger.w("Doorbell camera at position: " + position + " is null \n Doorbell camera list size: " + mCameraItems.size());
            item = null;
        }
        return item;
    }

    public void setCameraItem(CameraListItem mCameraItem) {
        this.mCameraItem = mCameraItem;
    }

    private List<String> getCameraDescriptionList() {
        List<String> cameraNames = new ArrayList<>();
        // Names follow mCameraItems order, so spinner entry i matches pager page i.
        for (CameraListItem cameraListItem : mCameraItems) {
            cameraNames.add(cameraListItem.getCameraDescription());
        }
        return cameraNames;
    }
}
