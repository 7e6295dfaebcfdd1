/*
 * Keeps at most one AdMob app-open ad loaded for the whole process and shows it over the activity
 * that started most recently. The constructor runs once through getInstance and registers
 * lifecycle callbacks that keep currentActivity up to date. loadAd fills appOpenAd and
 * showAdIfAvailable uses it up; its full-screen callback clears the ad and calls loadAd again once
 * the ad is dismissed or fails to show. The shared flags isLoadingAd and isShowingAd keep loads
 * from overlapping and stop a second show from starting while one is on screen.
 */
package com.melmemex.yo.call.flash.ads.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.melmemex.yo.call.flash.YoApplication;

/**
 * Holds one AdMob app-open ad for the process. It tracks the started activity, since the ad is
 * shown over it, and loads the next ad after one has been shown.
 */
public class AppOpenAdManager {
    private static final String TAG = "AppOpenAdManager";
    private static volatile AppOpenAdManager instance;
    /**
     * Passed to loadAd when a show ends, so the next load does not depend on the activity the ad
     * was shown over.
     */
    private final YoApplication application;
    /**
     * The loaded ad waiting to be shown. It is null before the first load succeeds, and null again
     * once a shown ad is dismissed or fails to show.
     */
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd;
    private boolean isShowingAd;
    /**
     * Set by onActivityStarted and cleared when that same activity is destroyed. While it is null,
     * showAdIfAvailable returns false.
     */
    private Activity currentActivity;

    private AppOpenAdManager(YoApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The ad's own activity does not replace the one it is shown over.
                if (!isShowingAd) currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears the field, so destroying some other activity
                // leaves the current target in place.
                if (currentActivity == activity) currentActivity = null;
            }
        });
    }

    /**
     * Creates the single instance on first call, which also starts tracking activities. Later
     * calls ignore the argument.
     */
    public static AppOpenAdManager getInstance(YoApplication application) {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) instance = new AppOpenAdManager(application);
            }
        }
        return instance;
    }

    /**
     * Requests an ad unless one is loading or already waits. A failure is only logged; the next
     * request comes from the next caller.
     */
    public void loadAd(Context context) {
        // A waiting ad is kept rather than replaced, and a call made while a load runs returns
        // here, so at most one request is in flight.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        // Set before the asynchronous request, so a call that arrives before either callback fires
        // returns at the check above.
        isLoadingAd = true;
        AppOpenAd.load(context, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // keep the loaded ad for the next show
                appOpenAd = ad;
                isLoadingAd = false;
                Log.w(TAG, "AdMob App Open loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoadingAd = false;
                Log.w(TAG, "AdMob App Open load error : " + loadAdError.getCode());
            }
        });
    }

    /**
     * Shows the waiting ad over the started activity and returns true; the listener then hears
     * how it went. Returns false, without calling the listener, when no ad waits, one is showing
     * or no activity is started.
     */
    public boolean showAdIfAvailable(OnShowAdCompleteListener listener) {
        if (isShowingAd || appOpenAd == null || currentActivity == null) {
            return false;
        }
        // A new callback is attached on every show, so it closes over this call's listener.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdShowed();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // the shown ad is used up; load the next one
                appOpenAd = null;
                isShowingAd = false;
                listener.onAdDismissed();
                loadAd(application);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                listener.onAdFailedToShow(adError);
                loadAd(application);
            }
        });
        // Set before show so that a second showAdIfAvailable made while the ad is up returns
        // false. Only the dismiss or failure callback clears it.
        isShowingAd = true;
        appOpenAd.show(currentActivity);
        return true;
    }

    /**
     * Hears the result of showAdIfAvailable once it has returned true.
     */
    public interface OnShowAdCompleteListener {
        void onAdShowed();

        void onAdDismissed();

        void onAdFailedToShow(AdError error);
    }
}
