/*
 * Drives the playback screen and the dashboard's audio card, and reads and changes the default
 * customer's server state through audio. Most taps go through tapWhenReady or tapRow, which wait
 * until no command is polled and no controller refresh runs, then settle. That way each command
 * leaves from a quiet screen, and its result can be waited for on the server. touch and drag send
 * raw MotionEvents to the window at a view's drawn place, where a plain performClick would skip
 * the overlay or the slider's own touch handling. The static helpers are also used by the casting
 * and options tests.
 */
package com.lorvirio.alarmmobile.android;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;


import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio: playback of the controllers the server holds, and the commands that change them. */
public class AudioTest extends LoggedInTestBase {
    @Test
    public void playbackControlsSourcesAndFavoritesReachTheController() {
        openFromMenu(R.string.menu_audio);
        // The selected zone (Kitchen) plays the radio, with the patio.
        waitForScreen(AudioPlaybackFragment.class, "Top of the Hour News");
        // The app asks for both of these on opening; waiting for them keeps the rest of the test
        // from racing the first load.
        waitUntil("the controllers asked for", () -> sServer.getActions().contains("GetAudioControllersList"));
        waitUntil("short polling while the screen is open", () -> sServer.getActions().contains("StartStopShortPollingAudioControllers"));

        // While a command is polled the sheet's overlay keeps the touches: play, touched where it is drawn, sends nothing.
        AudioPlaybackFragment playback = (AudioPlaybackFragment) activeScreen();
        waitUntil("the controls free", () -> !isPolling()
                && !com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils.isRefreshingAudioControllers(app()));
        settle();
        // The action count before the touch lets the later check look only at actions sent after
        // it.
        int actions = sServer.getActions().size();
        View play = screen().findViewById(R.id.audio_play_button);
        // The screen is put in its polling state, then touched through the window the way a finger
        // would be, so the overlay has the chance to take the events.
        playback.setClickable(false, true);
        touch(play);
        // After an up event, a button's pressed state is cleared only by a posted task. Before the
        // looper runs, it still shows whether the button took the touch.
        assertFalse("play was pressed through the polling overlay", play.isPressed());
        // The screen is freed again, and settle runs any click the touch posted before the check
        // looks for a sent command.
        playback.setClickable(true, false);
        settle();
        assertFalse("a command went out while polling", sServer.getActions().stream().skip(actions).anyMatch("ChangeSourcePlayState"::equals));

        // Pause, then next: the source's state changes on the controller and comes back through the poll.
        tapWhenReady(R.id.audio_play_button);
        // The waits here treat play state 2 as paused and 1 as playing, as the card test below
        // does.
        waitUntil("the radio paused", () -> audio(a -> a.audioControllers.get(0).source("s1").playState) == 2);
        tapWhenReady(R.id.audio_next_button);
        waitUntil("the next song", () -> shows(screen(), "Traffic and Weather"));
        // Read only after the next title is on screen, so the poll has already brought the change
        // back.
        assertEquals(1, (int) audio(a -> a.audioControllers.get(0).source("s1").song));
        tapWhenReady(R.id.audio_play_button);
        waitUntil("the radio playing", () -> audio(a -> a.audioControllers.get(0).source("s1").playState) == 1);

        // Another source from the list plays on the kitchen; then a favourite.
        tapRow("Music Library");
        // Zone 1511 is the kitchen, the selected zone, so the tapped source lands there.
        waitUntil("the library on the kitchen", () -> "s2".equals(audio(a -> a.audioControllers.get(0).zone(1511).sourceId)));
        waitUntil("the library's song on screen", () -> shows(screen(), "First Song"));
        tapRow("Jazz Evening");
        waitUntil("the favourite playing", () -> shows(screen(), "Evening Jazz Mix"));
        assertTrue(sServer.getActions().contains("ActivateFavorite"));
    }

