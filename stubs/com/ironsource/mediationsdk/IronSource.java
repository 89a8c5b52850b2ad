/*
 * Stand-in for the ad mediation SDK, which no registry here serves: only the members this app
 * calls, answering at once. Not the real SDK.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Banners and interstitials load at once when there is a network and fail without one; a shown
 * interstitial is opened and closed at once.
 */
public class IronSource {
    /**
     * While true, banners answer "no fill" even online. Only a test's own code sets it.
     */
    public static boolean noFill;
    private static Context appContext;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey) {
        appContext = activity.getApplicationContext();
        interstitialReady = false;
    }

    /**
     * These are empty here, while the real SDK uses these lifecycle calls; in this stub nothing is
     * paused or resumed.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (!isOnline(banner.getContext())) {
            banner.bannerListener.onBannerAdLoadFailed(new IronSourceError("No network"));
        } else if (noFill) {
            banner.bannerListener.onBannerAdLoadFailed(new IronSourceError("No fill"));
        } else {
            banner.showPlaceholder();
            banner.bannerListener.onBannerAdLoaded();
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Unlike the real SDK, which loads in the background, the result depends only on the network
     * now and reaches the listener before this returns; with no listener, readiness is still
     * recorded.
     */
    public static void loadInterstitial() {
        interstitialReady = isOnline(appContext);
        if (interstitialListener == null) {
            return;
        }
        if (interstitialReady) {
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("No network"));
        }
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No interstitial is ready"));
            }
            return;
        }
        interstitialReady = false;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        }
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
