/*
 * Runs the audio playback screen as a passive view for a presenter. A swipe-refreshable main area
 * holds a zone selector and one list with favorites above sources, and a bottom sheet switches
 * between an expanded now-playing panel and a collapsed bar, with a volume area for all zones and
 * single zones. Clicks, slider moves and dialog results go straight to the presenter, which calls
 * back the AudioPlaybackView methods here to redraw. Whether pull-to-refresh is enabled is shared
 * state: the list scroll listener, the bottom sheet listener, setClickable and the show methods
 * all write it. onCreateView must run before any view method, since they all use the views it
 * binds.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.dialog.AudioOptionsBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.BottomSheetTransitionManager;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.MultipleZonesVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * AlarmMvpFragment links this view to the presenter built in createPresenter; getPresenter() is
 * the only route for user actions, and no logic runs here beyond choosing view state.
 */
public class AudioPlaybackFragment extends AlarmMvpFragment<AudioClient, AudioPlaybackView, AudioPlaybackPresenter> implements AudioPlaybackView {

    // Dialog request codes
    private static final int SOURCE_OPTIONS_CODE = 0;
    /**
     * Both codes go to AudioOptionsBottomSheetDialogFragment and come back as requestCode in
     * onDialogFinished. That method uses the code to choose the bundle key (AUDIO_SOURCE or
     * AUDIO_FAVORITE) and the presenter callback, so the two values must stay different.
     */
    private static final int FAVORITE_OPTIONS_CODE = 1;

    // Controls and Content containers
    private View mMainContent;
    private ProgressBar mMainProgressBar;
    private TextView mMainErrorText;
    /**
     * Its enabled flag is set from the scroll listener, the bottom sheet listener, setClickable,
     * showProgressBar, showErrorMessage and showMainContent. A change to one of them can undo
     * another's choice.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // Audio Zone View
    private TextView mAudioZoneText;

    // Expanded Bottom Sheet Views
    private TextView mExpandedSourceTextLine1;
    private TextView mExpandedSourceTextLine2;
    private TextView mExpandedSourceTextLine3;
    private ImageView mExpandedSourceImage;
    private AudioPlayBarsView mExpandedPlayBars;
    private ImageView mExpandedPlayButtonGlyph;
    private ImageView mExpandedNextButtonGlyph;
    private ImageView mExpandedPrevButtonGlyph;
    private View mExpandedNextButton;
    private View mExpandedPrevButton;
    private View mExpandedPlayButton;
    private View mExpandedSourceOptionsButton;
    private ImageView mExpandedSourceOptionsButtonGlyph;

    // Collapsed Bottom Sheet Views
    private ImageView mCollapsedSourceImage;
    private TextView mCollapsedSourceText;
    private View mCollapsedPlayButton;
    private ImageView mCollapsedPlayButtonGlyph;

    // Sources and Favorites List
    private RecyclerView mAudioSourcesRecyclerView;
    /**
     * Lists favorites first and sources after them. It is built in onCreate, so it lasts longer
     * than any single view hierarchy and is set on the new RecyclerView each time onCreateView
     * runs.
     */
    private AudioSourcesAndFavoritesAdapter mAudioSourcesAndFavoritesAdapter;
    private View mNoAudioFavoritesContainer;

    // Bottom Sheet Volume Views
    private InactivityTrackingFrameLayout mVolumeContainer;
    private RecyclerView mVolumesRecyclerView;
    private MultipleZonesVolumeView mAllZonesVolumeView;
    private View mAllZonesVolumeDivider;
    /**
     * Holds the per-zone volume rows. Its list is filled only when initVolumeView is asked for the
     * multiple zones view.
     */
    private AudioZoneVolumesAdapter mAudioZoneVolumesAdapter;

    // Bottom Sheet Manager
    private BottomSheetTransitionManager.Listener mBottomSheetTransitionsListener;
    /**
     * Its getState() is read by the scroll listener and by showMainContent, so it must exist
     * before the list can scroll or the main content is shown.
     */
    private BottomSheetTransitionManager mBottomSheetTransitionsManager;

    // Listeners
    private RecyclerView.OnScrollListener mScrollListener;

    // Polling Animation Helper
    private AudioPollingAnimationHelper mPollingAnimationHelper;

    // Toolbar items
    public Menu mMenu;
    /**
     * Kept so other code can reach the toolbar's settings button. It is assigned only in
     * onCreateOptionsMenu.
     */
    public MenuItem mSettingsButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating the adapters here, not in onCreateView, keeps their items when the view is
        // destroyed and rebuilt; onCreateView attaches them again.
        mAudioSourcesAndFavoritesAdapter = new AudioSourcesAndFavoritesAdapter();
        mAudioZoneVolumesAdapter = new AudioZoneVolumesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery, not here.
        View view = inflater.inflate(R.layout.audio_playback_fragment, container, false);

