/*
 * Sets up the process-wide SDKs when the app starts: analytics and the two ad networks first, then
 * the app's own ad manager. Ad-manager startup therefore runs only after both networks have been
 * asked to initialize, though neither is waited on.
 */
package com.melmemex.yo.call.flash;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;

public class YoApplication extends Application {
    private void initAds() {
        // The ad manager singleton is first obtained here with the Application itself as its
        // context.
        AdManager.getInstance(this).onAppStart(this);
    }

    private void initThirdPartySdks() {
        // Called only so the analytics singleton exists early; the returned instance is not kept.
        AnalyticsTracker.getInstance(this);
        // The completion callback is empty, so startup neither waits for nor reacts to the Google
        // Mobile Ads init result.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Skips a second Audience Network init when the SDK already reports itself initialized in
        // this process.
        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds
                    .buildInitSettings(this)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                        }
                    }).initialize();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initThirdPartySdks();
        // Runs after initThirdPartySdks so the ad networks have been started first.
        initAds();
    }
}
