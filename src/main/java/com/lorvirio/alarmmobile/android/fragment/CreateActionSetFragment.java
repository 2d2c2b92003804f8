/*
 * Provides the screen for editing a scene (an action set) held by the shared ActionSetManager.
 * newInstance stores the action set in the arguments. onCreateView gives the manager a deep copy,
 * and the unchanged original stays in mOriginalActionSet as the baseline. onStart redraws the
 * icon, name and one card per device type from the manager's copy. The save and delete menu
 * buttons queue web requests and send broadcasts to SceneChangeReceiver. The fragment closes when
 * a save or delete response arrives in doHandleUpdate. Back navigation compares the copy with the
 * original and shows a discard dialog when they differ.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.SceneChangeReceiver;
import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesEditAudioDeviceFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EditActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ParcelableUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SaveActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to create/edit Actions
 */
public class CreateActionSetFragment extends AlarmFragment {

    /* GUI Components */
    private EditText mActionName;
    private ImageView mActionSetIcon;
    private LinearLayout mChangeIconLinearLayout;
    private TextView mNoDevicesText;
    private FloatingActionButton mFab;
    private ScrollView mScrollView;
    private LinearLayout mDeviceRowsMain;

    /* Manager */
    private ActionSetManager mActionSetManager;

    /* Extras */
    private ActionSet mOriginalActionSet;

    /**
     * Create new instance to pass the action set
     *
     * @param actionSet Action set passed when editing or viewing
     * @return instance of this fragment with action set if passed
     */
    public static CreateActionSetFragment newInstance(ActionSet actionSet) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_ACTION_SET", actionSet);
        CreateActionSetFragment fragment = new CreateActionSetFragment();
        fragment.setArguments(bundle);
        // The static clear runs when the fragment is created, before onCreateView calls init on
        // the shared instance, so the manager is reset before this screen loads its own copy.
        ActionSetManager.clear();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater
                .inflate(R.layout.create_action_set_layout_main_scrollable, container, false);

