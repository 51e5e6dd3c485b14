package unnamed;

/** Stand-in for the Google ads library's interstitial listener: the named form of AdListener. */
public abstract class InterstitialAdListener extends AdListener {

    public abstract void onAdLoaded();

    public abstract void onAdOpened();

    public abstract void onAdClosed();

    @Override
    public void a() {
        onAdLoaded();
    }

    @Override
    public void b() {
        onAdOpened();
    }

    @Override
    public void c() {
        onAdClosed();
    }
}
