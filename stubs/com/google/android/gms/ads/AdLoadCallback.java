// Stand-in for the AdMob SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Receives the result of a full-screen ad load. Here only onAdFailedToLoad is ever called, on
 * the main thread.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
