/*
 * Checks AdPolicy's per-type caps, which are counted through the Prefs counters. It also checks
 * the interval measured from the saved show time, the mapping of priority codes, and the startup
 * and already-shown checks. The policy is a singleton, while the counters and the show time live
 * in Prefs. That is why the tests change their inputs through Prefs and then query the policy.
 */
package com.melmemex.yo.call.flash.ads;

import android.app.Application;

import com.melmemex.yo.call.flash.ads.AdPolicy.AdType;
import com.melmemex.yo.call.flash.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AdPolicy's rules over RemoteConfigManager's built-in table (every switch on, priorities 1, 2, 3, caps of 10, an
 * interval of 30 s) and the Prefs counters and show time.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPolicyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared singleton; its answers depend only on the Prefs state passed in through the
     * application.
     */
    private final AdPolicy policy = AdPolicy.getInstance();

    @Test
    public void eachTypeIsCappedByItsOwnCounter() {
        // Each ad type paired with the Prefs counter key it is capped by. FB_NATIVE_INT shares a
        // counter with the fullscreen shown check.
        Object[][] counters = {
                {AdType.ADMOB_INTER, "aa_admob_inter_d_click"},
                {AdType.ADMOB_NATIVE_INTER, "aa_admob_inter_o_click"},
                {AdType.ADMOB_NATIVE, "aa_admob_native_click"},
                {AdType.ADMOB_BANNER, "aa_admob_banner_click"},
                {AdType.FB_INTER, "aa_fb_int_click"},
                {AdType.FB_NATIVE_INT, "aa_fb_fullscreen_show"}};
        for (Object[] counter : counters) {
            AdType type = (AdType) counter[0];
            // Nine increments stay below the cap of 10; the tenth reaches it.
            for (int i = 0; i < 9; i++) {
                Prefs.incrementIntValue(app, (String) counter[1]);
            }
            assertTrue(type + " below its cap", policy.isAdAllowed(app, type));
            Prefs.incrementIntValue(app, (String) counter[1]);
            assertFalse(type + " at its cap", policy.isAdAllowed(app, type));
            // canShow ignores the counter, so a type still passes it at its cap.
            assertTrue(type + " without the cap", policy.canShow(app, type));
        }
        // These types have no counter, so isAdAllowed has no cap to reach for them.
        for (AdType type : new AdType[]{AdType.FB_NATIVE, AdType.FB_BANNER, AdType.HOME_INT, AdType.APP_OPEN}) {
            assertTrue(type + " has no counter", policy.isAdAllowed(app, type));
        }
    }

    @Test
    public void intervalCountsConfiguredSecondsFromTheSavedShowTime() {
        // With no saved show time, the interval counts as elapsed.
        assertTrue(policy.isIntervalElapsed(app));
        long now = System.currentTimeMillis();
        // 25 s ago is within the 30 s interval, while 31 s ago is past it.
        Prefs.setAdShowTime(app, now - 25_000);
        assertFalse(policy.isIntervalElapsed(app));
        Prefs.setAdShowTime(app, now - 31_000);
        assertTrue(policy.isIntervalElapsed(app));
    }

    @Test
    public void prioritiesMapCodesAndDefaultToAdMobInterstitial() {
        assertEquals(AdType.FB_INTER, policy.parsePriority("int_ad_first_priority"));
        assertEquals(AdType.ADMOB_INTER, policy.parsePriority("int_ad_second_priority"));
        assertEquals(AdType.FB_NATIVE_INT, policy.parsePriority("int_ad_third_priority"));
        // An unknown key falls back to the AdMob interstitial.
        assertEquals(AdType.ADMOB_INTER, policy.parsePriority("no_such_priority"));
    }

    @Test
    public void startupAndShownChecksReadTheirCounters() {
        assertTrue(policy.shouldShowStartupAd());
        assertFalse(policy.hasAdmobInterstitialShown(app));
        assertFalse(policy.hasFullscreenShown(app));
        // Incrementing one counter sets only its own shown check, not the other.
        Prefs.incrementIntValue(app, "aa_admob_inter_d_show");
        assertTrue(policy.hasAdmobInterstitialShown(app));
        assertFalse(policy.hasFullscreenShown(app));
        Prefs.incrementIntValue(app, "aa_fb_fullscreen_show");
        assertTrue(policy.hasFullscreenShown(app));
    }
}
