/*
 * Static state and helpers shared across the app's screens; the private constructor allows no
 * instances. The fields are plain mutable statics written from several places, so their values
 * depend on the order those callers run. stopPlayer resets isPlaying, and the conversion helpers
 * map between player time, seek bar percent and text.
 */
package com.allevia.support;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.Locale;

/**
 * State shared by Main, the fragments and MainListAdapter: the one preview player, what it plays,
 * the app's flags, and small helpers for the player bars.
 */
public final class HelperClass {

    /**
     * Never null: it starts as an idle player, and stopPlayer leaves the released player here, so
     * callers catch IllegalStateException.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Cleared by stopPlayer and by both fragments' resetPlayback.
     */
    public static boolean isPlaying = false;
    /**
     * The adapter position of the row that plays, not a sound index.
     */
    public static int playingPosition = 0;
    public static boolean loopEnabled = false;
    /**
     * The sound chosen last in a list, read by the sound menu, the set actions and the player bar.
     */
    public static int soundIndex = 0;
    public static String soundName = "";
    /**
     * 0 while the Ringtones tab shows, 1 while the Favorites tab shows.
     */
    public static int currentTab = 0;
    /**
     * Set once a launch is counted, cleared on exit, so that an activity recreated in the same
     * process counts no new launch.
     */
    public static boolean appRunning = false;
    public static boolean inForeground = false;
    public static boolean adPending = false;
    public static boolean bannerLoading = false;
    public static String supportEmail = "support@example.com";
    public static final String appPackageName = "com.allevia.cat.and.dog.sounds";
    /**
     * The purchase that removes ads. The app has no billing, so nothing in it sets this.
     */
    public static boolean removeAdsPurchased = false;
    public static int adClicks = 0;

    private HelperClass() {
    }

    /**
     * Stops and releases the player. A player already released by a completion listener throws
     * IllegalStateException here, which is ignored.
     */
    public static void stopPlayer() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Cleared whatever happened above, including when release threw.
        isPlaying = false;
    }

    /**
     * Milliseconds as m:ss.
     */
    public static String formatTime(long ms) {
        // Integer division drops the milliseconds: 75500 ms becomes 75 s, shown as "1:15". Minutes
        // are not capped, so 3725000 ms shows "62:05".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The position as a percentage of the duration, 0 when the duration is 0.
     */
    public static int getProgressPercentage(long position, long duration) {
        if (duration == 0) {
            return 0;
        }
        // Long arithmetic keeps position*100 from overflowing. 1500 of 6000 gives 25, and the
        // result is truncated, not rounded.
        return (int) (position * 100 / duration);
    }

    /**
     * A seek bar progress from 0 to 100 as a position in milliseconds.
     */
    public static int progressToPosition(int progress, int totalDuration) {
        // Widening to long before multiplying avoids int overflow once totalDuration passes about
        // 21,474,836 ms at progress 100. For example, 40 of 1000 gives 400.
        return (int) ((long) progress * totalDuration / 100);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean canWriteSettings(Context context) {
        // Settings.System.canWrite exists from API 23 on.
        return Settings.System.canWrite(context);
    }

    public static boolean adsRemoved() {
        return removeAdsPurchased;
    }

    public static void onAdClicked() {
        adClicks++;
    }
}
