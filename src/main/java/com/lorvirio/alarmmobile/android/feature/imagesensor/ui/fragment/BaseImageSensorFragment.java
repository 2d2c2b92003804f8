/*
 * Base fragment for the image sensor screens that manages the peek-in and filter action bar
 * buttons and runs a two-step peek-in flow through dialogs. onCreateOptionsMenu either reuses
 * items already in the menu or adds glyph buttons whose clicks go to the presenter, then lets the
 * presenter react, and the show and hide methods toggle those buttons. showPeekInDialog opens a
 * camera picker under request code 0. Its result reaches onDialogFinished, which opens a
 * confirmation dialog under request code 1 that carries the selection in a Bundle. A confirmed
 * result is matched by index against the peekable cameras from the cached camera list response,
 * and one presenter command is sent per selected camera.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.BaseImageSensorPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorPeekInDialog;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;

import java.util.ArrayList;

/**
 * P lets getPresenter return the subclass's presenter type through an unchecked cast, while the
 * superclass is bound to the base client, view and presenter types.
 */
public abstract class BaseImageSensorFragment<C extends BaseImageSensorClient, V extends BaseImageSensorView, P extends BaseImageSensorPresenter> extends AlarmMvpFragment<BaseImageSensorClient, BaseImageSensorView, BaseImageSensorPresenter> implements BaseImageSensorView
{
    /**
     * These are set in onCreateOptionsMenu, and the show and hide button methods dereference them,
     * so those methods must not run before the menu is created.
     */
    public Menu mMenu;
    public MenuItem mPeekInButton;
    public MenuItem mFilterButton;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        // An item already in the menu is reused as it is; otherwise a glyph button is added whose
        // click forwards to the presenter. Unlike the filter button, this one also passes a
        // permission value to the helper.
        mPeekInButton = (mMenu.findItem(R.id.peek_in_menu_item) != null)
                ? (mMenu.findItem(R.id.peek_in_menu_item))
                : initializeMenuGlyphButton(
                menu,
                R.id.peek_in_menu_item,
                R.string.peek_in,
                R.string.image_sensor_gallery_peek_in,
                R.drawable.icn_camera,
                PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().peekInMenuItemClicked();
                    }
                })  ;

        mFilterButton = (mMenu.findItem(R.id.filter_menu_item) != null)
                ? (mMenu.findItem(R.id.filter_menu_item))
                : initializeMenuGlyphButton(
                    menu,
                    R.id.filter_menu_item,
                    R.string.filter,
                    R.string.image_sensor_gallery_filters,
                    R.drawable.icn_filter,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPresenter().filterMenuItemClicked();
                        }
                    });

        // This runs last so that both button fields are already set when the presenter is
        // notified.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is built on every call rather than kept in a field.
        return new ImageSensorPermissionsChecker();
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean isActiveFragment()
    {
        // When the fragment is nested, it counts as active if either it or its parent is active.
        // The cast requires any parent to be an AlarmFragment.
        AlarmFragment frag = (AlarmFragment) getParentFragment();
        if(frag == null)
        {
            return super.isActiveFragment();
        }
        else
        {
            return super.isActiveFragment() || frag.isActiveFragment();
        }
    }

    @Override
    public String getTitleString()
    {
        // The title always comes from the parent, so this fragment must be hosted inside an
        // AlarmFragment; with no parent the call fails on null.
        return ((AlarmFragment)getParentFragment()).getTitleString();
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_images;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }
  
    /**
     * {@inheritDoc} 
     */
    @Override
    public void showFilterButton()
    {
        mFilterButton.setVisible(true);
    }
  
    /**
     * {@inheritDoc} 
     */
    @Override
    public void hideFilterButton()
    {
        mFilterButton.setVisible(false);
    }
  
    @Override
    public void showPeekInButton()
    {
        mPeekInButton.setVisible(true);
    }
  
    @Override
    public void hidePeekInButton()
    {
        mPeekInButton.setVisible(false);
    }
    
    /**
     * Wrapper for getAlarmActivity().invalidateOptionsMenu()
     */
    public void invalidateOptionsMenu()
    {
        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public P getPresenter()
    {
        // This is an unchecked cast, so the presenter set on this fragment must actually be an
        // instance of P.
        return (P)super.getPresenter();
    }

    @Override
    public void showPeekInCommandSentToast()
    {
        showToastFromBackground(R.string.peek_in_command_was_sent);
    }

    @Override
    public void showPeekInCommandFailedToast()
    {
        showToastFromBackground(R.string.peek_in_command_failed_over_upload_limit);
    }
  
    /**
     * Start up a dialog that allows the user to select if they want to peek in next motion or peek in now<br>
     * for a chosen camera
     */
    @Override
    public void showPeekInDialog(int remainingUploads, ArrayList<ImageSensorCameraItem> cameraItems)
    {
        // The title is built as two lines: the fixed heading, then the remaining upload count
        // inserted into the format string.
        String remainingUploadsString = String.format(getString(R.string.peek_in_uploads_remaining_format), remainingUploads);
        String dialogTitleWithRemainingUploads = getString(R.string.card_image_sensor_peek_in_dialog_title) +"\n"+
                remainingUploadsString;

        SpannableString s = new SpannableString(dialogTitleWithRemainingUploads);
        // Only the second line is shrunk to 70% size, because the span starts just after the first
        // newline and runs to the end. If the heading itself contained a newline, the shrink would
        // begin inside it.
        s.setSpan(new RelativeSizeSpan(0.7f),
                dialogTitleWithRemainingUploads.indexOf("\n") + 1,
                dialogTitleWithRemainingUploads.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Request code 0 makes onDialogFinished route the picker's result to
        // onPeekInDialogFinished.
        showFragmentDialog(ImageSensorPeekInDialog.newInstance(
                this,
                0,
                cameraItems,
                s));
    }

    /**
     * Show a dialog asking the user if they are sure they want to peek into a particular camera
     * @param camerasToRequestPeekIn - a boolean array of cameras to take a peek in
     * @param doPeekInNow - if set to true, the cameras which were flagged in the camerasToRequestPeekIn array will do an immediate peek in<br>
     * otherwise the peek in will wait until motion is detected to bring back an image
     */
    public void showPeekInConfirmationDialog(boolean[] camerasToRequestPeekIn, boolean doPeekInNow)
    {
        //Check to see if at least one camera was selected
        if(Utils.areAllFalse(camerasToRequestPeekIn))
        {
            // If no camera is flagged, an error dialog is shown instead and the flow stops here.
            showGenericFragmentDialog(R.string.peek_in_select_at_least_one_camera);
        }
        else
        {
            //start up a confirmation dialog for peek in now
            Bundle data = new Bundle();
            // The selection and the mode travel with the dialog so they come back with its answer.
            // onPeekInConfirmationDialogFinished reads these same two keys from the extra_args
            // bundle.
            data.putBooleanArray("peek_in_cameras", camerasToRequestPeekIn);
            data.putBoolean("peek_in_now", doPeekInNow);

            // Request code 1 makes onDialogFinished route the answer to
            // onPeekInConfirmationDialogFinished.
            showFragmentDialog(DialogFactory.buildPeekInConfirmationDialog(
                    this,
                    doPeekInNow ? getString(R.string.peek_in_now_confirmation) : getString(R.string.peek_in_next_motion_confirmation),
                    data,
                    1));
        }

    }

    /**
     * Handle any responses that are received from dialogs
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Codes 0 and 1 match those given to the picker and the confirmation dialog; any other
        // code is ignored.
        switch (requestCode)
        {
            case 0:
                onPeekInDialogFinished(resultCode, data);
                break;
            case 1:
                onPeekInConfirmationDialogFinished(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void onPeekInDialogFinished(int resultCode, Intent data)
    {
        // Result 1 means peek in now and 0 means peek in on next motion; any other result code
        // does nothing.
        if(resultCode == 1 || resultCode == 0)
        {
            String actionString;
            if(resultCode == 1)
            {
                actionString = "Peek-In Now";
            }
            else
            {
                actionString = "Peek-In Next Motion";
            }
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", actionString);
            // The picker's flags are passed unchanged to the confirmation step together with the
            // chosen mode.
            boolean[] camerasToRequestPeekIn = data.getBooleanArrayExtra("selected_multi_choice_items");
            showPeekInConfirmationDialog(camerasToRequestPeekIn, resultCode == 1);
        }
    }

    private void onPeekInConfirmationDialogFinished(int resultCode, Intent data)
    {
        if(resultCode == 1)
        {
            // The cameras are rebuilt from the cached list response instead of being carried
            // through the dialogs. Index x therefore has to line up with the list the picker
            // showed.
            GetImageSensorCameraListResponse getCameraListResponse = getCachedResponse(GetImageSensorCameraListResponse.class);
            ArrayList<ImageSensorCameraItem> cameras = ImageSensorUtils.getPeekableCameras(getCameraListResponse.getImageSensorCameraItems());
          
            Bundle commandData = data.getBundleExtra("extra_args");
            boolean[] selectedCameras = commandData.getBooleanArray("peek_in_cameras");
            boolean now = commandData.getBoolean("peek_in_now");
            // The loop runs over the rebuilt list, so selectedCameras must have at least that many
            // entries, or indexing throws ArrayIndexOutOfBoundsException. For example, cameras [A,
            // B, C] with flags [true, false, true] send two commands, one for A and one for C.
            for(int x =0; x< cameras.size(); x++)
            {
                if(selectedCameras[x])
                {
                    // The mode is passed as 1 for now and 0 for next motion, matching the picker's
                    // result codes.
                    getPresenter().onPeekInConfirmationDialogSuccess(cameras.get(x).getDeviceId(), now ? 1 : 0);
                }
            }
        }
        else if(resultCode == 0)
        {
            // Only a result of 0 is logged here; any other non-confirming code does nothing.
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Close Peek-In");
        }
    }
  

}
