/*
 * Keeps one process-wide reference to the current dialer screen, so code without its own reference
 * to it, such as the call service, can close it.
 */
package com.melmemex.yo.call.flash.manager;

import com.melmemex.yo.call.flash.activity.DialerActivity;

public class DialerActivityHolder {
    private static final DialerActivityHolder INSTANCE = new DialerActivityHolder();

    private DialerActivity activity = null;

    public static DialerActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setActivity(DialerActivity activity) {
        this.activity = activity;
    }

    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }
}
