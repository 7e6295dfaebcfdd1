/*
 * Answers config lookups by key from a fixed in-process table that a static block fills once,
 * through a lazily created singleton. getIntValue and getInt narrow getLong's result to int, and
 * getLong turns any stored Number into a long, so a key stored as an Integer reads the same
 * through all three. getBoolean is true only for a stored Boolean true.
 */
package com.melmemex.yo.call.flash.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the app's built-in config values. No remote config service is used, so every value
 * comes from the table below; a key the table lacks reads as 0 or false.
 */
public class RemoteConfigManager {
    /**
     * Created on the first getInstance call. It is volatile so the double-checked lock in
     * getInstance publishes the finished object to other threads.
     */
    private static volatile RemoteConfigManager instance;

    /**
     * Every key the app reads. Switches are booleans; priorities, caps, percentages and the
     * interval are numbers.
     */
    private static final Map<String, Object> VALUES = new HashMap<>();

    static {
        // Every 5th grid cell is a native ad slot (a divisor: must be above 0)
        VALUES.put("native_ad_interval", 5);
        // Percentages compared with a roll of 0 to 99: 100 always passes
        VALUES.put("fb_random_impression_probability", 100);
        VALUES.put("home_percentage", 100);
        // Switches
        VALUES.put("isShow_ad", true);
        VALUES.put("isShow_ad_mob_inter_detail", true);
        VALUES.put("isShow_ad_mob_inter_other", true);
        VALUES.put("isShow_ad_mob_native", true);
        VALUES.put("isShow_ad_mob_banner", true);
        VALUES.put("isShow_fb_inter", true);
        VALUES.put("isShow_home_inter", true);
        VALUES.put("isShow_fb_native", true);
        VALUES.put("isShow_fb_banner", true);
        VALUES.put("isShow_native_inter", true);
        VALUES.put("isShow_admob_app_open", true);
        VALUES.put("is_show_fb_int_start", true);
        // Interstitial order: 1 FB_INTER, 2 ADMOB_INTER, 3 FB_NATIVE_INT (see AdPolicy.parsePriority)
        VALUES.put("int_ad_first_priority", 1);
        VALUES.put("int_ad_second_priority", 2);
        VALUES.put("int_ad_third_priority", 3);
        // Frequency caps: a type is allowed while its counter is below its cap
        VALUES.put("ad_mob_inter_detail", 10);
        VALUES.put("ad_mob_inter_other", 10);
        VALUES.put("ad_mob_native", 10);
        VALUES.put("ad_mob_banner", 10);
        VALUES.put("fb_native_full_screen_time", 10);
        VALUES.put("ad_mob_default", 10);
        // Seconds between two interstitials
        VALUES.put("ad_inter_time_interval", 30);
    }

    private RemoteConfigManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public int getIntValue(String key) {
        return getInt(key);
    }

    public int getInt(String key) {
        // A long beyond int range would wrap in this cast; every number in the table fits in an
        // int.
        return (int) getLong(key);
    }

    public long getLong(String key) {
        Object value = VALUES.get(key);
        // A missing key returns null from the map and fails the instanceof test, as does a Boolean
        // stored under the key, so both read as 0.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public boolean getBoolean(String key) {
        // Boolean.TRUE.equals accepts null, so a missing key or a number stored under the key
        // reads as false rather than throwing.
        return Boolean.TRUE.equals(VALUES.get(key));
    }
}
