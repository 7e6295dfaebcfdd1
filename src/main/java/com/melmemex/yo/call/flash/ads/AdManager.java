/*
 * Coordinates which ad network and format is loaded and shown, asking AdPolicy before every load
 * or display and handing the actual work to the AdMob, app-open and Facebook managers.
 * Interstitials follow a three-slot priority order read from remote config. Startup preloads only
 * the first slot, and each later show attempt walks the slots, preloading any slot it could not
 * show. Banners and native ads try one network first and fall back to the other through load
 * callbacks. The singleton keeps one Context, which the two fallback callbacks at the end use when
 * they reload interstitials.
 */
package com.melmemex.yo.call.flash.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.melmemex.yo.call.flash.YoApplication;
import com.melmemex.yo.call.flash.viewholder.NativeAdViewHolder;
import com.melmemex.yo.call.flash.ads.admob.AppOpenAdManager;
import com.melmemex.yo.call.flash.ads.admob.InterstitialAdManager;
import com.melmemex.yo.call.flash.ads.facebook.FacebookAdManager;

public class AdManager {
    private static final String TAG = "AdManager";
    private static AdManager instance;
    /**
     * Filled by loadPriorities from remote config and null until onAppStart or
     * showInterstitialChain has run, so preloadAdByType and tryShowAd need them set before they
     * switch on a slot.
     */
    AdPolicy.AdType firstPriority, secondPriority, thirdPriority;
    /**
     * Context from the first getInstance call; contexts passed on later calls are not stored. The
     * two fallback callbacks at the end read this field.
     */
    Context context;

