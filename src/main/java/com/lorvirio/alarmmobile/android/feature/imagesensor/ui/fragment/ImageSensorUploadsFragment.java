/*
 * Shows a list of image sensor uploads and leaves the decisions to a presenter built in
 * createPresenter. The presenter drives the screen by calling this view's show methods, which
 * switch between a progress bar, an error message and the list with its remaining-uploads count.
 * onStart and swipe-to-refresh are forwarded to the presenter. The filter dialog and the upload
 * dialog report back through onDialogFinished with request codes 3 and 4. The chosen time frame is
 * kept in default shared preferences and read back through getTimeFrameFilter. An inner adapter
 * draws date header rows (type 1) and upload event rows.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorUploadsPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorUploadsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a list of uploads to the user
 */
public class ImageSensorUploadsFragment
        extends BaseImageSensorFragment<ImageSensorUploadsClient, ImageSensorUploadsView, ImageSensorUploadsPresenter>
        implements ImageSensorUploadsView {

    /**
     * These view references are assigned in onCreateView, so the show methods below assume the
     * view has already been created.
     */
    private ProgressBar mProgressBar;
    private TextView mErrorMessageTextView;
    private TextView mRemainingUploadsTextView;

    private RecyclerView mUploadsRecyclerView;
    private UploadsAdapter mUploadsAdapter;

    private SwipeRefreshLayout mSwipeRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance and attached again in onCreateView, so
        // the same adapter and its items are reused when the view is rebuilt.
        mUploadsAdapter = new UploadsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.image_sensor_uploads_fragment, container, false);

        mSwipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.image_sensor_uploads_progress_bar);
        mErrorMessageTextView = (TextView) view.findViewById(R.id.error_message_text);
        mRemainingUploadsTextView = (TextView) view.findViewById(R.id.remaining_uploads);

        mUploadsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        ListDividerDecorator listDividerDecorator = new ListDividerDecorator(getContext());
        mUploadsRecyclerView.addItemDecoration(listDividerDecorator);
        mUploadsRecyclerView.setLayoutManager(layoutManager);
        mUploadsRecyclerView.setAdapter(mUploadsAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is told on every start, so it can reload or refresh state each time the
        // screen becomes visible.
        getPresenter().onStartCalled();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // mMenu is held by the base class; it is non-null only after a menu was created, and then
        // the menu is rebuilt on resume.
        if (mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void doRefresh() {
        // Pull-to-refresh is handled by the presenter; the spinner is stopped later through
        // dismissProgressIndicator.
        getPresenter().doRefreshCalled();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    @Override
    public void onDestroyView() {

        // The held menu is cleared and dropped so onResume skips invalidation until a new menu is
        // set.
        if (mMenu != null) {
            mMenu.clear();
            mMenu = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This is static and reads the string through the application instance, so a title can be got
     * without a fragment instance.
     */
    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.image_sensor_uploads);
    }

    @Override
    public ImageSensorUploadsPresenter createPresenter() {
        AlarmApplication applicationInstance = AlarmMobile.getApplicationInstance();
        // The presenter gets the application and the permissions manager of the selected
        // permissions.
        return new ImageSensorUploadsPresenterImpl(applicationInstance,
                applicationInstance.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }

    @Override
    public void showProgressIndicator() {
        // Only the progress bar stays visible; the remaining-uploads text and the swipe spinner
        // are left as they are.
        mErrorMessageTextView.setVisibility(View.GONE);
        mUploadsRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoUploadsFound() {
        // showErrorMessage hides the remaining-uploads text, so it must run first and the text is
        // shown again afterwards.
        showErrorMessage();
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mErrorMessageTextView.setText(R.string.no_uploads_matching_filters);
    }

    @Override
    public void showHasNoPermission() {
        // Unlike the no-uploads case, the remaining-uploads count stays hidden here.
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_view_uploads_permission);
    }

    @Override
    public void showHasNoSupportForImageUpload() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_support_for_image_upload);
    }

    /**
     * Shared error state: everything is hidden except the message text, which the caller then
     * fills.
     */
    private void showErrorMessage() {
        mProgressBar.setVisibility(View.GONE);
        mRemainingUploadsTextView.setVisibility(View.GONE);
        mUploadsRecyclerView.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploadItemsContainer() {
        mProgressBar.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.GONE);
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mUploadsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Only the swipe spinner is stopped here; the progress bar is hidden by showErrorMessage
        // or showUploadItemsContainer.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void showUploadCommandSentToast() {
        showToastFromBackground(R.string.upload_command_was_sent);
    }

    @Override
    public void showUploadCommandFailedToast() {
        showToastFromBackground(R.string.upload_failed_over_upload_limit);
    }

    @Override
    public void showNoRemainingUploads() {
        // The count text is made visible whatever the current state, so this can also show beside
        // the no-uploads message.
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mRemainingUploadsTextView.setText(getString(R.string.peek_in_uploads_remaining_none));
    }

    @Override
    public void showRemainingUploads(int numRemainingUploads) {
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        // The count fills the placeholder of the format string; for example, 3 produces that
        // string with 3 in place.
        mRemainingUploadsTextView.setText(
                String.format(getString(R.string.peek_in_uploads_remaining_format), numRemainingUploads));
    }

    @Override
    public void showFilterDialog() {
        // The stored time frame preselects the dialog, and request code 3 routes the result to
        // onFilterDialogFinished.
        super.showFragmentDialog(DialogFactory.buildImageSensorFilterDialog(
                getTimeFrameTypeFromSharedPref(),
                getListenerTag(),
                3));
    }

    @Override
    public void showUploadImageDialog(UploadsAdapterItem uploadItem) {
        // The message has three labelled parts, separated by blank lines: the event description,
        // the date and the time. The time uses 24-hour form only when the device is set to it.
        String requestorMessage = new StringBuilder()
                .append(getString(R.string.is_upload_dialog_camera)).append(" ")
                .append(uploadItem.getEventDescription()).append("\n\n")
                .append(getString(R.string.is_upload_dialog_date)).append(" ")
                .append(StringUtils.getWeekOfTimeFormatted(getAlarmActivity(),
                        uploadItem.getEventDate().getTime())).append("\n\n")
                .append(getString(R.string.is_upload_dialog_time)).append(" ")
                .append(StringUtils.getTimeFormatted(uploadItem.getEventDate().getTime(), false,
                        DateFormat.is24HourFormat(getAlarmActivity())))
                .toString();

        Bundle extraArgs = new Bundle();
        // The correlated id goes out with the dialog and comes back under the same key in
        // onUploadImageDialogFinished.
        extraArgs.putLong("correlated_id", uploadItem.getCorrelatedId());

        // Request code 4 routes the result to onUploadImageDialogFinished.
        super.showFragmentDialog(DialogFactory.buildUploadImageDialog(this, requestorMessage,
                extraArgs, 4));
    }

    @Override
    public void startImageDetailsView(UploadsAdapterItem uploadItem) {
        // The analytics event is logged before the details fragment is opened for the clicked
        // item.
        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "View Image");
        startNewFragment(ImageSensorDetailsFragment.newInstance(uploadItem), true);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        super.onDialogFinished(requestCode, resultCode, data);

        // The request codes must match those passed to DialogFactory in showFilterDialog (3) and
        // showUploadImageDialog (4).
        switch (requestCode) {
            case 3:
                onFilterDialogFinished(resultCode, data);
                break;
            case 4:
                onUploadImageDialogFinished(resultCode, data);
                break;
            default:
                // Do nothing
        }
    }

    private void onFilterDialogFinished(int resultCode, Intent data) {
        // Only result 1 applies the filter; any other result leaves the stored filter unchanged. A
        // missing time-frame value falls back to 0.
        if (resultCode == 1) {
            Bundle extraArgs = data.getBundleExtra("extra_args");
            int selectedTimeFrameType = extraArgs.getInt(
                    "selected_time_frame_filter", 0);

            // The filter is stored before the presenter is told, so any read through
            // getTimeFrameFilter after the click sees the new value.
            storeFiltersInSharedPrefs(selectedTimeFrameType);
            getPresenter().filterDialogApplyClicked();
            ADCAnalyticsUtilsActions.flurryApplyFilter(true, selectedTimeFrameType,
                    "Images",
                    "Image Events Only", getAlarmActivity());
        }
    }

    private void onUploadImageDialogFinished(int resultCode, Intent data) {
        // Result 1 sends the upload request and result 0 logs a cancel. Other results do nothing.
        if (resultCode == 1) {
            Bundle extraArgs = data.getBundleExtra("extra_args");
            // If the key is absent, getLong returns 0.
            long correlatedId = extraArgs.getLong("correlated_id");

            getPresenter().onUploadImageDialogSuccess(correlatedId);
            ADCAnalyticsUtilsActions.feature(
                    "Images", "Feature Screen", "Image Upload");
        } else if (resultCode == 0) {
            ADCAnalyticsUtilsActions.feature(
                    "Images", "Feature Screen", "Cancel Image Upload");
        }
    }

    @Override
    public void setUploadsAdapter(List<UploadsAdapterItem> adapterItemList) {
        // The adapter keeps the given list itself rather than a copy, and every row is redrawn
        // because the whole data set is reported as changed.
        mUploadsAdapter.setUploadsList(adapterItemList);
        mUploadsAdapter.notifyDataSetChanged();
    }

    @Override
    public int getTimeFrameFilter() {
        return getTimeFrameTypeFromSharedPref();
    }

    /**
     * The key is shared with storeFiltersInSharedPrefs; 0 is returned when nothing has been
     * stored.
     */
    private int getTimeFrameTypeFromSharedPref() {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getAlarmActivity());
        return sharedPref.getInt("uploads_time_frame_filter", 0);
    }

    private void storeFiltersInSharedPrefs(int timeFrameFilterSelection) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("uploads_time_frame_filter", timeFrameFilterSelection);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new value.
        editor.apply();
    }

    private class UploadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list starts empty but can become null through setUploadsList; getItemCount guards
         * against that.
         */
        private List<UploadsAdapterItem> mmItems = new ArrayList<>();

        public UploadsAdapter() {
        }

        public void setUploadsList(List<UploadsAdapterItem> list) {
            mmItems = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            // View type 1 is a date header; every other type is an upload event row
            if (viewType == 1) {
                return new DateViewHolder(
                        layoutInflater.inflate(R.layout.image_sensor_uploads_date_item, parent, false));
            } else {
                return new UploadViewHolder(
                        layoutInflater.inflate(R.layout.image_sensor_uploads_event_item, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each item chooses its own row kind; 1 is a date header and any other value is an
            // upload row.
            return mmItems.get(position).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The holder's own view type is checked, and it matches the type used in
            // onCreateViewHolder, so the cast below holds.
            if (holder.getItemViewType() == 1) {
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                String formattedDate = StringUtils.getHistoryDateFormatted(
                        getAlarmActivity(), mmItems.get(position).getEventDate().getTime());
                bindDateViewHolder(dateViewHolder, formattedDate);
            } else {
                UploadViewHolder uploadViewHolder = (UploadViewHolder) holder;
                UploadsAdapterItem uploadItem = mmItems.get(position);
                bindUploadEventViewHolder(uploadViewHolder, uploadItem);
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so nothing is drawn and getItemViewType is not
            // called.
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindUploadEventViewHolder(UploadViewHolder holder, final UploadsAdapterItem item) {
            // Recycled holders keep the click listener and visibility of their previous item, so
            // the holder is reset before the new item is applied.
            holder.setToInitialState();
            holder.initListener(item);
            holder.initGlyphView(item);
            holder.setEventText(item);
            holder.setTimeText(item);
        }

        private void bindDateViewHolder(DateViewHolder holder, String date) {
            holder.setDateText(date);
        }
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView mmDateTextView;

        public DateViewHolder(View itemView) {
            super(itemView);
            mmDateTextView = (TextView) itemView.findViewById(R.id.date);
        }

        public void setDateText(String date) {
            mmDateTextView.setText(date);
        }
    }

    private class UploadViewHolder extends RecyclerView.ViewHolder {
        ImageView mmGlyphImageView;
        TextView mmEventTextView;
        TextView mmTimeTextView;

        public UploadViewHolder(View itemView) {
            super(itemView);
            mmGlyphImageView = (ImageView) itemView.findViewById(R.id.upload_event_glyph);
            mmEventTextView = (TextView) itemView.findViewById(R.id.upload_event_description);
            mmTimeTextView = (TextView) itemView.findViewById(R.id.upload_event_time);
        }

        public void setToInitialState() {
            // The row starts disabled with no listener; initListener turns it on only for
            // clickable items.
            itemView.setEnabled(false);
            itemView.setOnClickListener(null);
            mmGlyphImageView.setVisibility(View.GONE);
            mmEventTextView.setVisibility(View.GONE);
            mmTimeTextView.setVisibility(View.GONE);
        }

        public void initListener(final UploadsAdapterItem item) {
            // Items that are not clickable stay disabled and have no listener.
            if (item.isClickable()) {
                itemView.setEnabled(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The presenter decides how to respond to the click, for example through
                        // showUploadImageDialog or startImageDetailsView.
                        getPresenter().eventItemClicked(item);
                    }
                });
            }
        }

        public void initGlyphView(UploadsAdapterItem item) {
            mmGlyphImageView.setVisibility(View.VISIBLE);
            // The glyph is a drawable resource id taken from the item.
            mmGlyphImageView.setImageResource(item.getGlyph());
        }

        public void setEventText(UploadsAdapterItem item) {
            mmEventTextView.setVisibility(View.VISIBLE);
            mmEventTextView.setText(item.getEventDescription());

            // Items of type 4 are shown in italics
            if (item.getType() == 4) {
                mmEventTextView.setTypeface(null, Typeface.ITALIC);
            }
        }

        public void setTimeText(UploadsAdapterItem item) {
            mmTimeTextView.setVisibility(View.VISIBLE);
            mmTimeTextView.setText(item.getEventTime());
        }
    }
}
