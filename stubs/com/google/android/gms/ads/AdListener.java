// Stand-in for the AdMob SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Events of a banner (AdView) or of an AdLoader. Here only onAdFailedToLoad is ever called, on
 * the main thread.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
