package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;

/**
 * Gallery tab actions that are added on top of the shared menu and peek-in actions.
 */
public interface ImageSensorGalleryPresenter extends BaseImageSensorPresenter
{
    /**
     * Called when the presentation layer is ready to issue commands.
     */
    void onStartCalled();

    /**
     * Action to take when the apply button of the filter dialog is pressed
     */
    void filterDialogApplyClicked();

    /**
     * Action to take when the swipe to refresh is called.
     */
    void doRefreshCalled();

    /**
     * Action to take when the image item in the gallery view that was for viewing image details
     */
    void galleryImageItemClicked(ImageGalleryAdapterItem galleryImageItem);

}
