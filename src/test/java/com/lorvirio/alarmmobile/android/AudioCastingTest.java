package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static com.lorvirio.alarmmobile.android.AudioTest.audio;
import static com.lorvirio.alarmmobile.android.AudioTest.settle;
import static com.lorvirio.alarmmobile.android.AudioTest.isPolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio: the playing source cast to the zones chosen, with their mute and volume. */
public class AudioCastingTest extends LoggedInTestBase {
    @Test
    public void theSourceIsCastToTheZonesChosen() {
        openCasting();

        // The bedroom joins, the patio leaves, the kitchen is muted: sent once the zones are left alone.
        tap(screen(), "Master Bedroom");
        tap(screen(), "Patio");
        // The zone name's text sits two levels below the row that holds the mute image and the
        // volume bar, so both getParent calls are needed; a changed row layout breaks every lookup
        // below.
        View kitchenRow = (View) findText(screen(), "Kitchen").getParent().getParent();
        // The row's first shown, clickable image is taken as its mute toggle.
        tap(firstClickableImage(kitchenRow));
        // The kitchen's volume slid to 55.
        slide(seekBar(kitchenRow), 55);
        // Polls rather than asserting at once, because nothing has reached the server right after
        // the taps; all four conditions must hold in the same read of the first controller.
        waitUntil("the casting on the controller", () -> audio(a -> a.audioControllers.get(0).zone(1513).powered
                && "s1".equals(a.audioControllers.get(0).zone(1513).sourceId)
                && !a.audioControllers.get(0).zone(1512).powered && a.audioControllers.get(0).zone(1511).muted
                && a.audioControllers.get(0).zone(1511).volume == 55));
        // Each kind of change went out under its own action name; membership checks ignore repeats
        // and order.
        assertTrue(sServer.getActions().contains("ChangeAudioSource") && sServer.getActions().contains("MuteAudioZones")
                && sServer.getActions().contains("AdjustAudioVolume"));
    }

    @Test
    public void aVolumeSlidBackToWhereItWasIsNotSent() {
        openCasting();

        // The kitchen's volume slid away and back to where it was, and the kitchen's mute pressed.
        int volume = audio(a -> a.audioControllers.get(0).zone(1511).volume);
        boolean muted = audio(a -> a.audioControllers.get(0).zone(1511).muted);
        View kitchenRow = (View) findText(screen(), "Kitchen").getParent().getParent();
        // Example: from 40 the bar goes to 55 and back to 40, a net change of zero, so only the
        // mute should change on the server.
        slide(seekBar(kitchenRow), volume + 15);
        slide(seekBar(kitchenRow), volume);
        tap(firstClickableImage(kitchenRow));
        // The mute landing on the server shows the changes were sent, and waiting for polling to
        // stop keeps the volume read below from overlapping a refresh.
        waitUntil("the mute on the controller", () -> audio(a -> a.audioControllers.get(0).zone(1511).muted) != muted
                && !isPolling());
        assertEquals(volume, (int) audio(a -> a.audioControllers.get(0).zone(1511).volume));
    }

    /** The speaker beside the volume on the audio screen opens the casting of the radio. */
    private static void openCasting() {
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioPlaybackFragment.class, "Top of the Hour News");
        View speaker = firstClickableImage(sActivity.findViewById(R.id.audio_all_zones_volume));
        // The tap waits until neither polling nor a controller refresh is running, then settle
        // drains pending work, so the casting screen opens from a quiet state.
        waitUntil("the controls free", () -> !isPolling()
                && !com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils.isRefreshingAudioControllers(app()));
        settle();
        tap(speaker);
        waitForScreen(AudioCastingFragment.class, "Master Bedroom");
    }

    /** A finger slides the bar to the value. */
    private static void slide(SeekBar bar, int value) {
        // The listener comes from the Robolectric shadow because SeekBar exposes no getter for it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Progress is set before the callback so a listener reading getProgress sees the new
        // value; fromUser is true, as for a finger.
        bar.setProgress(value);
        listener.onProgressChanged(bar, value, true);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Depth-first in child order, the view itself included; returns the first SeekBar, or null
     * when the subtree has none.
     */
    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                SeekBar found = seekBar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searched like seekBar, but an ImageView counts only with a click listener and while shown,
     * so hidden icons are skipped; null when none qualifies.
     */
    private static View firstClickableImage(View view) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners() && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstClickableImage(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
