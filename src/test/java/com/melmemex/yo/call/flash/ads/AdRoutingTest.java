/*
 * Checks ad routing across Audience Network and AdMob, where every load fails here, together with
 * the analytics events that each step logs. Two shadows capture outside calls: one records logged
 * events as strings, and the other holds the listener given to NativeAdsManager so a test can fire
 * its error. setUp lets the app start's loads settle, then clears the ad singletons and the
 * shadows' static state. Tests read the loaders' private ad fields by reflection to tell whether a
 * new request was made.
 */
package com.melmemex.yo.call.flash.ads;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.YoApplication;
import com.melmemex.yo.call.flash.activity.ClassificationDetailActivity;
import com.melmemex.yo.call.flash.ads.admob.AppOpenAdManager;
import com.melmemex.yo.call.flash.ads.admob.InterstitialAdManager;
import com.melmemex.yo.call.flash.ads.facebook.FacebookAdManager;
import com.melmemex.yo.call.flash.ads.facebook.NativeAdLoader;
import com.melmemex.yo.call.flash.ads.facebook.NativeBannerAdLoader;
import com.melmemex.yo.call.flash.c.Category;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;
import com.melmemex.yo.call.flash.util.Prefs;
import com.melmemex.yo.call.flash.viewholder.NativeAdViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad routing and analytics, through Audience Network (its loads fail here) and the AdMob stand-in ("no fill"). The
 * shadows record FirebaseAnalytics.logEvent and hold NativeAdsManager's listener, which the SDK never answers here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdRoutingTest.AnalyticsLog.class, AdRoutingTest.NativeAdsNetwork.class})
