/*
 * Calls the gallery screen accepts from its presenter: switching between progress, items and
 * message states, opening the filter dialog, reading the stored time frame, supplying items and
 * opening one item's details.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;

import java.util.List;

public interface ImageSensorGalleryView extends BaseImageSensorView {
    void showProgressIndicator();

    void dismissProgressIndicator();

    void showGalleryItemsContainer();

    void showNoImagesFound();

    void showHasNoPermission();

    void showFilterDialog();

    int getTimeFrameFilter();

    void setGalleryImageAdapter(List<ImageGalleryAdapterItem> galleryImageItems);

    void startGalleryImageDetailsView(ImageGalleryAdapterItem item);
}
