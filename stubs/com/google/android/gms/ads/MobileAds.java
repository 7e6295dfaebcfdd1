// Stand-in for the AdMob SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Entry point of the SDK. Initialization needs no network here, so it always completes.
 */
public class MobileAds {
    /**
     * The domain of the errors this SDK reports.
     */
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    /**
     * Calls listener on the main thread once initialization is complete.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener is called on the next main-loop turn with an empty status, where the SDK's
        // status reports a state for each adapter; the context is ignored.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
