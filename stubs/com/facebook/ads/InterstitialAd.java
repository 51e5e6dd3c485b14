package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook ads library's interstitial: a() loads, b() tells whether it loaded,
 * c() shows. It never serves an ad, so nothing loads or shows.
 */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void a() {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
