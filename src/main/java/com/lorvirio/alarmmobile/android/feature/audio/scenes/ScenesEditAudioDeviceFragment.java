/*
 * Shows the editor for a scene audio action, where the user picks zones and, when playing, a
 * source. onCreateView reads the action type, preselected id and edit flag from the arguments and
 * passes them to the presenter. After that the fragment stays passive: the presenter calls the
 * show, update and set methods to fill the source row, the prompt and the zone list. User input is
 * handed back to the presenter, with zones named by adapter position; this covers the source row,
 * checkbox toggles, the end of a volume drag, dialog results and Done. Dialog results return
 * through onDialogFinished, keyed by dialog id.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lets the user pick the audio zones (and, when playing, the source) of a scene audio action.
 */
public class ScenesEditAudioDeviceFragment extends AlarmMvpFragment<AlarmNoClient, ScenesEditAudioDeviceView, ScenesEditAudioDevicePresenter> implements ScenesEditAudioDeviceView {

    private static final String EXTRA_AUDIO_ACTION_TYPE = "EXTRA_AUDIO_ACTION_TYPE";
    private static final String EXTRA_AUDIO_SELECTED_UNIQUE_ID = "EXTRA_AUDIO_SELECTED_UNIQUE_ID";
    private static final String EXTRA_AUDIO_EDIT_MODE = "EXTRA_AUDIO_EDIT_MODE";

    /**
     * Key for the zone position stored in the warning dialog's extra args and read back in
     * onDialogFinished for dialog id 2.
     */
    public static final String EXTRA_AUDIO_ZONE_ADAPTER_POSITION = "EXTRA_AUDIO_ZONE_ADAPTER_POSITION";

    private ScrollView mView;
    private LinearLayout mSelectSourceContainer;
    private LinearLayout mSelectSourceRow;
    private TextView mSourceName;
    private ImageView mSourceImage;
    private TextView mSelectZonesPrompt;
    private RecyclerView mZonesRecyclerView;
    /**
     * Created in onCreate rather than onCreateView, so the same adapter instance is reattached to
     * each new RecyclerView when the view is rebuilt.
     */
    private ZonesAdapter mZonesAdapter;
    private TextView mDoneMenuItem;

    /**
     * Delegates with a null selected id, which is stored in the arguments as is.
     */
    public static ScenesEditAudioDeviceFragment newInstance(int actionType, boolean isEditMode) {
        return newInstance(actionType, isEditMode, null);
    }

    /**
     * The values are read back in onCreateView, whose defaults (action type 3, no id, not edit
     * mode) apply only when the arguments are missing.
     */
    public static ScenesEditAudioDeviceFragment newInstance(int actionType, boolean isEditMode, String selectedUniqueId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_AUDIO_ACTION_TYPE, actionType);
        args.putBoolean(EXTRA_AUDIO_EDIT_MODE, isEditMode);
        args.putString(EXTRA_AUDIO_SELECTED_UNIQUE_ID, selectedUniqueId);

        ScenesEditAudioDeviceFragment frag = new ScenesEditAudioDeviceFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mZonesAdapter = new ZonesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = (ScrollView) inflater.inflate(R.layout.scenes_edit_audio_device_fragment, container, false);

        mSelectSourceContainer = (LinearLayout) mView.findViewById(R.id.audio_select_source_container);
        mSelectSourceRow = (LinearLayout) mView.findViewById(R.id.audio_select_source_row);
        mSourceName = (TextView) mSelectSourceRow.findViewById(R.id.audio_source_name);
        mSourceImage = (ImageView) mSelectSourceRow.findViewById(R.id.audio_source_glyph);
        mSelectZonesPrompt = (TextView) mView.findViewById(R.id.audio_select_zone_prompt);
        mZonesRecyclerView = (RecyclerView) mView.findViewById(R.id.audio_select_zones_recycler_view);
        mZonesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mZonesRecyclerView.setAdapter(mZonesAdapter);

        mSelectSourceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSourceOrFavoriteClicked();
            }
        });

        // Fallbacks used when the fragment has no arguments; 3 is also the fallback for a missing
        // action type key.
        int actionType = 3;
        String selectedUniqueId = null;
        boolean isEditMode = false;
        Bundle args = getArguments();
        if (args != null) {
            actionType = args.getInt(EXTRA_AUDIO_ACTION_TYPE, 3);
            selectedUniqueId = args.getString(EXTRA_AUDIO_SELECTED_UNIQUE_ID);
            isEditMode = args.getBoolean(EXTRA_AUDIO_EDIT_MODE, false);
        }
        // Runs after every view field above is assigned, since the presenter may call back into
        // the show and update methods during this call.
        getPresenter().onCreateViewCalled(actionType, selectedUniqueId, isEditMode);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called on every start, so the presenter's hook can run several times for one view.
        getPresenter().onStartCalled();
    }

    @Override
    public void showNoConnectionView() {
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // Builds a new checker on each call.
        return new AudioPermissionChecker();
    }

    /**
     * The flag only enables or disables the source row, while the container stays visible either
     * way; the name and image are reset to placeholders until updateSelectedSourceOrFavorite runs
     * again.
     */
    @Override
    public void showTurnOnZonesView(boolean showSourceSelector) {
        mSelectSourceContainer.setVisibility(View.VISIBLE);
        mSelectSourceRow.setEnabled(showSourceSelector);
        mSourceName.setText(R.string.audio_select_source);
        mSourceImage.setImageResource(R.drawable.audio_default_thumb);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_turn_on);
    }

    @Override
    public void showTurnOffZonesView() {
        // Turn-off and mute both hide the whole source section and differ only in their prompt
        // text.
        mSelectSourceContainer.setVisibility(View.GONE);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_turn_off);
    }

    @Override
    public void showMuteZonesView() {
        mSelectSourceContainer.setVisibility(View.GONE);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_mute);
    }

    @Override
    public void showSelectSourceOrFavoriteDialog(String selectedUniqueId, ArrayList<AudioSourceFavoriteItem> availableSources) {
        // Dialog id 0 matches the case in onDialogFinished that reads the chosen source back.
        showFragmentDialog(SelectAudioSourceDialog.newInstance(selectedUniqueId, availableSources, getListenerTag(), 0));
    }

    @Override
    public void showNoSelectedSourceOrFavoriteDialog() {
        // Dialog id 1 has no case in onDialogFinished, so closing it reaches only the superclass
        // handler.
        AlarmDialogFragmentNew alarmDialog = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(getString(R.string.audio_no_source_selected))
                .negativeButton(R.string.okay)
                .build();

        showFragmentDialog(alarmDialog);
    }

    @Override
    public void updateSelectedSourceOrFavorite(AudioSourceFavoriteItem selectedSourceOrFavorite) {
        AudioUtils.updateSourceFavoriteView(this, selectedSourceOrFavorite, mSourceName, null, mSourceImage);
    }

    @Override
    public void setAudioZonesAdapter(List<AudioZoneAdapterItem> zones) {
        // The adapter keeps this list reference, not a copy, so later in-place changes by the
        // presenter show up on the next notify; this call redraws every row.
        mZonesAdapter.setZonesList(zones);
        mZonesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAudioZonesAdapterItem(int adapterPosition) {
        // Redraws a single row after the presenter has changed that item in place.
        mZonesAdapter.notifyItemChanged(adapterPosition);
    }

    @Override
    public void showZoneActionExistWarningDialog(String zoneName, String sourceOrFavorite, int zoneAdapterPosition) {
        // The zone position travels inside the dialog's extra args, so the result handler knows
        // which zone the warning was about.
        Bundle zoneExtras = new Bundle();
        zoneExtras.putInt(EXTRA_AUDIO_ZONE_ADAPTER_POSITION, zoneAdapterPosition);

        // Not cancelable, so the dialog ends only through OK or Cancel, and each outcome reaches
        // case 2 below.
        AlarmDialogFragmentNew alarmDialog = new AlarmDialogFragmentNew.Builder(this, 2)
                .title(R.string.warning)
                .message(String.format(getString(R.string.audio_zone_action_exists_warning), zoneName, sourceOrFavorite))
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .cancelable(false)
                .extraArgs(zoneExtras)
                .build();

        showFragmentDialog(alarmDialog);
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        super.onDialogFinished(dialogId, resultCode, data);

        switch (dialogId) {
            case 0:
                if (resultCode == 1) {
                    // The source dialog returns its args under "extra_args", with the chosen item
                    // under "SELECTED_SOURCE_OR_FAVORITE"; only result code 1 is passed on, and
                    // any other result leaves the source unchanged.
                    Bundle args = data.getBundleExtra("extra_args");
                    AudioSourceFavoriteItem selectedSourceOrFavorite = args.getParcelable("SELECTED_SOURCE_OR_FAVORITE");
                    getPresenter().onSourceOrFavoriteChanged(selectedSourceOrFavorite);
                }
                break;
            case 2:
                Bundle args = data.getBundleExtra("extra_args");
                // The position is read before branching because both outcomes report the zone; any
                // result other than 1 counts as cancel.
                int zoneAdapterPosition = args.getInt(EXTRA_AUDIO_ZONE_ADAPTER_POSITION);

                if (resultCode == 1) {
                    getPresenter().onZoneWarningDialogConfirmClicked(zoneAdapterPosition);
                }
                else {
                    getPresenter().onZoneWarningDialogCancelClicked(zoneAdapterPosition);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The Done item gets menu id 1, and its click goes to the presenter, which decides whether
        // to finish.
        mDoneMenuItem = addMenuItem(menu, 1, R.string.scenes_done);
        mDoneMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onDoneMenuItemClicked();
            }
        });
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        // The title follows the presenter's action type: 3 gives play, 2 gives turn off, and any
        // other value gives mute, so the fallback 3 from onCreateView shows the play title.
        switch (getPresenter().getActionType()) {
            case 3:
                return R.string.audio_play;
            case 2:
                return R.string.audio_turn_off;
            default:
                return R.string.audio_mute;
        }
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void finishFragment(boolean isEditMode) {
        // Edit mode uses the plain finish; otherwise the overload is called with 3.
        if (isEditMode) {
            super.finishFragment();
        }
        else {
            super.finishFragment(3);
        }
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public ScenesEditAudioDevicePresenter createPresenter() {
        return new ScenesEditAudioDevicePresenterImpl(getApplicationInstance());
    }

    /**
     * Holds one zone row; update rebinds every listener, so a recycled holder does not keep
     * behaviour from the zone it showed before.
     */
    private class ZoneViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mmCheckboxContainer;
        CheckBox mmCheckBox;
        TextView mmName;
        AudioVolumeView mmVolumeView;
        ImageView mmWarningGlyph;

        public ZoneViewHolder(View itemView) {
            super(itemView);

            mmCheckboxContainer = (LinearLayout) itemView.findViewById(R.id.audio_zone_checkbox_container);
            mmCheckBox = (CheckBox) itemView.findViewById(R.id.audio_zone_checkbox);
            mmName = (TextView) itemView.findViewById(R.id.audio_zone_name);
            mmVolumeView = (AudioVolumeView) itemView.findViewById(R.id.audio_volume_selector);
            mmWarningGlyph = (ImageView) itemView.findViewById(R.id.audio_zone_warning_glyph);
        }

        public void update(final AudioZoneAdapterItem item) {
            mmName.setText(item.getAudioZoneItem().getName());

            // The warning glyph follows only the item's warning flag, whatever its checked or
            // enabled state.
            mmWarningGlyph.setVisibility(item.getShowWarning() ? View.VISIBLE : View.GONE);

            // The volume control is only shown for checked, enabled zones that allow changing the volume.
            mmVolumeView.setVisibility((item.getShowVolumeOnClick() && item.isChecked() && item.isEnabled()) ? View.VISIBLE : View.GONE);
            mmVolumeView.update(item);
            // Only onStopTrackingVolume reaches the presenter, so one value per drag gesture is
            // reported, tagged with the row's position when the drag ends rather than at bind
            // time.
            mmVolumeView.setListener(new AudioVolumeView.Listener() {
                @Override
                public void onStartTrackingVolume() {
                    // Do nothing
                }

                @Override
                public void onMuteClicked(boolean mute) {
                    // Do nothing
                }

                @Override
                public void onSpeakerButtonClicked() {
                    // Do nothing
                }

                @Override
                public void onVolumeChanged(int volume) {
                    // Do nothing
                }

                @Override
                public void onStopTrackingVolume(int volume) {
                    getPresenter().onZoneVolumeChanged(getAdapterPosition(), volume);
                }
            });

            // The previous listener from an earlier bind is detached before setting the checked
            // state, so a recycled holder does not report this change for the zone it showed
            // before.
            mmCheckBox.setOnCheckedChangeListener(null);
            // Shown checked only when the item is both checked and enabled, so a disabled zone
            // looks unchecked even if its item is marked checked.
            mmCheckBox.setChecked(item.isChecked() && item.isEnabled());
            // The closure keeps this bind's item only for its volume flag; the zone itself is
            // identified by the live adapter position.
            mmCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onZoneChecked(isChecked, item.getShowVolumeOnClick());
                }
            });

            mmCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the container toggles the checkbox, which fires the listener above
                    // just as a direct tap on the box does.
                    mmCheckBox.setChecked(!mmCheckBox.isChecked());
                }
            });

            // Disables the row views for disabled zones, so neither the container nor the checkbox
            // responds to taps.
            setEnabled(item.isEnabled());
        }

        private void setEnabled(boolean enabled) {
            itemView.setEnabled(enabled);
            itemView.setClickable(enabled);
            mmCheckboxContainer.setEnabled(enabled);
            mmCheckBox.setEnabled(enabled);
            // Name text is gray for enabled rows and button_gray for disabled ones.
            mmName.setTextColor(getResources().getColor(enabled ? R.color.gray : R.color.button_gray));
        }

        private void onZoneChecked(boolean isChecked, boolean showVolumeOnClick) {
            // Shows or hides the volume view at once, without waiting for a rebind; unlike update,
            // this rule leaves out the enabled test.
            mmVolumeView.setVisibility((showVolumeOnClick && isChecked) ? View.VISIBLE : View.GONE);

            // getAdapterPosition can return -1 (NO_POSITION) while the row is being removed or
            // rebound, and that value is passed through as is.
            getPresenter().onZoneChecked(getAdapterPosition(), isChecked);
        }
    }

    private class ZonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty and is swapped by reference in setZonesList; getItemCount treats a null
         * list as zero rows.
         */
        private List<AudioZoneAdapterItem> mmItems;

        public ZonesAdapter() {
            mmItems = new ArrayList<>();
        }

        public void setZonesList(List<AudioZoneAdapterItem> items) {
            mmItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            return new ZoneViewHolder(layoutInflater.inflate(R.layout.audio_zone_checkbox_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ZoneViewHolder zoneViewHolder = (ZoneViewHolder) holder;

            // Uses the position argument, as getAdapterPosition may be -1 or stale during binding.
            AudioZoneAdapterItem item = mmItems.get(position);
            bindZoneViewHolder(zoneViewHolder, item);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so onBindViewHolder is never called with it.
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindZoneViewHolder(ZoneViewHolder zoneViewHolder, AudioZoneAdapterItem item) {
            zoneViewHolder.update(item);
        }
    }
}
