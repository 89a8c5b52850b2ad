package com.allevia.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Registers each asset view once per inflated ad row.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private final NativeAdView adView;

    public NativeAdViewHolder(View view) {
        super(view);
        // The id must exist in the inflated layout, or the calls below throw.
        adView = view.findViewById(R.id.unified_native_ad_view);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        adView.setMediaView(adView.findViewById(R.id.native_ad_list_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.native_ad_list_headline));
        // populateNativeAdView calls requireNonNull on every view registered here. Any id missing
        // from the layout makes that view null and makes binding throw.
        adView.setBodyView(adView.findViewById(R.id.native_ad_list_description));
        adView.setCallToActionView(adView.findViewById(R.id.native_ad_list_call_to_action));
        adView.setIconView(adView.findViewById(R.id.native_ad_list_icon));
        adView.setPriceView(adView.findViewById(R.id.native_ad_list_price));
        adView.setStarRatingView(adView.findViewById(R.id.native_ad_list_stars));
        adView.setStoreView(adView.findViewById(R.id.native_ad_list_store));
    }

    /**
     * @return the {@link NativeAdView} that this {@link NativeAdViewHolder} is holding.
     */
    public NativeAdView getNativeAdView() {
        return adView;
    }
}
