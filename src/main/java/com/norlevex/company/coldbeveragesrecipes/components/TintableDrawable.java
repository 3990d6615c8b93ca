/*
 * Declares the tinting operations a drawable offers: a single colour, a state-dependent colour
 * list, and the PorterDuff mode used to apply the tint.
 */
package com.norlevex.company.coldbeveragesrecipes.components;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Drawable that supports tinting.
 */

public interface TintableDrawable {

    void setTint(@ColorInt final int tintColor);

    void setTintList(@Nullable final ColorStateList tint);

    void setTintMode(@NonNull final PorterDuff.Mode tintMode);
}