    private AdManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the singleton under a class lock; only the context from the very first call
     * is kept.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null)
                    instance = new AdManager(context);
            }
        }
        return instance;
    }

    /**
     * Re-reads the three slot keys through AdPolicy.parsePriority, so each slot always holds a
     * type (ADMOB_INTER for unknown codes) and reflects the current remote values.
     */
    private void loadPriorities() {
        firstPriority = AdPolicy.getInstance().parsePriority("int_ad_first_priority");
        secondPriority = AdPolicy.getInstance().parsePriority("int_ad_second_priority");
        thirdPriority = AdPolicy.getInstance().parsePriority("int_ad_third_priority");
    }


    public NativeAd getFacebookNativeAd(Context ctx) {
        return FacebookAdManager.getInstance(ctx).getNativeAd(ctx);
    }

    public void preloadFacebookNativeAd(Context ctx) {
        FacebookAdManager.getInstance(ctx).preloadNativeAd(ctx);
    }

    /**
     * Startup path: requests an app-open ad if policy allows, then refreshes the priority slots
     * and preloads only the first slot with onStart set, which selects the callback-driven
     * variants in preloadAdByType. The cast requires the application class to be YoApplication.
     */
    public void onAppStart(Context context) {
        if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.APP_OPEN)) {
            YoApplication app = (YoApplication) context.getApplicationContext();
            AppOpenAdManager.getInstance(app).loadAd(context);
        }
        loadPriorities();

        preloadAdByType(context, firstPriority, true);
    }


    // preload ad by type
    public void preloadAdByType(Context context, AdPolicy.AdType adType, boolean onStart) {
        // Types without a case here, such as ADMOB_NATIVE_INTER, preload nothing.
        switch (adType) {
            case FB_INTER:
                if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.FB_INTER)) {
                    // At startup with the startup ad active, the Facebook interstitial is loaded
                    // with admobInterCallback. A failed load then loads an AdMob interstitial if
                    // that type is switched on, otherwise it retries Facebook; a dismiss reloads
                    // Facebook.
                    if (onStart && AdPolicy.getInstance().shouldShowStartupAd()) {
                        FacebookAdManager.getInstance(context).loadInterstitialAdWithCallback(context, admobInterCallback);
                    } else if (!onStart || !AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.FB_NATIVE_INT)){
                        FacebookAdManager.getInstance(context).loadInterstitialAd(context);
                    } else {
                        InterstitialAdManager.getInstance(context).loadInterstitial(context);
                    }
                }
                break;

            case ADMOB_INTER:
                if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.ADMOB_INTER)) {
                    // At startup the AdMob load carries fbInterCallback. Its failure loads
                    // Facebook if that type is switched on, otherwise retries AdMob; its dismiss
                    // reloads AdMob.
                    if (onStart) {
                        InterstitialAdManager.getInstance(context).loadInterstitialWithCallback(context, fbInterCallback);
                    } else {
                        InterstitialAdManager.getInstance(context).loadInterstitial(context);
                    }
                }
                break;

            case FB_NATIVE_INT:
                if (!AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.FB_NATIVE_INT)) return;
                // Goes through the singleton, which is this same object.
                AdManager.getInstance(context).preloadFacebookNativeAd(context);
                break;
        }
    }

    //  show admob app open ad
    public boolean showAppOpenAd(YoApplication app, AppOpenAdManager.OnShowAdCompleteListener listener) {
        // Returns false without touching the app-open manager when policy blocks APP_OPEN;
        // otherwise the manager decides whether an ad was ready.
        if (AdPolicy.getInstance().isAdAllowed(app, AdPolicy.AdType.APP_OPEN)) {
            return AppOpenAdManager.getInstance(app).showAdIfAvailable(listener);
        }
        return false;
    }


    /**
     * Chooses one banner container. With preferFacebook, FB_BANNER allowed and a Facebook layout
     * present, it loads Facebook and switches to AdMob only in onFailure. Otherwise, if AdMob is
     * allowed and its container exists, it shows AdMob and falls back to showFbBanner on failure.
     * When neither condition holds, neither view is touched.
     */
    public void showBannerAd(Activity activity, NativeAdLayout fbBanner, FrameLayout admobBanner, boolean preferFacebook) {
        if (preferFacebook && AdPolicy.getInstance().isAdAllowed(activity, AdPolicy.AdType.FB_BANNER) && fbBanner != null) {
            FacebookAdManager.getInstance(activity).loadNativeBannerAd(activity, new AdLoadListener() {
                @Override
                public void onLoaded() {
                    fbBanner.setVisibility(View.VISIBLE);
                    if (admobBanner != null) {
                        admobBanner.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    Log.w(TAG, "FBBanner ad load failed");
                    if (AdPolicy.getInstance().isAdAllowed(activity, AdPolicy.AdType.ADMOB_BANNER)) {
                        // Passes a null callback, so an AdMob failure here ends the chain instead
                        // of looping back to Facebook.
                        InterstitialAdManager.getInstance(activity).showBanner(activity, admobBanner, null);
                        fbBanner.setVisibility(View.GONE);
                        if (admobBanner != null)
                            admobBanner.setVisibility(View.VISIBLE);
                    }
                }
            }, fbBanner);
        } else if (AdPolicy.getInstance().isAdAllowed(activity, AdPolicy.AdType.ADMOB_BANNER) && admobBanner != null) {
            InterstitialAdManager.getInstance(activity).showBanner(activity, admobBanner, new AdmobInterCallback() {
                @Override
                public void onFailure() {
                    showFbBanner(activity, fbBanner, admobBanner);
                }

                @Override
                public void onDismiss() {

                }
            });
            // Visibility switches right away, before the AdMob banner reports success; a later
            // failure hands over to showFbBanner, which flips it back once Facebook loads.
            if (fbBanner != null) {
                fbBanner.setVisibility(View.GONE);
            }
            admobBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always builds a fresh Facebook native ads manager, unlike showNativeAd, which reuses an
     * existing one. On Facebook failure the AdMob native ad gets the same holder and listener; if
     * AdMob native is blocked too, the listener is never called.
     */
    public void showFacebookNativeAd(Context context, NativeAdViewHolder holder, AdLoadListener listener, int position) {
        if (holder == null)
            return;
        if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.FB_NATIVE)) {
            FacebookAdManager.getInstance(context).initNativeAdsManager(context, new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    if (holder == null)
                        return;
                    // listener.onLoaded fires even when bindNativeAd returns false.
                    boolean isShowed = FacebookAdManager.getInstance(context).bindNativeAd(context, holder, position);
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    Log.w(TAG, "FaceBook Native ad loaded && isShowed = " + isShowed);
                }

                @Override
                public void onAdError(AdError adError) {
                    if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.ADMOB_NATIVE)) {
                        InterstitialAdManager.getInstance(context).showNativeAd(context, holder, listener);
                        Log.w(TAG, "FaceBook Native ad load error && show Admob Native ad");
                    }
                }
            });
        }
    }

    /**
     * 显示fb banner,失败后显示Admob banner
     */
    public void showFbBanner(Activity activity, NativeAdLayout fbBanner, FrameLayout admobBanner) {
        // Unlike showBannerAd, performs no FB_BANNER policy check; it is the target of the AdMob
        // banner's failure path there. Its own AdMob fallback passes a null callback, so the two
        // banners do not bounce back and forth.
        if (fbBanner == null) return;
        FacebookAdManager.getInstance(activity).loadNativeBannerAd(activity, new AdLoadListener() {
            @Override
            public void onLoaded() {
                fbBanner.setVisibility(View.VISIBLE);
                if (admobBanner != null)
                    admobBanner.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                if (AdPolicy.getInstance().isAdAllowed(activity, AdPolicy.AdType.ADMOB_BANNER)) {
                    InterstitialAdManager.getInstance(activity).showBanner(activity, admobBanner, null);
                    fbBanner.setVisibility(View.GONE);
                    if (admobBanner != null)
                        admobBanner.setVisibility(View.VISIBLE);
                }
            }
        }, fbBanner);
    }

    //  启动 Facebook Native Full ad
    public boolean launchFullscreenNativeAd(Context context) {
        // True only if a loaded, still valid Facebook native ad was found and the fullscreen
        // activity was started.
        return NativeAdFullscreenActivity.launchIfLoaded(context);
    }

    //  show home interstitial
    public boolean showHomeInterstitial(Context ctx) {
        // HOME_INT is an extra gate in front of the shared interstitial chain.
        if (!AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.HOME_INT)) {
            return false;
        }
        return showInterstitialChain(ctx);
    }

    //  显示插屏广告
    public boolean showInterstitialChain(Context ctx) {
        // Runs only if at least one interstitial type is allowed and the minimum interval since
        // the last show has passed. Slots are tried in order and the first success returns true;
        // each slot that fails is preloaded for next time, while slots after a success are neither
        // tried nor preloaded. Example: with slots ADMOB_INTER, FB_INTER, FB_NATIVE_INT and no
        // AdMob ad ready, AdMob is preloaded, then Facebook is shown if it is ready.
        if (AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.ADMOB_INTER)
                || AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.FB_INTER)
                || AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.FB_NATIVE_INT)) {
            if (!AdPolicy.getInstance().isIntervalElapsed(ctx))
                return false;
            // Reloaded on every call so changed remote values apply to the next attempt.
            loadPriorities();
            if (tryShowAd(ctx, firstPriority)) {
                return true;
            } else {
                preloadAdByType(ctx, firstPriority, false);
            }
            if (tryShowAd(ctx, secondPriority)) {
                return true;
            } else {
                preloadAdByType(ctx, secondPriority, false);
            }
            if (tryShowAd(ctx, thirdPriority)) {
                return true;
            } else {
                preloadAdByType(ctx, thirdPriority, false);
            }
        }
        return false;
    }

    //  尝试显示广告
    public boolean tryShowAd(Context ctx, AdPolicy.AdType adType) {
        // Types not listed, including ADMOB_NATIVE_INTER, return false.
        switch (adType) {
            case ADMOB_INTER:
                if (AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.ADMOB_INTER)) {
                    // When AdMob is allowed its result is final; the fullscreen fallback below
                    // runs only when AdMob itself is blocked.
                    return InterstitialAdManager.getInstance(ctx).showInterstitial(ctx);
                }
                // Fall back to the fullscreen native ad
                return AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.FB_NATIVE_INT)
                        && launchFullscreenNativeAd(ctx);
            case FB_INTER:
                // Facebook is shown only if it is allowed and at least one of these holds: an
                // AdMob interstitial has been shown before, the startup ad is active, the
                // fullscreen native ad is blocked, or the fullscreen native ad has been shown
                // before. The show call comes last, so it runs only after those checks pass.
                return AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.FB_INTER)
                        && (AdPolicy.getInstance().hasAdmobInterstitialShown(ctx)
                        || AdPolicy.getInstance().shouldShowStartupAd()
                        || !AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.FB_NATIVE_INT)
                        || AdPolicy.getInstance().hasFullscreenShown(ctx)
                )
                        && FacebookAdManager.getInstance(ctx).showInterstitialAd(ctx);
            case FB_NATIVE_INT:
                return AdPolicy.getInstance().isAdAllowed(ctx, AdPolicy.AdType.FB_NATIVE_INT)
                        && launchFullscreenNativeAd(ctx);
        }
        return false;
    }


    /**
     * Reuses the Facebook native ads manager if one exists and binds immediately, calling onLoaded
     * only when binding succeeds. Otherwise it creates one and, once ads load, calls onLoaded
     * before binding. With FB_NATIVE blocked it tries AdMob native and, on AdMob failure, hands
     * off to showFacebookNativeAd.
     */
    public void showNativeAd(Context context, NativeAdViewHolder holder, AdLoadListener listener, int position) {
        if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.FB_NATIVE)) {
            if (FacebookAdManager.getInstance(context).getNativeAdsManager() != null) {
                if (FacebookAdManager.getInstance(context).bindNativeAd(context, holder, position) && listener != null) {
                    listener.onLoaded();
                }
            } else {
                FacebookAdManager.getInstance(context).initNativeAdsManager(context, new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        if (listener != null) {
                            listener.onLoaded();
                        }
                        boolean isShowed = FacebookAdManager.getInstance(context).bindNativeAd(context, holder, position);
                        Log.w(TAG, "FaceBook Native ad loaded && isShowed = " + isShowed);
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.ADMOB_NATIVE)) {
                            InterstitialAdManager.getInstance(context).showNativeAd(context, holder, listener);
                            Log.w(TAG, "FaceBook Native ad load error && show Admob Native");
                        }
                    }
                });
            }
        } else if (AdPolicy.getInstance().isAdAllowed(context, AdPolicy.AdType.ADMOB_NATIVE)) {
            InterstitialAdManager.getInstance(context).showNativeAd(context, holder, new AdLoadListener() {
                @Override
                public void onLoaded() {
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    Log.w(TAG, "AdMob Native ad loaded ");
                }

                @Override
                public void onFailure() {
                    showFacebookNativeAd(context, holder, listener, position);
                    Log.w(TAG, "AdMob Native ad load Error ");
                }
            });
            Log.w(TAG, "Admob Native ad load show");
        }
    }

    /**
     * Load-failure and dismiss hooks passed to the interstitial managers; AdmobInterCallback has
     * the same shape and is also used for the AdMob banner.
     */
    public interface FbInterCallback {
        void onFailure();

        void onDismiss();
    }

    public interface AdmobInterCallback {
        void onFailure();

        void onDismiss();
    }

    /**
     * Passed with the startup Facebook interstitial load. canShow ignores frequency caps, so the
     * AdMob load can run even after that type's click limit is reached.
     */
    AdManager.AdmobInterCallback admobInterCallback = new AdManager.AdmobInterCallback() {
        @Override
        public void onFailure() {
            if (AdPolicy.getInstance().canShow(context, AdPolicy.AdType.ADMOB_INTER)) {
                InterstitialAdManager.getInstance(context).loadInterstitial(context);
            } else {
                FacebookAdManager.getInstance(context).loadInterstitialAd(context);
            }
        }

        @Override
        public void onDismiss() {
            FacebookAdManager.getInstance(context).loadInterstitialAd(context);
        }
    };


    /**
     * Passed with the startup AdMob load; mirrors the callback above with the networks swapped.
     */
    AdManager.FbInterCallback fbInterCallback = new AdManager.FbInterCallback() {
        @Override
        public void onFailure() {
            if (AdPolicy.getInstance().canShow(context, AdPolicy.AdType.FB_INTER)) {
                FacebookAdManager.getInstance(context).loadInterstitialAd(context);
            } else {
                InterstitialAdManager.getInstance(context).loadInterstitial(context);
            }
        }

        @Override
        public void onDismiss() {
            InterstitialAdManager.getInstance(context).loadInterstitial(context);
        }
    };
}
