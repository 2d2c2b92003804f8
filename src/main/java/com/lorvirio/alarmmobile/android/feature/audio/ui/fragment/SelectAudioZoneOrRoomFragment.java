/*
 * Shows a list of audio zones or rooms, plus a controller spinner when there is more than one
 * controller, and acts as the passive view for a presenter it builds from the fragment arguments.
 * User actions are forwarded to the presenter: row taps, options buttons, mute-all and pause-all,
 * spinner picks and dialog results. The presenter pushes state back through the view methods: item
 * lists, controller names, button labels, the title, the polling overlay and navigation. The items
 * adapter exists from onCreate, but the buttons, spinner and polling helper exist only after
 * onCreateView, so view-touching calls must come after it. onStart tells the presenter to begin.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.AudioControllersSpinnerAdapter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.dialog.AudioOptionsBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a list of audio zones for the user to choose.
 */
public class SelectAudioZoneOrRoomFragment extends AlarmMvpFragment<AudioClient, SelectAudioZoneOrRoomView, SelectAudioZoneOrRoomPresenter>
        implements SelectAudioZoneOrRoomView {

    /**
     * Request code given to the source options dialog and matched in onDialogFinished, so that
     * dialog's result reaches the presenter.
     */
    private static final int DIALOG_REQ_CODE_SOURCE_OPTIONS = 0;

    private AudioControllersSpinnerAdapter mAudioControllersAdapter;
    private Spinner mAudioControllersSpinner;
    private AudioItemsAdapter mAudioItemsAdapter;
    private RecyclerView mAudioItemsRecyclerView;
    private Button mMuteAllButton;
    private Button mPauseAllButton;
    private AudioPollingAnimationHelper mPollingAnimationHelper;
    /**
     * String resource id for the toolbar title. onCreateView sets it to the zone title, setTitle
     * switches it, and getTitleResource returns it.
     */
    private int mTitle;

    /**
     * Both values go into the arguments bundle, which Android keeps when it recreates the
     * fragment. createPresenter reads the controller id back with a default of -1, and
     * finishFragment(boolean) reads the playback flag.
     */
    public static SelectAudioZoneOrRoomFragment newInstance(boolean isNavigatingFromPlayback, int selectedControllerId) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_COMING_FROM_PLAYBACK", isNavigatingFromPlayback);
        args.putInt("EXTRA_AUDIO_CONTROLLER_ID", selectedControllerId);

        SelectAudioZoneOrRoomFragment fragment = new SelectAudioZoneOrRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so a recreated view reattaches the same adapter and
        // its last item list.
        mAudioItemsAdapter = new AudioItemsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.audio_select_zone_or_room_fragment, container, false);

        // Reset to the zone title on every inflate, even if the previous view showed rooms.
        mTitle = R.string.audio_select_zone_fragment_title;
        mAudioControllersSpinner = (Spinner) rootView.findViewById(R.id.audio_controllers_spinner);
        mAudioItemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.audio_zones_recycler_view);
        mMuteAllButton = (Button) rootView.findViewById(R.id.audio_mute_all_button);
        mPauseAllButton = (Button) rootView.findViewById(R.id.audio_pause_all_button);

        mMuteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().muteAllButtonClicked();
            }
        });

        mPauseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().pauseAllButtonClicked();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mAudioItemsRecyclerView.setLayoutManager(layoutManager);
        mAudioItemsRecyclerView.setAdapter(mAudioItemsAdapter);

        // Starts with an empty list and stays empty until setControllersAdapter receives more than
        // one controller name.
        mAudioControllersAdapter = new AudioControllersSpinnerAdapter(getApplicationInstance(), mAudioControllersSpinner, new ArrayList<String>());
        mAudioControllersSpinner.setAdapter(mAudioControllersAdapter);
        // Spinner also fires onItemSelected for its initial selection and after setSelection, so
        // the presenter can receive positions it chose itself. It receives the position, not a
        // controller id.
        mAudioControllersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getPresenter().onControllerSelected(position);
            }
        });

        // Wraps the progress bar and overlay shown while polling. setClickable starts and stops
        // it.
        mPollingAnimationHelper = new AudioPollingAnimationHelper((IndeterminateProgressBarView) rootView.findViewById(R.id.audio_polling_progress_bar),
                rootView.findViewById(R.id.audio_polling_overlay));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the presenter can refresh each time the screen returns to the
        // foreground.
        getPresenter().onStartCalled();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return mTitle;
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
    public PermissionsChecker getPermissionsChecker() {
        return new AudioPermissionChecker();
    }

    @Override
    public SelectAudioZoneOrRoomPresenter createPresenter() {
        // Stays -1 when there are no arguments or the key is absent.
        int selectedControllerId = -1;
        Bundle args = getArguments();
        if (args != null) {
            selectedControllerId = args.getInt("EXTRA_AUDIO_CONTROLLER_ID", -1);
        }
        return new SelectAudioZoneOrRoomPresenterImpl(getApplicationInstance(), selectedControllerId);
    }

    @Override
    public void setClickable(boolean clickable, boolean showPollingUiImmediately) {
        if (clickable) {
            mPollingAnimationHelper.stopPolling();
        } else {
            mPollingAnimationHelper.startPolling(showPollingUiImmediately);
        }
    }

    @Override
    public void setMuteUnmuteAllButton(boolean isAnyUnmuted) {
        // Label names the action to take. If any zone is unmuted it offers mute all, otherwise
        // unmute all. The pause button follows the same pattern with playing.
        mMuteAllButton.setText(isAnyUnmuted ? R.string.audio_mute_all : R.string.audio_unmute_all);
    }

    @Override
    public void setPausePlayAllButton(boolean isAnyPlaying) {
        mPauseAllButton.setText(isAnyPlaying ? R.string.audio_pause_all : R.string.audio_play_all);
    }

    @Override
    public void enableButtons(boolean enable) {
        mMuteAllButton.setEnabled(enable);
        mPauseAllButton.setEnabled(enable);
    }

    @Override
    public void setItemsAdapter(List<AudioAdapterItem> items) {
        mAudioItemsAdapter.setItems(items);
        mAudioItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setControllersAdapter(List<String> controllers, int selectedControllerPosition) {
        // With zero or one controller the spinner is hidden and its adapter left as it was. For
        // example, two names show the spinner with selectedControllerPosition selected, while one
        // name hides it.
        if (controllers.size() > 1) {
            mAudioControllersSpinner.setVisibility(View.VISIBLE);
            mAudioControllersAdapter.clear();
            mAudioControllersAdapter.addAll(controllers);
            mAudioControllersSpinner.setSelection(selectedControllerPosition);
            mAudioControllersAdapter.notifyDataSetChanged();
        } else {
            mAudioControllersSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishFragment(boolean startExpanded) {
        // A result bundle is set only when the screen was opened from playback; otherwise
        // startExpanded is ignored and the fragment just closes.
        if (getArguments() != null && getArguments().getBoolean("EXTRA_COMING_FROM_PLAYBACK", false)) {
            Bundle results = new Bundle();
            results.putBoolean("EXTRA_START_EXPANDED", startExpanded);
            setFragmentResults(results);
        }

        finishFragment();
    }

    @Override
    public int getSelectedZoneId() {
        // The selected zone id lives on the host activity, keyed by AudioZoneItem's class, so it
        // outlasts this fragment. Both accessors require the host to be a MainActivity.
        return ((MainActivity) getActivity()).getSelectedIndex(AudioZoneItem.class);
    }

    @Override
    public void setSelectedZoneId(int id) {
        ((MainActivity) getActivity()).setSelectedIndex(AudioZoneItem.class, id);
    }

    @Override
    public void setTitle(boolean showingRooms) {
        mTitle = showingRooms ? R.string.audio_select_room_fragment_title : R.string.audio_select_zone_fragment_title;
        // Asks the activity to re-read this fragment's properties, which is what makes the new
        // title resource appear.
        getAlarmActivity().updateForFragmentProperties(this);
    }

    @Override
    public void launchAudioChooseZonesForSourcesFragment(String sourceNodeId) {
        startNewFragment(AudioCastingFragment.newInstance(sourceNodeId), true);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        super.onDialogFinished(requestCode, resultCode, intent);

        // Only the source options request is handled. Result code 0 means a row was chosen, and
        // the intent must then carry an EXTRA_ARGS bundle with the row, source and zone.
        switch (requestCode) {
            case DIALOG_REQ_CODE_SOURCE_OPTIONS:
                if (resultCode == 0) {
                    Bundle args = intent.getBundleExtra("EXTRA_ARGS");
                    getPresenter().onSourceOptionsDialogResult(
                            SourceDetailsDialogOutcomeEnum.fromInt(args.getInt("SELECTED_ROW")),
                            (AudioSourceItem) args.getParcelable("AUDIO_SOURCE"),
                            (AudioZoneItem) args.getParcelable("AUDIO_ZONE"));
                }
                break;
        }
    }

    @Override
    public void showAudioSourceOptionsDialog(AudioSourceItem sourceItem, AudioZoneItem zoneItem) {
        // Passes this fragment and the request code, so the dialog's result comes back through
        // onDialogFinished.
        showFragmentDialog(AudioOptionsBottomSheetDialogFragment.newInstance(this, DIALOG_REQ_CODE_SOURCE_OPTIONS, zoneItem, sourceItem));
    }

    /**
     * Binds AudioAdapterItem rows. It holds whatever list the presenter last supplied.
     */
    private class AudioItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<AudioAdapterItem> mmItems = new ArrayList<>();

        public void setItems(List<AudioAdapterItem> items) {
            // Keeps the caller's list reference without copying. A null list shows zero rows.
            mmItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
            // Uses the position argument to index the current item list, as getAdapterPosition
            // may be -1 or stale during binding.
            final AudioAdapterItem audioAdapterItem = mmItems.get(position);

            bindAudioItemViewHolder(audioItemViewHolder, audioAdapterItem);
        }

        @Override
        public int getItemCount() {
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindAudioItemViewHolder(AudioItemViewHolder holder, final AudioAdapterItem adapterItem) {
            // Recycled holders keep the previous row's listeners, play bars and background, so
            // each bind resets them before applying the new item.
            holder.setToInitialState();
            holder.update(adapterItem);
            if (adapterItem.isSelected()) {
                // Only selected rows get a background here; setToInitialState restores the
                // default background.
                holder.setSelected();
            }
        }
    }

    /**
     * Caches a row's child views and its original background when the row is inflated.
     */
    private class AudioItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mmPrimaryText;
        private TextView mmSecondaryText;
        private TextView mmTertiaryText;
        private ImageView mmGlyph;
        private AudioPlayBarsView mmPlayBars;
        private ImageView mmMuteGlyph;
        private View mmMoreButton;
        private Drawable mmDefaultBackground;

        public AudioItemViewHolder(View itemView) {
            super(itemView);
            mmPrimaryText = (TextView) itemView.findViewById(R.id.audio_item_primary_text);
            mmSecondaryText = (TextView) itemView.findViewById(R.id.audio_item_secondary_text);
            mmTertiaryText = (TextView) itemView.findViewById(R.id.audio_item_tertiary_text);
            mmGlyph = (ImageView) itemView.findViewById(R.id.audio_item_glyph);
            mmPlayBars = (AudioPlayBarsView) itemView.findViewById(R.id.audio_item_play_bars);
            mmMuteGlyph = (ImageView) itemView.findViewById(R.id.audio_item_mute_glyph);
            mmMoreButton = itemView.findViewById(R.id.audio_item_more_button);
            // Captured before any binding, so setToInitialState can undo the gray set by
            // setSelected.
            mmDefaultBackground = itemView.getBackground();
        }

        public void setToInitialState() {
            mmPlayBars.show(false);
            mmMoreButton.setOnClickListener(null);
            itemView.setOnClickListener(null);
            itemView.setBackgroundDrawable(mmDefaultBackground);
        }

        public void update(final AudioAdapterItem adapterItem) {

            // Source details are shown only for a powered zone that has a source. Otherwise the
            // row shows the off message and the default thumbnail.
            if (adapterItem.isPowered() && adapterItem.getSource() != null) {
                AudioUtils.updateSourceFavoriteView(SelectAudioZoneOrRoomFragment.this,
                        adapterItem.getSource(), mmSecondaryText, mmTertiaryText, mmGlyph);
            } else {
                mmSecondaryText.setText(R.string.audio_zone_off_press_play);
                mmGlyph.setImageResource(R.drawable.audio_default_thumb);
            }

            mmPrimaryText.setText(adapterItem.getRowTitle());

            mmPlayBars.show(adapterItem.isPlaying());

            // INVISIBLE rather than GONE keeps the row layout the same whether or not the zone is
            // muted.
            mmMuteGlyph.setVisibility(adapterItem.isMuted() ? View.VISIBLE : View.INVISIBLE);

            //Hide button if no permission, or showOptionsButton is false.
            mmMoreButton.setVisibility(!hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES) || !adapterItem.showOptionsButton() ? View.INVISIBLE : View.VISIBLE);

            // Both listeners capture the item bound now, and each rebind replaces them, so taps
            // report the row's current item.
            mmMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onItemOptionsButtonClicked(adapterItem);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onItemClicked(adapterItem);
                }
            });
        }

        public void setSelected() {
            itemView.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
    }
}
