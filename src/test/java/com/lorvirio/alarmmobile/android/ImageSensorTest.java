/*
 * Taps peek-in on the dashboard's image sensor card, sends a peek from the cameras dialog through
 * the confirmation, and checks on the server that one peek was recorded and the uploads left fell
 * from 10 to 9.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Dialog;
import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Image sensor peek-in, from the dashboard's image sensor card. */
public class ImageSensorTest extends LoggedInTestBase {

    @Test
    public void peekInNowIsRequestedFromTheImageSensorCard() {
        waitForScreen(DashboardFragment.class, string(R.string.menu_images));
        View peekIn = activeScreen().getView().findViewById(R.id.card_imagesensor_peekin_button_wrapper);
        // Enabled once the camera list has come in with uploads left.
        waitUntil("the peek-in button", () -> peekIn.isShown() && peekIn.isEnabled());

        tap(peekIn);
        Dialog cameras = dialog();
        // The only peekable sensor is already checked; the title tells the uploads left.
        assertShows(cameras.getWindow().getDecorView(), "Hallway Image Sensor");
        // Polled rather than asserted at once, so the count may appear after the dialog opens; the
        // formatted text with 10 may sit anywhere among the dialog's texts.
        waitUntil("the uploads left", () -> texts(cameras.getWindow().getDecorView()).toString()
                .contains(String.format(string(R.string.peek_in_uploads_remaining_format), 10)));
        tap(cameras.getWindow().getDecorView(), string(R.string.peek_in_now));

        // The confirmation is recognised as any showing dialog newer than the cameras dialog,
        // because confirm() acts on the latest dialog.
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != cameras && ShadowDialog.getLatestDialog().isShowing());
        confirm();

        waitUntil("the peek sent", () -> ShadowToast.showedToast(string(R.string.peek_in_command_was_sent)));
        // The first sensor's peeks must hold the single entry 1, and the count of 10 shown in the
        // title must have dropped to 9.
        assertEquals(Collections.singletonList(1), onServer(state -> state.defaultCustomer().imageSensors.get(0).peeks));
        assertEquals(9, (int) onServer(state -> state.defaultCustomer().remainingImageUploads));
    }
}
