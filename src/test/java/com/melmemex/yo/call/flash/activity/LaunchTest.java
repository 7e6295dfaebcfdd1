/*
 * Starts SplashActivity with the package's launcher intent, as the launcher would. It checks the
 * splash video and the delayed routing to HomeActivity on first and later runs. It also checks
 * that a paused splash routes only after it resumes, and that the links open their pages. Routing
 * is observed through the application's next started intent. Whether the run counts as the first
 * one comes from Prefs, which two tests set beforehand.
 */
package com.melmemex.yo.call.flash.activity;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch: the application, then SplashActivity through the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The package manager resolves the launcher intent from the manifest, and the test reuses it
     * to build the splash.
     */
    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private void assertOpensHome(SplashActivity splash) {
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default passed here is true, so reading false proves that the splash put the extra
        // as false.
        assertFalse(home.getBooleanExtra("is_app_open_ad_showed", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunShowsStartAfterDelayAndStartOpensHome() throws Exception {
        SplashActivity splash = launch();
        // The video path is a content URI. Opening it through the content resolver proves that a
        // provider actually serves a non-empty file.
        String video = shadowOf((VideoView) splash.findViewById(R.id.splash_video_view)).getVideoPath();
        assertEquals("content://com.melmemex.yo.call.flash/splash_video.mp4", video);
        AssetFileDescriptor served = app.getContentResolver().openAssetFileDescriptor(Uri.parse(video), "r");
        assertTrue(served.getLength() > 0);
        View start = splash.findViewById(R.id.start_btn);
        assertEquals(View.GONE, start.getVisibility());

        // After 1600 ms, a first run shows the start button and the warning but does not route by
        // itself.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_warning_text_view).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        start.performClick();
        // Pressing start clears the first-run mark and then opens home.
        assertFalse(Prefs.isFirstTime(app));
        assertOpensHome(splash);
    }

    @Test
    public void laterRunOpensHomeByItself() {
        // Marked as a later run, the splash routes after its delay with no button shown.
        Prefs.markNotFirstTime(app);
        SplashActivity splash = launch();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);

        assertEquals(View.GONE, splash.findViewById(R.id.start_btn).getVisibility());
        assertOpensHome(splash);
    }

    @Test
    public void pausedSplashDropsItsCheckAndRoutesOnceAfterResume() {
        Prefs.markNotFirstTime(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Paused (covered or left) before its 1.6 s have passed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup().pause();
        // The whole 1600 ms passes while the splash is paused, and nothing is started.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.resume();
        // After resume, a full 1600 ms must run again before routing. Exactly one home intent is
        // started, so the dropped check does not fire as well.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertOpensHome(controller.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void privacyAndTermsTextsOpenTheirPages() {
        SplashActivity splash = launch();
        // Each pair holds a link view id and the URL string it must open.
        int[][] links = {{R.id.privacy_link_text, R.string.privacy_policy_url}, {R.id.term_us_link_text, R.string.terms_of_use_url}};
        for (int[] link : links) {
            splash.findViewById(link[0]).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(Uri.parse(splash.getString(link[1])), page.getData());
        }
    }
}
