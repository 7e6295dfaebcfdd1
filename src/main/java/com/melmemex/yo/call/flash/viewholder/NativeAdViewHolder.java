/*
 * Holds the child views of a Facebook Audience Network native ad row so that an adapter can fill
 * them without repeated lookups. The superclass is built without a listener, so clicks on the row
 * have no effect.
 */
package com.melmemex.yo.call.flash.viewholder;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.melmemex.yo.call.flash.R;

public class NativeAdViewHolder extends ClickableViewHolder {
    public int adPosition;

    public NativeAdLayout adLayout;

    public MediaView mediaView;
    public TextView titleText;
    public TextView bodyText;
    public TextView socialContextText;
    public TextView sponsoredText;
    public Button ctaButton;//callToAction
    public MediaView iconView;

    public LinearLayout adChoicesContainer;

    public NativeAdViewHolder(FrameLayout view) {
        super(view);

        // Every other view is looked up inside adLayout. The frame must contain
        // fb_native_ad_layout, or construction throws a NullPointerException.
        adLayout = view.findViewById(R.id.fb_native_ad_layout);

        mediaView = adLayout.findViewById(R.id.native_ad_media);
        titleText = adLayout.findViewById(R.id.native_ad_title);
        bodyText = adLayout.findViewById(R.id.native_ad_body);
        socialContextText = adLayout.findViewById(R.id.native_ad_social_context);
        sponsoredText = adLayout.findViewById(R.id.native_ad_sponsored_label);
        ctaButton = adLayout.findViewById(R.id.native_ad_call_to_action);
        iconView = adLayout.findViewById(R.id.native_ad_icon);

        adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
    }
}
