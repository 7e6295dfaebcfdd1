/*
 * Touches a SideLetterBar laid out 270 px tall with 27 letter cells and checks what it reports and
 * shows. The listener is called only when the letter under the finger changes, or on a new touch
 * after a lift. The overlay shows that letter while the finger is down and is hidden on lift.
 */
package com.melmemex.yo.call.flash.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The letter bar beside the contact list: the letter under the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class SideLetterBarTest {
    @Test
    public void reportsAndShowsTheLetterUnderTheFingerUntilItLifts() {
        Context app = RuntimeEnvironment.getApplication();
        SideLetterBar bar = new SideLetterBar(app);
        TextView overlay = new TextView(app);
        // The overlay starts hidden, so the bar making it visible can be checked.
        overlay.setVisibility(View.GONE);
        bar.setOverlay(overlay);
        List<String> letters = new ArrayList<>();
        bar.setOnLetterChangedListener(letters::add);
        // 27 cells (A–Z, #) of 10 px each
        bar.layout(0, 0, 24, 270);

        // At y 25 the finger is in cell 2 (25 / 10), which is "C". The letter is reported and
        // shown.
        touch(bar, MotionEvent.ACTION_DOWN, 25);
        assertEquals("C", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // At y 28 the finger is still in "C", so nothing new is reported.
        touch(bar, MotionEvent.ACTION_MOVE, 28);
        // At y 400, past the bottom edge, the finger counts as the last cell, "#", which is
        // reported once. Lifting at the same point adds nothing and hides the overlay.
        touch(bar, MotionEvent.ACTION_MOVE, 400);
        touch(bar, MotionEvent.ACTION_UP, 400);
        assertEquals(View.GONE, overlay.getVisibility());
        // After the finger lifts, the same letter is reported again.
        touch(bar, MotionEvent.ACTION_DOWN, 265);
        assertEquals(Arrays.asList("C", "#", "#"), letters);
    }

    private static void touch(View view, int action, float y) {
        // x 5 lies inside the 24 px width. The event is recycled after dispatch because obtain
        // takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 5, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
