/*
 * Builds the Favorites tab from FavoritesStorage on each view creation, so it shows what is stored
 * at that moment. Its list and empty view sit in static fields that resetPlayback and outside code
 * reach.
 */
package com.allevia.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.cat.and.dog.sounds.R;
import com.allevia.support.FavoritesStorage;
import com.allevia.support.HelperClass;
import com.allevia.support.MainListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Favorites tab: the stored favorites, or the empty view when there are none.
 */
public class FavoritesFragment extends Fragment {
    public static RecyclerView recyclerView;
    public static View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Marks the Favorites tab as current in the shared state.
        HelperClass.currentTab = 1;
        List<Object> items = new FavoritesStorage().getFavorites(requireActivity());
        // Null means nothing was ever stored. Swapping in an empty list lets the adapter and the
        // empty view treat both cases alike.
        if (items == null) {
            items = new ArrayList<>();
        }
        emptyView = view.findViewById(R.id.favorites_empty_view);
        // Here the empty view's visibility is decided only from the list as it is at creation.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView = view.findViewById(R.id.favorites_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(new MainListAdapter(requireActivity(), items));
        return view;
    }

    /**
     * Clears the playing state and rebinds the list.
     */
    public void resetPlayback() {
        HelperClass.isPlaying = false;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
