package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google ads library's interstitial: it never serves an ad, so nothing loads or shows. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false; the real one is true once loaded.
        return false;
    }

    public void show() {
    }
}
