/*
 * Shows the arming state of a security panel's partitions and lets the user send disarm, arm stay
 * or arm away commands. It also lists active sensors and offers a panic button. Data arrives as a
 * GetSecuritySystemListResponse, either from the cache in onStart or through doHandleUpdate after
 * doRefresh queues a request. setArmingStates then picks single- or multi-partition mode, and
 * updateArmingButtons enables each button from the current or polled state. A button opens a
 * confirmation dialog, and its result comes back through onDialogFinished to sendArmingCommand.
 * Launcher shortcut arguments are applied once, after data is first shown, and then cleared.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingCategoryEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.PanelSettingsFragment;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.LocalPanicFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ResTuple;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Most behaviour depends on mSinglePartitionMode. When it is true, mSingleArmingStateItem is the
 * partition in use. When it is false, the rows in mArmingStateViewItems and their check flags
 * decide which partitions a command targets.
 */
public class SecurityFragment extends AlarmFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mArmingStatesLayout;
    private LinearLayout mSingleArmingStateLayout;
    private ImageView mSingleArmingStateImage;
    private TextView mSingleArmingStateName;
    private TextView mSingleArmingStateText;
    private TextView mSensorHeadingText;
    private LinearLayout mSensorStatusLayout;
    private View mSensorSeparator;

    private LinearLayout mDisarmButton;
    private LinearLayout mArmStayButton;
    private LinearLayout mArmAwayButton;

    private LinearLayout mPanicButton;

    private TextView mDisarmButtonText;
    private TextView mArmStayButtonText;
    private TextView mArmAwayButtonText;

    private ArmingStateItemResourcesCollection mArmingStateItemResources;

    /**
     * Holds one row per partition in multi-partition mode. Rows are matched to response items by
     * partition id, and their order is the order shown on screen.
     */
    private ArrayList<ArmingStateViewItem> mArmingStateViewItems;
    /**
     * Holds the partitions from the latest response. It starts empty so the panic button has a
     * list before any data arrives.
     */
    private ArrayList<ArmingStateItem> mArmingStateItems;
    private ArrayList<PanicItem> mPanicItems;

    /**
     * Holds the panel type from the latest response. desiredArmingStateIsValidForSinglePartition
     * compares it with 5.
     */
    private int mPanelType;
    /**
     * Is true when the latest response had exactly one partition. It decides whether selection and
     * validation use mSingleArmingStateItem or the checked rows.
     */
    private boolean mSinglePartitionMode;
    private ArmingStateItem mSingleArmingStateItem;

    /**
     * Gates the automatic refresh in onStart. It stays true only for a fresh instance, because any
     * saved state stores false.
     */
    private boolean mFirstTime = true;

    /**
     * The arguments may carry "SHORTCUT_DETAILS", which performShortcutAction reads and then
     * clears.
     */
    public static SecurityFragment newInstance(Bundle extraArgs) {
        SecurityFragment frag = new SecurityFragment();
        frag.setArguments(extraArgs);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.security_fragment, container, false);

        mSwipeRefreshLayout = (AlarmSwipeRefreshLayout) view.findViewById(R.id.security_swipe_refresh_layout);
        // The scrollable content is inflated without attaching it, and is added as the swipe
        // layout's child only after its views are looked up.
        final ScrollView scrollViewContent = (ScrollView) inflater.inflate(R.layout.security_fragment_scrollable_content, mSwipeRefreshLayout, false);

        mArmingStatesLayout = (LinearLayout) scrollViewContent.findViewById(R.id.arming_states_list);
        mSingleArmingStateLayout = (LinearLayout) scrollViewContent.findViewById(R.id.arming_state_layout);
        mSingleArmingStateImage = (ImageView) scrollViewContent.findViewById(R.id.arming_current_state_icon);
        mSingleArmingStateName = (TextView) scrollViewContent.findViewById(R.id.partition_name);
        mSingleArmingStateText = (TextView) scrollViewContent.findViewById(R.id.arming_current_state_text);
        ViewStub stub = (ViewStub) scrollViewContent.findViewById(R.id.arming_buttons_stub);
        // The stub must be inflated before the three arming buttons and their labels are looked
        // up. Until then those views are not in the hierarchy, and findViewById would return null.
        stub.inflate();
        mDisarmButton = (LinearLayout) scrollViewContent.findViewById(R.id.arming_disarm_button);
        mArmStayButton = (LinearLayout) scrollViewContent.findViewById(R.id.arming_arm_stay_button);
        mArmAwayButton = (LinearLayout) scrollViewContent.findViewById(R.id.arming_arm_away_button);
        mDisarmButtonText = (TextView) scrollViewContent.findViewById(R.id.arming_button_disarm_text);
        mArmStayButtonText = (TextView) scrollViewContent.findViewById(R.id.arming_button_arm_stay_text);
        mArmAwayButtonText = (TextView) scrollViewContent.findViewById(R.id.arming_button_arm_away_text);
        mSensorHeadingText = (TextView) scrollViewContent.findViewById(R.id.security_sensors_heading_text);
        mPanicButton = (LinearLayout) scrollViewContent.findViewById(R.id.feature_screen_panic_button);
        mSensorSeparator = scrollViewContent.findViewById(R.id.security_sensors_heading_separator);
        mSensorStatusLayout = (LinearLayout) scrollViewContent.findViewById(R.id.sensor_list);

        mArmingStateItemResources = new ArmingStateItemResourcesCollection(getAlarmActivity());

        // Both lists start empty. The first multi-partition response therefore sees a count change
        // and builds its rows.
        mArmingStateItems = new ArrayList<>();
        mArmingStateViewItems = new ArrayList<>();

        mSwipeRefreshLayout.addView(scrollViewContent);

        // onSaveInstanceState always stores false, so a recreated fragment skips the automatic
        // refresh in onStart and relies on the cache or polling.
        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean("FIRST_TIME");
        }

        mDisarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArmingConfirmationDialog(ArmingStateEnum.DISARM);
            }
        });

        mArmStayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArmingConfirmationDialog(ArmingStateEnum.ARM_STAY);
            }
        });

        mArmAwayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArmingConfirmationDialog(ArmingStateEnum.ARM_AWAY);
            }
        });

        mPanicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the partition list as it stands at click time. Before any response
                // arrives, that list is empty.
                startNewFragment(LocalPanicFragment.newInstance(mArmingStateItems), true);
            }
        });

        // Keeps the three button labels the same height. If any label wraps, all three get the
        // largest line count; for example, counts of 1, 2 and 1 set every label to 2 lines. The
        // listener is never removed, so this runs on every layout pass.
        mDisarmButtonText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mDisarmButtonText.getLineCount() > 1 || mArmStayButtonText.getLineCount() > 1 || mArmAwayButtonText.getLineCount() > 1) {
                    int numOfLines = Math.max(Math.max(mDisarmButtonText.getLineCount(), mArmStayButtonText.getLineCount()), mArmAwayButtonText.getLineCount());

                    mDisarmButtonText.setLines(numOfLines);
                    mArmStayButtonText.setLines(numOfLines);
                    mArmAwayButtonText.setLines(numOfLines);
                }
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Always stores false, whatever the current value is.
        outState.putBoolean("FIRST_TIME", false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A cached response is drawn at once and can trigger the pending shortcut. Without one,
        // the loading bar stays up until doHandleUpdate delivers data.
        GetSecuritySystemListResponse cachedResponse = getCachedResponse(GetSecuritySystemListResponse.class);
        if (cachedResponse != null) {
            setArmingStates(cachedResponse);
            setSensorStatuses(cachedResponse);
            setupPanicButton();

            hideLoadingBar();
            performShortcutAction();
        } else {
            showLoadingBar();
        }


        // A refresh is queued only when no polling is under way, the cached response is due for
        // refresh, and this is the fragment's first creation.
        if (!isPolling() && shouldRefreshCachedResponse(GetSecuritySystemListResponse.class) && mFirstTime) {
            doRefresh();
        }
    }

    /**
     * Only ever makes the panic button visible, never hides it. It needs panic read permission and
     * a cached panic list with at least one item. It is called from onStart only, not after
     * network updates.
     */
    private void setupPanicButton() {
        if (hasReadPermission(PermissionEnum.PANIC_BUTTON)) {
            PanicItemListResponse panicItemListResponse = getCachedResponse(PanicItemListResponse.class);

            if (panicItemListResponse != null) {
                mPanicItems = panicItemListResponse.getPanicItemList();

                // Show the button if we have panic items configured
                if (mPanicItems != null && mPanicItems.size() > 0) {
                    mPanicButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ArmingPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_security;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        int selectedCustomerId = getSelectedCustomerId();
        // A customer id of -1 means none is selected, and then nothing is queued.
        if (selectedCustomerId != -1) {
            SecuritySystemListRequest getSecuritySystemStatusRequest = new SecuritySystemListRequest(selectedCustomerId);
            // The listener is built around the request and the application instance. The response
            // is later offered to this fragment, and isUpdateRelevant admits it.
            getSecuritySystemStatusRequest.setListener(new BaseModelRequestListener<>(getSecuritySystemStatusRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(getSecuritySystemStatusRequest);
        }
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Admits updates from the status request and from arming commands. Only the status
        // response is handled in doHandleUpdate.
        return SecuritySystemListRequest.class.getCanonicalName().equals(requestClass) ||
                SendArmingCommandForPartitionsRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * Runs when polling begins after a command. In single mode, the display switches to the state
     * the poller is waiting for. In multi mode, the selected ids are read first, then those rows
     * are unchecked and redrawn, so each shows its desired state. Buttons are re-evaluated after
     * unchecking, so with nothing selected only disarm can be enabled. The pulse animations start
     * last.
     */
    @Override
    public void doHandlePollingStarted(Bundle extraData) {
        if (mSinglePartitionMode) {
            updateSinglePartitionUi(getApplicationInstance().getUberPollingManager().getDesiredPartitionState(mSingleArmingStateItem.getId()));
        } else {
            final ArrayList<Integer> partitions = getSelectedPartitionIds();

            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (partitions.contains(item.getArmingState().getId())) {
                    item.setChecked(false);
                    item.refreshView();
                }
            }
        }

        updateArmingButtons();
        startAnimations();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        if (response instanceof GetSecuritySystemListResponse) {
            final GetSecuritySystemListResponse ssResponse = (GetSecuritySystemListResponse)response;

            setArmingStates(ssResponse);
            setSensorStatuses(ssResponse);

            hideLoadingBar();
            performShortcutAction();
        }
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingPartitionIds();
    }

    /**
     * Stores the panel type and partitions, then fills the single- or multi-partition layout and
     * refreshes the buttons. An empty partition list is treated as an error: a toast is shown and
     * the fragment closes. The pull-to-refresh spinner is cleared in every case.
     */
    private void setArmingStates(GetSecuritySystemListResponse response) {
        mPanelType = response.getPanelType();
        mArmingStateItems = response.getArmingStateItems();

        if (mArmingStateItems.size() > 0) {
            if (mArmingStateItems.size() > 1) {
                // Multiple partitions
                mSinglePartitionMode = false;

                // A change in partition count rebuilds every row unchecked, so the user's
                // selection is lost. With the same count, each row is updated in place by id and
                // keeps its check state.
                final boolean countChanged = mArmingStateItems.size() != mArmingStateViewItems.size();

                if (countChanged) {
                    mArmingStateViewItems.clear();

                    for (ArmingStateItem item : mArmingStateItems) {
                        mArmingStateViewItems.add(new ArmingStateViewItem(false, item));
                    }

                    updateMultiPartitionUi();
                } else {
                    for (ArmingStateViewItem asvItem : mArmingStateViewItems) {
                        for (ArmingStateItem asItem : mArmingStateItems) {
                            if (asvItem.getArmingState().getId() == asItem.getId()) {
                                asvItem.refreshView(asItem);
                                break;
                            }
                        }
                    }
                }

                mArmingStatesLayout.setVisibility(View.VISIBLE);
                mSingleArmingStateLayout.setVisibility(View.GONE);
            } else {
                // Single partition
                mSinglePartitionMode = true;
                mSingleArmingStateItem = mArmingStateItems.get(0);

                // A new pulse animation is registered for the partition id on every response. It
                // starts only while polling is active.
                ProgressPulseAnimation anim = new ProgressPulseAnimation(mSingleArmingStateImage, mSingleArmingStateText);
                registerAnimation(mSingleArmingStateItem.getId(), anim);

                ArmingStateEnum armingState = mSingleArmingStateItem.getArmingState();

                if (isPolling()) {
                    anim.start();
                    // While polling, the displayed state is the desired state from the polling
                    // manager, not the last reported one.
                    armingState = getApplicationInstance().getUberPollingManager().getDesiredPartitionState(mSingleArmingStateItem.getId());
                }

                updateSinglePartitionUi(armingState);

                mArmingStatesLayout.setVisibility(View.GONE);
                mSingleArmingStateLayout.setVisibility(View.VISIBLE);
            }

            updateArmingButtons();
        } else {
            // Reached when the response has no partitions. The user sees the generic network error
            // with code 8, and the fragment is finished.
            showToastFromBackground(getString(R.string.generic_dialog_network_error) + " (Error code: 8)");
            finishFragment();
        }

        clearRefreshing();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The gear opens the feature-screen group of panel settings. It appears only with
        // permission to change panel settings in the app.
        if (shouldShowGearIcon()) {
            initializeMenuGlyphButton(menu, 1, R.string.settings_intermediate_fragment_title,
                    R.string.settings_intermediate_fragment_title, R.drawable.icn_cog,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startNewFragment(PanelSettingsFragment.newGroupInstance(MobileSettingCategoryEnum.FEATURE_SCREEN.getValue(), true), true);
                        }
                    });
        }

    }

    private boolean shouldShowGearIcon() {

        return getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()
                .hasReadPermissions(PermissionEnum.CAN_MODIFY_PANEL_SETTINGS_USING_APP);

    }

    @Override
    public boolean showHistory() {
        // The history entry shows exactly when the gear icon is hidden.
        return !shouldShowGearIcon();
    }

    private void updateArmingButtons() {
        updateButton(mDisarmButton, desiredArmingStateIsValid(ArmingStateEnum.DISARM));
        updateButton(mArmStayButton, desiredArmingStateIsValid(ArmingStateEnum.ARM_STAY));
        updateButton(mArmAwayButton, desiredArmingStateIsValid(ArmingStateEnum.ARM_AWAY));
    }

    /**
     * Expects child 0 of the button to be the glyph ImageView and child 1 the label TextView. The
     * label is enabled first, so getCurrentTextColor returns the color for the new state, and the
     * glyph is tinted to match.
     */
    private void updateButton(LinearLayout button, boolean enabled) {
        button.setEnabled(enabled);

        final TextView text = (TextView)button.getChildAt(1);
        text.setEnabled(enabled);

        final ImageView glyph = (ImageView)button.getChildAt(0);
        setGlyphTintColor(glyph, text.getCurrentTextColor());
        glyph.setEnabled(enabled);
    }

    private void updateSinglePartitionUi(ArmingStateEnum armingState) {
        // Skipped when the fragment is not attached, since getString would throw then. The
        // partition name is always the generic "system" string, not the partition's own name.
        if (isAdded()) {
            ResTuple resTuple = mArmingStateItemResources.getResTuple(armingState.getValue());

            mSingleArmingStateText.setText(resTuple.str);
            mSingleArmingStateText.setTextColor(resTuple.color);
            mSingleArmingStateImage.setImageResource(resTuple.iconHd);
            mSingleArmingStateName.setText(getString(R.string.system));
            BrandingUtils.setHDImageViewTint(mSingleArmingStateImage, resTuple.color);
        }
    }

    private void updateMultiPartitionUi() {
        if (isAdded()) {
            // Rebuilds the list from scratch, with a divider after every row, including the last.
            mArmingStatesLayout.removeAllViews();

            for (ArmingStateViewItem item : mArmingStateViewItems) {
                mArmingStatesLayout.addView(item.getRow());
                mArmingStatesLayout.addView(createDivider());
            }
        }
    }

    /**
     * Every button is disabled without remote-arming write permission. With it, disarm is always
     * enabled. Arming in single mode, or with one row checked, uses the single-partition rule on
     * the polled or reported state. With several rows checked, arming needs every selected
     * partition disarmed: two disarmed rows allow arm stay, but one armed row blocks it. With no
     * rows checked, arming stays disabled.
     */
    private boolean desiredArmingStateIsValid(ArmingStateEnum desiredState) {
        boolean result = false;

        final boolean hasRemoteArming = hasWritePermission(PermissionEnum.REMOTE_ARMING);

        if (hasRemoteArming) {
            if (desiredState == ArmingStateEnum.DISARM) {
                // Disarm is always valid
                result = true;
            } else {
                if (mSinglePartitionMode) {
                    ArmingStateEnum armingState = ArmingStateEnum.UNKNOWN;
                    if (mSingleArmingStateItem != null) {
                        armingState = mSingleArmingStateItem.getArmingState();

                        if (isPollingForId(mSingleArmingStateItem.getId())) {
                            armingState = getApplicationInstance().getUberPollingManager().getDesiredPartitionState(mSingleArmingStateItem.getId());
                        }
                    }

                    result = desiredArmingStateIsValidForSinglePartition(desiredState, armingState);
                } else {
                    final ArrayList<Integer> partitions = getSelectedPartitionIds();

                    if (partitions.size() == 1) {
                        final ArmingStateItem item = getPartitionById(partitions.get(0));
                        ArmingStateEnum armingState = ArmingStateEnum.UNKNOWN;
                        if (item != null) {
                            armingState = item.getArmingState();

                            if (isPollingForId(item.getId())) {
                                armingState = getApplicationInstance().getUberPollingManager().getDesiredPartitionState(item.getId());
                            }
                        }

                        result = desiredArmingStateIsValidForSinglePartition(desiredState, armingState);
                    } else if (partitions.size() > 1) {
                        // Multiple partitions selected

                        final List<ArmingStateEnum> armingStates = getArmingStatesForSelectedPartitions();

                        // For several partitions, only the all-disarmed test applies. The panel
                        // type 5 restriction is not checked on this path.
                        result = allStatesAreTargetState(armingStates, ArmingStateEnum.DISARM);
                    }
                }
            }
        }

        return result;
    }

    /**
     * From DISARM on panel type 5, only ARM_AWAY is allowed. On other panels, ARM_STAY and
     * ARM_AWAY are allowed and DISARM is not. From ARM_STAY or ARM_AWAY, only DISARM is allowed.
     * Every other state, such as UNKNOWN or ARM_NIGHT, allows nothing.
     */
    private boolean desiredArmingStateIsValidForSinglePartition(ArmingStateEnum desiredState, ArmingStateEnum currentState) {
        boolean result = true;

        if (currentState == ArmingStateEnum.DISARM) {
            // Panel type 5 can only be armed away from disarmed
            if (mPanelType == 5) {
                result = desiredState == ArmingStateEnum.ARM_AWAY;
            } else {
                result = desiredState != ArmingStateEnum.DISARM;
            }
        } else if (currentState != ArmingStateEnum.ARM_STAY && currentState != ArmingStateEnum.ARM_AWAY) {
            // No command is valid for any other state
            result = false;
        } else {
            // An armed partition can only be disarmed
            result = desiredState == ArmingStateEnum.DISARM;
        }

        return result;
    }

    /**
     * In single mode, returns the single partition whatever id is passed. In multi mode, returns
     * null when no row has that id.
     */
    private ArmingStateItem getPartitionById(int id) {

        ArmingStateItem result = null;

        if (!mSinglePartitionMode) {

            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.getArmingState().getId() == id) {
                    result = item.getArmingState();
                    break;
                }
            }

        } else {
            result = mSingleArmingStateItem;
        }

        return result;
    }

    /**
     * In single mode, the one partition always counts as selected. In multi mode, only checked
     * rows count, in row order.
     */
    private ArrayList<Integer> getSelectedPartitionIds() {
        final ArrayList<Integer> partitions = new ArrayList<>();

        if (mSinglePartitionMode) {
            partitions.add(mSingleArmingStateItem.getId());
        } else {
            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.isChecked()) {
                    partitions.add(item.getArmingState().getId());
                }
            }
        }

        return partitions;
    }

    /**
     * Same selection rule as getSelectedPartitionIds, but returns the items for the dialog's
     * option lookups.
     */
    private List<ArmingStateItem> getSelectedPartitions() {
        final List<ArmingStateItem> partitions = new ArrayList<>();

        if (mSinglePartitionMode) {
            partitions.add(mSingleArmingStateItem);
        } else {
            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.isChecked()) {
                    partitions.add(item.getArmingState());
                }
            }
        }

        return partitions;
    }

    /**
     * Uses the polling manager's desired state for any partition still being polled. Validation
     * therefore treats a pending command as if it had already taken effect.
     */
    private List<ArmingStateEnum> getArmingStatesForSelectedPartitions() {
        final List<ArmingStateEnum> armingStates = new ArrayList<>();

        if (mSinglePartitionMode) {
            final ArmingStateItem partition = mSingleArmingStateItem;
            ArmingStateEnum armingState = partition.getArmingState();

            if (isPollingForId(partition.getId())) {
                armingState = getApplicationInstance().getUberPollingManager().getDesiredPartitionState(partition.getId());
            }

            armingStates.add(armingState);
        } else {

            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.isChecked()) {
                    ArmingStateEnum armingState = item.getArmingState().getArmingState();

                    if (isPollingForId(item.getArmingState().getId())) {
                        armingState = getApplicationInstance().getUberPollingManager().getDesiredPartitionState(item.getArmingState().getId());
                    }

                    armingStates.add(armingState);
                }
            }
        }

        return armingStates;
    }

    /**
     * Returns true for an empty list. The only caller passes at least two states.
     */
    private boolean allStatesAreTargetState(List<ArmingStateEnum> states, ArmingStateEnum targetState) {
        boolean result = true;

        for (int i = 0; i < states.size(); i++) {
            if (states.get(i) != targetState) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * The dialog shows the options valid on all selected partitions and the invalid options from
     * any of them. With nothing selected, a dismiss-only dialog asks the user to select a
     * partition.
     */
    private void showArmingConfirmationDialog(ArmingStateEnum desiredState) {
        final List<ArmingStateItem> partitions = getSelectedPartitions();

        if (partitions.size() > 0) {
            showFragmentDialog(createArmingConfirmationDialog(desiredState,
                    getDialogConfirmationMessageResourceId(desiredState),
                    getValidArmingOptionsForPartitions(desiredState, partitions),
                    getInvalidArmingOptionsForPartitions(desiredState, partitions)));
        } else {
            showFragmentDialog(createNoPartitionsDialog(R.string.arming_mp_you_must_select_a_partition));
        }
    }

    /**
     * Intersects the valid options across partitions that report any. For example, {A, B} and {B,
     * C} merge to {B}. Partitions returning null are skipped rather than emptying the result. If
     * none report options, an empty set is returned.
     */
    public static Set<ArmingOptionEnum> getValidArmingOptionsForPartitions(ArmingStateEnum desiredArmingState, List<ArmingStateItem> partitions) {
        Set<ArmingOptionEnum> mergedValidArmingOptions = null;

        for (ArmingStateItem partition : partitions) {
            ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions = partition.getArmingStateWithValidOptions(desiredArmingState);

            if (armingStateWithValidArmingOptions != null) {
                if (mergedValidArmingOptions == null) {
                    mergedValidArmingOptions = new HashSet<>();
                    mergedValidArmingOptions.addAll(armingStateWithValidArmingOptions.getArmingOptions());
                } else {
                    // Intersection of valid options
                    mergedValidArmingOptions.retainAll(armingStateWithValidArmingOptions.getArmingOptions());
                }
            }
        }

        return mergedValidArmingOptions != null ? mergedValidArmingOptions : new HashSet<ArmingOptionEnum>();
    }

    /**
     * Takes the union of invalid options across all partitions. Duplicates collapse because a set
     * is used, and null entries are skipped.
     */
    public static Set<InvalidArmingOption> getInvalidArmingOptionsForPartitions(ArmingStateEnum desiredArmingState, List<ArmingStateItem> partitions) {
        Set<InvalidArmingOption> mergedInvalidArmingOptions = new HashSet<>();

        for (ArmingStateItem partition : partitions) {
            ArmingStateWithInvalidArmingOptions armingStateWithInvalidArmingOptions = partition.getArmingStateWithInvalidOptions(desiredArmingState);

            if (armingStateWithInvalidArmingOptions != null) {
                // Union of invalid options
                mergedInvalidArmingOptions.addAll(armingStateWithInvalidArmingOptions.getInvalidOptions());
            }
        }

        return mergedInvalidArmingOptions;
    }

    /**
     * ARM_NIGHT shares the arm stay message. Any state other than these four throws
     * IllegalArgumentException. It is called with the state after options are applied.
     */
    private int getCommandSentMessageResourceId(ArmingStateEnum desiredState) {
        int messageResourceId;
        switch (desiredState) {
            case DISARM:
                messageResourceId = R.string.arming_dialog_command_sent_disarm;
                break;
            case ARM_STAY:
            case ARM_NIGHT:
                messageResourceId = R.string.arming_dialog_command_sent_arm_stay;
                break;
            case ARM_AWAY:
                messageResourceId = R.string.arming_dialog_command_sent_arm_away;
                break;
            default:
                throw new IllegalArgumentException("Unexpected armingCommandType=" + desiredState.getValue());
        }
        return messageResourceId;
    }

    /**
     * Uses the same mapping and the same exception as getCommandSentMessageResourceId, but picks
     * the confirmation wording.
     */
    private int getDialogConfirmationMessageResourceId(ArmingStateEnum desiredState) {
        int messageResourceId;
        switch (desiredState) {
            case DISARM:
                messageResourceId = R.string.arming_dialog_confirmation_message_disarm;
                break;
            case ARM_STAY:
            case ARM_NIGHT:
                messageResourceId = R.string.arming_dialog_confirmation_message_arm_stay;
                break;
            case ARM_AWAY:
                messageResourceId = R.string.arming_dialog_confirmation_message_arm_away;
                break;
            default:
                throw new IllegalArgumentException("Unexpected armingCommandType=" + desiredState.getValue());
        }
        return messageResourceId;
    }

    private AlarmDialogFragmentNew createNoPartitionsDialog(int message) {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 2)
                .message(message)
                .positiveButton(R.string.generic_dialog_dismiss);

        return builder.build();
    }

    /**
     * The desired state travels as its int value under "EXTRA_DESIRED_STATE". Request code 1 is
     * the code onDialogFinished matches on when the dialog returns.
     */
    private AlarmDialogFragmentNew createArmingConfirmationDialog(ArmingStateEnum desiredState, int commandMessageResourceId, Set<ArmingOptionEnum> validOptions, Set<InvalidArmingOption> invalidOptions) {
        final Bundle extraArgs = new Bundle();
        extraArgs.putInt("EXTRA_DESIRED_STATE", desiredState.getValue());

        return ArmingConfirmationDialog.newInstance(getListenerTag(), 1, commandMessageResourceId, validOptions, invalidOptions, extraArgs);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    // Only request code 1 with result code 1 sends anything. A missing state falls
                    // back to 0 before fromInt converts it.
                    final ArmingStateEnum desiredState = ArmingStateEnum.fromInt(data.getBundleExtra("extra_args").getInt("EXTRA_DESIRED_STATE", 0));

                    final int[] selectedIndexes = data.getBundleExtra("extra_args").getIntArray("selected_multi_choice_items");
                    final Set<ArmingOptionEnum> selectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(selectedIndexes);

                    // The target partitions are read again from the current selection when the
                    // dialog closes, not from when it opened.
                    sendArmingCommand(desiredState, selectedArmingOptions, getSelectedPartitionIds());
                }
                break;
        }
    }

    private void sendArmingCommand(ArmingStateEnum desiredState, Set<ArmingOptionEnum> selectedArmingOptions, ArrayList<Integer> partitionIds) {
        final SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(
                getSelectedCustomerId(),
                partitionIds,
                desiredState,
                selectedArmingOptions,
                true);

        // The selected options can turn the requested state into another one. That adjusted state
        // drives the listener, the toast and the analytics event, while the request itself carries
        // the original state and the options.
        final ArmingStateEnum desiredStateForStateAndOptions = ArmingUtils.getDesiredStateForStateAndOptions(desiredState, selectedArmingOptions);

        // The same label is passed to the request listener and to the analytics call, so both
        // record this screen as the source.
        final String flurryParam = "Feature Screen";
        request.setListener(new SendArmingCommandForPartitionsRequestListener(request, getApplicationInstance(), partitionIds, desiredStateForStateAndOptions, flurryParam));

        queueRequest(request);
        // The toast is shown as soon as the request is queued, before any reply, and the progress
        // indicator is turned off.
        showToastFromBackground(getCommandSentMessageResourceId(desiredStateForStateAndOptions));
        showProgressIndicator(false);
        ArmingUtils.flurrySendArmingCommand(desiredStateForStateAndOptions, selectedArmingOptions, flurryParam);
    }

    /**
     * Runs after every data display, but clears the arguments the first time arguments exist. A
     * shortcut therefore acts at most once, even if it fails validation or carries no details.
     */
    private void performShortcutAction() {
        final Bundle extraArgs = this.getArguments();
        if (extraArgs != null) {
            final SecurityShortcutDetails shortcutDetails = extraArgs.getParcelable("SHORTCUT_DETAILS");
            if (shortcutDetails != null) {
                final ArmingStateEnum command = ArmingStateEnum.fromInt(shortcutDetails.getCommandType());

                if (validateShortcutAction(shortcutDetails, command)) {
                    final ArrayList<Integer> partitions = new ArrayList<>();
                    partitions.add(shortcutDetails.getPartitionId());

                    sendArmingCommand(command, shortcutDetails.getSelectedArmingOptions(), partitions);
                }
            }

            // Done, clear them
            extraArgs.clear();
        }
    }

    /**
     * In multi mode, the partition is looked up among the rows. In single mode, the single item is
     * used when its id matches, and otherwise the rows are searched. An unknown partition or
     * missing remote-arming permission removes the shortcut and alerts the user. Disarm is always
     * accepted. Arming follows the single-partition rule, using the reported state rather than any
     * polled desired state.
     */
    private boolean validateShortcutAction(final SecurityShortcutDetails shortcutDetails, ArmingStateEnum command) {
        boolean result = false;

        ArmingStateItem armingStateItem = null;
        if (!mSinglePartitionMode || mSingleArmingStateItem.getId() != shortcutDetails.getPartitionId()) {
            for (ArmingStateViewItem item : mArmingStateViewItems) {
                if (item.getArmingState().getId() == shortcutDetails.getPartitionId()) {
                    armingStateItem = item.getArmingState();
                    break;
                }
            }
        } else {
            armingStateItem = mSingleArmingStateItem;
        }

        if (armingStateItem == null || !hasWritePermission(PermissionEnum.REMOTE_ARMING)) {
            // Alert user
            getAlarmActivity().removeInvalidShortcutAndShowDialog(shortcutDetails);
        } else if (command == ArmingStateEnum.DISARM || desiredArmingStateIsValidForSinglePartition(command, armingStateItem.getArmingState())) {
            result = true;
        } else {
            // Alert user
            showToastFromBackground(R.string.shortcuts_arm_invalid_message);
        }

        return result;
    }

    private void setSensorStatuses(GetSecuritySystemListResponse response) {
        // On an empty list the heading is hidden and existing rows are removed; a later non-empty
        // response shows the heading again.
        if (response.getActiveSensors().size() != 0) {
            // Show the sensors
            mSensorHeadingText.setVisibility(View.VISIBLE);
            mSensorSeparator.setVisibility(View.VISIBLE);
            // Existing rows are dropped, and one new row is built for each active sensor on every
            // response.
            mSensorStatusLayout.removeAllViews();
            for (ActiveSensor sensorItem : response.getActiveSensors()) {
                SensorStatusViewItem item = new SensorStatusViewItem(getContext());
                item.setUp(sensorItem);
                mSensorStatusLayout.addView(item);
            }
        } else {
            // Otherwise don't even show the "Sensor Status" text.
            mSensorStatusLayout.removeAllViews();
            mSensorHeadingText.setVisibility(View.GONE);
            mSensorSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one partition row in multi mode. The selection lives in mmChecked, and each redraw
     * copies it back onto the checkbox, so setChecked and the click handler keep the two in step.
     */
    private class ArmingStateViewItem {
        private View mmRow;
        private TextView mmPartitionName;
        private TextView mmPartitionArmingState;
        private ImageView mmPartitionArmingStateGlyph;
        private CheckBox mmPartitionCheckBox;
        private boolean mmChecked;
        private ArmingStateItem mmArmingState;

        public ArmingStateViewItem(boolean checked, ArmingStateItem armingState) {
            mmChecked = checked;
            mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.device_checkbox_row, mArmingStatesLayout, false);
            mmPartitionCheckBox = (CheckBox) mmRow.findViewById(R.id.check_box);
            mmPartitionName = (TextView) mmRow.findViewById(R.id.device_name);
            mmPartitionArmingState = (TextView) mmRow.findViewById(R.id.device_status_text);
            mmPartitionArmingStateGlyph = (ImageView) mmRow.findViewById(R.id.device_status_icon);

            ProgressPulseAnimation anim = new ProgressPulseAnimation(mmPartitionArmingStateGlyph, mmPartitionArmingState);
            // The pulse animation is registered under the partition id at construction. It starts
            // right away if that partition is already being polled.
            registerAnimation(armingState.getId(), anim);

            if (isPollingForId(armingState.getId())) {
                anim.start();
            }

            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is toggled first and its new value copied into mmChecked, so
                    // updateArmingButtons sees the new selection.
                    mmPartitionCheckBox.toggle();

                    mmChecked = mmPartitionCheckBox.isChecked();

                    updateArmingButtons();
                }
            });

            refreshView(armingState);
        }

        /**
         * Redraws with the stored item, for example after polling starts and the desired state
         * should show.
         */
        public void refreshView() {
            refreshView(mmArmingState);
        }

        public void refreshView(ArmingStateItem item) {
            mmArmingState = item;
            ArmingStateEnum armingState = mmArmingState.getArmingState();

            // A polled partition shows its desired state. Otherwise its pulse animation is
            // stopped, so a finished command stops pulsing on the next redraw.
            if (isPollingForId(mmArmingState.getId())) {
                armingState = getApplicationInstance().getUberPollingManager().getDesiredPartitionState(mmArmingState.getId());
            } else {
                stopAnimation(mmArmingState.getId());
            }

            mmPartitionName.setText(mmArmingState.getPartitionName());

            final ResTuple resTuple = mArmingStateItemResources.getResTuple(armingState.getValue());

            mmPartitionArmingState.setText(resTuple.str);
            mmPartitionArmingState.setTextColor(resTuple.color);

            // Rows use the small icon from the resource tuple, while the single-partition view
            // uses iconHd.
            mmPartitionArmingStateGlyph.setImageResource(resTuple.icon);

            setGlyphTintColor(mmPartitionArmingStateGlyph, resTuple.color);

            mmPartitionCheckBox.setChecked(mmChecked);
        }

        public boolean isChecked() {
            return mmChecked;
        }

        public ArmingStateItem getArmingState() {
            return mmArmingState;
        }

        public View getRow() {
            return mmRow;
        }

        /**
         * Updates both the flag and the checkbox, without redrawing the state text or icon.
         */
        public void setChecked(boolean value) {
            mmChecked = value;
            mmPartitionCheckBox.setChecked(value);
        }
    }
}
