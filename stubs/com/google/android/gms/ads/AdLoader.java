/*
 * Stand-in for the ad service SDK, which no registry here serves: only the members this app
 * calls, answering at once. Not the real SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads: each one loaded is handed to the listener given to forNativeAd.
 */
public class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(Context context, NativeAd.OnNativeAdLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which fetches ads in the background and reports later, this hands count
     * placeholder ads to the listener at once, and reports nothing when offline.
     */
    public void loadAds(AdRequest request, int count) {
        if (!MobileAds.isOnline(context)) {
            return;
        }
        for (int i = 1; i <= count; i++) {
            listener.onNativeAdLoaded(new NativeAd("Sponsored " + i, "A placeholder native ad", "Open"));
        }
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, listener);
        }
    }
}
