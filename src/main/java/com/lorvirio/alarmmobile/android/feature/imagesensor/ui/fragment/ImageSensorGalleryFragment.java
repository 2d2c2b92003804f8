/*
 * Shows the gallery tab as a grid of image sensor event pictures, filtered by a time frame kept in
 * default shared preferences. The presenter drives this view through the ImageSensorGalleryView
 * calls: it switches between the spinner, the grid and the error text, and it hands item lists to
 * the adapter in setGalleryImageAdapter. A tap on a grid cell goes back to the presenter, which
 * can open the details screen through startGalleryImageDetailsView. The filter dialog uses request
 * code 2; when it is applied, the new time frame is saved before the presenter is told. On start,
 * a results bundle flagged IMAGE_DELETED triggers one refresh and is then cleared.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorGalleryPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorGalleryPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.view.AutofitGridRecyclerView;
import com.lorvirio.alarmmobile.android.view.GridDividerDecorator;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorGalleryFragment
    extends BaseImageSensorFragment<ImageSensorGalleryClient,
    ImageSensorGalleryView,
    ImageSensorGalleryPresenter>
    implements ImageSensorGalleryView {

    private ProgressBar mProgressBar;
    private TextView mErrorMessageTextView;
    private AutofitGridRecyclerView mImagesRecyclerView;
    private ImagesAdapter mImagesAdapter;
    private SwipeRefreshLayout mSwipeRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, not with the view, so it outlives view re-creation,
        // keeps the last item list and is attached again to each new RecyclerView.
        mImagesAdapter = new ImagesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rVal = inflater.inflate(R.layout.image_sensor_gallery_fragment, container, false);

        mSwipeRefreshView = (SwipeRefreshLayout) rVal.findViewById(R.id.swipe_refresh_view);

        mProgressBar = (ProgressBar) rVal.findViewById(R.id.image_sensor_gallery_progress_bar);

        mErrorMessageTextView = (TextView) rVal.findViewById(R.id.error_message_text);

        mImagesRecyclerView = (AutofitGridRecyclerView) rVal.findViewById(R.id.recycler_view);

        // The divider is added to a freshly inflated RecyclerView each time, so decorations do not
        // pile up across view re-creation.
        mImagesRecyclerView.addItemDecoration(new GridDividerDecorator(getContext(),
                                                                       R.dimen.gallery_item_padding));
        mImagesRecyclerView.setAdapter(mImagesAdapter);

        return rVal;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is notified first. A deletion reported by the details screen then forces
        // one refresh, and clearing the results stops the next start from refreshing again.
        getPresenter().onStartCalled();
        Bundle results = getFragmentResults();
        if (results != null && results.getBoolean("IMAGE_DELETED")) {
            doRefresh();
            clearFragmentResults();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is invalidated only when a menu reference is held; onDestroyView sets it back
        // to null.
        if (mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void doRefresh() {
        // Both a swipe-to-refresh and a reported deletion end up here, so the presenter decides
        // how the reload happens.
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

    public static String getTitle() {
        // Reads the string from the application instance rather than a fragment context, so
        // getChildTitle can call it statically before this fragment exists.
        return AlarmMobile.getApplicationInstance().getString(R.string.image_sensor_gallery);
    }

    @Override
    public ImageSensorGalleryPresenter createPresenter() {
        return new ImageSensorGalleryPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    /**
     * mProgressBar stays visible until showGalleryItemsContainer, showNoImagesFound or
     * showHasNoPermission runs; dismissProgressIndicator does not hide it.
     */
    @Override
    public void showProgressIndicator() {
        mErrorMessageTextView.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Only stops the swipe-refresh animation and leaves the visibility of the spinner, grid
        // and error text unchanged.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void showGalleryItemsContainer() {
        mProgressBar.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by both message states; each caller sets its own text afterwards.
     */
    private void showErrorMessage() {
        mProgressBar.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoImagesFound() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_images_matching_filters);
    }

    @Override
    public void showHasNoPermission() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_view_image_permission);

    }

    // Request code 2 identifies the filter dialog
    @Override
    public void showFilterDialog() {
        // The dialog is seeded with the stored time frame, and the listener tag routes its result
        // back to onDialogFinished, where request code 2 is matched.
        showFragmentDialog(DialogFactory
            .buildImageSensorFilterDialog(ImageSensorUtils
                    .getTimeFrameTypeFromSharedPref(getActivity()),
                                          getListenerTag(),
                                          2));

    }

    @Override
    public int getTimeFrameFilter() {
        // Reads the same preference the filter dialog is seeded from and
        // storeTimeFrameInSharedPrefs writes.
        return ImageSensorUtils.getTimeFrameTypeFromSharedPref(getActivity());
    }

    @Override
    public void setGalleryImageAdapter(List<ImageGalleryAdapterItem> galleryImageItems) {
        // The adapter keeps the given list reference instead of a copy; a null list shows an empty
        // grid because getItemCount maps null to 0. notifyDataSetChanged then rebinds every
        // visible cell.
        mImagesAdapter.setImageList(galleryImageItems);
        mImagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void startGalleryImageDetailsView(ImageGalleryAdapterItem item) {
        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "View Image");
        startNewFragment(ImageSensorDetailsFragment.newInstance(item), true);
    }

    @Override
    public void onDialogFinished(int requestCode, int result, Intent data) {
        super.onDialogFinished(requestCode, result, data);

        // Request codes other than 2 are handled only by the superclass.
        switch (requestCode) {
            case 2:
                onFilterDialogFinished(result, data);
                break;
        }
    }

    private void onFilterDialogFinished(int result, Intent data) {
        // Only result 1 counts as apply; any other result leaves the filter unchanged. It expects
        // data to carry an "extra_args" bundle, and a missing time frame key reads as 0.
        if (result == 1) {

            Bundle extras = data.getBundleExtra("extra_args");
            int timeFrameType = extras.getInt
                ("selected_time_frame_filter", 0);
            // Saved before the presenter is told, so a getTimeFrameFilter call made during
            // filterDialogApplyClicked already sees the new value; apply() updates the in-memory
            // preferences at once and writes to disk later.
            storeTimeFrameInSharedPrefs(timeFrameType);

            getPresenter().filterDialogApplyClicked();

            ADCAnalyticsUtilsActions.flurryApplyFilter(false,
                                                       timeFrameType,
                                                       "Images",
                                                       "Images",
                                                       getAlarmActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // The menu is cleared and released with the view, so a later onResume does not invalidate
        // a menu tied to a destroyed view.
        if (mMenu != null) {
            mMenu.clear();
            mMenu = null;
        }
        super.onDestroyView();
    }

    private void storeTimeFrameInSharedPrefs(int timeFrameType) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
            getAlarmActivity())
            .edit();
        // Stored as a decimal string, for example time frame 3 becomes "3".
        editor.putString("gallery_time_frame_filter",
                         String.valueOf(timeFrameType));
        editor.apply();
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView mmImageView;
        TextView mmDateTimeTextView;
        ProgressBar mmProgressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up by the design support library's image id, not an id from
            // the app's own R class.
            this.mmImageView = (ImageView) itemView.findViewById(android.support.design.R.id.image);
            this.mmDateTimeTextView = (TextView) itemView.findViewById(R.id.date_time);
            this.mmProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        /**
         * Holders are recycled, so each bind first drops the previous item's click listener and
         * hides the loading spinner.
         */
        public void setToInitialState() {
            itemView.setOnClickListener(null);
            this.mmProgressBar.setVisibility(View.GONE);
        }

        public void setItemViewClickListener(final ImageGalleryAdapterItem item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item captured at bind time is passed to the presenter, which decides
                    // whether to open the details screen.
                    getPresenter().galleryImageItemClicked(item);
                }
            });
        }

        public void setImageText(ImageGalleryAdapterItem item) {
            this.mmDateTimeTextView.setText(item.getEventDateFormatted());
        }

        public void displayImage(ImageGalleryAdapterItem item) {

            // Cancels any load still aimed at this recycled ImageView, so an earlier item's
            // picture cannot arrive after the new one is bound.
            ImageLoader.clear(ImageSensorGalleryFragment.this, this.mmImageView);

            // Without VIEW_IMAGE_SENSOR_IMAGES the stub drawable is shown and nothing is
            // downloaded.
            if (hasWritePermission(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {

                // The URL is built from the selected customer and the item's correlated id. The
                // cell's progress bar serves as the loading view and the stub is the placeholder
                // until the picture cross-fades in.
                getAlarmApplication()
                    .getUrlBuilder()
                    .getImageSensorEventUrl(getSelectedCustomerId(),
                                            item.getCorrelatedId(),
                                            0,
                                            true)
                    .downloadDrawableWith(ImageSensorGalleryFragment.this)
                    .placeholder(R.drawable.image_sensor_stub)
                    .loadingViews(this.mmProgressBar)
                    .crossFade()
                    .into(this.mmImageView);
            } else {
                this.mmImageView.setImageResource(R.drawable.image_sensor_stub);
            }
        }
    }

    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ImageGalleryAdapterItem> mmItems;

        public ImagesAdapter() {
            mmItems = new ArrayList<>();
        }

        public void setImageList(List<ImageGalleryAdapterItem> imageItemList) {
            this.mmItems = imageItemList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            return new ImageViewHolder(layoutInflater.inflate(R.layout.image_sensor_gallery_item,
                                                              parent,
                                                              false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only ever creates ImageViewHolder
            // instances.
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            ImageGalleryAdapterItem item = mmItems.get(position);
            bindImageViewHolder(imageHolder, item);
        }

        @Override
        public int getItemCount() {
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindImageViewHolder(ImageViewHolder holder, ImageGalleryAdapterItem item) {
            // Reset runs first so leftover state from the recycled holder is cleared before the
            // new listener, text and image are applied.
            holder.setToInitialState();
            holder.setItemViewClickListener(item);
            holder.setImageText(item);
            holder.displayImage(item);
        }
    }
}
