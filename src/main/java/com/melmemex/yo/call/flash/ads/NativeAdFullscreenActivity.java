/*
 * Shows an already loaded Facebook native ad full screen, with immersive system UI and a close
 * button. launchIfLoaded checks the ad held by AdManager before starting the screen, and onCreate
 * checks it again and finishes at once if it is no longer usable. Each impression increments the
 * fullscreen show counter that AdPolicy caps on. On destroy the screen records the show time for
 * the interval check, destroys the ad and preloads a replacement if the format is still allowed.
 */
package com.melmemex.yo.call.flash.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fullscreen native ad for FB
 */
public class NativeAdFullscreenActivity extends AppCompatActivity implements NativeAdListener {

    private static final String TAG = NativeAdFullscreenActivity.class.getSimpleName();
    /**
     * Starts true and is cleared only when loadAd finds no usable ad, so onDestroy stores a show
     * time only for screens that had an ad.
     */
    private boolean adShown = true;
    private MediaView mediaView;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout adChoicesContainer;
    private NativeAd nativeAd;
    private View fullscreenContent;
    private AdOptionsView adOptionsView;

    /**
     * Listener that only logs media events.
     */
    private static MediaViewListener createMediaViewListener() {
        return new MediaViewListener() {
            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Play");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(TAG, "MediaViewEvent: Volume " + volume);
            }
        };
    }

    /**
     * Needs fullscreenContent set first; the sticky immersive flags hide the status and navigation
     * bars and let them reappear briefly on a swipe.
     */
    private void hideSystemUi() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        fullscreenContent.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * Requires nativeAd and both containers to be set, so it runs after findContainers. A fresh
     * AdOptionsView replaces whatever the choices container held.
     */
    private void registerNativeAdViews() {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the AdOptionsView
        if (adChoicesContainer != null) {
            adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        // Create native UI using the ad metadata.
        bindAdViews(nativeAd, nativeAdContainer);

        // Log which part of the ad the user touches.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is logged, so each touch logs once; returning false leaves the
                // event unconsumed, so the ad's own click handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v.getId() == R.id.native_ad_call_to_action) {
                        Log.d(TAG, "Call to action button clicked");
                    } else if (v.getId() == R.id.native_ad_media) {
                        Log.d(TAG, "Main image clicked");
                    } else {
                        Log.d(TAG, "Other ad component clicked");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fills the layout views from the ad's fields, so every view id looked up here must exist in
     * the layout. Title, media and call-to-action are registered as clickable, the icon view
     * receives the icon, and the component tags label each view for the ad SDK.
     */
    private void bindAdViews(NativeAd ad, View adView) {
        Log.d(TAG, "Aspect ratio of ad: " + ad.getAspectRatio());

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Kept in a field so onDestroy can destroy it.
        mediaView = adView.findViewById(R.id.native_ad_media);
        mediaView.setListener(createMediaViewListener());

        // Set the text.
        nativeAdSocialContext.setText(ad.getAdSocialContext());

        // Set the button text and visibility.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());

        sponsoredLabel.setText(R.string.sponsored);

        // Register the views for interaction.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(mediaView);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                nativeAdContainer, mediaView, nativeAdIcon, clickableViews);

        // Tag the ad components.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Takes the ad from AdManager and rechecks that it is loaded and not invalidated, since its
     * state can change between launch and onCreate; if the check fails, it finishes without
     * counting a show.
     */
    private void loadAd() {
        AdManager adManager = AdManager.getInstance(this);
        nativeAd = adManager.getFacebookNativeAd(this);

        if (nativeAd == null || !nativeAd.isAdLoaded() || nativeAd.isAdInvalidated()) {
            adShown = false;
            finish();
            return;
        }
        // The ad is already loaded, so this activity is set as its listener to get the impression.
        nativeAd.setAdListener(this);

        findContainers();

        registerNativeAdViews();
    }

    private void findContainers() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adChoicesContainer = findViewById(R.id.ad_choices_container);
    }

    /**
     * Launch succeeds only for a loaded, valid ad; the activity fetches the same ad again in
     * loadAd.
     */
    public static boolean launchIfLoaded(Context context) {

        NativeAdBase nativeAd = AdManager.getInstance(context).getFacebookNativeAd(context);
        if (nativeAd == null || !nativeAd.isAdLoaded() || nativeAd.isAdInvalidated()) {
            return false;
        }

        Intent intent = new Intent(context, NativeAdFullscreenActivity.class);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.w(TAG, "onAdClicked");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.w(TAG, "onAdLoaded");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.w(TAG, "onMediaDownloaded");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_ad_fullscreen);
        // Order matters: the layout and fullscreenContent must exist before hideSystemUi, and
        // loadAd runs last because it may finish the activity.
        fullscreenContent = findViewById(R.id.fullscreen_content);
        findViewById(R.id.close_btn).setOnClickListener(view -> finish());
        hideSystemUi();

        loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the media view and the ad taken from AdManager before recording the show and
        // preloading the next ad.
        if (mediaView != null) {
            mediaView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // Save the show time
        if (adShown) {
            Prefs.setAdShowTime(this, System.currentTimeMillis());
        }
        // The preload goes through the application context, which outlives this activity.
        if (AdPolicy.getInstance().isAdAllowed(this, AdPolicy.AdType.FB_NATIVE_INT)) {
            AdManager.getInstance(this.getApplicationContext())
                    .preloadFacebookNativeAd(this.getApplicationContext());
        }
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.w(TAG, "onError");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.w(TAG, "onLoggingImpression");
        // AdPolicy caps FB_NATIVE_INT on this counter, and hasFullscreenShown reads it.
        Prefs.incrementIntValue(this, "aa_fb_fullscreen_show");
    }
}
