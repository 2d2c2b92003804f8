package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;

/**
 * Uploads tab actions that are added on top of the shared menu and peek-in actions.
 */
public interface ImageSensorUploadsPresenter extends BaseImageSensorPresenter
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
     * Action to take when an item of the gallery view is clicked.
     *
     * @param eventItem - the event item that was clicked
     */
    void eventItemClicked(UploadsAdapterItem eventItem);

    /**
     * Called when the upload image dialog's positive action button is clicked.
     *
     * @param eventId The event ID
     */
    void onUploadImageDialogSuccess(long eventId);
}
