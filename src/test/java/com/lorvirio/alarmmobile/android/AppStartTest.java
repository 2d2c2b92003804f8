/*
 * Builds and sets up the launcher activity under Robolectric and drains the main looper so the
 * start-up work runs. It then dumps the window's visible texts and a drawing of the window, and
 * only after that checks the toast text and that the activity is finishing. The dump comes before
 * the assertions, so its output is there even when they fail.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start, as the host does it: the stand-in server is up, the launcher activity is started,
 * and what the screen shows is printed and drawn to target/start-screen.png. The build is not
 * signed with the app's certificate, so the launcher refuses with a toast and closes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends StandInTestBase {

    @Test
    public void launcherRefusesAnUnverifiedSignatureAndCloses() throws IOException {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the work that setup posted, so the toast and the finishing flag are in place before
        // they are read.
        ShadowLooper.idleMainLooper();

        printScreen(activity);
        // The message is a format string filled with the app's name, so the expected text is built
        // the same way instead of being written out.
        String expected = String.format(activity.getString(R.string.unverified_signature), activity.getString(R.string.app_name));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static void printScreen(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Activity in front: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        printTexts(decor);
        // A window that was never laid out has zero size, and a bitmap cannot be made with a zero
        // side, so 480 by 800 is used in that case. For example, a decor of 1080 by 0 gives a 1080
        // by 800 bitmap.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the whole window, children included, into the bitmap. The quality of 100 below
        // does not matter, since PNG is lossless.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so no text under it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only words a user could read are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
