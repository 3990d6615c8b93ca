package com.norlevex.company.coldbeveragesrecipes.components;

import android.graphics.PorterDuff;

/**
 * Static helper for turning tint mode attribute integers into PorterDuff modes.
 */
public class DrawableCompat {
    /**
     * Maps a tint mode attribute value to a PorterDuff.Mode.
     *
     * @param tintMode   tint mode attribute value
     * @param defaultVal mode returned for unknown values
     * @return the matching PorterDuff.Mode, or defaultVal
     */
    public static PorterDuff.Mode parseTintMode(final int tintMode, final PorterDuff.Mode defaultVal) {
        final PorterDuff.Mode mode;
        // Only the six listed codes map to a mode; any other value, including zero or negatives,
        // yields defaultVal, which may itself be null.
        switch (tintMode) {
            case 3:
                mode = PorterDuff.Mode.SRC_OVER;
                break;
            case 5:
                mode = PorterDuff.Mode.SRC_IN;
                break;
            case 9:
                mode = PorterDuff.Mode.SRC_ATOP;
                break;
            case 14:
                mode = PorterDuff.Mode.MULTIPLY;
                break;
            case 15:
                mode = PorterDuff.Mode.SCREEN;
                break;
            case 16:
                mode = PorterDuff.Mode.ADD;
                break;
            default:
                mode = defaultVal;
        }

        return mode;
    }
}
