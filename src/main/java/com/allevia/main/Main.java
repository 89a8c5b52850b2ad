/*
 * Runs the sound catalogue screen: two swipeable list fragments, a mini player bar, a per-sound
 * menu that plays a clip and saves it as the phone's ringtone, notification, alarm or a contact's
 * ringtone, a navigation drawer, and banner and interstitial ads. Startup runs in a fixed order.
 * onCreate builds the views and counts the launch, consent is requested two seconds later, and
 * launch() runs finishLaunch() once, either when consent settles or when a twelve-second timer
 * fires. Playback uses the static HelperClass.mediaPlayer, and progressRunnable repaints whichever
 * seek bar is on screen every 100 ms. Saving goes through checkRingtonePermissions or pickContact,
 * the permission callbacks re-enter those methods, and a completed save calls onSetFinished, which
 * shows at most one interstitial per opening of the sound menu.
 */
package com.allevia.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.support.AnimalResources;
import com.allevia.support.HelperClass;
import com.allevia.support.MoreOptionsAndInfo;
import com.allevia.support.RatePopUp;
import com.allevia.support.SwipeGestureListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both seek bars and the drawer report to this activity. onProgressChanged does nothing, so a seek
 * happens only when the finger is lifted, in onStopTrackingTouch.
 */
public class Main extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the stored launch counter after countLaunch increments it. It stays 0 when onCreate
     * runs while HelperClass.appRunning is already true, and SHOW_RATE_POPUP is then false.
     */
    int launchCount;
    ImageButton soundMenuBackButton;
    /**
     * Assigned the activity in onCreate and never cleared in this class, so after onDestroy it
     * still refers to the old activity until another onCreate runs.
     */
    public static Main instance;
    /**
     * The four sound-menu checkmarks are all hidden by openSoundMenu, and each one is shown after
     * its kind of save succeeds.
     */
    private ImageView checkmarkRingtone;
    private ImageView checkmarkContact;
    private ImageView checkmarkNotification;
    private ImageView checkmarkAlarm;
    private DrawerLayout mDrawer;
    private NavigationView nvDrawer;
    private ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public TextView fullTime;
    public TextView temporaryTime;
    /**
     * Application context, used for MediaPlayer.create in this class.
     */
    Context appContext;
    private RelativeLayout soundMenuLayout;
    RelativeLayout setRingtoneButton;
    RelativeLayout setContactButton;
    RelativeLayout setNotificationButton;
    RelativeLayout setAlarmButton;
    TextView mainTemporaryTime;
    TextView mainFullTime;
    /**
     * Last duration and position read by progressRunnable, in milliseconds as the MediaPlayer
     * returns them.
     */
    long duration, position;
    /**
     * The MediaStore collection URI for the copied file's path, used as the delete and insert
     * target on the pre-Q paths.
     */
    Uri ringToneFileUri, contactFileUri;
    TextView fileTitle;
    /**
     * Filled only on the Android Q and later branch of onActivityResult, from the picked contact's
     * row.
     */
    String contactId, contactName;
    ImageButton playerControlButton;
    private SeekBar soundMenuSeekBar;
    SeekBar mainSeekBar;
    private TextView playerSoundName;
    public RelativeLayout loadingWarningLayout;
    /**
     * These are compile-time constants, which is what lets onRequestPermissionsResult use them as
     * case labels. 25 is storage for a default-sound save, 28 is storage before picking a contact,
     * and 29 is shared by both contact permissions. The contact picker itself uses 159.
     */
    public final int requestCodeStorageRingtone = 25;
    public final int requestCodeStorage = 28;
    public final int requestCodeContacts = 29;
    /**
     * Which system default setRingtoneFile writes. Each click handler sets exactly one of the
     * three to true before calling checkRingtonePermissions, so one save sets one default and
     * calls onSetFinished once.
     */
    boolean setAsRingtone = false;
    boolean setAsNotification = false;
    boolean setAsAlarm = false;
    /**
     * Twelve-second fallback that calls launch() if consent never settles. onConsentGathered and
     * onDestroy cancel it.
     */
    Timer timer;
    LinearLayout welcomeProgress;
    RelativeLayout welcomeLayout;
    LinearLayout tabRingtones;
    private ImageView indicatorFragmentRingtones;
    LinearLayout tabFavorites;
    private ImageView indicatorFragmentFavorites;
    /**
     * Tag of the fragment in the container. The swipe handlers compare against it so that swiping
     * toward the tab already shown does nothing.
     */
    private String currentFragment;
    /**
     * These instances are separate from the ones the transactions place in the container.
     * showInterstitialAfterSet calls resetPlayback on them.
     */
    AppRingtonesFragment ringtonesFragment;
    FavoritesFragment favoritesFragment;
    private LinearLayout bannerSpaceLayout;
    private RelativeLayout bannerSpace;
    private RelativeLayout exitDialogLayout;
    private RelativeLayout exitTapToExitHolder;
    private RelativeLayout exitDialogBannerHolder;
    /**
     * A loaded AdMob interstitial, or null. It is set back to null when the ad shows, is dismissed
     * or fails to show, so each loaded ad is shown at most once and the next loadInterstitial
     * requests a new one.
     */
    private InterstitialAd mInterstitialAd;
    private IronSourceBannerLayout ironSourceBanner;
    /**
     * This Handler is bound to the thread that constructs the activity, which is the main thread.
     * All delayed UI work is posted here: progress updates, the launch-screen timeout and the
     * delayed interstitial.
     */
    Handler handler = new Handler();
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int playstate = 0;
    public String ringToneFileTitle;
    /**
     * Set once an interstitial is shown, and reset by openSoundMenu. It limits
     * showInterstitialAfterSet to one ad per visit to the sound menu, however many saves follow.
     */
    private boolean interstitialShown = false;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    /**
     * Set only by the exit banner's listener. onBackPressed shows the exit dialog only when this
     * is true, and otherwise finishes directly.
     */
    private boolean exitBannerLoaded = false;
    AdView exitAdView;
    AdView bannerView;
    /**
     * Shared by two flows: finishLaunch's launch-screen timeout and the delayed show in
     * showInterstitialAfterSet. Whichever assignment ran last is what onDestroy removes.
     */
    Runnable hideLoadingRunnable;
    Runnable pendingLaunch;
    /**
     * Self-repeating progress tick. It reads the shared player's length and position and writes
     * them to the bar that is on screen.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The MediaPlayer getters throw IllegalStateException once the player is released or
            // in an error state, for example after another view stopped it.
            try {
                duration = HelperClass.mediaPlayer.getDuration();
                position = HelperClass.mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                duration = -duration;
                position = -position;
            }

            // The sound menu covers the main bar. While it is open, its own seek bar and time
            // labels get the updates; otherwise the main player bar gets them.
            if (soundMenuLayout.getVisibility() == View.GONE) {

                mainFullTime.setText(HelperClass.formatTime(duration));
                mainTemporaryTime.setText(HelperClass.formatTime(position));
                mainSeekBar.setProgress(HelperClass.getProgressPercentage(position, duration));
            } else {
                fullTime.setText(HelperClass.formatTime(duration));
                temporaryTime.setText(HelperClass.formatTime(position));
                soundMenuSeekBar.setProgress(HelperClass.getProgressPercentage(position, duration));
            }
            // The tick keeps itself alive by reposting. Only removeCallbacks ends it, as
            // playerReset, resetSoundMenu and the seek-start handler do; without these calls it
            // would keep polling a stopped player.
            handler.postDelayed(this, 100);
        }
    };
    public static AudioManager audioManager;
    private boolean launched;
    public static boolean SHOW_RATE_POPUP = false;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        instance=this;
        toolbar = findViewById(R.id.toolbar_main_activity);
        setSupportActionBar(toolbar);
        mDrawer = findViewById(R.id.drawer_layout);
        nvDrawer = findViewById(R.id.nvView);
        // A null tint list makes the drawer draw its menu icons in their own colours instead of
        // one tint.
        nvDrawer.setItemIconTintList(null);
        nvDrawer.setNavigationItemSelectedListener(this);
        drawerToggle = setupDrawerToggle();
        mDrawer.addDrawerListener(drawerToggle);
        // The hamburger animation is turned off in favour of a fixed menu icon. With the indicator
        // off, the toolbar's navigation click no longer opens the drawer by itself, so
        // toggleDrawer does it.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(view -> toggleDrawer(view));
        drawerToggle.setHomeAsUpIndicator(R.drawable.baseline_menu_24);
        bannerSpaceLayout = findViewById(R.id.banner_space_wrapper);
        bannerSpace = findViewById(R.id.main_layout_banner_space);
        tabFavorites = findViewById(R.id.tab_fragment_app_favorites);
        tabRingtones = findViewById(R.id.tab_fragment_app_ringtones);
        indicatorFragmentFavorites = findViewById(R.id.indicator_fragment_tab_favorites);
        indicatorFragmentFavorites.setVisibility(View.GONE);
        indicatorFragmentRingtones = findViewById(R.id.indicator_fragment_tab_ringtones);
        indicatorFragmentRingtones.setVisibility(View.VISIBLE);
        ImageView imageViewRingtones = findViewById(R.id.fragment_app_ringtones_icon);
        ImageView imageViewFavorites = findViewById(R.id.fragment_app_favorites_icon);
        // Starts with the Ringtones icon tinted as the active tab, to match the fragment added
        // below.
        imageViewRingtones.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        tabRingtones.setOnClickListener(view -> selectRingtonesTab(imageViewRingtones, imageViewFavorites, view));

        tabFavorites.setOnClickListener(view -> selectFavoritesTab(imageViewFavorites, imageViewRingtones, view));

        FrameLayout container = findViewById(R.id.main_fragment_container);

        // Swipes only swap the fragment, the indicators and currentFragment. Unlike the tab
        // clicks, they do not stop playback or change the tab tints and alpha.
        SwipeGestureListener swipeListener = new SwipeGestureListener(Main.this) {
            @Override
            public void onSwipeRight() {
                if (currentFragment.equals("FragmentAppRingtones")) {
                    // Already on Ringtones Fragment
                    return;
                }
                indicatorFragmentRingtones.setVisibility(View.VISIBLE);
                indicatorFragmentFavorites.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, new AppRingtonesFragment(), "FragmentAppRingtones").commit();
                currentFragment = "FragmentAppRingtones";
                super.onSwipeRight();
            }
            @Override
            public void onSwipeLeft() {
                if (currentFragment.equals("FragmentUserFavorites")) {
                    // Already on Favorites Fragment
                    return;
                }
                indicatorFragmentRingtones.setVisibility(View.GONE);
                indicatorFragmentFavorites.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, new FavoritesFragment(), "FragmentUserFavorites").commit();
                currentFragment = "FragmentUserFavorites";
                super.onSwipeLeft();
            }
        };
        container.setOnTouchListener(swipeListener);

        // On a fresh start the Ringtones fragment is added. After recreation the fragment manager
        // restores the previous fragment, and replacing it here would throw that restored one
        // away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new AppRingtonesFragment(), "FragmentAppRingtones").commit();
        }
        // Assumes the Ringtones tab. The restored-Favorites check further down corrects this when
        // needed.
        currentFragment = "FragmentAppRingtones";
        ringtonesFragment = new AppRingtonesFragment();
        favoritesFragment = new FavoritesFragment();
        appContext = getApplicationContext();
        soundMenuLayout = findViewById(R.id.sound_menu_layout_included);
        setRingtoneButton = findViewById(R.id.sound_menu_set_ringtone_button);
        setContactButton = findViewById(R.id.sound_menu_set_contact_button);
        setNotificationButton = findViewById(R.id.sound_menu_set_notification_button);
        setAlarmButton = findViewById(R.id.sound_menu_set_alarm_button);
        fileTitle = findViewById(R.id.sound_menu_file_title);
        soundMenuSeekBar = findViewById(R.id.sound_menu_seek_bar);
        temporaryTime = findViewById(R.id.sound_menu_temporary_time);
        fullTime = findViewById(R.id.sound_menu_full_time);
        soundMenuSeekBar.setOnSeekBarChangeListener(this);
        playerControlButton = findViewById(R.id.sound_menu_player_control_button);
        loadingWarningLayout = findViewById(R.id.loading_warning_screen_included);
        // Hidden until an interstitial is pending. The empty click listener swallows taps so that
        // nothing underneath reacts while the overlay is up.
        loadingWarningLayout.setVisibility(View.GONE);
        loadingWarningLayout.setOnClickListener(view -> {
        });
        // appRunning is static and countLaunch sets it, so an activity recreated in the same
        // process is not counted as a new launch.
        if (!HelperClass.appRunning) {
            countLaunch();
        }
        mainSeekBar = findViewById(R.id.main_seek_bar);
        mainTemporaryTime = findViewById(R.id.main_temporary_duration_text);
        mainFullTime = findViewById(R.id.main_full_duration_text);
        // Static copy of the system AudioManager, assigned on each onCreate.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mainSeekBar.setOnSeekBarChangeListener(this);
        // Hardware volume keys adjust the media stream that the clips play on, rather than the
        // ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playerSoundName = findViewById(R.id.main_player_sound_name);
        playerSoundName.setText("");
        playerSoundName.setSelected(true);
        // A restored Favorites tab is tracked again, with its indicators, tints and alpha.
        if (getSupportFragmentManager().findFragmentByTag("FragmentUserFavorites") != null) {
            selectFavoritesTab(imageViewFavorites, imageViewRingtones, tabFavorites);
        }
        checkmarkRingtone = findViewById(R.id.checkmark_ringtone);
        checkmarkContact = findViewById(R.id.checkmark_contact);
        checkmarkNotification = findViewById(R.id.checkmark_notification);
        checkmarkAlarm = findViewById(R.id.checkmark_alarm);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The exit dialog stays hidden until onBackPressed shows it, and it is shown only when the
        // exit banner has loaded.
        exitDialogLayout = findViewById(R.id.exit_dialog_layout);
        exitDialogLayout.setVisibility(View.GONE);
        exitTapToExitHolder = findViewById(R.id.exit_dialog_tap_to_exit_holder);
        exitTapToExitHolder.setOnClickListener(view -> exitApp(view));
        exitDialogBannerHolder = findViewById(R.id.exit_dialog_banner_holder);
        exitDialogBannerHolder.setVisibility(View.VISIBLE);

        // The switch updates HelperClass.loopEnabled, which every new player reads when it is
        // created. The try blocks also change the clip that is currently playing, but only while
        // it is playing.
        SwitchCompat loopButton = findViewById(R.id.main_loop_button);
        loopButton.setChecked(HelperClass.loopEnabled);
        loopButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                HelperClass.loopEnabled = false;
                showToast(getString(R.string.loop_disabled_text));

                // isPlaying throws IllegalStateException if the shared player has been released,
                // so each branch catches it and leaves the flag change in place.
                try {
                    if (HelperClass.mediaPlayer.isPlaying()) {
                        HelperClass.mediaPlayer.setLooping(false);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                HelperClass.loopEnabled = true;
                showToast(getString(R.string.loop_enabled_text));
                try {
                    if (HelperClass.mediaPlayer.isPlaying()) {
                        HelperClass.mediaPlayer.setLooping(true);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

        });


        // Must run after the findViewById calls above, because it attaches listeners to
        // playerControlButton, the four set buttons and loadingWarningLayout.
        setupListeners();
        // The welcome layout stays up until finishLaunch hides it, which is at most about twelve
        // seconds later.
        welcomeLayout = findViewById(R.id.welcome_layout_wrapper);
        welcomeLayout.setVisibility(View.VISIBLE);
        welcomeProgress = findViewById(R.id.welcome_layout_progress_bar_layout);
        welcomeProgress.setVisibility(View.VISIBLE);

        // Both ad SDKs are started before consent is gathered. Ads are requested later, in
        // loadAds, once launch() has run.
        IronSource.init(this, getString(R.string.IS_KEY));
        MobileAds.initialize(this, initializationStatus -> {
        });
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();


        // Launch anyway if the consent flow has not finished in time
        timer = new Timer();
        // TimerTask runs on a background thread. launch() guards with the launched flag and moves
        // to the UI thread, so the timer and the consent callbacks can both call it safely in any
        // order.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                launch();
            }
        }, 12000);

        // Consent is requested two seconds after onCreate. If the flow has not reached launch() by
        // the twelve-second mark, the timer does it.
        new Handler().postDelayed(() -> {
            requestConsent(params);
        }, 2000);
        // True only when the stored counter has just gone from 0 to 1. Rating or declining stores
        // 200, so the prompt never returns after that.
        SHOW_RATE_POPUP = launchCount == 1;
        Log.e("TAG", launchCount + "");
    }

    /**
     * Stops the progress tick while the finger drags; otherwise the 100 ms updates would keep
     * pulling the thumb back to the playing position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (soundMenuLayout.getVisibility() == View.GONE) {
            if (HelperClass.isPlaying) {
                handler.removeCallbacks(progressRunnable);
            }
        } else {
            if (HelperClass.isPlaying) {
                handler.removeCallbacks(progressRunnable);
            }

        }
    }

    /**
     * Converts the released thumb position to milliseconds with HelperClass.progressToPosition
     * against the player's duration, seeks, and restarts the tick. When nothing is playing, the
     * thumb move is ignored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (soundMenuLayout.getVisibility() == View.GONE) {
            if (HelperClass.isPlaying) {

                handler.removeCallbacks(progressRunnable);
                int totalDuration = HelperClass.mediaPlayer.getDuration();
                int currentPosition = HelperClass.progressToPosition(seekBar.getProgress(), totalDuration);
                HelperClass.mediaPlayer.seekTo(currentPosition);
                handler.postDelayed(progressRunnable, 100);

            }
        } else {
            if (HelperClass.isPlaying) {

                handler.removeCallbacks(progressRunnable);
                int totalDuration = HelperClass.mediaPlayer.getDuration();
                int currentPosition = HelperClass.progressToPosition(seekBar.getProgress(), totalDuration);
                HelperClass.mediaPlayer.seekTo(currentPosition);
                handler.postDelayed(progressRunnable, 100);
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * A tab click stops the shared player and clears the main bar first, so no clip from the old
     * list keeps playing. It then retints both icons and swaps the fragment.
     */
    private void selectRingtonesTab(ImageView imageViewRingtones, ImageView imageViewFavorites, View view) {
        HelperClass.stopPlayer();
        playerReset();
        tabFavorites.setAlpha(0.6f);
        tabRingtones.setAlpha(1.0f);
        indicatorFragmentRingtones.setVisibility(View.VISIBLE);
        imageViewRingtones.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        imageViewFavorites.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        indicatorFragmentFavorites.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, new AppRingtonesFragment(), "FragmentAppRingtones").commit();
        currentFragment = "FragmentAppRingtones";
    }

    /**
     * Mirror of selectRingtonesTab. onCreate also calls it when a Favorites fragment was restored,
     * so the tab visuals match that fragment.
     */
    private void selectFavoritesTab(ImageView imageViewFavorites, ImageView imageViewRingtones, View view) {
        HelperClass.stopPlayer();
        playerReset();
        tabFavorites.setAlpha(1.0f);
        tabRingtones.setAlpha(0.6f);
        imageViewFavorites.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        imageViewRingtones.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary), PorterDuff.Mode.SRC_ATOP);
        indicatorFragmentRingtones.setVisibility(View.GONE);
        indicatorFragmentFavorites.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, new FavoritesFragment(), "FragmentUserFavorites").commit();
        currentFragment = "FragmentUserFavorites";
    }

    /**
     * Preloads both interstitial networks. IronSource loads only when it has nothing ready, and
     * AdMob loads only when no ad is held. With ads removed it just drops the loading overlay so
     * that nothing waits on an ad.
     */
    public void loadInterstitial() {

        if (HelperClass.adsRemoved()) {
            hideLoadingScreen();
            return;
        }
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
        if (mInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load results arrive asynchronously. A failure hides the overlay so that a pending
            // save does not leave the screen blocked.
            InterstitialAd.load(this, getString(R.string.ADMOB_INTERSTITIAL), adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            Log.e("TAG", "AdMob Loaded Successfully");
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            // Every end of the ad's life clears mInterstitialAd, which lets the
                            // next loadInterstitial fetch a new one.
                            mInterstitialAd
                                    .setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                            mInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(
                                                AdError adError) {

                                            mInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                            hideLoadingScreen();
                                            mInterstitialAd = null;
                                        }
                                    });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mInterstitialAd = null;

                            Log.e("TAG", "AdMob Failed to Load:" + loadAdError);
                            hideLoadingScreen();
                        }
                    }
            );
        }
    }

    /**
     * Safe to call repeatedly; it only acts while the overlay is visible.
     */
    public void hideLoadingScreen() {
        if (loadingWarningLayout.getVisibility() == View.VISIBLE) {
            loadingWarningLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Sets up three ads. The top banner tries IronSource first and uses AdMob only if that fails,
     * while the AdMob exit banner loads on its own for the back-press dialog. Nothing is requested
     * when ads are removed.
     */
    public void loadAds() {

        if (HelperClass.adsRemoved()) {
            return;
        }

        bannerSpace = findViewById(R.id.main_layout_banner_space);
        bannerSpace.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The AdMob banner is created and its listener attached here, but it is loaded only from
        // the IronSource failure callback.
        bannerView = new AdView(this);
        bannerView.setAdUnitId(getString(R.string.ADMOB_BANNER));
        bannerView.setAdSize(AdSize.BANNER);
        // Clearing both holders first keeps a repeated loadAds from stacking old ad views.
        bannerSpace.removeAllViews();

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.e("TAG", "BannerFailedToLoad:" + adError);
                // If the direct view calls throw, the same cleanup is retried on the UI thread,
                // and there bannerLoading is also cleared.
                try {

                    bannerSpace.removeAllViews();
                    bannerSpaceLayout.setVisibility(View.GONE);

                } catch (Exception e) {

                    runOnUiThread(() -> {

                        bannerSpace.removeAllViews();
                        bannerSpaceLayout.setVisibility(View.GONE);
                        HelperClass.bannerLoading = false;
                    });
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {

                bannerSpace.addView(bannerView);
                bannerSpace.setVisibility(View.VISIBLE);

                Log.e("TAG", "BannerLoadedSuccessfully");
                // Clearing bannerLoading lets finishLaunch's timeout hide the launch screen on its
                // next check.
                HelperClass.bannerLoading = false;
            }

            @Override
            public void onAdClicked() {
                HelperClass.onAdClicked();
            }
        });

        exitAdView = new AdView(this);
        exitAdView.setAdUnitId(getString(R.string.ADMOB_EXIT_BANNER));
        exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest exitAdRequest = new AdRequest.Builder().build();
        // The holder is emptied so that only the newly loaded exit banner is added by onAdLoaded.
        exitDialogBannerHolder.removeAllViews();

        exitAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                exitBannerLoaded = false;
                Log.e("TAG", "ExitBannerFailedToLoad:" + adError);
                runOnUiThread(() -> {

                    exitDialogBannerHolder.removeAllViews();
                });
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {
                exitBannerLoaded = true;
                exitDialogBannerHolder.addView(exitAdView);
                exitDialogBannerHolder.setVisibility(View.VISIBLE);
                Log.e("TAG", "EXITBannerLoadedSuccessfully");
            }

            @Override
            public void onAdClicked() {

                HelperClass.onAdClicked();
            }
        });

        exitAdView.loadAd(exitAdRequest);

        // Raised before the IronSource banner loads and cleared when a banner arrives.
        // finishLaunch waits on it for at most one extra two-second period.
        HelperClass.bannerLoading = true;

        ironSourceBanner = IronSource.createBanner(this, ISBannerSize.BANNER);
        ironSourceBanner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                Log.e("TAG", "Is Banner Loaded Successfully");
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Index 0 puts the IronSource banner first in the holder, under any other
                // children.
                bannerSpace.addView(ironSourceBanner, 0, rl);
                bannerSpace.setVisibility(View.VISIBLE);

                HelperClass.bannerLoading = false;

            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                Log.e("TAG", "Is Banner Failed to Load");
                // Fall back to the AdMob banner
                bannerView.loadAd(adRequest);
            }

            @Override
            public void onBannerAdClicked() {

            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });

        IronSource.loadBanner(ironSourceBanner);

        // Only the opened, closed and show-failed events matter here. Each hides the loading
        // overlay that showInterstitialAfterSet put up.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

                hideLoadingScreen();
            }

            @Override
            public void onInterstitialAdClosed() {

                hideLoadingScreen();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                hideLoadingScreen();
            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    /**
     * Asks for one permission per call and returns; the permission result calls pickContact again.
     * Example: below Q with nothing granted, the first call asks storage (28), then WRITE_CONTACTS
     * (29), then READ_CONTACTS (29), and the fourth call opens the picker.
     */
    public void pickContact() {
        // Below Android Q the contact flow writes a file to shared storage, so it needs
        // WRITE_EXTERNAL_STORAGE. From Q on, MediaStore writes need no storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat
                    .checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // The rationale dialog appears only after a previous denial. Choosing no in it
                // ends the flow without asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.give_storage_permission_text)
                            .setMessage(R.string.storage_permission_text)
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, which) -> {
                                        ActivityCompat.requestPermissions(
                                                Main.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                requestCodeStorage);
                                    })
                            .setNegativeButton(
                                    android.R.string.no,
                                    (dialog, which) -> dialog.dismiss()).show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCodeStorage);
                }
                return;
            }
        }

        // WRITE_CONTACTS is needed to store the custom ringtone on the contact, and READ_CONTACTS
        // is needed to query the picked contact's id and name.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_CONTACTS)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.give_contacts_permission)
                        .setMessage(R.string.contacts_permission_text)
                        .setPositiveButton(
                                android.R.string.ok,
                                (dialog, which) -> {
                                    ActivityCompat.requestPermissions(Main.this,
                                            new String[]{Manifest.permission.WRITE_CONTACTS},
                                            requestCodeContacts);
                                })
                        .setNegativeButton(
                                android.R.string.no,
                                (dialog, which) -> dialog.dismiss()).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_CONTACTS},
                        requestCodeContacts);
            }
            return;
        }

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.give_contacts_permission)
                        .setMessage(R.string.contacts_permission_text)
                        .setPositiveButton(
                                android.R.string.ok,
                                (dialog, which) -> {
                                    ActivityCompat.requestPermissions(Main.this,
                                            new String[]{Manifest.permission.READ_CONTACTS},
                                            requestCodeContacts);
                                })
                        .setNegativeButton(
                                android.R.string.no,
                                (dialog, which) -> dialog.dismiss()).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        requestCodeContacts);
            }
            return;
        }
        // The result arrives in onActivityResult with request code 159.
        Intent ringtoneContactPickerIntent = new Intent(
                Intent.ACTION_PICK);
        ringtoneContactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(
                ringtoneContactPickerIntent, 159);
    }

    /**
     * WRITE_SETTINGS is checked first because setActualDefaultRingtoneUri needs it. Below Q,
     * storage permission follows, under request code 25.
     */
    public void checkRingtonePermissions() {
        if (!HelperClass.canWriteSettings(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.give_write_settings_permission_text)
                    .setMessage(R.string.write_settings_permission_text)
                    .setPositiveButton(getString(R.string.open_settings_text),
                            (dialog, which) -> {
                                try {
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    // Opens the settings page for this package. If that intent
                                    // fails, the general write-settings screen opens instead.
                                    intent.setData(Uri.parse("package:" + HelperClass.appPackageName));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    startActivity(new Intent(
                                            Settings.ACTION_MANAGE_WRITE_SETTINGS));
                                }
                            })
                    .setNegativeButton(
                            android.R.string.no,
                            (dialog, which) -> dialog.dismiss()).show();
            // Nothing in this class continues the save after the settings screen, so the user taps
            // the button again once the permission is granted.
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat
                    .checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.give_storage_permission_text)
                            .setMessage(R.string.storage_permission_text)
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, which) -> {
                                        ActivityCompat.requestPermissions(
                                                Main.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                requestCodeStorageRingtone);
                                    })
                            .setNegativeButton(
                                    android.R.string.no,
                                    (dialog, which) -> dialog.dismiss()).show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCodeStorageRingtone);
                }
                return;

            } else {
                setRingtoneFile();
            }
        } else {
            setRingtoneFile();
        }
    }

    /**
     * Does nothing while the activity is in the background. HelperClass.adPending is cleared
     * before the interstitial step runs.
     */
    public void onSetFinished() {
        if (!HelperClass.inForeground) {
            return;
        }
        HelperClass.adPending = false;
        showInterstitialAfterSet();
    }

    public void showInterstitialAfterSet() {

        // At most one ad per visit to the sound menu, and none offline. Playback is stopped first
        // so no clip plays under the ad; a failure of the fragment resets is only logged.
        if (!interstitialShown && HelperClass.isOnline(this)) {
            try {
                playerReset();
                HelperClass.stopPlayer();
                ringtonesFragment.resetPlayback();
                favoritesFragment.resetPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loading overlay and the two-second delayed show are used only when both networks
            // have an interstitial ready. Otherwise this call just preloads, and the ad waits for
            // the next save.
            if (mInterstitialAd != null && IronSource.isInterstitialReady()) {

                showLoadingScreen();
                hideLoadingRunnable = () -> {
                    showInterstitial();
                };
                handler.postDelayed(hideLoadingRunnable, 2000L);
            } else {

                loadInterstitial();
            }
        }
    }

    /**
     * Stops the progress tick and returns the main bar to zero, with the duration placeholder and
     * an empty sound name. The shared player itself is not touched.
     */
    public void playerReset() {
        handler.removeCallbacks(progressRunnable);
        mainSeekBar.setProgress(0);
        mainFullTime.setText(getString(R.string.duration_template));
        mainTemporaryTime.setText(getString(R.string.duration_template));
        playerSoundName.setText("");
    }

    /**
     * Saves the current sound (AnimalResources.soundResIds at HelperClass.soundIndex) as an audio
     * file and sets it as each system default whose flag is on. Below Q it writes a file and
     * inserts a MediaStore row; from Q on it reuses or creates a MediaStore entry in Ringtones.
     */
    public void setRingtoneFile() {
        ContentValues values;
        Uri uri = null;
        int sound = AnimalResources.soundResIds[HelperClass.soundIndex];
        ContentResolver contentResolver = this.getContentResolver();

        // Below Q the file goes to the Ringtones folder at the root of external storage and is
        // named after the sound, for example the sound name followed by ".mp3".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File ringtoneFolder = new File(
                    Environment.getExternalStorageDirectory()
                            + "/Ringtones/");
            if (!ringtoneFolder.exists()) {
                ringtoneFolder.mkdirs();
            }
            String fileTitle = HelperClass.soundName + ".mp3";
            File ringtoneFile = new File(ringtoneFolder, fileTitle);
            InputStream myFileInputStream = this.getResources()
                    .openRawResource(sound);
            // An earlier copy is deleted, together with its MediaStore row matched by path, so the
            // insert below does not create a second entry for the same file. A failed row delete
            // is only logged.
            if (ringtoneFile.exists()) {
                try {
                    ringtoneFile.delete();
                    ringToneFileUri = MediaStore.Audio.Media
                            .getContentUriForPath(ringtoneFile
                                    .getAbsolutePath());
                    contentResolver.delete(
                            ringToneFileUri,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{ringtoneFile.getAbsolutePath()});
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // The raw resource is copied in 1024-byte chunks. A failed copy shows the toast and
            // stops here, before the file is registered.
            try (myFileInputStream;
                 OutputStream myFileOutputStream = new FileOutputStream(ringtoneFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = myFileInputStream.read(buf, 0, 1024)) != -1) {
                    myFileOutputStream.write(buf, 0, len);
                }
            } catch (Exception e) {
                Toast.makeText(
                        this,
                        getString(R.string.error_please_try_again_text),
                        Toast.LENGTH_SHORT).show();
                return;
            } catch (OutOfMemoryError e) {
                Toast.makeText(
                        this,
                        getString(R.string.error_out_of_memory),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Marks the file as usable for all three default kinds, whichever one is being set
            // now.
            values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA,
                    ringtoneFile.getAbsolutePath());
            // ringToneFileTitle is set by openSoundMenu, so it matches the sound that was open in
            // the menu.
            values.put(MediaStore.MediaColumns.TITLE, ringToneFileTitle);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            // Read after the copy, so it holds the copied length.
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_PODCAST, false);
            ringToneFileUri = MediaStore.Audio.Media
                    .getContentUriForPath(ringtoneFile.getAbsolutePath());
            // insert returns null when the row cannot be created. The save then stops with a
            // toast, and no default is changed.
            uri = contentResolver.insert(ringToneFileUri, values);
            if (uri == null) {
                Toast.makeText(this, getString(R.string.error_please_try_again_text), Toast.LENGTH_SHORT).show();
                return;
            }
            // Forces inForeground true so that onSetFinished, called after the defaults are set
            // below, goes on to the interstitial step.
            HelperClass.inForeground = true;
        } else {

            // From Q on, MediaStore places the file itself; RELATIVE_PATH puts it in the shared
            // Ringtones directory.
            values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, HelperClass.soundName + ".mp3");
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, HelperClass.soundName + ".mp3");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.AudioColumns.ARTIST, " ");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_PODCAST, false);
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);

            // The stored RELATIVE_PATH ends with a separator, so the query value adds one to match
            // rows already saved there.
            String relativePath = Environment.DIRECTORY_RINGTONES + File.separator;
            String displayName = HelperClass.soundName;

            // Look for a copy saved earlier so it is updated instead of duplicated
            String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?" +
                    " AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            String[] selectionArgs = new String[]{relativePath, displayName + ".mp3"};
            String[] projection = new String[]{MediaStore.MediaColumns._ID};

            // Looks for an entry with the same folder and file name, so that saving the same sound
            // again updates that entry instead of adding a second one.
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            Uri existingUri = null;

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                    long id = cursor.getLong(idColumn);
                    existingUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                }
                cursor.close();
            }

            // An existing entry only gets its columns rewritten; its audio bytes are left as they
            // were.
            if (existingUri != null) {

                contentResolver.update(existingUri, values, null, null);
                uri = existingUri;
            } else {

                try {
                    // A new entry is created first, then filled by streaming the raw resource into
                    // it.
                    uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) {
                        Toast.makeText(this, getString(R.string.error_please_try_again_text), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        try (InputStream input = getResources().openRawResource(sound)) {
                            // openOutputStream may return null; the loop then reads the resource
                            // but writes nothing.
                            try (OutputStream output = contentResolver.openOutputStream(uri)) {

                                byte[] buffer = new byte[1024];
                                int read;

                                while ((read = input.read(buffer)) > 0) {
                                    if (output != null) {
                                        output.write(buffer, 0, read);
                                    }
                                }
                            } finally {
                                // Runs whether or not the copy threw, so the entry's columns are
                                // written either way. An exception still reaches the catch below
                                // and stops the save.
                                contentResolver.update(uri, values, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, getString(R.string.error_please_try_again_text), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                } catch (IllegalArgumentException e) {
                    Toast.makeText(this, "Error occurred.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Applies only the flagged default to the new URI, shows its success toast and checkmark,
        // and calls onSetFinished.
        try {
            if (setAsRingtone) {
                RingtoneManager.setActualDefaultRingtoneUri(
                        this, RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(
                        this,
                        HelperClass.soundName
                                + " "
                                + getString(R.string.set_ringtone_success_text),
                        Toast.LENGTH_SHORT).show();
                checkmarkRingtone.setVisibility(View.VISIBLE);

                onSetFinished();
            }
            if (setAsNotification) {
                RingtoneManager.setActualDefaultRingtoneUri(
                        this, RingtoneManager.TYPE_NOTIFICATION,
                        uri);
                Toast.makeText(
                        this,
                        HelperClass.soundName
                                + " "
                                + getString(R.string.set_notification_success_text),
                        Toast.LENGTH_SHORT).show();
                checkmarkNotification.setVisibility(View.VISIBLE);

                onSetFinished();
            }
            if (setAsAlarm) {
                RingtoneManager.setActualDefaultRingtoneUri(this,
                        RingtoneManager.TYPE_ALARM, uri);
                Toast.makeText(
                        this,
                        HelperClass.soundName
                                + " "
                                + getString(R.string.set_alarm_success_text),
                        Toast.LENGTH_SHORT).show();
                checkmarkAlarm.setVisibility(View.VISIBLE);

                onSetFinished();
            }

        } catch (Throwable error) {
            Toast.makeText(this, getString(R.string.error_please_try_again_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches the sound-menu listeners, using views that onCreate looked up before calling this.
     */
    @SuppressLint("SetTextI18n")
    public void setupListeners() {

        playerControlButton
                .setOnClickListener(view -> onPlayerControlClick(view));

        soundMenuBackButton = findViewById(R.id.sound_menu_back_button);
        soundMenuBackButton.setOnClickListener(view -> onSoundMenuBack(view));
        loadingWarningLayout.setOnClickListener(view -> {
        });
        setRingtoneButton.setOnClickListener(view -> onRingtoneClick(view));
        setContactButton.setOnClickListener(view -> onContactClick(view));
        setNotificationButton.setOnClickListener(view -> onNotificationClick(view));
        setAlarmButton.setOnClickListener(view -> onAlarmClick(view));

    }

    /**
     * Lets the drawer toggle match the drawer's open or closed state once the activity has
     * restored it.
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Passes the configuration change on to the toggle so that it can reload its resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
    }

    /**
     * Handles the drawer items: rating, sharing, the info screen, a problem report by email, exit,
     * and store pages for the listed apps. Store links catch ActivityNotFoundException, so a
     * device without a store app gets a toast instead of a crash.
     */
    private void selectDrawerItem(MenuItem menuItem) {

        int id = menuItem.getItemId();
        if (id == R.id.nav_rate) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext()).edit();
            // Storing 200 means the counter can never again satisfy launchCount == 1, so the rate
            // prompt is turned off for good.
            editor.putInt("mAppLaunchedCounter", 200);
            editor.apply();
        } else if (id == R.id.nav_share) {
            Intent intent = new Intent(
                    Intent.ACTION_SEND);
            intent.setType("text/plain");
            Resources resources = this.getResources();
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message)
                    + "https://play.google.com/store/apps/details?id="
                    + this.getPackageName());
            intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
            startActivity(Intent.createChooser(intent, resources
                    .getString(R.string.share_dialog_title)));
        } else if (id == R.id.nav_info_and_more) {
            startActivity(new Intent(this, MoreOptionsAndInfo.class));
        } else if (id == R.id.nav_report_problem) {

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                    .fromParts("mailto", HelperClass.supportEmail, null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "nav_rep_app " + getString(R.string.app_name));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent,
                    "Choose an Email client :"));
        } else if (id == R.id.nav_exit_app) {

            // Clearing appRunning makes the next onCreate count a new launch. Clearing
            // inForeground blocks any pending interstitial.
            playerReset();
            HelperClass.stopPlayer();

            HelperClass.appRunning = false;
            HelperClass.inForeground = false;
            finish();
        } else if (id == R.id.nav_app_best_free_ringtones) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.best.free.ringtones")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_app_business_ringtones) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.business.phone.ringtones")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_app_melodic_ringtones) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.melodic.ringtones")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_app_top_ringtones) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.top.ringtones")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_app_bird_sounds) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.bird.calls.sounds")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_app_dog_and_cat_pet_sounds) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.cat.and.dog.sounds")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_app_weapon_gun_sfx_sounds) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.gun.weapon.sounds")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_app_sound_effects_sfx) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.top.sfx.sounds")));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this,
                        getString(R.string.error_no_google_play),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Unchecks the item so that no drawer entry stays highlighted after its action.
        menuItem.setChecked(false);
        mDrawer.closeDrawers();
    }

    /**
     * Opens the system chooser with a plain-text message; the toolbar share item uses it.
     */
    protected void shareText(String subject, String text) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_dialog_title)));
    }

    /**
     * Yes opens the rating screen and no stores the 200 counter. Both then finish the activity, so
     * this dialog replaces the normal exit.
     */
    public void showRatePrompt() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.rate_prompt_title).setMessage(getString(R.string.rate_prompt_question))
                .setPositiveButton(getString(R.string.rate_prompt_yes), (dialog, which) -> openRateApp(dialog, which))
                .setNegativeButton(getString(R.string.rate_prompt_no), (dialog, which) -> declineRate(dialog, which))
                .setCancelable(true);
        alertDialogBuilder.show();
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            String subject = getString(R.string.app_name);
            String text = getString(R.string.share_message) + "https://play.google.com/store/apps/details?id=" + getPackageName();
            shareText(subject, text);
            return true;
        }
        // The drawer toggle handles the home button first; anything else goes to the default
        // handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The drawer gets its menu items here, not from the layout, so they exist only after the
     * options menu has been created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        nvDrawer.inflateMenu(R.menu.more_apps_list_menu);
        nvDrawer.inflateMenu(R.menu.drawer_view);
        return true;
    }

    /**
     * Back closes layers in order. The loading overlay blocks back entirely, an open sound menu
     * closes, and a visible exit dialog finishes. Otherwise playback stops and the rate prompt,
     * the exit dialog or finish follows.
     */
    @Override
    public void onBackPressed() {

        if (loadingWarningLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (soundMenuLayout.getVisibility() == View.VISIBLE) {
            soundMenuLayout.setVisibility(View.GONE);
            resetSoundMenu();
            return;
        }

        if (exitDialogLayout.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }

        HelperClass.stopPlayer();
        playerReset();
        HelperClass.stopPlayer();

        // On the first launch the rate prompt replaces the exit dialog.
        if (SHOW_RATE_POPUP) {
            showRatePrompt();
        } else {
            if (exitBannerLoaded) {
                exitDialogLayout.setVisibility(View.VISIBLE);

            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        selectDrawerItem(menuItem);
        return true;
    }

    /**
     * Shows the blocking overlay; back presses and taps are ignored until hideLoadingScreen runs.
     */
    public void showLoadingScreen() {

        loadingWarningLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Play and stop toggle for the sound menu. Play always starts the current sound from the
     * beginning with a new player; it never resumes.
     */
    private void onPlayerControlClick(View view) {

        if (HelperClass.isPlaying) {
            playerControlButton.setImageDrawable(AppCompatResources.getDrawable(this,
                    R.drawable.play_button_default));
            handler.removeCallbacks(progressRunnable);
            soundMenuSeekBar.setProgress(0);
            temporaryTime.setText("0:00");
            HelperClass.stopPlayer();
        } else {
            playerControlButton.setImageDrawable(AppCompatResources.getDrawable(this,
                    R.drawable.pause_button_default));

            try {
                HelperClass.stopPlayer();
                // Each play creates a new player in the shared static field; stopPlayer has
                // already released the previous one.
                HelperClass.mediaPlayer = MediaPlayer
                        .create(appContext,
                                AnimalResources.soundResIds[HelperClass.soundIndex]);
                HelperClass.mediaPlayer.setLooping(HelperClass.loopEnabled);
                HelperClass.mediaPlayer.start();
                HelperClass.isPlaying = true;
                soundMenuSeekBar.setProgress(0);
                // A maximum of 100 makes the seek bar progress a percentage of the clip's length.
                soundMenuSeekBar.setMax(100);
                handler.postDelayed(progressRunnable, 100);
                // When a non-looping clip ends, the player is released and the button goes back to
                // play. A looping clip never calls this.
                HelperClass.mediaPlayer
                        .setOnCompletionListener(mp -> {
                            try {
                                HelperClass.isPlaying = false;
                                handler.removeCallbacks(progressRunnable);
                                soundMenuSeekBar.setProgress(0);
                                temporaryTime.setText("0:00");
                                HelperClass.mediaPlayer.stop();
                                HelperClass.mediaPlayer.reset();
                                HelperClass.mediaPlayer.release();
                                HelperClass.isPlaying = false;
                                playerControlButton
                                        .setImageDrawable(AppCompatResources.getDrawable(
                                                Main.this,
                                                R.drawable.play_button_default));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        });
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the sound menu's player to its idle state and stops the shared player. The menu
     * itself stays open.
     */
    @SuppressLint("SetTextI18n")
    public void resetSoundMenu() {
        handler.removeCallbacks(progressRunnable);
        playerControlButton.setImageDrawable(AppCompatResources.getDrawable(this,
                R.drawable.play_button_default));
        soundMenuSeekBar.setProgress(0);
        temporaryTime.setText("0:00");
        HelperClass.stopPlayer();
    }

    private void onSoundMenuBack(View view) {
        soundMenuLayout.setVisibility(View.GONE);
        resetSoundMenu();
    }

    /**
     * Prepares the menu for HelperClass.soundIndex and soundName. It clears interstitialShown and
     * preloads an ad, so a save made from this visit can show one.
     */
    public void openSoundMenu() {
        interstitialShown = false;

        loadInterstitial();

        checkmarkRingtone.setVisibility(View.GONE);
        checkmarkContact.setVisibility(View.GONE);
        checkmarkNotification.setVisibility(View.GONE);
        checkmarkAlarm.setVisibility(View.GONE);
        try {
            HelperClass.stopPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HelperClass.stopPlayer();
        playerReset();
        soundMenuLayout.setVisibility(View.VISIBLE);
        // Created only to read the track length
        MediaPlayer mp = MediaPlayer.create(appContext,
                AnimalResources.soundResIds[HelperClass.soundIndex]);
        // The temporary player is released right after this read, so the length shown does not
        // depend on playback.
        long duration = mp.getDuration();
        String fullTimeOfTrack = HelperClass.formatTime(duration);
        fullTime.setText(fullTimeOfTrack);
        try {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.reset();
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title stored here is the one setRingtoneFile writes on the pre-Q path.
        ringToneFileTitle = HelperClass.soundName + ".mp3";
        fileTitle.setText(HelperClass.soundName);
    }

    /**
     * Sets exactly one default flag, stops preview playback, then starts the permission chain that
     * ends in setRingtoneFile.
     */
    private void onRingtoneClick(View view) {

        setAsRingtone = true;
        setAsNotification = false;
        setAsAlarm = false;
        resetSoundMenu();
        checkRingtonePermissions();
    }

    /**
     * The contact flow leaves the three default flags alone and goes through pickContact and
     * onActivityResult instead.
     */
    private void onContactClick(View view) {

        resetSoundMenu();
        pickContact();
    }

    private void onNotificationClick(View view) {

        setAsRingtone = false;
        setAsNotification = true;
        setAsAlarm = false;
        resetSoundMenu();
        checkRingtonePermissions();
    }

    private void onAlarmClick(View view) {

        setAsRingtone = false;
        setAsNotification = false;
        setAsAlarm = true;
        resetSoundMenu();
        checkRingtonePermissions();
    }

    /**
     * Starts the 100 ms tick. Calling it while the tick already runs would post a second copy.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Clears the static running and foreground flags, so the next start counts as a new launch and
     * no interstitial appears meanwhile.
     */
    private void exitApp(View view) {

        finish();
        HelperClass.appRunning = false;
        HelperClass.inForeground = false;
    }

    @SuppressLint("SetTextI18n")
    public void updateDurationUi() {

        // Reads the shared player directly, so HelperClass.mediaPlayer must already hold the
        // started clip.
        int totalDuration = HelperClass.mediaPlayer.getDuration();
        // The full time gets a " / " suffix here, unlike playerReset, which shows the bare
        // placeholder.
        mainFullTime.setText(HelperClass.formatTime(totalDuration) + " / ");
        mainSeekBar.setProgress(0);
        mainSeekBar.setMax(100);
        startProgressUpdates();
        playerSoundName.setText(HelperClass.soundName);
    }

    /**
     * Called by the list's adapter once it has created the player for a row: the main player bar
     * follows that player.
     */
    public void onSoundStarted() {
        playerReset();
        updateDurationUi();
    }

    /**
     * Called by the list's adapter when its player stops or completes.
     */
    public void onSoundStopped() {
        playerReset();
    }

    /**
     * Handles only the contact picker (159). The chosen sound is written as an audio file and set
     * as that contact's custom ringtone. The folder is created even when the pick is cancelled.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 159) {
            int sound = AnimalResources.soundResIds[HelperClass.soundIndex];
            // Below Q the contact copy goes to a folder named after the package under external
            // storage, separate from the Ringtones folder that setRingtoneFile uses.
            String path = getPackageName() + "/Ringtones/ContactRingtones";

            File folder = new File(Environment.getExternalStorageDirectory() + "/" + path);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String fileTitle = HelperClass.soundName + ".mp3";
            File file = new File(folder, fileTitle);

            // A cancelled pick changes nothing else.
            if (resultCode == RESULT_OK) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                    InputStream myFileInputStream = this.getResources().openRawResource(sound);
                    // As in setRingtoneFile, an older copy and its MediaStore row are removed
                    // before the new copy is written.
                    if (file.exists()) {
                        try {
                            file.delete();
                            ringToneFileUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                            getContentResolver().delete(
                                    ringToneFileUri,
                                    MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{file.getAbsolutePath()});
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    try (myFileInputStream;
                         OutputStream myFileOutputStream = new FileOutputStream(file)) {
                        int bytesRead;
                        byte[] byteBuffer = new byte[1024];
                        while ((bytesRead = myFileInputStream.read(byteBuffer, 0, 1024)) != -1) {
                            myFileOutputStream.write(byteBuffer, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.error_please_try_again_text), Toast.LENGTH_SHORT).show();
                        // As in setRingtoneFile, a failed copy stops here, before the contact is
                        // changed.
                        return;
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.error_out_of_memory), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        Uri uri = data.getData();

                        String[] projection = new String[]{ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};

                        // requireNonNull turns a missing URI or cursor into a
                        // NullPointerException, which the catch below only logs, so the contact is
                        // left unchanged.
                        Cursor cursor = getContentResolver().query(Objects.requireNonNull(uri), projection, null, null, null);
                        Objects.requireNonNull(cursor).moveToFirst();

                        int idIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                        String contactId = cursor.getString(idIndex);

                        int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                        String contactDisplayName = cursor.getString(nameIndex);

                        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);

                        cursor.close();

                        // Flags the file as a ringtone only. Notification and alarm stay false,
                        // unlike the default-sound save.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, HelperClass.soundName + ".mp3");
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                        values.put(MediaStore.Audio.AudioColumns.ARTIST, " ");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                        contactFileUri = MediaStore.Audio.Media.getContentUriForPath(file
                                .getAbsolutePath());

                        Uri newUri = this.getContentResolver().insert(contactFileUri, values);

                        // The same values, now carrying CUSTOM_RINGTONE with the new MediaStore
                        // URI, are written to the contact's row.
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Objects.requireNonNull(newUri).toString());
                        getContentResolver().update(contactUri, values, null, null);

                        Toast.makeText(
                                this,
                                HelperClass.soundName
                                        + " "
                                        + this.getString(R.string.set_contact_ringtone_success_text)
                                        + contactDisplayName, Toast.LENGTH_LONG)
                                .show();
                        checkmarkContact.setVisibility(View.VISIBLE);
                        // Forces inForeground true so that onSetFinished continues to the
                        // interstitial step.
                        HelperClass.inForeground = true;

                        onSetFinished();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(this, getString(R.string.error_out_of_memory), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // From Q on, the contact's id and name are kept in fields, and the sound goes
                    // through the same find-or-insert MediaStore lookup as setRingtoneFile, in
                    // Ringtones.
                    contactId = "";
                    contactName = "";
                    Uri uri = data.getData();
                    String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
                    Cursor cursor = getContentResolver().query(Objects.requireNonNull(uri), projection, null, null, null);
                    Objects.requireNonNull(cursor).moveToFirst();

                    int idIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                    contactId = cursor.getString(idIndex);

                    int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                    contactName = cursor.getString(nameIndex);

                    cursor.close();

                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.TITLE, HelperClass.soundName + ".mp3");
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, HelperClass.soundName + ".mp3");
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, " ");
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);

                    Uri newUri;

                    String relativePath = Environment.DIRECTORY_RINGTONES + File.separator;
                    String displayName = HelperClass.soundName;

                    String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?" +
                            " AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
                    String[] selectionArgs = new String[]{relativePath, displayName + ".mp3"};
                    String[] soundProjection = new String[]{MediaStore.MediaColumns._ID};

                    Cursor soundCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, soundProjection, selection, selectionArgs, null);

                    if (soundCursor != null) {
                        if (soundCursor.getCount() > 0 && soundCursor.moveToFirst()) {
                            int idColumn = soundCursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                            long soundId = soundCursor.getLong(idColumn);
                            newUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, soundId);
                        } else {
                            newUri = null;
                        }
                        soundCursor.close();
                    } else {
                        newUri = null;
                    }

                    // A matching entry is only updated, which sets its flags to this contact's
                    // values: ringtone true, notification and alarm false.
                    if (newUri != null) {

                        getContentResolver().update(newUri, values, null, null);
                    } else {

                        newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                        // A new entry gets the resource copied in, and its columns are updated in
                        // the finally block. A failed insert or copy stops with a toast before the
                        // contact is changed.
                        if (newUri != null) {
                            try (InputStream input = getResources().openRawResource(sound)) {
                                try (OutputStream output = getContentResolver().openOutputStream(newUri)) {

                                    byte[] buffer = new byte[1024];
                                    int read;

                                    while ((read = input.read(buffer)) > 0) {
                                        if (output != null) {
                                            output.write(buffer, 0, read);
                                        }
                                    }
                                } finally {
                                    getContentResolver().update(newUri, values, null, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, getString(R.string.error_please_try_again_text),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {

                            Toast.makeText(this, getString(R.string.error_please_try_again_text),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // By here newUri is always set, because both failure branches above returned.
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Objects.requireNonNull(newUri).toString());
                    getContentResolver().update(contactUri, values, null, null);

                    Toast.makeText(this,
                            HelperClass.soundName + " " + this.getString(R.string.set_contact_ringtone_success_text) + contactName,
                            Toast.LENGTH_LONG).show();
                    HelperClass.inForeground = true;

                    checkmarkContact.setVisibility(View.VISIBLE);

                    onSetFinished();
                }
            }
        }
    }

    /**
     * Removes pending handler work and the fallback timer so that neither touches this activity
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {

        HelperClass.inForeground = false;
        playerReset();
        handler.removeCallbacks(pendingLaunch);
        handler.removeCallbacks(hideLoadingRunnable);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Keeps the banner hidden when ads have been removed since it was created, and marks the app
     * as in the foreground for the interstitial checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);

        if (HelperClass.adsRemoved()) {

            try {
                bannerSpace.setVisibility(View.GONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        HelperClass.inForeground = true;
    }

    /**
     * Leaving the screen stops playback and clears the foreground flag, so onSetFinished and
     * showInterstitial skip their ads while the app is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
        playerReset();
        HelperClass.inForeground = false;
        try {
            HelperClass.stopPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A grant resumes the flow that asked: code 25 continues the save, and codes 28 and 29 call
     * pickContact again for the next permission. An empty result array counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case requestCodeStorageRingtone:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setRingtoneFile();

                } else {
                    // The button labelled OK opens the app's settings page, where a permission
                    // that can no longer be requested can still be granted by hand.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.give_storage_permission_text)
                            .setMessage(
                                    R.string.storage_permission_denied)
                            .setNegativeButton(android.R.string.ok,
                                    (dialog, which) -> openRingtoneStorageSettings(dialog, which))
                            .setNeutralButton(android.R.string.no,
                                    (dialog, which) -> dismissRingtoneStorageDialog(dialog, which)).show();
                }
                break;

            case requestCodeStorage:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickContact();

                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.give_storage_permission_text)
                            .setMessage(
                                    R.string.storage_permission_denied)
                            .setNegativeButton(android.R.string.ok,
                                    (dialog, which) -> openStorageSettings(dialog, which))
                            .setNeutralButton(android.R.string.no,
                                    (dialog, which) -> dismissStorageDialog(dialog, which)).show();
                }
                break;

            case requestCodeContacts:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickContact();

                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.give_contacts_permission)
                            .setMessage(
                                    R.string.contacts_permission_denied)
                            .setNegativeButton(android.R.string.ok,
                                    (dialog, which) -> openContactsSettings(dialog, which))
                            .setNeutralButton(android.R.string.no,
                                    (dialog, which) -> dismissContactsDialog(dialog, which)).show();
                }
                break;
        }
    }

    /**
     * Opens this app's details page in system settings; the two helpers below do the same for
     * their own dialogs.
     */
    private void openRingtoneStorageSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + this.getPackageName());
        intent.setData(uri);
        this.startActivity(intent);
        dialog.dismiss();
    }

    private static void dismissRingtoneStorageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openStorageSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + this.getPackageName());
        intent.setData(uri);
        this.startActivity(intent);
        dialog.dismiss();
    }

    private static void dismissStorageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openContactsSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + this.getPackageName());
        intent.setData(uri);
        this.startActivity(intent);
        dialog.dismiss();
    }

    private static void dismissContactsDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Prefers an IronSource interstitial, then a held AdMob ad, and otherwise starts a new load.
     * In the background it only drops the overlay.
     */
    private void showInterstitial() {

        if (!HelperClass.inForeground) {

            hideLoadingScreen();
            return;
        }

        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            interstitialShown = true;
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(Main.this);
                interstitialShown = true;
                hideLoadingScreen();
            } else {
                loadInterstitial();
            }
        }
        // The overlay is hidden in every case, so a save never leaves the screen blocked, even
        // when no ad was available.
        hideLoadingScreen();
    }

    /**
     * Increments the stored counter, for example 0 to 1 on the very first run, and marks the app
     * as running for this process.
     */
    private void countLaunch() {

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        launchCount = prefs.getInt("mAppLaunchedCounter", 0) + 1;
        editor = prefs.edit();
        editor.putInt("mAppLaunchedCounter", launchCount);
        editor.apply();
        HelperClass.appRunning = true;

    }

    /**
     * The launched flag makes finishLaunch run once, even when the timer and a consent callback
     * both arrive.
     */
    private void launch() {
        if (launched) {
            return;
        }
        launched = true;
        runOnUiThread(() -> finishLaunch());
    }

    /**
     * Both outcomes of the consent update lead to launch(), either directly or after the form.
     */
    private void requestConsent(ConsentRequestParameters params) {
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, params,
                this::onConsentGathered,
                this::onConsentFailed);
    }

    /**
     * Consent answered in time, so the twelve-second fallback is cancelled.
     */
    private void onConsentGathered() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // A form is loaded only when the consent service reports one; otherwise the app goes on
        // directly.
        if (consentInformation.isConsentFormAvailable()) {
            loadConsentForm();
        } else {
            launch();
        }
    }

    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this,
                this::onConsentFormLoaded,
                this::onConsentFormLoadError);
    }

    private void onConsentFormLoaded(ConsentForm form) {
        consentForm = form;
        // The form is shown only while consent is still required; users who have already answered
        // go straight on.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(this,
                    this::onConsentFormError);
        } else {
            launch();
        }
    }

    /**
     * This is the form's dismissal callback. Its error argument is ignored, so closing the form
     * and a form error both continue to launch.
     */
    private void onConsentFormError(FormError formError) {
        launch();
    }

    private void onConsentFormLoadError(FormError formError) {
        launch();
    }

    private void onConsentFailed(FormError formError) {
        launch();
    }

    /**
     * Ends startup on the UI thread. It requests the ads, swaps the welcome screen for the launch
     * loading layout, and hides that layout after at most two timeout periods.
     */
    private void finishLaunch() {

        loadAds();
        HelperClass.inForeground = true;
        welcomeLayout.setVisibility(View.GONE);
        RelativeLayout loadingLayout = findViewById(R.id.loading_layout_app_launch);
        loadingLayout.setVisibility(View.VISIBLE);

        if (!HelperClass.isOnline(this)) {
            bannerSpaceLayout.setVisibility(View.GONE);
        }

        // Keeps the launch screen up while a banner is still loading
        hideLoadingRunnable = () -> {
            // Example: the first check runs 2 s after launch. If a banner is still loading, it
            // reschedules itself and clears the flag, so the second check at 4 s always hides the
            // screen.
            if (HelperClass.bannerLoading) {
                handler.postDelayed(hideLoadingRunnable, 2000L);
                HelperClass.bannerLoading = false;
            } else {
                loadingLayout.setVisibility(View.GONE);
                hideLoadingScreen();
            }
        };

        // With ads removed or no network there is nothing to wait for, so the loading layout and
        // the banner strip are hidden at once.
        if (!HelperClass.adsRemoved() && HelperClass.isOnline(this)) {
            handler.postDelayed(hideLoadingRunnable, 2000L);
        } else {
            try {
                loadingLayout.setVisibility(View.GONE);
                hideLoadingScreen();
                bannerSpaceLayout.setVisibility(View.GONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Opens or closes the start drawer; the toolbar's navigation icon calls it, since the built-in
     * indicator is turned off.
     */
    private void toggleDrawer(View view) {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            mDrawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Opens the rating screen, then finishes, so the back press that raised the prompt still exits
     * the app.
     */
    private void openRateApp(DialogInterface dialog, int which) {

        startActivity(new Intent(this, RatePopUp.class));
        SHOW_RATE_POPUP = false;
        finish();
    }

    /**
     * Stores 200 so the prompt never returns, then finishes as the back press intended.
     */
    private void declineRate(DialogInterface dialog, int which) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("mAppLaunchedCounter", 200);
        editor.apply();
        finish();
    }
}
