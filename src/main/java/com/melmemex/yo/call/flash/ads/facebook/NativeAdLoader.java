/*
 * Holds one native ad and the latest NativeAdsManager for the whole app. loadNativeAd reuses the
 * held ad until it is invalidated or fails to load. getNativeAd hands that ad out without starting
 * a request, and loadNativeAdsManager builds a fresh multi-ad manager on each call.
 */
package com.melmemex.yo.call.flash.ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;

public class NativeAdLoader {

    private static volatile NativeAdLoader instance;
    /**
     * The held ad; only loadNativeAd replaces it and only a failed load clears it.
     */
    NativeAd nativeAd;
    NativeAdsManager nativeAdsManager;

    private NativeAdLoader(Context context) {
    }

    public static NativeAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null) instance = new NativeAdLoader(context);
            }
        }
        return instance;
    }


    /**
     * Does not check whether loading has finished, so an ad whose request is still in flight is
     * returned as well.
     */
    public NativeAd getNativeAd() {
        if (nativeAd != null && !nativeAd.isAdInvalidated()) return nativeAd;
        return null;
    }

    public NativeAd loadNativeAd(Context context) {
        // Repeated calls share one ad: a call made while the first request is still loading gets
        // the same object back and sends nothing.
        if (nativeAd != null && !nativeAd.isAdInvalidated()) return nativeAd;
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(context, "YOUR_NATIVE_PLACEMENT_ID");
        // The listener ignores every other event. A failed load drops the held ad, so the next
        // call requests a new one.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }

                            // The identity check keeps a late error from an older ad from clearing
                            // a newer ad that has replaced it.
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                if (nativeAd == ad) nativeAd = null;
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Ad loaded callback
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        })
                        .build());
        // Returned before loading completes, so the return value does not show whether content is
        // ready.
        return nativeAd;
    }

    public NativeAdsManager loadNativeAdsManager(Context context, NativeAdsManager.Listener listener) {
        // Each call discards the previous manager and requests 5 ads; the listener is attached
        // only after loadAds has been called.
        nativeAdsManager = new NativeAdsManager(context, "YOUR_NATIVE_PLACEMENT_ID", 5);
        nativeAdsManager.loadAds();
        nativeAdsManager.setListener(listener);
        return nativeAdsManager;
    }
}
