/*
 * Sends one Facebook interstitial request per call and turns the SDK's listener events into
 * InterstitialCallback calls. Each event passes on the InterstitialAd object this class created,
 * not the Ad the SDK reports. Callers keep that ad through onInterstitialLoaded; this class stores
 * nothing but its own instance.
 */
package com.melmemex.yo.call.flash.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdLoader {

    private static final String TAG = "InterstitialAdLoader";
    private static volatile InterstitialAdLoader instance;

    public static InterstitialAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdLoader.class) {
                if (instance == null) instance = new InterstitialAdLoader();
            }
        }
        return instance;
    }

    /**
     * Every call builds a new InterstitialAd, so two calls made before either finishes produce two
     * separate ads, each with its own set of callback events.
     */
    public void loadInterstitialAd(final Context context, final InterstitialCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
// Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                if (callback != null) callback.onInterstitialDisplayed(interstitialAd);
                Log.w(TAG, "FB Inter displayed ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.w(TAG, "FB Inter dismiss ");
                // Interstitial dismissed callback
                if (callback != null) callback.onInterstitialDismissed(interstitialAd);
            }

            // The callback gets no error details; only the log line carries the error code.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (callback != null) callback.onInterstitialError();
                Log.w(TAG, "FB Inter Load Error : " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if (callback != null) callback.onInterstitialLoaded(interstitialAd);
                Log.w(TAG, "FB Inter Loaded ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                if (callback != null) callback.onInterstitialClicked(interstitialAd);
            }

            // Impressions are not passed on; the callback's onInterstitialDisplayed is fired from
            // the SDK's onInterstitialDisplayed instead.
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // The listener is attached through the load config, so it has to exist before loadAd is
        // called.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
        Log.w(TAG, "FB Inter request");
    }

}
