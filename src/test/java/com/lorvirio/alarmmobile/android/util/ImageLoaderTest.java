/*
 * Runs ImageLoader's file and drawable builders against a server started in setUp and stopped in
 * tearDown. Loads finish asynchronously and report through onComplete; each test stores the result
 * in an AtomicReference. waitForStatus polls that reference while idling the main looper, so
 * callbacks posted there can run. File downloads report 0 on success and 2 on failure. The
 * drawable test maps its boolean result to the same codes so the one helper serves all three
 * tests.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    /**
     * Started fresh for each test and stopped after it, so no test sees another's connections.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws IOException {
        mServer = StandInServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s. On timeout it returns null, which then fails the
     * caller's assertEquals.
     */
    private static Integer waitForStatus(AtomicReference<Integer> status) throws InterruptedException {
        for (int i = 0; i < 200 && status.get() == null; i++) {
            Thread.sleep(50);
            // Callbacks posted to the main looper run only when it is idled, so the status could
            // never arrive without this.
            ShadowLooper.idleMainLooper();
        }
        return status.get();
    }

    @Test
    public void aDownloadedFrameIsSavedToTheFileAndReportedAsSaved() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames/frame.jpg");
        final AtomicReference<Integer> status = new AtomicReference<>();

        // The URL carries a session taken from the proxy application built in ImageUrlTest.
        ImageUrl.getLiveVideoFrameUrl(ImageUrlTest.applicationWithSession("token"), 1001, "00:11:22:33:44:55")
                .downloadFileWith(RuntimeEnvironment.getApplication())
                .onComplete(new ImageLoader.OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(Integer result) {
                        status.set(result);
                    }
                })
                .into(file);

        // 0 is the saved status.
        assertEquals(Integer.valueOf(0), waitForStatus(status));
        // The saved file must decode as an image, not merely exist.
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
    }

    @Test
    public void aFailedDownloadIsReportedAsFailed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg");
        final AtomicReference<Integer> status = new AtomicReference<>();

        // Port 1 on the loopback address accepts no connection, so the download fails.
        ImageUrl.getGenericThumbnailUrl("http://127.0.0.1:1/none.jpg", true)
                .downloadFileWith(RuntimeEnvironment.getApplication())
                .onComplete(new ImageLoader.OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(Integer result) {
                        status.set(result);
                    }
                })
                .into(file);

        // 2 is the failed status.
        assertEquals(Integer.valueOf(2), waitForStatus(status));
    }

    @Test
    public void aShownImageHidesTheLoadingViewsShowsTheDisplayingViewsAndReportsSuccess() throws Exception {
        // setup runs the activity through to resumed. The fragment is added without a view, and
        // commitNow attaches it before the load uses it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "images").commitNow();
        ImageView image = new ImageView(activity);
        // Glide waits for a size; the layout gives the view one.
        image.setLayoutParams(new ViewGroup.LayoutParams(64, 48));
        ProgressBar progress = new ProgressBar(activity);
        View overlay = new View(activity);
        final AtomicReference<Integer> status = new AtomicReference<>();

        ImageUrl.getLiveVideoFrameUrl(ImageUrlTest.applicationWithSession("token"), 1001, "00:11:22:33:44:55")
                .downloadDrawableWith(fragment)
                .loadingViews(progress)
                .displayingViews(overlay)
                .darken()
                .onComplete(new ImageLoader.OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Boolean successful) {
                        // Success maps to 0 and failure to 2, the codes the file downloads use, so
                        // waitForStatus and its checks apply here too.
                        status.set(successful ? 0 : 2);
                    }
                })
                .into(image);

        // Before the load completes, into has already shown the loading views and hidden the
        // displaying views.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(Integer.valueOf(0), waitForStatus(status));
        // On success the views swap: loading views gone, displaying views shown and the image set.
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(image.getDrawable() != null);
    }
}
