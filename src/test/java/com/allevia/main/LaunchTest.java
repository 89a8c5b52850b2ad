/*
 * Drives Main through its launch and checks what a user first meets. That covers the Ringtones
 * list of 75 sounds with native ad rows among them, the banner and exit-dialog ads, and the launch
 * counter kept in default shared preferences. It also covers what back does with and without a
 * network or ads. Each test inherits a launched Main from LaunchedMain. It calls relaunch() after
 * changing network, ad-fill or purchase state, so those changes take effect on the next start.
 */
package com.allevia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.support.AnimalResources;
import com.allevia.support.HelperClass;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;

public class LaunchTest extends LaunchedMain {

    @Test
    public void launchListsEverySoundAndCountsTheLaunch() {
        // Both screens are gone because start() has already advanced the clock past the consent
        // step and the launch screen.
        assertEquals(View.GONE, main.findViewById(R.id.welcome_layout_wrapper).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loading_layout_app_launch).getVisibility());
        RecyclerView list = AppRingtonesFragment.recyclerView;
        // soundRows() counts only view type 0, so the 75 holds even though native ad rows sit in
        // the same adapter.
        assertEquals(75, soundRows());
        View first = row(list, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.main_list_row_number)).getText().toString());
        assertEquals("Kitten Meow", ((TextView) first.findViewById(R.id.main_list_row_name)).getText().toString());
        assertEquals(AnimalResources.imageResIds[0], shadowOf(((ImageView) first.findViewById(R.id.main_list_row_image)).getDrawable()).getCreatedFromResId());
        // The adapter's last position is a sound, not an ad row, so it shows number 75 and image
        // index 74.
        View last = row(list, list.getAdapter().getItemCount() - 1);
        assertEquals("75", ((TextView) last.findViewById(R.id.main_list_row_number)).getText().toString());
        assertEquals("Dog Goodnight", ((TextView) last.findViewById(R.id.main_list_row_name)).getText().toString());
        assertEquals(AnimalResources.imageResIds[74], shadowOf(((ImageView) last.findViewById(R.id.main_list_row_image)).getDrawable()).getCreatedFromResId());
        // recreate() rebuilds the activity in place and keeps the count at 1. relaunch() destroys
        // Main and clears HelperClass.appRunning, and that raises the count to 2.
        assertEquals(1, launchCounter());
        controller.recreate();
        assertEquals(1, launchCounter());
        relaunch();
        assertEquals(2, launchCounter());
    }

    @Test
    public void adsFillTheBannerTheExitDialogAndANativeRow() {
        ViewGroup banner = main.findViewById(R.id.main_layout_banner_space);
        // When IronSource fills, the main banner holds its banner layout, while the exit dialog
        // always holds an AdView.
        assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);
        ViewGroup exitBanner = main.findViewById(R.id.exit_dialog_banner_holder);
        assertTrue(exitBanner.getChildAt(0) instanceof AdView);
        // adClicks is static and outlives earlier tests, so the checks are relative to its value
        // before the click.
        int clicks = HelperClass.adClicks;
        exitBanner.getChildAt(0).performClick();
        assertEquals(clicks + 1, HelperClass.adClicks);
        // Adapter position 10 holds the first native ad row, which fills its media view and hides
        // the icon and stars.
        View adRow = row(AppRingtonesFragment.recyclerView, 10);
        assertEquals("Sponsored 1", ((TextView) adRow.findViewById(R.id.native_ad_list_headline)).getText().toString());
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.native_ad_list_media).getVisibility());
        assertEquals(View.GONE, adRow.findViewById(R.id.native_ad_list_icon).getVisibility());
        assertEquals(View.GONE, adRow.findViewById(R.id.native_ad_list_stars).getVisibility());
        // With IronSource giving no fill, the next launch falls back to an AdView in the main
        // banner and still shows it.
        IronSource.noFill = true;
        relaunch();
        banner = main.findViewById(R.id.main_layout_banner_space);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(banner.isShown());
        banner.getChildAt(0).performClick();
        // The expected value is clicks + 2 because the exit-dialog click above already counted
        // one.
        assertEquals(clicks + 2, HelperClass.adClicks);
    }

    @Test
    public void backOnALaterLaunchShowsTheExitDialogWhoseTapExits() {
        // Relaunching first puts the counter at 2, so back meets a later launch rather than the
        // first.
        relaunch();
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.exit_dialog_layout).getVisibility());
        // The dialog keeps the activity open; only its tap-to-exit view finishes it.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.exit_dialog_tap_to_exit_holder).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineNoAdShowsAndBackFinishes() {
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // Clearing the active network before relaunch() makes the next start see no connection. No
        // banner shows, no ad rows are inserted (exactly 75 items), and back finishes at once
        // without the exit dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        relaunch();
        assertEquals(View.GONE, main.findViewById(R.id.banner_space_wrapper).getVisibility());
        assertEquals(75, AppRingtonesFragment.recyclerView.getAdapter().getItemCount());
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.exit_dialog_layout).getVisibility());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withAdsRemovedNoAdLoads() {
        // Set before relaunch() so the new launch loads no ad at all: the banner space stays
        // empty, the list holds only sounds, and back finishes without a dialog.
        HelperClass.removeAdsPurchased = true;
        relaunch();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_layout_banner_space)).getChildCount());
        assertEquals(75, AppRingtonesFragment.recyclerView.getAdapter().getItemCount());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
