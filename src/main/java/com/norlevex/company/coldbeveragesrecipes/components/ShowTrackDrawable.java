package com.norlevex.company.coldbeveragesrecipes.components;

/**
 * Indicates that this Drawable can, optionally, draw its track.
 */
public interface ShowTrackDrawable {
    /**
     * When true, the drawable draws its track.
     */
    boolean getShowTrack();

    void setShowTrack(boolean showTrack);
}
