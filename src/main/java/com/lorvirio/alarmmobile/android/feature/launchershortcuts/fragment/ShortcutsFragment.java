/*
 * Lets the user choose, order and configure launcher shortcuts built from the features of each
 * system in the session, then publishes them through ShortcutManager. onStart either loads the
 * lists or routes to a passcode login. Dashboard data for one customer ID, cached or requested,
 * becomes that system's available shortcuts in createAvailableShortcutsList, which also refreshes
 * published shortcuts and drops saved ones whose device is gone. Two ShortcutsDraggableAdapter
 * instances show the active list and the selected system's available list, and every change to the
 * lists, to edit mode or to the system picker ends in refreshActiveShortcutsList and
 * refreshAvailableShortcutsList. Edit mode snapshots both lists so cancel can restore them; Done
 * saves to preferences and sets the dynamic shortcuts.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LightShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ThermostatShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.request.GetDashboardForShortcutsRequest;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.webservice.response.GetDashboardForShortcutsResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.view.ArmingConfirmationDialog;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.PasscodeLoginFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps the editing state in fields shared by lifecycle callbacks, click listeners and dialog
 * results. mActiveShortcutsList and mAvailableShortcutsMap are the model. Before most changes the
 * code reads the adapters' items back into these fields, because dragging reorders items inside
 * the adapters.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutsFragment extends AlarmFragment
{
    /**
     * Available shortcuts keyed by customer ID. A missing key means that system's dashboard has
     * not been loaded, which is what triggers a request when the system is picked and what lets
     * addRemoveShortcut skip returning an item to an unloaded system.
     */
    private HashMap<Integer, ArrayList<ShortcutDetails>> mAvailableShortcutsMap;
    /**
     * Next position given to a newly built shortcut. It starts at 1 and only increments, across
     * every system, so positions assigned by this fragment never repeat. Positions serve as
     * adapter IDs through getIdList and decide where a removed shortcut is reinserted in its
     * available list. The value is saved across configuration changes.
     */
    private int mPositionCounter;
    // Set containing each customerId an alarm account has
    private Set<Integer> mCustomerIds;
    // Adapter for the shortcuts available for currently selected system
    private ShortcutsDraggableAdapter mAvailableShortcutsAdapter;
    // ArrayList containing the current active shortcuts for all systems
    private ArrayList<ShortcutDetails> mActiveShortcutsList;
    // Variables used when reverting from edit mode if cancel button is pressed
    private ArrayList<ShortcutDetails> mPrevActiveShortcutsList;
    /**
     * Per-system copies taken when edit mode starts. The lists are new, but the ShortcutDetails
     * objects inside them are shared with the live map.
     */
    private HashMap<Integer, ArrayList<ShortcutDetails>> mPrevAvailableShortcutsMap;
    // The customerId for the currently selected system
    private int mSelectedCustomerId;
    // Adapters for the active shortcuts recycler view
    private ShortcutsDraggableAdapter mActiveShortcutsAdapter;
    // RecyclerViews which hold the active and available shortcuts for currently
    // selected system
    private AlarmRecyclerView mActiveShortcutsRecyclerView;
    /**
     * Shows the selected system's entry of mAvailableShortcutsMap. It is cleared in onDestroyView,
     * and setSystem only touches its adapter when that adapter exists.
     */
    private AlarmRecyclerView mAvailableShortcutsRecyclerView;
    // Header for list of available shortcuts with system name appended
    private AlarmTextView mAvailableShortcutsHeader;
    // Header for list of available shortcuts with system name appended
    private LinearLayout mAvailableShortcutsHeaderLayout;
    // List of systems that user has access to, displayed when multiple systems
    // exist
    private LinearLayout mSystemList;
    /**
     * Scroll container that the slide animation expands and collapses to reveal the system rows.
     */
    private ScrollView mSystemListLayout;
    // The system shortcut indicator to expand system list on click when multiple
    // systems exist
    private ImageView mShortcutSystemGlyph;
    /**
     * Created only when the session has more than one customer ID and stays null otherwise, so
     * every use of it sits inside that branch or its listeners.
     */
    private SlideUpDownAnimationHelper mSystemSlideAnim;
    /**
     * Tracks whether the system picker is open. While it is true, both adapters hide their
     * add/remove buttons and dragging is off. It is saved so the picker reopens after a rotation.
     */
    private boolean mIsSystemListExpanded;
    // Arraylist to store systemrow views for the system select list.
    private ArrayList<View> mSystemListRows;
    /**
     * True from pressing Edit until a cancel with no changes or a confirmed discard. It controls
     * the row buttons and drag handles, and initOptionsMenu re-enters edit mode from it after a
     * configuration change.
     */
    private boolean mIsInEditMode;
    private MenuItem mEditButton;
    /**
     * Done action; its click saves the active list and closes the fragment.
     */
    private MenuItem mDoneButton;
    /**
     * Toolbar cancel button. handleBackButton also clicks it while editing, so back and cancel
     * share the change check.
     */
    private View mCancelButton;
    // ProgressBar to prevent user actions while data is loading
    private ProgressBar mAvailableShortcutsProgressBar;
    // Cleared in onStart when relogin from session timeout is unsuccessful
    private boolean mShouldLaunchLogin;
    /**
     * Read once in onCreateView. A non-empty seamless login token lets onStart load the lists
     * directly; without one the user is sent to the passcode login.
     */
    private boolean mHasSeamlessLoginToken;
    /**
     * Stays null below N_MR1, so every publish or update call checks it first.
     */
    private ShortcutManager mShortcutManager;
    /**
     * Branding color used for the picker glyph, the selected system row, the system name in the
     * header and the options icon.
     */
    private int mBrandingColor;

    /**
     * Binds the views and restores or initialises state. It also builds the system picker when the
     * session holds more than one customer ID. No data is loaded here; onStart does that through
     * initShortcutLists, so restored lists are only drawn once the fragment starts.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.shortcuts_fragment, container, false);

        // Buttons and Data
        mActiveShortcutsRecyclerView = v.findViewById(R.id.recycler_view_active_shortcuts);
        mAvailableShortcutsRecyclerView = v.findViewById(R.id.recycler_view_available_shortcuts);
        mAvailableShortcutsHeader = v.findViewById(R.id.available_shortcuts_header);
        mAvailableShortcutsHeaderLayout = v.findViewById(R.id.available_shortcuts_header_layout);
        mShortcutSystemGlyph = v.findViewById(R.id.shortcut_system_glyph);
        mSystemListLayout = v.findViewById(R.id.system_list_layout);
        mSystemList = v.findViewById(R.id.system_list);
        mAvailableShortcutsProgressBar = v.findViewById(R.id.available_shortcuts_progress_bar);

        // Every customer ID in the session. Its size decides whether the picker exists, and saved
        // shortcuts are read and written for the whole set.
        mCustomerIds = getApplicationInstance().getCustomerPermissionsPreferencesAdapter()
                .getAllCustomerIdsForCurrentSession();
        mHasSeamlessLoginToken = !StringUtils
                .isNullOrEmpty(getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken());
        // Without a token, the first onStart opens the login screen. onStart clears this flag
        // after a failed result so that the fragment closes instead of reopening login.
        mShouldLaunchLogin = !mHasSeamlessLoginToken;

        mBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();
        mShortcutSystemGlyph.setColorFilter(mBrandingColor);

        // The class-level TargetApi only affects lint, so this runtime check is what keeps
        // ShortcutManager from being requested on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            mShortcutManager = getContext().getSystemService(ShortcutManager.class);

        // Restoring both lists from the bundle lets initShortcutLists find them non-null and only
        // redraw instead of reloading.
        if (savedInstanceState != null)
        {
            mActiveShortcutsList = (ArrayList<ShortcutDetails>) savedInstanceState.getSerializable("ACTIVE_SHORTCUTS_LIST");
            mAvailableShortcutsMap = (HashMap<Integer, ArrayList<ShortcutDetails>>) savedInstanceState.getSerializable("AVAILABLE_SHORTCUTS_MAP");
            mPrevActiveShortcutsList = (ArrayList<ShortcutDetails>) savedInstanceState.getSerializable("PREV_ACTIVE_SHORTCUTS_LIST");
            mPrevAvailableShortcutsMap = (HashMap<Integer, ArrayList<ShortcutDetails>>) savedInstanceState.getSerializable("PREV_AVAILABLE_SHORTCUTS_MAP");
            mPositionCounter = savedInstanceState.getInt("POSITION_COUNTER");
            mIsSystemListExpanded = savedInstanceState.getBoolean("IS_SYSTEM_LIST_EXPANDED");
            mIsInEditMode = savedInstanceState.getBoolean("IS_EDIT_MODE");
            // No adapter exists yet here, so setSystem only records the ID, shows the progress bar
            // and sets the header text.
            setSystem(savedInstanceState.getInt("SELECTED_CUSTOMER_ID"));
        }
        else
        {
            mPositionCounter = 1;
            mIsSystemListExpanded = false;
            mIsInEditMode = false;
            // Starts on the session's selected customer with edit mode off and the picker closed;
            // positions begin at 1.
            setSystem(getSelectedCustomerId());
        }

        // Show system list buttons if user has multiple systems to choose from
        if (mCustomerIds.size() > 1)
        {
            // The helper slides mSystemListLayout and is given the glyph and the header layout as
            // companion views.
            mSystemSlideAnim = new SlideUpDownAnimationHelper(mSystemListLayout, new View[]
                    { mShortcutSystemGlyph, mAvailableShortcutsHeaderLayout }, mShortcutSystemGlyph);
            // Add fading background effect to glyph button
            setButtonFade(mShortcutSystemGlyph);
            // if user's survives an orientation change while dropped down system list,
            // keep them on it
            if (mIsSystemListExpanded)
                mSystemSlideAnim.performAnimation(0);

            // Shared by the header and the glyph. The new flag is the inverse of the animation
            // state before animating, so it already reflects where the list is going. Both lists
            // are then rebound so their buttons and drag handles follow the picker state.
            View.OnClickListener systemListListener = new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mIsSystemListExpanded = !mSystemSlideAnim.isExpanded();
                    mSystemSlideAnim.performAnimation();
                    refreshActiveShortcutsList();
                    refreshAvailableShortcutsList();
                }
            };
            mAvailableShortcutsHeaderLayout.setOnClickListener(systemListListener);
            mShortcutSystemGlyph.setOnClickListener(systemListListener);

            mSystemListRows = new ArrayList<>();

            // Builds one row per customer ID, titled with its unit description. The selected
            // system's row gets the branding color and every other row gets the normal menu
            // colors.
            for (final int customerId : mCustomerIds)
            {
                String systemName = getApplicationInstance().getCustomerPermissionsPreferencesAdapter()
                        .getCustomerSessionInfoForCustomerId(customerId).getUnitDescription();

                View row = inflater.inflate(R.layout.sliding_menu_item, mSystemList, false);

                ImageView glyph = row.findViewById(R.id.sliding_menu_item_glyph);
                TextView title = row.findViewById(R.id.sliding_menu_item_title);
                glyph.setImageResource(R.drawable.icn_feature_home);
                glyph.setVisibility(View.VISIBLE);
                title.setText(systemName);

                if (customerId == mSelectedCustomerId)
                {
                    // set text and colors of selected system row
                    title.setTextColor(mBrandingColor);
                    setGlyphTintColor(glyph, mBrandingColor);
                }
                else
                {
                    setUnselectedSystemRowColor(row);
                }

                // Create system list item click events
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // setSystem empties the available adapter and shows the progress bar
                        // before any data is available for the new system.
                        setSystem(customerId);

                        if (mSystemSlideAnim.isExpanded())
                        {
                            mSystemSlideAnim.performAnimation();
                            mIsSystemListExpanded = false;
                        }

                        // Set Unselected menu rows to the menu text and icon colors
                        for (View row : mSystemListRows)
                            setUnselectedSystemRowColor(row);

                        // Set color of new selected item to branding color
                        TextView title = v.findViewById(R.id.sliding_menu_item_title);
                        title.setTextColor(mBrandingColor);
                        ImageView glyph = v.findViewById(R.id.sliding_menu_item_glyph);
                        setGlyphTintColor(glyph, mBrandingColor);

                        // request dashboard data for the selected system
                        if (!mAvailableShortcutsMap.containsKey(mSelectedCustomerId))
                        {
                            // For an unloaded system, the request goes to the head of the queue.
                            // Its response returns through doHandleUpdate to
                            // createAvailableShortcutsList, which files the data under
                            // mSelectedCustomerId, so setSystem above must already have set the
                            // selection.
                            GetDashboardForShortcutsRequest request =
                                    new GetDashboardForShortcutsRequest(mSelectedCustomerId);
                            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                            getApplicationInstance().getRequestProcessor().queueRequestAsFirst(request);
                        }
                        // If user presses a system that has already been loaded, just populate the data,
                        // no need to make additional request
                        else
                        {
                            // For an already loaded system, the active list is first read back
                            // from the adapter so any drag reordering survives the redraw.
                            mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                            onFinishedLoadingData();
                        }
                    }
                });
                mSystemList.addView(row);
                mSystemListRows.add(row);
            }

        }
        else
            mShortcutSystemGlyph.setVisibility(View.GONE);

        return v;
    }

    /**
     * Saves the adapters' current items rather than the fields, because drags and removals live in
     * the adapters. The available items are first written back into the map under the selected
     * customer ID. When an adapter is null its key is left out; onCreateView then reads null and
     * initShortcutLists reloads.
     */
    @Override
    public void onSaveInstanceState (Bundle outState)
    {

        if (mActiveShortcutsAdapter != null)
            outState.putSerializable("ACTIVE_SHORTCUTS_LIST", mActiveShortcutsAdapter.getAdapterItems());
        if (mAvailableShortcutsAdapter != null)
        {
            mAvailableShortcutsMap.put(mSelectedCustomerId, mAvailableShortcutsAdapter.getAdapterItems());
            outState.putSerializable("AVAILABLE_SHORTCUTS_MAP", mAvailableShortcutsMap);
        }
        outState.putSerializable("PREV_ACTIVE_SHORTCUTS_LIST", mPrevActiveShortcutsList);
        outState.putSerializable("PREV_AVAILABLE_SHORTCUTS_MAP", mPrevAvailableShortcutsMap);
        outState.putInt("POSITION_COUNTER", mPositionCounter);
        outState.putInt("SELECTED_CUSTOMER_ID", mSelectedCustomerId);
        outState.putBoolean("IS_SYSTEM_LIST_EXPANDED", mIsSystemListExpanded);
        outState.putBoolean("IS_EDIT_MODE", mIsInEditMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads any pending fragment result, then chooses between loading, opening login, or closing.
     * Example: with no token, the first start has mShouldLaunchLogin true and
     * PasscodeLoginFragment opens; a later result of request type 3 without EXTRA_SUCCESS sets the
     * flag false and the fragment finishes. Results are cleared so each is handled once.
     */
    @Override
    public void onStart ()
    {
        super.onStart();
        Bundle results = getFragmentResults();
        if (results != null)
        {
            switch (results.getInt("EXTRA_REQUEST_TYPE", -1))
            {
                case 3:
                    if (!results.getBoolean("EXTRA_SUCCESS", false))
                        mShouldLaunchLogin = false;
                    break;
                default:
                    break;
            }

            clearFragmentResults();
        }

        // initShortcutLists runs on every start, but it only fetches data when the lists are not
        // already held.
        if (mHasSeamlessLoginToken)
            initShortcutLists();
        else if (mShouldLaunchLogin)
            startNewFragment(PasscodeLoginFragment.newInstance(1), true);
        else
            finishFragment();
    }

    /**
     * Forwards the pause to each recycler view that still exists.
     */
    @Override
    public void onPause ()
    {
        if (mActiveShortcutsRecyclerView != null)
            mActiveShortcutsRecyclerView.onPause();
        if (mAvailableShortcutsRecyclerView != null)
            mAvailableShortcutsRecyclerView.onPause();
        super.onPause();
    }

    /**
     * Releases both recycler views and drops the adapters. The refresh methods build a new adapter
     * whenever the field is null, so a recreated view gets adapters bound to its own recycler
     * views.
     */
    @Override
    public void onDestroyView ()
    {
        if (mActiveShortcutsRecyclerView != null)
        {
            mActiveShortcutsRecyclerView.onDestroyView();
            mActiveShortcutsRecyclerView = null;
        }

        if (mAvailableShortcutsRecyclerView != null)
        {
            mAvailableShortcutsRecyclerView.onDestroyView();
            mAvailableShortcutsRecyclerView = null;
        }

        if (mActiveShortcutsAdapter != null)
            mActiveShortcutsAdapter = null;

        if (mAvailableShortcutsAdapter != null)
            mAvailableShortcutsAdapter = null;
        super.onDestroyView();
    }

    @Override
    public boolean showBackArrow ()
    {
        return true;
    }

    @Override
    public boolean showHistory ()
    {
        return false;
    }

    @Override
    public boolean locksToPortrait ()
    {
        return true;
    }

    /**
     * Creates the Edit and Done actions and wires the toolbar cancel button. Done starts hidden
     * and Edit shown; toggleEditMode swaps them.
     */
    @Override
    public void initOptionsMenu (Menu menu, MenuInflater inflater)
    {

        mEditButton =
                initializeMenuGlyphButton(menu, 1, R.string.shortcuts_edit, R.string.shortcuts_edit, R.drawable.icn_edit,
                        new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                // Snapshot for cancel. Each list is copied, but the items are
                                // shared, which is why toggleEditMode(false) resets their active
                                // flags after restoring.
                                mPrevActiveShortcutsList = new ArrayList<>(mActiveShortcutsList);
                                mPrevAvailableShortcutsMap = new HashMap<>();
                                for (int customerId : mAvailableShortcutsMap.keySet())
                                    mPrevAvailableShortcutsMap.put(customerId, new ArrayList<>(mAvailableShortcutsMap.get(customerId)));

                                toggleEditMode(true);
                            }
                        });
        mDoneButton = addStringMenuItem(menu, 2, R.string.shortcuts_done);
        mDoneButton.getActionView().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Saves the adapter's order for every customer ID in the session, then publishes
                // the same list, so each shortcut's list index becomes its launcher rank.
                mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                getApplicationInstance().getShortcutPreferencesAdapter().saveShortcuts(mCustomerIds, mActiveShortcutsList);
                if (mShortcutManager != null)
                    mShortcutManager.setDynamicShortcuts(createShortcutInfoList(mActiveShortcutsList));
                finishFragment();
            }
        });

        mCancelButton = getToolBarCancelButton();
        mCancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // IDs are compared index by index, so a reorder alone counts as a change. Example:
                // [A, B] before and [B, A] now differ at index 0 and show the discard dialog.
                // Equal sizes with all IDs equal leave edit mode at once.
                mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                // check if content has changed
                if (mPrevActiveShortcutsList.size() == mActiveShortcutsList.size())
                {
                    // only need to check active shortcuts because a change to an available shortcut will trigger
                    // a change in the active shortcuts list
                    for (int i = 0; i < mPrevActiveShortcutsList.size(); i++)
                    {
                        if (!mPrevActiveShortcutsList.get(i).getId().equals(mActiveShortcutsList.get(i).getId()))
                        {
                            showFragmentDialog(createDiscardChangesDialog());
                            return;
                        }
                    }
                    toggleEditMode(false);
                }
                else
                {
                    showFragmentDialog(createDiscardChangesDialog());
                }
            }
        });

        // show the correct menu items
        mDoneButton.setVisible(false);
        mEditButton.setVisible(true);

        // Forces launching edit mode if configuration change occurs during edit mode
        if (mIsInEditMode)
            toggleEditMode(true);
    }

    /**
     * No permission gate applies to the whole fragment; each shortcut type checks its own
     * permission per customer in the add methods.
     */
    @Override
    public PermissionsChecker getPermissionsChecker ()
    {
        return new NoPermissionsChecker();
    }

    /**
     * While editing, back runs the same check as cancel and is consumed; otherwise back is left to
     * default handling.
     */
    @Override
    public boolean handleBackButton ()
    {
        if (mIsInEditMode)
        {
            mCancelButton.performClick();
            return true;
        }

        return false;
    }

    @Override
    public boolean hasTitle ()
    {
        return true;
    }

    @Override
    public int getTitleResource ()
    {
        return R.string.shortcuts_config_title;
    }

    @Override
    public int getMenuTitleResource ()
    {
        return R.string.menu_app_settings;
    }

    /**
     * Only responses to GetDashboardForShortcutsRequest reach doHandleUpdate.
     */
    @Override
    public boolean isUpdateRelevant (String requestClass)
    {
        return GetDashboardForShortcutsRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * The response is handled as a GetDashboardResponse and filed under whichever system is
     * selected when it arrives.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate (T response, Bundle extraData)
    {
        if (response instanceof GetDashboardForShortcutsResponse)
            createAvailableShortcutsList((GetDashboardResponse) response);
    }

    /**
     * Loads the saved active shortcuts for all session customer IDs and starts an empty map. The
     * selected system's available list is then filled from a cached GetDashboardResponse if one
     * exists, otherwise from a queued request. When both lists are already held, state survived a
     * configuration change and only the display is rebuilt.
     */
    public void initShortcutLists ()
    {
        // If shortcuts have already been created, just display them
        // (config change occured)
        if (mActiveShortcutsList != null && mAvailableShortcutsMap != null)
            onFinishedLoadingData();
        else
        {
            mActiveShortcutsList = getApplicationInstance().getShortcutPreferencesAdapter().getShortcuts(mCustomerIds);
            mAvailableShortcutsMap = new HashMap<>();

            GetDashboardResponse cachedDashboardResponse = getCachedResponse(GetDashboardResponse.class);
            if (cachedDashboardResponse != null)
                createAvailableShortcutsList(getCachedResponse(GetDashboardResponse.class));
            else
            {
                GetDashboardForShortcutsRequest request = new GetDashboardForShortcutsRequest(mSelectedCustomerId);
                request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequestAsFirst(request);
            }
        }
    }

    /**
     * Prefers the user's card order from a cached GetDashboardCardSettingsResponse and falls back
     * to the order in the dashboard response. This order fixes the sequence, and so the positions,
     * of the available shortcuts.
     */
    private ArrayList<DashboardCardListItem> getDashboardCardOrderList (GetDashboardResponse dashboardResponse)
    {
        ArrayList<DashboardCardListItem> dashboardCards;

        //Grab the dashboard card settings, which will reorder the main cards on the dashboard based on user settings
        GetDashboardCardSettingsResponse dashboardCardSettingsResponse =
                getCachedResponse(GetDashboardCardSettingsResponse.class);

        if (dashboardCardSettingsResponse != null)
            dashboardCards = dashboardCardSettingsResponse.getDashboardCardSettingsList();
        else
            dashboardCards = dashboardResponse.getDashboardCardSettings();
        return dashboardCards;
    }

    /**
     * Rebuilds the selected system's available list from scratch and pushes fresh intents to
     * already published shortcuts. It then reconciles the saved active list against it and draws
     * both lists.
     */
    private void createAvailableShortcutsList (GetDashboardResponse dashboardResponse)
    {
        // The empty entry must exist before addShortcuts runs, because every add method appends
        // through getAvailableShortcutList.
        mAvailableShortcutsMap.put(mSelectedCustomerId, new ArrayList<ShortcutDetails>());
        ArrayList<DashboardCardListItem> dashboardCards = getDashboardCardOrderList(dashboardResponse);

        for (DashboardCardListItem cardListItem : dashboardCards)
            addShortcuts(cardListItem.getCardType(), dashboardResponse);

        ArrayList<ShortcutDetails> availableShortcuts = mAvailableShortcutsMap.get(mSelectedCustomerId);

        // updateShortcuts only changes shortcuts already published under the same IDs, so existing
        // launcher entries get the new intents and no entries are added.
        if (mShortcutManager != null)
            mShortcutManager.updateShortcuts(createShortcutInfoList(availableShortcuts));

        // iterate through saved shortcuts. If corresponding shortcuts match for customerId, update the action intent,
        // remove from availableShortcuts list
        for (int i = 0; i < mActiveShortcutsList.size(); i++)
        {
            // A saved shortcut with a matching available entry takes its fresh intent, and that
            // entry is removed so no item sits in both lists. Reaching the last entry without a
            // match deletes the saved shortcut from preferences and the active list, and i steps
            // back so the next item is not skipped. Example: active [S1, S2], available [S1, V].
            // S1 matches at j=0, leaving [V]; S2 fails at j=0, the last index, and is removed. An
            // empty available list runs no inner loop, so the shortcut is kept.
            ShortcutDetails savedShortcut = mActiveShortcutsList.get(i);
            if (savedShortcut.getCustomerId() == mSelectedCustomerId)
            {
                // when item has been removed we need to check the entire list
                for (int j = 0; j < availableShortcuts.size(); j++)
                {
                    ShortcutDetails shortcut = availableShortcuts.get(j);
                    // when item has been updated update and move to active shortcut list
                    if (savedShortcut.getId().equals(shortcut.getId()))
                    {
                        savedShortcut.setOptions(shortcut.getIntent(getContext()));
                        availableShortcuts.remove(j);
                        break;
                    }
                    // If user has removed this device from their alarm account, we need to remove it from saved shortcuts as well
                    else if (j == availableShortcuts.size() - 1)
                    {
                        getApplicationInstance().getShortcutPreferencesAdapter().removeShortcut(mCustomerIds, savedShortcut.getId());
                        mActiveShortcutsList.remove(i);
                        i--;
                    }
                }

            }
        }

        // All data has been processed. Set up adapter for the draggable recycler views
        onFinishedLoadingData();
    }

    /**
     * Builds one ShortcutInfo per item with its ID, name, launcher icon from getIconResId(true)
     * and intent, ranked by list index: the first item gets rank 0. The two security option extras
     * are removed from each intent before it is stored.
     */
    private ArrayList<ShortcutInfo> createShortcutInfoList (ArrayList<ShortcutDetails> shortcutsList)
    {
        ArrayList<ShortcutInfo> shortcutInfoList = new ArrayList<>();

        for (int i = 0; i < shortcutsList.size(); i++)
        {
            ShortcutDetails shortcutDetails = shortcutsList.get(i);
            Intent intent = shortcutDetails.getIntent(getContext());
            intent.removeExtra("SHORTCUT_SECURITY_VALID_OPTIONS");
            intent.removeExtra("SHORTCUT_SECURITY_INVALID_OPTIONS");
            ShortcutInfo shortcut = new ShortcutInfo.Builder(getContext(), shortcutDetails.getId())
                    .setRank(i)
                    .setShortLabel(shortcutDetails.getName())
                    .setIcon(Icon.createWithResource(getContext(), shortcutDetails.getIconResId(true)))
                    .setIntent(intent)
                    .build();
            shortcutInfoList.add(shortcut);
        }

        return shortcutInfoList;
    }

    /**
     * Switches the selected customer ID and blanks the available list. The progress bar stays
     * visible until onFinishedLoadingData hides it.
     */
    private void setSystem (int customerId)
    {
        mSelectedCustomerId = customerId;

        if (mAvailableShortcutsAdapter != null)
        {
            mAvailableShortcutsAdapter.setAdapterItems(new ArrayList<ShortcutDetails>());
            mAvailableShortcutsAdapter.notifyDataSetChanged();
            mAvailableShortcutsRecyclerView.refreshData();
        }

        mAvailableShortcutsProgressBar.setVisibility(View.VISIBLE);

        setSystemName();
    }

    /**
     * Formats the header with the system name and colors the name with the branding color. The
     * span starts at the first '%' of the unformatted string, so the placeholder must be the first
     * '%' in it; text before it keeps its length after formatting. Example: a placeholder at index
     * 10 and the name Home color characters 10 to 14.
     */
    public void setSystemName ()
    {
        // Set label text & color
        String availableHeaderText = getString(R.string.shortcuts_available_commands_header);
        String systemName = getSystemName();
        int systemNamePos = availableHeaderText.indexOf("%");

        SpannableString availableHeaderSpannable = new SpannableString(String.format(availableHeaderText, systemName));
        availableHeaderSpannable.setSpan(new ForegroundColorSpan(mBrandingColor), systemNamePos, systemNamePos + systemName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mAvailableShortcutsHeader.setText(availableHeaderSpannable);
        mAvailableShortcutsHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the normal menu text and icon colors to a system row.
     */
    public void setUnselectedSystemRowColor (View row)
    {
        ImageView rowGlyph = row.findViewById(R.id.sliding_menu_item_glyph);
        TextView rowTitle = row.findViewById(R.id.sliding_menu_item_title);
        rowTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_item_text_color));
        setGlyphTintColor(rowGlyph, ContextCompat.getColor(getContext(), R.color.menu_icon_color));
    }

    /**
     * Every load path ends here: both lists are rebound and the progress bar is hidden.
     */
    private void onFinishedLoadingData ()
    {
        //setup active and available shortcuts list
        refreshActiveShortcutsList();
        refreshAvailableShortcutsList();

        //Update UI
        mAvailableShortcutsProgressBar.setVisibility(View.GONE);
    }

    /**
     * Asks the permissions adapter whether the customer holds the permission. Each add method uses
     * it to gate its whole shortcut type.
     */
    private boolean hasWritePermission (int customerId, PermissionEnum permissionId)
    {
        return getApplicationInstance().getCustomerPermissionsPreferencesAdapter()
                .accountHasPermission(customerId, permissionId);
    }

    /**
     * Unit description of the selected customer; each new shortcut stores it as its system name.
     */
    private String getSystemName ()
    {
        String systemName;
        systemName = getApplicationInstance().getCustomerPermissionsPreferencesAdapter()
                .getCustomerSessionInfoForCustomerId(mSelectedCustomerId).getUnitDescription();
        return systemName;
    }

    /**
     * Returns null while the selected system is not loaded.
     */
    public ArrayList<ShortcutDetails> getAvailableShortcutList ()
    {
        return mAvailableShortcutsMap.get(mSelectedCustomerId);
    }

    /**
     * Maps a dashboard card type to the builder for that feature: 0 security, 2 video, 3 lights, 4
     * thermostat, 7 locks, 8 garage doors. Other card types add nothing, so the card order decides
     * the order of the shortcut groups.
     */
    private void addShortcuts (int cardType, GetDashboardResponse dashboardResponse)
    {
        switch (cardType)
        {
            case 0:
                addSecurityShortcuts(dashboardResponse.getArmingStateItems());
                break;
            case 2:
                addVideoShortcuts(dashboardResponse.getCameraItems());
                break;
            case 3:
                addLightShortcuts(dashboardResponse.getLightItems());
                break;
            case 4:
                addThermostatShortcuts(dashboardResponse.getThermostatItems());
                break;
            case 7:
                addLockShortcuts(dashboardResponse.getLockItems());
                break;
            case 8:
                addGarageDoorShortcuts(dashboardResponse.getGarageDoorItems());
                break;
            default:
                break;
        }
    }

    /**
     * Adds one shortcut of type 1 for each arming state with valid options of each arming item,
     * except ARM_NIGHT. Each shortcut takes the next position.
     */
    private void addSecurityShortcuts (List<ArmingStateItem> armingStateItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.REMOTE_ARMING))
        {
            for (ArmingStateItem armingStateItem : armingStateItems)
            {
                for (ArmingStateWithValidArmingOptions validArmingOptions : armingStateItem.getArmingStatesWithValidOptions())
                {
                    if (validArmingOptions.getArmingState() != ArmingStateEnum.ARM_NIGHT) //Arm Night shortcuts are skipped
                    {

                        getAvailableShortcutList().add(new SecurityShortcutDetails(getContext(), 1,
                                mSelectedCustomerId, mPositionCounter, getSystemName(), armingStateItem, validArmingOptions));
                        mPositionCounter++;
                    }
                }

            }
        }
    }

    /**
     * Adds one shortcut of type 2 per camera when the customer may view live video.
     */
    private void addVideoShortcuts (ArrayList<CameraListItem> cameraListItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.VIEW_LIVE_VIDEO))
        {
            for (CameraListItem cameraListItem : cameraListItems)
            {
                getAvailableShortcutList().add(new VideoShortcutDetails(getContext(), 2,
                        mSelectedCustomerId, mPositionCounter, getSystemName(), cameraListItem));
                mPositionCounter++;
            }
        }
    }

    /**
     * Each lock that supports remote locking yields two type 3 shortcuts, built with 3 and then 2
     * as the last argument, on consecutive positions. Example: counter 7 and two such locks give
     * positions 7, 8, 9 and 10.
     */
    private void addLockShortcuts (ArrayList<LockItem> lockItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.ZWAVE_LOCKS))
        {
            for (LockItem lockItem : lockItems)
            {
                if (lockItem.supportsRemoteLocking())
                {
                    getAvailableShortcutList().add(new LockShortcutDetails(getContext(), 3, mSelectedCustomerId,
                            mPositionCounter, getSystemName(), lockItem, 3));
                    mPositionCounter++;
                    getAvailableShortcutList().add(new LockShortcutDetails(getContext(), 3, mSelectedCustomerId,
                            mPositionCounter, getSystemName(), lockItem, 2));
                    mPositionCounter++;
                }
            }
        }
    }

    /**
     * Same pattern as locks, with type 4 and only for doors that support remote control.
     */
    private void addGarageDoorShortcuts (ArrayList<GarageDoorItem> garageDoorItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.GARAGE_DOORS))
        {
            for (GarageDoorItem garageDoorItem : garageDoorItems)
            {
                if (garageDoorItem.getSupportsRemoteControl())
                {
                    getAvailableShortcutList().add(new GarageDoorShortcutDetails(getContext(), 4,
                            mSelectedCustomerId, mPositionCounter, getSystemName(), garageDoorItem, 3));
                    mPositionCounter++;
                    getAvailableShortcutList().add(new GarageDoorShortcutDetails(getContext(), 4,
                            mSelectedCustomerId, mPositionCounter, getSystemName(), garageDoorItem, 2));
                    mPositionCounter++;
                }
            }
        }
    }

    /**
     * Adds a single type 5 shortcut for the whole system if at least one light exists; an empty
     * list adds nothing.
     */
    private void addLightShortcuts (ArrayList<LightItem> lightItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.ZWAVE_LIGHTS))
        {
            if (lightItems.size() > 0)
            {
                getAvailableShortcutList().add(new LightShortcutDetails(getContext(), 5,
                        mSelectedCustomerId, mPositionCounter, getSystemName()));
                mPositionCounter++;
            }
        }
    }

    /**
     * Adds a single type 6 shortcut if at least one thermostat exists.
     */
    private void addThermostatShortcuts (ArrayList<ThermostatItem> thermostatItems)
    {
        if (hasWritePermission(mSelectedCustomerId, PermissionEnum.ZWAVE_THERMOSTATS))
        {
            if (thermostatItems.size() > 0)
            {
                getAvailableShortcutList().add(new ThermostatShortcutDetails(getContext(), 6,
                        mSelectedCustomerId, mPositionCounter, getSystemName()));
                mPositionCounter++;
            }
        }
    }

    /**
     * Handles a row's plus or minus button. The active list is first read from the adapter so that
     * position matches the dragged order.
     */
    private void addRemoveShortcut (boolean isActiveShortcut, int position)
    {
        mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
        if (isActiveShortcut)
        {
            ShortcutDetails item = mActiveShortcutsList.remove(position);
            item.setIsActiveShortcut(false);
            // If item's system data already exists, add it back to that list
            ArrayList<ShortcutDetails> availableShortcutsList = mAvailableShortcutsMap.get(item.getCustomerId());
            // if that systems data hasn't been loaded yet don't even bother. There's nothing to see there
            if (availableShortcutsList != null)
            {
                // Lets make this easy on the user and put the shortcut at the correct position
                int insertPosition = availableShortcutsList.size();
                // Keeps the available list in ascending position order: the item goes before the
                // first entry with a larger position, or at the end. Example: positions [2, 5, 9]
                // and item 6 give insertPosition 2, so the list becomes [2, 5, 6, 9].
                for (int i = 0; i < availableShortcutsList.size(); i++)
                {
                    if (availableShortcutsList.get(i).getPosition() > item.getPosition())
                    {
                        insertPosition = i;
                        break;
                    }
                }

                availableShortcutsList.add(insertPosition, item);
                refreshAvailableShortcutsList();
            }
        }
        else
        {
            // A configurable item stays in the available list until its options dialog returns
            // with request code 10; other items move to the end of the active list at once.
            ArrayList<ShortcutDetails> availableShortcutsList = mAvailableShortcutsAdapter.getAdapterItems();
            ShortcutDetails item = availableShortcutsList.get(position);
            // Get the intent from the item. If the action has more than one option, show configuration
            // dialog in order to determine option user wants to use
            if (item.isConfigurable())
            {
                AlarmDialogFragmentNew dialog = createShortcutOptionsDialog(item, position);
                showFragmentDialog(dialog);
            }
            else
            {
                item.setIsActiveShortcut(true);
                availableShortcutsList.remove(position);
                mActiveShortcutsList.add(item);
            }
            // The map entry is reset to the adapter's list so later reads see the removal made
            // here.
            mAvailableShortcutsMap.put(mSelectedCustomerId, availableShortcutsList);
            refreshAvailableShortcutsList();
        }
        refreshActiveShortcutsList();
    }

    /**
     * Builds the ID list the draggable adapter needs from each item's position, not its getId, so
     * it relies on positions being distinct.
     */
    private ArrayList<Integer> getIdList (List<ShortcutDetails> shortcutsList)
    {
        ArrayList<Integer> idList = new ArrayList<>();
        for (ShortcutDetails shortcutDetails : shortcutsList)
            idList.add(shortcutDetails.getPosition());
        return idList;
    }

    /**
     * Entering edit mode only changes menu and row state. Leaving it restores the snapshots by
     * reference and resets the active flags on their shared items, because add and remove calls
     * flipped those flags while editing. Both lists are then rebound.
     */
    private void toggleEditMode (boolean isInEditMode)
    {
        mIsInEditMode = isInEditMode;
        if (!isInEditMode)
        {
            // Reset to state shortcuts were in when user initially went into edit mode
            mActiveShortcutsList = mPrevActiveShortcutsList;
            mAvailableShortcutsMap = mPrevAvailableShortcutsMap;

            for (ShortcutDetails shortcutDetails : mActiveShortcutsList)
                shortcutDetails.setIsActiveShortcut(true);
            for (int key : mAvailableShortcutsMap.keySet())
                for (ShortcutDetails shortcutDetails : mAvailableShortcutsMap.get(key))
                    shortcutDetails.setIsActiveShortcut(false);
        }

        mDoneButton.setVisible(isInEditMode);
        mEditButton.setVisible(!isInEditMode);
        showToolBarCancelButton(isInEditMode);

        refreshActiveShortcutsList();
        refreshAvailableShortcutsList();
    }

    /**
     * Creates the active adapter on first use; otherwise it swaps in the current list and position
     * IDs. Add/remove buttons hide while the picker is open.
     */
    public void refreshActiveShortcutsList ()
    {
        if (mActiveShortcutsAdapter == null)
        {
            mActiveShortcutsAdapter = new ShortcutsDraggableAdapter(mActiveShortcutsList, getIdList(mActiveShortcutsList));
            mActiveShortcutsRecyclerView.setAdapter(mActiveShortcutsAdapter);
        }
        else
        {
            mActiveShortcutsAdapter.setAdapterItems(mActiveShortcutsList, getIdList(mActiveShortcutsList));
        }

        mActiveShortcutsAdapter.setShouldShowAddButton(!mIsSystemListExpanded);
        mActiveShortcutsAdapter.setShowHideDragHandle(mIsInEditMode && !mIsSystemListExpanded);
        mActiveShortcutsAdapter.notifyDataSetChanged();

        // Dragging is enabled only when editing with the picker closed; leaving edit mode or
        // opening the picker turns it off.
        mActiveShortcutsRecyclerView.setDraggable(!mIsInEditMode || mIsSystemListExpanded ? false : true);
        mActiveShortcutsRecyclerView.refreshData();
    }

    /**
     * Does nothing while the selected system's list is null, so the blank list and progress bar
     * stay. Add buttons show only with fewer than four active shortcuts and the picker closed.
     * Example: three active gives true, four gives false.
     */
    public void refreshAvailableShortcutsList ()
    {
        ArrayList<ShortcutDetails> availableShortcutsList = mAvailableShortcutsMap.get(mSelectedCustomerId);
        if (mAvailableShortcutsAdapter == null && availableShortcutsList != null)
        {
            mAvailableShortcutsAdapter = new ShortcutsDraggableAdapter(availableShortcutsList, getIdList(availableShortcutsList));
            mAvailableShortcutsAdapter.setShouldShowAddButton(mActiveShortcutsList.size() >= 4 || mIsSystemListExpanded ? false : true);
            mAvailableShortcutsRecyclerView.setAdapter(mAvailableShortcutsAdapter);
        }
        else if (availableShortcutsList != null)
        {
            mAvailableShortcutsAdapter.setAdapterItems(availableShortcutsList, getIdList(availableShortcutsList));
            mAvailableShortcutsAdapter.setShouldShowAddButton(mActiveShortcutsList.size() >= 4 || mIsSystemListExpanded ? false : true);
            mAvailableShortcutsAdapter.notifyDataSetChanged();
            mAvailableShortcutsRecyclerView.refreshData();
        }
    }

    /**
     * Creates the options dialog for a configurable shortcut.
     *
     * @param shortcutDetails the shortcut to configure
     * @param position        - position in recycler view. passed along to the dialog
     *                        results
     * @return the dialog, or null if the shortcut type has no options
     */
    private AlarmDialogFragmentNew createShortcutOptionsDialog (ShortcutDetails shortcutDetails, int position)
    {
        ArmingConfirmationDialog dialog = null;
        switch (shortcutDetails.getType())
        {
            // Only type 1 has options. Request code 11 marks an active shortcut edited in place
            // and 10 an available one to be added, which onDialogFinished uses to pick the list.
            // CONFIG_POSITION travels in the intent's extras so the result can find the item
            // again.
            case 1:
                String message = String.format(getString(R.string.shortcuts_arm_options_message), shortcutDetails.getName());
                int requestCode;
                if (shortcutDetails.isActiveShortcut())
                    requestCode = 11;
                else
                    requestCode = 10;
                Bundle extras = shortcutDetails.getIntent(getContext()).getExtras();
                extras.putInt("CONFIG_POSITION", position);
                dialog = ArmingConfirmationDialog.newInstance(getListenerTag(), requestCode, message,
                        (SecurityShortcutDetails) shortcutDetails, extras);
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Creates Alert Dialog for when exiting edit mode with unsaved changed to the
     * shortcuts
     *
     * @return the discard changes dialog
     */
    private AlarmDialogFragmentNew createDiscardChangesDialog ()
    {
        // Request code 12 routes the positive answer to toggleEditMode(false), which discards the
        // edits.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 12)
                .message(R.string.shortcuts_unsaved_changes_message)
                .positiveButton(R.string.discard)
                .negativeButton(R.string.cancel);

        return builder.build();
    }

    /**
     * Acts only on result code 1. Code 12 discards the edits. Code 10 moves the item at
     * CONFIG_POSITION from the selected system's available list to the end of the active list with
     * the chosen options. Code 11 replaces the options of the active item at CONFIG_POSITION.
     * Without extras the lists are only redrawn.
     */
    @Override
    public void onDialogFinished (int requestCode, int resultCode, Intent intent)
    {
        if (resultCode == 1)
        {
            Bundle extras = intent.getBundleExtra("extra_args");
            switch (requestCode)
            {
                case 12:
                    toggleEditMode(false);
                    break;
                case 10:
                    if (extras != null)
                    {
                        int position = extras.getInt("CONFIG_POSITION");
                        ShortcutDetails shortcutDetails = mAvailableShortcutsMap.get(mSelectedCustomerId).remove(position);
                        shortcutDetails.setIsActiveShortcut(true);
                        shortcutDetails.setOptions(intent);
                        mActiveShortcutsList.add(shortcutDetails);
                    }
                    refreshActiveShortcutsList();
                    refreshAvailableShortcutsList();
                    break;
                case 11:
                    if (extras != null)
                    {
                        int position = extras.getInt("CONFIG_POSITION");
                        ShortcutDetails shortcutDetails = mActiveShortcutsList.get(position);
                        shortcutDetails.setOptions(intent);
                        mActiveShortcutsList.set(position, shortcutDetails);
                    }
                    refreshActiveShortcutsList();
                    refreshAvailableShortcutsList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One adapter class serves both the active and the available list. Rows read the fragment's
     * mIsInEditMode and mBrandingColor directly, and each item's own active flag decides whether
     * its row shows a minus or a plus.
     */
    public class ShortcutsDraggableAdapter extends AlarmDraggableItemAdapter<ShortcutViewHolder, ShortcutDetails>
    {
        // Flag to determine if add button can be accessed, ie if there is less
        // than four active shortcuts
        private boolean mmShouldShowAddButton;

        /**
         * Add/remove buttons start visible; both refresh methods set the real value right after
         * construction.
         */
        public ShortcutsDraggableAdapter (List<ShortcutDetails> items, List<Integer> ids)
        {
            super(items, ids, null);
            mmShouldShowAddButton = true;
        }

        @Override
        public ShortcutViewHolder createViewHolder (ViewGroup parent, int viewType, LayoutInflater layoutInflater)
        {
            return new ShortcutViewHolder(layoutInflater.inflate(R.layout.shortcuts_list_item, parent, false));
        }

        /**
         * Outside edit mode both row buttons are hidden. In edit mode, active rows get a minus
         * and, when configurable, an options button; available rows get a plus and no options.
         * INVISIBLE rather than GONE keeps the row layout when add buttons are suppressed.
         */
        @Override
        public void onBindViewHolder (ShortcutViewHolder holder, final int position)
        {
            super.onBindViewHolder(holder, position);
            final ShortcutDetails item = mProvider.getDataItem(position);
            holder.mmShortcutName.setText(item.getName());
            holder.mmSystemName.setText(item.getSystemName());
            holder.mmTypeIcon.setImageResource(item.getIconResId(false));

            if (mIsInEditMode)
            {
                // Set add/remove button icon and color of type icon
                if (mmShouldShowAddButton)
                    holder.mmAddRemoveIconContainer.setVisibility(View.VISIBLE);
                else
                    holder.mmAddRemoveIconContainer.setVisibility(View.INVISIBLE);
                if (item.isActiveShortcut())
                {
                    holder.mmAddRemoveIcon.setImageResource(R.drawable.icn_minus);
                    holder.mmAddRemoveIcon.setBackgroundResource(R.drawable.red_circle_background);
                    holder.mmOptionsIcon.setColorFilter(mBrandingColor);

                    // Show settings icon if shortcut has an configurable intent
                    int visible = !item.isConfigurable() ? View.GONE : View.VISIBLE;
                    holder.mmOptionsIconContainer.setVisibility(visible);
                }
                else
                {
                    holder.mmAddRemoveIcon.setImageResource(R.drawable.icn_add);
                    holder.mmAddRemoveIcon.setBackgroundResource(R.drawable.blue_circle_background);
                    holder.mmOptionsIconContainer.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.mmAddRemoveIconContainer.setVisibility(View.GONE);
                holder.mmOptionsIconContainer.setVisibility(View.GONE);
            }

            // The position is read at click time because drags move rows after they are bound.
            holder.mmAddRemoveIconContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                    addRemoveShortcut(item.isActiveShortcut(), holder.getAdapterPosition());
                }
            });

            holder.mmOptionsIconContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View v)
                {
                    // Syncs the active list from the adapter so the position the dialog carries
                    // indexes the dragged order when code 11 writes back.
                    mActiveShortcutsList = mActiveShortcutsAdapter.getAdapterItems();
                    showFragmentDialog(createShortcutOptionsDialog(item, holder.getAdapterPosition()));
                }
            });
        }

        /**
         * Takes effect at the next bind, so callers follow it with notifyDataSetChanged or set it
         * before attaching the adapter.
         */
        public void setShouldShowAddButton (boolean shouldShowAddButton)
        {
            mmShouldShowAddButton = shouldShowAddButton;
        }
    }

    /**
     * Holds the row views. The container and drag handle IDs tell the draggable base class which
     * views take part in dragging.
     */
    public class ShortcutViewHolder extends AlarmBaseDraggableItemViewHolder
    {

        private TextView mmShortcutName;
        private TextView mmSystemName;
        private LinearLayout mmAddRemoveIconContainer;
        private ImageView mmAddRemoveIcon;
        private ImageView mmTypeIcon;
        private LinearLayout mmOptionsIconContainer;
        private ImageView mmOptionsIcon;

        public ShortcutViewHolder (View itemView)
        {
            super(itemView);
            mmShortcutName = itemView.findViewById(R.id.shortcut_name);
            mmSystemName = itemView.findViewById(R.id.system_name);
            mmAddRemoveIconContainer = itemView.findViewById(R.id.add_remove_icon_container);
            mmAddRemoveIcon = itemView.findViewById(R.id.add_remove_icon);
            mmTypeIcon = itemView.findViewById(R.id.type_icon);
            mmOptionsIconContainer = itemView.findViewById(R.id.options_icon_container);
            mmOptionsIcon = itemView.findViewById(R.id.options_icon);
        }

        @Override
        protected int getContainerResourceId ()
        {
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId ()
        {
            return R.id.drag_handle;
        }
    }

}
