/*
 * Opens playback and uses openOptions to reach a source's sheet through its row's more button. It
 * checks two sheet actions against the server's state. Play-all on the library puts every zone of
 * the first controller on s2. Play-zones on the radio opens casting, where a tap on Patio moves
 * zone 1512 to s1. The second part depends on the first, because zone 1511 is on s2 only because
 * of play-all.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Dialog;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvirio.alarmmobile.android.AudioTest.audio;
import static com.lorvirio.alarmmobile.android.AudioTest.isPolling;
import static com.lorvirio.alarmmobile.android.AudioTest.settle;
import static org.junit.Assert.assertTrue;

/** Audio: a source's options sheet on the playback screen: play it on every zone, or choose the zones. */
public class AudioOptionsTest extends LoggedInTestBase {

    @Test
    public void aSourcesOptionsPlayItEverywhereOrOpenTheZonesToCastTo() {
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioPlaybackFragment.class, "Top of the Hour News");

        // The library's options: Play All turns every zone on, on the library.
        View sheet = openOptions("Music Library");
        assertShows(sheet, "The Demo Band");
        tap(sheet, string(R.string.audio_play_all));
        // Every zone must be powered and on s2; one zone still off or on another source keeps the
        // wait going.
        waitUntil("every zone on the library", () -> audio(a -> {
            for (DemoState.AudioZone zone : a.audioControllers.get(0).zones) {
                if (!zone.powered || !"s2".equals(zone.sourceId)) {
                    return false;
                }
            }
            return true;
        }));
        waitUntil("the library's song on screen", () -> shows(screen(), "First Song"));
        assertTrue(sServer.getActions().contains("ChangeAudioSource"));

        // The radio's options: Play Zones opens the zones to cast the radio to; the patio goes back to it.
        tap(openOptions("Radio"), string(R.string.audio_play_zones));
        waitForScreen(AudioCastingFragment.class, "Patio");
        tap(screen(), "Patio");
        waitUntil("the patio on the radio", () -> audio(a -> "s1".equals(a.audioControllers.get(0).zone(1512).sourceId)
                && a.audioControllers.get(0).zone(1512).powered));
        // Only the patio moved: the kitchen keeps the library source that play-all gave it.
        assertTrue(audio(a -> "s2".equals(a.audioControllers.get(0).zone(1511).sourceId)));
    }

    /** Taps the more button of the source's row, as a user does, and returns the sheet it opens. */
    private static View openOptions(String source) {
        // The source's text must be shown and no command polled before the tap. settle then lets
        // late answers arrive, so they do not redraw the list after the tap.
        waitUntil("the list enabled", () -> !isPolling() && shows(screen(), source));
        settle();
        View row = (View) findText(screen(), source).getParent();
        // Climbs from the label until an ancestor holds the more button, so the depth of the label
        // inside its row does not matter.
        while (row.findViewById(R.id.audio_source_more_button) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.audio_source_more_button));
        // The latest dialog must be showing and contain the source's name, so a sheet left over
        // from an earlier source is not taken for this one.
        waitUntil("the options sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }
}
