/*
 * Checks the main player. Tapping a list row plays its raw sound through the shared
 * HelperClass.mediaPlayer, highlights the row and fills the player bar; tapping it again, or the
 * sound finishing, stops it. The seek bar seeks on release, and the loop switch carries over to
 * the next player. Pausing Main stops the sound, and destroying it cancels queued launch work.
 * Every sound lasts SOUND_MS (4 s), and idle() moves playback forward.
 */
package com.allevia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.support.HelperClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends LaunchedMain {

    @Test
    public void tappingARowPlaysItAndTappingItAgainStops() {
        RecyclerView list = AppRingtonesFragment.recyclerView;
        // position(2) is the third sound, which plays cat_sound_3 under the name Purring Cat.
        row(list, position(2)).performClick();
        assertEquals(R.raw.cat_sound_3, shadowOf(HelperClass.mediaPlayer).getSourceResId());
        assertTrue(HelperClass.mediaPlayer.isPlaying());
        // After 1500 of 4000 ms the bar reads 0:01 and progress is about 1500/4000 = 37%, so at
        // least 30 is asserted.
        idle(1500);
        View playing = row(list, position(2));
        assertEquals(View.VISIBLE, playing.findViewById(R.id.main_list_row_playing_image).getVisibility());
        assertEquals("Purring Cat", text(R.id.main_player_sound_name));
        assertEquals("0:04", text(R.id.main_full_duration_text));
        assertEquals("0:01", text(R.id.main_temporary_duration_text));
        assertTrue(((SeekBar) main.findViewById(R.id.main_seek_bar)).getProgress() >= 30);

        // Tapping the row that is already playing stops it rather than restarting it.
        playing.performClick();
        idle(0);
        assertFalse(HelperClass.isPlaying);
        assertEquals("", text(R.id.main_player_sound_name));
        assertEquals(View.GONE, row(list, position(2)).findViewById(R.id.main_list_row_playing_image).getVisibility());
    }

    @Test
    public void anotherRowSwitchesAndCompletionClearsTheHighlight() {
        RecyclerView list = AppRingtonesFragment.recyclerView;
        row(list, position(2)).performClick();
        // Tapping another row while one plays switches to it: the fortieth sound's dog_sound_6
        // replaces cat_sound_3.
        row(list, position(39)).performClick();
        assertEquals(R.raw.dog_sound_6, shadowOf(HelperClass.mediaPlayer).getSourceResId());
        assertEquals("Guard Dog", text(R.id.main_player_sound_name));
        // SOUND_MS + 500 lets the 4 s sound complete. Completion clears the name and the row
        // highlight just as stopping does.
        idle(SOUND_MS + 500);
        assertFalse(HelperClass.isPlaying);
        assertEquals("", text(R.id.main_player_sound_name));
        assertEquals(View.GONE, row(list, position(39)).findViewById(R.id.main_list_row_playing_image).getVisibility());
    }

    @Test
    public void lettingGoOfTheSeekBarSeeks() {
        row(AppRingtonesFragment.recyclerView, position(0)).performClick();
        SeekBar seekBar = main.findViewById(R.id.main_seek_bar);
        seekBar.setProgress(50);
        // The listener's onStopTrackingTouch, called as releasing the thumb would, moves playback
        // to 50% of 4000 = 2000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(0);
        assertEquals(SOUND_MS / 2, HelperClass.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void loopSwitchLoopsThePlayingAndTheNextPlayer() {
        RecyclerView list = AppRingtonesFragment.recyclerView;
        row(list, position(0)).performClick();
        SwitchCompat loop = main.findViewById(R.id.main_loop_button);
        // Enabling loop sets the static loopEnabled flag and loops the current player. The flag is
        // what makes the player for the next tapped row loop too.
        loop.performClick();
        assertEquals(main.getString(R.string.loop_enabled_text), ShadowToast.getTextOfLatestToast());
        assertTrue(HelperClass.loopEnabled);
        assertTrue(HelperClass.mediaPlayer.isLooping());
        row(list, position(1)).performClick();
        assertTrue(HelperClass.mediaPlayer.isLooping());
        loop.performClick();
        assertEquals(main.getString(R.string.loop_disabled_text), ShadowToast.getTextOfLatestToast());
        assertFalse(HelperClass.mediaPlayer.isLooping());
    }

    @Test
    public void pausingTheScreenStopsTheSound() {
        row(AppRingtonesFragment.recyclerView, position(0)).performClick();
        // Pausing alone, without stop or destroy, already stops playback and resets the bar to an
        // empty name and 0:00.
        controller.pause();
        assertFalse(HelperClass.isPlaying);
        assertEquals("", text(R.id.main_player_sound_name));
        assertEquals("0:00", text(R.id.main_full_duration_text));
    }

    @Test
    public void destroyingTheScreenDropsThePendingLaunchWork() {
        // Builds a new Main instead of using the launched one and idles only 2 s, so
        // hideLoadingRunnable is still queued on main.handler.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        idle(2000);
        assertTrue(main.handler.hasCallbacks(main.hideLoadingRunnable));
        // destroy() has to remove the queued runnable, or it would later run against a destroyed
        // activity.
        controller.pause().stop().destroy();
        assertFalse(main.handler.hasCallbacks(main.hideLoadingRunnable));
    }
}
