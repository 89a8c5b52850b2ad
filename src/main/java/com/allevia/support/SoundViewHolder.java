/*
 * Holds the views of one sound row. They are looked up once, when the row view is created, so
 * binding a recycled row needs no further searches.
 */
package com.allevia.support;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;

/**
 * The views of one sound row, as MainListAdapter binds them.
 */
public class SoundViewHolder extends RecyclerView.ViewHolder {
    /**
     * The fields are package-private and final, read directly by classes in this package.
     */
    final View rowLayout;
    final TextView nameText;
    final TextView numberText;
    final TextView descriptionText;
    final ImageView soundImage;
    final ImageView playingAnimationImage;
    final PlayIndicatorView playIndicator;
    final ImageButton favoriteButton;
    final ImageButton detailsButton;

    public SoundViewHolder(View view) {
        super(view);
        // findViewById returns null for any id the inflated layout lacks, and the matching field
        // then stays null for that row.
        rowLayout = view.findViewById(R.id.main_list_row_layout);
        nameText = view.findViewById(R.id.main_list_row_name);
        numberText = view.findViewById(R.id.main_list_row_number);
        descriptionText = view.findViewById(R.id.main_list_row_description);
        soundImage = view.findViewById(R.id.main_list_row_image);
        playingAnimationImage = view.findViewById(R.id.main_list_row_playing_image);
        playIndicator = view.findViewById(R.id.main_list_row_play_indicator);
        favoriteButton = view.findViewById(R.id.main_list_row_favorite_button);
        detailsButton = view.findViewById(R.id.main_list_row_details_button);
    }
}
