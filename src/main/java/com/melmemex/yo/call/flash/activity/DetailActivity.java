/*
 * Previews a call-screen style received through the intent and lets the user apply it as the
 * dialer picture, globally or for chosen contacts. startDetail packs the style and a position;
 * onCreate reads them, then initViews builds the background image, an optional muted looping
 * video, a hidden simulated call layout, a sample contact card and a first-run guide. The preview
 * button fades the call layout in and starts vibration, flashlight blinking and the ringtone;
 * tapping a call button stops them again. Applying goes through a dialog, a permission request and
 * onGranted, which saves the style and, if needed, asks for the default dialer role, answered in
 * onActivityResult.
 */
package com.melmemex.yo.call.flash.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.INegativeButtonDialogListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.c.IndexedLabel;
import com.melmemex.yo.call.flash.c.ParcelableContact;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;
import com.melmemex.yo.call.flash.util.FlashlightController;
import com.melmemex.yo.call.flash.util.ItemSelector;
import com.melmemex.yo.call.flash.util.PathUtil;
import com.melmemex.yo.call.flash.util.PermissionRequester;
import com.melmemex.yo.call.flash.util.Prefs;
import com.melmemex.yo.call.flash.util.RingtonePlayer;
import com.melmemex.yo.call.flash.util.VibrationHelper;
import com.melmemex.yo.call.flash.util.ViewFader;
import com.melmemex.yo.call.flash.view.ShadowImageView;
import com.melmemex.yo.call.flash.view.YoVideoView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a call screen style, lets the user preview it and apply it.
 */
public class DetailActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnTouchListener, PermissionRequester.PermissionCallback, com.avast.android.dialogs.iface.IPositiveButtonDialogListener, INegativeButtonDialogListener {
    static String TAG = DetailActivity.class.getSimpleName();
    static String PAGE_EVENT = "detail_act";

    static String KEY_VIDEO_NAME = "detail_video_name";
    static String KEY_INTER_RESUME = "detail_inter_resume";
    static String KEY_INTER_CONTACT = "detail_inter_contact";
    static String KEY_VIDEO_TAG = "video_tag";
    static String KEY_VIDEO_POSITION = "video_position";

    /**
     * Style being shown: getPhone gives the image path and getNote the optional video path. Set in
     * readIntentExtras; every later step assumes it is non-null.
     */
    ParcelableContact video;
    ImageView imageView;
    /**
     * Chooses the onGranted branch: true after selectContact opens contact selection, false after
     * the all-contacts dialog applies the style globally.
     */
    boolean pendingContactSelect;

    ProgressBar progressBar;
    YoVideoView videoView;
    /**
     * While false, each onResume tries an interstitial; it holds the result of the last
     * showInterstitialChain call.
     */
    boolean adShown = false;

    View callLayout;
    ImageView callUpView;
    /**
     * Position from the intent; getContact uses it modulo 4 to pick the sample contact.
     */
    int position;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null or empty note both count as no video, so videoView stays null and the static image is
     * used.
     */
    private boolean hasVideo() {
        return !TextUtils.isEmpty(video.getNote());
    }

    /**
     * The call layout starts hidden and only appears through toggleMenu(true); both buttons go to
     * onClick, which closes the preview.
     */
    private void setupCallLayout() {
        callLayout = findViewById(R.id.call_layout);
        callLayout.setVisibility(View.GONE);

        callUpView = findViewById(R.id.call_up);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.call_up_anim);
        callUpView.startAnimation(animation);