    @Test
    public void theDashboardCardShowsTheKitchenAndPausesAndOpensItsPlayback() {
        // The card is for the first zone, the kitchen, and shows what its source plays on the controller.
        String station = audio(a -> a.audioControllers.get(0).source(a.audioControllers.get(0).zone(1511).sourceId).name);
        String song = audio(a -> a.audioControllers.get(0).source(a.audioControllers.get(0).zone(1511).sourceId).currentSong());
        waitForScreen(DashboardFragment.class, station);
        View card = activeScreen().getView().findViewById(R.id.card_audio);
        // The item text only has to begin with the zone's name; whatever follows it is not
        // checked.
        assertTrue(((android.widget.TextView) card.findViewById(R.id.audio_item_text)).getText().toString().startsWith("Kitchen"));
        assertShows(card, string(R.string.audio_status_playing));

        // Its play button pauses the kitchen's source and plays it again.
        tapWhenReady(card, R.id.audio_play_pause_button_container);
        waitUntil("the kitchen's source paused", () -> audio(a -> a.audioControllers.get(0)
                .source(a.audioControllers.get(0).zone(1511).sourceId).playState) == 2);
        waitUntil("the card paused", () -> shows(card, string(R.string.audio_status_paused)));
        tapWhenReady(card, R.id.audio_play_pause_button_container);
        waitUntil("the card playing", () -> shows(card, string(R.string.audio_status_playing)));
        assertEquals(1, (int) audio(a -> a.audioControllers.get(0).source(a.audioControllers.get(0).zone(1511).sourceId).playState));

        // The station's name opens the playback screen, on the kitchen's song.
        tapWhenReady(card, R.id.audio_source_text);
        waitForScreen(AudioPlaybackFragment.class, song);
        // The screen's first answers are let in before the app closes.
        waitUntil("the screen loaded", () -> !isPolling() && !com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils.isRefreshingAudioControllers(app()));
        settle();
    }

    @Test
    public void theCardsVolumeComesUpAndIsSentToTheKitchen() {
        String station = audio(a -> a.audioControllers.get(0).source(a.audioControllers.get(0).zone(1511).sourceId).name);
        waitForScreen(DashboardFragment.class, station);
        View card = activeScreen().getView().findViewById(R.id.card_audio);
        SeekBar volume = seekBar(card.findViewById(R.id.audio_volume_view));
        // isShown is false while any ancestor is hidden, so this also holds if the volume view's
        // container is hidden.
        assertFalse("the volume shows before its button is tapped", volume.isShown());

        // The volume button brings up the volume of the zones on the kitchen's source, the kitchen the loudest;
        // the slider is dragged, and 1.8 s after the last touch the card sends the change.
        tapWhenReady(card, R.id.audio_volume_button_container);
        // drag aims at three quarters of the track, so the test only needs the value to change,
        // not to reach a set number.
        int before = volume.getProgress();
        drag(volume, 0.75f);
        int chosen = volume.getProgress();
        assertNotEquals(before, chosen);
        // The chosen value comes from the slider after the drag. The wait lasts through the card's
        // delay before sending and any polling that follows.
        waitUntil("the kitchen at the chosen volume", () -> !isPolling() && audio(a -> a.audioControllers.get(0).zone(1511).volume) == chosen);
    }

    @Test
    public void theCardsZoneSelectorOpensTheZonesWhenTheKitchenPlaysNoSource() throws Exception {
        String station = audio(a -> a.audioControllers.get(0).source(a.audioControllers.get(0).zone(1511).sourceId).name);
        waitForScreen(DashboardFragment.class, station);
        // The kitchen is turned off on the controller and left with no source; the refreshed card shows it so.
        String kitchenSource = audio(a -> {
            DemoState.AudioZone kitchen = a.audioControllers.get(0).zone(1511);
            String sourceId = kitchen.sourceId;
            kitchen.powered = false;
            kitchen.sourceId = "";
            return sourceId;
        });
        try {
            // Counting dashboard calls before the pull makes the wait require a fresh
            // GetDashboard, not the one already made.
            int dashboards = DashboardTest.actionCount("GetDashboard");
            DashboardTest.pullToRefresh();
            View card = activeScreen().getView().findViewById(R.id.card_audio);
            waitUntil("the card without a source", () -> DashboardTest.actionCount("GetDashboard") > dashboards
                    && card.findViewById(R.id.audio_no_source_text).getVisibility() == View.VISIBLE);

            // The zone selector opens the zones of the kitchen's controller to choose from.
            tap(card, "Kitchen");
            waitForScreen(SelectAudioZoneOrRoomFragment.class, "Patio");
        } finally {
            // Restores power and the saved source on the server; null is returned because audio
            // needs a value.
            audio(a -> {
                a.audioControllers.get(0).zone(1511).powered = true;
                a.audioControllers.get(0).zone(1511).sourceId = kitchenSource;
                return null;
            });
        }
    }

