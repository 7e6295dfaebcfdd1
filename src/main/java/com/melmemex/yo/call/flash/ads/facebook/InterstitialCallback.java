/*
 * Lists the five events InterstitialAdLoader reports for one interstitial request; only the error
 * event carries no ad.
 */
package com.melmemex.yo.call.flash.ads.facebook;

import com.facebook.ads.InterstitialAd;

public abstract class InterstitialCallback {
    public abstract void onInterstitialLoaded(InterstitialAd interstitialAd);

    public abstract void onInterstitialClicked(InterstitialAd interstitialAd);

    public abstract void onInterstitialDismissed(InterstitialAd interstitialAd);

    public abstract void onInterstitialDisplayed(InterstitialAd interstitialAd);

    public abstract void onInterstitialError();
}
