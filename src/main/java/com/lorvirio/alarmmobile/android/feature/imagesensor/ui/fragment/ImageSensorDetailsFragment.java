/*
 * Shows the frames of one image-sensor event as swipeable pages with page dots, and lets the user
 * share a frame, save it to storage or delete the whole event. The newInstance factories write
 * arguments that onCreateView copies into fields. onStart then calls doRefresh, which builds a new
 * pager adapter that starts one download per frame, and then rebuilds the dots. mCurrentFrame is
 * shared by the page listener, share, save and saved state, so each action works on the frame on
 * screen. Saving first passes a runtime storage-permission check. Deleting passes a confirmation
 * dialog and a queued web request, and a later update callback then closes the screen.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteImageSensorEventRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.File;
import java.util.ArrayList;

public class ImageSensorDetailsFragment extends AlarmFragment {

    /**
     * Request codes given to the dialog builder; onDialogFinished switches on them to tell which
     * dialog closed.
     */
    private static final int DELETE_IMAGE_DIALOG = 1;
    private static final int PERMISSIONS_DENIED_DIALOG = 2;

    private ViewPager mImagePager;

    private ImageView[] mPageIcons;

    private LinearLayout mPageIconLayout;

    /**
     * Set in onCreateView; when true, page dots are hidden and the pager padding is zeroed.
     */
    private boolean mFullscreen;

    /**
     * Index of the frame on screen. It comes from the arguments or saved state, is updated by
     * onPageSelected, and is read by share, save and doRefresh, which reselects that page.
     */
    private int mCurrentFrame;
    /**
     * Number of frames, which is also the number of pager pages and dots; the first factory fixes
     * it at 2.
     */
    private int mFrameCount;

    private String mSensorName;
    private String mDateFormatted;

    private long mTimestamp;
    /**
     * Event id used to build every image URL and the delete dialog's arguments; doRefresh may
     * replace it.
     */
    private long mEventId;

    /**
     * When true, doRefresh takes its sensor, date and event id from the cached dashboard response;
     * both factories store false.
     */
    private boolean mIsLast;
    /**
     * Set when the storage permission is refused, so that onResume shows the settings dialog once.
     */
    private boolean mShowPermissionsDeniedDialog;

    /**
     * Builds arguments from separate values, with the frame count fixed at 2 and viewing starting
     * at frame 0. The keys must match the ones onCreateView reads.
     */
    public static ImageSensorDetailsFragment newInstance(final String sensorName,
                                                         final String dateString,
                                                         final long timestamp,
                                                         final long correlatedId) {
        final ImageSensorDetailsFragment frag = new ImageSensorDetailsFragment();
        final Bundle args = new Bundle();

        args.putInt("CURRENT_FRAME", 0);
        args.putString("SENSOR_NAME", sensorName);
        args.putString("DATE_FORMATTED", dateString);
        args.putLong("TIMESTAMP", timestamp);
        args.putLong("EVENT_ID", correlatedId);
        args.putInt("FRAME_COUNT", 2);
        args.putBoolean("IS_LAST", false);

        frag.setArguments(args);

        return frag;
    }

    /**
     * Builds arguments from an event history row and takes the frame count from the item, so pages
     * and dots match it. The item's parsed event date must be non-null, since getTime is called on
     * it.
     */
    public static ImageSensorDetailsFragment newInstance(final BaseEventHistoryAdapterItem item) {
        final ImageSensorDetailsFragment frag = new ImageSensorDetailsFragment();

        final Bundle args = new Bundle();

        args.putInt("CURRENT_FRAME", 0);
        args.putString("SENSOR_NAME", item.getEventHistoryItem().getDeviceDescription());
        args.putString("DATE_FORMATTED", item.getEventDateFormatted());
        args.putLong("TIMESTAMP", item.getEventHistoryItem().getEventDateParsed().getTime());
        args.putLong("EVENT_ID", item.getCorrelatedId());
        args.putInt("FRAME_COUNT", item.getFrameCount());
        args.putBoolean("IS_LAST", false);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The host activity is cast to MainActivity. A phone in landscape gives true; landscape in
        // tablet mode, or any portrait view, gives false.
        mFullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !((MainActivity) getActivity()).isTabletLandscapeMode();

        final Bundle args = getArguments();

        mSensorName = args.getString("SENSOR_NAME");
        mDateFormatted = args.getString("DATE_FORMATTED");
        mTimestamp = args.getLong("TIMESTAMP");
        mEventId = args.getLong("EVENT_ID");
        mFrameCount = args.getInt("FRAME_COUNT");
        mCurrentFrame = args.getInt("CURRENT_FRAME");
        mIsLast = args.getBoolean("IS_LAST");

        final View view = inflater.inflate(R.layout.image_sensor_details_fragment, container, false);

        mImagePager = (ViewPager) view.findViewById(R.id.imagesensor_details_image);
        mPageIconLayout = (LinearLayout) view.findViewById(R.id.page_indicator_layout);

        mImagePager.setPageMargin(0);
        // Zeroing the padding lets the image use the whole pager area when fullscreen.
        if (isFullscreen()) {
            mImagePager.setPaddingRelative(0, 0, 0, 0);
        }

        mImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // The listener can fire before the page dots exist, or when there is only one
                // frame or the view is fullscreen, where mPageIcons is null. mCurrentFrame is
                // updated in every case.
                if (mPageIcons != null) {
                    for (int i = 0; i < mPageIcons.length; i++) {
                        mPageIcons[i].setImageResource(position == i ? R.drawable.page_circle_active : R.drawable.page_circle_inactive);
                    }
                }

                mCurrentFrame = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // After recreation, the saved frame overrides the argument so rotation keeps the viewed
        // image; a missing key gives 0.
        if (savedInstanceState != null) {
            mCurrentFrame = savedInstanceState.getInt("VIEWING_IMAGE", 0);
        } else {
            mCurrentFrame = args.getInt("CURRENT_FRAME");
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the frame on screen so onCreateView can restore it after recreation.
        outState.putInt("VIEWING_IMAGE", mCurrentFrame);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen rebuilds the adapter and starts the
        // frame downloads again.
        doRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mShowPermissionsDeniedDialog) {
            // The flag is cleared before the dialog is shown, so one refusal yields one dialog.
            mShowPermissionsDeniedDialog = false;
            showFragmentDialog(createRequirePermissionsDialog());
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses any share or save snackbar still showing before the view is torn down.
        dismissSnackbar();
        super.onDestroyView();
    }

    @Override
    public void onDialogFinished(final int requestCode, final int responseCode, final Intent data) {
        switch (requestCode) {
            case DELETE_IMAGE_DIALOG:
                if (responseCode == 1) {
                    // The event id is read from the dialog's own extra arguments, which
                    // createDeleteImageDialog set, so the request names the event the dialog was
                    // opened for.
                    final Bundle args = data.getBundleExtra("extra_args");
                    final long eventId = args.getLong("EVENT_ID");
                    final DeleteImageSensorEventRequest request = new DeleteImageSensorEventRequest(getSelectedCustomerId(), eventId);
                    request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                    // The request is queued with the app's processor. Its response comes back
                    // through isUpdateRelevant and doHandleUpdate, not here.
                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                }
                break;

            case PERMISSIONS_DENIED_DIALOG:
                if (responseCode == 1) {
                    // Opens the system settings screen from IntentUtils so the user can grant
                    // storage access there.
                    startActivity(IntentUtils.createOpenSettingsIntent(getContext()));
                }
                break;
        }
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean hasSubtitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        // Returns the sensor name from the arguments, or the one doRefresh took from the cached
        // dashboard.
        return mSensorName;
    }

    @Override
    public String getSubtitleString() {
        return mDateFormatted;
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
    protected void initOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Download and share are tied to VIEW_IMAGE_SENSOR_IMAGES and delete to
        // DELETE_IMAGE_SENSOR_IMAGES. Download goes through the storage-permission check; share
        // does not.
        initializeMenuGlyphButton(menu,
                R.id.download_menu_item,
                R.string.image_sensor_download,
                R.string.image_sensor_download,
                R.drawable.icn_download,
                PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        requestPermissionForDownload();
                    }
                });

        initializeMenuGlyphButton(menu,
                R.id.share_menu_item,
                R.string.image_sensor_share,
                R.string.image_sensor_share,
                R.drawable.icn_share,
                PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // This shares the frame currently shown.
                        shareImage(mCurrentFrame);
                    }
                });


        initializeMenuGlyphButton(menu,
                R.id.delete_menu_item,
                R.string.delete,
                R.string.delete,
                R.drawable.icn_trash,
                PermissionEnum.DELETE_IMAGE_SENSOR_IMAGES,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Deletion waits for the confirmation dialog; its result comes back in
                        // onDialogFinished under DELETE_IMAGE_DIALOG.
                        showFragmentDialog(createDeleteImageDialog());
                    }
                });
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is created on each call.
        return new ImageSensorPermissionsChecker();
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_images;
    }

    @Override
    public boolean isFullscreen() {
        return mFullscreen;
    }

    @Override
    public void doRefresh() {
        // Only the first entry of the cached last-uploads list is used. The frame count is not
        // replaced, so the pager keeps the count from the arguments.
        if (mIsLast) {
            final GetDashboardResponse cachedResponse = getCachedResponse(GetDashboardResponse.class);
            if (cachedResponse != null && cachedResponse.getLastImageUploads().size() > 0) {
                final EventHistoryItem item = cachedResponse.getLastImageUploads().get(0);
                final BaseEventHistoryAdapterItem lastUpload = new BaseEventHistoryAdapterItem(item, StringUtils.getImageSensorDetailDateFormatted(getAlarmActivity(), item.getEventDateParsed().getTime()));

                mSensorName = item.getDeviceDescription();
                mTimestamp = item.getEventDateParsed().getTime();
                mDateFormatted = lastUpload.getEventDateFormatted();
                mEventId = lastUpload.getCorrelatedId();
            }
        }

        // A new adapter is made on each refresh, and its constructor starts every frame download.
        // setCurrentItem follows setAdapter so the page exists, and initializePageIcons follows
        // both so it reads the restored position.
        final ImagePagerAdapter mImagePagerAdapter = new ImagePagerAdapter(mEventId, mFrameCount);
        mImagePager.setAdapter(mImagePagerAdapter);
        mImagePager.setCurrentItem(mCurrentFrame);
        initializePageIcons(mFrameCount);
    }

    @Override
    public boolean isUpdateRelevant(final String requestClass) {
        // Compares canonical class names, so only delete-request updates reach doHandleUpdate.
        return DeleteImageSensorEventRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData) {
        // Other response types are ignored.
        if (response instanceof DeleteImageSensorEventResponse) {
            handleDeleteImageResponse((DeleteImageSensorEventResponse) response);
        }
    }

    private void handleDeleteImageResponse(final DeleteImageSensorEventResponse response) {
        // The result bundle tells the previous screen that the image was deleted, and then this
        // fragment closes.
        final Bundle results = new Bundle();
        results.putBoolean("IMAGE_DELETED", true);
        setFragmentResults(results);
        finishFragment();
    }

    /**
     * Downloads the requested frame into a share file named from the timestamp and frame, then
     * opens a chooser. Status 0 builds a share intent; 1 shows the storage-full message; 2 shows
     * the share-failed message. Any other status only dismisses the preparing snackbar.
     */
    private void shareImage(final int requestedFrame) {
        showSnackbar(R.string.image_sensor_share_preparing);

        // The file is captured by the listener below, so the share intent points at the exact file
        // written.
        final File file = FileUtils.getFileForImageSensorShare(getContext(), mTimestamp, requestedFrame);

        getAlarmApplication()
                .getUrlBuilder()
                .getImageSensorEventUrl(getSelectedCustomerId(), mEventId, requestedFrame, false)
                .downloadFileWith(getApplicationInstance())
                .onComplete(new ImageLoader.OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(final Integer status) {
                        // The download can end after the user has left this screen.
                        if (!isAdded()) {
                            return;
                        }
                        dismissSnackbar();

                        switch (status) {
                            case 0:
                                startShareIntent(FileUtils.getShareFileIntent(getContext(), file));
                                break;

                            case 1:
                                showSnackbar(R.string.image_sensor_download_storage_full);
                                break;

                            case 2:
                                showSnackbar(R.string.image_sensor_share_failed);
                                break;
                        }
                    }
                })
                .into(file);
    }

    /**
     * Saves the frame on screen at call time into a save file built from the timestamp and frame.
     * Status 0 shows a snackbar whose View action opens that file; 1 shows storage full; 2 offers
     * Retry. Callers must hold the storage permission on API 23 and up, which
     * requestPermissionForDownload ensures.
     */
    private void saveImage() {
        showSnackbar(R.string.image_sensor_download_started);

        final File file = FileUtils.getFileForImageSensorSave(mTimestamp, mCurrentFrame);

        getAlarmApplication()
                .getUrlBuilder()
                .getImageSensorEventUrl(getSelectedCustomerId(), mEventId, mCurrentFrame, false)
                .downloadFileWith(getApplicationInstance())
                .onComplete(new ImageLoader.OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(final Integer status) {
                        // The download can end after the user has left this screen.
                        if (!isAdded()) {
                            return;
                        }
                        dismissSnackbar();

                        switch (status) {
                            case 0:
                                showSnackbar(R.string.image_sensor_download_complete, R.string.view, new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        startActivity(FileUtils.getViewFileIntent(getContext(), file));
                                    }
                                });
                                break;

                            case 1:
                                showSnackbar(R.string.image_sensor_download_storage_full);
                                break;

                            case 2:
                                showSnackbar(R.string.image_sensor_download_failed, R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        // Retry goes back through the permission check and saves
                                        // whatever frame is on screen at that moment.
                                        requestPermissionForDownload();
                                    }
                                });
                                break;
                        }
                    }
                })
                .into(file);
    }

    private void startShareIntent(final Intent shareIntent) {
        // A null intent shows the share-failed message instead of starting the chooser.
        if (shareIntent != null) {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.image_sensor_share_with)));
        } else {
            showSnackbar(R.string.image_sensor_share_failed);
        }
    }

    private void requestPermissionForDownload() {
        // Below API 23 storage access is granted at install, so the image is saved at once. On
        // newer versions it is saved at once only if already granted; otherwise the request result
        // arrives in onRequestPermissionsResult under code 1004.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            } else {
                requestPermission(1004, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            saveImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code sent by requestPermissionForDownload is handled. A grant saves straight
        // away; a refusal sets the flag so the settings dialog appears in onResume.
        if (requestCode == 1004) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveImage();
            } else {
                mShowPermissionsDeniedDialog = true;
            }
        }
    }

    private void initializePageIcons(final int numImages) {
        // Old dots are removed first, so repeated refreshes do not stack extra dots.
        mPageIconLayout.removeAllViews();

        // Example: three frames, not fullscreen, pager on item 2 gives three dots with dot 2
        // active. One frame, or fullscreen, hides the layout and nulls mPageIcons, which
        // onPageSelected checks before use.
        if (numImages != 1 && !isFullscreen()) {
            mPageIconLayout.setVisibility(View.VISIBLE);
            mPageIcons = new ImageView[numImages];
            // Converts 8 dp to pixels; a density of 2.0 gives 16 px of padding on each side.
            final int padding = Math.round(8.0F * getResources().getDisplayMetrics().density);

            for (int i = 0; i < numImages; i++) {
                final ImageView img = new ImageView(getAlarmActivity());
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                img.setPaddingRelative(padding, padding, padding, padding);
                img.setImageResource(R.drawable.page_circle_inactive);
                mPageIconLayout.addView(img);
                mPageIcons[i] = img;
            }

            // If the pager's item is outside the dot range, dot 0 is marked instead; with three
            // dots, item 5 marks dot 0.
            final int activePage = mImagePager.getCurrentItem() >= mPageIcons.length ? 0 : mImagePager.getCurrentItem();

            mPageIcons[activePage].setImageResource(R.drawable.page_circle_active);
        } else {
            mPageIconLayout.setVisibility(View.GONE);
            mPageIcons = null;
        }
    }

    /**
     * Dialog creation methods
     **/
    private AlarmDialogFragmentNew createDeleteImageDialog() {
        // The event id goes into the dialog's arguments and comes back in the result data that
        // onDialogFinished reads.
        final Bundle extraArgs = new Bundle();
        extraArgs.putLong("EVENT_ID", mEventId);

        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, DELETE_IMAGE_DIALOG)
                .title(R.string.is_image_dialog_delete_title)
                .message(R.string.is_image_dialog_delete_message)
                .positiveButton(R.string.is_image_dialog_delete_confirm)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .extraArgs(extraArgs);

        return builder.build();
    }

    private AlarmDialogFragmentNew createRequirePermissionsDialog() {
        // A title-less dialog whose result is routed under PERMISSIONS_DENIED_DIALOG.
        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, PERMISSIONS_DENIED_DIALOG)
                .message(R.string.image_sensor_need_storage_permission)
                .positiveButton(R.string.permission_go_to_settings)
                .negativeButton(R.string.close);

        return builder.build();
    }

    /**
     * Holds one prebuilt ImagePage per frame. The constructor starts every frame's download at
     * once, tied to this fragment, with a placeholder and the page's progress bar, rather than
     * loading each page as it is shown. Index i in the URL matches page i.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<ImagePage> mmPages = new ArrayList<>();

        ImagePagerAdapter(final long eventId, final int numImages) {
            for (int i = 0; i < numImages; i++) {
                final ImagePage imagePage = new ImagePage();
                mmPages.add(imagePage);

                getAlarmApplication()
                        .getUrlBuilder()
                        .getImageSensorEventUrl(getSelectedCustomerId(), eventId, i, false)
                        .downloadDrawableWith(ImageSensorDetailsFragment.this)
                        .placeholder(R.drawable.image_sensor_stub)
                        .loadingViews(imagePage.getProgressBar())
                        .crossFade()
                        .into(imagePage.getImage());
            }
        }

        @Override
        public int getCount() {
            return mmPages.size();
        }

        @Override
        public int getItemPosition(final Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set is
            // reported changed, so their views are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object obj) {
            // Pages are keyed by their ImagePage object, which matches the view it owns.
            return view == ((ImagePage) obj).getPage();
        }

        @Override
        public Object instantiateItem(final ViewGroup collection, final int position) {
            final ImagePage page = mmPages.get(position);

            // Views are prebuilt and reused, so a view is added only if it is not attached;
            // ViewGroup.addView throws if the child already has a parent.
            if (page.getPage().getParent() == null) {
                collection.addView(page.getPage(), 0);
            }

            return page;
        }

        @Override
        public void destroyItem(final ViewGroup collection, final int position, final Object view) {
            // Only the view is detached; the ImagePage and its loaded image remain in mmPages for
            // reuse.
            collection.removeView(((ImagePage) view).getPage());
        }
    }

    /**
     * One pager page's view, image and progress bar. Field initializers run in order, so the page
     * is inflated before the lookups inside it. It is inflated against mImagePager without being
     * attached, which needs onCreateView to have run first.
     */
    private class ImagePage {
        private ViewGroup mmPage = (ViewGroup) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.image_sensor_details_content_page, mImagePager, false);
        private ImageView mmImage = (ImageView) mmPage.findViewById(R.id.image_sensor_details_content_page_image);
        private BrandedProgressBar mmProgressBar = (BrandedProgressBar) mmPage.findViewById(R.id.image_sensor_image_progress_bar);

        ImagePage() {
        }

        public View getPage() {
            return mmPage;
        }

        public ImageView getImage() {
            return mmImage;
        }

        BrandedProgressBar getProgressBar() {
            return mmProgressBar;
        }
    }
}
