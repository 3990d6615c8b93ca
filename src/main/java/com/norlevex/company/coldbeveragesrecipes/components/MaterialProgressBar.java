package com.norlevex.company.coldbeveragesrecipes.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of the web pages, inflated from layouts.
 */
public class MaterialProgressBar extends ProgressBar {

    /**
     * Layout inflation calls this two-argument constructor, so a layout cannot inflate the class
     * without it.
     */
    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