    static <T> T audio(Function<DemoState.AudioGeo, T> read) {
        // The function's result is returned as is, so a lambda may also change the state, as the
        // zone test does.
        return onServer(state -> read.apply(state.audioGeo(state.defaultCustomer().id)));
    }

    /** Taps the control once the last command's polling has let go of it. */
    static void tapWhenReady(int id) {
        tapWhenReady(screen(), id);
    }

    static void tapWhenReady(View root, int id) {
        // The control is looked up once and then waited on, so a view rebuilt under the same id
        // would not be seen.
        View control = root.findViewById(id);
        waitUntil("the control enabled", () -> control.isEnabled() && !isPolling()
                && !com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils.isRefreshingAudioControllers(app()));
        settle();
        tap(control);
    }

    /**
     * Lets the answers in flight arrive before a tap that leaves the screen: the app delivers them
     * through the main looper, so the tap acts on the screen as they left it.
     */
    static void settle() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt during the sleep fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        // Delivered while the screen is still there: a tap's own turn of the looper comes after its click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The slider in a volume view, whose parts have no ids. */
    static SeekBar seekBar(View view) {
        // Children are searched before the view itself; a SeekBar has none, so it falls through to
        // the last line. Returns null when the tree holds no slider.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof SeekBar ? (SeekBar) view : null;
    }

    /** Drags the slider's thumb by touch to that share of its track, once the dashboard is scrolled to it. */
    static void drag(SeekBar slider, float share) {
        // Asks the scrolling parents to bring the whole slider into view at once, and idles so the
        // scroll is applied before positions are read.
        slider.requestRectangleOnScreen(new Rect(0, 0, slider.getWidth(), slider.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        // For example, a width of 400 with 20 padding on each side gives a 360 track. Progress 50
        // of 100 starts the touch at x+20+180, and share 0.75 ends it at x+20+270.
        float track = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        float from = at[0] + slider.getPaddingLeft() + track * slider.getProgress() / slider.getMax();
        float to = at[0] + slider.getPaddingLeft() + track * share;
        float y = at[1] + slider.getHeight() / 2f;
        // A slider below the window's bottom edge would get no touch, so this fails early with a
        // clear message.
        assertTrue("the slider is not on the screen", y < screen().getHeight());
        long down = SystemClock.uptimeMillis();
        screen().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves, 20 ms apart, carry the thumb a fifth of the way each; the up comes at 120
        // ms, after the last move at 100.
        for (int step = 1; step <= 5; step++) {
            screen().dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, from + (to - from) * step / 5, y, 0));
        }
        screen().dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, to, y, 0));
        // Runs what the release posted before the caller reads the slider's progress.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the window at the view's drawn place at once, after the layout the next frame would make. */
    static void touch(View view) {
        View window = screen();
        // Lays the window out at its current size now, so a change just made, such as the overlay,
        // has its place before the location is read.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch goes to the view's centre in window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so it counts as a
        // tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean isPolling() {
        // True while the app is still polling for the last audio command's result; every wait
        // before a tap requires it to be false.
        return com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils.isPollingForAudioCommand(app());
    }

    static void tapRow(String text) {
        // Waits for the text too, because tap looks it up at once and would fail on a list not yet
        // shown.
        waitUntil("the list enabled", () -> !isPolling() && shows(screen(), text));
        tap(screen(), text);
    }
}
