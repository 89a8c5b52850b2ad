/*
 * Builds the Ringtones list from the sound_names and sound_descriptions arrays, one SoundItem per
 * name carrying its array index. Unless ads are removed, it also requests native ads, which are
 * slotted into the list as they arrive. The RecyclerView is kept in a static field, which
 * resetPlayback and code outside the fragment use to reach the rows.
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
import com.allevia.support.HelperClass;
import com.allevia.support.MainListAdapter;
import com.allevia.support.SoundItem;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Ringtones tab: every sound, with native ad rows among them.
 */
public class AppRingtonesFragment extends Fragment {
    /**
     * A native ad row follows every this many rows.
     */
    private static final int NATIVE_AD_INTERVAL = 10;
    /**
     * Upper bound passed to loadAds; fewer ads may arrive.
     */
    private static final int NATIVE_AD_COUNT = 3;
    public static RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_ringtones, container, false);
        // Marks the Ringtones tab as current in the shared state each time the view is built.
        HelperClass.currentTab = 0;
        String[] names = getResources().getStringArray(R.array.sound_names);
        String[] descriptions = getResources().getStringArray(R.array.sound_descriptions);
        List<Object> items = new ArrayList<>();
        // The descriptions array is read by the same position as names, so it must be at least as
        // long.
        for (int i = 0; i < names.length; i++) {
            items.add(new SoundItem(names[i], descriptions[i], i));
        }
        MainListAdapter adapter = new MainListAdapter(requireActivity(), items);
        recyclerView = view.findViewById(R.id.ringtones_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
        if (!HelperClass.adsRemoved()) {
            AdLoader adLoader = new AdLoader.Builder(requireActivity(), getString(R.string.ADMOB_NATIVE))
                    .forNativeAd(nativeAd -> {
                        // The ads already in the list number items.size() minus names.length, so
                        // ad k (counting from 0) lands at (k+1)*11-1. That puts the ads at
                        // positions 10, 21 and 32, each after ten sound rows. When the list is
                        // shorter than that, the ad goes at the end.
                        int position = Math.min(items.size(),
                                (items.size() - names.length + 1) * (NATIVE_AD_INTERVAL + 1) - 1);
                        items.add(position, nativeAd);
                        adapter.notifyItemInserted(position);
                    })
                    .build();
            adLoader.loadAds(new AdRequest.Builder().build(), NATIVE_AD_COUNT);
        }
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
