/*
 * Presenter for the image sensor uploads screen. It loads upload events and the remaining-upload
 * count through its client, turns the event history into a list grouped by day, and tells the view
 * which state to show. The lifecycle calls onStartCalled, doRefreshCalled and
 * filterDialogApplyClicked start requests. Responses come back through onUpdate and
 * handleGetImageSensorCameraListResponse, which update the view. The built event list is kept in
 * mUploadEventItems, and the base class's mRemainingUploads is reused, so a plain start can redraw
 * from them while refreshes and filter changes always go to the network. Permission and camera
 * support are read once in the constructor and gate both loading and the empty-state message.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorUploadsView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ImageSensorUploadsPresenterImpl extends BaseImageSensorPresenterImpl<ImageSensorUploadsView, ImageSensorUploadsClient> implements ImageSensorUploadsPresenter {

    /**
     * Holds the last list built from an event history response. It is null until the first
     * response arrives, and onStartCalled reuses it instead of sending a new request.
     */
    protected List<UploadsAdapterItem> mUploadEventItems;

    protected PermissionsManager mPermissionsManager;
    protected boolean mHasViewUploadsPermission;
    protected boolean mHasCameraThatSupportsImageUpload;

    public ImageSensorUploadsPresenterImpl(AlarmApplication application, PermissionsManager permissionsManager) {
        super(application);
        mPermissionsManager = permissionsManager;
        // Nothing in this class recomputes these two flags, so a permission or camera change after
        // construction is not reflected here.
        mHasViewUploadsPermission = hasViewUploadsPermission();
        mHasCameraThatSupportsImageUpload = ImageSensorUtils.hasCameraThatSupportsImageUpload(application);
    }

    @Override
    protected ImageSensorUploadsClient createClient() {
        // The presenter passes itself as the listener, which is how responses reach onUpdate.
        return new ImageSensorUploadsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void filterMenuItemClicked() {
        getView().showFilterDialog();
    }

    @Override
    public void eventItemClicked(UploadsAdapterItem item) {
        // Type 2 items open image details and type 3 items offer an upload; any other type is
        // ignored.
        if (item.getType() == 2) {
            getView().startImageDetailsView(item);
        } else if (item.getType() == 3) {
            getView().showUploadImageDialog(item);
        }
    }

    @Override
    public void onStartCalled() {
        // Passing false lets both loaders answer from cached data, so returning to the screen may
        // need no request at all.
        getView().showProgressIndicator();
        getEventItems(false);
        getCameraListAndRemainingUploads(false);
    }

    @Override
    public void doRefreshCalled() {
        // Passing true forces fresh requests for both the event list and the camera list.
        getEventItems(true);
        getCameraListAndRemainingUploads(true);
    }

    @Override
    public void filterDialogApplyClicked() {
        getView().showProgressIndicator();
        // Only the event list depends on the time frame, so the camera list is not requested
        // again.
        getEventItems(true);
    }

    @Override
    public void onUploadImageDialogSuccess(long eventId) {
        // The result arrives in onUpdate as an ImageSensorUploadResponse.
        getClient().doImageSensorUploadRequest(getSelectedCustomerId(), eventId);
    }

    @Override
    public boolean shouldShowFilterButton() {
        return mHasCameraThatSupportsImageUpload && mHasViewUploadsPermission;
    }

    private void getEventItems(boolean skipCache) {
        // Without permission or a supporting camera, no request is sent. An empty list is shown
        // and updateEventsView picks the matching message.
        if (mHasCameraThatSupportsImageUpload && mHasViewUploadsPermission) {
            if (!skipCache && mUploadEventItems != null) {
                updateEventsView(mUploadEventItems);
            } else {
                // The view supplies the current filter value, so the request follows whatever the
                // filter dialog last applied.
                int timeFrame = getView().getTimeFrameFilter();
                getClient().doImageSensorEventHistoryRequest(getSelectedCustomerId(), new ImageFilter(timeFrame));
            }
        } else {
            updateEventsView(new ArrayList<UploadsAdapterItem>());
        }
    }

    private void getCameraListAndRemainingUploads(boolean skipCache) {
        // A count of zero or more is treated as already loaded. A negative count forces a camera
        // list request, and that response's handler then updates the view.
        if (!skipCache && mRemainingUploads >= 0) {
            updateRemainingUploadsView();
        } else {
            getClient().doImageSensorCameraListRequest(getSelectedCustomerId());
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        // The base class handles the response first; only the two response types below are handled
        // here.
        super.onUpdate(response, extraData);
        if (response instanceof GetEventHistoryResponse) {
            handleGetUploadsResponse((GetEventHistoryResponse) response);
        } else if (response instanceof ImageSensorUploadResponse) {
            handleImageSensorUploadResponse((ImageSensorUploadResponse) response);
        }
    }

    @Override
    protected void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse response) {
        // Base handling runs first, so the view is drawn from the count as it stands after that
        // response.
        super.handleGetImageSensorCameraListResponse(response);
        updateRemainingUploadsView();
    }

    private void handleGetUploadsResponse(GetEventHistoryResponse response) {
        // The list is cached before it is displayed so that later onStartCalled calls can reuse
        // it.
        mUploadEventItems = buildUploadAdapterItems(response.getHistoryItems());
        updateEventsView(mUploadEventItems);
    }

    private void handleImageSensorUploadResponse(ImageSensorUploadResponse response) {
        int status = response.getImageSensorEventStatus();
        // Status 0 shows a success toast and calls the view's doRefresh, and status 3 shows a
        // failure toast. Any other status shows nothing.
        if (status == 0) {
            getView().showUploadCommandSentToast();
            getView().doRefresh();
        } else if (status == 3) {
            getView().showUploadCommandFailedToast();
        }
    }

    private List<UploadsAdapterItem> buildUploadAdapterItems(List<EventHistoryItem> items) {
        ArrayList<UploadsAdapterItem> itemsList = new ArrayList<>();

        // Starts at -1, which no day of month matches, so the first event always gets a header.
        int runningDayOfMonth = -1;
        Calendar calendar = Calendar.getInstance();

        for (EventHistoryItem item : items) {
            // create a list item for the event header if it hasn't been created yet
            Date eventDate = item.getEventDateParsed();
            calendar.setTime(eventDate);
            int eventDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Only the day of month is compared with the previous event, and a header is added
            // each time it changes. Example: events on the 5th, 5th and 6th give header, event,
            // event, header, event, for five entries in all.
            if (runningDayOfMonth != eventDayOfMonth) {
                runningDayOfMonth = eventDayOfMonth;
                UploadsAdapterItem headerItem = new UploadsAdapterItem(item, true, mPermissionsManager);
                itemsList.add(headerItem);
            }

            // create the list item for the event itself
            UploadsAdapterItem childItem = new UploadsAdapterItem(item, false, mPermissionsManager);
            itemsList.add(childItem);
        }

        return itemsList;
    }

    private void updateEventsView(List<UploadsAdapterItem> items) {
        // The adapter is set in every case, including the empty list passed when loading is not
        // allowed.
        getView().dismissProgressIndicator();
        getView().setUploadsAdapter(items);

        // Missing permission takes precedence over missing camera support, and both take
        // precedence over an empty list.
        if (!mHasViewUploadsPermission) {
            getView().showHasNoPermission();
        } else if (!mHasCameraThatSupportsImageUpload) {
            getView().showHasNoSupportForImageUpload();
        } else if (items.isEmpty()) {
            getView().showNoUploadsFound();
        } else {
            getView().showUploadItemsContainer();
        }
    }

    private void updateRemainingUploadsView() {
        // Zero and negative counts both show the no-remaining-uploads state.
        if (mRemainingUploads > 0) {
            getView().showRemainingUploads(mRemainingUploads);
        } else {
            getView().showNoRemainingUploads();
        }
    }

    public boolean hasViewUploadsPermission() {
        // A new checker is created on each call, and the result depends only on
        // mPermissionsManager.
        return new ImageSensorPermissionsChecker().hasSufficientPermissions(mPermissionsManager);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // Once the view is gone, everything here is skipped, including the base handling.
        if (getView() != null) {
            // The empty list is shown only after a retried event history request fails. Because it
            // goes through updateEventsView, this also dismisses the progress indicator.
            if (request instanceof EventHistoryRequest && request.hasRetried()) {
                updateEventsView(new ArrayList<UploadsAdapterItem>());
            }

            super.onNoConnection(request);
        }
    }
}
