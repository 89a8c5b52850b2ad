/*
 * Drives a RecyclerView whose list mixes SoundItem rows and NativeAd rows, choosing the row type
 * from each element's runtime class. Sound rows show a name, a one-based number, a description and
 * a favorite toggle, and the row matching HelperClass.isPlaying and playingPosition is drawn with
 * a running animation. Taps route through static HelperClass state: the row click starts or stops
 * the shared MediaPlayer, the details button stores the selection and calls openSoundMenu on Main,
 * and the heart adds or removes the item in FavoritesStorage. The context must be a Main. The
 * favorites field is only set in onCreateViewHolder, so binds and favorite clicks rely on a sound
 * holder having been created first. Ad rows are filled from the ad's assets, and the views for
 * missing assets are hidden.
 */
package com.allevia.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.main.AppRingtonesFragment;
import com.allevia.main.FavoritesFragment;
import com.allevia.main.Main;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;
import java.util.Objects;

/**
 * Lint is silenced for the many notifyDataSetChanged calls, each of which rebinds every visible
 * row.
 */
@SuppressLint("NotifyDataSetChanged")
public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Overwritten on each sound bind, so it holds the last row bound, not any user selection.
     */
    SoundItem currentItem;
    Context context;
    /**
     * Elements must be SoundItem or NativeAd; anything else is treated as a sound row and fails
     * its cast. The list is the caller's own, so removals below change it directly.
     */
    List<Object> items;
    /**
     * Null until onCreateViewHolder builds the first sound row holder.
     */
    FavoritesStorage favorites;
    /**
     * The last toast shown, cancelled before each new one so rapid taps do not queue messages.
     */
    Toast toast;

    private final int TYPE_NORMAL = 0;
    private final int TYPE_NATIVE_AD = 1;

    public MainListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on the element's class, and onCreateViewHolder and
        // onBindViewHolder both switch on it.
        if (items.get(position) instanceof NativeAd) {
            return TYPE_NATIVE_AD;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_NATIVE_AD:
                populateNativeAdView((NativeAd) items.get(position), ((NativeAdViewHolder) viewHolder).getNativeAdView());
                break;
            // The default label falls into TYPE_NORMAL, so an unknown type is bound as a sound
            // row.
            default:
            case TYPE_NORMAL:
                SoundViewHolder holder = (SoundViewHolder) viewHolder;
                SoundItem currentItem = (SoundItem) items.get(position);
                this.currentItem = currentItem;
                // sound name
                holder.nameText.setText(currentItem.getName());
                // item number
                holder.numberText.setText(String.valueOf(this.currentItem.getIndex() + 1));
                holder.descriptionText.setText(this.currentItem.getDescription());

                // The image's drawable must be an AnimationDrawable; it is started for the playing
                // row and stopped otherwise, so a recycled view does not keep animating.
                AnimationDrawable frameAnimation = (AnimationDrawable) holder.playingAnimationImage.getDrawable();
                // Playing is matched by adapter position, not by sound index.
                if (HelperClass.isPlaying && HelperClass.playingPosition == position) {
                    holder.numberText.setVisibility(View.GONE);
                    holder.soundImage.setVisibility(View.GONE);
                    holder.playingAnimationImage.setVisibility(View.VISIBLE);
                    frameAnimation.start();
                    holder.playIndicator.showPlaying();
                    holder.nameText.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
                    holder.rowLayout.setBackgroundResource(R.color.item_color_layout_playing);
                } else {
                    // The image and the number come from the item's own index, not the position.
                    // For example, an item with index 4 bound at position 6 shows imageResIds[4]
                    // and the number 5.
                    holder.soundImage.setImageResource(AnimalResources.imageResIds[this.currentItem.getIndex()]);
                    frameAnimation.stop();
                    holder.playingAnimationImage.setVisibility(View.GONE);
                    holder.soundImage.setVisibility(View.VISIBLE);
                    holder.playIndicator.showIdle();
                    holder.nameText.setTextColor(ContextCompat.getColor(this.context, R.color.textColorPrimary));
                    holder.rowLayout.setBackgroundResource(R.color.item_color_layout_normal);
                }

                holder.soundImage.setTag(position);
                holder.playIndicator.setTag(position);
                holder.favoriteButton.setTag(position);

                // Stored favorites are read on every bind, and the item's flag is synced to them,
                // because onFavoriteClick decides from that flag.
                if (isFavorite(this.currentItem)) {
                    holder.favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    holder.favoriteButton.setImageTintList(ColorStateList.valueOf(Color.parseColor("#f65145")));
                    ((SoundItem) items.get(position)).setFavorite(true);

                } else {
                    holder.favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    holder.favoriteButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.textColorPrimary)));
                    ((SoundItem) items.get(position)).setFavorite(false);
                }
                // Each lambda captures the position at bind time, and the frequent full rebinds
                // refresh it.
                holder.detailsButton.setOnClickListener(view -> onRowClick(position, view));

                holder.favoriteButton.setOnClickListener(view -> {
                    onFavoriteClick(position, holder, view);
                });

                holder.rowLayout.setOnClickListener(view -> togglePlayback(position, view));
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_NATIVE_AD:
                // NativeAdViewHolder registers each asset view of this layout with the
                // NativeAdView.
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_list_native_row_normal, viewGroup, false);
                return new NativeAdViewHolder(v);
            default:
            case TYPE_NORMAL:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_list_row_layout_normal, viewGroup, false);
                // A new FavoritesStorage replaces the field each time a sound holder is created.
                favorites = new FavoritesStorage();
                return new SoundViewHolder(v);
        }
    }

    /**
     * Stores the selected index and name before openSoundMenu runs, so the sound menu can
     * read them. The context must be a Main.
     */
    private void onRowClick(int position, View view) {
        // refresh the row of the sound that is playing
        notifyItemChanged(HelperClass.playingPosition);
        // The full rebind makes every row's highlight match the current HelperClass playing state.
        notifyDataSetChanged();
        HelperClass.soundIndex = ((SoundItem) items.get(position)).getIndex();
        HelperClass.soundName = ((SoundItem) items.get(position)).getName();
        ((Main) context).openSoundMenu();
    }

    /**
     * Chooses removal or addition from the item's isFavorite flag, which onBindViewHolder sets
     * from storage.
     */
    private void onFavoriteClick(int position, SoundViewHolder holder, View view) {
        if (((SoundItem) items.get(position)).isFavorite()) {
            favorites.removeFavorite(this.context, (SoundItem) items.get(position));
            ((SoundItem) items.get(position)).setFavorite(false);

            holder.favoriteButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            holder.favoriteButton.setImageTintList(ColorStateList.valueOf(Color.parseColor("#f65145")));

            if (this.toast != null) this.toast.cancel();
            this.toast = Toast.makeText(this.context, R.string.removed_from_favorites, Toast.LENGTH_SHORT);
            this.toast.show();

            // When HelperClass.currentTab is 1, the item is also taken out of this list and
            // playback stops. FavoritesFragment's empty view is shown once no elements remain.
            if (HelperClass.currentTab == 1) {
                HelperClass.stopPlayer();

                // removes elements from list, updates recyclerview
                items.remove(items.get(position));
                if (items.size() == 0)
                    FavoritesFragment.emptyView.setVisibility(View.VISIBLE);
            }
            notifyItemRemoved(position);
            // Rebinding all rows lets the remaining rows capture their shifted positions in their
            // click lambdas.
            notifyDataSetChanged();
        } else {
            ((SoundItem) items.get(position)).setFavorite(true);
            favorites.addFavorite(context, (SoundItem) items.get(position));

            holder.favoriteButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            holder.favoriteButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorPrimary)));

            // The rebind redraws this heart from isFavorite, replacing the icon set just above.
            notifyDataSetChanged();

            if (this.toast != null) this.toast.cancel();
            this.toast = Toast.makeText(this.context, R.string.add_to_favorites, Toast.LENGTH_SHORT);
            this.toast.show();
        }
    }

    /**
     * Tapping the playing row stops it. Tapping any other row stops the current player and starts
     * this row's sound. For example, with playingPosition 3 and isPlaying true, tapping 3 stops
     * playback, while tapping 5 starts the sound for position 5 and sets playingPosition to 5.
     */
    private void togglePlayback(int position, View view) {
        // soundIndex and soundName are updated before the branch, so they change even when the tap
        // stops playback.
        HelperClass.soundIndex = ((SoundItem) items.get(position)).getIndex();
        HelperClass.soundName = ((SoundItem) items.get(position)).getName();
        if (HelperClass.isPlaying && HelperClass.playingPosition == position) {
            HelperClass.stopPlayer();
            ((Main) this.context).onSoundStopped();
            notifyItemChanged(HelperClass.playingPosition);
            notifyDataSetChanged();
        } else {
            // The old player is stopped first, so that only one sound plays at a time.
            HelperClass.stopPlayer();
            // soundIndex must be a valid index into soundResIds (0–74).
            HelperClass.mediaPlayer = MediaPlayer.create(this.context, AnimalResources.soundResIds[HelperClass.soundIndex]);
            // With looping on, MediaPlayer does not raise completion, so onPlaybackComplete runs
            // only for non-looping playback.
            HelperClass.mediaPlayer.setLooping(HelperClass.loopEnabled);
            ((Main) this.context).onSoundStarted();
            HelperClass.mediaPlayer.start();
            // These flags are set after start, and the rebinds below read them to highlight the
            // row.
            HelperClass.playingPosition = position;
            HelperClass.isPlaying = true;
            notifyItemChanged(position);
            notifyDataSetChanged();
            // Either fragment's static recyclerView or its layout manager may be missing. The
            // NullPointerException this throws is caught and printed, and the second scroll is
            // skipped whenever the first one throws.
            try {
                // scroll to the playing sound
                Objects.requireNonNull(AppRingtonesFragment.recyclerView.getLayoutManager()).smoothScrollToPosition(AppRingtonesFragment.recyclerView, null, position);
                Objects.requireNonNull(FavoritesFragment.recyclerView.getLayoutManager()).smoothScrollToPosition(AppRingtonesFragment.recyclerView, null, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HelperClass.mediaPlayer.setOnCompletionListener(this::onPlaybackComplete);
        }
    }

    /**
     * Tells Main the sound stopped, then stops and releases the shared player; any exception, such
     * as a context that is not a Main, is only printed.
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        try {
            ((Main) this.context).onSoundStopped();
            HelperClass.isPlaying = false;
            HelperClass.mediaPlayer.stop();
            HelperClass.mediaPlayer.release();
            HelperClass.isPlaying = false;
            // isPlaying is now false, so the rebind returns the former playing row to its idle
            // look even though playingPosition is unchanged.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // check if is favorite
    public boolean isFavorite(SoundItem item) {
        // Storage is read again on every call, and items are matched with SoundItem.equals; this
        // local name shadows the favorites field.
        List<Object> favorites = this.favorites.getFavorites(this.context);
        // A null result counts as having no favorites.
        if (favorites != null) {
            for (Object favorite : favorites) {
                if (favorite.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set other ad assets.
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((Button) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());

        // Exactly one of icon and media view is visible: the media view when the ad has no icon,
        // otherwise the icon.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
            Objects.requireNonNull(adView.getMediaView()).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            Objects.requireNonNull(adView.getMediaView()).setVisibility(View.GONE);
        }

        // Price and store are hidden when they are null or empty, and shown with their text
        // otherwise.
        if (nativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            if (nativeAd.getPrice().length() == 0) {
                adView.getPriceView().setVisibility(View.GONE);
            }
        }

        if (nativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            if (nativeAd.getStore().length() == 0) {
                adView.getStoreView().setVisibility(View.GONE);
            }
        }

        // The rating is shown only when the ad supplies one, converted from Double to float for
        // the RatingBar.
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Registers the populated view with this native ad.
        adView.setNativeAd(nativeAd);

    }
}
