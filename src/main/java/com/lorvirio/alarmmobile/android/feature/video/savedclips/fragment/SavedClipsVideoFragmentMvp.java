/*
 * Lists saved clips and turns menu clicks, checkbox changes and dialog results into presenter
 * calls. The presenter answers through the SavedClipsVideoView methods, which set the list, toggle
 * menu buttons and open other screens. The filter choice, a time frame and a protected-only flag,
 * lives in this fragment. It survives recreation and is read back by the presenter through
 * getTimeFrameType and getIncludeOnlyProtected. Menu buttons are created in onCreateOptionsMenu,
 * and the presenter then decides which to show. Any show, hide or disable call made before that
 * menu exists does nothing.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.ParcelableMenuItem;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.presenter.SavedClipsVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved clips tab of the video screen (filter type 0) and of the doorbell screen (filter type 1).
 * Clips are listed under date headers; checking clips switches the toolbar to the actions on the
 * selection (play, protect, unprotect, delete, donate).
 */
public class SavedClipsVideoFragmentMvp extends BaseVideoFragmentMvp<SavedClipsVideoClient, SavedClipsVideoView, SavedClipsVideoPresenter>
        implements SavedClipsVideoView {

    /**
     * Request codes that tell the filter and delete dialogs apart in onDialogFinished.
     */
    private static final int FILTER_DIALOG_REQUEST_CODE = 1;
    private static final int DELETE_DIALOG_REQUEST_CODE = 2;

    /**
     * Menu ids of the toolbar buttons. AGREE_MENU_ITEM_ID is given to the release and waiver page
     * and comes back through its results.
     */
    private static final int FILTER_MENU_ITEM_ID = 1;
    private static final int SETTINGS_MENU_ITEM_ID = 2;
    private static final int PLAY_MENU_ITEM_ID = 3;
    private static final int PROTECT_MENU_ITEM_ID = 4;
    private static final int UNPROTECT_MENU_ITEM_ID = 5;
    private static final int DELETE_MENU_ITEM_ID = 6;
    private static final int DONATE_MENU_ITEM_ID = 7;
    private static final int CANCEL_MENU_ITEM_ID = 8;
    private static final int AGREE_MENU_ITEM_ID = 9;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mClipsList;
    private TextView mEmptyText;
    private SavedClipsAdapter mAdapter;

    private MenuItem mFilterButton;
    private MenuItem mSettingsButton;
    private MenuItem mPlayButton;
    private MenuItem mProtectButton;
    private MenuItem mUnprotectButton;
    private MenuItem mDeleteButton;
    private MenuItem mDonateButton;
    private MenuItem mCancelButton;

    /**
     * Current filter, saved with the instance state and passed to the filter dialog as its
     * starting values.
     */
    private int mTimeFrameType;
    private boolean mIncludeOnlyProtected;

    /**
     * @param videoClipFilterType 0 for the clips of all cameras, 1 for the doorbell's
     */
    public static SavedClipsVideoFragmentMvp newInstance(int videoClipFilterType) {
        Bundle args = new Bundle();
        args.putInt("VIDEO_CLIP_FILTER_TYPE", videoClipFilterType);
        SavedClipsVideoFragmentMvp fragment = new SavedClipsVideoFragmentMvp();
        fragment.setArguments(args);
        return fragment;
    }

    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.saved_clips_title);
    }

    private int getVideoClipFilterType() {
        // Without arguments the fragment acts as the video tab, type 0.
        return getArguments() == null ? 0 : getArguments().getInt("VIDEO_CLIP_FILTER_TYPE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same keys are written in onSaveInstanceState and read from the filter dialog's
        // result.
        if (savedInstanceState != null) {
            mTimeFrameType = savedInstanceState.getInt("saved_clips_history_time_frame");
            mIncludeOnlyProtected = savedInstanceState.getBoolean("saved_clips_only_show_protected_clips");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.saved_clips_video_fragment, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.saved_clips_swipe_refresh);
        mClipsList = (ListView) view.findViewById(R.id.saved_clips_list);
        mEmptyText = (TextView) view.findViewById(R.id.saved_clips_empty_text);

        mAdapter = new SavedClipsAdapter();
        mClipsList.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Results come back from the playback screen (a deleted clip) or the release and waiver
        // page (the donation was agreed to).
        Bundle results = getFragmentResults();
        // The presenter gets the results, or null when there are none. They are cleared after
        // being handed over, so a later onStart does not process the same delete or agreement
        // again.
        getPresenter().onStartCalled(results);
        if (results != null) {
            clearFragmentResults();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("saved_clips_history_time_frame", mTimeFrameType);
        outState.putBoolean("saved_clips_only_show_protected_clips", mIncludeOnlyProtected);
    }

    @Override
    public SavedClipsVideoPresenter createPresenter() {
        // The presenter is built with the filter type, so it knows whether to ask for all clips or
        // the doorbell's.
        return new SavedClipsVideoPresenterImpl(AlarmMobile.getApplicationInstance(), getVideoClipFilterType());
    }

    /**
     * The video and doorbell tabs each keep their own presenter.
     */
    @Override
    public String getPresenterKey() {
        // For example, with a base key K the video tab uses K0 and the doorbell tab K1.
        return super.getPresenterKey() + getVideoClipFilterType();
    }

    @Override
    public int getTitleResource() {
        return R.string.saved_clips_title;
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
        // A swipe reload goes through the presenter, which later calls back showClipItemsContainer
        // or showNoClipsFound to stop the spinner.
        getPresenter().doRefreshCalled();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Every button is created on each menu build. The presenter is called last, since its show
        // and hide calls need these fields set.
        mFilterButton = initializeMenuGlyphButton(menu, FILTER_MENU_ITEM_ID, R.string.filter, R.string.filter,
                R.drawable.icn_filter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().filterMenuItemClicked();
                    }
                });
        mSettingsButton = initializeMenuGlyphButton(menu, SETTINGS_MENU_ITEM_ID, R.string.settings, R.string.video_settings,
                R.drawable.icn_cog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().settingsMenuItemClicked();
                    }
                });
        mPlayButton = initializeMenuGlyphButton(menu, PLAY_MENU_ITEM_ID, R.string.saved_clips_play, R.string.saved_clips_play,
                R.drawable.icn_play, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().playMenuItemClicked();
                    }
                });
        mProtectButton = initializeMenuGlyphButton(menu, PROTECT_MENU_ITEM_ID, R.string.saved_clips_protect, R.string.saved_clips_protect,
                R.drawable.icn_lock, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Protect and unprotect send the selected customer id along with the
                        // presenter's current selection.
                        getPresenter().protectMenuItemClicked(getSelectedCustomerId());
                    }
                });
        mUnprotectButton = initializeMenuGlyphButton(menu, UNPROTECT_MENU_ITEM_ID, R.string.saved_clips_unprotect, R.string.saved_clips_unprotect,
                R.drawable.icn_lock_unlocked, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().unprotectMenuItemClicked(getSelectedCustomerId());
                    }
                });
        mDeleteButton = initializeMenuGlyphButton(menu, DELETE_MENU_ITEM_ID, R.string.delete, R.string.delete,
                R.drawable.icn_trash, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().deleteMenuItemClicked();
                    }
                });
        mDonateButton = initializeMenuGlyphButton(menu, DONATE_MENU_ITEM_ID, R.string.saved_clips_donate, R.string.saved_clips_donate,
                R.drawable.icn_upload, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().donateMenuItemClicked();
                    }
                });
        mCancelButton = initializeMenuGlyphButton(menu, CANCEL_MENU_ITEM_ID, R.string.cancel, R.string.cancel,
                R.drawable.icn_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().cancelButtonClicked();
                    }
                });

        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // A result code of 1 is the apply or confirm button; any other code, or an unknown request
        // code, is ignored.
        switch (requestCode) {
            case FILTER_DIALOG_REQUEST_CODE:
                if (resultCode == 1) {
                    Bundle filters = data.getBundleExtra("extra_args");
                    if (filters != null) {
                        // A missing time frame keeps the old value, while a missing protected flag
                        // reads as false, the Bundle default. The presenter is told even when no
                        // filter bundle came back.
                        mTimeFrameType = filters.getInt("saved_clips_history_time_frame", mTimeFrameType);
                        mIncludeOnlyProtected = filters.getBoolean("saved_clips_only_show_protected_clips");
                    }
                    getPresenter().filterDialogApplyButtonClicked();
                }
                break;
            case DELETE_DIALOG_REQUEST_CODE:
                if (resultCode == 1) {
                    // The customer id is read when the user confirms, not when the dialog opened.
                    getPresenter().deleteDialogDeleteButtonClicked(getSelectedCustomerId());
                }
                break;
            default:
                break;
        }
    }

    //region SavedClipsVideoView

    @Override
    public int getTimeFrameType() {
        return mTimeFrameType;
    }

    @Override
    public boolean getIncludeOnlyProtected() {
        return mIncludeOnlyProtected;
    }

    @Override
    public void setSavedClipsAdapter(List<SavedClipsItem> savedClips) {
        mAdapter.setItems(savedClips);
    }

    @Override
    public void setSwipeRefreshEnabled(boolean isEnabled) {
        mSwipeRefreshLayout.setEnabled(isEnabled);
    }

    @Override
    public void showClipsWereProtected() {
        showToastFromBackground(R.string.saved_clips_protected_toast);
    }

    @Override
    public void showClipsWereUnprotected() {
        showToastFromBackground(R.string.saved_clips_unprotected_toast);
    }

    @Override
    public void showClipsWereDonated() {
        showToastFromBackground(R.string.saved_clips_donated_toast);
    }

    @Override
    public void refreshClipHistory() {
        showProgressBar();
        getPresenter().doRefreshCalled();
    }

    @Override
    public void showClipItemsContainer() {
        mSwipeRefreshLayout.setRefreshing(false);
        mClipsList.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.GONE);
    }

    @Override
    public void showNoClipsFound() {
        mSwipeRefreshLayout.setRefreshing(false);
        mClipsList.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFilterButton() {
        setMenuItemVisible(mFilterButton, true);
    }

    @Override
    public void hideFilterButton() {
        setMenuItemVisible(mFilterButton, false);
    }

    @Override
    public void showSettingsButton() {
        setMenuItemVisible(mSettingsButton, true);
    }

    @Override
    public void disableSettingsButton() {
        // Disabling keeps the button visible but makes it unusable, unlike hide.
        disableMenuItem(mSettingsButton);
    }

    @Override
    public void hideSettingsButton() {
        setMenuItemVisible(mSettingsButton, false);
    }

    @Override
    public void hideDeleteButton() {
        setMenuItemVisible(mDeleteButton, false);
    }

    @Override
    public void hideDonateButton() {
        setMenuItemVisible(mDonateButton, false);
    }

    @Override
    public void hideCancelButton() {
        setMenuItemVisible(mCancelButton, false);
    }

    @Override
    public void hidePlayButton() {
        setMenuItemVisible(mPlayButton, false);
    }

    @Override
    public void hideProtectButton() {
        setMenuItemVisible(mProtectButton, false);
    }

    @Override
    public void hideUnprotectButton() {
        setMenuItemVisible(mUnprotectButton, false);
    }

    @Override
    public void showDeleteButton() {
        setMenuItemVisible(mDeleteButton, true);
    }

    @Override
    public void disableDeleteButton() {
        disableMenuItem(mDeleteButton);
    }

    @Override
    public void showDonateButton() {
        setMenuItemVisible(mDonateButton, true);
    }

    @Override
    public void disableDonateButton() {
        disableMenuItem(mDonateButton);
    }

    @Override
    public void showCancelButton() {
        setMenuItemVisible(mCancelButton, true);
    }

    @Override
    public void showPlayButton() {
        setMenuItemVisible(mPlayButton, true);
    }

    @Override
    public void showProtectButton() {
        setMenuItemVisible(mProtectButton, true);
    }

    @Override
    public void disableProtectButton() {
        disableMenuItem(mProtectButton);
    }

    @Override
    public void showUnprotectButton() {
        setMenuItemVisible(mUnprotectButton, true);
    }

    @Override
    public void disableUnprotectButton() {
        disableMenuItem(mUnprotectButton);
    }

    @Override
    public void dismissProgressIndicator() {
        mSwipeRefreshLayout.setRefreshing(false);
        hideProgressIndicator();
    }

    @Override
    public void showProgressBar() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void showFilterDialog() {
        // The dialog starts from the current filter and reports back to onDialogFinished under
        // FILTER_DIALOG_REQUEST_CODE.
        showFragmentDialog(DialogFactory.buildFilterDialog(mTimeFrameType, mIncludeOnlyProtected, getListenerTag(), FILTER_DIALOG_REQUEST_CODE));
    }

    /**
     * The donation is sent once the user agrees on the release and waiver page; that page hands
     * back "MENU_ITEM", which onStart passes to the presenter.
     */
    @Override
    public void startReleaseAndWaiverAgreement() {
        // The agree button is always shown in the page's toolbar and carries AGREE_MENU_ITEM_ID
        // back.
        ParcelableMenuItem agreeItem = new ParcelableMenuItem(AGREE_MENU_ITEM_ID, R.string.saved_clips_release_waiver_agree,
                R.string.saved_clips_release_waiver_agree, R.drawable.icn_check, MenuItem.SHOW_AS_ACTION_ALWAYS, false);
        startNewFragment(CustomizableMenuWebViewFragment.newInstance(R.string.saved_clips_release_waiver_title, agreeItem,
                WebViewItemEnum.VIDEO_DONATION_RELEASE_AND_WAIVER), true);
    }

    @Override
    public void startSavedClipPlaybackView(long eventId) {
        // A single clip from a row click can always be offered for delete.
        startNewFragment(SavedClipExoPlaybackFragment.newInstance(new long[]{eventId}, true, "Saved Clips"), true);
    }

    @Override
    public void startSavedClipPlaybackView(long[] eventIds) {
        // Several clips play one after the other; deleting applies to a single clip only.
        startNewFragment(SavedClipExoPlaybackFragment.newInstance(eventIds, eventIds.length == 1, "Saved Clips"), true);
    }

    /**
     * On the doorbell screen the doorbell tab opens its own settings.
     */
    @Override
    public void startSavedVideoSettingsView() {
        if (getParentFragment() instanceof DoorbellTabsFragment) {
            ((DoorbellTabsFragment) getParentFragment()).settingsMenuClickedFromSavedTab();
        } else {
            startNewFragment(new VideoSettingsFragment(), true);
        }
    }

    @Override
    public void showDeleteDialog(int numSelectedItems) {
        // The count is passed twice, once to pick the plural form and once as the format value;
        // for example, 3 selected clips gives the plural text with 3.
        String message = getResources().getQuantityString(R.plurals.saved_clips_delete_count, numSelectedItems, numSelectedItems);
        showFragmentDialog(DialogFactory.buildDeleteDialog(this, message, DELETE_DIALOG_REQUEST_CODE));
    }

    @Override
    public void invalidateOptionsMenu() {
        // The activity is null while detached, and then nothing is rebuilt. Otherwise the rebuild
        // runs onCreateOptionsMenu again, and the presenter sets the buttons anew.
        if (getActivity() != null) {
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    //endregion

    private void setMenuItemVisible(MenuItem item, boolean visible) {
        // Null before onCreateOptionsMenu has run, so presenter calls made earlier have no effect.
        if (item != null) {
            item.setVisible(visible);
        }
    }

    private void disableMenuItem(MenuItem item) {
        if (item != null) {
            // Uses the same null guard as setMenuItemVisible, for calls made before the menu
            // exists.
            setMenuItemEnabled(item, false);
        }
    }

    /**
     * Rows of type 1 are date headers, rows of type 2 clips.
     */
    private class SavedClipsAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own list, and setItems is the only writer.
         */
        private final List<SavedClipsItem> mmItems = new ArrayList<>();

        void setItems(List<SavedClipsItem> items) {
            // A null list empties the adapter, so the list shows no rows rather than stale ones.
            mmItems.clear();
            if (items != null) {
                mmItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mmItems.size();
        }

        @Override
        public SavedClipsItem getItem(int position) {
            return mmItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Clips map to view type 1 and every other row to 0, inside the range 0 to
            // getViewTypeCount minus 1 that ListView needs. A recycled convertView therefore
            // always has the layout its row type expects.
            return getItem(position).getType() == 2 ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only clip rows take clicks; date headers are not selectable.
            return getItem(position).getType() == 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SavedClipsItem item = getItem(position);
            LayoutInflater inflater = LayoutInflater.from(getContext());

            if (item.getType() != 2) {
                // A header with a parsed date is formatted for the history list; without one it
                // shows the raw date string.
                View row = convertView != null ? convertView : inflater.inflate(R.layout.saved_clips_date_row, parent, false);
                TextView dateText = (TextView) row.findViewById(R.id.saved_clips_date_text);
                dateText.setText(item.getClipDateParsed() == null ? item.getClipDate()
                        : StringUtils.getHistoryDateFormatted(getContext(), item.getClipDateParsed().getTime()));
                return row;
            }

            // Rows of type 2 are built as SavedClipsHistoryItem, which this cast relies on.
            final SavedClipsHistoryItem clip = (SavedClipsHistoryItem) item;
            View row = convertView != null ? convertView : inflater.inflate(R.layout.saved_clips_clip_row, parent, false);

            ((TextView) row.findViewById(R.id.saved_clips_row_camera_name)).setText(clip.getCameraName());
            ((TextView) row.findViewById(R.id.saved_clips_row_description)).setText(clip.getClipDescription());
            ((TextView) row.findViewById(R.id.saved_clips_row_time)).setText(clip.getClipDateParsed() == null ? ""
                    : StringUtils.getHistoryTimeFormatted(getContext(), clip.getClipDateParsed().getTime()));
            row.findViewById(R.id.saved_clips_row_protected).setVisibility(clip.isProtected() ? View.VISIBLE : View.GONE);

            ImageView thumbnail = (ImageView) row.findViewById(R.id.saved_clips_row_thumbnail);
            // The thumbnail comes from the clip's frame URL. The placeholder shows until the image
            // loads, and also replaces the image left by a reused row.
            getAlarmApplication().getUrlBuilder()
                    .getVideoClipFrameUrl(getAlarmApplication().getSelectedCustomerId(), clip.getEventId())
                    .downloadDrawableWith(SavedClipsVideoFragmentMvp.this)
                    .placeholder(R.drawable.video_card_default_camera_preview)
                    .into(thumbnail);

            CheckBox checkBox = (CheckBox) row.findViewById(R.id.saved_clips_row_checkbox);
            // The listener is removed first so restoring the state of a reused row sends no change.
            checkBox.setOnCheckedChangeListener(null);
            // Checked state comes from the presenter by event id, not from the row, so reused rows
            // show the right selection.
            checkBox.setChecked(getPresenter().isSelected(clip.getEventId()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getPresenter().savedClipCheckBoxChanged(clip, isChecked);
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap goes to the presenter with the event id, apart from the checkbox,
                    // which changes the selection.
                    getPresenter().savedClipItemClicked(clip.getEventId());
                }
            });

            return row;
        }
    }
}
