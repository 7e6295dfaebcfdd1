/*
 * Shows the launch screen with a looping, muted background video and a particle animation, then
 * hands off to HomeActivity. Each onResume posts an ad check that runs after 1600 ms and tries to
 * show an app-open ad; onPause cancels it. When no ad is shown, a returning user goes straight
 * home, while a first-time user sees the start button and warning text and must tap start. When an
 * ad is shown, the dismiss and failure callbacks open home and pass on whether an ad was seen.
 */
package com.melmemex.yo.call.flash.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.YoApplication;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.ads.admob.AppOpenAdManager;
import com.melmemex.yo.call.flash.util.PathUtil;
import com.melmemex.yo.call.flash.util.Prefs;
import com.melmemex.yo.call.flash.view.YoVideoView;

import me.wangyuwei.particleview.ParticleView;

public class SplashActivity extends BaseActivity implements View.OnClickListener, AppOpenAdManager.OnShowAdCompleteListener {

    /**
     * Read once in onCreate; tapping start clears the stored flag, but this field keeps its value
     * for the rest of this activity.
     */
    boolean firstTime;

    /**
     * Bound to the main looper so the delayed ad check runs on the UI thread and can touch views.
     */
    private Handler handler=new Handler(Looper.getMainLooper());

    ParticleView particleView;
    YoVideoView videoView;
    Button startButton;
    TextView warningText;

    private void readFirstTime() {
        firstTime = Prefs.isFirstTime(this);
    }

    private void setupVideo() {
        videoView = findViewById(R.id.splash_video_view);

        // Loops the clip by rewinding and restarting it on completion.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.seekTo(0);
                videoView.start();
            }
        });

        // A hidden controller is attached so no playback controls appear over the splash.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);

        videoView.setVideoPath(PathUtil.toContentUri(this.getString(R.string.splash_video_title)));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Muted. The view's background stays until the first frame renders, then becomes
                // transparent so the video shows through.
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });

        videoView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return false;
            }
        });
    }

    private void setupViews() {
        particleView = findViewById(R.id.particle_view);

        startButton = findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first-time flag is cleared only here, so a first-time user who leaves before
                // tapping start sees the start button again on the next launch.
                Prefs.markNotFirstTime(SplashActivity.this);
                openHome(false);
            }
        });

        warningText = findViewById(R.id.splash_warning_text_view);

        TextView agreeToText = findViewById(R.id.splash_agree_to);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.barlowsemicondensed_regular);
        warningText.setTypeface(typeface);
        agreeToText.setTypeface(typeface);

        TextView privacyPolicyLinkText = findViewById(R.id.privacy_link_text);
        TextView termsLinkText = findViewById(R.id.term_us_link_text);
        privacyPolicyLinkText.setOnClickListener(this);
        termsLinkText.setOnClickListener(this);

        ImageView backgroundImage = findViewById(R.id.splash_image_view);
        Glide.with(this).load(R.mipmap.splash_bg).into(backgroundImage);

        setupVideo();
    }

    /**
     * Both branches try the app-open ad first and differ only when none is shown. If an ad is
     * shown, onAdDismissed or onAdFailedToShow decides the next step.
     */
    private void scheduleAdCheck() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AdManager adManager = AdManager.getInstance(SplashActivity.this);
                if (!firstTime) {
                    boolean shown = adManager.showAppOpenAd((YoApplication) getApplication(), SplashActivity.this);
                    if (!shown) {
                        openHome(false);
                    }
                } else {
                    boolean shown = adManager.showAppOpenAd((YoApplication) getApplication(), SplashActivity.this);
                    if (!shown) {
                        startButton.setVisibility(View.VISIBLE);
                        warningText.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // Because onPause removes this callback, only a resume that lasts 1600 ms actually runs
        // the check.
        handler.postDelayed(runnable, 1600);
    }

    /**
     * Finishing the splash keeps it out of the back stack, so pressing back on the home screen
     * does not return here.
     */
    private void openHome(boolean isAdShow) {
        HomeActivity.launch(SplashActivity.this, isAdShow);
        finish();
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.splash_layout);

        readFirstTime();
        setupViews();
    }

    @Override
    protected void onPause() {
        // The video is paused here and restarted in onResume; the pending check is dropped, so
        // the next resume posts the only one.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        particleView.startAnim();
        scheduleAdCheck();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onAdShowed() {}

    /**
     * Reached after a shown app-open ad closes, so HomeActivity learns an ad was seen and skips
     * its interstitial.
     */
    @Override
    public void onAdDismissed() {
        openHome(true);
    }

    @Override
    public void onAdFailedToShow(AdError error) {
        openHome(false);
    }

    /**
     * Each link opens its URL string through ACTION_VIEW, leaving the choice of app to the system.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_link_text:
                openUrl(getResources().getString(R.string.privacy_policy_url));
                break;
            case R.id.term_us_link_text:
                openUrl(getResources().getString(R.string.terms_of_use_url));
                break;
        }
    }
}
