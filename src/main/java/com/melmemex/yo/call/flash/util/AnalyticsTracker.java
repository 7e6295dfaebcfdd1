/*
 * Keeps one process-wide FirebaseAnalytics handle so callers can log named events with a Bundle of
 * parameters. The instance is created lazily on the first getInstance call. That first call fixes
 * the Context, and later calls ignore theirs.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melmemex.yo.call.flash.ads.RemoteConfigManager;

public class AnalyticsTracker {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AnalyticsTracker instance;
    private FirebaseAnalytics analytics;

    private AnalyticsTracker(Context context) {
        RemoteConfigManager.getInstance();

        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance==null) {
            synchronized (AnalyticsTracker.class) {
                if (instance==null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }

        return instance;
    }

    public  void logEvent(String eventName, Bundle params) {
        analytics.logEvent(eventName, params);
    }
}
