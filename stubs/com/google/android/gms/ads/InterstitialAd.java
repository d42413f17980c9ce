/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which no reachable registry serves. Ads are a
 * service that is not rebuilt here: a request loads at once, and showing the ad pops up the
 * placeholder "Ad" and uses it up, so it must be loaded again before it shows again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Marked loaded at once, unlike the real ad, which loads over the network.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
