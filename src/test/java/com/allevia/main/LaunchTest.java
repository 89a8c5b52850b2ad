package com.allevia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.support.AnimalResources;

import org.junit.Test;

public class LaunchTest extends LaunchedMain {

    @Test
    public void launchListsEverySoundAndCountsTheLaunch() {
        assertEquals(View.GONE, main.findViewById(R.id.welcome_layout_wrapper).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loading_layout_app_launch).getVisibility());
        RecyclerView list = AppRingtonesFragment.recyclerView;
        assertEquals(75, soundRows());
        View first = row(list, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.main_list_row_number)).getText().toString());
        assertEquals("Kitten Meow", ((TextView) first.findViewById(R.id.main_list_row_name)).getText().toString());
        assertEquals(AnimalResources.imageResIds[0], shadowOf(((ImageView) first.findViewById(R.id.main_list_row_image)).getDrawable()).getCreatedFromResId());
        View last = row(list, list.getAdapter().getItemCount() - 1);
        assertEquals("75", ((TextView) last.findViewById(R.id.main_list_row_number)).getText().toString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("mAppLaunchedCounter", 0));
    }
}