public class AdRoutingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Implements(FirebaseAnalytics.class)
    public static class AnalyticsLog {
        /**
         * Each entry is the event name plus the Bundle's toString, which is the exact text the
         * assertions compare against.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(name + " " + params);
        }
    }

    @Implements(NativeAdsManager.class)
    public static class NativeAdsNetwork {
        /**
         * Static, so that the test can reach the listener that the code under test registered.
         */
        static NativeAdsManager.Listener listener;

        @Implementation
        protected void setListener(NativeAdsManager.Listener listener) {
            NativeAdsNetwork.listener = listener;
        }
    }

    /** Audience Network answers after 500 ms, the AdMob stand-in at once. */
    private static void settle() {
        // One second covers Audience Network's 500 ms answer and anything AdMob posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Before
    public void setUp() {
        // The app start's own loads finish first.
        settle();
        for (Class<?> singleton : new Class<?>[]{AdManager.class, FacebookAdManager.class, InterstitialAdManager.class,
                AppOpenAdManager.class, NativeAdLoader.class, NativeBannerAdLoader.class, AnalyticsTracker.class}) {
            // Each class must have a static "instance" field, or ReflectionHelpers throws.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // These lists live in static fields and would otherwise carry entries over from earlier
        // tests.
        AnalyticsLog.events.clear();
        NativeAdsNetwork.listener = null;
    }

    private ActivityController<ClassificationDetailActivity> openCategory() {
        // Opens the category grid for Category.Cool, whose resume runs the interstitial chain.
        Intent intent = new Intent(app, ClassificationDetailActivity.class).putExtra("classification_tag", Category.Cool);
        return Robolectric.buildActivity(ClassificationDetailActivity.class, intent).setup();
    }

    private Object heldNativeAd() {
        return ReflectionHelpers.getField(NativeAdLoader.getInstance(app), "nativeAd");
    }

    private Object fbBannerRequest() {
        return ReflectionHelpers.getField(NativeBannerAdLoader.getInstance(app), "nativeBannerAd");
    }

    @Test
    public void resumingTheCategoryGridRunsTheInterstitialChain() {
        openCategory();
        // The request object is captured before settling, while the load is still pending.
        Object nativeRequest = heldNativeAd();
        settle();

        // The chain logs that the category interstitial did not show.
        assertTrue(AnalyticsLog.events.contains("classification_type Bundle[{classification_inter_is_show=false}]"));
        // Nothing could show, so each priority (FB_INTER, ADMOB_INTER, FB_NATIVE_INT) was asked to preload.
        assertTrue(AnalyticsLog.events.contains("fb_int Bundle[{fb_int_load=fb_int_load_failed}]"));
        assertTrue(AnalyticsLog.events.contains("admob_int Bundle[{admob_int_load=admob_int_load_failed}]"));
        assertNotNull(nativeRequest);
        // The failed native ad is dropped, so the next preload asks again.
        AdManager.getInstance(app).preloadFacebookNativeAd(app);
        assertNotSame(nativeRequest, heldNativeAd());
    }

    @Test
    public void chainWaitsForTheIntervalAndAppOpenNeedsALoadedAd() {
        long now = System.currentTimeMillis();
        // A show time of "now" means the interval has not passed. The chain returns false without
        // preloading anything or logging any events.
        Prefs.setAdShowTime(app, now);
        assertFalse(AdManager.getInstance(app).showInterstitialChain(app));
        settle();
        assertNull(heldNativeAd());
        assertTrue(AnalyticsLog.events.isEmpty());

        // 31 s ago is past the interval, so the home interstitial goes ahead. Nothing is loaded,
        // so it returns false, but it does start a native preload.
        Prefs.setAdShowTime(app, now - 31_000);
        assertFalse(AdManager.getInstance(app).showHomeInterstitial(app));
        assertNotNull(heldNativeAd());

        // With no app-open ad loaded, the call returns false.
        assertFalse(AdManager.getInstance(app).showAppOpenAd((YoApplication) app, null));
    }

    @Test
    public void bannersFallBackToTheOtherNetworkWithoutLooping() {
        ClassificationDetailActivity screen = openCategory().get();
        NativeAdLayout fbBanner = screen.findViewById(R.id.native_banner_ad_container);
        FrameLayout admobBanner = screen.findViewById(R.id.ad_view_container);

        // The screen prefers Audience Network; its failure brings AdMob, whose failure ends there.
        Object fbRequest = fbBannerRequest();
        assertNotNull(fbRequest);
        settle();
        assertEquals(View.GONE, fbBanner.getVisibility());
        assertEquals(View.VISIBLE, admobBanner.getVisibility());
        // AdMob's fallback places an AdView as the container's first child.
        View admobView = admobBanner.getChildAt(0);
        assertTrue(admobView instanceof AdView);

        // AdMob first: its failure tries Audience Network, whose failure brings AdMob back once, no more.
        AdManager.getInstance(screen).showBannerAd(screen, fbBanner, admobBanner, false);
        // Java evaluates arguments left to right, so the old view is compared with the newly
        // assigned child. AdMob replaces the view at once, while Audience Network keeps its old
        // request until AdMob fails.
        assertNotSame(admobView, admobView = admobBanner.getChildAt(0));
        assertSame(fbRequest, fbBannerRequest());
        settle();
        // AdMob's failure starts one new Audience Network request, and that failure brings AdMob
        // back once.
        assertNotSame(fbRequest, fbRequest = fbBannerRequest());
        assertNotSame(admobView, admobView = admobBanner.getChildAt(0));
        assertEquals(View.GONE, fbBanner.getVisibility());
        assertEquals(View.VISIBLE, admobBanner.getVisibility());
        // Three more seconds produce no new request or view, so the fallback does not loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(fbRequest, fbBannerRequest());
        assertSame(admobView, admobBanner.getChildAt(0));
    }

    @Test
    public void nativeSlotFallsBackToAdMob() {
        // The holder wraps the inflated slot layout, which has no parent.
        NativeAdViewHolder holder = new NativeAdViewHolder((FrameLayout) LayoutInflater.from(app).inflate(R.layout.ad_native_layout, null));
        // A one-element array lets the anonymous listener count failures.
        int[] failures = {0};
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onLoaded() {
                fail("no network can serve");
            }

            @Override
            public void onFailure() {
                failures[0]++;
            }
        };

        // Audience Network is asked first; its error tries AdMob, whose failure reaches the slot's listener.
        AdManager.getInstance(app).showNativeAd(app, holder, listener, 4);
        // Showing the native ad created the Audience Network manager, whose listener the shadow
        // now holds.
        assertNotNull(FacebookAdManager.getInstance(app).getNativeAdsManager());
        // Fires the error that the SDK never delivers here, which sends the slot to AdMob.
        NativeAdsNetwork.listener.onAdError(AdError.NO_FILL);
        // AdMob's failure arrives through the looper, so nothing has reached the listener yet.
        assertEquals(0, failures[0]);
        settle();
        // The listener hears exactly one failure, once AdMob fails as well.
        assertEquals(1, failures[0]);
    }

    @Test
    public void fullscreenNativeAdNeedsALoadedAd() {
        // No native ad has been preloaded, so nothing launches.
        assertFalse(NativeAdFullscreenActivity.launchIfLoaded(app));
        AdManager.getInstance(app).preloadFacebookNativeAd(app);
        assertNotNull(heldNativeAd());
        // The preloaded ad has not loaded successfully, so launching is still refused and no
        // activity starts.
        assertFalse(NativeAdFullscreenActivity.launchIfLoaded(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Started directly without a loaded ad, the screen finishes itself.
        ActivityController<NativeAdFullscreenActivity> started = Robolectric.buildActivity(NativeAdFullscreenActivity.class).setup();
        assertTrue(started.get().isFinishing());
        started.pause().stop().destroy();
        // A show time of 0 means the screen never recorded an ad as shown.
        assertEquals(0, Prefs.getAdShowTime(app));
    }
}
