/*
 * Opens HomeActivity the way the splash screen does and checks several behaviours. These are tab
 * switching through the bottom navigation bar, back returning to the home tab, the two-press exit
 * with its two-second window, the one-time TapTargetView hint, and the settings links.
 * HomeActivity keeps its exit flag and tab fragments in static fields, which outlive an activity
 * instance. Every test therefore resets them first by reflection. openHome, clickTab and resetTabs
 * are public static so that other tests can drive the home screen the same way.
 */
package com.melmemex.yo.call.flash.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.fragment.ClassificationFragment;
import com.melmemex.yo.call.flash.fragment.HomeFragment;
import com.melmemex.yo.call.flash.fragment.SettingsFragment;
import com.melmemex.yo.call.flash.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: the three tabs, back to the home tab, the double back to exit, the one-time classification hint, and the
 * settings links.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    /**
     * The Robolectric application, which is also passed to openHome and checked for started
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetHomeStatics() throws Exception {
        // The static exit flag would stay armed from an earlier test and make the first back press
        // finish the screen.
        Field armed = HomeActivity.class.getDeclaredField("exitArmed");
        armed.setAccessible(true);
        armed.setBoolean(null, false);
        resetTabs();
    }

    /** HomeActivity keeps its tab fragments in a static cache that only its onDestroy clears. */
    public static void resetTabs() throws Exception {
        // Tab is a nested class, so it is found by its binary name with "$". Its static
        // clearFragments is then invoked without an instance.
        Method clear = Class.forName(HomeActivity.class.getName() + "$Tab").getDeclaredMethod("clearFragments");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    /** Opens home as the splash does. */
    public static ActivityController<HomeActivity> openHome(Application app) {
        // The extra is set to false, matching the splash route when no app-open ad has been shown.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("is_app_open_ad_showed", false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static void clickTab(HomeActivity home, int position) {
        // The bar's item views sit in the library's container in tab order: 0 for home, 1 for
        // classification and 2 for settings.
        ViewGroup tabs = home.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks three things for the given tab. Only its frame is visible, that frame holds the
     * expected fragment type, and the title shows that tab's title.
     */
    private static void assertTab(HomeActivity home, int tab) {
        int[] frames = {R.id.home_frame_layout, R.id.classi_frame_layout, R.id.settings_frame_layout};
        Class<?>[] fragments = {HomeFragment.class, ClassificationFragment.class, SettingsFragment.class};
        int[] titles = {R.string.title_activity_home, R.string.classification_fragment_title, R.string.title_settings};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == tab ? View.VISIBLE : View.GONE, home.findViewById(frames[i]).getVisibility());
        }
        assertTrue(fragments[tab].isInstance(home.getSupportFragmentManager().findFragmentById(frames[tab])));
        assertEquals(home.getString(titles[tab]), ((TextView) home.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void tabsShowTheirFramesAndBackReturnsHomeThenExits() {
        HomeActivity home = openHome(app).get();
        // assertSame expects the very Typeface object that ResourcesCompat returns for this font.
        assertSame(ResourcesCompat.getFont(home, R.font.cabaret_display),
                ((TextView) home.findViewById(R.id.title_text)).getTypeface());
        assertTab(home, 0);
        clickTab(home, 1);
        assertTab(home, 1);
        clickTab(home, 2);
        assertTab(home, 2);
        // Visiting all three tabs leaves three fragments, so earlier tabs are kept rather than
        // replaced.
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());

        // Back from another tab first returns to the home tab without the exit toast.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTab(home, 0);
        assertEquals(0, ShadowToast.shownToastCount());

        // On the home tab, the first back press only arms the exit and shows the toast; the second
        // one finishes the screen.
        home.onBackPressed();
        assertEquals("Click back again to confirm exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitStaysArmedForTwoSecondsOnly() {
        HomeActivity home = openHome(app).get();

        // Arms the exit. After 2000 ms the window has passed, so the next press arms it again with
        // a second toast instead of finishing.
        home.onBackPressed();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // Only 1900 ms after that re-arming, the window is still open, so this press finishes the
        // screen.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void classificationHintShowsOnlyOnFirstVisit() {
        ActivityController<HomeActivity> first = openHome(app);
        // The first visit shows the hint and records it in Prefs.
        assertTrue(hasHint(first.get()));
        assertTrue(Prefs.isHomeTipShown(app));
        // Destroying the first home screen also clears the static tab cache before the second
        // visit.
        first.pause().stop().destroy();

        assertFalse(hasHint(openHome(app).get()));
    }

    private static boolean hasHint(HomeActivity home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The hint is expected to be the last child added to the window's decor view.
        return decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView;
    }

    @Test
    public void settingsTabLinksOpenPrivacyAndTerms() {
        HomeActivity home = openHome(app).get();
        clickTab(home, 2);
        // The settings fragment's preference rows are children of its RecyclerView, in order.
        RecyclerView list = ((SettingsFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.settings_frame_layout)).getListView();

        int[] urls = {R.string.privacy_policy_url, R.string.terms_of_use_url};
        // Rows 0 and 1 are expected to open the privacy policy and the terms of use as ACTION_VIEW
        // intents.
        for (int row = 0; row < urls.length; row++) {
            list.getChildAt(row).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(Uri.parse(home.getString(urls[row])), page.getData());
        }
    }

    @Test
    public void settingsActivityShowsRootPreferencesWithUpArrow() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings);

        assertNotNull(fragment.findPreference("pref_pp"));
        assertNotNull(fragment.findPreference("pref_for_tou"));
        // The up arrow is on when the DISPLAY_HOME_AS_UP bit is set in the action bar's display
        // options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