        findViewById(R.id.call_cancel).setOnClickListener(this);
        callUpView.setOnClickListener(this);
    }

    /**
     * Runs after initViews loads contact_01 into the same icon view, so this later load replaces
     * that default with the contact picked from position. The value from getCount is what Glide
     * loads, and skipMemoryCache keeps it from being served from the memory cache.
     */
    private void setupContactCard() {
        IndexedLabel contact = getContact(position);

        ShadowImageView contactIcon = findViewById(R.id.contact_icon);
        TextView callNameView = findViewById(R.id.contact_name);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.barlowsemicondensed_regular);
        callNameView.setTypeface(typeface);
        callNameView.setText(contact.getLabel());
        RequestOptions options = RequestOptions.circleCropTransform().skipMemoryCache(true);
        Glide.with(this)
                .load(contact.getCount())
                .apply(options)
                .into(contactIcon);


        final TextView callNumberView = findViewById(R.id.contact_number);
        callNumberView.setTypeface(typeface);
    }

    /**
     * Must run before initViews, which reads video. Bundle.getInt returns 0 when the position
     * extra is missing, so getContact then falls back to the first sample.
     */
    private void readIntentExtras() {
        video = getIntent().getParcelableExtra(KEY_VIDEO_TAG);

        position = getIntent().getExtras().getInt(KEY_VIDEO_POSITION);

        // Logs the opened style's image path under the page event.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIDEO_NAME, video.getPhone());
        AnalyticsTracker.getInstance(this).logEvent(PAGE_EVENT, bundle);
    }

    /**
     * The video loops by seeking to 0 on completion and is muted in onPrepared, so only
     * RingtonePlayer is heard during the preview. Its background is cleared once the first frame
     * renders.
     */
    private void setupVideo() {
        if (!hasVideo()) {
            return;
        }
        videoView = findViewById(R.id.detail_video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(0);
                videoView.start();
            }
        });

        // The controller is attached but hidden, so no playback controls appear over the preview.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(PathUtil.toContentUri(video.getNote()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0, 0);
                // add video listener
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Returning true marks every info event as handled, not just rendering
                        // start.
                        return true;
                    }
                });
            }
        });

        videoView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                Log.w(TAG, "onDrag Listener!");
                return false;
            }
        });

        // onTouch returns false, so touches are not consumed and the video still sees them.
        videoView.setOnTouchListener(this);
    }

    /**
     * Steps run in this order: the background image, a default contact_01 icon that
     * setupContactCard later replaces, the button listeners, the video, the call layout, the
     * contact card and the guide.
     */
    private void initViews() {
        hideActionBar();

        imageView = findViewById(R.id.detail_image_view);
        String url = PathUtil.toAssetUrl(video.getPhone());
        imageView.setOnTouchListener(this);
        Glide.with(this).load(url).into(imageView);


        RequestOptions options = RequestOptions.circleCropTransform().skipMemoryCache(true);
        ShadowImageView view = findViewById(R.id.contact_icon);
        Glide.with(this)
                .load(R.mipmap.contact_01)
                .apply(options)
                .into(view);


        ImageButton btn = findViewById(R.id.priview_btn);
        btn.setOnClickListener(this);
        ImageView selectContactView = findViewById(R.id.select_contact_btn);
        selectContactView.setOnClickListener(this);
        Button allContactView = findViewById(R.id.contact_all_btn);
        allContactView.setOnClickListener(this);

        // The progress bar is hidden here and not shown anywhere else in this class.
        progressBar = findViewById(R.id.download_progress);
        progressBar.setVisibility(View.GONE);

        setupVideo();
        setupCallLayout();
        setupContactCard();
        showPreviewTips();
    }

    /**
     * Entry point: the style and the position travel as intent extras read back by
     * readIntentExtras. For example, position 5 selects sample contact 5 % 4 = 1, "Reese".
     */
    public static void startDetail(Context context, ParcelableContact item, int position) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(KEY_VIDEO_TAG, item);
        intent.putExtra(KEY_VIDEO_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Two-step guide: the preview button first, then, from its click callback, the contact
     * selector. Neither step is cancelable, and the guide is marked shown only after the second
     * tap, so leaving before that shows it again next time.
     */
    private void showPreviewTips() {
        if (Prefs.isDetailTipShown(this)) {
            return;
        }
        TapTarget tapTarget = TapTarget.forView(findViewById(R.id.priview_btn), "Preview", "Click here to preview the incoming call page");
        tapTarget.outerCircleColor(R.color.com_facebook_blue);
        tapTarget.outerCircleAlpha(0.7f);
        tapTarget.targetCircleColor(R.color.white);
        tapTarget.titleTextSize(22);
        tapTarget.titleTextColor(R.color.white);
        tapTarget.descriptionTextSize(18);
        tapTarget.descriptionTextColor(R.color.black_overlay);
        tapTarget.textColor(R.color.black_overlay);
        tapTarget.textTypeface(Typeface.DEFAULT_BOLD);
        tapTarget.dimColor(R.color.black_overlay);
        tapTarget.drawShadow(true);
        tapTarget.cancelable(false);
        tapTarget.tintTarget(true);
        tapTarget.transparentTarget(false);
        tapTarget.icon(getDrawable(R.mipmap.icon_preview));
        tapTarget.targetRadius(60);
        TapTargetView.showFor(this, tapTarget, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView tapTargetView) {
                super.onTargetClick(tapTargetView);

                // after the first hint, point at the contact selector
                AppCompatActivity current = DetailActivity.this;
                TapTarget tapTarget = TapTarget.forView(
                        current.findViewById(R.id.select_contact_btn),
                        "Personalized customization",
                        "Click here to set a specific ring style for your contact");
                tapTarget.outerCircleColor(R.color.color_green);
                tapTarget.outerCircleAlpha(0.7f);
                tapTarget.targetCircleColor(R.color.white);
                tapTarget.titleTextSize(22);
                tapTarget.titleTextColor(R.color.white);
                tapTarget.descriptionTextSize(18);
                tapTarget.descriptionTextColor(R.color.black_overlay);
                tapTarget.textColor(R.color.black_overlay);
                tapTarget.textTypeface(Typeface.DEFAULT_BOLD);
                tapTarget.dimColor(R.color.black_overlay);
                tapTarget.drawShadow(true);
                tapTarget.cancelable(false);
                tapTarget.tintTarget(true);
                tapTarget.transparentTarget(false);
                tapTarget.icon(getDrawable(R.mipmap.icon_setting));
                tapTarget.targetRadius(60);

                TapTargetView.showFor(current, tapTarget, new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        Prefs.markDetailTipShown(DetailActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Starts the three ring effects on every call, and restarts the video when there is one.
     * onResume calls it again while the call layout is visible.
     */
    private void resumeMedia() {
        if (videoView != null && hasVideo()) {
            videoView.start();
        }
        // start vibrate
        VibrationHelper.getInstance(this).vibratePattern();
        // start blink
        FlashlightController.getInstance(this).startBlinking();
        // start play
        RingtonePlayer.getInstance(this).playRingtone(this);
    }

    /**
     * Stops only the ring effects; the video keeps playing behind the restored menu until
     * onDestroy pauses it.
     */
    private void pauseMedia() {
        //pause vibrate
        VibrationHelper.getInstance(this).cancelVibration();
        // cancel blink
        FlashlightController.getInstance(this).stopBlinking(this);
        // stop play
        RingtonePlayer.getInstance(this).stopRingtone();
    }

    /**
     * Fades between the bottom menu and the simulated call layout. With a video, the static image
     * is hidden so the video shows through; closing does not bring the image back.
     */
    private void toggleMenu(boolean showCall) {
        View menu = findViewById(R.id.bottom_menu);
        if (showCall) {
            if (hasVideo()) {
                imageView.setVisibility(View.GONE);
            }
            ViewFader.hide(menu);
            ViewFader.show(callLayout);
            resumeMedia();
        } else {
            ViewFader.show(menu);
            ViewFader.hide(callLayout);
            pauseMedia();
        }
    }

    /**
     * Cycles through four fixed samples by position % 4, so position must be non-negative; for
     * example, 6 gives index 2, "Adah".
     */
    public IndexedLabel getContact(int position) {
        List<IndexedLabel> labels = new ArrayList<>();
        labels.add(new IndexedLabel("Amina", R.mipmap.contact_01));
        labels.add(new IndexedLabel("Reese", R.mipmap.contact_02));
        labels.add(new IndexedLabel("Adah", R.mipmap.contact_03));
        labels.add(new IndexedLabel("Mika", R.mipmap.contact_04));
        return labels.get(position % 4);
    }

    /**
     * Request code 10 is matched in onPositiveButtonClicked. Clearing the flag makes onGranted
     * apply the style to every call instead of opening contact selection.
     */
    public void showAllContactDialog() {
        pendingContactSelect = false;
        SimpleDialogFragment.SimpleDialogBuilder alertDialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        alertDialog.setMessage(getString(R.string.tip_all_contact_text));
        alertDialog.setPositiveButtonText("Determine");
        alertDialog.setNegativeButtonText("Cancel");
        alertDialog.setRequestCode(10);
        alertDialog.show();
    }

    /**
     * The flag is set before the request so that onGranted opens ContactSelectActivity.
     */
    public void selectContact() {
        pendingContactSelect = true;
        PermissionRequester.requestPermissions(this, this);
    }

    /**
     * RoleManager needs API 29; onGranted calls this only on Q and above. Request code 9 comes
     * back to onActivityResult.
     */
    @SuppressLint("NewApi")
    public void requestDialerRole() {
        RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
        Intent roleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
        startActivityForResult(roleIntent, 9);
    }


    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Confirming the all-contacts dialog starts the permission request; onGranted then saves
        // the style.
        if (requestCode == 10) {
            // check
            PermissionRequester.requestPermissions(this, this);
        }
    }

    /**
     * Cancelling the dialog does nothing further.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The style was already saved in onGranted before the role request, so this code only
        // reacts to the outcome: on success, an interstitial and a confirmation.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                AdManager.getInstance(this).showInterstitialChain(this);
                Toasty.success(this, R.string.setting_success, Toast.LENGTH_LONG,true).show();
            }
        } else if (requestCode == 98) {
            imageView.setVisibility(View.VISIBLE);
            adShown = AdManager.getInstance(DetailActivity.this).showInterstitialChain(DetailActivity.this);
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_INTER_CONTACT, adShown);
            AnalyticsTracker.getInstance(this).logEvent(KEY_INTER_CONTACT, bundle);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked runs onItemAction and shows the success toast; unchecked calls onItemSelected
        // with the same style.
        ItemSelector itemSelector = ItemSelector.getInstance(this);
        if (isChecked) {
            itemSelector.onItemAction(this, video);
            Toasty.success(this, R.string.collection_success, Toast.LENGTH_SHORT,true).show();
        } else {
            itemSelector.onItemSelected(video);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // restore  bottom_menu and close call layout
            case R.id.call_cancel:
            case R.id.call_up:
                // Closes the preview only if the video is playing, or if there is no video and the
                // layout is visible. With a video that has not started yet, a tap does nothing.
                if ((videoView != null && videoView.isPlaying()) ||
                        (!hasVideo() && callLayout.getVisibility() == View.VISIBLE)) {
                    toggleMenu(false);
                }
                break;
            case R.id.priview_btn:
                toggleMenu(true);
                break;
            case R.id.select_contact_btn:
                selectContact();
                break;
            case R.id.contact_all_btn:
                showAllContactDialog();
                break;
        }
    }

    /**
     * readIntentExtras must come before initViews because every view setup reads video.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Only here is the video paused, and pauseMedia stops the ring effects still running.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        pauseMedia();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A running preview's vibration, flashlight and ringtone stop while the screen is away;
        // onResume starts them again.
        pauseMedia();
        super.onPause();
    }

    /**
     * onResume also runs right after onCreate, so the first interstitial attempt happens when the
     * screen opens. It is logged under PAGE_EVENT with KEY_INTER_RESUME.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!adShown) {
            adShown = AdManager.getInstance(DetailActivity.this).showInterstitialChain(DetailActivity.this);
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_INTER_RESUME, adShown);
            AnalyticsTracker.getInstance(this).logEvent(PAGE_EVENT, bundle);
        }

        if (hasVideo()) {
            imageView.setVisibility(View.GONE);
        }
        if (videoView != null && hasVideo()) {
            videoView.start();
        }
        // A preview that was running when onPause stopped the effects gets them restarted here.
        if (callLayout.getVisibility() == View.VISIBLE) {
            resumeMedia();
        }
    }

    /**
     * Returns false so the image and video views never consume touch events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Both apply branches save the style first. If the app is already the default dialer, that is
     * all it needs; otherwise the role is requested on Q and above, or through RingtonePlayer on
     * older versions.
     */
    @Override
    public void onGranted() {
        if (pendingContactSelect) {
            ContactSelectActivity.start(this);
        } else {
            if (RingtonePlayer.isDefaultDialer(this)) {
                Prefs.setDialerPicPath(this, video);
                AdManager.getInstance(this).showInterstitialChain(this);
                Toasty.success(this, R.string.setting_success, Toast.LENGTH_SHORT,true).show();
            } else {
                Prefs.setDialerPicPath(this, video);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestDialerRole();
                } else {
                    RingtonePlayer.requestDefaultDialer(this);
                }
            }
        }
    }
}
