/*
 * Shows the user's video doorbells as horizontally swiped pages with a matching camera spinner,
 * plus empty-state, notification and camera-recovery views. It is the view half of a presenter
 * pair: clicks, swipes, spinner picks and dialog results go to the presenter, and the presenter
 * calls back into the view methods here to fill the pager and spinner, toggle menu items, open
 * dialogs, and launch fragments or the stream activity. Swipe handling and spinner handling share
 * mLastDoorbellPagePosition and mPageHasSwiped so that a change made through one does not get
 * applied again by the other. The device id is read in onCreateView and handed to the presenter in
 * onViewCreated, and the parent fragment must be a DoorbellTabsFragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EventNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewChangeVideoSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.view.DotsPagerIndicatorDecoration;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Doorbell fragment that lets users view their video doorbells and associated details
 */
public class DoorbellFragment extends BaseVideoFragmentMvp<DoorbellClient, DoorbellView, DoorbellPresenter> implements DoorbellPageViewHolder.DoorbellListener, DoorbellView {

    /**
     * Backs the horizontal pager; its items are replaced in updateCameraItemList from the same
     * list that feeds the spinner, so page index and spinner index match.
     */
    private DoorbellViewItemAdapter mDoorbellPageAdapter;

    private FloatingActionButton mInstallButton;
    private CoordinatorLayout mNoCamerasLayout;
    private LinearLayout mNotificationLayout;
    private TextView mNotificationText;

    /**
     * -1 means no device was passed in, as with the no-argument newInstance;
     * launchSettingsFragment ignores -1.
     */
    private int mDeviceId = -1;
    /**
     * Index of the page last settled on by a swipe or a spinner pick; starts at 0 and is compared
     * with the first fully visible item to detect a real page change.
     */
    private int mLastDoorbellPagePosition;
    private DotsPagerIndicatorDecoration mDotsPagerIndicator;
    private Spinner mCameraSpinner;
    private BrandedSpinnerAdapter mCameraSpinnerAdapter;

    /**
     * Saved in initOptionsMenu and used later by showSettingsMenuItem and displayUiForNoCameras,
     * so those calls see null until the menu has been built.
     */
    private Menu menu;
    private RecyclerView mRecyclerViewPager;
    /**
     * Set when a swipe selects a page so that the spinner selection that follows does not scroll
     * the pager again; cleared in the spinner listener.
     */
    private boolean mPageHasSwiped;

    private Button mDoorbellRecoveryButtonNoCameraLayout;
    private Button mDoorbellRecoveryButton;

    private AlarmWifiManager mAlarmWifiManager;


    /**
     * Stores the id under "DEVICE_ID", the key onCreateView reads it back from.
     */
    public static DoorbellFragment newInstance(int deviceID) {
        Bundle bundle = new Bundle();
        bundle.putInt("DEVICE_ID", deviceID);

        DoorbellFragment fragment = new DoorbellFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets no arguments, so mDeviceId keeps its -1 default.
     */
    public static DoorbellFragment newInstance() {
        return new DoorbellFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and used by getSsid and getWifiNetworkInfo.
        mAlarmWifiManager = new AlarmWifiManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Arguments are null when the no-argument factory was used; mDeviceId then stays -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceId = bundle.getInt("DEVICE_ID");
        }

        View view = inflater.inflate(R.layout.doorbell_fragment, container, false);
        // All view fields are assigned here, and presenter callbacks dereference them, so this
        // must run before the presenter drives the view.
        initUi(view);

        return view;
    }

