/*
 * Decides, by a random roll against remote-config percentages, whether Facebook startup
 * impressions and home ads may appear. The Facebook result is rolled once when the singleton is
 * built and then reused, while the home check rolls again on every call.
 */
package com.melmemex.yo.call.flash.ads;

import android.util.Log;

import java.util.Random;

/**
 * Limit the probability of FB ad impression
 */

public class AdProbability {

    private static volatile AdProbability instance;
    static String TAG = "AdProbability";
    //  第一次随机概率
    private final boolean fbImpressionAllowed;

    private AdProbability() {
        fbImpressionAllowed = rollFbImpression();
    }

    public static AdProbability getInstance() {

        if (instance == null) {
            synchronized (AdProbability.class) {
                if (instance == null) {
                    instance = new AdProbability();
                }
            }
        }
        return instance;
    }

    /**
     * randomInt(100) gives 0 to 99 and the check is probability >= random, so a probability of 30
     * passes for 31 of the 100 values and 99 or more always passes.
     */
    private boolean rollFbImpression() {
        int random = randomInt(100);
        int probability = RemoteConfigManager.getInstance()
                .getIntValue("fb_random_impression_probability");
        Log.w(TAG, "Random : " + random + "  probability : " + probability);
        return probability >= random;
    }

    public boolean isFbImpressionAllowed() {
        return fbImpressionAllowed;
    }

    /**
     * Rolls anew on each call, using the same inclusive comparison.
     */
    public boolean isHomeAdAllowed() {
        int random = randomInt(100);
        int probability = RemoteConfigManager.getInstance()
                .getIntValue("home_percentage");
        Log.w(TAG, "Random : " + random + "  probability : " + probability);
        return probability >= random;
    }

    public int randomInt(int max) {
        return new Random().nextInt(max);
    }


}
