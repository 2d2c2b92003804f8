package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.ViewPagerIconsLayout;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The primary Presentation of the Audio feature. View sources/zones as input to commands sent to the server/selected controller.
 */

public class AudioCastingFragment extends AlarmMvpFragment<AudioClient, AudioCastingView, AudioCastingPresenter>
        implements AudioCastingView, InactivityTrackingFrameLayout.TimeoutListener {

    private AudioZonesAdapter mAudioZonesAdapter;
    private AudioSourcePagerAdapter mAudioSourcePagerAdapter;
    private RecyclerView mAudioZonesRecyclerView;
    private ViewPager mAudioSourcesViewPager;
    private AudioPollingAnimationHelper mPollingAnimationHelper;
    private ViewPagerIconsLayout mPagerIconsLayout;
    private InactivityTrackingFrameLayout mInactivityTrackingFrameLayout;

    /**
     * Static Constructor
     */
    public static AudioCastingFragment newInstance(String selectedUniqueId) {

        Bundle args = new Bundle();
        args.putString("EXTRA_AUDIO_SELECTED_UNIQUE_ID", selectedUniqueId);

        AudioCastingFragment frag = new AudioCastingFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The zones adapter is made in onCreate rather than onCreateView, so it and its list
        // outlive view recreation.
        mAudioZonesAdapter = new AudioZonesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.audio_casting_fragment, container, false);
        mAudioZonesRecyclerView = (RecyclerView) view.findViewById(R.id.audio_zones_recycler_view);
        mAudioSourcesViewPager = (ViewPager) view.findViewById(R.id.audio_sources_view_pager);
        mPagerIconsLayout = (ViewPagerIconsLayout) view.findViewById(R.id.audio_pager_icons_layout);
        mInactivityTrackingFrameLayout = (InactivityTrackingFrameLayout) view.findViewById(R.id.audio_inactivity_tracking_container);

        View selectAllButton = view.findViewById(R.id.audio_select_all_button);
        View deselectAllButton = view.findViewById(R.id.audio_deselect_all_button);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSelectOrDeselectAllClicked(true);
            }
        });

        deselectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSelectOrDeselectAllClicked(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mAudioZonesRecyclerView.setLayoutManager(layoutManager);
        mAudioZonesRecyclerView.setAdapter(mAudioZonesAdapter);

        mAudioSourcesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Each page swipe tells the presenter the newly shown source index.
                getPresenter().onSourceChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });

        mPollingAnimationHelper = new AudioPollingAnimationHelper(
                (IndeterminateProgressBarView) view.findViewById(R.id.audio_polling_progress_bar),
                view.findViewById(R.id.audio_polling_overlay),
                view.findViewById(R.id.audio_polling_buttons_overlay));

        // Starts the inactivity timer with a 1800 timeout; tracking begins only once
        // setListening(true) is called.
        mInactivityTrackingFrameLayout.setListener(this, 1800);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStartCalled();
    }

    // Required overrides
    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_audio;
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
    public AudioCastingPresenter createPresenter() {

        // Stays null when there are no arguments; the presenter gets null in that case.
        String selectedAudioSourceUniqueId = null;
        Bundle args = getArguments();
        if (args != null)
            selectedAudioSourceUniqueId = args.getString("EXTRA_AUDIO_SELECTED_UNIQUE_ID");

        return new AudioCastingPresenterImpl(getApplicationInstance(), selectedAudioSourceUniqueId);
    }

    @Override
    public void finishFragment() {
        super.finishFragment();
    }

    @Override
    public void showNoAudioControllersView() {
        //TODO Support showing an error state if initial data fetch fails.
    }

    /**
     * Sets the pager adapter showing the source. The pager is swipe-able to iterate over other sources.
     * @param sources - full list of sources
     * @param currentPosition - index in sources of the currently-displayed source.
     */
    @Override
    public void setAudioSourcesAdapter(List<AudioSourceItem> sources, int currentPosition) {
        // A new adapter is built on each call rather than updating the old one. The icons layout
        // is then reset to the new count and position.
        mAudioSourcePagerAdapter = new AudioSourcePagerAdapter(sources);
        mAudioSourcesViewPager.setAdapter(mAudioSourcePagerAdapter);
        // currentPosition is expected to be a valid index into sources.
        mPagerIconsLayout.init(mAudioSourcesViewPager, sources.size(), currentPosition);
        mAudioSourcePagerAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the zone adapter, with child views representing each zone. The list is to be reinitialized with a set of checkboxes.
     */
    @Override
    public void setAudioZonesAdapter(List<AudioCastingAdapterItem> items) {
        // The adapter keeps the caller's list itself, not a copy. Later changes to that list show
        // up on the next updateAudioZonesAdapter.
        mAudioZonesAdapter.setZonesList(items);
        mAudioZonesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAudioZonesAdapter() {
        mAudioZonesAdapter.notifyDataSetChanged();
    }

    /**
     * When called with clickable false, the polling animation starts - and stops when called again with clickable true
     * @param clickable - clickable when polling has been completed.
     * @param animate - if true, the polling animation is shown immediately.
     */
    @Override
    public void setClickable(boolean clickable, boolean animate) {
        // Cannot be clicked if polling.
        if (clickable)
            mPollingAnimationHelper.stopPolling();
        else
            mPollingAnimationHelper.startPolling(animate);
    }

    /**
     * When called with true, starts listening for touch events on subviews - resetting an arbitrary timeout. The timeout results in a call
     * to onTimeout; meant to disable/close the view on some inactivity.
     * @param listening - listening to touch events when true.
     */
    @Override
    public void setListening(boolean listening) {
        // Page swiping is disabled while listening, so the selected source can't change during
        // inactivity tracking.
        mAudioSourcesViewPager.setEnabled(!listening);
        mInactivityTrackingFrameLayout.setListening(listening);

        // Touches anywhere in the main activity also reset the inactivity timer.
        if (getAlarmActivity() != null) {
            // Passing null on stop detaches the activity-wide observer, so touches outside this
            // fragment no longer reset the timer.
            getAlarmActivity().setTouchEventObserver(listening ? mInactivityTrackingFrameLayout : null);
        }
    }

    /**
     * Forwards the inactivity timeout to the presenter.
     */
    @Override
    public void onTimeout() {
        getPresenter().onTimeout();
    }

    /**
     * Model of a page in the source adapter - displays a source's type, content creator, and name.
     */
    private class AudioSourcePagerPage implements CardPagerPage<AudioSourceItem> {

        View mmView;
        ImageView mmSourceImage;
        AudioSourceItem mmSource;

        TextView mmSourceContentCreator;
        TextView mmSourceName;

        AudioSourcePagerPage(AudioSourceItem source) {
            // Inflated with no parent, so the page view is attached only when the pager adds it.
            mmView = LayoutInflater.from(getContext()).inflate(R.layout.audio_source_pager_page, null);
            mmSourceImage = (ImageView) mmView.findViewById(R.id.audio_source_image);
            mmSourceContentCreator = (TextView) mmView.findViewById(R.id.audio_source_content_creator);
            mmSourceName = (TextView) mmView.findViewById(R.id.audio_source_name);

            refresh(source);
        }

        @Override
        public View getPage() {
            return mmView;
        }

        @Override
        public void refresh() {
            // Re-applies the last stored source to the views.
            refresh(mmSource);
        }

        @Override
        public void refresh(AudioSourceItem item) {
            mmSource = item;
            AudioUtils.updateSourceFavoriteView(AudioCastingFragment.this, mmSource, mmSourceName, mmSourceContentCreator, mmSourceImage);
        }
    }

    /**
     * The source pager adapter - leverages a superclass to allow paging and smart refreshing on update.
     */
    private class AudioSourcePagerAdapter extends BaseCardPagerAdapter<AudioSourcePagerPage, AudioSourceItem> {

        public AudioSourcePagerAdapter(List<AudioSourceItem> items) {
            super(items);
        }

        @Override
        public AudioSourcePagerPage getPageForItem(AudioSourceItem item) {
            return new AudioSourcePagerPage(item);
        }
    }

    /**
     * A ViewHolder representing a zone - a checkbox, a name, and a volume view.
     */
    private class AudioZoneViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mmCheckboxContainer;
        private CheckBox mmCheckBox;
        private TextView mmZoneName;
        private AudioVolumeView mmVolumeView;

        public AudioZoneViewHolder(View itemView) {
            super(itemView);
            mmCheckboxContainer = (LinearLayout) itemView.findViewById(R.id.audio_zone_checkbox_container);
            mmCheckBox = (CheckBox) itemView.findViewById(R.id.audio_zone_checkbox);
            mmZoneName = (TextView) itemView.findViewById(R.id.audio_zone_name);
            mmVolumeView = (AudioVolumeView) itemView.findViewById(R.id.audio_volume_selector);
        }

        /**
         * Resets onTouch/click listeners. Used when we are reusing a viewHolder that may have previously assigned the same listeners.
         */
        public void setToInitialState() {
            // Listeners are cleared before update runs; otherwise setChecked in update would fire
            // the previous item's listener and report a false change.
            mmVolumeView.setListener(null);
            mmCheckBox.setOnCheckedChangeListener(null);
            mmCheckboxContainer.setOnClickListener(null);

            mmVolumeView.setMutable(true);
            mmVolumeView.showPercent(true);
        }

        /**
         * full update of this viewholder with the item's state
         * @param item - the wrapper for zone information with correct state.
         */
        public void update(AudioCastingAdapterItem item) {

            mmZoneName.setText(item.getName());
            // Volume controls are shown only for checked zones.
            mmVolumeView.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            mmVolumeView.update(item);

            mmVolumeView.setListener(new AudioVolumeView.Listener() {
                @Override
                public void onStartTrackingVolume() {
                    // NOOP
                }

                @Override
                public void onVolumeChanged(int volume) {
                    //NOOP
                }

                @Override
                public void onStopTrackingVolume(int volume) {
                    // Volume is reported only when dragging stops, not on each change.
                    // getAdapterPosition is read at click time, so it follows any reordering.
                    getPresenter().onZoneVolumeChanged(getAdapterPosition(), volume);
                }

                @Override
                public void onMuteClicked(boolean muted) {
                    getPresenter().onZoneMuteClicked(getAdapterPosition(), muted);
                }

                @Override
                public void onSpeakerButtonClicked() {
                    //NOOP
                }
            });

            // The checkbox state is set before its listener is attached, so binding never reports
            // a check to the presenter.
            mmCheckBox.setChecked(item.isChecked());

            mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mmVolumeView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // Report the zone check change to the presenter.
                    getPresenter().onZoneChecked(getAdapterPosition(), isChecked);
                }
            });

            mmCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the checkbox
                    mmCheckBox.setChecked(!mmCheckBox.isChecked());
                }
            });
        }
    }

    /**
     * The Zones adapter - contains a list of wrapped zones with their state.
     */
    private class AudioZonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<AudioCastingAdapterItem> mmItems;

        public AudioZonesAdapter() {
            mmItems = new ArrayList<>();
        }

        public void setZonesList(List<AudioCastingAdapterItem> items) {
            mmItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.audio_zone_checkbox_item, parent, false);
            return new AudioZoneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AudioZoneViewHolder viewHolder = (AudioZoneViewHolder) holder;
            // The position parameter is used, as getAdapterPosition may be -1 or stale during binding.
            AudioCastingAdapterItem item = mmItems.get(position);
            viewHolder.setToInitialState();
            viewHolder.update(item);
        }

        @Override
        public int getItemCount() {
            // A null list passed to setZonesList counts as empty.
            return mmItems == null ? 0 : mmItems.size();
        }
    }
}
