/*
 * Hosts three tabbed fragments under a bottom navigation bar and decides, once per activity
 * instance, whether to show a home interstitial. onCreate reads the launch intent and the ad
 * probability to pick the starting tab, then builds the bar. Each tab selection updates the title,
 * attaches that tab's fragment the first time it is used, and shows only that tab's frame.
 * Fragment instances live in a static per-tab cache that onDestroy empties. Back returns to the
 * home tab first, and from there needs two presses within two seconds to finish.
 */
package com.melmemex.yo.call.flash.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.ads.AdProbability;
import com.melmemex.yo.call.flash.fragment.ClassificationFragment;
import com.melmemex.yo.call.flash.fragment.HomeFragment;
import com.melmemex.yo.call.flash.fragment.SettingsFragment;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;
import com.melmemex.yo.call.flash.util.Prefs;

import es.dmoral.toasty.Toasty;

public class HomeActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Window in which a second back press finishes the activity; once it passes, the handler
     * disarms the exit again.
     */
    private static final int EXIT_MESSAGE_DELAY_MS = 2_000;
    private static final String APP_OPEN_AD_FLAG = "is_app_open_ad_showed";

    Fragment homeFragment;
    Fragment classificationFragment;
    Fragment settingsFragment;

    /**
     * Static, so it is shared with the static exitHandler; true only between a first back press on
     * the home tab and the delayed disarm message.
     */
    private static boolean exitArmed = false;

    /**
     * Each delayed message from onBackPressed clears the armed flag, so a second press after the
     * delay only shows the toast again.
     */
    private static Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitArmed = false;
        }
    };

    BottomNavigationBar navigationBar;
    private int currentTab = 0;
    int initialTab = 0;

    /**
     * Together with firstResume, this limits the home interstitial to the first onResume of this
     * activity instance.
     */
    boolean homeAdShown = false;
    boolean firstResume = true;
    /**
     * Each of these flags starts true and is cleared when showFragment first commits that tab's
     * fragment, so each fragment is attached at most once per activity instance.
     */
    boolean homeToAttach = true;
    boolean classificationToAttach = true;
    boolean settingsToAttach = true;

    private boolean adShownAtLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        readLaunchState();
        setupNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tab.clearFragments();
    }

    private void readLaunchState() {
        // A missing extra counts as true, so starting this activity without launch() behaves as if
        // an app-open ad was already shown, and the home interstitial is skipped.
        adShownAtLaunch = getIntent().getBooleanExtra(APP_OPEN_AD_FLAG, true);

        // Starts on tab 0 (home) only when the home ad is allowed; otherwise the classification
        // tab opens first.
        initialTab = AdProbability.getInstance().isHomeAdAllowed() ? 0 : 1;
    }

    private void setupNavigation() {
        // Fragments come from the Tab cache, whose order 0, 1, 2 must line up with the bar items
        // and with the frames in showFragment.
        homeFragment = Tab.home.getFragment();
        classificationFragment = Tab.classification.getFragment();
        settingsFragment = Tab.settings.getFragment();

        navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setTabSelectedListener(this);
        navigationBar.setAutoHideEnabled(false);
        navigationBar.setBarBackgroundColor(R.color.navigation_bottom_bar_bg);
        navigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT);

        navigationBar.addItem(new BottomNavigationItem(R.mipmap.menu_home_icon_d, ""));
        navigationBar.addItem(new BottomNavigationItem(R.mipmap.menu_home_classify_d, ""));
        navigationBar.addItem(new BottomNavigationItem(R.mipmap.navi_setting, ""));

        // Set before initialise so the bar is built with initialTab highlighted; showTab then
        // attaches and reveals the matching fragment.
        navigationBar.setFirstSelectedPosition(initialTab);
        navigationBar.initialise();

        navigationBar.setMode(BottomNavigationBar.MODE_FIXED_NO_TITLE);
        showTab(initialTab);
        currentTab = initialTab;
        applyTitleFont();
    }

    /**
     * Entry point used by the splash screen; the flag ends up in adShownAtLaunch and decides
     * whether the home interstitial may appear.
     */
    public static void launch(Context context, boolean appOpenAdShowed) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(APP_OPEN_AD_FLAG, appOpenAdShowed);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: on the very first run the hint has not been shown, so this check fails and no
        // interstitial appears. showClassificationHint below then marks the hint as shown, and
        // firstResume turns false, so the interstitial waits for a later launch.
        if (!homeAdShown && firstResume) {
            // 第一次显示的时候
            if (Prefs.isHomeTipShown(this)
                    && !adShownAtLaunch) {
                // Set before the show call so a later resume cannot try again, whether or not the
                // ad actually displayed.
                homeAdShown = true;
                Bundle bundle = new Bundle();
                // Logs whether the interstitial was actually shown, under the home_inter event.
                bundle.putBoolean("home_inter_show", AdManager.getInstance(HomeActivity.this).showHomeInterstitial(this));
                AnalyticsTracker.getInstance(HomeActivity.this).logEvent("home_inter", bundle);
            }
        }

        showClassificationHint();
        firstResume = false;
    }

    /**
     * Only the classification tab reacts to selection; the cast requires the cached fragment to be
     * a ClassificationFragment.
     */
    private void notifyClassificationTab(int pos) {
        if (classificationFragment != null) {
            if (pos == 1) {
               ((ClassificationFragment)classificationFragment).showAds(this);
            }
        }
    }

    private void updateTitle(int pos) {
        TextView titleTv = findViewById(R.id.title_text);
        Resources resources;
        int resId;
        // Any position other than 1 or 2 falls through to the home title.
        switch (pos) {
            case 1:
                resources = getResources();
                resId = R.string.classification_fragment_title;
                break;
            case 2:
                resources = getResources();
                resId = R.string.title_settings;
                break;
            case 0:
            default:
                resources = getResources();
                resId = R.string.title_activity_home;
        }
        titleTv.setText(resources.getText(resId));
    }

    private void showTab(int pos) {
        showFragment(pos);
    }

    /**
     * Shows a one-time spotlight on the navigation bar. The preference is set as soon as the
     * spotlight is started, not when the user taps the target, so the hint counts as shown once it
     * is displayed.
     */
    private void showClassificationHint() {
        if (Prefs.isHomeTipShown(this)) {
            return;
        }
        TapTarget tapTarget = TapTarget.forView(navigationBar,
                "Classification", "Click here for more detailed classification information");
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
        tapTarget.icon(getDrawable(R.mipmap.menu_home_classify_d));
        tapTarget.targetRadius(60);
        TapTargetView.showFor(this, tapTarget, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView tapTargetView) {
                super.onTargetClick(tapTargetView);
            }
        });

        Prefs.markHomeTipShown(this);
    }

    /**
     * Attaches a tab's fragment into its own frame only the first time that tab is shown, then
     * just switches frame visibility, so fragments that are already attached keep their state
     * across tab switches. commitAllowingStateLoss lets the commit go through even after the state
     * has been saved. A position outside 0 to 2 attaches nothing and hides all three frames.
     */
    private void showFragment(int pos) {
        FragmentTransaction transaction;
        if (pos == 0 && homeToAttach) {
            homeToAttach = false;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.home_frame_layout, homeFragment);
            transaction.commitAllowingStateLoss();
        } else if (pos == 1 && classificationToAttach) {
            classificationToAttach = false;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.classi_frame_layout, classificationFragment);
            transaction.commitAllowingStateLoss();
        } else if (pos == 2 && settingsToAttach){
            settingsToAttach = false;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.settings_frame_layout, settingsFragment);
            transaction.commitAllowingStateLoss();
        }

        findViewById(R.id.home_frame_layout).setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.classi_frame_layout).setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.settings_frame_layout).setVisibility(pos == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabSelected(int position) {
        Log.w(TAG, "Position : "+position);
        updateTitle(position);
        currentTab = position;
        showTab(position);
        notifyClassificationTab(position);
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
        Log.w(TAG, "onTabReselected");
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back first moves both the selection and the content to the home tab
        // instead of leaving.
        if (currentTab != 0) {
            currentTab = 0;
            navigationBar.selectTab(currentTab);
            showTab(currentTab);
            return;
        }
        // The first press on home arms the exit and schedules the disarm message; a second press
        // while still armed finishes the activity.
        if (!exitArmed) {
            exitArmed = true;
            Toasty.normal(this, "Click back again to confirm exit").show();
            exitHandler.sendEmptyMessageDelayed(0, EXIT_MESSAGE_DELAY_MS);
        } else {
            finish();
        }
    }

    private void applyTitleFont() {
        TextView title = findViewById(R.id.title_text);
        Typeface cabaret = ResourcesCompat.getFont(this, R.font.cabaret_display);
        title.setTypeface(cabaret);
    }

    /**
     * Enum constants outlive the activity, so clearing them in onDestroy is what lets the next
     * HomeActivity get new fragment instances.
     */
    private enum Tab {
        home(R.id.menu_home, HomeFragment.class),
        classification(R.id.menu_classify, ClassificationFragment.class),
        settings(R.id.menu_settings, SettingsFragment.class);

        private final Class<? extends Fragment> fragmentClass;
        private Fragment fragment;

        Tab(int menuId, Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public static void clearFragments() {
            for (Tab tab : values()) {
                tab.fragment = null;
            }
        }

        /**
         * Creates the fragment reflectively on the first call and returns the same instance
         * afterwards. If creation throws, an empty Fragment is cached instead, so callers never
         * get null.
         */
        public Fragment getFragment() {
            if (fragment == null) {
                try {
                    fragment = fragmentClass.newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    fragment = new Fragment();
                }
            }
            return fragment;
        }
    }
}
