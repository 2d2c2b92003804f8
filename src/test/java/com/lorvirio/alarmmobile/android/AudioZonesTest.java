/*
 * Drives the audio screens of the logged-in app against the demo server's state, which AudioTest's
 * audio helper reads and changes. Both tests open Audio from the menu and wait for the playback
 * screen's own controller answer to land in the app cache. They then move to the zone list, press
 * the all-zone buttons and poll the server's zone and source state until it matches. The second
 * test edits the server state before the screen opens and restores it in a finally block, so the
 * edit does not outlive the test.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomFragment;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static com.lorvirio.alarmmobile.android.AudioTest.audio;
import static com.lorvirio.alarmmobile.android.AudioTest.tapWhenReady;
import static com.lorvirio.alarmmobile.android.AudioTest.settle;
import static com.lorvirio.alarmmobile.android.AudioTest.isPolling;
import static org.junit.Assert.assertEquals;

/** Audio: the zones of a controller muted and paused together; the chosen zone stays chosen. */
public class AudioZonesTest extends LoggedInTestBase {

    @Test
    public void zonesAreMutedAndPausedTogetherAndTheChosenZoneStaysChosen() {
        // The cached controllers response is taken before navigating so the wait below can spot a
        // fresh answer by reference inequality; a new response object ends the wait, not new
        // content.
        GetAudioControllersResponse cached = app().getCachedResponse(GetAudioControllersResponse.class);
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioPlaybackFragment.class, "Top of the Hour News");

        // The screen's own answer is let in first, as a user sees the screen loaded before tapping.
        waitUntil("the playback screen's answer", () -> app().getCachedResponse(GetAudioControllersResponse.class) != cached);
        tapWhenReady(R.id.audio_item_container);
        waitForScreen(SelectAudioZoneOrRoomFragment.class, "Kitchen");
        assertShows(screen(), "Patio");

        // Mute all mutes the zones that are on; pause all pauses the sources that play.
        tapWhenReady(R.id.audio_mute_all_button);
        // Zones 1511 and 1512 must end muted while 1513 stays unmuted, so a mute that reached
        // every zone fails this wait as surely as one that reached none.
        waitUntil("the zones that are on muted", () -> audio(a -> a.audioControllers.get(0).zone(1511).muted
                && a.audioControllers.get(0).zone(1512).muted && !a.audioControllers.get(0).zone(1513).muted));
        tapWhenReady(R.id.audio_pause_all_button);
        // A playState of 2 on source s1 is the value this wait takes as paused.
        waitUntil("the radio paused", () -> audio(a -> a.audioControllers.get(0).source("s1").playState) == 2);

        // The patio is chosen: the playback screen is for it, also when it is opened again.
        waitUntil("the list enabled", () -> !isPolling());
        settle();
        tap(screen(), "Patio");
        // The header text names the chosen zone, and the reopened screen must show the same text,
        // so the choice outlives navigation; the assertion then checks that the activity records
        // 1512 as the selected AudioZoneItem.
        waitForScreen(AudioPlaybackFragment.class, "Patio + 1 more");
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioPlaybackFragment.class, "Patio + 1 more");
        assertEquals(1512, sActivity.getSelectedIndex(com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem.class));
    }

    @Test
    public void pauseAllPausesThePlayingZonesWhenAZoneThatIsOffHasNoSource() {
        // The radio plays; the master bedroom is off and has never been given a source.
        int radioState = audio(a -> a.audioControllers.get(0).source("s1").playState);
        // One server call both reads the bedroom zone's original source id, returned for the
        // restore, and sets s1's playState to 1 and zone 1513's source to empty, so the screen
        // loads this edited state.
        String bedroomSource = audio(a -> {
            String sourceId = a.audioControllers.get(0).zone(1513).sourceId;
            a.audioControllers.get(0).source("s1").playState = 1;
            a.audioControllers.get(0).zone(1513).sourceId = "";
            return sourceId;
        });
        try {
            GetAudioControllersResponse cached = app().getCachedResponse(GetAudioControllersResponse.class);
            openFromMenu(R.string.menu_audio);
            waitForScreen(AudioPlaybackFragment.class, "Top of the Hour News");
            waitUntil("the playback screen's answer", () -> app().getCachedResponse(GetAudioControllersResponse.class) != cached);
            tapWhenReady(R.id.audio_item_container);
            waitForScreen(SelectAudioZoneOrRoomFragment.class, "Kitchen");

            tapWhenReady(R.id.audio_pause_all_button);
            waitUntil("the radio paused", () -> audio(a -> a.audioControllers.get(0).source("s1").playState) == 2);
        } finally {
            // Restores both values read before the try, whether or not the wait timed out.
            audio(a -> {
                a.audioControllers.get(0).source("s1").playState = radioState;
                a.audioControllers.get(0).zone(1513).sourceId = bedroomSource;
                return null;
            });
        }
    }
}