        mScrollView = (ScrollView) view.findViewById(R.id.create_action_set_scroll_view);
        LinearLayout linearLayout =
                (LinearLayout) inflater.inflate(R.layout.create_action_set_main_layout, mScrollView, false);
        mActionSetIcon = (ImageView) linearLayout.findViewById(R.id.scene_image);
        mActionName = (EditText) linearLayout.findViewById(R.id.edit_action_name);
        mDeviceRowsMain = (LinearLayout) linearLayout.findViewById(R.id.action_set_devices_linear_layout_main);
        mNoDevicesText = (TextView) linearLayout.findViewById(R.id.action_set_no_devices);
        mChangeIconLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.change_icon_linear_layout);
        mFab = (FloatingActionButton) view.findViewById(R.id.fabButton);

        // Build action set representation that will be changed
        mActionSetManager = ActionSetManager.getInstance();
        // Resets the saved-changes flag each time the view is built.
        mActionSetManager.setHasSavedChanges(false);
        Bundle extras = getArguments();
        if (extras != null) {
            mOriginalActionSet = extras.getParcelable("EXTRA_ACTION_SET");
            // Edits go to this copy, so mOriginalActionSet stays as the baseline that the save
            // handler and shouldShowDiscardDialog test with equals to detect changes.
            ActionSet actionSet = (ActionSet) ParcelableUtils.immediateDeepCopy(mOriginalActionSet);
            mActionSetManager.init(actionSet);
        }
        // The name field can be edited only when the action set type is 0.
        mActionName
                .setEnabled(mActionSetManager.getActionSet().getActionSetType() == 0);

        mActionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke writes the trimmed text into the manager's copy, so the copy
                // always follows the field. For example, " Night " is stored as "Night". setText
                // in initActionSet also fires this listener.
                mActionSetManager.getActionSet().setActionSetName(mActionName.getText().toString()
                        .trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(new ChooseDeviceForActionFragment(), true);
            }
        });

        mChangeIconLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(new ChooseIconAndColorForActionSet(), true);
            }
        });

        // The content layout was inflated with the scroll view only for layout parameters
        // (attachToRoot false), so it has to be attached here.
        mScrollView.addView(linearLayout);
        return view;

    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 comes from the delete confirmation built in createConfirmInDialog.
            // Only result code 1 goes on to delete.
            case 0:
                if (resultCode == 1) {
                    ActionSet actionSet = ActionSetManager.getInstance().getActionSet();
                    DeleteActionSetRequest deleteRequest =
                            new DeleteActionSetRequest(getSelectedCustomerId(),
                                    actionSet.getActionSetId());
                    deleteRequest.setListener(new BaseModelRequestListener<>(
                            deleteRequest, this.getApplicationInstance()));

                    // The request is only queued here. The fragment is closed later in
                    // doHandleUpdate, when a DeleteActionSetResponse arrives.
                    this.getApplicationInstance().getRequestProcessor()
                            .queueRequest(deleteRequest);

                    String name = actionSet.getActionSetName();
                    long id = actionSet.getActionSetId();

                    sendActionSetDeletedBroadcast(id);

                    // Drops the deleted set from the cached list, so the duplicate-name check and
                    // any other reader of that cache no longer see it.
                    GetActionSetsResponse actionSetCache = getCachedResponse(GetActionSetsResponse.class);
                    if (actionSetCache != null) {
                        actionSetCache.removeActionSet(actionSet.getActionSetId());
                    }
                }
                break;
            // Request code 1 comes from the unsaved-changes dialog in createWarningDialog. Result
            // code 1 leaves the screen without saving.
            case 1:
                if (resultCode == 1) {
                    finishFragment();
                }
                break;
        }
    }

    /**
     * Tells SceneChangeReceiver that the scene was deleted. The extras carry the scene id and the
     * selected customer id.
     */
    private void sendActionSetDeletedBroadcast(long id) {
        // Addressed to SceneChangeReceiver, as the change broadcast is: a manifest receiver gets
        // no implicit broadcast on Android 8 and later.
        Intent actionSetUpdateIntent = new Intent(getApplicationInstance().getContext(), SceneChangeReceiver.class);
        actionSetUpdateIntent.setAction("com.lorvirio.alarmmobile.android.SCENE_DELETED");
        actionSetUpdateIntent.putExtra("SCENE_ID", id);
        actionSetUpdateIntent.putExtra("CUSTOMER_ID",
                getSelectedCustomerId());
        getApplicationInstance().getContext().sendBroadcast(actionSetUpdateIntent);
    }

    /**
     * The request code 0 passed to the builder routes this dialog's result to case 0 in
     * onDialogFinished.
     */
    private AlarmDialogFragmentNew createConfirmInDialog() {
        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(CreateActionSetFragment.this,
                        0);

        builder.title(R.string.action_set_delete_scene)
                .message(R.string.action_set_are_you_sure_delete_scene)
                .positiveButton(R.string.delete)
                .negativeButton(R.string.cancel);

        return builder.build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first. Returning from a fragment opened by the FAB,
        // the icon chooser or a device card redraws the screen from the manager's current copy.
        initActionSet();
    }

    @Override
    public void onPause() {
        super.onPause();
        getAlarmActivity().hideKeyboard();
    }

    /**
     * Initialize and fill in the action set view
     */
    private void initActionSet() {

        // May be null when the manager holds no action set. The else branch then shows the default
        // scenes icon and hides the device area.
        ActionSet actionSet = ActionSetManager.getInstance().getActionSet();
        if (actionSet != null) {
            mFab.setVisibility(View.VISIBLE);
            mNoDevicesText.setVisibility(View.GONE);
            mActionSetIcon.setImageResource(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
            // Color.parseColor throws IllegalArgumentException if the stored color string is not a
            // format it accepts, such as "#RRGGBB".
            setGlyphTintColor(mActionSetIcon, Color.parseColor(actionSet.getActionSetImageColor()));
            // The tag stores the same glyph resource id that was set as the image, so code reading
            // the tag can learn which glyph is shown.
            mActionSetIcon.setTag(GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage()));
            // setText fires the TextWatcher, which writes the trimmed text back into the manager's
            // copy.
            mActionName.setText(actionSet.getActionSetName());
            updateUI(actionSet);
        } else {
            mActionSetIcon.setImageResource(R.drawable.icn_feature_scenes);
            mActionSetIcon.setTag(R.drawable.icn_feature_scenes);
            mDeviceRowsMain.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize the devices card view
     */
    private View createNewCardView(final DeviceTypeEnumForActions deviceTypeEnum) {

        // The card is inflated with no parent. The caller adds it to mDeviceRowsMain.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.scenes_edit_scene_action_card, null, false);

        view.findViewById(R.id.scenes_action_content)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        // The device type travels to ScenesEditDeviceFragment as its integer
                        // value, under the key "EXTRA_DEVICE_TYPE".
                        bundle.putInt("EXTRA_DEVICE_TYPE", deviceTypeEnum.getValue());
                        AlarmFragment fragment = new ScenesEditDeviceFragment();
                        fragment.setArguments(bundle);
                        startNewFragment(fragment, true);
                    }
                });
        return view;
    }

    /**
     * Update the action set view when devices are updated or removed
     *
     * @param actionSet action set to update
     */
    private void updateUI(ActionSet actionSet) {
        // Remove all rows before rebuilding them
        mDeviceRowsMain.removeAllViews();

        initAllRows(actionSet);
    }

    /**
     * Initialize rows in the view for each device type
     *
     * @param actionSet action set to update
     */
    private void initAllRows(ActionSet actionSet) {
        // The call order sets the order of the cards on screen. Each helper skips its type when
        // that type has no actions, so only types with at least one action get a card.
        initSecurityDevices(actionSet);
        initDevices(actionSet.getActionLocks(), DeviceTypeEnumForActions.LOCKS);
        initDevices(actionSet.getActionGarages(), DeviceTypeEnumForActions.GARAGE_DOOR);
        initDevices(actionSet.getActionLights(), DeviceTypeEnumForActions.LIGHTS);
        initDevices(actionSet.getActionWaters(), DeviceTypeEnumForActions.WATER);
        initThermostatDevices(actionSet);
        initAudioDevices(actionSet);
        initDevices(actionSet.getActionAccessControlDoors(), DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);
    }

    /**
     * Initialize the view for the security rows
     *
     * @param actionSet action set to update
     */
    private void initSecurityDevices(ActionSet actionSet) {
        if (actionSet.getActionPartitions().size() > 0) {
            // The card is built only when at least one partition action exists. Its rows come from
            // ActionsUtils and go inside the card's content layout.
            View cardView = createNewCardView(DeviceTypeEnumForActions.SECURITY);
            LinearLayout menuLinearLayout = (LinearLayout) cardView.findViewById(R.id.scenes_action_content);

            List<View> rows = ActionsUtils.getSecurityRows(actionSet, false,
                    getAlarmActivity());

            for (View row : rows) {
                menuLinearLayout.addView(row);
            }

            mDeviceRowsMain.addView(cardView);
        }
    }

    /**
     * Initialize the view for doors, locks, lights, and water rows
     *
     * @param actionsList action list for the device to update (locks, doors, lights, water)
     * @param deviceType  device type for the view
     */
    private void initDevices(ArrayList<? extends SimpleAction> actionsList,
                             final DeviceTypeEnumForActions deviceType) {
        // The same pattern serves locks, garage doors, lights, water valves and access-control
        // doors. The deviceType argument decides which editor the card opens.
        if (actionsList.size() > 0) {
            View cardView = createNewCardView(deviceType);
            LinearLayout menuLinearLayout =
                    (LinearLayout) cardView.findViewById(R.id.scenes_action_content);

            List<View> rows = ActionsUtils.getDeviceRows(
                    actionsList, false, getAlarmActivity());
            for (View row : rows) {
                menuLinearLayout.addView(row);
            }

            mDeviceRowsMain.addView(cardView);
        }
    }


    /**
     * Initialize the view for the audio zone rows
     *
     * @param actionSet action set to update
     */
    private void initAudioDevices(final ActionSet actionSet) {
        if (actionSet.getActionAudioZones().size() > 0) {
            View cardView = createNewCardView(DeviceTypeEnumForActions.AUDIO_ZONE);
            // Only the card root loses its listener. Each row below gets its own click handler
            // instead.
            cardView.setOnClickListener(null);
            LinearLayout menuLinearLayout =
                    (LinearLayout) cardView.findViewById(R.id.scenes_action_content);

            List<View> rows = ActionsUtils.getAudioZoneRows(actionSet, false,
                    getAlarmActivity());
            for (final View row : rows) {
                menuLinearLayout.addView(row);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's view id is passed on as the action type. Its tag, when
                        // present, is passed as the zone name. These values are whatever
                        // ActionsUtils.getAudioZoneRows put on the row.
                        int actionType = row.getId();
                        String name = row.getTag() == null ? null : (String) row.getTag();
                        startNewFragment(ScenesEditAudioDeviceFragment
                                .newInstance(actionType,
                                        true, name), true);
                    }
                });
            }

            mDeviceRowsMain.addView(cardView);
        }
    }

    /**
     * Initialize the view for the thermostats rows
     *
     * @param actionSet action set to update
     */
    private void initThermostatDevices(ActionSet actionSet) {
        // Thermostats get their rows from a separate ActionsUtils method but fill the card the
        // same way the other types do.
        if (actionSet.getActionThermostats().size() > 0) {
            View cardView = createNewCardView(DeviceTypeEnumForActions.THERMOSTATS);
            LinearLayout menuLinearLayout =
                    (LinearLayout) cardView.findViewById(R.id.scenes_action_content);

            List<View> rows = ActionsUtils.getThermostatRows(actionSet, false,
                    getAlarmActivity());
            for (View row : rows) {
                menuLinearLayout.addView(row);
            }

            mDeviceRowsMain.addView(cardView);
        }
    }

    @Override
    public boolean handleBackArrow() {
        // Returning true consumes the back arrow while the discard dialog is shown. Returning
        // false lets normal navigation go ahead.
        return shouldShowDiscardDialog();
    }

    @Override
    public boolean handleBackButton() {
        return shouldShowDiscardDialog();
    }

    /**
     * Show dialog when back is pressed
     *
     * @return true if dialog is created
     */
    private boolean shouldShowDiscardDialog() {
        // The Cancel analytics event is logged on every back press, even when no dialog follows.
        ADCAnalyticsUtilsActions.feature("Scenes", "Edit Scene Screen", "Cancel");
        ActionSet actionSet = ActionSetManager.getInstance().getActionSet();
        // Compares the edited copy with the original from the arguments. For example, renaming
        // "Night" to "Late" makes them differ, so the dialog appears and back is held.
        if (!actionSet.equals(mOriginalActionSet)) {
            showFragmentDialog(createWarningDialog());
            return true;
        }
        return false;
    }

    /**
     * Create warning dialog
     *
     * @return warning dialog
     */
    private AlarmDialogFragmentNew createWarningDialog() {
        // Request code 1 routes the discard choice to case 1 in onDialogFinished, which calls
        // finishFragment.
        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this,
                        1);
        builder
                .message(R.string.thermostat_settings_unsaved_changes)
                .positiveButton(R.string.discard)
                .negativeButton(R.string.cancel);

        return builder.build();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Delete is offered only for a set with an id other than -1L and a type of 0. Otherwise
        // only the save button is added.
        if (mActionSetManager.getActionSet().getActionSetId()
                != -1L
                && mActionSetManager.getActionSet().getActionSetType()
                == 0) {

            View deleteBtn = addMenuItem(menu, 2, R.string.delete,
                    R.drawable.icn_trash);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFragmentDialog(createConfirmInDialog());
                }
            });
        }

        View doneBtn = addMenuItem(menu, 1, R.string.save,
                R.drawable.icn_check);

        final ActionSet actionSet = ActionSetManager.getInstance().getActionSet();

        // addMenuItem may return null, in which case no save handler is attached.
        if (doneBtn != null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ADCAnalyticsUtilsActions.feature("Scenes", "Edit Scene Screen", "Done");

                    // Checks run in order: the set must exist, the trimmed name must not be empty,
                    // and the set must differ from the original. An unchanged set simply closes
                    // the screen.
                    if (actionSet != null) {
                        String name = mActionName.getText().toString().trim();
                        if (!StringUtils.isNullOrEmpty(name)) {

                            if (!actionSet.equals(mOriginalActionSet)) {
                                GetActionSetsResponse actionSetCache = getCachedResponse(GetActionSetsResponse.class);
                                ArrayList<ActionSet> actionSets = actionSetCache != null ? actionSetCache.getActionSets() : null;

                                /* Check if name of action set already exists and is not name of the original action set */
                                if (actionSets != null) {
                                    for (ActionSet set : actionSets) {
                                        // A cached set with the same trimmed name blocks the save.
                                        // The exception is a name equal to the original's own
                                        // name. For example, with "Away" in the cache, renaming
                                        // "Night" to "Away" shows the name-in-use toast, while
                                        // keeping "Night" passes.
                                        if (name.equals(set.getActionSetName().trim())
                                                && !name.equals(mOriginalActionSet.getActionSetName())) {
                                            showToastFromBackground(R.string.action_set_error_name_in_use);
                                            return;
                                        }
                                    }
                                }

                                // The change broadcast goes out before the save request is queued,
                                // so receivers get the new image, color and name at once.
                                sendSceneChangeBroadcast(actionSet.getActionSetId(), actionSet.getActionSetImage(), actionSet.getActionSetImageColor(), actionSet.getActionSetName(), getSelectedCustomerId());

                                // Update the original action set with the changes in the user
                                // defined action set
                                mOriginalActionSet.updateActionSet(actionSet);
                                // The request carries mOriginalActionSet, which updateActionSet
                                // has just filled with the edits, rather than the manager's copy.
                                // The screen closes when the SaveActionSetResponse reaches
                                // doHandleUpdate.
                                SaveActionSetRequest saveActionSetRequest =
                                        new SaveActionSetRequest(getSelectedCustomerId(),
                                                mOriginalActionSet);
                                saveActionSetRequest
                                        .setListener(
                                                new BaseModelRequestListener<>(
                                                        saveActionSetRequest,
                                                        getApplicationInstance()));

                                getApplicationInstance().getRequestProcessor()
                                        .queueRequest(saveActionSetRequest);
                            } else {
                                finishFragment();
                            }
                        } else {
                            showToastFromBackground(R.string.action_set_error_no_name);
                        }
                    } else {
                        showToastFromBackground(R.string.action_set_error_while_saving);
                    }
                }
            });
        }
    }

    /**
     * Send scene change broadcast
     *
     * @param sceneId    id of scene that was changed
     * @param sceneImage image resource name
     * @param color      image tint color
     * @param sceneName  name of the scene that was changed
     * @param custId     id of the selected customer
     */
    private void sendSceneChangeBroadcast(long sceneId, String sceneImage, String color,
                                          String sceneName, int custId) {

        // The intent names SceneChangeReceiver explicitly, so it is delivered to that receiver
        // alone.
        Intent intent = new Intent(getAlarmActivity(), SceneChangeReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.lorvirio.alarmmobile.android.SCENE_CHANGED");
        intent.putExtra("SCENE_ID", sceneId);
        intent.putExtra("SCENE_IMAGE", sceneImage);
        intent.putExtra("SCENE_IMAGE_COLOR", color);
        intent.putExtra("SCENE_NAME", sceneName);
        intent.putExtra("CUSTOMER_ID", custId);
        getAlarmActivity().sendBroadcast(intent);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.edit_scene;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new EditActionSetPermissionsChecker();
    }

    @Override
    public boolean showHistory() {
        return false;
    }


    @Override
    public boolean isUpdateRelevant(String className) {
        // Only save and delete request completions are passed to doHandleUpdate. Updates from any
        // other request class are ignored by this screen.
        return SaveActionSetRequest.class.getCanonicalName().equals(className)
                || DeleteActionSetRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        // Either response closes the screen. This is the point where both the save and delete
        // flows finish.
        if ((response instanceof SaveActionSetResponse || response instanceof DeleteActionSetResponse)) {
            finishFragment();
        }
    }
}
