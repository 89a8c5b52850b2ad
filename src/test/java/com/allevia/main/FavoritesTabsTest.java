/*
 * Checks that hearting sounds survives recreating Main, that the Favorites tab lists and removes
 * those sounds, and that horizontal flings on the fragment container switch tabs. It works through
 * LaunchedMain's shared main and controller. Each tab's list is read through the static
 * RecyclerView its fragment keeps.
 */
package com.allevia.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTabsTest extends LaunchedMain {

    private static void tapHeart(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.main_list_row_favorite_button).performClick();
        idle(0);
    }

    private static int heart(RecyclerView list, int position) {
        ImageView heart = row(list, position).findViewById(R.id.main_list_row_favorite_button);
        // getCreatedFromResId gives the resource the heart drawable was loaded from, which tells
        // the filled heart from the outlined one.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartsAreKeptListedAndRemovedInTheFavoritesTab() {
        tapHeart(AppRingtonesFragment.recyclerView, position(1));
        assertEquals(main.getString(R.string.add_to_favorites), ShadowToast.getTextOfLatestToast());
        tapHeart(AppRingtonesFragment.recyclerView, position(40));

        // Recreating builds new fragments, so the hearts checked next are read back from storage,
        // not from the old rows. idle(5000) lets start-up run.
        controller.recreate();
        main = controller.get();
        idle(5000);
        assertEquals(R.drawable.ic_favorite_black_24dp, heart(AppRingtonesFragment.recyclerView, position(1)));
        assertEquals(R.drawable.ic_favorite_black_24dp, heart(AppRingtonesFragment.recyclerView, position(40)));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(AppRingtonesFragment.recyclerView, position(2)));

        main.findViewById(R.id.tab_fragment_app_favorites).performClick();
        idle(0);
        RecyclerView favorites = FavoritesFragment.recyclerView;
        // Two hearted sounds give two rows and hide the empty view.
        assertEquals(2, favorites.getAdapter().getItemCount());
        assertEquals(View.GONE, FavoritesFragment.emptyView.getVisibility());
        tapHeart(favorites, 0);
        assertEquals(main.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(1, favorites.getAdapter().getItemCount());
        // Each tap on row 0 removes that favorite, so this second tap empties the list and the
        // empty view shows.
        tapHeart(favorites, 0);
        assertEquals(0, favorites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, FavoritesFragment.emptyView.getVisibility());

        main.findViewById(R.id.tab_fragment_app_ringtones).performClick();
        idle(0);
        // The heart removed in the Favorites tab is outlined again in the Ringtones list, which
        // still holds 75 sound rows.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(AppRingtonesFragment.recyclerView, position(40)));
        assertEquals(75, soundRows());
    }

    private void fling(float fromX, float toX) {
        View container = main.findViewById(R.id.main_fragment_container);
        View.OnTouchListener listener = shadowOf(container).getOnTouchListener();
        long start = SystemClock.uptimeMillis();
        // The three events share one down time and run 50 ms apart at y=200. They are handed
        // straight to the container's touch listener, not dispatched through the view tree.
        listener.onTouch(container, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        listener.onTouch(container, MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        listener.onTouch(container, MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        idle(0);
    }

    @Test
    public void flingsOnTheContainerSwitchTabs() {
        // 300 to 20 moves 280 px left in 100 ms, past both 100 thresholds, so the Favorites tab
        // shows. The fragment manager then holds only the new fragment.
        fling(300, 20);
        assertEquals(View.VISIBLE, main.findViewById(R.id.indicator_fragment_tab_favorites).getVisibility());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertEquals(FavoritesFragment.class, main.getSupportFragmentManager().getFragments().get(0).getClass());
        fling(20, 300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.indicator_fragment_tab_ringtones).getVisibility());
        assertEquals(AppRingtonesFragment.class, main.getSupportFragmentManager().getFragments().get(0).getClass());
    }
}
