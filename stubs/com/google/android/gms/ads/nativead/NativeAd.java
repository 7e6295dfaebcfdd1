// Stand-in for the AdMob SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad's assets. No load succeeds here, so no instance is ever made.
 */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getAdvertiser();

    public abstract String getCallToAction();

    /**
     * Receives each native ad an AdLoader loads.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
