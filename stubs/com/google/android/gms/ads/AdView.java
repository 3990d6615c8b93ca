/*
 * Stand-in for Google Mobile Ads' AdView (ad services are not rebuilt here): a plain grey bar that
 * loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Unlike Google Mobile Ads, which fetches and shows an ad, this stub ignores the request.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
