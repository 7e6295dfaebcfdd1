/*
 * Drives ContactSelectActivity end to end over the phone book that PhoneBookProvider.install sets
 * up. It waits for the background load, checks the section letter on each row, filters with the
 * search box, jumps with the side letter bar, toggles rows and select-all, and confirms with OK.
 * Rows are read through row, which binds a fresh view holder from the adapter for a position, so
 * the checks see the adapter's bound state rather than the views on screen.
 */
package com.melmemex.yo.call.flash.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.d.PhoneBookProvider;
import com.melmemex.yo.call.flash.viewholder.ContactViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking contacts from a phone book (PhoneBookProvider): load, sections, search, a toggle, select all, OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectTest {
    private ContactSelectActivity activity;

    @Test
    public void loadsSearchesTogglesAndConfirms() throws Exception {
        // Installed before the activity is built, so the activity's first load reads this phone
        // book.
        PhoneBookProvider.install();
        activity = Robolectric.buildActivity(ContactSelectActivity.class).setup().get();
        View progress = activity.findViewById(R.id.pb);
        EditText search = activity.findViewById(R.id.et_search);
        View letterBar = activity.findViewById(R.id.side_bar);
        // The phone book loads on a background thread, then the screen's handler shows it.
        for (long end = System.currentTimeMillis() + 5000;
             progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            // Sleeping lets the background thread run, and idling the main looper then delivers
            // what it posted. The loop stops once the progress view hides, or after 5 s.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This is also reached after the timeout, so a load that never finishes fails here rather
        // than hanging the test.
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(search.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_root).getVisibility());
        assertEquals(View.VISIBLE, letterBar.getVisibility());
        // alice, Bob, 李娜, Zoe, 张伟 ×2, Zoe, 5550303, Öz: the letter on each section's first row only
        String[] letters = {"A", "B", "L", "Z", null, null, null, "#", null};
        // Nine rows in all. null marks a row that continues the section above it, so rows 3 to 6
        // form the Z section and rows 7 and 8 the # section.
        assertEquals(letters.length, rows().getItemCount());
        for (int i = 0; i < letters.length; i++) {
            ContactViewHolder row = row(i);
            assertEquals(letters[i] == null ? View.GONE : View.VISIBLE, row.letterText.getVisibility());
            if (letters[i] != null) {
                assertEquals(letters[i], row.letterText.getText().toString());
            }
        }

        // The clear button shows while the box holds text.
        View clear = activity.findViewById(R.id.iv_search_clear);
        assertEquals(View.GONE, clear.getVisibility());
        // This query matches two rows, and the first must show the expected name.
        search.setText("zw");
        assertEquals(2, rows().getItemCount());
        assertEquals("张伟", row(0).nameText.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing restores all nine rows and hides the clear button again.
        clear.performClick();
        assertEquals(letters.length, rows().getItemCount());
        assertEquals(View.GONE, clear.getVisibility());
        // A query with no match empties the list and hides the letter bar, while the clear button
        // stays visible.
        search.setText("xyz");
        assertEquals(0, rows().getItemCount());
        assertEquals(View.GONE, letterBar.getVisibility());
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.setText("");
        assertEquals(letters.length, rows().getItemCount());
        assertEquals(View.VISIBLE, letterBar.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());

        // Touching "Z" (cell 26 of 27) on the letter bar brings the Z section's first row to the top.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterBar.getHeight() * 25.5f / 27, 0);
        // y = height × 25.5 / 27 lies in the middle of index 25. With a height of 540 that is y =
        // 510, and 510 / 540 × 27 = 25.5, which truncates to 25, "Z".
        letterBar.dispatchTouchEvent(touch);
        // Idling lets any work the listener posted finish before the list position is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Position 3 is the first row of the Z section in the nine-row list.
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // "Zoe 555 0101" and "Zoe 5550101" are one entry.
        CheckBox selectAll = activity.findViewById(R.id.choose);
        // Clicking row 3 also checks row 6, the entry the comment above treats as the same. Row 4
        // stays unchecked, and select-all stays off while rows are unchecked.
        row(3).itemLayout.performClick();
        assertTrue(row(3).checkBox.isChecked());
        assertTrue(row(6).checkBox.isChecked());
        assertFalse(row(4).checkBox.isChecked());
        assertFalse(selectAll.isChecked());
        // Select-all checks all nine rows and changes the box's label to R.string.un_select_all.
        selectAll.performClick();
        for (int i = 0; i < letters.length; i++) {
            assertTrue(row(i).checkBox.isChecked());
        }
        assertEquals(activity.getString(R.string.un_select_all), selectAll.getText().toString());
        // Unchecking row 3 also unchecks row 6 and turns select-all off.
        row(3).itemLayout.performClick();
        assertFalse(row(6).checkBox.isChecked());
        assertFalse(selectAll.isChecked());

        // OK shows R.string.setting_success as a toast, finishes the screen and sets its result.
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // DetailActivity, which opens this screen for a result, gets OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private RecyclerView.Adapter<?> rows() {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The row at a position, bound by the screen's adapter. */
    @SuppressWarnings("unchecked")
    private ContactViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<ContactViewHolder> adapter = (RecyclerView.Adapter<ContactViewHolder>) list.getAdapter();
        // A new holder is made on each call and bound through the adapter, so it reflects the
        // adapter's state at call time rather than a view on screen.
        ContactViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
