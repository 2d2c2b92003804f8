/*
 * Shows the locks of the selected customer and sends lock or unlock commands for them. onStart
 * draws a cached GetLocksListResponse, or queues a LocksListRequest through doRefresh, whose
 * responses arrive in doHandleUpdate. setLockItemList then picks one of three views: a single-lock
 * view, a list of LockViewItem rows with checkboxes when there are several locks, or a no-locks
 * text. After that, performShortcutAction may run a lock command passed in by a shortcut. The lock
 * and unlock buttons open a confirmation dialog, and onDialogFinished then calls
 * sendLockingCommand, which queues a LockUnlockLocksRequest for the ids from getCheckedLockIds.
 * mMultipleLocksMode, mSingleLock and mLockViewItems are shared by these methods and decide which
 * ids that is, while mCheckedLocksList carries checkbox states across recreation.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.LockItemResourcesCollection;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ResTuple;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocksFragment
        extends AlarmFragment
{
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mLocksListLayout;
    private LinearLayout mSingleLockLayout;

    private ImageView mSingleLockImage;
    private TextView mSingleLockName;
    private TextView mSingleLockState;
    private TextView mSingleLockWarning;

    private LinearLayout mLockButtonsLayout;
    private LinearLayout mUnlockButton;
    private LinearLayout mLockButton;

    private TextView mNoLocksText;

    /**
     * One row per lock, filled only in multi-lock mode; it is left as it is when the list drops to
     * a single lock or to none.
     */
    private ArrayList<LockViewItem> mLockViewItems;

    private LockItemResourcesCollection mLockItemRes;

    /**
     * True until a saved state is restored; onSaveInstanceState always stores false, so a
     * recreated fragment skips the refresh in onStart.
     */
    private boolean mFirstTime = true;

    /**
     * Recomputed on every non-empty response; it hides the button bar when no lock supports remote
     * locking, and each row's refreshView reads it.
     */
    private boolean mHasAtLeastOneRemoteControlledLock;

    /**
     * True only when the last response held more than one lock; it decides whether
     * getCheckedLockIds reads the checked rows or the single lock.
     */
    private boolean mMultipleLocksMode;

    /**
     * Set only in single-lock mode and not cleared when the list grows; it is read whenever
     * mMultipleLocksMode is false.
     */
    private LockItem mSingleLock;

    /**
     * Checkbox states by row position, written at save time and reapplied by updateMultiLockUi
     * when the rows are rebuilt.
     */
    private boolean[] mCheckedLocksList;
    /**
     * The state passed to onCreateView, possibly null; setLockItemList reads the saved checked
     * array from it on every response, not only the first.
     */
    private Bundle mBundle;

    /**
     * Factory method for LocksFragment
     * @param args Bundle
     * @return LocksFragment
     */

    public static LocksFragment newInstance(Bundle args)
    {
        final LocksFragment frag = new LocksFragment();
        // Arguments may carry SHORTCUT_DETAILS, which performShortcutAction reads once the locks
        // are known.
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.locks_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.locks_swipe_refresh_layout);
        // The parent is given only for layout params; the content is attached to the refresh
        // layout further down.
        final ScrollView scrollViewContent = (ScrollView) inflater.inflate(R.layout.locks_fragment_scrollable_content, mSwipeRefreshLayout, false);
        mLocksListLayout = (LinearLayout) scrollViewContent.findViewById(R.id.locks_list);
        mSingleLockLayout = (LinearLayout) scrollViewContent.findViewById(R.id.locks_single_lock_layout);

        mSingleLockImage = (ImageView) scrollViewContent.findViewById(R.id.lock_current_state_icon);
        mSingleLockName = (TextView) scrollViewContent.findViewById(R.id.lock_current_lock_name);
        mSingleLockState = (TextView) scrollViewContent.findViewById(R.id.lock_current_state_text);
        mSingleLockWarning = (TextView) scrollViewContent.findViewById(R.id.lock_insecure_warning_text);

        mLockItemRes = new LockItemResourcesCollection(getAlarmActivity());

        // in landscape (non-tablet) mode the locking buttons go inside the scrollable content
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !((MainActivity) getActivity()).isTabletLandscapeMode())
        {
            // Both branches inflate a stub with the same id from a different container, so the
            // button lookups below work either way; the cast requires a MainActivity host.
            ViewStub stub = (ViewStub) scrollViewContent.findViewById(R.id.locks_buttons_stub);
            stub.inflate();
            mLockButtonsLayout = (LinearLayout) scrollViewContent.findViewById(R.id.locks_buttons_layout);
        }
        else
        {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.locks_buttons_stub);
            stub.inflate();
            mLockButtonsLayout = (LinearLayout) rootView.findViewById(R.id.locks_buttons_layout);
        }

        // updateButton later expects each button to hold a glyph as child 0 and a text as child 1.
        mUnlockButton = (LinearLayout) mLockButtonsLayout.findViewById(R.id.unlock_button);
        mLockButton = (LinearLayout) mLockButtonsLayout.findViewById(R.id.lock_button);

        mNoLocksText = (TextView) rootView.findViewById(R.id.no_locks_found_text);

        mLockViewItems = new ArrayList<>();

        mSwipeRefreshLayout.addView(scrollViewContent);

        // Both stay hidden until the first non-empty response, where setLockItemList shows them.
        mSingleLockImage.setVisibility(View.GONE);
        mLockButtonsLayout.setVisibility(View.GONE);

        if (savedInstanceState != null)
        {
            mFirstTime = savedInstanceState.getBoolean("FIRST_TIME");
        }

        // Kept because the rows do not exist yet; setLockItemList restores the checkbox states
        // once the locks arrive.
        mBundle = savedInstanceState;

        mUnlockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In single-lock mode this list always holds the one lock, so the "select one
                // lock" dialog can only appear in multi-lock mode when nothing is checked.
                final ArrayList<Integer> lockIds = getCheckedLockIds();

                if (lockIds.size() > 0)
                {
                    // 3 is the unlock state used by updateLockUnlockButtons; it travels in the
                    // dialog's extra args and comes back in onDialogFinished.
                    final AlarmDialogFragmentNew fragment =
                            createCommandConfirmationDialog(R.string.locks_dialog_confirmation_message_unlock, 3);
                    showFragmentDialog(fragment);
                }
                else
                {
                    showGenericFragmentDialog(R.string.locks_you_must_select_one_lock);
                }
            }
        });

        mLockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ArrayList<Integer> lockIds = getCheckedLockIds();

                if (lockIds.size() > 0)
                {
                    // Same flow as the unlock button, with desired state 2, which
                    // updateLockUnlockButtons treats as locked.
                    final AlarmDialogFragmentNew fragment =
                            createCommandConfirmationDialog(R.string.locks_dialog_confirmation_message_lock, 2);
                    showFragmentDialog(fragment);
                }
                else
                {
                    showGenericFragmentDialog(R.string.locks_you_must_select_one_lock);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Always false, so a recreated fragment does not refresh again in onStart.
        outState.putBoolean("FIRST_TIME", false);
        // Rows follow the order of the response, so index i belongs to the i-th row;
        // updateMultiLockUi reapplies the states by the same index.
        int counter = 0;
        for (final LockViewItem item : mLockViewItems)
        {
            // The array is sized from the last locks response, so it can hold fewer entries than
            // mLockViewItems, whose rows stay when the list drops to one lock; those are skipped.
            if (counter < mCheckedLocksList.length)
            {
                mCheckedLocksList[counter] = item.isChecked();
            }
            counter++;
        }
        outState.putBooleanArray("CHECKED_LOCKS_LIST", mCheckedLocksList);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // check to see if we can use our cached response
        final GetLocksListResponse cachedResponse = getCachedResponse(GetLocksListResponse.class);
        if (cachedResponse != null)
        {
            // The shortcut runs against the cached list; performShortcutAction clears its
            // arguments, so a later response does not repeat it.
            setLockItemList(cachedResponse);
            performShortcutAction();
        }

        // only refresh if not in polling mode and this is the first time in this fragment
        if (!isPolling() && shouldRefreshCachedResponse(GetLocksListResponse.class) && mFirstTime)
        {
            doRefresh();
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new LocksPermissionsChecker();
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_locks;
    }

    /**
     * Returns true if refresh() is implemented.
     *
     * @return
     */
    @Override
    public boolean canRefresh()
    {
        return true;
    }

    /**
     * Refreshes lock items.
     */
    @Override
    public void doRefresh()
    {
        final int selectedCustomerId = getSelectedCustomerId();
        // -1 means no customer is selected, and then nothing is queued.
        if (selectedCustomerId != -1)
        {
            final LocksListRequest locksListRequest = new LocksListRequest(selectedCustomerId);
            // A GetLocksListResponse that reaches doHandleUpdate redraws the list.
            locksListRequest.setListener(new BaseModelRequestListener<>(locksListRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(locksListRequest);
        }
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent intent)
    {
        switch (requestCode)
        {
            // Request code 1 is the one createCommandConfirmationDialog gives the builder; only
            // result code 1 leads to a command, and any other result does nothing.
            case 1:
                if (resultCode == 1)
                {
                    final Bundle bundle = intent.getBundleExtra("extra_args");
                    // Falls back to 2, the lock state, when the extra is missing.
                    final int desiredState = bundle.getInt("desired_state", 2);
                    sendLockingCommand(desiredState);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshLayout;
    }

    @Override
    public boolean isUpdateRelevant(final String requestClass)
    {
        // Compares canonical class names, so both list refreshes and lock/unlock commands count as
        // relevant to this fragment.
        return LocksListRequest.class.getCanonicalName().equals(requestClass)
                || LockUnlockLocksRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * Start UI for polling started.
     *
     * @param extraData
     */
    @Override
    public void doHandlePollingStarted(final Bundle extraData)
    {
        if (!mMultipleLocksMode)
        {
            // Shows the commanded state of the polled lock; for example, after an unlock command
            // state 3 leaves only the Lock button enabled.
            final int desiredState = getApplicationInstance().getUberPollingManager().getDesiredLockState(mSingleLock.getId());
            updateLockUnlockButtons(desiredState);
            updateSingleLockUi(desiredState);

        }
        else
        {
            // The ids are read once before unchecking. Each setChecked recomputes the buttons, so
            // afterwards no row is checked, getMultiLockState returns 0 and both buttons are
            // enabled.
            final ArrayList<Integer> checkedLocks = getCheckedLockIds();
            for (final LockViewItem item : mLockViewItems)
            {
                if (checkedLocks.contains(item.getLockItem().getId()))
                {
                    item.setChecked(false);
                    item.refreshView();
                }
            }
        }
        startAnimations();
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData)
    {
        if (response instanceof GetLocksListResponse)
        {
            setLockItemList((GetLocksListResponse) response);
            performShortcutAction();
        }
    }

    /**
     * Returns the ids of the locks currently being polled.
     *
     * @return
     */
    @Override
    public Set<Integer> getPollingIds()
    {
        return getApplicationInstance().getUberPollingManager().getPollingLockIds();
    }

    /**
     * Updates the UI from a locks list response.
     *
     * @param locksResponse
     */
    private void setLockItemList(final GetLocksListResponse locksResponse)
    {

        final ArrayList<LockItem> items = locksResponse.getLocksList();

        // Sized to the new list, but replaced whenever the restored state holds an array, so its
        // length can differ from the row count; its readers check the length.
        mCheckedLocksList = new boolean[items.size()];
        if (mBundle != null && mBundle.getBooleanArray("CHECKED_LOCKS_LIST") != null)
        {
            mCheckedLocksList = mBundle.getBooleanArray("CHECKED_LOCKS_LIST");
        }

        if (items.size() > 0)
        {
            // Reset before the scan, so a list that loses its last remote-capable lock hides the
            // buttons.
            mHasAtLeastOneRemoteControlledLock = false;
            mSingleLockImage.setVisibility(View.VISIBLE);
            //if any lock is a remotely-controlled lock, show the buttons
            for (final LockItem lockItem : items)
            {
                final boolean supportsRemoteControl = lockItem.supportsRemoteLocking();

                if (supportsRemoteControl)
                {
                    mHasAtLeastOneRemoteControlledLock = true;
                    break;
                }
            }

            mLockButtonsLayout.setVisibility(View.VISIBLE);
            // This second call decides the result: the bar is visible only when at least one lock
            // supports remote locking.
            mLockButtonsLayout.setVisibility(mHasAtLeastOneRemoteControlledLock ? View.VISIBLE : View.GONE);

            // if multiple we show all locks with checkboxes
            if (items.size() > 1)
            {
                mMultipleLocksMode = true;
                // if view items and locks items array list lengths are
                // different, we know the layout needs to be completely
                // refreshed to match the number of locks we have
                final boolean shouldRecreateRows = items.size() != mLockViewItems.size();
                if (shouldRecreateRows)
                {
                    // Each new LockViewItem registers a fresh pulse animation under its lock id
                    // and draws itself.
                    mLockViewItems.clear();
                    for (final LockItem item : items)
                    {
                        final LockViewItem lockViewItem = new LockViewItem(item);
                        mLockViewItems.add(lockViewItem);
                    }
                    // Re-adds every row and applies the saved checked states by position.
                    updateMultiLockUi();
                }
                else
                {
                    // otherwise we just refresh each item view
                    for (final LockViewItem lvItem : mLockViewItems)
                    {
                        // Rows are matched to the fresh items by id, so a reordered response does
                        // not mix up their data; checked flags are not touched here.
                        for (final LockItem lItem : items)
                        {
                            if (lvItem.getLockItem().getId() == lItem.getId())
                            {
                                lvItem.refreshView(lItem);
                                break;
                            }
                        }
                    }

                }
                // With nothing checked, getMultiLockState returns 0 and both buttons are enabled.
                updateLockUnlockButtons(getMultiLockState());
                mLocksListLayout.setVisibility(View.VISIBLE);
                mSingleLockLayout.setVisibility(View.GONE);
            }
            else
            {
                mMultipleLocksMode = false;
                // else we just show our single lock image with text next to
                // it

                mSingleLock = items.get(0);

                // A new animation is registered under the lock id on every response and is started
                // only while polling.
                final ProgressPulseAnimation anim = new ProgressPulseAnimation(mSingleLockImage, mSingleLockState);
                registerAnimation(mSingleLock.getId(), anim);

                int lockStatus = mSingleLock.getLockStatus();

                if (isPolling())
                {
                    anim.start();
                    // While polling, the commanded state is shown instead of the last reported
                    // one.
                    lockStatus = getApplicationInstance().getUberPollingManager().getDesiredLockState(mSingleLock.getId());
                }

                updateSingleLockUi(lockStatus);

                // if the lock is unsecured, we want to display an extra warning
                if (mSingleLock.isSecurelyEnrolled())
                {
                    updateLockUnlockButtons(lockStatus);
                }
                else
                {
                    mSingleLockWarning.setVisibility(View.VISIBLE);
                    mSingleLockWarning.setMovementMethod(LinkMovementMethod.getInstance());
                    mSingleLockWarning.setText(getLinkifiedWarningText());

                    // With write permission, 0 enables both buttons, so the reported state of an
                    // insecure lock does not choose one.
                    updateLockUnlockButtons(0);
                }

                mLocksListLayout.setVisibility(View.GONE);
                mSingleLockLayout.setVisibility(View.VISIBLE);
            }
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mNoLocksText.setVisibility(View.GONE);
        }
        else
        {
            // else we show there are no locks and adjust our visibilities

            mMultipleLocksMode = false;
            // mSingleLock and the rows from earlier responses are left as they were.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mNoLocksText.setVisibility(View.VISIBLE);
        }

        // Called for both empty and non-empty lists.
        clearRefreshing();
    }

    private void performShortcutAction()
    {
        final Bundle extraArgs = getArguments();
        if (extraArgs != null)
        {
            // Shortcut details come from the arguments given to newInstance.
            final LockShortcutDetails shortcutDetails = extraArgs.getParcelable("SHORTCUT_DETAILS");
            if (shortcutDetails != null && validateShortcutAction(shortcutDetails))
            {
                sendLockingCommand(shortcutDetails.getLockDesiredState());
            }

            // Cleared whether or not the shortcut was valid, so it runs at most once even though
            // onStart and doHandleUpdate both call this.
            extraArgs.clear();
        }
    }

    private boolean validateShortcutAction(final LockShortcutDetails shortcutDetails)
    {
        boolean result = false;

        if (hasWritePermission(PermissionEnum.ZWAVE_LOCKS))
        {
            if (mMultipleLocksMode)
            {
                for (final LockViewItem lockViewItem : mLockViewItems)
                {
                    if (lockViewItem.getLockItem().getId() == shortcutDetails.getLockId())
                    {
                        // Checking the row is what puts its id into getCheckedLockIds for
                        // sendLockingCommand; rows that were already checked stay checked and are
                        // sent along.
                        lockViewItem.setChecked(true);
                        result = true;
                        break;
                    }
                }
            }
            else
            {
                // In single mode the shortcut must name the displayed lock.
                result = mSingleLock != null && mSingleLock.getId() == shortcutDetails.getLockId();
            }
        }

        if (!result)
        {
            // Every failure, including missing write permission, hands the shortcut to the
            // activity for removal.
            getAlarmActivity().removeInvalidShortcutAndShowDialog(shortcutDetails);
        }

        return result;
    }

    /**
     * Get the state that all checked items in the list have in common, or 0 if they vary.
     *
     * @return int State.
     */
    private int getMultiLockState()
    {
        // Checked states 2 and 2 give 2; states 2 then 3 give 0 at the second row and stop the
        // loop; with no checked rows the initial 0 is returned.
        boolean first = true;
        int state = 0;

        for (final LockViewItem item : mLockViewItems)
        {
            if (!item.isChecked())
            {
                continue;
            }

            int lockStatus = item.getLockItem().getLockStatus();

            if (isPollingForId(item.getLockItem().getId()))
            {
                // A polled lock counts with its commanded state, matching what its row shows.
                lockStatus = getApplicationInstance().getUberPollingManager().getDesiredLockState(item.getLockItem().getId());
            }

            if (first)
            {
                state = lockStatus;
                first = false;
            }
            else if (state != lockStatus)
            {
                state = 0;
                break;
            }
        }
        return state;
    }

    /**
     *  Send a lock/unlock request to the server.
     */
    private void sendLockingCommand(final int desiredState)
    {
        // The analytics label is "Lock" only for state 2; every other state is logged as "Unlock".
        ADCAnalyticsUtilsActions.feature("Locks", "Feature Screen", desiredState == 2 ? "Lock" : "Unlock");

        final ArrayList<Integer> checkedLocks = getCheckedLockIds();
        // Uses the same id list as the listener, so both see the locks checked at send time.
        final LockUnlockLocksRequest lockUnlockRequest = new LockUnlockLocksRequest(getSelectedCustomerId(), checkedLocks, desiredState, true);
        lockUnlockRequest.setListener(new LockUnlockLocksRequestListener(lockUnlockRequest, getApplicationInstance(), checkedLocks, desiredState, "Feature Screen"));
        getApplicationInstance().getRequestProcessor().queueRequest(lockUnlockRequest);

        speakOpenClose(desiredState,
                getString(R.string.locks_unlock_command_sent),
                getString(R.string.locks_lock_command_sent));

        showProgressIndicator(false);
    }

    /**
     * update the single lock view to reflect the current status (image, name, and state)
     *
     * @param lockState integer representing the lock state of the device.
     */
    private void updateSingleLockUi(final int lockState)
    {
        // Resolves the state to a text, a color and an HD icon; the icon gets the same color as
        // the text.
        final ResTuple lockRes = mLockItemRes.getResTuple(lockState);

        // Needs mSingleLock, which setLockItemList sets before calling this in single mode.
        mSingleLockName.setText(mSingleLock.getLockName());
        mSingleLockState.setText(lockRes.str);
        mSingleLockState.setTextColor(lockRes.color);

        mSingleLockImage.setImageResource(lockRes.iconHd);
        BrandingUtils.setHDImageViewTint(mSingleLockImage, lockRes.color);
    }

    /**
     * Take our lockViewItems array and draw each view of them
     */
    private void updateMultiLockUi()
    {
        // only touch the views while the fragment is added
        if (isAdded())
        {
            // Rows and dividers are removed and re-added together, each row followed by one
            // divider, the last one included.
            mLocksListLayout.removeAllViews();
            int counter = 0;
            for (final LockViewItem item : mLockViewItems)
            {
                // Only the first mCheckedLocksList.length rows get a saved state; the rest keep
                // false, and each setChecked redraws the buttons.
                if (counter < mCheckedLocksList.length)
                {
                    item.setChecked(mCheckedLocksList[counter++]);
                }
                mLocksListLayout.addView(item.getRow());
                mLocksListLayout.addView(createDivider());
            }
        }
    }

    private void updateLockUnlockButtons(final int lockState)
    {
        // without write permission both buttons are disabled
        if (!hasWritePermission(PermissionEnum.ZWAVE_LOCKS))
        {
            updateButton(mUnlockButton, false);
            updateButton(mLockButton, false);
        }
        else
        {
            // In multi-lock mode, 0 comes from getMultiLockState when the checked states differ or
            // nothing is checked.
            switch (lockState)
            {
                case 0:
                    // we have a mixed state with our multi-lock
                    updateButton(mUnlockButton, true);
                    updateButton(mLockButton, true);
                    break;
                case 2:
                    // locked
                    updateButton(mUnlockButton, true);
                    updateButton(mLockButton, false);
                    break;
                case 3:
                    // unlocked
                    updateButton(mUnlockButton, false);
                    updateButton(mLockButton, true);
                    break;
                // Any state other than 0, 2 or 3 disables both buttons.
                default:
                    updateButton(mUnlockButton, false);
                    updateButton(mLockButton, false);
                    break;
            }
        }
    }

    /**
     * Update a lock/unlock button
     *
     * @param button LinearLayout
     * @param enable Enabled state
     */
    private void updateButton(final LinearLayout button, final boolean enable)
    {
        button.setEnabled(enable);
        // Relies on the child order of the button layout: glyph first, text second.
        final TextView text = (TextView) button.getChildAt(1);
        text.setEnabled(enable);
        final ImageView glyph = (ImageView) button.getChildAt(0);
        // The color is read after text.setEnabled, so the glyph follows the text's color for the
        // new enabled state.
        setGlyphTintColor(glyph, text.getCurrentTextColor());
        glyph.setEnabled(enable);
    }

    // turns the underlined part of the insecure-lock warning into a link to the support page
    private SpannableString getLinkifiedWarningText()
    {
        final String basicText = getString(R.string.locks_insecure_warning);
        // Matches the first underline pair and captures its inner text, which may not contain '<'.
        final Pattern p = Pattern.compile("\\<u\\>([^<]+)\\</u\\>");
        final Matcher m = p.matcher(basicText);
        SpannableString result;

        if (m.find())
        {
            // As this is the first match, no tag before it is stripped, so the inner text starts
            // at the same index afterwards. For example, "Tap <u>here</u> now" gives start 4 and
            // length 4, and the span covers "here" in "Tap here now".
            final int start = m.start();
            final int length = m.group(1).length();
            // replaceAll strips every underline pair, but only the first one becomes a link.
            result = new SpannableString(m.replaceAll("$1"));
            result.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT, R.string.menu_support), true);
                }
            }, start, start + length, 0);
        }
        else
        {
            // Without an underline, the string is rendered as HTML and has no link.
            result = new SpannableString(Html.fromHtml(basicText));
        }

        return result;
    }

    /**
     * Build and return a list of the locks that are currently checked.
     *
     * @return ArrayList<Integer>
     */
    private ArrayList<Integer> getCheckedLockIds()
    {
        final ArrayList<Integer> ids = new ArrayList<>();

        if (mMultipleLocksMode)
        {
            for (final LockViewItem item : mLockViewItems)
            {
                if (item.isChecked())
                {
                    ids.add(item.getLockItem().getId());
                }
            }
        }
        else
        {
            // In single mode the one lock is always returned, so commands never go out with an
            // empty list here.
            ids.add(mSingleLock.getId());
        }

        return ids;
    }

    /**
     * Create a confirmation dialog
     *
     * @param confirmationStringResourceId resource id for the message to display
     * @return AlarmDialogFragmentNew confirmation dialog
     */
    private AlarmDialogFragmentNew createCommandConfirmationDialog(
            final int confirmationStringResourceId, final int desiredState)
    {
        final Bundle extraArgs = new Bundle();

        // Read back in onDialogFinished from the "extra_args" bundle extra, with 2 as the
        // fallback.
        extraArgs.putInt("desired_state", desiredState);

        // Request code 1 is the value onDialogFinished switches on.
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(confirmationStringResourceId)
                .positiveButton(R.string.locks_dialog_confirmation_button_positive)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs);

        return builder.build();
    }

    /**
     * One row of the multi-lock list: it owns its inflated view, the LockItem it shows and its own
     * checked flag, which getCheckedLockIds and getMultiLockState read instead of the checkbox.
     */
    public class LockViewItem
    {
        private View mmRow;

        private ImageView mmLockInsecureGlyph;

        private CheckBox mmLockCheckBox;

        private TextView mmLockName;
        private TextView mmLockStatus;
        private ImageView mmLockStatusGlyph;
        private TextView mmLockWarningText;

        private LockItem mmLockItem;
        /**
         * The source of truth for selection; setChecked keeps the checkbox in step with it.
         */
        private boolean mmChecked = false;

        public LockViewItem(final LockItem lockItem)
        {
            mmLockItem = lockItem;
            // The list layout is passed only for layout params; updateMultiLockUi adds the row
            // later.
            mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.device_checkbox_row, mLocksListLayout, false);

            mmLockCheckBox = (CheckBox) mmRow.findViewById(R.id.check_box);

            mmLockInsecureGlyph = (ImageView) mmRow.findViewById(R.id.insecure_glyph);

            mmLockName = (TextView) mmRow.findViewById(R.id.device_name);
            mmLockStatus = (TextView) mmRow.findViewById(R.id.device_status_text);
            mmLockStatusGlyph = (ImageView) mmRow.findViewById(R.id.device_status_icon);
            mmLockWarningText = (TextView) mmRow.findViewById(R.id.insecure_warning_text);

            final ProgressPulseAnimation anim = new ProgressPulseAnimation(mmLockStatusGlyph, mmLockStatus);
            // Registered under the lock id, so the fragment's animation calls by id reach this
            // row.
            registerAnimation(lockItem.getId(), anim);
            if (isPollingForId(lockItem.getId()))
            {
                anim.start();
            }

            mmRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A disabled checkbox, as on insecure or non-remote locks, makes clicks on the
                    // row do nothing.
                    if (mmLockCheckBox.isEnabled())
                    {
                        mmLockCheckBox.toggle();
                        setChecked(mmLockCheckBox.isChecked());
                        updateLockUnlockButtons(getMultiLockState());
                    }
                }
            });

            // Draws the row once with the initial item.
            refreshView(lockItem);
        }

        public void refreshView()
        {
            refreshView(mmLockItem);
        }

        public void refreshView(final LockItem item)
        {
            // Stores the newer item, so later refreshView() calls and getLockItem use it.
            mmLockItem = item;

            int lockStatus = mmLockItem.getLockStatus();

            // While polling, the commanded state is shown; otherwise any pulse animation for this
            // lock is stopped.
            if (isPollingForId(mmLockItem.getId()))
            {
                lockStatus = getApplicationInstance().getUberPollingManager().getDesiredLockState(mmLockItem.getId());
            }
            else
            {
                stopAnimation(mmLockItem.getId());
            }

            if (!mHasAtLeastOneRemoteControlledLock)
            {
                mmLockCheckBox.setVisibility(View.GONE);
                mmLockCheckBox.setEnabled(false);
            }

            // The later blocks set the checkbox again, so the end result is visible and enabled
            // only for a lock that is securely enrolled and remote-capable, and invisible and
            // disabled for any other.
            if (!mmLockItem.supportsRemoteLocking())
            {
                mmLockCheckBox.setVisibility(View.INVISIBLE);
                mmLockCheckBox.setEnabled(false);
            }
            else
            {
                mmLockCheckBox.setVisibility(View.VISIBLE);
                mmLockCheckBox.setEnabled(true);
            }

            // if the lock is unsecured, we want to display an extra warning
            if (!mmLockItem.isSecurelyEnrolled())
            {
                mmLockCheckBox.setVisibility(View.INVISIBLE);
                mmLockCheckBox.setEnabled(false);
                // The insecure glyph replaces the status glyph, while the status text below is
                // still set.
                mmLockStatusGlyph.setVisibility(View.GONE);
                mmLockInsecureGlyph.setVisibility(View.VISIBLE);
                mmLockWarningText.setVisibility(View.VISIBLE);
                mmLockWarningText.setMovementMethod(LinkMovementMethod.getInstance());
                mmLockWarningText.setText(getLinkifiedWarningText());
            }
            else
            {
                mmLockInsecureGlyph.setVisibility(View.GONE);
                mmLockWarningText.setVisibility(View.GONE);
            }

            // Unlike the single-lock view, the row uses the small icon instead of iconHd.
            final ResTuple lockRes = mLockItemRes.getResTuple(lockStatus);

            mmLockName.setText(mmLockItem.getLockName());
            mmLockStatus.setText(lockRes.str);
            mmLockStatus.setTextColor(lockRes.color);
            mmLockStatusGlyph.setImageResource(lockRes.icon);
            setGlyphTintColor(mmLockStatusGlyph, lockRes.color);
        }

        public boolean isChecked()
        {
            return mmChecked;
        }

        public LockItem getLockItem()
        {
            return mmLockItem;
        }

        public void setChecked(final boolean checked)
        {
            mmChecked = checked;
            // Setting the checkbox in code keeps it in step when the change comes from a shortcut
            // or from polling.
            mmLockCheckBox.setChecked(checked);

            // Each call recomputes the buttons, so bulk changes redraw them once per row.
            updateLockUnlockButtons(getMultiLockState());
        }

        public View getRow()
        {
            return mmRow;
        }
    }
}
