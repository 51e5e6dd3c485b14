/*
 * Lacks the real class's other callbacks, such as onAdFailedToLoad.
 */
package com.google.android.gms.ads;

/** Stand-in for the Google ads library's ad listener. No ad is ever served, so nothing calls it. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
