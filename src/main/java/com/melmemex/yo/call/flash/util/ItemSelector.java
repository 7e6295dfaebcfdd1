/*
 * Keeps one lazily created, shared ItemSelector. Its constructor and both item callbacks have
 * empty bodies, so calling them has no effect. getInstance locks on FlashlightController's class
 * object.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;

import com.melmemex.yo.call.flash.c.ParcelableContact;

public class ItemSelector {
    static ItemSelector instance;

    public static ItemSelector getInstance(Context context) {
        if (instance == null) {
            synchronized (FlashlightController.class) {
                if (instance == null) {
                    instance = new ItemSelector(context);
                }
            }
        }

        return instance;
    }

    public ItemSelector(Context context) {

    }

    public void onItemSelected(ParcelableContact item) {

    }

    public void onItemAction(Context context, ParcelableContact item) {

    }
}
