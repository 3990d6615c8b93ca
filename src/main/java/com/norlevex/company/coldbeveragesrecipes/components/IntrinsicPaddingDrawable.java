package com.norlevex.company.coldbeveragesrecipes.components;

/**
 * Indicates that this Drawable can, optionally, use its intrinsic padding as its padding.
 */
public interface IntrinsicPaddingDrawable {
    /**
     * When true, the drawable's intrinsic padding is used as its padding.
     */
    boolean getUseIntrinsicPadding();

    void setUseIntrinsicPadding(final boolean useIntrinsicPadding);
}
