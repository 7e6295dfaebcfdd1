/*
 * Shows the in-call screen using the style saved by Prefs.getDialerPicPath, with the number,
 * contact name and call direction read from the intent. It registers itself with
 * DialerActivityHolder and drives the call through a CallController. Incoming calls show answer
 * and decline buttons and run the video, vibration, flashlight and ringtone. Outgoing calls show
 * only the hang-up button and play just the video. Answering stops the ring effects and starts a
 * one-second timer; while mCallTimer is null the call counts as unanswered, which onResume relies
 * on.
 */
package com.melmemex.yo.call.flash.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.manager.CallController;
import com.melmemex.yo.call.flash.manager.DialerActivityHolder;
import com.melmemex.yo.call.flash.manager.YoDialerService;
import com.melmemex.yo.call.flash.c.ParcelableContact;
import com.melmemex.yo.call.flash.util.AssetItemLoader;
import com.melmemex.yo.call.flash.util.FlashlightController;
import com.melmemex.yo.call.flash.util.PathUtil;
import com.melmemex.yo.call.flash.util.Prefs;
import com.melmemex.yo.call.flash.util.RingtonePlayer;
import com.melmemex.yo.call.flash.util.VibrationHelper;
import com.melmemex.yo.call.flash.view.ShadowImageView;
import com.melmemex.yo.call.flash.view.YoVideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Call screen for incoming and outgoing calls
 */
public class DialerActivity extends BaseActivity implements View.OnClickListener {

    ImageView imageView;
    YoVideoView mVideoView;
    ParcelableContact mVideo;
    ImageView callUpView;
    ImageView callCancelView;
    ImageView callCloseView;
    TextView timeView;

    /**
     * Read in readIntentExtras and required by setupCallButtons and resumeCall; a switch on a null
     * enum throws NullPointerException.
     */
    YoDialerService.CallDirection callDirection;

    CallController mCallController;
    String number;
    String contactName;
    private Timer mCallTimer = null;
    /**
     * Seconds since the call was answered; only changed on the UI thread and reset by stopTimer.
     */
    private int mElapsedSeconds;

    /**
     * Splits the seconds into minutes and seconds, each padded to two digits. For example, 125
     * gives 2 and 5, so "02:05"; minutes are not capped, so 6000 gives "100:00".
     */
    private String formatElapsed() {
        int minutes = mElapsedSeconds/60;     // Total number of whole minutes
        int seconds = mElapsedSeconds % 60;   // Number of seconds past the last whole minute

        // Zero-pad as necessary:
        String min = minutes < 10 ? "0" + minutes : minutes + "";
        String sec = seconds < 10 ? "0" + seconds : seconds + "";
        return min + ":" + sec;
    }

    private boolean hasVideo() {
        return !TextUtils.isEmpty(mVideo.getNote());
    }

    private void setupCallButtons() {
        callUpView = findViewById(R.id.call_up);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.call_up_anim);
        callUpView.startAnimation(animation);

        callCancelView = findViewById(R.id.call_cancel);
        callCloseView = findViewById(R.id.call_close);

        callUpView.setOnClickListener(this);
        callCancelView.setOnClickListener(this);
        callCloseView.setOnClickListener(this);

        // An incoming call offers answer and decline; an outgoing call offers only hang-up.
        switch (callDirection) {
            case CALL_IN:
                callUpView.setVisibility(View.VISIBLE);
                callCancelView.setVisibility(View.VISIBLE);
                callCloseView.setVisibility(View.GONE);
                break;
            case CALL_OUT:
                callUpView.setVisibility(View.GONE);
                callCancelView.setVisibility(View.GONE);
                callCloseView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setupContact() {
        TextView callNameView = findViewById(R.id.contact_name);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.barlowsemicondensed_regular);
        callNameView.setTypeface(typeface);
        final TextView callNumberView = findViewById(R.id.contact_number);
        callNumberView.setTypeface(typeface);
        callNameView.setText(contactName);
        callNumberView.setText(number);

        timeView = findViewById(R.id.time_length);
    }

    /**
     * The style comes from preferences, not the intent. The direction is stored under the
     * EXTRA_MIME_TYPES key, and a missing or empty name is replaced by the unknown_number string.
     */
    private void readIntentExtras() {
        mVideo = AssetItemLoader.loadAssetItem(this, Prefs.getDialerPicPath(this));

        number = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        contactName = getIntent().getStringExtra(YoDialerService.contactNameExtra);
        callDirection = (YoDialerService.CallDirection) getIntent().getSerializableExtra(Intent.EXTRA_MIME_TYPES);
        if (TextUtils.isEmpty(contactName)) {
            contactName = getResources().getString(R.string.unknown_number);
        }
    }

