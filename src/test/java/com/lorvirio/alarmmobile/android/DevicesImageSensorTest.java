package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorGalleryFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image sensors: the gallery and uploads lists, image details: share and delete; a full
 * image asked for from the uploads tab. The stand-in lives for the class, so the upload (which
 * adds an image) runs after the gallery's count.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DevicesImageSensorTest extends LoggedInTestBase {

    /** A frame swiped to on a phone in landscape (full screen, no page dots) is still the one shown when the phone turns back. */
    @Test
    public void detailsKeepTheFrameSwipedToInLandscape() {
        openFromMenu(R.string.menu_images);
        waitUntil("two gallery images", () -> galleryList() != null && galleryList().getAdapter() != null
                && galleryList().getAdapter().getItemCount() == 2);
        // The older image, of three frames.
        tap(galleryList().findViewHolderForAdapterPosition(1).itemView);
        waitUntil("the image details", () -> activeScreen() instanceof ImageSensorDetailsFragment);

        RuntimeEnvironment.setQualifiers("+land");
        mController.configurationChange();
        sActivity = mController.get();
        waitUntil("the image details in landscape", () -> activeScreen() instanceof ImageSensorDetailsFragment && activeScreen().isFullscreen());
        ((ViewPager) activeScreen().getView().findViewById(R.id.imagesensor_details_image)).setCurrentItem(2);

        RuntimeEnvironment.setQualifiers("+port");
        mController.configurationChange();
        sActivity = mController.get();
        waitUntil("the image details in portrait", () -> activeScreen() instanceof ImageSensorDetailsFragment && !activeScreen().isFullscreen());
        assertEquals(2, ((ViewPager) activeScreen().getView().findViewById(R.id.imagesensor_details_image)).getCurrentItem());
    }

    /** The user leaves the image details while the image is still being saved: it is saved all the same. */
    @Test
    public void detailsLeftWhileTheImageIsSaved() throws Exception {
        openFromMenu(R.string.menu_images);
        waitUntil("two gallery images", () -> galleryList() != null && galleryList().getAdapter() != null
                && galleryList().getAdapter().getItemCount() == 2);
        tap(galleryList().findViewHolderForAdapterPosition(0).itemView);
        waitUntil("the image details", () -> activeScreen() instanceof ImageSensorDetailsFragment);

        // Saved, and back at once, before the image has come in.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.download_menu_item).getActionView().performClick();
        sActivity.onBackPressed();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        waitUntil("the image saved", () -> pictures.listFiles() != null && pictures.listFiles().length == 1
                && pictures.listFiles()[0].length() > 0);
        Thread.sleep(100);
        waitUntil("the images screen", () -> activeScreen() instanceof ImageSensorFragmentMvp);
    }

    @Test
    public void galleryImageSharedAndDeleted() {
        openFromMenu(R.string.menu_images);
        waitUntil("the images screen", () -> activeScreen() instanceof ImageSensorFragmentMvp);
        View images = activeScreen().getView();
        waitUntil("two gallery images", () -> galleryList() != null && galleryList().getAdapter() != null
                && galleryList().getAdapter().getItemCount() == 2);
        // The uploads tab lists the sensor's events and its uploaded images.
        TabLayout tabs = (TabLayout) images.findViewById(R.id.sliding_tab_layout);
        tabs.getTabAt(1).select();
        waitUntil("the uploads", () -> shows(images, "Motion: images captured"));
        tabs.getTabAt(0).select();
        waitUntil("the gallery", () -> galleryList().isShown());

        // The filter: the last 50 images instead of 25, asked of the stand-in again.
        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        int historyRequests = Collections.frequency(sServer.getActions(), "GetEventHistory");
        tap(toolbar.getMenu().findItem(R.id.filter_menu_item).getActionView());
        tap(dialog().findViewById(R.id.last_50_filter));
        confirm();
        waitUntil("the gallery asked again", () -> Collections.frequency(sServer.getActions(), "GetEventHistory") > historyRequests);
        RecyclerView gallery = galleryList();
        waitUntil("two gallery images", () -> gallery.getAdapter().getItemCount() == 2 && gallery.isShown());

        // The newer image: its details, shared, saved, then deleted.
        tap(gallery.findViewHolderForAdapterPosition(0).itemView);
        waitUntil("the image details", () -> activeScreen() instanceof ImageSensorDetailsFragment);

        // Shared: the frame the stand-in serves, handed to the chosen app through the app's FileProvider.
        tap(toolbar.getMenu().findItem(R.id.share_menu_item).getActionView());
        waitUntil("the share chooser", () -> shadowOf(sActivity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue(image.toString(), image.getAuthority().endsWith("FILE_PROVIDER"));
        assertTrue(new File(app().getCacheDir(), image.getLastPathSegment()).length() > 0);

        // Saved to the pictures, with the storage permission the user grants.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(toolbar.getMenu().findItem(R.id.download_menu_item).getActionView());
        waitUntil("the image saved", () -> shows(screen(), string(R.string.image_sensor_download_complete)));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("imagesensor_") && saved[0].length() > 0);

        // Deleted after confirming: the gallery keeps the other image.
        tap(toolbar.getMenu().findItem(R.id.delete_menu_item).getActionView());
        confirm();
        waitUntil("the image deleted", () -> onServer(state -> state.defaultCustomer().events.stream()
                .anyMatch(e -> e.comment.startsWith("correlated_id=9102&") && e.comment.endsWith("deleted=1"))));
        waitUntil("one image left", () -> activeScreen() instanceof ImageSensorFragmentMvp
                && galleryList() != null && galleryList().getAdapter().getItemCount() == 1);
    }

    /** The uploads tab's image sensor event: the full image asked for (once put off), the sensor takes one upload. */
    @Test
    public void uploadsTabAsksTheSensorForTheFullImage() {
        openFromMenu(R.string.menu_images);
        waitUntil("the images screen", () -> activeScreen() instanceof ImageSensorFragmentMvp);
        View images = activeScreen().getView();
        ((TabLayout) images.findViewById(R.id.sliding_tab_layout)).getTabAt(1).select();
        waitUntil("the uploads", () -> shows(images, "Motion: images captured") && shows(images, "10 uploads remaining"));

        // Put off: the dialog's cancel sends nothing.
        tap(images, "Motion: images captured");
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        assertFalse(sServer.getActions().contains("ImageSensorUpload"));

        tap(images, "Motion: images captured");
        confirm();
        waitUntil("the upload sent", () -> ShadowToast.showedToast(string(R.string.upload_command_was_sent)));
        assertEquals(Collections.singletonList(9001L), onServer(state -> state.defaultCustomer().imageUploadRequests));
        assertEquals(9, (int) onServer(state -> state.defaultCustomer().remainingImageUploads));
        // The refreshed tab: one upload fewer, and the uploaded image listed.
        waitUntil("the refreshed uploads", () -> shows(images, "9 uploads remaining") && shows(images, "Full image uploaded"));
    }

    /** The gallery tab's list of images. */
    private static RecyclerView galleryList() {
        for (Fragment tab : activeScreen().getChildFragmentManager().getFragments()) {
            if (tab instanceof ImageSensorGalleryFragment && tab.getView() != null) {
                return (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }
}
