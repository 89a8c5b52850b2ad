/*
 * Checks the navigation drawer items, the toolbar share item and the rate prompt on back, against
 * the Main activity that LaunchedMain provides. Each action is run through the menu or view as a
 * tap would be, then the looper is idled. The intent Main started is then taken from its shadow,
 * and its action, data and target are checked. Activities reached this way are built separately
 * from those intents to check what they show or start.
 */
package com.allevia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.support.HelperClass;
import com.allevia.support.MoreOptionsAndInfo;
import com.allevia.support.RatePopUp;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends LaunchedMain {

    /**
     * The store URI expected for this package, checked both for the rate item and for RatePopUp.
     */
    private static final String STORE_PAGE = "market://details?id=com.allevia.cat.and.dog.sounds";

    private void selectDrawerItem(int id) {
        // performIdentifierAction fires the menu item's selection listener as a tap would, without
        // opening the drawer.
        NavigationView drawer = main.findViewById(R.id.nvView);
        drawer.getMenu().performIdentifierAction(id, 0);
        // idle(0) runs what was posted without moving the clock.
        idle(0);
    }

    private Intent started() {
        // Each call removes and returns the next queued intent, so two calls in a row give two
        // different starts. It returns null when none remain.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Robolectric draws no frames, and the drawer moves only while it is drawn.
     */
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms steps, about a second in all. Each step is followed by computeScroll, which
        // moves the drawer's settle animation one frame.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void menuIconOpensAndClosesTheDrawer() {
        Toolbar toolbar = main.findViewById(R.id.toolbar_main_activity);
        View menuIcon = null;
        // The navigation button is the toolbar's ImageButton child; the loop keeps the last one it
        // finds.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                menuIcon = toolbar.getChildAt(i);
            }
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        menuIcon.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        menuIcon.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void rateOpensTheStorePageAndStopsThePrompt() {
        selectDrawerItem(R.id.nav_rate);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        // After rating, the launch counter reads 200, the same value the No answer leaves.
        assertEquals(200, launchCounter());
    }

    @Test
    public void drawerAndToolbarShareOpenAChooserWithTheLink() {
        String text = main.getString(R.string.share_message)
                + "https://play.google.com/store/apps/details?id=com.allevia.cat.and.dog.sounds";
        selectDrawerItem(R.id.nav_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // clickMenuItem triggers the options menu item directly, and started() then returns the
        // chooser this second path queued.
        shadowOf(main).clickMenuItem(R.id.menu_share);
        chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoAndMoreListsEveryCredit() {
        selectDrawerItem(R.id.nav_info_and_more);
        Intent info = started();
        assertEquals(MoreOptionsAndInfo.class.getName(), info.getComponent().getClassName());
        MoreOptionsAndInfo screen = Robolectric.buildActivity(MoreOptionsAndInfo.class, info).setup().get();
        ListView credits = screen.findViewById(R.id.credits_list);
        String[] expected = screen.getResources().getStringArray(R.array.credits);
        // The adapter's count, and the text of each row built with getView, are compared with the
        // credits array entry by entry.
        assertEquals(expected.length, credits.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            TextView row = (TextView) credits.getAdapter().getView(i, null, credits);
            assertEquals(expected[i], row.getText().toString());
        }
    }

    @Test
    public void reportAProblemMailsTheSupportAddress() {
        selectDrawerItem(R.id.nav_report_problem);
        // The started intent is a chooser. The mail intent is its EXTRA_INTENT, with the address
        // as the scheme-specific part of a mailto URI.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(HelperClass.supportEmail, mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void exitFinishes() {
        selectDrawerItem(R.id.nav_exit_app);
        assertTrue(main.isFinishing());
        // Exiting clears appRunning as well as finishing.
        assertFalse(HelperClass.appRunning);
    }

    @Test
    public void moreAppsOpenTheirStoreLinkOrSayThatThereIsNoStore() {
        selectDrawerItem(R.id.nav_app_bird_sounds);
        assertEquals("market://details?id=com.example.bird.calls.sounds", started().getDataString());
        // From here on, a start that no installed activity resolves throws
        // ActivityNotFoundException, so the second app's link falls back to the no-store toast.
        shadowOf(main.getApplication()).checkActivities(true);
        selectDrawerItem(R.id.nav_app_top_ringtones);
        assertEquals(main.getString(R.string.error_no_google_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheFirstLaunchAsksForARatingAndYesOpensTheStore() {
        main.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_prompt_question), shadowOf(prompt).getMessage().toString());
        // Yes finishes Main and starts RatePopUp. Building RatePopUp from that intent shows it
        // forwarding to the store page and finishing itself.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
        Intent rate = started();
        assertEquals(RatePopUp.class.getName(), rate.getComponent().getClassName());
        RatePopUp popUp = Robolectric.buildActivity(RatePopUp.class, rate).setup().get();
        assertEquals(STORE_PAGE, shadowOf(popUp).getNextStartedActivity().getDataString());
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void backOnTheFirstLaunchAndNoStopsThePromptAndFinishes() {
        main.onBackPressed();
        // BUTTON_NEGATIVE is the No answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
        assertEquals(200, launchCounter());
    }
}
