/*
 * Holds an immutable name, description and index plus a mutable favorite flag, and identifies a
 * sound by its index alone.
 */
package com.allevia.support;

/**
 * One sound of the lists. Two items are the same sound when their indexes match.
 */
public class SoundItem {
    private final String name;
    private final String description;
    private final int index;
    private boolean favorite;

    public SoundItem(String name, String description, int index) {
        this.name = name;
        this.description = description;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The index into AnimalResources' tables.
     */
    public int getIndex() {
        return index;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean equals(Object other) {
        // Name, description and favorite are ignored, so a stored copy and a freshly built item
        // for index 3 are equal. List contains and remove rely on that.
        return other instanceof SoundItem && ((SoundItem) other).index == index;
    }

    @Override
    public int hashCode() {
        // Using the index as the hash keeps equal items consistent in hashed collections.
        return index;
    }
}
