// Stand-in for the AdMob SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * The request passed to every ad load. It carries no targeting here.
 */
public class AdRequest {
    /**
     * The load succeeded but the network had no ad to serve.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
