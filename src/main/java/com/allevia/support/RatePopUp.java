/*
 * An activity with no layout that forwards to the app's store page and finishes inside its
 * onCreate.
 */
package com.allevia.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allevia.cat.and.dog.sounds.R;

/**
 * Opened by the rate prompt's Yes: takes the user to the app's store page and closes.
 */
public class RatePopUp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store URI is built from this package's own name. When no installed app handles it,
        // startActivity throws ActivityNotFoundException and a toast shows instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(this,
                    getString(R.string.error_no_google_play),
                    Toast.LENGTH_SHORT).show();
        }
        // finish runs in both cases, so the activity never stays on screen.
        finish();
    }
}
