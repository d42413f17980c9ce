/*
 * Stand-in for Google Mobile Ads' banner AdView, which no reachable registry serves. Ads are a
 * service that is not rebuilt here: a loaded banner shows the placeholder "Ad", a paused one is
 * disabled until resumed, and a destroyed one is emptied.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Shows the placeholder at once, unlike the real AdView, which fetches an ad over the
        // network.
        setText("Ad");
    }

    public void pause() {
        setEnabled(false);
    }

    public void resume() {
        setEnabled(true);
    }

    public void destroy() {
        setText("");
    }
}
