/*
 * Converts dimension resources to pixel sizes and works out layout widths from the screen width.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.melmemex.yo.call.flash.R;

public class ScreenUtil {
    public static int getImageWidth(Context context) {
        return getDimensionPx(context, R.dimen.classification_fragment_item_image_width);
    }

    public static int getDimensionPx(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getGridItemWidth(Context context) {
        int margin = getDimensionPx(context, R.dimen.grid_margin);

        // Two columns with three margins: left, middle and right. Example: a 1080 px screen with a
        // 16 px margin gives (1080-48)/2 = 516.
        return (getScreenWidth(context)-margin*3)/2;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
