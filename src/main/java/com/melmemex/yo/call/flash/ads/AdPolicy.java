/*
 * Answers whether a given ad format may load or show, combining a global remote-config switch, a
 * per-format switch and a frequency cap compared against counters kept in Prefs. It also maps
 * numeric priority codes from remote config to formats, reports whether AdMob or fullscreen ads
 * have been shown, and checks the minimum time between interstitials. The singleton holds no state
 * of its own; every answer is read fresh from remote config and Prefs.
 */
package com.melmemex.yo.call.flash.ads;

import android.content.Context;

import com.melmemex.yo.call.flash.util.Prefs;

public class AdPolicy {
    private static volatile AdPolicy instance;

    private AdPolicy() {
    }

    public static AdPolicy getInstance() {
        if (instance == null) {
            synchronized (AdPolicy.class) {
                if (instance == null) {
                    instance = new AdPolicy();
                }
            }
        }
        return instance;
    }

    public enum AdType {
        ADMOB_INTER,
        ADMOB_NATIVE_INTER,
        ADMOB_NATIVE,
        ADMOB_BANNER,
        FB_INTER,
        FB_NATIVE,
        FB_NATIVE_INT,
        FB_BANNER,
        HOME_INT,
        APP_OPEN
    }

    // 广告的总开关
    private boolean isAdEnabled() {
        return RemoteConfigManager.getInstance().getBoolean("isShow_ad");
    }

    /**
     * Maps each format to its own remote-config boolean; ADMOB_INTER reads the detail key and
     * ADMOB_NATIVE_INTER the other key.
     */
    private boolean isAdTypeEnabled(Context context, AdType adType) {
        String key;
        switch (adType) {
            case ADMOB_INTER:
                key = "isShow_ad_mob_inter_detail";
                break;
            case ADMOB_NATIVE_INTER:
                key = "isShow_ad_mob_inter_other";
                break;
            case ADMOB_NATIVE:
                key = "isShow_ad_mob_native";
                break;
            case ADMOB_BANNER:
                key = "isShow_ad_mob_banner";
                break;
            case FB_INTER:
                key = "isShow_fb_inter";
                break;
            case HOME_INT:
                key = "isShow_home_inter";
                break;
            case FB_NATIVE:
                key = "isShow_fb_native";
                break;
            case FB_BANNER:
                key = "isShow_fb_banner";
                break;
            case FB_NATIVE_INT:
                key = "isShow_native_inter";
                break;
            case APP_OPEN:
                key = "isShow_admob_app_open";
                break;
            default:
                key = "isShow_ad";
        }
        return RemoteConfigManager.getInstance().getBoolean(key);
    }

    // Parse priorities ADMOB_NA_INT/FB_INT/FB_NA_INT
    public AdType parsePriority(String key) {
        int adType = RemoteConfigManager.getInstance().getInt(key);
        switch (adType) {
            case 1:
                return AdType.FB_INTER;
            case 2:
                return AdType.ADMOB_INTER;
            case 3:
                return AdType.FB_NATIVE_INT;
            case 4:
                return AdType.ADMOB_NATIVE_INTER;
            default:
                return AdType.ADMOB_INTER;
        }
    }

    // Cold start
    public boolean isFbIntStartEnabled() {
        return RemoteConfigManager.getInstance().getBoolean("is_show_fb_int_start");
    }


    /**
     * The startup Facebook interstitial needs the master switch, its own flag and the random roll
     * from AdProbability, which is made once and stays fixed for the process.
     */
    public boolean shouldShowStartupAd() {
        return isAdEnabled()
                && isFbIntStartEnabled()
                && AdProbability.getInstance().isFbImpressionAllowed();
    }

    // Whether any AdMob interstitial has been shown
    public boolean hasAdmobInterstitialShown(Context context) {
        // Adds the detail and other AdMob interstitial show counters; any positive total counts as
        // shown.
        int shows = Prefs.getIntValue(context, "aa_admob_inter_d_show") +
                Prefs.getIntValue(context, "aa_admob_inter_o_show");
        return shows > 0;
    }


    /**
     * Allowed while the remote limit is strictly greater than the stored counter: with a limit of
     * 3, counts 0 to 2 pass and 3 blocks. AdMob formats count clicks, FB_NATIVE_INT counts
     * fullscreen impressions, and FB_INTER shares the AdMob detail limit value.
     */
    public boolean isFrequencyAllowed(Context context, AdType adType) {
        String key = "";
        String frequencyKey = "ad_mob_inter_detail";
        switch (adType) {
            case ADMOB_INTER:
                key = "aa_admob_inter_d_click";
                break;
            case ADMOB_NATIVE_INTER:
                key = "aa_admob_inter_o_click";
                frequencyKey = "ad_mob_inter_other";
                break;
            case ADMOB_NATIVE:
                key = "aa_admob_native_click";
                frequencyKey = "ad_mob_native";
                break;
            case ADMOB_BANNER:
                key = "aa_admob_banner_click";
                frequencyKey = "ad_mob_banner";
                break;
            case FB_INTER:
                key = "aa_fb_int_click";
                break;
            case FB_NATIVE_INT:
                key = "aa_fb_fullscreen_show";
                frequencyKey = "fb_native_full_screen_time";
                break;
            // HOME_INT, FB_NATIVE, FB_BANNER and APP_OPEN take this branch and are capped by the
            // ad_mob_default value.
            default:
                frequencyKey = "ad_mob_default";
        }
        // The remote value is read as a long and narrowed to int.
        int frequency = (int) RemoteConfigManager.getInstance().getLong(frequencyKey);
        return frequency > Prefs.getIntValue(context, key);
    }

    /*
     * Check if Fullscreen has shown
     */
    public boolean hasFullscreenShown(Context ctx) {
        return Prefs.getIntValue(ctx, "aa_fb_fullscreen_show") > 0;
    }

    /**
     * Full gate used before loading or showing: master switch, format switch, then frequency cap,
     * evaluated left to right and stopping at the first false.
     */
    public boolean isAdAllowed(Context context, AdPolicy.AdType adType) {
        return isAdEnabled() && isAdTypeEnabled(context, adType) && isFrequencyAllowed(context, adType);
    }

    /**
     * Same as isAdAllowed but without the frequency cap.
     */
    public boolean canShow(Context context, AdPolicy.AdType adType) {
        return isAdEnabled() && isAdTypeEnabled(context, adType);
    }

    /**
     * The remote interval is in seconds and is compared in milliseconds: with 30, an ad last shown
     * 20000 ms ago fails and one shown 31000 ms ago passes. The difference must strictly exceed
     * the interval.
     */
    public  boolean isIntervalElapsed(Context context) {
        long lastShow = Prefs.getAdShowTime(context);
        return (System.currentTimeMillis() - lastShow > RemoteConfigManager.getInstance().getLong("ad_inter_time_interval") * 1000);
    }
}
