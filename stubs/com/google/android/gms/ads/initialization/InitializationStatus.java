// Stand-in for the AdMob SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads.initialization;

/**
 * The state of the SDK once MobileAds.initialize has finished.
 */
public interface InitializationStatus {
}