    /**
     * Same loop and mute setup as the preview screen; without a video, mVideoView stays null and
     * the static image remains.
     */
    private void setupVideo() {
        if (!hasVideo()) {
            return;
        }
        mVideoView = findViewById(R.id.detail_video_view);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.seekTo(0);
                mVideoView.start();
            }
        });

        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoPath(PathUtil.toContentUri(mVideo.getNote()));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0, 0);
                // add video listener
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });

        mVideoView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
    }

    /**
     * Must run after readIntentExtras, because the image, the video and the buttons all depend on
     * mVideo and callDirection.
     */
    private void initViews() {
        hideActionBar();

        imageView = findViewById(R.id.detail_image_view);
        String url = PathUtil.toAssetUrl(mVideo.getPhone());
        Glide.with(this).load(url).into(imageView);

        RequestOptions options = RequestOptions.circleCropTransform().skipMemoryCache(true);
        ShadowImageView view = findViewById(R.id.contact_icon);
        Glide.with(this)
                .load(R.mipmap.contact_01)
                .apply(options)
                .into(view);

        setupVideo();
        setupCallButtons();
        setupContact();
    }

    /**
     * The video plays for both directions; the ring effects run only for incoming calls.
     */
    private void resumeCall() {
        if (mVideoView != null && hasVideo()) {
            mVideoView.start();
        }
        switch (callDirection) {
            case CALL_IN:
                // start vibrate
                VibrationHelper.getInstance(this).vibratePattern();
                // start blink
                FlashlightController.getInstance(this).startBlinking();
                // start play
                RingtonePlayer.getInstance(this).playRingtone(this);

                break;
            case CALL_OUT:
                break;
        }
    }

    /**
     * Unlike resumeCall, this stops the ring effects for both directions and also pauses the
     * video.
     */
    private void pauseCall() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        //pause vibrate
        VibrationHelper.getInstance(this).cancelVibration();
        // cancel blink
        FlashlightController.getInstance(this).stopBlinking(this);
        // stop play
        RingtonePlayer.getInstance(this).stopRingtone();
    }

    /**
     * Resets the count so the next answer starts from 00:00. Clearing the field also makes
     * onResume treat the call as unanswered again.
     */
    private void stopTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
        mElapsedSeconds = 0;
    }

    /**
     * With a video, the static image is hidden when effects start and is not shown again.
     */
    private void updateCallState(boolean showCall) {
        if (showCall) {
            if (hasVideo()) {
                imageView.setVisibility(View.GONE);
            }
            resumeCall();
        } else {
            pauseCall();
        }
    }

    /**
     * The back key is swallowed, so the call screen can only close through the call buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Declining stops the ring effects, then falls through to the same hang-up path as
            // call_close.
            case R.id.call_cancel:
                updateCallState(false);
                // fall through to hang up
            case R.id.call_close:
                // hangup call
                mCallController.hangUp();
                stopTimer();
                break;
            // Answering swaps to the hang-up button, shows the timer and stops the ring effects
            // and video. The schedule has delay 0 and period 1000 ms, so the first tick shows
            // "Calling: 00:01" at once.
            case R.id.call_up:
                mCallController.answer();
                callUpView.clearAnimation();
                callUpView.setVisibility(View.GONE);
                callCancelView.setVisibility(View.GONE);
                callCloseView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                updateCallState(false);

                if (mCallTimer == null) {
                    mCallTimer = new Timer();
                }
                mCallTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on a background thread; the counter and the TextView are
                        // touched only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                mElapsedSeconds += 1;
                                timeView.setText("Calling: " + formatElapsed());
                            }
                        });
                    }
                }, 0L, 1000L);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialerl);
        // Registers with the holder before anything else. mCallController must exist before any
        // click reaches onClick.
        DialerActivityHolder.getInstance().setActivity(this);
        mCallController = new CallController(this);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the effects, the timer and the call controller state before the screen goes away.
        updateCallState(false);
        stopTimer();
        mCallController.reset();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Until the call is answered (its timer runs from the answer), a resume restarts the video
        // and, for incoming calls, the ring effects.
        if (mCallTimer == null) updateCallState(true);
        super.onResume();
    }
}
