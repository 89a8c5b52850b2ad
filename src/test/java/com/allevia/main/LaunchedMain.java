/*
 * Gives every test class here a Main that has run through its launch, plus helpers that read its
 * views and lists. launchMain() resets shared flags, then calls beforeLaunch(), which subclasses
 * override to prepare things before Main exists, then start(). The list helpers work on
 * AppRingtonesFragment's static recyclerView. They translate between sound indices and adapter
 * positions because native ad rows sit among the sounds.
 */
package com.allevia.main;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.support.HelperClass;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * Starts Main as Android does and lets the consent step and the launch screen pass. The app's
 * static state outlives a test in Robolectric's sandbox, so it is set back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedMain {
    /**
     * Every sound reports this length in ms. Tests derive from it times such as "0:04" and a
     * halfway seek at 2000 ms.
     */
    static final int SOUND_MS = 4000;
    ActivityController<Main> controller;
    Main main;

    @Before
    public void launchMain() {
        // A fresh player for each test, since an earlier test may have released the old one or
        // left it playing.
        HelperClass.mediaPlayer = new MediaPlayer();
        HelperClass.isPlaying = false;
        HelperClass.playingPosition = 0;
        HelperClass.loopEnabled = false;
        HelperClass.appRunning = false;
        HelperClass.removeAdsPurchased = false;
        IronSource.noFill = false;
        // The host's part: the media framework reports each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        beforeLaunch();
        start();
    }

    /**
     * Starts Main and lets the consent step (2 s) and the launch screen (2 s more) pass.
     */
    void start() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // 5000 ms leaves a second of slack beyond the 4 s, so every test begins with both screens
        // gone.
        idle(5000);
    }

    /**
     * Leaves the app as its exit does, and starts it again.
     */
    void relaunch() {
        // The full pause, stop, destroy sequence lets Main drop its queued handler work before the
        // new instance starts.
        controller.pause().stop().destroy();
        // appRunning is static and survives destroy(), so it is cleared explicitly before the next
        // start.
        HelperClass.appRunning = false;
        start();
    }

    /**
     * What a test sets up before Main starts.
     */
    void beforeLaunch() {
    }

    static int launchCounter() {
        // Reads the count Main stores under mAppLaunchedCounter, or 0 when nothing has been stored
        // yet.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("mAppLaunchedCounter", 0);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * How many sound rows, not counting the ad rows, the Ringtones list holds.
     */
    static int soundRows() {
        RecyclerView.Adapter<?> adapter = AppRingtonesFragment.recyclerView.getAdapter();
        int sounds = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 marks a sound row; any other type is an ad row and is not counted.
            sounds += adapter.getItemViewType(i) == 0 ? 1 : 0;
        }
        return sounds;
    }

    /**
     * The adapter position of a sound in the Ringtones list, which has native ad rows among the
     * sounds.
     */
    static int position(int soundIndex) {
        RecyclerView.Adapter<?> adapter = AppRingtonesFragment.recyclerView.getAdapter();
        int position = 0;
        // sounds starts at -1 so the first sound row brings it to 0, matching soundIndex 0.
        // Example with an ad row at 10: positions 0 to 9 bring sounds to 9, position 10 leaves it
        // at 9, and position 11 brings it to 10, so position(10) returns 11.
        for (int sounds = -1; ; position++) {
            sounds += adapter.getItemViewType(position) == 0 ? 1 : 0;
            if (sounds == soundIndex) {
                return position;
            }
        }
    }

    /**
     * The row at an adapter position of a list, scrolled into view.
     */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds only rows near the viewport. The row is scrolled to and the looper
        // idled so layout runs first; otherwise findViewHolderForAdapterPosition gives null for an
        // off-screen row.
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
