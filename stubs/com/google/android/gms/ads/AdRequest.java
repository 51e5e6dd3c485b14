package com.google.android.gms.ads;

/** Stand-in for the Google ads library's ad request. No ad is ever served, so it carries nothing. */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            // Builds an empty request; the real builder also takes settings.
            return new AdRequest();
        }
    }
}