        // Controls and Content containers
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.audio_swipe_refresh_layout);
        mMainContent = view.findViewById(R.id.audio_main_content);
        mMainProgressBar = (ProgressBar) view.findViewById(R.id.audio_progress_bar);
        mMainErrorText = (TextView) view.findViewById(R.id.audio_error_message);

        // Audio Zone View
        mAudioZoneText = (TextView) view.findViewById(R.id.audio_item_text);
        // Only its click listener is needed, so it stays a local; the zone name itself goes into
        // mAudioZoneText.
        final View audioZoneSelector = view.findViewById(R.id.audio_item_container);

        // Expanded Bottom Sheet Views
        mExpandedSourceTextLine1 = (TextView) view.findViewById(R.id.audio_source_text_line_1);
        mExpandedSourceTextLine2 = (TextView) view.findViewById(R.id.audio_source_text_line_2);
        mExpandedSourceTextLine3 = (TextView) view.findViewById(R.id.audio_source_text_line_3);
        mExpandedSourceImage = (ImageView) view.findViewById(R.id.audio_source_image);
        mExpandedPlayBars = (AudioPlayBarsView) view.findViewById(R.id.audio_source_play_bars);
        mExpandedPlayButtonGlyph = (ImageView) view.findViewById(R.id.audio_play_button_glyph);
        mExpandedNextButtonGlyph = (ImageView) view.findViewById(R.id.audio_next_button_glyph);
        mExpandedPrevButtonGlyph = (ImageView) view.findViewById(R.id.audio_prev_button_glyph);
        mExpandedNextButton = view.findViewById(R.id.audio_next_button);
        mExpandedPrevButton = view.findViewById(R.id.audio_prev_button);
        mExpandedPlayButton = view.findViewById(R.id.audio_play_button);
        mExpandedSourceOptionsButton = view.findViewById(R.id.audio_source_options_button);
        mExpandedSourceOptionsButtonGlyph = (ImageView) view.findViewById(R.id.audio_source_options_button_glyph);
        // Kept local because it is never enabled, hidden or relabelled after setup.
        View expandedChangeSourceButton = view.findViewById(R.id.audio_change_source_button);

        // Collapsed Bottom Sheet Views
        mCollapsedSourceImage = (ImageView) view.findViewById(R.id.audio_source_image_collapsed);
        mCollapsedSourceText = (TextView) view.findViewById(R.id.audio_source_name_collapsed);
        mCollapsedPlayButton = view.findViewById(R.id.audio_play_button_collapsed);
        mCollapsedPlayButtonGlyph = (ImageView) view.findViewById(R.id.audio_play_button_glyph_collapsed);

        // Bottom Sheet Volume Stuff
        mVolumeContainer = (InactivityTrackingFrameLayout) view.findViewById(R.id.audio_volume_container);
        mVolumesRecyclerView = (RecyclerView) view.findViewById(R.id.audio_single_zone_volumes_recycler_view);
        mAllZonesVolumeView = (MultipleZonesVolumeView) view.findViewById(R.id.audio_all_zones_volume);
        mAllZonesVolumeDivider = view.findViewById(R.id.audio_volume_divider);

        // Sources and Favorites List
        mAudioSourcesRecyclerView = (RecyclerView) view.findViewById(R.id.audio_sources_recycler_view);
        mNoAudioFavoritesContainer = view.findViewById(R.id.audio_no_favorites_container);

        // Set Listeners
        mExpandedPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPlayPauseButtonClicked();
            }
        });

        mExpandedPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPrevButtonClicked();
            }
        });

        mExpandedNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onNextButtonClicked();
            }
        });

        mExpandedSourceOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSourceOptionsButtonClicked();
            }
        });

        expandedChangeSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onChangeSourceButtonClicked();
            }
        });

        // The collapsed bar's play button calls the same presenter method as the expanded one, so
        // play and pause behave the same in both sheet states.
        mCollapsedPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPlayPauseButtonClicked();
            }
        });

        // Every callback of the all-zones volume view is passed to the presenter unchanged; the
        // view only reports slider and mute events and never sends them itself.
        mAllZonesVolumeView.setMultipleZoneVolumesListener(new MultipleZonesVolumeView.MultipleZoneVolumesListener() {
            @Override
            public void onStartTrackingZoneVolumes() {
                getPresenter().onStartTrackingVolumeCalled();
            }

            @Override
            public void onZoneVolumesChanged(SparseIntArray changedVolumes, boolean updateImmediately) {
                getPresenter().onAllZonesVolumeChanged(changedVolumes, updateImmediately);
            }

            @Override
            public void onZonesMuted(ArrayList<Integer> zonesToMute, boolean isMuted) {
                // The last argument tells the presenter whether the per-zone list is on screen, so
                // it knows whether single-zone rows were visible when the mute was pressed.
                getPresenter().onAllZonesMuteClicked(zonesToMute, isMuted, mVolumesRecyclerView.getVisibility() == View.VISIBLE);
            }

            @Override
            public void onVolumeViewTimeout(SparseIntArray unsentVolumeChanges, ArrayList<Integer> unsentMuteChangesMute,
                                            ArrayList<Integer> unsentMuteChangesUnmute) {
                // The view gives back changes it has not yet sent (volumes by zone, and zone ids
                // to mute or unmute) so the presenter can deal with them after the timeout.
                getPresenter().onVolumeViewTimeout(unsentVolumeChanges, unsentMuteChangesMute, unsentMuteChangesUnmute);
            }

            @Override
            public void onMultipleZonesSpeakerButtonClicked() {
                getPresenter().onSpeakerButtonClicked();
            }
        });

        audioZoneSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onZoneClicked();
            }
        });

        // Set up recycler and scroll listener
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // This must stay a LinearLayoutManager, because isScrolledToTop casts the list's layout
        // manager to that type.
        mAudioSourcesRecyclerView.setLayoutManager(layoutManager);
        mAudioSourcesRecyclerView.setAdapter(mAudioSourcesAndFavoritesAdapter);

        // Allows pull-to-refresh only when the sheet is collapsed and the first row is fully
        // visible. A downward drag in the middle of the list then scrolls the list and does not
        // start a refresh. In the expanded state this listener leaves the flag alone.
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mBottomSheetTransitionsManager.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mSwipeRefreshLayout.setEnabled(isScrolledToTop(recyclerView));
                }
            }
        };

        mAudioSourcesRecyclerView.addOnScrollListener(mScrollListener);

        // Set up volume view
        LinearLayoutManager volumesLayoutManager = new LinearLayoutManager(getContext());
        mVolumesRecyclerView.setLayoutManager(volumesLayoutManager);
        mVolumesRecyclerView.setAdapter(mAudioZoneVolumesAdapter);

        // Check for launch parameters.
        boolean startExpanded = true;
        // The launch argument is read once and then cleared. With no results, or with the key
        // missing, the sheet starts expanded (default true).
        if (getFragmentResults() != null) {
            startExpanded = getFragmentResults().getBoolean("EXTRA_START_EXPANDED", true);
            clearFragmentResults();
        }

        // Set up bottom sheet manager.
        mBottomSheetTransitionsManager = new BottomSheetTransitionManager(
                view.findViewById(R.id.audio_bottom_sheet_container), view.findViewById(R.id.audio_bottom_sheet_expanded),
                view.findViewById(R.id.audio_bottom_sheet_collapsed), startExpanded);

        // Works with the scroll listener to decide when pull-to-refresh may start. setClickable
        // swaps this listener out while the screen is busy.
        mBottomSheetTransitionsListener = new BottomSheetTransitionManager.Listener() {

            @Override
            public void onExpanded() {
                // When expanded, refresh stays enabled only if a refresh is already running, so no
                // new pull can begin over the expanded panel.
                mSwipeRefreshLayout.setEnabled(mSwipeRefreshLayout.isRefreshing());
            }

            @Override
            public void onCollapsed() {
                // Collapsing enables refresh without checking the list's scroll position. The next
                // scroll event corrects it through the scroll listener.
                mSwipeRefreshLayout.setEnabled(true);
            }
        };

        mBottomSheetTransitionsManager.setListener(mBottomSheetTransitionsListener);

        // Gets the progress bar plus one overlay for each sheet state, so setClickable can cover
        // whichever panel is showing while polling.
        mPollingAnimationHelper = new AudioPollingAnimationHelper((IndeterminateProgressBarView) view.findViewById(R.id.audio_polling_progress_bar),
                view.findViewById(R.id.audio_polling_overlay_expanded), view.findViewById(R.id.audio_polling_overlay_collapsed));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        mMenu = menu;

        // The button is tied to BASIC_AUDIO_FEATURES, and a tap only tells the presenter; the
        // presenter decides what happens next.
        mSettingsButton = initializeMenuGlyphButton(menu,
                R.id.settings_menu_item,
                R.string.audio_settings,
                R.string.audio_settings,
                R.drawable.icn_cog,
                PermissionEnum.BASIC_AUDIO_FEATURES,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSettingsMenuItemClicked();
            }
        });

    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is told after super.onStart(), so the base fragment's start work is done
        // before the presenter begins loading.
        getPresenter().onStartCalled();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is made on every call; it holds nothing between calls here.
        return new AudioPermissionChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_audio;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void doRefresh() {
        getPresenter().doRefreshCalled();
    }

    @Override
    public boolean locksToPortrait() {
        // Phones are held in portrait; tablets may rotate.
        return !getApplicationInstance().isTablet();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        super.onDialogFinished(requestCode, resultCode, data);

        Bundle args;
        // Only result code 0 is handled. For any other code the dialog's choice is dropped and the
        // presenter is not called.
        switch (requestCode) {

            case SOURCE_OPTIONS_CODE:
                if (resultCode == 0) {
                    args = data.getBundleExtra("EXTRA_ARGS");

                    SourceDetailsDialogOutcomeEnum outcome = SourceDetailsDialogOutcomeEnum.fromInt(
                            args.getInt("SELECTED_ROW"));
                    // The source comes back in the same result bundle as the selected row, so the
                    // presenter gets the item the dialog was opened for.
                    AudioSourceItem source = args.getParcelable("AUDIO_SOURCE");

                    getPresenter().onSourceOptionsDialogResult(outcome, source);
                }
                break;

            case FAVORITE_OPTIONS_CODE:
                if (resultCode == 0) {
                    args = data.getBundleExtra("EXTRA_ARGS");

                    SourceDetailsDialogOutcomeEnum outcome = SourceDetailsDialogOutcomeEnum.fromInt(
                            args.getInt("SELECTED_ROW"));
                    // Same path as the source case, but the bundle carries a favorite under
                    // AUDIO_FAVORITE and the favorite callback is used.
                    AudioFavoriteItem favorite = args.getParcelable("AUDIO_FAVORITE");

                    getPresenter().onFavoriteOptionsDialogResult(outcome, favorite);
                }

            default:
                break;
        }
    }

    // Audio Playback view stuff

    @Override
    public void setIsRefreshing(boolean isRefreshing) {
        // Only shows or hides the spinner. Whether a pull may start is controlled separately
        // through setEnabled.
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void setClickable(boolean shouldEnable, boolean shouldShowImmediately) {

        // Enabling puts back the adapter's click handling, the sheet listener and the scroll
        // listener that the disabled branch removed, then stops the polling overlay. It does not
        // enable pull-to-refresh itself; the next scroll or sheet change does that.
        if (shouldEnable) {

            mAudioSourcesAndFavoritesAdapter.setEnabled(true);
            mBottomSheetTransitionsManager.setListener(mBottomSheetTransitionsListener);
            mAudioSourcesRecyclerView.addOnScrollListener(mScrollListener);

            mPollingAnimationHelper.stopPolling();

        } else {

            mAudioSourcesAndFavoritesAdapter.setEnabled(false);
            // Refresh is turned off first, and the sheet listener is then removed, so an expand or
            // collapse while busy cannot turn it back on.
            mSwipeRefreshLayout.setEnabled(false);
            mBottomSheetTransitionsManager.setListener(null);
            // Removing the scroll listener stops scrolling from re-enabling refresh while
            // disabled.
            mAudioSourcesRecyclerView.removeOnScrollListener(mScrollListener);

            // shouldShowImmediately is passed to the helper, which decides whether the overlay
            // appears at once.
            mPollingAnimationHelper.startPolling(shouldShowImmediately);
        }
    }

    @Override
    public void showProgressBar() {
        // No pull is allowed while the full-screen progress bar is up, and the other two panes are
        // hidden, so only one of the three shows at a time.
        mSwipeRefreshLayout.setEnabled(false);

        mMainErrorText.setVisibility(View.GONE);
        mMainContent.setVisibility(View.GONE);
        mMainProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMessage() {
        // Pull-to-refresh is left on in the error state, so the user can pull to load again.
        mSwipeRefreshLayout.setEnabled(true);

        mMainErrorText.setVisibility(View.VISIBLE);
        mMainProgressBar.setVisibility(View.GONE);
        mMainContent.setVisibility(View.GONE);
    }

    @Override
    public void showMainContent() {
        // The && groups tighter than ||, so this reads: refreshing, or (collapsed and (list hidden
        // or list at top)). Example: not refreshing, sheet collapsed, list visible and scrolled to
        // row 3 gives false. The same state with the no-favorites message showing (list GONE)
        // gives true.
        mSwipeRefreshLayout.setEnabled(mSwipeRefreshLayout.isRefreshing() ||
                mBottomSheetTransitionsManager.getState() == BottomSheetBehavior.STATE_COLLAPSED &&
                (mAudioSourcesRecyclerView.getVisibility() != View.VISIBLE ||
                        isScrolledToTop(mAudioSourcesRecyclerView)));

        mMainErrorText.setVisibility(View.GONE);
        mMainProgressBar.setVisibility(View.GONE);
        mMainContent.setVisibility(View.VISIBLE);

        // Each time the main content appears, the per-zone volume list is hidden without animation
        // and the volume container stops listening.
        showMultipleVolumesView(false, false);
    }

    @Override
    public void showSourceDetailsView() {
        mBottomSheetTransitionsManager.expand();
    }

    @Override
    public void showSelectSourcesView() {
        mBottomSheetTransitionsManager.collapse();
    }

    @Override
    public void updateControlButtonsView(final AudioZoneItem controllableZone, final AudioSourceItem audioSourceItem,
                                         boolean hasControlPermissions) {

        // Play is enabled with permission when the source can be controlled or when the zone is
        // off. For example, a zone that is off with a source that cannot be controlled still gets
        // an enabled play button, but next and previous are enabled only while the zone is
        // powered.
        boolean playButtonShouldBeEnabled = hasControlPermissions && (audioSourceItem.isControllable() || !controllableZone.isPowered());
        boolean nextPrevButtonsShouldBeEnabled = hasControlPermissions && controllableZone.isPowered();

        // The same glyph goes to both play buttons, so the expanded and collapsed states always
        // show the same play state.
        int drawableRes = AudioUtils.getPlayStateControlGlyph(controllableZone, audioSourceItem);

        mExpandedPlayButtonGlyph.setImageResource(drawableRes);
        mCollapsedPlayButtonGlyph.setImageResource(drawableRes);

        mExpandedPlayButton.setEnabled(playButtonShouldBeEnabled);
        mExpandedPlayButtonGlyph.setEnabled(playButtonShouldBeEnabled);
        mCollapsedPlayButton.setEnabled(playButtonShouldBeEnabled);
        mCollapsedPlayButtonGlyph.setEnabled(playButtonShouldBeEnabled);

        mExpandedPlayBars.show(audioSourceItem.isPlaying() && controllableZone.isPowered());

        // INVISIBLE rather than GONE keeps the space for next and previous, so the play button
        // stays in place whether or not the source supports them.
        mExpandedNextButton.setVisibility(audioSourceItem.supportsBackNextControls() ? View.VISIBLE : View.INVISIBLE);
        mExpandedPrevButton.setVisibility(audioSourceItem.supportsBackNextControls() ? View.VISIBLE : View.INVISIBLE);

        mExpandedNextButton.setEnabled(nextPrevButtonsShouldBeEnabled && audioSourceItem.canSkip());
        mExpandedNextButtonGlyph.setEnabled(nextPrevButtonsShouldBeEnabled && audioSourceItem.canSkip());
        mExpandedPrevButton.setEnabled(nextPrevButtonsShouldBeEnabled && audioSourceItem.canSkipBack());
        mExpandedPrevButtonGlyph.setEnabled(nextPrevButtonsShouldBeEnabled && audioSourceItem.canSkipBack());

        // Without control permission the options button is hidden; with it, the button is still
        // disabled while the zone is off.
        mExpandedSourceOptionsButton.setVisibility(hasControlPermissions ? View.VISIBLE : View.INVISIBLE);

        mExpandedSourceOptionsButton.setEnabled(controllableZone.isPowered());
        mExpandedSourceOptionsButtonGlyph.setEnabled(controllableZone.isPowered());

        // List rows are rebound because a change of play state changes which row shows play bars
        // in bindAudioSourceViewHolder.
        mAudioSourcesAndFavoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateZoneOnView(AudioZoneItem zone, AudioSourceItem source, int numZones) {
        // The selector text is built from source, zone and zone count together. updateZoneOffView
        // shows only the zone name.
        mAudioZoneText.setText(AudioUtils.getZoneSelectorText(getContext(), source, zone, numZones));
        // The all-zones volume control follows write permission while the zone is on;
        // updateZoneOffView disables it outright.
        mAllZonesVolumeView.setEnabled(hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES));
        mAllZonesVolumeView.setSpeakerClickable(true);
        AudioUtils.loadImage(this, source, mExpandedSourceImage, mCollapsedSourceImage);
        mCollapsedSourceText.setText(source.getDisplayTextLine1());
        mExpandedSourceTextLine1.setText(source.getDisplayTextLine1());
        mExpandedSourceTextLine1.setVisibility(View.VISIBLE);
        mExpandedSourceTextLine2.setText(source.getDisplayTextLine2());
        mExpandedSourceTextLine3.setText(source.getDisplayTextLine3());
    }

    @Override
    public void updateZoneOffView(AudioZoneItem zone) {
        mAudioZoneText.setText(zone.getName());
        mAllZonesVolumeView.setEnabled(false);
        mCollapsedSourceText.setText(R.string.audio_zone_off_press_play);
        // Line 1 is hidden here. updateZoneOnView sets its text and makes it visible again.
        mExpandedSourceTextLine1.setVisibility(View.INVISIBLE);
        mExpandedSourceTextLine2.setText(R.string.audio_zone_off_press_play);
        mExpandedSourceImage.setImageResource(R.drawable.audio_default_thumb);
        mCollapsedSourceImage.setImageResource(R.drawable.audio_default_thumb);
    }

    @Override
    public void initVolumeView(List<AudioZoneVolumeAdapterItem> zoneItems, boolean showMultipleZonesView) {
        // This is the full list of zones.
        mAllZonesVolumeView.init(zoneItems, mVolumeContainer);

        // The individual zone volumes are only listed when the multiple zones view is shown.
        mAudioZoneVolumesAdapter.setZonesList(showMultipleZonesView ? zoneItems : new ArrayList<AudioZoneVolumeAdapterItem>());
        mAudioZoneVolumesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateVolumeView() {
        mAllZonesVolumeView.update();
    }

    @Override
    public void updateZoneVolumesAdapter() {
        mAudioZoneVolumesAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMultipleVolumesView(boolean show, boolean animate) {
        if (show) {

            // Showing has no animation; only hiding fades.
            mVolumesRecyclerView.setVisibility(View.VISIBLE);

        } else {

            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            // A duration of 0 still goes through the listener, so in both cases the list is set
            // GONE in onAnimationEnd.
            fadeOut.setDuration(animate ? 300 : 0);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the finished animation after setting GONE keeps a later show from
                    // starting with the faded-out state still applied.
                    mVolumesRecyclerView.setVisibility(View.GONE);
                    mVolumesRecyclerView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mVolumesRecyclerView.startAnimation(fadeOut);
        }

        mAllZonesVolumeView.setTextVisibility(show ? View.VISIBLE : View.GONE);
        mAllZonesVolumeView.showPercent(show);
        mAllZonesVolumeDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        // The container only tracks inactivity while the per-zone list is open.
        mVolumeContainer.setListening(show);

        // While the list is shown the activity sends touch events to the volume container, and the
        // observer is removed when it closes. With no activity attached this step is skipped.
        if (getAlarmActivity() != null) {
            getAlarmActivity().setTouchEventObserver(show ? mVolumeContainer : null);
        }
    }

    @Override
    public void showNoFavoritesMessage() {
        // The message and the list replace each other. showSourcesAndFavoritesList reverses this.
        mNoAudioFavoritesContainer.setVisibility(View.VISIBLE);
        mAudioSourcesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showSourcesAndFavoritesList(List<AudioSourceItem> orderedSources, List<AudioFavoriteItem> orderedFavorites,
                                            String currentSourceUniqueId, boolean zoneIsOn) {
        mNoAudioFavoritesContainer.setVisibility(View.GONE);
        mAudioSourcesRecyclerView.setVisibility(View.VISIBLE);
        // The adapter keeps these list objects as given. A later change to them shows only after
        // another notifyDataSetChanged.
        mAudioSourcesAndFavoritesAdapter.setItems(orderedSources, orderedFavorites, currentSourceUniqueId, zoneIsOn);
        mAudioSourcesAndFavoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSourceOptionsDialog(AudioSourceItem source, AudioZoneItem option) {
        // The dialog is built with this fragment and SOURCE_OPTIONS_CODE, so its result comes back
        // through onDialogFinished.
        AudioOptionsBottomSheetDialogFragment audioOptionsBottomSheetDialogFragment = AudioOptionsBottomSheetDialogFragment.newInstance(
                this, SOURCE_OPTIONS_CODE, option, source);
        showFragmentDialog(audioOptionsBottomSheetDialogFragment);
    }

    @Override
    public void showFavoriteOptionsDialog(AudioFavoriteItem favorite, AudioZoneItem option, ConnectionTypeEnum controllerConnectionType) {
        // Unlike the source dialog, the favorite dialog also gets the controller connection type.
        AudioOptionsBottomSheetDialogFragment audioOptionsBottomSheetDialogFragment = AudioOptionsBottomSheetDialogFragment.newInstance(
                this, FAVORITE_OPTIONS_CODE, option, favorite, controllerConnectionType);
        showFragmentDialog(audioOptionsBottomSheetDialogFragment);
    }

    @Override
    public void launchAudioChooseZonesForSourcesFragment(String uniqueId) {
        AudioCastingFragment audioChooseZonesForSourcesFragment = AudioCastingFragment.newInstance(uniqueId);
        // true is passed through to startNewFragment for the new screen.
        startNewFragment(audioChooseZonesForSourcesFragment, true);
    }

    @Override
    public void launchAudioProvisioningFragment () {
        AudioProvisioningFragment provisioningFragment = AudioProvisioningFragment.newInstance(true);
        startNewFragment(provisioningFragment, true);
    }

    @Override
    public void launchAudioSelectZoneOrRoomFragment(int selectedControllerId) {
        // The chosen controller id is passed to the zone or room screen, so the choice there is
        // limited to that controller.
        startNewFragment(SelectAudioZoneOrRoomFragment.newInstance(true, selectedControllerId), true);
    }

    /**
     * Needs the fragment to be hosted by MainActivity; any other host makes the cast throw.
     */
    @Override
    public int getSelectedZoneId() {
        // Get the selected audio zone from the main activity
        return ((MainActivity)getActivity()).getSelectedIndex(AudioZoneItem.class);
    }

    @Override
    public AudioPlaybackPresenter createPresenter() {
        // The presenter is built with the application instance, not with this fragment or its
        // activity.
        return new AudioPlaybackPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    private boolean isScrolledToTop(RecyclerView recyclerView) {
        // Only a fully visible first row counts. A half-scrolled first row gives a position other
        // than 0, and an empty list gives RecyclerView.NO_POSITION, so both return false.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * One adapter and one row layout for both kinds of item. Positions below the favorite count
     * are favorites; the rest are sources, shifted down by that count.
     */
    private class AudioSourcesAndFavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * When false, rows are bound with no click handling. setEnabled rebinds every row at once.
         */
        private boolean mmIsEnabled = true;

        private List<AudioSourceItem> mmSourceItems = new ArrayList<>();
        private List<AudioFavoriteItem> mmFavoriteItems = new ArrayList<>();

        /**
         * Together with mmSelectedZoneIsOn, picks the one source row shown in bold; favorites are
         * never marked this way.
         */
        private String mmSelectedUniqueId;
        private boolean mmSelectedZoneIsOn;

        public AudioSourcesAndFavoritesAdapter() {
        }

        public void setItems(List<AudioSourceItem> orderedSources, List<AudioFavoriteItem> orderedFavorites,
                             String selectedUniqueId, boolean zoneIsOn) {
            // Both lists are stored as given, so the caller's lists are the adapter's data.
            mmSourceItems = orderedSources;
            mmFavoriteItems = orderedFavorites;
            mmSelectedZoneIsOn = zoneIsOn;
            mmSelectedUniqueId = selectedUniqueId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new AudioSourceFavoriteViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.audio_source_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Example: 2 favorites and 3 sources give 5 rows; position 1 is favorite 1, and
            // position 3 is source 3 - 2 = 1.
            if (position < mmFavoriteItems.size()) {
                bindAudioFavoriteViewHolder((AudioSourceFavoriteViewHolder) holder, mmFavoriteItems.get(position));
            } else {
                bindAudioSourceViewHolder((AudioSourceFavoriteViewHolder) holder, mmSourceItems.get(position - mmFavoriteItems.size()));
            }
        }

        @Override
        public int getItemCount() {
            // Both lists must be set (not null), since both sizes are read here.
            return mmSourceItems.size() + mmFavoriteItems.size();
        }

        public void setEnabled(boolean state) {
            mmIsEnabled = state;
            // All rows are rebound so their listeners match the new flag.
            notifyDataSetChanged();
        }

        private void bindAudioSourceViewHolder(AudioSourceFavoriteViewHolder holder, AudioSourceItem source) {
            holder.setToInitialState();
            holder.update(source, mmIsEnabled, false);

            // A source row is highlighted only when the zone is on and its unique id matches. Play
            // bars appear only if that source is also playing.
            if (mmSelectedZoneIsOn && source.getUniqueId().equals(mmSelectedUniqueId)) {
                holder.setSelected(source.isPlaying());
            }
        }

        /**
         * Favorites go through the same reset and update but are never highlighted.
         */
        private void bindAudioFavoriteViewHolder(AudioSourceFavoriteViewHolder holder, AudioFavoriteItem favorite) {
            holder.setToInitialState();
            holder.update(favorite, mmIsEnabled, true);
        }
    }

    /**
     * Serves both sources and favorites. Rows are reused while scrolling, so each bind starts with
     * setToInitialState to clear bold text, play bars, hidden buttons and old listeners.
     */
    private class AudioSourceFavoriteViewHolder extends RecyclerView.ViewHolder {

        TextView mmName;
        TextView mmContentCreator;
        ImageView mmGlyph;
        AudioPlayBarsView mmPlayBars;
        View mmMoreButton;

        public AudioSourceFavoriteViewHolder(View itemView) {
            super(itemView);

            mmName = (TextView) itemView.findViewById(R.id.audio_source_name);
            mmContentCreator = (TextView) itemView.findViewById(R.id.audio_source_content_creator);
            mmGlyph = (ImageView) itemView.findViewById(R.id.audio_source_glyph);
            mmMoreButton = itemView.findViewById(R.id.audio_source_more_button);
            mmPlayBars = (AudioPlayBarsView) itemView.findViewById(R.id.audio_source_play_bars);
        }

        /**
         * Undoes everything that update and setSelected can change: glyph hidden, bold type, play
         * bars shown, button hidden, listeners set, clicks turned off.
         */
        public void setToInitialState() {
            mmGlyph.setVisibility(View.VISIBLE);
            mmName.setTypeface(Typeface.DEFAULT);
            mmContentCreator.setTypeface(Typeface.DEFAULT);

            mmPlayBars.setVisibility(View.INVISIBLE);

            mmMoreButton.setVisibility(View.VISIBLE); // because scrolling
            mmMoreButton.setOnClickListener(null);

            itemView.setOnClickListener(null);
            // update may have turned clicks off for a disabled row; this turns them back on before
            // the new bind.
            itemView.setClickable(true); // restore to the initial state
        }

        public void update(final AudioSourceFavoriteItem item, boolean isEnabled, final boolean isFavorite) {
            AudioUtils.updateSourceFavoriteView(AudioPlaybackFragment.this, item, mmName, mmContentCreator, mmGlyph);

            // Both the adapter's enabled flag and write permission are needed before the row and
            // its more button react to taps.
            if (isEnabled && hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES)) {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFavorite is true only when bound from the favorites list, which makes
                        // the cast match the item's real type.
                        if (isFavorite) {
                            getPresenter().onFavoriteItemSelected((AudioFavoriteItem) item);
                        } else {
                            getPresenter().onSourceItemSelected((AudioSourceItem) item);
                        }
                    }
                });

                mmMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFavorite) {
                            getPresenter().onFavoriteOptionsButtonClicked((AudioFavoriteItem) item);
                        } else {
                            getPresenter().onSourceOptionsButtonClicked((AudioSourceItem) item);
                        }
                    }
                });

            } else {
                // Disabled rows ignore taps and hide the more button. INVISIBLE keeps the row
                // layout the same as in enabled rows.
                itemView.setClickable(false);
                mmMoreButton.setVisibility(View.INVISIBLE);
            }
        }

        public void setSelected(boolean showPlayBars) {
            // Passing null with BOLD gives a bold form of the default family. setToInitialState
            // restores Typeface.DEFAULT.
            mmName.setTypeface(null, Typeface.BOLD);
            mmContentCreator.setTypeface(null, Typeface.BOLD);

            // When the source is selected but not playing, the glyph stays and only the text is
            // bold.
            if (showPlayBars) {
                mmGlyph.setVisibility(View.INVISIBLE);
                mmPlayBars.setVisibility(View.VISIBLE);
                mmPlayBars.show(true);
            }
        }
    }

    /**
     * Its list is replaced wholesale by initVolumeView. An empty list there hides all single-zone
     * rows.
     */
    private class AudioZoneVolumesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<AudioZoneVolumeAdapterItem> mmItems = new ArrayList<>();

        public AudioZoneVolumesAdapter() {
        }

        public void setZonesList(List<AudioZoneVolumeAdapterItem> zone) {
            mmItems = zone;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioZoneVolumeViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.audio_single_zone_volume_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AudioZoneVolumeViewHolder audioZoneVolumeHolder = (AudioZoneVolumeViewHolder) holder;
            // The position argument is used, as getAdapterPosition may be -1 or stale during binding.
            AudioZoneVolumeAdapterItem audioZone = mmItems.get(position);
            audioZoneVolumeHolder.update(audioZone);
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            return mmItems == null ? 0 : mmItems.size();
        }
    }

    private class AudioZoneVolumeViewHolder extends RecyclerView.ViewHolder {

        AudioVolumeView mmVolumeView;
        AudioZoneVolumeAdapterItem mmItem;

        public AudioZoneVolumeViewHolder(View itemView) {
            super(itemView);

            mmVolumeView = (AudioVolumeView) itemView.findViewById(R.id.audio_volume_view);
        }

        /**
         * The row's listener is replaced on every bind, so a reused view holder reports changes
         * for the item it now shows, not an older one.
         */
        public void update(final AudioZoneVolumeAdapterItem item) {
            mmItem = item;
            mmVolumeView.update(item);
            mmVolumeView.setText(item.getName());
            mmVolumeView.setTextVisibility(View.VISIBLE);
            mmVolumeView.setListener(new AudioVolumeView.Listener() {
                @Override
                public void onStartTrackingVolume() {
                }

                @Override
                public void onVolumeChanged(int newVolume) {
                    // Changes during a drag are sent with false; the final value on release is
                    // sent with true, so the presenter can tell a live move from the end of a
                    // drag.
                    getPresenter().onSingleZoneVolumeChanged(item, newVolume, false);
                }

                @Override
                public void onStopTrackingVolume(int finalVolume) {
                    // Same call as during the drag, but flagged as the final value.
                    getPresenter().onSingleZoneVolumeChanged(item, finalVolume, true);
                }

                @Override
                public void onMuteClicked(boolean isMuted) {
                    getPresenter().onSingleZoneMuteClicked(item, isMuted);
                }

                @Override
                public void onSpeakerButtonClicked() {
                    // Does nothing.
                }
            });
        }
    }
}
