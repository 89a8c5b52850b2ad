/*
 * Shows the credits screen, one list row per string of the credits array, through CreditsAdapter.
 */
package com.allevia.support;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.cat.and.dog.sounds.R;

/**
 * The "Info and more" screen: the app's credits.
 */
public class MoreOptionsAndInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_layout);
        ListView creditsList = findViewById(R.id.credits_list);
        // The array is read from resources on each creation, so it follows the current
        // configuration.
        creditsList.setAdapter(new CreditsAdapter(this, getResources().getStringArray(R.array.credits)));
    }
}
