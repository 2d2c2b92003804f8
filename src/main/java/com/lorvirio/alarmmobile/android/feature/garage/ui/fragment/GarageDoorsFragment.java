/*
 * Shows the selected customer's garage doors and lets the user open or close them after a
 * confirmation dialog. onStart draws any cached list response and may queue a fresh list request
 * through doRefresh; list responses come back through doHandleUpdate into setGarageDoorItemList,
 * which picks a single-door view or a list of GarageDoorViewItem rows and sets which buttons are
 * enabled. The Open and Close buttons open a dialog that carries the desired state, and
 * onDialogFinished passes it to sendCommand, which queues an OpenCloseGarageDoorsRequest for the
 * checked door ids. While a door is being polled, the polling manager's desired state replaces its
 * reported status and a pulse animation runs. Checked flags are saved by position in
 * onSaveInstanceState and restored by position when rows are rebuilt, and a launcher shortcut in
 * the arguments triggers one command after the list is loaded.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

/**
 * Fragment for the garage screen; it works in one of three modes (no doors, one door, several
 * doors), chosen anew on each list response.
 */
public class GarageDoorsFragment extends AlarmFragment {
    private LinearLayout mDoorsListLayout;
    private TextView mNoDoorsText;
    private LinearLayout mOpenButton;
    private LinearLayout mCloseButton;
    private LinearLayout mSingleDoorLayout;
    private TextView mSingleDoorName;
    private ImageView mSingleDoorImage;
    private TextView mSingleDoorState;
    /**
     * Rows for multi-door mode, in the order of the response that built them; positions here line
     * up with mCheckedDoorsList.
     */
    private ArrayList<GarageDoorViewItem> mDoorViewItems;
    /**
     * Set only when a response holds exactly one door; getCheckedDoorIds and the single-door UI
     * read it.
     */
    private GarageDoorItem mSingleDoor;
    /**
     * True only when the last non-empty response had more than one door; decides whether checked
     * ids come from the rows or from mSingleDoor.
     */
    private boolean mMultipleDoorsMode;
    private LinearLayout mDoorButtonsLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Recomputed on each non-empty response before rows are built, because each row's refreshView
     * reads it to decide whether to show its checkbox.
     */
    private boolean mHasAtLeastOneRemoteControlledDoor;

    /**
     * True on a fresh creation; after recreation it is read back as false, which stops onStart
     * from refreshing automatically.
     */
    private boolean mFirstTime = true;
    /**
     * Checked flags by row position, sized to the response's door count unless a saved array
     * replaces it.
     */
    private boolean[] mCheckedDoorsList;
    /**
     * Saved state kept until the list arrives, because the checked flags can only be applied once
     * the rows exist.
     */
    private Bundle mBundle;

    /**
     * The arguments may carry SHORTCUT_DETAILS, which performShortcutAction consumes once the door
     * list is shown.
     */
    public static GarageDoorsFragment newInstance(Bundle args) {
        final GarageDoorsFragment frag = new GarageDoorsFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the screen and wires the buttons; the buttons and their layout stay hidden until a
     * list response decides what to show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.garage_doors_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.garage_swipe_refresh_layout);
        // Inflated with the swipe layout only for its layout params and not attached yet; it is
        // added to the swipe layout further down.
        ScrollView scrollViewContent = (ScrollView) inflater.inflate(
                R.layout.garage_doors_fragment_scrollable_content, mSwipeRefreshLayout, false);

        mDoorsListLayout = (LinearLayout) scrollViewContent.findViewById(R.id.garage_doors_list);
        mSingleDoorLayout = (LinearLayout) scrollViewContent.findViewById(R.id.garage_doors_single_door_layout);
        mSingleDoorImage = (ImageView) scrollViewContent.findViewById(R.id.garage_doors_current_state_icon);
        mSingleDoorName = (TextView) scrollViewContent.findViewById(R.id.garage_doors_current_door_name);
        mSingleDoorState = (TextView) scrollViewContent.findViewById(R.id.garage_doors_current_state_text);

