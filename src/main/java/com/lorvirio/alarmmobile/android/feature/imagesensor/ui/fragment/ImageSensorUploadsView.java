/*
 * Contract the uploads presenter uses to drive the screen. It switches between progress, list and
 * error states and reports how many uploads remain. It also opens the filter, upload and details
 * screens and supplies the stored time-frame filter; ImageSensorUploadsFragment implements it.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;

import java.util.List;

/**
 * An interface for viewing and interacting with ImageSensor uploads
 */
public interface ImageSensorUploadsView extends BaseImageSensorView {

    void dismissProgressIndicator();

    void doRefresh();

    int getTimeFrameFilter();

    void setUploadsAdapter(List<UploadsAdapterItem> adapterItemList);

    void showUploadCommandSentToast();

    void showUploadCommandFailedToast();

    void showFilterDialog();

    void showUploadImageDialog(UploadsAdapterItem uploadItem);

    void startImageDetailsView(UploadsAdapterItem uploadItem);

    void showProgressIndicator();

    void showUploadItemsContainer();

    void showRemainingUploads(int numRemainingUploads);

    void showNoRemainingUploads();

    void showHasNoPermission();

    void showHasNoSupportForImageUpload();

    void showNoUploadsFound();

}
