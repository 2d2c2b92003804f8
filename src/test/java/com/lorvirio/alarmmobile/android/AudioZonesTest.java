package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;


import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job I (audio): the zones of a controller muted and paused together; the chosen zone stays chosen. */
public class AudioZonesTest extends LoggedInTestBase {
    @Test
    public void zonesAreMutedAndPausedTogetherAndTheChosenZoneStaysChosen() {
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioPlaybackFragment.class, "Top of the Hour News");

        tapWhenReady(R.id.audio_item_container);
        waitForScreen(SelectAudioZoneOrRoomFragment.class, "Kitchen");
        assertShows(screen(), "Patio");

        // Mute all mutes the zones that are on; pause all pauses the sources that play.
        tapWhenReady(R.id.audio_mute_all_button);
        waitUntil("the zones that are on muted", () -> audio(a -> a.audioControllers.get(0).zone(1511).muted
                && a.audioControllers.get(0).zone(1512).muted && !a.audioControllers.get(0).zone(1513).muted));
        tapWhenReady(R.id.audio_pause_all_button);
        waitUntil("the radio paused", () -> audio(a -> a.audioControllers.get(0).source("s1").playState) == 2);

        // The patio is chosen: the playback screen is for it, also when it is opened again.
        waitUntil("the list enabled", () -> !isPolling());
        settle();
        tap(screen(), "Patio");
        waitForScreen(AudioPlaybackFragment.class, "Patio + 1 more");
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioPlaybackFragment.class, "Patio + 1 more");
        assertEquals(1512, sActivity.getSelectedIndex(com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem.class));
    }


    private static <T> T audio(Function<DemoState.AudioGeo, T> read) {
        return onServer(state -> read.apply(state.audioGeo(state.defaultCustomer().id)));
    }

    /** Taps the control once the last command's polling has let go of it. */
    private static void tapWhenReady(int id) {
        View control = sActivity.findViewById(id);
        waitUntil("the control enabled", () -> control.isEnabled() && !isPolling()
                && !com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils.isRefreshingAudioControllers(app()));
        settle();
        tap(control);
    }

    /**
     * Lets the answers in flight arrive before a tap that leaves the screen: the app delivers them
     * through the main looper, and one delivered after the screen has gone finds no view.
     */
    private static void settle() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean isPolling() {
        return com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils.isPollingForAudioCommand(app());
    }

    private static void tapRow(String text) {
        waitUntil("the list enabled", () -> !isPolling() && shows(screen(), text));
        tap(screen(), text);
    }
}
