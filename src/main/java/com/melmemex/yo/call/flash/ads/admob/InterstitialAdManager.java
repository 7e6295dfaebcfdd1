/*
 * Loads and shows AdMob formats: one shared interstitial, plus banners and native ads created
 * fresh for each call. loadInterstitialWithCallback stores the loaded interstitial in
 * interstitialAd and attaches its full-screen callback at once, so showInterstitial only has to
 * check the field and show. That callback clears the field after a dismissal or a failed show,
 * which lets the next load go ahead. Interstitial events also go to AnalyticsTracker through
 * logEvent, and a dismissal stores the show time with Prefs.setAdShowTime.
 */
package com.melmemex.yo.call.flash.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.ads.AdLoadListener;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;
import com.melmemex.yo.call.flash.util.Prefs;
import com.melmemex.yo.call.flash.viewholder.NativeAdViewHolder;

/**
 * Holds one process-wide AdMob interstitial and loads AdMob banners and native ads. Shows and
 * clicks are counted in Prefs under the keys AdPolicy reads.
 */
public class InterstitialAdManager {
    private static final String TAG = "InterstitialAdManager";
    private static volatile InterstitialAdManager instance;
    /**
     * Package-private and shared by every caller through the singleton. It is non-null from a
     * successful load until that ad is dismissed or fails to show.
     */
    InterstitialAd interstitialAd;

    /**
     * The context is not stored, so the singleton holds no reference to it.
     */
    private InterstitialAdManager(Context context) {
    }

    /**
     * Creates the single instance on first call. Later calls ignore the context argument.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) instance = new InterstitialAdManager(context);
            }
        }
        return instance;
    }

    public void loadInterstitial(Context context) {
        loadInterstitialWithCallback(context, null);
    }

    /**
     * Skips the request while a loaded ad waits, so repeated calls don't stack loads. Failure and
     * dismissal go to callback when there is one; without one, a dismissal loads the next ad.
     */
    public void loadInterstitialWithCallback(Context context, AdManager.FbInterCallback callback) {
        if (interstitialAd != null) {
            return;
        }
        // The callbacks below capture context and callback from this call, so the ad reports its
        // events to whoever requested it, not to whoever later shows it.
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // keep the loaded ad for the next show
                interstitialAd = ad;
                // Attached when the ad loads rather than in showInterstitial, so the counters, the
                // analytics events and the reload apply however the ad is later shown.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // record clicks
                        Prefs.incrementIntValue(context, "aa_admob_inter_d_click");
                        // Clicks, impressions and failures share the event name "admob_int". The
                        // "admob_int_load" value tells them apart.
                        logEvent(context, "admob_int_click");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // record impressions
                        Prefs.incrementIntValue(context, "aa_admob_inter_d_show");
                        logEvent(context, "admob_int_load_impression");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // the shown ad is used up
                        interstitialAd = null;
                        // With a callback, the caller decides what follows the dismissal; without
                        // one, a new request is made at once so an ad is ready for the next show.
                        if (callback != null) {
                            callback.onDismiss();
                        } else {
                            // load the next ad
                            loadInterstitial(context);
                        }
                        // The show time is stored on dismissal, not when the ad was displayed.
                        Prefs.setAdShowTime(context, System.currentTimeMillis());
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the field lets the next loadInterstitial call request a new ad.
                        // No reload starts here, and callback is not called.
                        interstitialAd = null;
                        Log.w(TAG, "AdMob Inter show error : " + adError.getCode());
                    }
                });
                Log.w(TAG, "AdMob Inter Loaded ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                logEvent(context, "admob_int_load_failed");
                Log.w(TAG, "AdMob Inter Load Error : " + loadAdError.getCode());
                // Only failure is reported at load time; callback next hears of this ad when it is
                // dismissed.
                if (callback != null) callback.onFailure();
            }
        });
        // Logged when the request is sent; the result arrives later in one of the callbacks above.
        Log.w(TAG, "AdMob Inter request");
    }

    /**
     * Shows the waiting ad over context, which must be an activity. Returns false when no ad
     * waits; only a dismissal or a failed show clears it.
     */
    public boolean showInterstitial(Context context) {
        // A context that is not an activity returns false even when an ad waits, and the ad stays
        // loaded for a later call.
        if (interstitialAd != null && context instanceof Activity) {
            interstitialAd.show((Activity) context);
            return true;
        }
        return false;
    }

    /**
     * Puts a new banner into container and loads it. A failed load is reported to callback when
     * there is one; closing the banner's landing page reports onDismiss.
     */
    public void showBanner(Activity activity, FrameLayout container, AdManager.AdmobInterCallback callback) {
        // A null container returns before any AdView is made, so callback hears nothing.
        if (container == null) return;
        AdView adView = new AdView(activity);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.w(TAG, "AdMob Banner loaded ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.w(TAG, "AdMob Banner load error : " + loadAdError.getCode());
                if (callback != null) callback.onFailure();
            }

            @Override
            public void onAdClicked() {
                // record clicks
                Prefs.incrementIntValue(activity, "aa_admob_banner_click");
            }

            @Override
            public void onAdClosed() {
                if (callback != null) callback.onDismiss();
            }
        });
        // Any earlier banner in the container is removed first, so repeated calls leave exactly
        // one AdView in it.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads one native ad and binds its texts into holder. The result goes to listener when there
     * is one.
     */
    public void showNativeAd(Context context, NativeAdViewHolder holder, AdLoadListener listener) {
        // A new loader for each call. The holder's views are filled only on success; on failure
        // they are left as they were.
        AdLoader adLoader = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Create native UI using the ad metadata.
                        holder.adLayout.setVisibility(View.VISIBLE);
                        holder.titleText.setText(nativeAd.getHeadline());
                        holder.bodyText.setText(nativeAd.getBody());
                        holder.socialContextText.setText(nativeAd.getAdvertiser());
                        holder.sponsoredText.setText(R.string.sponsored);
                        holder.ctaButton.setText(nativeAd.getCallToAction());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        holder.ctaButton.setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
                        if (listener != null) listener.onLoaded();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.w(TAG, "AdMob Native load error : " + loadAdError.getCode());
                        if (listener != null) listener.onFailure();
                    }

                    @Override
                    public void onAdClicked() {
                        // record clicks
                        Prefs.incrementIntValue(context, "aa_admob_native_click");
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a new Bundle for each event, so one event's value never carries into the next.
     */
    private void logEvent(Context context, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("admob_int_load", value);
        AnalyticsTracker.getInstance(context).logEvent("admob_int", bundle);
    }
}
