package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook ads library's interstitial. It never serves an ad, so nothing loads or
 * shows.
 */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // Always false, unlike the real library after a load.
        return false;
    }

    public void show() {
    }
}
