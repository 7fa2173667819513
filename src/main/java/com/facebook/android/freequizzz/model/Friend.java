/*
 * Holds one Graph friend: name and id are fixed at construction and give the portrait URL, while
 * the bitmap and the played flag change only through their setters.
 */
package com.facebook.android.freequizzz.model;

import android.graphics.Bitmap;

import com.facebook.android.api.Facebook;

/**
 * A friend from the Graph: name, id, portrait (kept once loaded) and whether a round played it.
 */
public class Friend {

    private String name;
    private String id;
    private Bitmap picture;
    private boolean alreadyPlayed;

    public Friend(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public boolean wasAlreadyPlayed() {
        return alreadyPlayed;
    }

    public void setAlreadyPlayed(boolean alreadyPlayed) {
        this.alreadyPlayed = alreadyPlayed;
    }

    /** The friend's portrait on the Graph, under the same base URL as the Graph requests. */
    public String getPictureUrl() {
        // Reads GRAPH_URL on each call, so a changed base changes later URLs; id "1" gives the
        // base followed by "1/picture".
        return Facebook.GRAPH_URL + id + "/picture";
    }
}
