/*
 * Image view whose outline is an oval filling its bounds and which is raised by 4 dp, so the
 * platform shadow follows a round shape.
 */
package com.melmemex.yo.call.flash.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round contact picture. Glide crops the image to a circle; this view gives it a matching
 * oval outline and a small elevation, so it casts a soft round shadow.
 */
public class ShadowImageView extends AppCompatImageView {
    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Computed from the current size each time the outline is requested, so it keeps
                // up with the view after a resize.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // 4 dp converted to pixels with the screen density, for example 4 × 2.0 = 8 px on a
        // density-2 screen.
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
