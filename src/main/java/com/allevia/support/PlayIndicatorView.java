/*
 * An image view with two states, switched by showPlaying and showIdle, each of which sets one
 * drawable.
 */
package com.allevia.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.allevia.cat.and.dog.sounds.R;

/**
 * A row's play indicator: the pause image while the row plays, the play image otherwise.
 */
public class PlayIndicatorView extends AppCompatImageView {

    /**
     * This two-argument constructor is the one the layout inflater calls, so the view can be
     * declared in XML.
     */
    public PlayIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPlaying() {
        setImageResource(R.drawable.pause_button_default);
    }

    public void showIdle() {
        setImageResource(R.drawable.play_button_default);
    }
}