    private void initUi(View view) {
        mNoCamerasLayout = (CoordinatorLayout) view.findViewById(R.id.no_camera_layout);

        mNotificationLayout = (LinearLayout) view.findViewById(R.id.push_notification_layout);
        mNotificationText = (TextView) view.findViewById(R.id.push_notification_text);

        mInstallButton = (FloatingActionButton) view.findViewById(R.id.install_button);
        // The click is only forwarded; whether the button is visible is decided in
        // displayUiForNoCameras.
        mInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().installButtonClicked();
            }
        });

        // The pager is built before the spinner because the spinner listener scrolls
        // mRecyclerViewPager; the dots decoration is created here but attached only once items
        // arrive.
        initRecyclerViewPager(view);
        initDotsIndicator();
        initDoorbellSpinner(view);
        initCameraRecoveryWarning(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has read the argument, so the presenter gets either the passed
        // id or -1.
        getPresenter().setDeviceId(mDeviceId);

        ((DoorbellTabsFragment) getParentFragment()).registerDoorbellChild(this);
    }

    @Override
    public void onDestroyView() {
        ((DoorbellTabsFragment) getParentFragment()).unregisterDoorbellChild();

        super.onDestroyView();
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so later visibility changes can reach the settings and history items.
        this.menu = menu;

        // Item id 21 is the same id that showSettingsMenuItem and displayUiForNoCameras toggle, so
        // all three uses must stay in step.
        View mSettingsGlyph = addMenuItem(menu, 21, R.string.settings, R.drawable.icn_cog);
        mSettingsGlyph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().settingsButtonClicked();
            }
        });

        // Called after the item is added so the presenter can set its visibility through
        // showSettingsMenuItem.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void launchSettingsFragment(int deviceId, String macAddress) {
        // A -1 id means no device is known, and no settings screen opens.
        if (deviceId != -1) {
            startNewFragment(DoorbellSettingsFragment.getInstance(deviceId, macAddress), true);
        }
    }

    @Override
    public void launchDoorbellSelection() {
        startNewFragment(new DoorbellSelectionFragment(), true);
    }

    @Override
    public boolean hasStartInstallationPermission() {
        // Each permission query builds a new checker and tests it against the currently selected
        // permissions manager, so the answer follows the current selection.
        return new StartSkybellInstallationPermissionsChecker().hasSufficientPermissions(
                getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()
        );
    }

    @Override
    public DoorbellPresenter createPresenter() {
        return new DoorbellPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public boolean hasStreamingPermission() {
        return new LiveVideoPermissionsChecker().hasSufficientPermissions(
                getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()
        );
    }

    @Override
    public void showInsufficientStreamingPermissionsDialog() {
        showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
    }

    @Override
    public boolean hasSettingsPermission() {
        return new ViewChangeVideoSettingsPermissionsChecker().hasSufficientPermissions(
                getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter starts its work after the fragment's own onStart has finished.
        getPresenter().onStart();
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public void showSettingsMenuItem(boolean visible) {
        // History and settings are shown as alternatives: visible=true shows settings and hides
        // history, and false does the reverse.
        showHistoryItem(menu, !visible);
        showMenuItem(menu, 21, visible);
    }

    @Override
    public void launchInstallFragment() {
        startNewFragment(CoapInstallFragment.newInstance(), true);
    }

    @Override
    public void displayUiForNoCameras(boolean shouldShowInstallButton) {
        // The install button is only ever made visible here, never hidden, so it keeps whatever
        // state it already had when shouldShowInstallButton is false.
        mNoCamerasLayout.setVisibility(View.VISIBLE);
        if (shouldShowInstallButton) {
            mInstallButton.setVisibility(View.VISIBLE);
        }

        // The empty state matches showSettingsMenuItem(false): history is shown and settings is
        // hidden.
        showHistoryItem(menu, true);
        showMenuItem(menu, 21, false);
    }

    @Override
    public void launchDoorbellCallActivity(int deviceId) {
        // "Feature Screen" is passed to the intent builder along with the device id.
        Intent intent = DoorbellStreamActivity.getDoorbellStreamIntent(getAlarmActivity(), deviceId, "Feature Screen");
        startActivity(intent);
    }

    @Override
    public boolean deviceSupportsStreaming() {
        // Streaming needs API level 18 (JELLY_BEAN_MR2) or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public void showStreamingNotSupportedDialog() {
        showGenericFragmentDialog(R.string.skybell_streaming_not_supported);
    }

    @Override
    public void showNotificatonLayout(boolean shouldShowNotificationLayout, final boolean showPushNotificationPage) {
        // The text and the click target both depend on showPushNotificationPage, so the flag is
        // captured in the listener built below.
        mNotificationText.setText(showPushNotificationPage ? R.string.turn_on_push_notifications : R.string.setup_doorbell_notifications);
        mNotificationLayout.setVisibility(shouldShowNotificationLayout ? View.VISIBLE : View.GONE);

        // The listener is replaced on every call so that a click always carries the latest flag.
        mNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().notificationLayoutClicked(showPushNotificationPage);
            }
        });
    }

    @Override
    public void launchNotificationPage() {
        startNewFragment(new PushSettingsFragment(), true);
    }

    @Override
    public void launchDoorbellNotificationWebView() {
        startNewFragment(new WebViewDoorbellNotificationsFragment(), true);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new DoorbellPermissionsChecker();
    }

    @Override
    public void handleCameraPreviewImage(CameraListItem doorbellCameraData) {
        // Only page holders currently attached as pager children receive the preview.
        for (DoorbellPageViewHolder pageViewHolder : getVisibleViewHolders()) {
            pageViewHolder.showCameraPreviewDefault(doorbellCameraData);
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.video_live);
    }

    @Override
    public void showInsufficientStreamingPermissionsTextView() {
        for (DoorbellPageViewHolder pageViewHolder : getVisibleViewHolders()) {
            pageViewHolder.showInsufficientStreamingPermissionsTextView();
        }
    }

    @Override
    public boolean hasNotificationsPermission() {
        // Both the event and the manage notification checks must pass, and the second is skipped
        // when the first fails.
        return ( new EventNotificationsPermissionsChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()) &&
                (new ManageNotificationsPermissionsChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager())));
    }

    @Override
    public boolean hasDoorbellCameraListPermissions() {
        return new DoorbellPermissionsChecker().hasSufficientPermissions(
                getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()
        );
    }

    @Override
    public void updateCameraItemList(List<CameraListItem> doorbellCameraList) {
        // Items are replaced first, then the dots and the spinner are rebuilt from the same list
        // so all three agree on count and order.
        mDoorbellPageAdapter.setAdapterItems(doorbellCameraList);
        mDoorbellPageAdapter.notifyDataSetChanged();

        addDotsIndicator();

        updateCameraListSpinner(doorbellCameraList);
    }

    private void initCameraRecoveryWarning(View view) {
        mDoorbellRecoveryButtonNoCameraLayout = (Button) view.findViewById(R.id.camera_recovery_button_no_camera_layout);
        mDoorbellRecoveryButton = (Button) view.findViewById(R.id.camera_recovery_button);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().cameraRecoveryButtonClicked();
            }
        };

        mDoorbellRecoveryButtonNoCameraLayout.setOnClickListener(onClickListener);
        mDoorbellRecoveryButton.setOnClickListener(onClickListener);
    }

    @Override
    public void showCameraRecoveryButton(boolean shouldShow, DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // doorbellRecoveryInfo is read only in the show branch, so hiding works even when it is
        // null; each of the two buttons, one in each layout, gets the same summary text.
        if (shouldShow) {
            mDoorbellRecoveryButtonNoCameraLayout.setVisibility(View.VISIBLE);
            mDoorbellRecoveryButtonNoCameraLayout.setText(doorbellRecoveryInfo.getMessageSummary());

            mDoorbellRecoveryButton.setVisibility(View.VISIBLE);
            mDoorbellRecoveryButton.setText(doorbellRecoveryInfo.getMessageSummary());

        } else {
            mDoorbellRecoveryButtonNoCameraLayout.setVisibility(View.GONE);
            mDoorbellRecoveryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // The info travels in the dialog's arguments under "DOORBELL_RECOVERY_INFO"; dialog id 301
        // is the one onDialogFinished matches to read it back.
        Bundle bundle = BundleUtils.newBundle("DOORBELL_RECOVERY_INFO", doorbellRecoveryInfo);

        showFragmentDialog(DialogFactory.buildInitialCameraRecoveryDialog(this,
                301, doorbellRecoveryInfo.getMessageHeader(),
                doorbellRecoveryInfo.getInitialMessage(), bundle));
    }

    @Override
    public void showDoorbellInstallationView(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        startNewFragment(CoapInstallFragment.newInstance(doorbellRecoveryInfo), true);
    }

    @Override
    public boolean isConnectedToWifi() {
        return (Connectivity.isConnectedWifi(getContext()));
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        Bundle args = BundleUtils.newBundle("DOORBELL_RECOVERY_INFO", doorbellRecoveryInfo);

        // Dialog id 302 routes the result to the confirm-wifi branch of onDialogFinished.
        showFragmentDialog(DialogFactory.buildConfirmWifiNetworkDialog(this,
                302, getContext(),
                doorbellRecoveryInfo.getSsid(), args));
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
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        // Id -1 matches no case in onDialogFinished, so the result of this dialog is ignored.
        showFragmentDialog(DialogFactory.buildNotOnWifiDialog(this, -1,
                doorbellRecoveryInfo.getConnectToSameWifiNetworkHeader(), doorbellRecoveryInfo.getConnectToSameWifiNetworkSummary()));
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        showFragmentDialog(DialogFactory.buildFailedToRetrieveNetworkInfoDialog(this,
                -1, doorbellRecoveryInfo.getRetrievingNetworkInfoErrorHeader(),
                doorbellRecoveryInfo.getRetrievingNetworkInfoErrorSummary()));
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        // Only results with code 1 are acted on, and data is dereferenced without a null check, so
        // a code of 1 must come with an Intent.
        switch (dialogId) {
            case 301:
                if (resultCode == 1) {
                    // We will not consume this button click unless the bundle has extra DOORBELL_RECOVERY_INFO
                    Bundle args = data.getBundleExtra("extra_args");

                    if (args != null) {
                        DoorbellRecoveryInfo doorbellRecoveryInfo = args.getParcelable("DOORBELL_RECOVERY_INFO");
                        // The recovery info is rebuilt from the parcel the dialog returned, not
                        // from any field of this fragment.
                        getPresenter().recoveryDialogOkButtonClicked(doorbellRecoveryInfo);
                    }

                }

                break;
            case 302:
                if (resultCode == 1) {
                    Bundle args = data.getBundleExtra("extra_args");

                    if (args != null) {
                        DoorbellRecoveryInfo doorbellRecoveryInfo = args.getParcelable("DOORBELL_RECOVERY_INFO");
                        // The fragment passes itself so the presenter can call back into the view
                        // while checking the network.
                        getPresenter().confirmWifiDialogOkClicked(this, doorbellRecoveryInfo);
                    }
                }
                break;
        }
    }

    private void initDoorbellSpinner(View view) {
        mCameraSpinner = (Spinner) view.findViewById(R.id.video_camera_spinner);
        // Starts with an empty list, which updateCameraListSpinner later fills with one
        // description per camera.
        mCameraSpinnerAdapter = new BrandedSpinnerAdapter(getApplicationInstance(), mCameraSpinner, R.layout.camera_spinner_item, R.layout.camera_spinner_item, new ArrayList<String>());
        mCameraSpinner.setAdapter(mCameraSpinnerAdapter);
        // The listener field is set by a field initializer, which runs at construction, so it is
        // non-null here.
        mCameraSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);

        setCameraSpinnerBackground();
    }

    /**
     * Protected so a subclass can supply a different spinner background.
     */
    protected void setCameraSpinnerBackground() {
        mCameraSpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.video_camera_spinner_background));
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

    /**
     * Gives code outside this fragment the same settings flow as the toolbar glyph.
     */
    public void settingsMenuClickedFromSavedTab() {
        getPresenter().settingsButtonClicked();
    }

    @Override
    public void showNoCamerasDialog() {
        showGenericFragmentDialog(R.string.no_doorbell_cameras);
    }

    ////////////////////////////////////////////////
    // DOORBELL RECYCLER VIEW PAGER
    ////////////////////////////////////////////////
    private void initRecyclerViewPager(View view) {
        mRecyclerViewPager = (RecyclerView) view.findViewById(R.id.recycler_view_pager);
        // Fixed size lets RecyclerView skip relayout of the pager itself when item contents
        // change.
        mRecyclerViewPager.setHasFixedSize(true);
        mRecyclerViewPager.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Snapping stops every fling on a single page, so the horizontal list behaves like a
        // pager.
        SnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerViewPager);

        mDoorbellPageAdapter = new DoorbellViewItemAdapter(this, R.layout.doorbell_item);
        mRecyclerViewPager.setAdapter(mDoorbellPageAdapter);

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only state changes matter; onScrolled just passes through to super.
                scrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };

        mRecyclerViewPager.addOnScrollListener(onScrollListener);
    }

    protected void scrollStateChanged(int newState) {
        // The presenter can switch off swipe-driven selection altogether.
        if (getPresenter().isScrollEnabled()) {
            // Acts only once scrolling stops on a page other than the last one recorded. Example:
            // last 0, user swipes to page 1, and when idle the first fully visible item is 1, so
            // the flag is set, 1 is stored and the presenter is told.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isNewPosition(mLastDoorbellPagePosition)) {
                // Remember the user swiped so the following spinner selection doesn't scroll the pager
                mPageHasSwiped = true;

                mLastDoorbellPagePosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                getPresenter().setSelectedPosition(this, mLastDoorbellPagePosition);
            }
        }
    }

    /**
     * Returns false if either index is NO_POSITION, which is the case with an empty list or while
     * no page is completely visible.
     */
    private boolean isNewPosition(int lastPosition) {
        int currentPosition = ((LinearLayoutManager) mRecyclerViewPager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        return (lastPosition != RecyclerView.NO_POSITION && currentPosition != RecyclerView.NO_POSITION && lastPosition != currentPosition);
    }
    ////////////////////////////////////////////////
    ////////////////////////////////////////////////

    ////////////////////////////////////////////////
    // DOORBELL CAMERA SPINNER
    ////////////////////////////////////////////////
    AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Starts at -1 so the first real selection, normally index 0, always counts as a change.
        private int lastPos = -1;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reselecting the same index does nothing, including leaving mPageHasSwiped as it is.
            if (position != lastPos) {
                // After a swipe the pager is already on this page, so only lastPos is updated.
                // Otherwise the pager jumps to the pick: choosing 3 scrolls to 3, stores 3 and
                // tells the presenter.
                if (!mPageHasSwiped) {
                    mRecyclerViewPager.scrollToPosition(position);
                    mLastDoorbellPagePosition = position;
                    getPresenter().setSelectedPosition(DoorbellFragment.this, position);
                }

                lastPos = position;
                mPageHasSwiped = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void updateCameraListSpinner(List<CameraListItem> doorbellCameraList) {
        mCameraSpinnerAdapter.clear();
        mCameraSpinnerAdapter.addAll(getCameraDescriptionList(doorbellCameraList));
        mCameraSpinnerAdapter.notifyDataSetChanged();

        // The spinner is disabled only with exactly one camera; zero or several leave it enabled.
        mCameraSpinner.setEnabled(doorbellCameraList.size() != 1);
    }
    ////////////////////////////////////////////////
    ////////////////////////////////////////////////

    ////////////////////////////////////////////////
    // DOTS PAGINATION
    ////////////////////////////////////////////////
    private void initDotsIndicator() {
        // Built once and reused, so addDotsIndicator can remove and re-add this same instance.
        mDotsPagerIndicator = new DotsPagerIndicatorDecoration(getColor(R.color.page_indicator_active),
                getColor(R.color.page_indicator_inactive), true, getActivity());
    }

    private void addDotsIndicator() {
        // Removing first keeps repeated list updates from stacking duplicate dot decorations.
        mRecyclerViewPager.removeItemDecoration(mDotsPagerIndicator);
        mRecyclerViewPager.addItemDecoration(mDotsPagerIndicator);
    }
    ////////////////////////////////////////////////
    ////////////////////////////////////////////////

    @Override
    public void startDoorbellStreamActivity() {
        // Lets page holders ask for a stream without knowing the presenter.
        getPresenter().startDoorbellStream();
    }

    /**
     *
     * @return The list of doorbell video viewHolders currently occupied by visible pages
     */
    protected List<DoorbellPageViewHolder> getVisibleViewHolders() {
        // The cast relies on every pager child having been created by mDoorbellPageAdapter as a
        // DoorbellPageViewHolder.
        List<DoorbellPageViewHolder> viewHolders = new ArrayList<>(mRecyclerViewPager.getChildCount());

        for (int i = 0; i < mRecyclerViewPager.getChildCount(); i++) {
            viewHolders.add((DoorbellPageViewHolder) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(i)));
        }

        return viewHolders;
    }

    private List<String> getCameraDescriptionList(List<CameraListItem> cameraList) {
        List<String> displayNames = new ArrayList<>();

        for (CameraListItem camera : cameraList) {
            // One entry per camera in list order, so spinner index i names pager page i.
            displayNames.add(camera.getCameraDescription());
        }

        return displayNames;
    }

    @Override
    public void selectCamera(int position) {
        // Changing the selection reaches spinnerOnItemSelectedListener, which scrolls the pager
        // unless a swipe has just set mPageHasSwiped.
        this.mCameraSpinner.setSelection(position);
    }
}
