/*
 * Keeps one shared store of Facebook interstitial and native ads and hands the loading to the
 * InterstitialAdLoader, NativeAdLoader and NativeBannerAdLoader singletons. An interstitial goes
 * from a load request to the callback that puts it at index 0 of interstitialAds, and from there
 * to showInterstitialAd. When it is dismissed, the list is emptied and the show time is stored in
 * Prefs. Native ads for lists need initNativeAdsManager first. bindNativeAd then draws from that
 * manager and caches each valid ad, so a slot gets the same ad when its row is bound again.
 */
package com.melmemex.yo.call.flash.ads.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.viewholder.NativeAdViewHolder;
import com.melmemex.yo.call.flash.ads.AdLoadListener;
import com.melmemex.yo.call.flash.ads.AdManager.AdmobInterCallback;
import com.melmemex.yo.call.flash.ads.RemoteConfigManager;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;
import com.melmemex.yo.call.flash.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one process-wide set of interstitial and native ads. Only index 0 of the interstitial list
 * is ever checked or shown, so a newly loaded interstitial goes there.
 */
public class FacebookAdManager {
    private static final String TAG = "FacebookAdManager";
    /**
     * Built once and never replaced within this class, so the lists below last for the whole
     * process and every caller shares them.
     */
    private static FacebookAdManager instance;
    /**
     * Set only by initNativeAdsManager; while it is null, bindNativeAd binds nothing and returns
     * false.
     */
    NativeAdsManager nativeAdsManager;
    List<InterstitialAd> interstitialAds;
    /**
     * Cache of native ads that bindNativeAd has handed out, indexed by ad slot rather than list
     * position; this class only appends to it and never clears it.
     */
    private List<NativeAd> nativeAds;
    private FacebookAdManager(Context context) {
        interstitialAds = new ArrayList<>();
        nativeAds = new ArrayList<>();
    }

