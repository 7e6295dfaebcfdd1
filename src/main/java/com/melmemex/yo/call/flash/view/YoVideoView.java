/*
 * VideoView that ignores the video's size when measuring itself.
 */
package com.melmemex.yo.call.flash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the whole size its parent gives it instead of the video's aspect ratio,
 * so the video covers the full call screen.
 */
public class YoVideoView extends VideoView {
    public YoVideoView(Context context) {
        super(context);
    }

    public YoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 as the wanted size takes the spec's size for EXACTLY and AT_MOST,
        // and 0 only for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
