/*
 * Persists favorite sounds as one JSON array string under a single key in a private preferences
 * file. Every call reads the whole array, and add or remove rewrites it, so no state is held
 * between calls. Items are matched by sound index through SoundItem.equals, so a freshly built
 * item for a sound finds its stored copy.
 */
package com.allevia.support;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favorite sounds, in the order they were added, as JSON in the app's preferences.
 */
public class FavoritesStorage {
    private static final String PREFS_NAME = "favorites_storage";
    private static final String FAVORITES = "favorites";

    /**
     * The stored items, or null when nothing was ever stored.
     */
    public List<Object> getFavorites(Context context) {
        String json = prefs(context).getString(FAVORITES, null);
        if (json == null) {
            return null;
        }
        List<Object> favorites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Each entry is an object such as {"name":"Cat","description":"Purr","index":3}.
                // Every item read back is flagged favorite.
                SoundItem sound = new SoundItem(item.getString("name"), item.getString("description"), item.getInt("index"));
                sound.setFavorite(true);
                favorites.add(sound);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorites;
    }

    public void addFavorite(Context context, SoundItem item) {
        List<Object> favorites = getFavorites(context);
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        // An item whose index is already stored is not added again, though the list is still
        // rewritten.
        if (!favorites.contains(item)) {
            favorites.add(item);
        }
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, SoundItem item) {
        List<Object> favorites = getFavorites(context);
        // When nothing was ever stored there is nothing to remove, and nothing is written.
        if (favorites != null) {
            favorites.remove(item);
            saveFavorites(context, favorites);
        }
    }

    private void saveFavorites(Context context, List<Object> favorites) {
        JSONArray array = new JSONArray();
        try {
            for (Object favorite : favorites) {
                SoundItem sound = (SoundItem) favorite;
                array.put(new JSONObject().put("name", sound.getName())
                        .put("description", sound.getDescription()).put("index", sound.getIndex()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // getFavorites already sees the change.
        prefs(context).edit().putString(FAVORITES, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
