// Stand-in for the AdMob SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads.initialization;

/**
 * Called by MobileAds.initialize when the SDK is ready.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
