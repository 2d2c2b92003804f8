/*
 * Renders a dashboard card that shows the newest image upload and lets the user send peek-in
 * requests to cameras. doRefreshCard draws the card from the cached dashboard response and, when
 * online, queues a camera-list request; that response comes back through doHandleUpdate and sets
 * mRemainingUploads, which decides whether the peek-in button is usable. Peek-in takes two
 * dialogs: the camera selection dialog (id 0), then a confirmation dialog (id 1). Both report back
 * through onDialogFinished, and the confirmation sends one peek request per checked camera. The
 * result of each peek request comes back through doHandleUpdate and may show a toast.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorPeekInDialog;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorPeekRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class CardImageSensorFragment extends AlarmCardFragment implements ReorderableCard
{
    // Views.
    private ImageView mImageView1;
    private ImageView mImageView2;
    private TextView mNoRecentUploads;
    private TextView mCameraName;
    private TextView mTimeStamp;
    private ImageView mPeekInButton;
    private LinearLayout mPeekInButtonLinearLayout;
    /**
     * The divider and both spacers are switched together in doRefreshCard, depending on whether
     * one or two thumbnails are shown.
     */
    private View mImageViewDivider;
    private View mImageViewSpacer1;
    private View mImageViewSpacer2;

    // Peek in Vars.
    private int mRemainingUploads;

    @Override
    protected void init(View content)
    {
        mImageView1 = (ImageView) content.findViewById(R.id.card_image_sensor_image_1);
        mImageView2 = (ImageView) content.findViewById(R.id.card_image_sensor_image_2);
        mNoRecentUploads = (TextView) content.findViewById(R.id.card_no_recent_uploads);
        mCameraName = (TextView) content.findViewById(R.id.card_imagesensor_camera_name);
        mTimeStamp = (TextView) content.findViewById(R.id.card_imagesensor_timestamp);
        mPeekInButton = (ImageView) content.findViewById(R.id.card_imagesensor_peekin_button);
        mPeekInButtonLinearLayout = (LinearLayout) content.findViewById(R.id.card_imagesensor_peekin_button_wrapper);
        mImageViewDivider = content.findViewById(R.id.card_image_sensor_image_divider);
        mImageViewSpacer1 = content.findViewById(R.id.card_image_sensor_image_spacer1);
        mImageViewSpacer2 = content.findViewById(R.id.card_image_sensor_image_spacer2);

        // Tinting is applied only when a custom branding colour exists, so the button otherwise
        // keeps the colours of its own drawable.
        if(getApplicationInstance().getBrandingManager().hasCustomBrandingColor())
        {
            setGlyphTintColor(mPeekInButton);
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new ImageSensorPermissionsChecker();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public void onDialogFinished(int dialogId, int result, Intent data)
    {
        // Dialog 0 is the camera selection dialog from createPeekInDialog and dialog 1 is the
        // confirmation from createPeekInConfirmationDialog. A result that is neither 1 nor 0 is
        // ignored in both cases.
        switch(dialogId)
        {
            // On the selection dialog, result 1 means peek in now and result 0 means peek in on
            // the next motion; both only move on to the confirmation step.
            case 0:
                if(result == 1)
                {
                    ADCAnalyticsUtilsActions.feature("Images",
                            "Dashboard",
                            "Peek-In Now");

                    preparePeekInRequest(data, true);
                }
                else if(result == 0)
                {
                    ADCAnalyticsUtilsActions.feature("Images",
                            "Dashboard",
                            "Peek-In Next Motion");

                    preparePeekInRequest(data, false);
                }
                break;
            // On the confirmation dialog, only the positive result sends commands; the negative
            // result just records that the peek-in was closed.
            case 1:
                if(result == 1)
                {
                    prepareConfirmPeekIn(data);
                }
                else if(result == 0)
                {
                    ADCAnalyticsUtilsActions.feature("Images",
                            "Dashboard",
                            "Close Peek-In");
                }
                break;
        }
    }

    // Send Peek In Command.
    private void preparePeekInRequest(Intent data, boolean peekInNow)
    {
        // The array holds one flag per camera listed in the selection dialog, in the same order as
        // that list.
        boolean[] checkedSensorArray = data.getBooleanArrayExtra("selected_multi_choice_items");
        doPeekIn(checkedSensorArray, peekInNow);
    }

    // Confirm Peek In.
    private void prepareConfirmPeekIn(Intent data)
    {
        Bundle extraArgs = data.getParcelableExtra("extra_args");
        // The mode and checked flags were stored in the confirmation dialog's extra args by
        // createPeekInConfirmationDialog, so they survive the second dialog round trip unchanged.
        boolean peekInNow = extraArgs.getBoolean("peek_in_now");
        boolean[] checkedSensors = extraArgs.getBooleanArray("checked_sensors");

        // This reads the cached dashboard response, the same source the selection dialog was
        // built from in doRefreshCard.
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        ArrayList<ImageSensorCameraItem> imageSensorList = ImageSensorUtils.getPeekableCameras(dashboardResponse.getImageSensorCameraItems());

        // Index i of checkedSensors must refer to the same camera as index i of the peekable list,
        // which is why the list is rebuilt with getPeekableCameras just as in createPeekInDialog.
        // For example, flags {true, false, true} with peekInNow true queue two requests of type 1,
        // for the cameras at index 0 and index 2.
        if (checkedSensors != null)
        {
            for (int i = 0; i < imageSensorList.size(); i++)
            {
                if (checkedSensors[i])
                {
                    // Peek type: 1 = now, 0 = next motion.
                    sendPeekInCommand(imageSensorList.get(i).getDeviceId(), peekInNow ? 1 : 0);
                }
            }
        }
    }

    /**
     * Packs the arguments the details screen reads. "clicked" is the frame index that was tapped,
     * and the name and timestamp are the strings currently shown on the card.
     */
    private void initializeBundle(Bundle bundle, int clicked, boolean isRecent, int frameCount, long eventId, String name, String timestamp)
    {
        bundle.putInt("CURRENT_FRAME", clicked);
        bundle.putBoolean("IS_LAST", isRecent);
        bundle.putInt("FRAME_COUNT", frameCount);
        bundle.putLong("EVENT_ID", eventId);
        bundle.putString("SENSOR_NAME", name);
        bundle.putString("DATE_FORMATTED", timestamp);
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        return true;
    }

    @Override
    protected void doRefreshCard()
    {
        // The camera-list request only refreshes the upload count asynchronously; the rest of this
        // method draws from the cache immediately and does not wait for it.
        if(Connectivity.isConnected(getAlarmActivity()))
        {
            // Get camera models.
            ImageSensorCameraListRequest cameraModelsRequest = new ImageSensorCameraListRequest(getSelectedCustomerId());
            cameraModelsRequest.setListener(new BaseModelRequestListener<GetImageSensorCameraListResponse>(cameraModelsRequest,
                    getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(cameraModelsRequest);
        }

        final GetDashboardResponse cachedResponse = getCachedResponse(GetDashboardResponse.class);

        // The card is shown when there is either a recent upload or at least one camera. With
        // cameras but no uploads, the "no recent uploads" text takes the place of the name and
        // timestamp.
        if (cachedResponse != null && (cachedResponse.getLastImageUploads().size() > 0 || cachedResponse.getImageSensorCameraItems().size() > 0))
        {
            if (cachedResponse.getLastImageUploads().size() > 0)
            {
                // Only the first entry of the last-upload list is shown.
                EventHistoryItem eventHistoryItem = cachedResponse.getLastImageUploads().get(0);
                BaseEventHistoryAdapterItem baseEventHistoryAdapterItem = new BaseEventHistoryAdapterItem(eventHistoryItem,
                        StringUtils.getImageSensorDetailDateFormatted(getAlarmActivity(), eventHistoryItem.getEventDateParsed().getTime()));

                mCameraName.setText(eventHistoryItem.getDeviceDescription());
                mTimeStamp.setText(baseEventHistoryAdapterItem.getEventDateFormatted());
                mCameraName.setVisibility(View.VISIBLE);
                mTimeStamp.setVisibility(View.VISIBLE);
                mNoRecentUploads.setVisibility(View.GONE);

                int frameCount = baseEventHistoryAdapterItem.getFrameCount();
                final long eventId = baseEventHistoryAdapterItem.getCorrelatedId();

                // When frameCount is 0, no image is loaded and the image and spacer visibilities
                // are left as they were.
                if (frameCount > 0)
                {
                    loadImage(mImageView1, eventId, 0, frameCount);

                    // For example, frameCount 1 loads only frame 0 and shows both spacers around
                    // it, while frameCount 3 loads frames 0 and 1 side by side with the divider
                    // and no spacers.
                    final boolean displayTwoImages = frameCount > 1;

                    if (displayTwoImages)
                    {
                        loadImage(mImageView2, eventId, 1, frameCount);
                    }

                    mImageViewDivider.setVisibility(displayTwoImages ? View.VISIBLE : View.GONE);
                    mImageView2.setVisibility(displayTwoImages ? View.VISIBLE : View.GONE);

                    // Spacers support left/centering/right alignment of the first image based on whether there is a second image to be displayed
                    mImageViewSpacer1.setVisibility(displayTwoImages ? View.GONE : View.VISIBLE);
                    mImageViewSpacer2.setVisibility(displayTwoImages ? View.GONE : View.VISIBLE);
                }
            }
            else
            {
                mCameraName.setVisibility(View.GONE);
                mTimeStamp.setVisibility(View.GONE);
                mNoRecentUploads.setVisibility(View.VISIBLE);
            }

            final boolean showPeekInButton = ImageSensorUtils.showPeekInButton(getApplicationInstance(), cachedResponse.getImageSensorCameraItems());

            if(showPeekInButton)
            {
                // The click listener is attached only when a peek-in may be requested at this
                // moment. enableDisablePeekInButton still sets the enabled state either way.
                if(ImageSensorUtils.canRequestPeekIn(getApplicationInstance()))
                {
                    mPeekInButtonLinearLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            AlarmDialogFragmentNew dialog = createPeekInDialog(cachedResponse.getImageSensorCameraItems());
                            showFragmentDialog(dialog);
                        }
                    });
                }

                setButtonFade(mPeekInButtonLinearLayout);
                enableDisablePeekInButton();
            }

            // Visibility is set after the button branch, so a card with no peekable cameras hides
            // the button even if an earlier refresh had shown it.
            mPeekInButtonLinearLayout.setVisibility(showPeekInButton ? View.VISIBLE : View.GONE);
        }
        else
        {
            // No data to render! Hide the card.
            toggleCard(false);
        }
    }

    /**
     * Loads frame frameIndex of the event into the view, with a stub placeholder and a cross-fade.
     * The same call makes the view open the details screen at that frame.
     */
    private void loadImage(ImageView imageView, final long eventId, final int frameIndex, final int frameCount)
    {
        getAlarmApplication().getUrlBuilder()
                .getImageSensorEventUrl(getSelectedCustomerId(), eventId, frameIndex, true)
                .downloadDrawableWith(this)
                .placeholder(R.drawable.image_sensor_stub)
                .crossFade()
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ImageSensorDetailsFragment imageSensorDetailsFragment = new ImageSensorDetailsFragment();
                Bundle bundle = new Bundle();

                // Name and timestamp are read from the text views when the image is tapped, not
                // when the listener is created, so they reflect the latest refresh.
                initializeBundle(bundle, frameIndex, true, frameCount, eventId, mCameraName.getText().toString(), mTimeStamp.getText().toString());

                imageSensorDetailsFragment.setArguments(bundle);

                ADCAnalyticsUtilsActions.feature("Images",
                        "Dashboard",
                        "View Image");

                startNewFragment(imageSensorDetailsFragment, true);
            }
        });
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    public int getCardTitleResource()
    {
        return R.string.menu_images;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_image_sensor_fragment;
    }

    @Override
    public int getContainerId()
    {
        return R.id.card_peek_in;
    }

    @Override
    public int getContainerParentId()
    {
        return R.id.card_grid_layout_1;
    }

    /**
     * Identifies this card's type to the card framework as the constant 1.
     */
    @Override
    public int getCardTypeEnum()
    {
        return 1;
    }

    @Override
    public Class getCardDataClass()
    {
        return GetImageSensorCameraListResponse.class;
    }

    /**
     * Returns true only for a camera-list response that has at least one camera; any other
     * response type counts as having no data.
     */
    @Override
    public <T extends BaseResponse> boolean cardHasData(T responseObject)
    {
        // Has data if there is at least one camera.
        return responseObject instanceof GetImageSensorCameraListResponse &&
                ((GetImageSensorCameraListResponse) responseObject).getImageSensorCameraItems().size() > 0;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new ImageSensorFragmentMvp();
    }

    /**
     * The button is enabled only when uploads remain and a peek-in can be requested.
     * mRemainingUploads stays 0 until the first camera-list response arrives, so the button starts
     * out disabled. For example, with 3 uploads remaining but no permission to request, the glyph
     * is drawn at alpha 0x7f (about half) and the wrapper is disabled. With 0 uploads remaining,
     * the alpha is left unchanged.
     */
    private void enableDisablePeekInButton()
    {
        final boolean changePeekInImageGray = mRemainingUploads > 0;
        final boolean canRequestPeekIn = ImageSensorUtils.canRequestPeekIn(getApplicationInstance());

        if(changePeekInImageGray)
        {
            mPeekInButton.getDrawable().setAlpha(canRequestPeekIn ? 0xFF : 0x7f);
        }

        mPeekInButtonLinearLayout.setEnabled(changePeekInImageGray && canRequestPeekIn);
    }

    private AlarmDialogFragmentNew createPeekInDialog(ArrayList<ImageSensorCameraItem> imageSensorCameraItemList)
    {
        // The title is on the first line and the remaining-upload count on the second, with the
        // count formatted from mRemainingUploads as it is when the dialog is built.
        String baseText = getString(R.string.card_image_sensor_peek_in_dialog_title) + "\n"
                + String.format(getString(R.string.peek_in_uploads_remaining_format), mRemainingUploads);

        SpannableString availUploadsString = new SpannableString(baseText);
        // The span starts just after the first newline, so only the count line is drawn at 70%
        // size. For a title of "Title" the span covers indices 6 to the end.
        availUploadsString.setSpan(new RelativeSizeSpan(.7f), baseText.indexOf("\n") + 1, baseText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog gets only the peekable cameras and reports back as dialog 0.
        // prepareConfirmPeekIn relies on this order when it maps the checked flags to cameras.
        return ImageSensorPeekInDialog.newInstance(this, 0,
                ImageSensorUtils.getPeekableCameras(imageSensorCameraItemList), availUploadsString);
    }

    private AlarmDialogFragmentNew createPeekInConfirmationDialog(boolean[] checkedSensors, boolean peekInNow)
    {
        Bundle extraArgs = new Bundle();
        extraArgs.putBoolean("peek_in_now", peekInNow);
        extraArgs.putBooleanArray("checked_sensors", checkedSensors);

        // Dialog id 1 routes the answer to the second case of onDialogFinished, and the extra args
        // carry the selection through to it.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(peekInNow ? R.string.peek_in_now_confirmation : R.string.peek_in_next_motion_confirmation)
                .positiveButton(R.string.peek_in_dialog_confirmation_button_positive)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .extraArgs(extraArgs);

        return builder.build();
    }

    private void doPeekIn(boolean[] checkedSensors, boolean peekInNow)
    {
        // If no camera was checked, an error dialog is shown instead of the confirmation, and no
        // request is sent.
        if (Utils.areAllFalse(checkedSensors))
        {
            showGenericFragmentDialog(R.string.peek_in_select_at_least_one_camera);
        }
        else
        {
            AlarmDialogFragmentNew confirmPeekIn = createPeekInConfirmationDialog(checkedSensors, peekInNow);
            showFragmentDialog(confirmPeekIn);
        }
    }

    /**
     * The third argument is the peek type from prepareConfirmPeekIn: 1 for now, 0 for next motion.
     * Each call queues one independent request, so selecting several cameras sends several
     * requests.
     */
    private void sendPeekInCommand(int deviceId, int peekInNow)
    {
        ImageSensorPeekRequest peekInRequest = new ImageSensorPeekRequest(getSelectedCustomerId(), deviceId, peekInNow);
        peekInRequest.setListener(new BaseModelRequestListener<ImageSensorPeekResponse>(peekInRequest,
                getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(peekInRequest);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName)
    {
        // Class names are compared by canonical name, so only updates from camera-list and peek
        // requests reach doHandleUpdate.
        return ImageSensorCameraListRequest.class.getCanonicalName().equals(requestClassName)
                || ImageSensorPeekRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtraData)

    {
        if(response instanceof GetImageSensorCameraListResponse)
        {
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) response);
        }
        else if(response instanceof ImageSensorPeekResponse)
        {
            handleImageSensorPeekResponse((ImageSensorPeekResponse) response);
        }
    }

    /**
     * Stores the remaining upload count and immediately updates the button, so the button can
     * change state without waiting for another card refresh.
     */
    private void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse response)
    {
        mRemainingUploads = response.getRemainingImageUploads();
        enableDisablePeekInButton();
    }

    private void handleImageSensorPeekResponse(ImageSensorPeekResponse response)
    {
        // Status 0 reports that the command was sent and status 2 reports the upload limit was
        // reached. Any other status shows no message.
        if (response.getImageSensorPeekStatus() == 0)
        {
            showToastFromBackground(getString(R.string.peek_in_command_was_sent));
        }
        else if (response.getImageSensorPeekStatus() == 2)
        {
            showToastFromBackground(R.string.peek_in_command_failed_over_upload_limit);
        }
    }
}
