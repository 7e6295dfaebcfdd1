/*
 * Reads and writes app settings in one private SharedPreferences file: the saved dialer picture
 * name, an ad show time, flags for tips and first launch, and int counters under keys the caller
 * chooses. Every getter opens the same file and gives a default when a key is missing. Every
 * setter writes with commit, which blocks until the value is stored.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmemex.yo.call.flash.c.ParcelableContact;

public class Prefs {
    /**
     * Name of the preferences file. Changing it would make every getter see defaults again.
     */
    private static String prefsName = "yo_call_flash";
    private static String dialerPicPathKey = "yo_dialer_pic_path";
    private static String adShowTimeKey= "yo_int_ad_show_time";
    private static String detailTipKey = "yo_detail_tip_target_show";
    private static String homeTipKey = "yo_home_tip_target_show";
    private static String firstTimeKey = "yo_is_first_time";

    /**
     * Default dialer picture asset name, used until setDialerPicPath stores another.
     */
    private static String defaultPicName = "00002.jpg";

    public static int getIntValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public static String getDialerPicPath(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString(dialerPicPathKey, defaultPicName);
    }

    public static long getAdShowTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // 0 means no time was ever saved. The unit is whatever setAdShowTime's callers pass.
        return preferences.getLong(adShowTimeKey, 0);
    }

    public static boolean isDetailTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults to false, so the tip counts as unseen until markDetailTipShown stores true.
        // Nothing here resets it.
        return preferences.getBoolean(detailTipKey, false);
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as first time until markNotFirstTime runs.
        return preferences.getBoolean(firstTimeKey, true);
    }

    public static boolean isHomeTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Same rule as the detail tip: false until markHomeTipShown.
        return preferences.getBoolean(homeTipKey, false);
    }


    public static void incrementIntValue(Context context, String key) {
        // Example: a stored 4 is read and 5 is committed. An absent key goes from 0 to 1.
        int value = getIntValue(context, key);
        value++;

        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(key, value);
        editor.commit();//同步保存，提交到硬盘
    }

    public static void setAdShowTime(Context context, long value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(adShowTimeKey, value);
        editor.commit();//同步保存，提交到硬盘
    }


    /**
     * Saves the image asset name that the item holds in getPhone. A null item leaves the saved
     * value unchanged.
     */
    public static void setDialerPicPath(Context context, ParcelableContact item) {
        if (item == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(dialerPicPathKey, item.getPhone());
        editor.commit();//同步保存，提交到硬盘
    }

    public static void markDetailTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(detailTipKey, true);
        editor.commit();//同步保存，提交到硬盘
    }

    public static void markNotFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(firstTimeKey, false);
        editor.commit();//同步保存，提交到硬盘
    }
    public static void markHomeTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(homeTipKey, true);
        editor.commit();//同步保存，提交到硬盘
    }

}