        // On a phone in landscape the button stub lives inside the scrolling content so the
        // buttons scroll with the list; otherwise the stub in the outer view is used and the
        // buttons stay fixed. The stub must be inflated before the buttons layout can be found.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !((MainActivity) getActivity()).isTabletLandscapeMode()) {
            ViewStub stub = (ViewStub) scrollViewContent.findViewById(R.id.garage_buttons_stub);
            stub.inflate();
            mDoorButtonsLayout = (LinearLayout) scrollViewContent.findViewById(R.id.garage_doors_buttons_layout);
        } else {
            ViewStub stub = (ViewStub) view.findViewById(R.id.garage_buttons_stub);
            stub.inflate();
            mDoorButtonsLayout = (LinearLayout) view.findViewById(R.id.garage_doors_buttons_layout);
        }

        mOpenButton = (LinearLayout) mDoorButtonsLayout.findViewById(R.id.garage_doors_open_button);
        mCloseButton = (LinearLayout) mDoorButtonsLayout.findViewById(R.id.garage_doors_close_button);

        mNoDoorsText = (TextView) view.findViewById(R.id.no_garage_doors_found_text);
        mOpenButton.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);
        // Hide the buttons until we get a response.
        mDoorButtonsLayout.setVisibility(View.GONE);

        mDoorViewItems = new ArrayList<GarageDoorViewItem>();
        mSwipeRefreshLayout.addView(scrollViewContent);

        // onSaveInstanceState always writes false here, so any recreated fragment skips the
        // automatic first refresh.
        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean("FIRST_TIME");
        }
        mBundle = savedInstanceState;

        // In single-door mode getCheckedDoorIds always returns one id, so the warning can only
        // appear in multi-door mode with no row checked. The command itself is sent only after the
        // dialog confirms it.
        mOpenButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               ArrayList<Integer> doorIds = getCheckedDoorIds();
                                               if (doorIds.size() > 0) {
                                                   // 3 = open
                                                   showFragmentDialog(createCommandConfirmationDialog(
                                                           R.string.garage_doors_dialog_confirmation_message_open,
                                                           3));
                                               } else {
                                                   showGenericFragmentDialog(R.string.garage_doors_you_must_select_one_garage_door);
                                               }
                                           }
                                       }

        );

        // Same flow as the Open button, with desired state 2 carried in the dialog.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ArrayList<Integer> doorIds = getCheckedDoorIds();
                                                if (doorIds.size() > 0){
                                                    // 2 = closed
                                                    showFragmentDialog(createCommandConfirmationDialog(
                                                            R.string.garage_doors_dialog_confirmation_message_close,
                                                            2));
                                                } else {
                                                    showGenericFragmentDialog(R.string.garage_doors_you_must_select_one_garage_door);
                                                }
                                            }
                                        }

        );

        return view;
    }

    /**
     * Copies each row's checked flag into mCheckedDoorsList by position, stopping at the array's
     * length, so rows beyond it are not saved; for example 3 rows and an array of 2 save only the
     * first two flags.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("FIRST_TIME", false);

        int counter = 0;
        for (GarageDoorViewItem item : mDoorViewItems) {
            if (counter < mCheckedDoorsList.length) {
                mCheckedDoorsList[counter++] = item.isChecked();
            }
        }
        outState.putBooleanArray("CHECKED_DOORS_LIST", mCheckedDoorsList);
    }

    /**
     * The cached list is drawn at once and any shortcut command runs against it. A network refresh
     * is queued only when no polling is running, the cache is due for refresh and this is not a
     * recreated fragment.
     */
    @Override
    public void onStart() {
        super.onStart();

        GetGarageDoorsListResponse cache = getCachedResponse(GetGarageDoorsListResponse.class);
        if (cache != null) {
            setGarageDoorItemList(cache);
            performShortcutAction();
        }

        if (!isPolling() && shouldRefreshCachedResponse(GetGarageDoorsListResponse.class) && mFirstTime) {
            doRefresh();
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new GarageDoorsPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_garage;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Queues a list request for the selected customer; when getSelectedCustomerId returns -1
     * nothing is queued. The list response is handled in doHandleUpdate.
     */
    @Override
    public void doRefresh() {
        int selectedCustomerId = getSelectedCustomerId();
        if (selectedCustomerId != -1) {
            GarageDoorsListRequest garageDoorRequest = new GarageDoorsListRequest(selectedCustomerId);
            garageDoorRequest.setListener(new BaseModelRequestListener<>(garageDoorRequest,
                    getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(garageDoorRequest);
        }
    }

    /**
     * Request code 1 is the one createCommandConfirmationDialog gives the dialog builder; the
     * command is sent only when the result code is 1. The desired state comes from the dialog's
     * extra args, falling back to 2 (closed) if absent.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (resultCode == 1) {
                    int desiredState = data.getBundleExtra("extra_args").getInt(
                            "DESIRED_STATE", 2);
                    sendCommand(desiredState);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    /**
     * Only results of the list request and the open/close request are passed to this fragment as
     * updates, matched by canonical class name.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return GarageDoorsListRequest.class.getCanonicalName().equals(requestClass) ||
                OpenCloseGarageDoorsRequest.class.getCanonicalName().equals(requestClass);
    }

    /**
     * In single-door mode the view and buttons switch to the state the polling manager is waiting
     * for. In multi-door mode the doors that were just commanded are unchecked and redrawn, and
     * each setChecked call recomputes the buttons from the remaining selection.
     */
    @Override
    public void doHandlePollingStarted(Bundle extraData) {
        if (!mMultipleDoorsMode) {
            int desiredState = getApplicationInstance().getUberPollingManager().getDesiredGarageDoorState(
                    mSingleDoor.getId());
            updateOpenCloseButtons(desiredState);
            updateSingleDoorUi(desiredState);
        } else {
            ArrayList<Integer> checkedDoors = getCheckedDoorIds();
            for (GarageDoorViewItem item : mDoorViewItems) {
                if (checkedDoors.contains(item.getGarageDoorItem().getId())) {
                    item.setChecked(false);
                    item.refreshView();
                }
            }
        }

        startAnimations();
    }

    /**
     * Only list responses redraw the screen; other relevant responses reach this method but change
     * nothing here.
     */
    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        if (response instanceof GetGarageDoorsListResponse) {
            setGarageDoorItemList((GetGarageDoorsListResponse) response);
            performShortcutAction();
        }
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingGarageDoorIds();
    }

    /**
     * Rebuilds the screen from a list response: chooses the mode, restores checked flags, updates
     * rows or the single-door view, and sets button states. It always ends by clearing the refresh
     * indicator.
     */
    private void setGarageDoorItemList(GetGarageDoorsListResponse response) {
        ArrayList<GarageDoorItem> items = response.getGarageDoorsList();
        // The saved array, if any, replaces the freshly sized one and may have a different length,
        // which is why readers bound their index by its length.
        mCheckedDoorsList = new boolean[items.size()];
        if (mBundle != null) {
            boolean[] savedCheckedDoors = mBundle.getBooleanArray("CHECKED_DOORS_LIST");
            if (savedCheckedDoors != null) {
                mCheckedDoorsList = savedCheckedDoors;
            }
        }

        if (items.size() > 0) {
            mHasAtLeastOneRemoteControlledDoor = false;
            //Figure out if there is at least one remote controlled door
            for (GarageDoorItem item : items) {
                if (item.getSupportsRemoteControl()) {
                    mHasAtLeastOneRemoteControlledDoor = true;
                    break;
                }
            }

            // Both buttons are made visible, but their whole layout shows only if at least one
            // door supports remote control.
            mOpenButton.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.VISIBLE);
            mDoorButtonsLayout.setVisibility(mHasAtLeastOneRemoteControlledDoor ? View.VISIBLE : View.GONE);

            if (items.size() > 1) {
                mMultipleDoorsMode = true;
                // Rows are rebuilt only when the door count changes; with the same count, for
                // example 3 doors before and after, the existing rows are refreshed in place by
                // matching id and keep their checked state. A row whose id is absent from the new
                // response keeps its old item.
                boolean countChanged = items.size() != mDoorViewItems.size();

                if (countChanged) {
                    mDoorViewItems.clear();
                    for (GarageDoorItem item : items) {
                        mDoorViewItems.add(new GarageDoorViewItem(item));
                    }
                    updateMultiDoorUi();
                } else {
                    for (GarageDoorViewItem gdvItem : mDoorViewItems) {
                        for (GarageDoorItem gdItem : items) {
                            if (gdvItem.getGarageDoorItem().getId() == gdItem.getId()) {
                                gdvItem.refreshView(gdItem);
                                break;
                            }
                        }
                    }
                }

                // With no row checked getMultiDoorState returns 0, which enables both buttons when
                // the user has write permission.
                updateOpenCloseButtons(getMultiDoorState());
                mDoorsListLayout.setVisibility(View.VISIBLE);
                mSingleDoorLayout.setVisibility(View.GONE);
            } else {
                mMultipleDoorsMode = false;
                mSingleDoor = items.get(0);

                // A new pulse animation is registered for this door id on every response, tying it
                // to the image and state text.
                ProgressPulseAnimation anim = new ProgressPulseAnimation(mSingleDoorImage, mSingleDoorState);
                registerAnimation(mSingleDoor.getId(), anim);

                int garageDoorStatus = mSingleDoor.getGarageDoorStatus();

                // While polling, the animation runs and the view shows the desired state instead
                // of the reported status.
                if(isPolling()) {
                    anim.start();
                    garageDoorStatus = getApplicationInstance().getUberPollingManager().getDesiredGarageDoorState(
                            mSingleDoor.getId());
                }

                updateSingleDoorUi(garageDoorStatus);
                updateOpenCloseButtons(garageDoorStatus);
                mDoorsListLayout.setVisibility(View.GONE);
                mSingleDoorLayout.setVisibility(View.VISIBLE);
            }

            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mNoDoorsText.setVisibility(View.GONE);
        } else {
            // With no doors the swipe layout is hidden, so no refresh gesture is available, and
            // the empty message is shown.
            mMultipleDoorsMode = false;
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mNoDoorsText.setVisibility(View.VISIBLE);
        }

        clearRefreshing();
    }

    /**
     * Runs after the list is drawn so validation can find the door. The arguments are cleared
     * whether or not a shortcut was present, so a shortcut command is sent at most once even
     * though this runs on every list update and onStart.
     */
    private void performShortcutAction() {
        Bundle extraArgs = getArguments();
        if (extraArgs != null) {
            GarageDoorShortcutDetails shortcutDetails = extraArgs.getParcelable("SHORTCUT_DETAILS");
            if (shortcutDetails != null) {
                boolean validationSucceeded = validateShortcutAction(shortcutDetails);

                if(validationSucceeded) {
                    this.sendCommand(shortcutDetails.getGarageDoorDesiredState());
                }
            }
            extraArgs.clear();
        }
    }

    /**
     * Succeeds only with write permission for garage doors and a door id that matches the
     * shortcut. In multi-door mode the matching row is also checked, so sendCommand includes it
     * along with any rows already checked. Any failure, including missing permission, makes the
     * activity remove the shortcut and show a dialog.
     */
    private boolean validateShortcutAction(GarageDoorShortcutDetails shortcutDetails) {
        boolean validationSucceeded = false;
        boolean validShortcutDoorId = false;

        if(this.hasWritePermission(PermissionEnum.GARAGE_DOORS)) {
            if(this.mMultipleDoorsMode) {
                for(GarageDoorViewItem garageDoorViewItem : this.mDoorViewItems) {
                    if(garageDoorViewItem.getGarageDoorItem().getId() == shortcutDetails.getGarageDoorId()) {
                        validShortcutDoorId = true;
                        garageDoorViewItem.setChecked(true);
                        break;
                    }
                }
            }

            else {
                if(this.mSingleDoor != null && this.mSingleDoor.getId() == shortcutDetails.getGarageDoorId()) {
                    validShortcutDoorId = true;
                }
            }
        }

        if(validShortcutDoorId) {
            validationSucceeded = true;
        }

        else {
            this.getAlarmActivity().removeInvalidShortcutAndShowDialog(shortcutDetails);
        }

        return validationSucceeded;
    }

    // Returns the common state of the checked doors, or 0 (unknown) if they differ
    private int getMultiDoorState() {
        // Polled doors count with their desired state. For example checked doors at 3 and 3 return
        // 3; 3 and 2 return 0 at the second door; no checked door returns 0.
        int returnedState = 0;
        boolean isStateSet = false;
        for (GarageDoorViewItem item : mDoorViewItems) {
            if (item.isChecked()) {
                int garageDoorStatus = item.getGarageDoorItem().getGarageDoorStatus();
                if (isPollingForId(item.getGarageDoorItem().getId())) {
                    garageDoorStatus = getApplicationInstance().getUberPollingManager().getDesiredGarageDoorState(
                            item.getGarageDoorItem().getId());
                }
                if (!isStateSet) {
                    returnedState = garageDoorStatus;
                    isStateSet = true;
                } else if (returnedState != garageDoorStatus) {
                    returnedState = 0;
                    // no need for the rest of the checks
                    break;
                }
            }
        }
        return returnedState;
    }

    /**
     * Sends the desired state to every door id checked at this moment; the listener gets the same
     * id list and state. The analytics label is "Open" for 3 and "Close" for any other value.
     */
    private void sendCommand(int desiredState) {
        ADCAnalyticsUtilsActions.feature("Garage Doors", "Feature Screen",
                desiredState == 3 ? "Open" : "Close");
        ArrayList<Integer> checkedDoors = getCheckedDoorIds();
        // create request
        OpenCloseGarageDoorsRequest request =
                new OpenCloseGarageDoorsRequest(getSelectedCustomerId(), checkedDoors, desiredState, true);
        request.setListener(
                new OpenCloseGarageDoorsRequestListener(request, getApplicationInstance(), checkedDoors,
                        desiredState, "Feature Screen"));

        // process request
        getApplicationInstance().getRequestProcessor().queueRequest(request);

        // Both messages are passed with the desired state, and speakOpenClose receives the choice
        // between them.
        speakOpenClose(desiredState, getString(R.string.garage_doors_open_command_sent),
                getString(R.string.garage_doors_close_command_sent));
        showProgressIndicator(false);
    }

    /**
     * State 3 shows open and 2 closed; any other value, including 0, shows unknown in gray.
     * mSingleDoor must be set first because its name is read here, and the image tint matches the
     * text color.
     */
    private void updateSingleDoorUi(int doorState) {
        int glyph;
        int textColor;
        switch (doorState) {
            case 3:
                mSingleDoorState.setText(R.string.open);
                glyph = R.drawable.icn_garage_open_hd;
                textColor = getColor(R.color.garage_open);
                break;
            case 2:
                mSingleDoorState.setText(R.string.closed);
                glyph = R.drawable.icn_garage_closed_hd;
                textColor = getColor(R.color.garage_closed);
                break;
            default:
                mSingleDoorState.setText(R.string.unknown);
                glyph = R.drawable.icn_garage_unknown_hd;
                textColor = getResources().getColor(R.color.button_gray);
                break;
        }

        mSingleDoorName.setText(mSingleDoor.getGarageDoorName());
        mSingleDoorState.setTextColor(textColor);
        mSingleDoorImage.setImageResource(glyph);
        BrandingUtils.setHDImageViewTint(mSingleDoorImage, textColor);
    }

    /**
     * Skipped when the fragment is not added. Otherwise all rows are removed and re-added, each
     * followed by a divider, and checked flags are restored by position up to the array length;
     * for example a saved [true, false] with 3 rows leaves the third unchecked.
     */
    private void updateMultiDoorUi() {
        if(isAdded()) {
            mDoorsListLayout.removeAllViews();
            int counter = 0;
            for (GarageDoorViewItem item : mDoorViewItems) {
                if (counter < mCheckedDoorsList.length) {
                    item.setChecked(mCheckedDoorsList[counter++]);
                }
                mDoorsListLayout.addView(item.getRow());
                mDoorsListLayout.addView(createDivider());
            }
        }
    }

    /**
     * Without write permission both buttons are disabled. With it, 3 enables only Close, 2 only
     * Open, 0 (unknown or mixed selection) enables both, and any other value disables both.
     */
    private void updateOpenCloseButtons(int garageDoorState) {
        if (!hasWritePermission(PermissionEnum.GARAGE_DOORS)) {
            updateButton(mOpenButton, false);
            updateButton(mCloseButton, false);
        } else {
            switch (garageDoorState) {
                case 3:
                    updateButton(mOpenButton, false);
                    updateButton(mCloseButton, true);
                    break;
                case 2:
                    updateButton(mOpenButton, true);
                    updateButton(mCloseButton, false);
                    break;
                case 0:
                    updateButton(mOpenButton, true);
                    updateButton(mCloseButton, true);
                    break;
                default:
                    updateButton(mOpenButton, false);
                    updateButton(mCloseButton, false);
            }
        }
    }

    /**
     * Relies on the button layout holding its glyph at child 0 and its label at child 1. The label
     * is enabled or disabled first so that its current text color, used as the glyph tint, matches
     * the new state.
     */
    private void updateButton(LinearLayout button, boolean enabled) {
        button.setEnabled(enabled);

        TextView text = (TextView) button.getChildAt(1);
        text.setEnabled(enabled);

        ImageView glyph = (ImageView) button.getChildAt(0);
        setGlyphTintColor(glyph, text.getCurrentTextColor());
        glyph.setEnabled(enabled);
    }

    /**
     * In single-door mode the one door's id is returned whatever its view shows; in multi-door
     * mode only checked rows count, in row order.
     */
    private ArrayList<Integer> getCheckedDoorIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (mMultipleDoorsMode) {
            for (GarageDoorViewItem item : mDoorViewItems) {
                if (item.isChecked()) {
                    ids.add(item.getGarageDoorItem().getId());
                }
            }
        } else {
            ids.add(mSingleDoor.getId());
        }
        return ids;
    }

    /**
     * The desired state travels in the dialog's extra args under DESIRED_STATE and request code 1,
     * and onDialogFinished reads both back.
     */
    private AlarmDialogFragmentNew createCommandConfirmationDialog(int confirmationStringResourceId, int desiredState) {
        Bundle extraArgs = new Bundle();
        extraArgs.putInt("DESIRED_STATE", desiredState);

        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(confirmationStringResourceId)
                .positiveButton(R.string.garage_doors_dialog_confirmation_button_positive)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs);

        return builder.build();
    }

    //region Embedded class - GarageDoorViewItem
    public class GarageDoorViewItem {
        private GarageDoorItem mmGarageDoorItem;
        private CheckBox mmGarageDoorCheckBox;
        /**
         * Kept in step with the checkbox by setChecked; getCheckedDoorIds and getMultiDoorState
         * read this flag, not the checkbox.
         */
        private boolean mmChecked = false;
        private View mmRow;
        private TextView mmGarageDoorName;
        private TextView mmGarageStatus;
        private ImageView mmGarageDoorStatusGlyph;

        /**
         * The row is inflated with the list layout only for params and is attached later by
         * updateMultiDoorUi. Its animation is registered under the door id and starts at once if
         * that door is being polled.
         */
        public GarageDoorViewItem(GarageDoorItem garageDoorItem) {
            mmRow = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.device_checkbox_row, mDoorsListLayout, false);

            mmGarageDoorCheckBox = (CheckBox) mmRow.findViewById(R.id.check_box);
            mmGarageDoorName = (TextView) mmRow.findViewById(R.id.device_name);
            mmGarageStatus = (TextView) mmRow.findViewById(R.id.device_status_text);
            mmGarageDoorStatusGlyph = (ImageView) mmRow.findViewById(R.id.device_status_icon);

            ProgressPulseAnimation anim = new ProgressPulseAnimation(mmGarageDoorStatusGlyph, mmGarageStatus);
            registerAnimation(garageDoorItem.getId(), anim);

            if(isPollingForId(garageDoorItem.getId())){
                anim.start();
            }

            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled checkbox, meaning the door cannot be remote controlled, makes the
                    // row ignore clicks.
                    if (mmGarageDoorCheckBox.isEnabled()) {
                        mmGarageDoorCheckBox.toggle();
                        setChecked(mmGarageDoorCheckBox.isChecked());
                        updateOpenCloseButtons(getMultiDoorState());
                    }
                }
            });

            refreshView(garageDoorItem);
        }

        /**
         * Redraws with the current door, used after polling starts to show the desired state.
         */
        public void refreshView() {
            refreshView(mmGarageDoorItem);
        }

        /**
         * Stores the given door as this row's data, then redraws status, checkbox and glyph.
         */
        public void refreshView(GarageDoorItem garageDoorItem) {
            mmGarageDoorItem = garageDoorItem;
            int garageDoorStatus = mmGarageDoorItem.getGarageDoorStatus();

            // A polled door shows the state it is expected to reach; once polling for it ends, its
            // animation is stopped here.
            if (isPollingForId(mmGarageDoorItem.getId())) {
                // Uber override
                garageDoorStatus = getApplicationInstance().getUberPollingManager().getDesiredGarageDoorState(
                        mmGarageDoorItem.getId());
            }
            else {
                stopAnimation(mmGarageDoorItem.getId());
            }

            // GONE when no door supports remote control so no checkbox column is kept; INVISIBLE
            // for a door without it so it keeps its space and rows stay aligned with those that
            // show a checkbox.
            if (!mHasAtLeastOneRemoteControlledDoor) {
                mmGarageDoorCheckBox.setVisibility(View.GONE);
                mmGarageDoorCheckBox.setEnabled(false);
            } else if (!mmGarageDoorItem.getSupportsRemoteControl()) {
                mmGarageDoorCheckBox.setVisibility(View.INVISIBLE);
                mmGarageDoorCheckBox.setEnabled(false);
            } else {
                mmGarageDoorCheckBox.setVisibility(View.VISIBLE);
                mmGarageDoorCheckBox.setEnabled(true);
            }

            String text;
            int glyph;
            int glyphColor;
            // Same mapping as the single-door view (3 open, 2 closed, otherwise unknown in gray),
            // with the smaller icons.
            switch (garageDoorStatus) {
                case 3:
                    text = getString(R.string.open);
                    glyph = R.drawable.icn_garage_open;
                    glyphColor = getColor(R.color.garage_open);
                    break;
                case 2:
                    text = getString(R.string.closed);
                    glyph = R.drawable.icn_garage_closed;
                    glyphColor = getColor(R.color.garage_closed);
                    break;
                default:
                    text = getString(R.string.unknown);
                    glyph = R.drawable.icn_garage_unknown;
                    glyphColor = getResources().getColor(R.color.button_gray);
                    break;
            }

            mmGarageDoorName.setText(mmGarageDoorItem.getGarageDoorName());
            mmGarageStatus.setText(text);
            mmGarageStatus.setTextColor(glyphColor);
            mmGarageDoorStatusGlyph.setImageResource(glyph);
            setGlyphTintColor(mmGarageDoorStatusGlyph, glyphColor);
        }

        public boolean isChecked() {
            return mmChecked;
        }

        public GarageDoorItem getGarageDoorItem() {
            return mmGarageDoorItem;
        }

        /**
         * Updates the flag and the checkbox, then recomputes the buttons from all checked rows.
         */
        public void setChecked(boolean checked) {
            mmChecked = checked;
            mmGarageDoorCheckBox.setChecked(checked);
            updateOpenCloseButtons(getMultiDoorState());
        }

        public View getRow() {
            return mmRow;
        }
    }
    //endregion Embedded class - GarageDoorViewItem
}
