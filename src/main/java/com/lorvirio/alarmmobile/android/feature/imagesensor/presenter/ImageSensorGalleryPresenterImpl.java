/*
 * Drives the image sensor gallery tab: start, refresh and filter-apply all go through
 * getGalleryImages. That method shows an empty list when viewing is not permitted, queues an event
 * history request using the view's time frame filter, or reuses the cached items. Event history
 * responses become adapter items, are cached, and are passed to updateView, which picks one of
 * three view states.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorGalleryView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EventHistoryRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorGalleryPresenterImpl extends BaseImageSensorPresenterImpl<ImageSensorGalleryView, ImageSensorGalleryClient> implements ImageSensorGalleryPresenter
{
    /**
     * Permissions are read once, in the constructor, so a later change to the selected customer's
     * permissions is not seen by an existing presenter.
     */
    public boolean mHasViewImagePermission;
    public boolean mHasEditImagePermission;
    /**
     * Null means no history has been loaded yet; onStartCalled requests data only in that case and
     * otherwise replays this cache.
     */
    public List<ImageGalleryAdapterItem> mLatestGalleryImageItems;

    public ImageSensorGalleryPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
        mHasViewImagePermission = hasViewImagesPermission();
        mHasEditImagePermission = hasEditImagesPermission();
    }

    @Override
    protected ImageSensorGalleryClient createClient()
    {
        return new ImageSensorGalleryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStartCalled()
    {
        getView().showProgressIndicator();
        getGalleryImages(false);
    }

    @Override
    public void doRefreshCalled()
    {
        // Unlike onStartCalled and filterDialogApplyClicked, no progress indicator is shown here.
        getGalleryImages(true);
    }

    @Override
    public void filterDialogApplyClicked()
    {
        getView().showProgressIndicator();
        // Passing true forces a new request, so the filter just chosen in the view is used.
        getGalleryImages(true);
    }

    @Override
    public void filterMenuItemClicked()
    {
        getView().showFilterDialog();
    }

    @Override
    public void galleryImageItemClicked(ImageGalleryAdapterItem galleryImageItem)
    {
        // Without edit permission, clicks are ignored and the details view never opens.
        if (mHasEditImagePermission)
        {
            getView().startGalleryImageDetailsView(galleryImageItem);
        }
    }

    @Override
    public boolean shouldShowFilterButton()
    {
        return mHasViewImagePermission;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extra)
    {
        // super runs first, so camera list and peek responses are still handled by the base class.
        super.onUpdate(response, extra);
        if (response instanceof GetEventHistoryResponse)
        {
            handleGetImagesResponse((GetEventHistoryResponse) response);
        }
    }

    private void getGalleryImages(boolean forceRefresh)
    {
        if (!mHasViewImagePermission)
        {
            updateView(new ArrayList<ImageGalleryAdapterItem>());
        }
        else if (forceRefresh || mLatestGalleryImageItems == null)
        {
            // Example: with permission and a cached list, forceRefresh false takes the last branch
            // and sends no request; forceRefresh true always reaches this branch.
            final int timeFilter = getView().getTimeFrameFilter();
            final ImageFilter imageFilter = new ImageFilter(timeFilter);
            getClient().doImageSensorEventHistoryRequest(getSelectedCustomerId(), imageFilter);
        }
        else
        {
            updateView(mLatestGalleryImageItems);
        }
    }

    private void handleGetImagesResponse(GetEventHistoryResponse response)
    {
        List<EventHistoryItem> galleryImages = response.getHistoryItems();

        // A fresh list replaces the cache on every response, so old items are never merged with
        // new ones; an empty history yields an empty list and the no-images state.
        mLatestGalleryImageItems = new ArrayList<>();
        for (EventHistoryItem eventHistoryItem : galleryImages)
       {
           mLatestGalleryImageItems.add(new ImageGalleryAdapterItem(eventHistoryItem));
        }
        updateView(mLatestGalleryImageItems);
    }

    private void updateView(List<ImageGalleryAdapterItem> itemAdapterItems)
    {
        // The progress indicator is dismissed and the adapter set before the state branches, so
        // every path leaves the indicator hidden, including the no-permission one with its empty
        // list.
        getView().dismissProgressIndicator();
        getView().setGalleryImageAdapter(itemAdapterItems);

        if (!mHasViewImagePermission)
        {
            getView().showHasNoPermission();
        }
        else if (itemAdapterItems.isEmpty())
        {
            getView().showNoImagesFound();
        }
        else
        {
            getView().showGalleryItemsContainer();
        }
    }


    public static boolean hasViewImagesPermission()
    {
        PermissionsManager permissionsManager = AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
        return new ImageSensorPermissionsChecker().hasSufficientPermissions(permissionsManager);
    }

    public static boolean hasEditImagesPermission()
    {
        PermissionsManager permissionsManager = AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
        return new ImageSensorPermissionsChecker().hasEditImageSensorImagesPermission(permissionsManager);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        // With no view attached, nothing is done, not even the base handling.
        if (getView() != null)
        {
            // The list is cleared only after an event history request has already retried, so the
            // view leaves its loading state and shows the empty-list message; the base class still
            // receives the request afterwards.
            if (request instanceof EventHistoryRequest && request.hasRetried())
            {
                updateView(new ArrayList<ImageGalleryAdapterItem>());
            }
            super.onNoConnection(request);
        }
    }
}
