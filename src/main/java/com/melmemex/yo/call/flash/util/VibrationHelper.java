/*
 * Starts and cancels a repeating vibration through the system Vibrator. One shared instance is
 * built from the first Context passed.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
    static VibrationHelper instance;

    Context context;
    Vibrator vibrator;

    public static VibrationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VibrationHelper.class) {
                if (instance == null) {
                    instance = new VibrationHelper(context);
                }
            }
        }

        return instance;
    }

    public VibrationHelper(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void cancelVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public void vibratePattern() {
        // Any running vibration is cancelled, and the Vibrator is fetched again before a new
        // start.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {
                199, 399, 599

        };

        // The pattern is wait 199 ms, vibrate 399 ms, wait 599 ms. Repeat index 0 loops it until
        // cancelVibration.
        vibrator.vibrate(pattern, 0);
    }
}
