/*
 * Lists the files at the root of the app's asset folder and sorts them into image names and video
 * names by extension. Both filters call listAssets and then grow their result with appendAssets,
 * one element at a time. A null Context, an unreadable folder or an empty folder gives null rather
 * than an empty array.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;

import java.io.IOException;

public class AssetFiles {
    public static String[] listImageAssets(Context context) {
        if (context == null) {
            return null;
        }

        String[] ret = new String[0];

        String[] imageAssets = listAssets(context);
        if (imageAssets == null || imageAssets.length < 1) {
            return null;
        }

        for (String asset : imageAssets) {
            // Images match by suffix, and the extension has no dot, so "a.png" and also "apng"
            // match but "png.txt" does not.
            if (asset.endsWith(MediaTypes.jpgExtension) || asset.endsWith(MediaTypes.pngExtension)) {
                ret = appendAssets(ret, asset);
            }
        }

        return ret;
    }

    public static String[] listVideoAssets(Context context) {
        if (context == null) {
            return null;
        }

        String[] ret = new String[0];

        String[] videoAssets = listAssets(context);
        if (videoAssets == null || videoAssets.length < 1) {
            return null;
        }

        for (String asset : videoAssets) {
            // Videos match anywhere in the name, unlike images, so "x.mp4.bak" is included too.
            if (asset.indexOf(MediaTypes.mp4Extension) != -1) {
                ret = appendAssets(ret, asset);
            }
        }

        return ret;
    }

    public static String[] listAssets(Context context) {
        if (context == null) {
            return null;
        }

        String[] assets = null;
        try {
            assets = context.getAssets().list("");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return assets;
    }

    /**
     * Returns a new array holding arrays followed by vals. The input is not changed, so callers
     * must reassign the result, as the loops above do.
     */
    private static String[] appendAssets(String[] arrays, String... vals) {
        int length = arrays.length;
        int max = length + vals.length;
        String[] newArrays = new String[max];
        for (int i=0; i<length; i++) {
            newArrays[i] = arrays[i];
        }

        for (int i=length; i<max; i++) {
            newArrays[i] = vals[i-length];
        }

        return newArrays;
    }
}
