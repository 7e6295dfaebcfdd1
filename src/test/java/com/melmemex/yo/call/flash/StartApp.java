/*
 * Robolectric test that boots the application named in the manifest, starts the launcher activity
 * from the package's launch intent, and advances the main looper past the splash delay. If the
 * launcher has started another activity and is finishing, that activity is built as well and
 * becomes the one printed. print then walks that activity's view tree depth first and writes out
 * the visible text.
 */
package com.melmemex.yo.call.flash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host: the application from the manifest, then the
 * launcher activity through the launcher intent. After the splash's 1.6 s it prints the screen in front.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up by name from the intent's component, so the test follows
        // whatever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity front = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the simulated clock and runs the main-looper tasks that fall due, so delayed
        // runnables fire without real waiting.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        // Switches only when the launcher both started another activity and finished itself;
        // otherwise the launcher stays the screen printed.
        if (next != null && front.isFinishing()) {
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with non-empty text are printed. The same indent is passed down, so the
        // output stays flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
