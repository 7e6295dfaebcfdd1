/*
 * Loads one Facebook native banner ad per call and, when it loads, inflates
 * fb_native_banner_ad_unit into the given NativeAdLayout and binds the ad to it. Every SDK event
 * goes to the caller's listener first. Only the most recent request, kept in the nativeBannerAd
 * field, is drawn. bindNativeBannerAd fills in the unit's text, icon and call-to-action, then
 * registers the unit with the SDK.
 */
package com.melmemex.yo.call.flash.ads.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.melmemex.yo.call.flash.R;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdLoader {

    private static volatile NativeBannerAdLoader instance;
    /**
     * The ad of the latest request; each loadNativeBannerAd call overwrites it, and onAdLoaded
     * compares the loaded ad with it to drop results of superseded requests.
     */
    NativeBannerAd nativeBannerAd;

    public static NativeBannerAdLoader getInstance(final Context context) {
        if (instance == null) {
            synchronized (NativeBannerAdLoader.class) {
                if (instance == null) instance = new NativeBannerAdLoader();
            }
        }
        return instance;
    }


    /**
     * Every view is looked up by an id from fb_native_banner_ad_unit, so contentView has to be
     * inflated from that layout.
     */
    private void bindNativeBannerAd(NativeBannerAd nativeBannerAd, View contentView, NativeAdLayout nativeAdLayout) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = contentView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = contentView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = contentView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = contentView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is clickable; the title and social context texts are left
        // out of the list.
        clickableViews.add(nativeAdCallToAction);
        MediaView nativeAdIconView = contentView.findViewById(R.id.native_icon_view);
        ImageView imageIconView = contentView.findViewById(R.id.image_view_icon_view);
        // The MediaView icon is shown and the plain ImageView icon is hidden, because the
        // MediaView is the one passed to registerViewForInteraction as the icon view.
        nativeAdIconView.setVisibility(View.VISIBLE);
        imageIconView.setVisibility(View.GONE);

        nativeBannerAd.registerViewForInteraction(
                nativeAdLayout, nativeAdIconView, clickableViews);
        sponsoredLabel.setText(R.string.sponsored);

    }

    /**
     * The listener hears every event, including loads of earlier requests that are no longer
     * drawn.
     */
    public void loadNativeBannerAd(final Context context, NativeAdListener listener, NativeAdLayout nativeAdLayout) {

        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(context, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        // The field was overwritten just above, so an earlier request that finishes after this one
        // is passed on but not drawn; MediaCacheFlag.ALL asks the SDK to cache all of the ad's
        // media.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig()
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withAdListener(new NativeAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        //Ad clicked callback
                        listener.onAdClicked(ad);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Passed on before the staleness check, so the caller learns of a load
                        // even when nothing is drawn for it.
                        listener.onAdLoaded(ad);
                        // Only show the ad that is currently requested
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_banner_ad_unit, nativeAdLayout, false);
                        FrameLayout choicesContainer = adView.findViewById(R.id.ad_choices_container);
                        // Replaces the earlier unit. Added before the validity check, so an invalid
                        // ad leaves the unbound unit in the layout.
                        nativeAdLayout.removeAllViews();
                        // Added by hand because the unit was inflated with attachToRoot false.
                        nativeAdLayout.addView(adView);

                        // Unregister last ad
                        nativeBannerAd.unregisterView();

                        // Leaving here skips the AdOptionsView and the binding, so the unit keeps
                        // its layout defaults.
                        if (!nativeBannerAd.isAdLoaded() || nativeBannerAd.isAdInvalidated()) {
                            // Ad was loaded, but invalid
                            return;
                        }

                        // Add the AdOptionsView
                        AdOptionsView adChoicesView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout,
                                AdOptionsView.Orientation.HORIZONTAL, 20);
                        choicesContainer.removeAllViews();
                        choicesContainer.addView(adChoicesView);

                        // Create native UI using the ad metadata.
                        bindNativeBannerAd(nativeBannerAd, adView, nativeAdLayout);
                    }

                    // Errors are only passed on; the field keeps the failed ad until the next call
                    // replaces it.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        listener.onError(ad, adError);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        listener.onLoggingImpression(ad);
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        listener.onMediaDownloaded(ad);
                    }
                }).build());

    }
}