    public static FacebookAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FacebookAdManager.class) {
                if (instance == null) instance = new FacebookAdManager(context);
            }
        }
        return instance;
    }


    /**
     * Returns the one ad that NativeAdLoader holds, or null when none is held or it was
     * invalidated; it starts no request, so preloadNativeAd has to run earlier.
     */
    public NativeAd getNativeAd(Context context) {
        return NativeAdLoader.getInstance(context).getNativeAd();
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    public void preloadNativeAd(Context context) {
        NativeAdLoader.getInstance(context).loadNativeAd(context);
    }


    /**
     * Each call replaces the stored manager with a fresh one, while ads already cached in
     * nativeAds from an earlier manager keep their slots.
     */
    public NativeAdsManager initNativeAdsManager(Context context, NativeAdsManager.Listener listener) {
        nativeAdsManager = NativeAdLoader.getInstance(context).loadNativeAdsManager(context, listener);
        return nativeAdsManager;
    }

    public void loadInterstitialAd(Context context) {
        // A request goes out only when no ad waits or the ad at index 0 has been invalidated, so
        // repeated calls while a valid ad waits send nothing.
        if (interstitialAds != null && interstitialAds.size() > 0 && !interstitialAds.get(0).isAdInvalidated()) {
            return;
        }
        InterstitialAdLoader.getInstance(context).loadInterstitialAd(context, new InterstitialCallback() {

            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                // keep the loaded ad for the next show, at index 0, ahead of any expired one
                interstitialAds.add(0, interstitialAd);
            }

            // Each click is counted twice: once in a Prefs counter and once as an fb_int analytics
            // event.
            @Override
            public void onInterstitialClicked(InterstitialAd interstitialAd) {
                // record clicks
                Prefs.incrementIntValue(context, "aa_fb_int_click");
                Bundle bundle = new Bundle();
                bundle.putString("fb_int_load", "fb_int_click");
                AnalyticsTracker.getInstance(context).logEvent("fb_int", bundle);
            }

            // The list is emptied before the reload, so the guard in loadInterstitialAd finds no
            // waiting ad and sends a new request whatever state the shown ad is in.
            @Override
            public void onInterstitialDismissed(InterstitialAd interstitialAd) {
                // the shown ad is used up
                interstitialAds.clear();

                // load the next ad
                loadInterstitialAd(context);

                Prefs.setAdShowTime(context, System.currentTimeMillis());
            }

            @Override
            public void onInterstitialDisplayed(InterstitialAd interstitialAd) {
                // record impressions
                Prefs.incrementIntValue(context, "aa_fb_inter_show");
                Bundle bundle = new Bundle();
                bundle.putString("fb_int_load", "fb_int_load_impression");
                AnalyticsTracker.getInstance(context).logEvent("fb_int", bundle);
            }

            // A failed load is only logged; nothing retries here, so the next loadInterstitialAd
            // call is what tries again.
            @Override
            public void onInterstitialError() {
                Bundle bundle = new Bundle();
                bundle.putString("fb_int_load", "fb_int_load_failed");
                AnalyticsTracker.getInstance(context).logEvent("fb_int", bundle);
            }
        });
    }

    /**
     * Works like loadInterstitialAd, but it reports dismissal and failure to callback and does
     * not preload after dismissal. If a usable ad already waits, it returns without calling
     * callback at all.
     */
    public void loadInterstitialAdWithCallback(Context context, AdmobInterCallback callback) {
        if (interstitialAds != null && interstitialAds.size() > 0 && !interstitialAds.get(0).isAdInvalidated()) {
            return;
        }
        InterstitialAdLoader.getInstance(context).loadInterstitialAd(context, new InterstitialCallback() {

            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                interstitialAds.add(0, interstitialAd);
            }

            @Override
            public void onInterstitialClicked(InterstitialAd interstitialAd) {
                // record clicks
                Prefs.incrementIntValue(context, "aa_fb_int_click");
                Bundle bundle = new Bundle();
                bundle.putString("fb_int_load", "fb_int_click");
                AnalyticsTracker.getInstance(context).logEvent("fb_int", bundle);
            }

            // No new ad is requested here, so a load method has to be called again before the next
            // show.
            @Override
            public void onInterstitialDismissed(InterstitialAd interstitialAd) {
                // the shown ad is used up
                interstitialAds.clear();
                // callback dismiss
                if (callback != null) callback.onDismiss();
                // Runs after callback.onDismiss, so the callback sees the previous show time.
                Prefs.setAdShowTime(context, System.currentTimeMillis());
            }

            @Override
            public void onInterstitialDisplayed(InterstitialAd interstitialAd) {
                // record impressions
                Prefs.incrementIntValue(context, "aa_fb_inter_show");
                Bundle bundle = new Bundle();
                bundle.putString("fb_int_load", "fb_int_load_impression");
                AnalyticsTracker.getInstance(context).logEvent("fb_int", bundle);
            }

            @Override
            public void onInterstitialError() {
                Bundle bundle = new Bundle();
                bundle.putString("fb_int_load", "fb_int_load_failed");
                AnalyticsTracker.getInstance(context).logEvent("fb_int", bundle);
                // Runs after the analytics event, so the failure is logged even when callback is
                // null.
                if (callback != null) callback.onFailure();
            }
        });
    }

    /**
     * Shows only the ad at index 0, and only while it is still valid; false means nothing was
     * shown, and no load is started in either case.
     */
    public boolean showInterstitialAd(Context context) {
        if (interstitialAds != null && interstitialAds.size() > 0 && !interstitialAds.get(0).isAdInvalidated()) {
            interstitialAds.get(0).show();
            return true;
        }
        return false;
    }

    /**
     * Fills a reused view holder with the native ad for a list position and returns whether an ad
     * was bound.
     */
    public boolean bindNativeAd(final Context context, final NativeAdViewHolder viewHolder, int position) {
        if (nativeAdsManager == null) return false;
        int adsInterval = RemoteConfigManager.getInstance().getIntValue("native_ad_interval");
        int adSize = nativeAds.size();
        // Integer division puts a run of positions on one slot: with native_ad_interval 5,
        // positions 10 to 14 all give adIndex 2, so they reuse nativeAds.get(2) once three ads are
        // cached.
        int adIndex = (position / adsInterval);
        NativeAd nativeAd;
        // Positions inside the cache reuse the stored ad; others take the manager's next ad, once
        // it has loaded. That new ad is appended at the end, not at adIndex: with one cached ad and
        // adIndex 3, it is stored at index 1.
        if (adSize > adIndex) {
            nativeAd = nativeAds.get(adIndex);
        } else {
            nativeAd = nativeAdsManager.isLoaded() ? nativeAdsManager.nextNativeAd() : null;
            // Nothing is bound before the manager has loaded, or when nextNativeAd gives no ad.
            if (nativeAd == null) return false;
            // An invalidated ad is not cached, so the same slot asks the manager again on the next
            // bind; this time it still reaches the validity check below, which returns false.
            if (!nativeAd.isAdInvalidated()) nativeAds.add(nativeAd);
        }
        Log.w(TAG, "FB_Native_AD_ID : " + nativeAd.getId());
        // The layout is made visible and the previous ad's AdOptionsView is removed before the
        // validity check, so a false return from that check leaves the layout visible with no ad
        // choices.
        viewHolder.adLayout.setVisibility(View.VISIBLE);

        // Create native UI using the ad metadata.
        viewHolder.adChoicesContainer.removeAllViews();
        if (nativeAd == null || nativeAd.isAdInvalidated()) return false;
        viewHolder.titleText.setText(nativeAd.getAdvertiserName());
        viewHolder.bodyText.setText(nativeAd.getAdBodyText());
        viewHolder.socialContextText.setText(nativeAd.getAdSocialContext());
        viewHolder.sponsoredText.setText(R.string.sponsored);
        viewHolder.ctaButton.setText(nativeAd.getAdCallToAction());
        viewHolder.ctaButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, viewHolder.adLayout);
        viewHolder.adChoicesContainer.addView(adOptionsView, 0);
        // Drops any click listener left on the media view; clicks are wired by
        // registerViewForInteraction through the icon and call-to-action views listed below.
        viewHolder.mediaView.setOnClickListener(null);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(viewHolder.iconView);
        clickableViews.add(viewHolder.ctaButton);
        nativeAd.registerViewForInteraction(viewHolder.adLayout, viewHolder.mediaView, viewHolder.iconView, clickableViews);
        return true;
    }

    /**
     * Only onError and onAdLoaded reach listener, as onFailure and onLoaded; NativeBannerAdLoader
     * places the ad into nativeAdLayout itself.
     */
    public boolean loadNativeBannerAd(final Context context, final AdLoadListener listener, NativeAdLayout nativeAdLayout) {
        NativeBannerAdLoader.getInstance(context).loadNativeBannerAd(context, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onFailure();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }, nativeAdLayout);
        // The outcome arrives later through listener, so this return value says nothing about
        // loading.
        return false;
    }
}
