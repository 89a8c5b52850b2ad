/*
 * Tests HelperClass's time and progress arithmetic and its stopPlayer, FavoritesStorage's saved
 * list of SoundItem, and SwipeGestureListener's swipe detection, without launching Main. The
 * Robolectric runner supplies the application Context and MotionEvent they need.
 */
package com.allevia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Test
    public void playerBarArithmetic() {
        // Times round down to whole seconds (999 ms is 0:00), and minutes past 9 take two digits
        // (720 000 ms is 12:00).
        assertEquals("0:00", HelperClass.formatTime(999));
        assertEquals("1:05", HelperClass.formatTime(65_000));
        assertEquals("12:00", HelperClass.formatTime(720_000));
        // Percentage is position over duration times 100 (1000/4000 gives 25), and a zero duration
        // gives 0 instead of dividing by zero.
        assertEquals(25, HelperClass.getProgressPercentage(1000, 4000));
        assertEquals(0, HelperClass.getProgressPercentage(1000, 0));
        // progressToPosition goes the other way: 50% of 4000 is 2000, and 100% of 3 000 000 is
        // exactly 3 000 000.
        assertEquals(2000, HelperClass.progressToPosition(50, 4000));
        assertEquals(3_000_000, HelperClass.progressToPosition(100, 3_000_000));
    }

    @Test
    public void stopPlayerIsSafeOnAReleasedPlayer() {
        HelperClass.mediaPlayer = new MediaPlayer();
        HelperClass.mediaPlayer.release();
        HelperClass.isPlaying = true;
        // stopPlayer on a player that is already released still clears isPlaying without throwing.
        HelperClass.stopPlayer();
        assertFalse(HelperClass.isPlaying);
    }

    @Test
    public void favoritesAreStoredInOrderOnceEachAndMatchedBySound() {
        Context context = RuntimeEnvironment.getApplication();
        FavoritesStorage storage = new FavoritesStorage();
        // null, not an empty list, before anything has been stored.
        assertNull(storage.getFavorites(context));
        storage.addFavorite(context, new SoundItem("Dog", "Barks", 40));
        storage.addFavorite(context, new SoundItem("Cat", "Meows", 3));
        // Adding an equal item again is ignored, and the order of first addition is kept.
        storage.addFavorite(context, new SoundItem("Dog", "Barks", 40));
        assertEquals(Arrays.asList(new SoundItem("Dog", "Barks", 40), new SoundItem("Cat", "Meows", 3)),
                new FavoritesStorage().getFavorites(context));
        assertEquals("Meows", ((SoundItem) storage.getFavorites(context).get(1)).getDescription());
        // Removal ignores the description: a Dog with an empty description removes the stored
        // "Barks" Dog.
        storage.removeFavorite(context, new SoundItem("Dog", "", 40));
        assertEquals(Arrays.asList(new SoundItem("Cat", "Meows", 3)), storage.getFavorites(context));
        storage.removeFavorite(context, new SoundItem("Cat", "Meows", 3));
        // Removing the last item leaves an empty list, not null.
        assertTrue(storage.getFavorites(context).isEmpty());
    }

    /**
     * Feeds a down, a midway move and an up event over 100 ms, and reports which of onSwipeLeft
     * and onSwipeRight fired.
     */
    private static boolean[] fling(float dx, float dy) {
        boolean[] swiped = new boolean[2];
        SwipeGestureListener listener = new SwipeGestureListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSwipeLeft() {
                swiped[0] = true;
            }

            @Override
            public void onSwipeRight() {
                swiped[1] = true;
            }
        };
        listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        listener.onTouch(null, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
        listener.onTouch(null, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
        return swiped;
    }

    @Test
    public void onlyAFarEnoughHorizontalFlingIsASwipe() {
        // A mostly horizontal 250 px fling swipes in its direction. 120 px sideways with 250 px
        // down is not horizontal enough, and 60 px is too short.
        assertTrue(Arrays.equals(new boolean[]{true, false}, fling(-250, 30)));
        assertTrue(Arrays.equals(new boolean[]{false, true}, fling(250, -30)));
        assertTrue(Arrays.equals(new boolean[]{false, false}, fling(120, 250)));
        assertTrue(Arrays.equals(new boolean[]{false, false}, fling(60, 0)));
    }
}
